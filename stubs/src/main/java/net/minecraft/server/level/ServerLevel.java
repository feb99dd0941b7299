// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: holds only the members Mycomancy calls.
package net.minecraft.server.level;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.entity.PersistentEntitySectionManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.ticks.ScheduledTick;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * A server level: ticks scheduled block ticks, random ticks, block entities and entities each
 * game tick, and saves its SavedData, blocks, block entities, chunk attachments and entities
 * under its folder ({@code level.dat} there holds the rest).
 */
public class ServerLevel extends Level implements WorldGenLevel {
    private static final String ATTACHMENTS = "neoforge:attachments";
    private final MinecraftServer server;
    private final long seed;
    private final Path folder;
    private final DimensionDataStorage dataStorage;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    public final PersistentEntitySectionManager<Entity> entityManager = new PersistentEntitySectionManager<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed, Path folder) {
        super(dimension, false, server.registryAccess(), seed);
        this.server = server;
        this.seed = seed;
        this.folder = folder;
        this.dataStorage = new DimensionDataStorage(folder == null ? null : folder.resolve("data"), server.registryAccess());
    }

    /** A chunk not made yet is generated when first asked for (ServerChunkCache). */
    @Override public LevelChunk getChunk(int x, int z) {
        LevelChunk c = chunks.get(net.minecraft.world.level.ChunkPos.asLong(x, z));
        // A missing chunk is made at once here, flat in the overworld and empty in the nether and
        // end, whereas Minecraft generates every dimension's terrain in stages from its chunk
        // generator.
        return c != null ? c : chunkSource.generate(super.getChunk(x, z));
    }
    @Override public MinecraftServer getServer() { return server; }
    @Override public ServerLevel getLevel() { return this; }
    @Override public long getSeed() { return seed; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public ServerChunkCache getChunkSource() { return chunkSource; }
    public GameRules getGameRules() { return server.getGameRules(); }
    @Override public RecipeManager getRecipeManager() { return server.getRecipeManager(); }
    public net.minecraft.world.item.alchemy.PotionBrewing potionBrewing() { return server.potionBrewing(); }
    /**
     * Always true in this stub; Minecraft answers from its entity manager whether that chunk's
     * entities have loaded.
     */
    public boolean areEntitiesLoaded(long chunkPos) { return true; }
    /** World spawn: above the top block at (0, 0), or y 64 over an empty column. */
    public BlockPos getSharedSpawnPos() {
        // Computed from the heightmap at (0, 0) on each call, whereas Minecraft reads the spawn
        // position stored in the level data.
        int y = getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, 0, 0);
        return new BlockPos(0, y <= getMinBuildHeight() ? 64 : y, 0);
    }
    @Override public boolean isStateAtPosition(BlockPos pos, Predicate<BlockState> test) { return test.test(getBlockState(pos)); }

    // ---- entities and players ----
    @Override public List<ServerPlayer> players() {
        List<ServerPlayer> l = new ArrayList<>();
        for (Entity e : entitiesById.values()) if (e instanceof ServerPlayer p && !p.isRemoved()) l.add(p);
        return l;
    }
    @Override protected void onEntityAdded(Entity entity) { chunkSource.chunkMap.addEntity(entity); }
    @Override protected void onEntityRemoved(Entity entity) { chunkSource.chunkMap.removeEntity(entity); }
    public void addNewPlayer(ServerPlayer player) { addFreshEntity(player); }
    public void addDuringTeleport(Entity entity) { addFreshEntity(entity); }
    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) {
        player.setRemoved(reason);
        purgeRemoved();
    }
    /** Takes an entity out of this level without destroying it (for moving it to another level). */
    public void removeForTransfer(Entity entity) { entitiesById.remove(entity.getId()); entity.onRemovedFromLevel(); onEntityRemoved(entity); }

    // ---- effects (not simulated) ----
    /** Sends the particles to each player of this level within 32 blocks; answers how many got them. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        int sent = 0;
        for (ServerPlayer p : players()) if (sendParticles(p, particle, false, x, y, z, count, dx, dy, dz, speed)) sent++;
        return sent;
    }
    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer to, T particle, boolean force, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        if (to.level() != this || to.connection == null || to.position().distanceToSqr(x, y, z) > (force ? 512 * 512 : 32 * 32)) return false;
        to.connection.send(new ClientboundLevelParticlesPacket(particle, force, x, y, z, (float) dx, (float) dy, (float) dz, (float) speed, count));
        return true;
    }

    // ---- ticking ----
    /** One game tick: scheduled ticks, chunks near players (loading, natural spawning), random ticks, entities, then block entities (the server posts LevelTickEvent.Pre/Post around it). */
    public void tick(BooleanSupplier hasTime) {
        gameTime++;
        // Only time, blocks, chunks and entities advance here; Minecraft's level tick also runs
        // weather, sleeping and raids.
        if (getGameRules().getBoolean(GameRules.RULE_DAYLIGHT)) dayTime++;
        runScheduledTicks();
        chunkSource.tick();
        runRandomTicks();
        for (Entity e : List.copyOf(entitiesById.values())) {
            if (e.isRemoved() || e.isPassenger()) continue;
            e.tick();
            tickPassengers(e);
        }
        purgeRemoved();
        tickBlockEntities();
    }
    private static void tickPassengers(Entity vehicle) {
        for (Entity p : List.copyOf(vehicle.getPassengers())) {
            if (p.isRemoved() || p.getVehicle() != vehicle) continue;
            p.rideTick();
            tickPassengers(p);
        }
    }
    private void runScheduledTicks() {
        List<ScheduledTick<Block>> due = new ArrayList<>();
        for (LevelChunk c : loadedChunks()) due.addAll(c.blockTicks().drainDue(gameTime));
        due.sort(ScheduledTick.DRAIN_ORDER);
        for (ScheduledTick<Block> t : due) {
            BlockState s = getBlockState(t.pos());
            if (s.is(t.type())) s.tick(this, t.pos(), random);
        }
    }
    private void runRandomTicks() {
        int speed = getGameRules().getInt(GameRules.RULE_RANDOMTICKING);
        if (speed <= 0) return;
        for (LevelChunk c : loadedChunks()) {
            if (!c.hasRandomTicks()) continue;
            // Only the randomly ticking states are copied (a full copy each tick is slow in a filled world).
            List<Map.Entry<Long, BlockState>> ticking = new ArrayList<>();
            for (Map.Entry<Long, BlockState> e : c.getStates().long2ObjectEntrySet())
                if (e.getValue().isRandomlyTicking()) ticking.add(Map.entry(e.getKey(), e.getValue()));
            for (Map.Entry<Long, BlockState> e : ticking) {
                // One roll per ticking block with chance speed/4096: with the default speed 3 a
                // block ticks about 3 times in 4096 game ticks, the same average as Minecraft's
                // speed random picks per 16×16×16 section, though the draws differ.
                if (random.nextInt(4096) >= speed) continue;
                BlockPos pos = BlockPos.of(e.getKey());
                BlockState now = getBlockState(pos);
                if (now.isRandomlyTicking()) now.randomTick(this, pos, random);
            }
        }
    }

    // ---- saving ----
    /** Saves SavedData, then blocks, block entities, scheduled ticks, attachments and entities to level.dat in the folder. */
    public void save() {
        if (folder == null) return;
        dataStorage.save();
        CompoundTag root = new CompoundTag();
        root.putLong("GameTime", gameTime);
        root.putLong("DayTime", dayTime);
        ListTag chunkList = new ListTag();
        for (LevelChunk c : loadedChunks()) {
            CompoundTag ct = new CompoundTag();
            ct.putInt("x", c.getPos().x);
            ct.putInt("z", c.getPos().z);
            ListTag blocks = new ListTag();
            c.getStates().long2ObjectEntrySet().forEach(e -> {
                CompoundTag b = NbtUtils.writeBlockState(e.getValue());
                b.putLong("pos", e.getLongKey());
                blocks.add(b);
            });
            ct.put("blocks", blocks);
            ListTag bes = new ListTag();
            for (BlockEntity be : c.getBlockEntities().values()) if (!be.isRemoved()) bes.add(be.saveWithFullMetadata(registryAccess()));
            ct.put("block_entities", bes);
            ListTag ticks = new ListTag();
            c.blockTicks().getAll().forEach(t -> {
                CompoundTag tt = new CompoundTag();
                tt.putLong("pos", t.pos().asLong());
                tt.putString("block", net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(t.type()).toString());
                tt.putLong("at", t.triggerTick() - gameTime);
                tt.putInt("priority", t.priority().getValue());
                ticks.add(tt);
            });
            ct.put("ticks", ticks);
            if (c.hasAttachments()) ct.put(ATTACHMENTS, c.serializeAttachments(registryAccess()));
            chunkList.add(ct);
        }
        root.put("chunks", chunkList);
        ListTag entities = new ListTag();
        for (Entity e : entitiesById.values()) {
            if (e instanceof ServerPlayer || e.isRemoved()) continue;
            CompoundTag et = new CompoundTag();
            if (e.save(et)) entities.add(et);
        }
        root.put("entities", entities);
        try {
            Files.createDirectories(folder);
            // Everything of the level goes into one compressed level.dat in its folder, whereas
            // Minecraft stores chunks and entities in region files and keeps level.dat for
            // world-wide data at the world's root.
            NbtIo.writeCompressed(root, folder.resolve("level.dat"));
        } catch (IOException ex) {
            throw new IllegalStateException("Could not save level " + dimension().location(), ex);
        }
    }

    /** Reads what {@link #save} wrote, if the folder has it. */
    public void load() {
        Path file = folder == null ? null : folder.resolve("level.dat");
        if (file == null || !Files.exists(file)) return;
        CompoundTag root;
        try {
            root = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
        } catch (IOException ex) {
            throw new IllegalStateException("Could not read level " + file, ex);
        }
        gameTime = root.getLong("GameTime");
        dayTime = root.getLong("DayTime");
        var blockLookup = registryAccess().lookupOrThrow(Registries.BLOCK);
        ListTag chunkList = root.getList("chunks", Tag.TAG_COMPOUND);
        for (int i = 0; i < chunkList.size(); i++) {
            CompoundTag ct = chunkList.getCompound(i);
            LevelChunk c = super.getChunk(ct.getInt("x"), ct.getInt("z")); // as saved, not generated again
            ListTag blocks = ct.getList("blocks", Tag.TAG_COMPOUND);
            for (int j = 0; j < blocks.size(); j++) {
                CompoundTag b = blocks.getCompound(j);
                BlockPos pos = BlockPos.of(b.getLong("pos"));
                BlockState s = NbtUtils.readBlockState(blockLookup, b);
                placeLoaded(pos, s);
            }
            ListTag bes = ct.getList("block_entities", Tag.TAG_COMPOUND);
            for (int j = 0; j < bes.size(); j++) {
                CompoundTag bt = bes.getCompound(j);
                BlockPos pos = new BlockPos(bt.getInt("x"), bt.getInt("y"), bt.getInt("z"));
                BlockEntity be = BlockEntity.loadStatic(pos, getBlockState(pos), bt, registryAccess());
                if (be != null) setBlockEntity(be);
            }
            ListTag ticks = ct.getList("ticks", Tag.TAG_COMPOUND);
            for (int j = 0; j < ticks.size(); j++) {
                CompoundTag tt = ticks.getCompound(j);
                Block block = net.minecraft.core.registries.BuiltInRegistries.BLOCK.get(net.minecraft.resources.ResourceLocation.parse(tt.getString("block")));
                scheduleTick(BlockPos.of(tt.getLong("pos")), block, (int) tt.getLong("at"), net.minecraft.world.ticks.TickPriority.byValue(tt.getInt("priority")));
            }
            if (ct.contains(ATTACHMENTS))
                c.deserializeAttachments(registryAccess(), ct.getCompound(ATTACHMENTS));
            c.setUnsaved(false);
        }
        ListTag entities = root.getList("entities", Tag.TAG_COMPOUND);
        for (int i = 0; i < entities.size(); i++) {
            Entity e = EntityType.loadEntityRecursive(entities.getCompound(i), this, x -> x);
            if (e != null) addLoadedEntity(e);
        }
    }
    /** Adds an entity read from disk (EntityJoinLevelEvent with loadedFromDisk set). */
    public boolean addLoadedEntity(Entity entity) {
        entity.setLevel(this);
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, true)).isCanceled()) return false;
        entitiesById.put(entity.getId(), entity);
        entity.onAddedToLevel();
        onEntityAdded(entity);
        for (Entity p : entity.getPassengers()) addLoadedEntity(p);
        return true;
    }
    @Override public String toString() { return "ServerLevel[" + dimension().location() + "]"; }

}
