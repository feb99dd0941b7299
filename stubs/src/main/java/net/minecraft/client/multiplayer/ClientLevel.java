// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel: holds only the members Mycomancy calls. In one JVM it is a view of the server's level: blocks, block entities and entities are read from there.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.event.sound.PlaySoundEvent;
import net.neoforged.neoforge.common.NeoForge;

public class ClientLevel extends Level {
    private final ServerLevel server;

    public ClientLevel(ServerLevel server) {
        super(server.dimension(), true, server.registryAccess(), 0L);
        this.server = server;
    }

    public ServerLevel serverLevel() {
        return server;
    }

    @Override
    public MinecraftServer getServer() {
        return null;
    }

    @Override
    public RecipeManager getRecipeManager() {
        return server.getRecipeManager();
    }

    @Override
    public long getGameTime() {
        return server.getGameTime();
    }

    @Override
    public long getDayTime() {
        return server.getDayTime();
    }

    @Override
    public LevelChunk getChunk(int x, int z) {
        return server.getChunk(x, z);
    }

    @Override
    public Iterable<LevelChunk> loadedChunks() {
        return server.loadedChunks();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return server.getBlockState(pos);
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return server.getBlockEntity(pos);
    }

    /** The client's own player stands where the server's connected player would be handed back. */
    private Entity local(Entity entity) {
        Minecraft mc = Minecraft.getInstance();
        return mc.player != null && entity == mc.player.serverPlayer() ? mc.player : entity;
    }

    @Override
    public Entity getEntity(int id) {
        return local(server.getEntity(id));
    }

    @Override
    public Entity getEntity(UUID uuid) {
        return server.getEntity(uuid);
    }

    @Override
    public Iterable<Entity> getAllEntities() {
        return server.getAllEntities();
    }

    @Override
    public List<? extends Player> players() {
        return server.players();
    }

    @Override
    public Player getPlayerByUUID(UUID uuid) {
        return server.getPlayerByUUID(uuid);
    }

    /** Level's getEntities asks this too, so it hands back the client's own player as well. */
    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB box, Predicate<? super T> pred) {
        return server.getEntitiesOfClass(Entity.class, box, e -> true).stream().map(this::local)
                .filter(cls::isInstance).map(cls::cast).filter(pred).collect(Collectors.toList());
    }

    /** Each client tick, as the game does: random blocks within 16 of the player get their animation tick (drips, dust). */
    public void animateTick(int x, int y, int z) {
        for (int i = 0; i < 667; i++) {
            BlockPos pos = new BlockPos(x + random.nextInt(16) - random.nextInt(16), y + random.nextInt(16) - random.nextInt(16),
                    z + random.nextInt(16) - random.nextInt(16));
            BlockState state = getBlockState(pos);
            state.getBlock().animateTick(state, this, pos, random);
        }
    }

    /** Local sounds go through PlaySoundEvent, as the sound engine posts it; nothing is heard. */
    @Override
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        NeoForge.EVENT_BUS.post(new PlaySoundEvent(new SoundInstance.Simple(sound.getLocation(), source, x, y, z)));
    }

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        Minecraft.getInstance().particleEngine.createParticle(particle, x, y, z, dx, dy, dz);
    }

    @Override
    public void addParticle(ParticleOptions particle, boolean force, double x, double y, double z, double dx, double dy, double dz) {
        addParticle(particle, x, y, z, dx, dy, dz);
    }
}
