// Stand-in for Minecraft's net.minecraft.world.level.Level: holds only the members Mycomancy calls.
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.ticks.TickPriority;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

/**
 * A world of chunks made on demand when first asked for (all are kept loaded), blocks are stored sparsely
 * (absent = air), entities are kept in insertion order. ServerLevel adds ticking and saving.
 */
public abstract class Level implements LevelAccessor, AutoCloseable {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));

    public final RandomSource random;
    public final boolean isClientSide;
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    protected final Long2ObjectLinkedOpenHashMap<LevelChunk> chunks = new Long2ObjectLinkedOpenHashMap<>();
    private final Long2IntOpenHashMap surface = new Long2IntOpenHashMap();
    protected final Map<Integer, Entity> entitiesById = new LinkedHashMap<>();
    protected final Map<BlockEntity, BlockEntityTicker<BlockEntity>> tickers = new LinkedHashMap<>();
    private final List<BlockEntity> freshBlockEntities = new ArrayList<>();
    protected long gameTime, dayTime;
    /** NeoForge: while set, block placement is recorded as snapshots for the place events (kept by the item code). */
    public boolean captureBlockSnapshots;
    private DamageSources damageSources;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide, RegistryAccess registryAccess, long seed) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
        this.registryAccess = registryAccess;
        this.random = RandomSource.create(seed);
        surface.defaultReturnValue(Integer.MIN_VALUE);
    }

    public ResourceKey<Level> dimension() { return dimension; }
    @Override public boolean isClientSide() { return isClientSide; }
    @Override public RegistryAccess registryAccess() { return registryAccess; }
    @Override public RandomSource getRandom() { return random; }
    @Override public long getGameTime() { return gameTime; }
    public long getDayTime() { return dayTime; }
    /**
     * Always true, while Minecraft compares the calling thread with the level's own.
     */
    public boolean isSameThread() { return true; }
    public net.minecraft.world.item.crafting.RecipeManager getRecipeManager() { return getServer().getRecipeManager(); }
    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess);
        return damageSources;
    }
    @Override public void close() {}

    // ---- chunks and blocks ----
    @Override public LevelChunk getChunk(int x, int z) { return chunks.computeIfAbsent(ChunkPos.asLong(x, z), l -> new LevelChunk(this, new ChunkPos(x, z))); }
    public LevelChunk getChunkAt(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }
    public Iterable<LevelChunk> loadedChunks() { return List.copyOf(chunks.values()); }

    @Override public BlockState getBlockState(BlockPos pos) {
        // Minecraft gives void air here rather than plain air.
        if (isOutsideBuildHeight(pos)) return Blocks.AIR.defaultBlockState();
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4).getBlockState(pos);
    }
    @Override public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }
    @Override public BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity be = getChunk(pos.getX() >> 4, pos.getZ() >> 4).getBlockEntity(pos);
        return be == null || be.isRemoved() ? null : be;
    }
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }

    /**
     * Flags as in the game: 1 neighbours get neighborChanged, 2 send to clients, 16 skip shape updates
     * of neighbours, 64 moved by a piston.
     */
    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        // captureBlockSnapshots is never read here, while NeoForge, when it is set, records a
        // snapshot and skips onPlace and the neighbour steps.
        if (isOutsideBuildHeight(pos)) return false;
        BlockPos at = pos.immutable();
        LevelChunk chunk = getChunkAt(at);
        BlockState old = chunk.getBlockState(at);
        if (old == state) return false;
        boolean moved = (flags & 64) != 0;
        chunk.setRawState(at, state);
        updateSurface(at, state);
        boolean sameBlock = old.getBlock() == state.getBlock();
        if (!isClientSide) old.onRemove(this, at, state, moved);
        if (!sameBlock && old.hasBlockEntity()) removeBlockEntity(at);
        if (chunk.getBlockState(at).getBlock() != state.getBlock()) return false;
        if (!isClientSide) state.onPlace(this, at, old, moved);
        if (state.hasBlockEntity()) {
            BlockEntity be = chunk.getBlockEntity(at);
            if (be != null && !be.isRemoved() && sameBlock) {
                be.setBlockState(state);
                updateTicker(be);
            } else if (state.getBlock() instanceof EntityBlock eb) {
                BlockEntity created = eb.newBlockEntity(at, state);
                if (created != null) setBlockEntity(created);
            }
        }
        if (getBlockState(at) != state) return true;
        // With flag 1, Minecraft also sends comparator updates when the new state has an analog
        // output signal; this stub does not.
        if ((flags & 1) != 0) blockUpdated(at, old.getBlock());
        // Only the new state's direct shape updates run here, while Minecraft also runs indirect
        // shape updates for the old and new states.
        if ((flags & 16) == 0 && recursionLeft > 0) updateNeighbourShapes(at, state, flags & ~(1 | 32), recursionLeft - 1);
        return true;
    }
    /** Stores a state read from disk or generated: no callbacks, no block entity. */
    public void placeLoaded(BlockPos pos, BlockState state) {
        getChunkAt(pos).setRawState(pos, state);
        updateSurface(pos, state);
    }
    private void updateSurface(BlockPos pos, BlockState state) {
        long col = ChunkPos.asLong(pos.getX(), pos.getZ());
        int top = surface.get(col);
        if (!state.isAir()) { if (pos.getY() >= top) surface.put(col, pos.getY() + 1); return; }
        if (pos.getY() + 1 != top) return;
        BlockPos.MutableBlockPos m = pos.mutable();
        while (m.getY() > getMinBuildHeight() && getBlockState(m.move(Direction.DOWN)).isAir()) { }
        if (getBlockState(m).isAir()) surface.remove(col); else surface.put(col, m.getY() + 1);
    }
    private static final Direction[] UPDATE_ORDER = {Direction.WEST, Direction.EAST, Direction.NORTH, Direction.SOUTH, Direction.DOWN, Direction.UP};
    private static final Direction[] NEIGHBOUR_ORDER = {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};

    public void updateNeighbourShapes(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        for (Direction d : UPDATE_ORDER) {
            BlockPos n = pos.relative(d);
            BlockState ns = getBlockState(n);
            BlockState updated = ns.updateShape(d.getOpposite(), state, this, n, pos);
            if (updated != ns) {
                if (updated.isAir() && !ns.isAir()) destroyBlock(n, (flags & 32) == 0, null, recursionLeft);
                else setBlock(n, updated, flags & ~32, recursionLeft);
            }
        }
    }
    @Override public void blockUpdated(BlockPos pos, Block block) { updateNeighborsAt(pos, block); }
    /**
     * Posts no NeoForge neighbour-notify event, which in the game can cancel these updates.
     */
    public void updateNeighborsAt(BlockPos pos, Block block) {
        for (Direction d : NEIGHBOUR_ORDER) neighborChanged(pos.relative(d), block, pos);
    }
    public void neighborChanged(BlockPos pos, Block from, BlockPos fromPos) {
        getBlockState(pos).handleNeighborChanged(this, pos, from, fromPos, false);
    }
    /**
     * Does nothing, while Minecraft's server level sends the change to players watching the chunk.
     */
    public void sendBlockUpdated(BlockPos pos, BlockState old, BlockState now, int flags) {}
    @Override public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), 3 | (isMoving ? 64 : 0));
    }
    @Override public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity entity, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (dropBlock) {
            BlockEntity be = state.hasBlockEntity() ? getBlockEntity(pos) : null;
            Block.dropResources(state, this, pos, be, entity, net.minecraft.world.item.ItemStack.EMPTY);
        }
        // Plays no break effect and emits no block-destroy game event, though Minecraft does both.
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), 3, recursionLeft);
    }
    /** True when a neighbour is a redstone block (the only power source the stand-in knows). */
    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction d : Direction.values()) if (getSignal(pos.relative(d), d) > 0) return true;
        return false;
    }
    public int getSignal(BlockPos pos, Direction d) {
        return REDSTONE_BLOCK.equals(net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(getBlockState(pos).getBlock())) ? 15 : 0;
    }
    private static final ResourceLocation REDSTONE_BLOCK = ResourceLocation.withDefaultNamespace("redstone_block");

    // ---- block entities ----
    public void setBlockEntity(BlockEntity be) {
        BlockPos pos = be.getBlockPos();
        if (!getBlockState(pos).hasBlockEntity()) return;
        LevelChunk chunk = getChunkAt(pos);
        BlockEntity old = chunk.getBlockEntities().put(pos, be);
        if (old != null && old != be) { old.setRemoved(); tickers.remove(old); }
        be.setLevel(this);
        be.clearRemoved();
        updateTicker(be);
        freshBlockEntities.add(be);
    }
    @SuppressWarnings("unchecked")
    protected void updateTicker(BlockEntity be) {
        BlockEntityTicker<BlockEntity> t = be.getBlockState().getTicker(this, (net.minecraft.world.level.block.entity.BlockEntityType<BlockEntity>) be.getType());
        if (t != null) tickers.put(be, t); else tickers.remove(be);
    }
    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = getChunkAt(pos).getBlockEntities().remove(pos);
        if (be != null) { be.setRemoved(); tickers.remove(be); }
    }
    /** Runs onLoad for block entities added since the last tick (as NeoForge does), then every ticker. */
    protected void tickBlockEntities() {
        if (!freshBlockEntities.isEmpty()) {
            List<BlockEntity> fresh = List.copyOf(freshBlockEntities);
            freshBlockEntities.clear();
            for (BlockEntity be : fresh) if (!be.isRemoved()) be.onLoad();
        }
        for (Map.Entry<BlockEntity, BlockEntityTicker<BlockEntity>> e : new ArrayList<>(tickers.entrySet())) {
            BlockEntity be = e.getKey();
            if (be.isRemoved()) { tickers.remove(be); continue; }
            e.getValue().tick(this, be.getBlockPos(), be.getBlockState(), be);
        }
    }
    public <T> T getCapability(BlockCapability<T, Void> cap, BlockPos pos) { return cap.getCapability(this, pos, null, null, null); }
    public <T, C> T getCapability(BlockCapability<T, C> cap, BlockPos pos, C context) { return cap.getCapability(this, pos, null, null, context); }
    public <T, C> T getCapability(BlockCapability<T, C> cap, BlockPos pos, BlockState state, BlockEntity be, C context) { return cap.getCapability(this, pos, state, be, context); }
    /**
     * Does nothing, while NeoForge tells capability caches at this position to query again.
     */
    public void invalidateCapabilities(BlockPos pos) {}

    // ---- world queries ----
    /** Every position is in the forest biome (the stand-in generates one flat world). */
    @Override public Holder<Biome> getBiome(BlockPos pos) {
        return registryAccess.<Biome>registry(Registries.BIOME).flatMap(r -> r.getHolder(Biomes.FOREST)).map(h -> (Holder<Biome>) h)
                .orElseGet(() -> Holder.direct(Biome.FALLBACK));
    }
    /**
     * The heightmap type is ignored, so every type gives one above the highest non-air block,
     * while in Minecraft OCEAN_FLOOR, for one, skips water.
     */
    @Override public int getHeight(Heightmap.Types type, int x, int z) {
        getChunk(x >> 4, z >> 4);
        int top = surface.get(ChunkPos.asLong(x, z));
        return top == Integer.MIN_VALUE ? getMinBuildHeight() : top;
    }
    /** Sky light 15 at or above the column's top block, else 0; block light is the state's emission. */
    @Override public int getMaxLocalRawBrightness(BlockPos pos) { return Math.max(canSeeSky(pos) ? 15 : 0, getLightEmission(pos)); }
    /**
     * Checks block shapes only, while Minecraft also checks colliding entities such as boats and
     * the world border.
     */
    @Override public boolean noCollision(Entity entity, AABB box) {
        CollisionContext ctx = entity == null ? CollisionContext.empty() : CollisionContext.of(entity);
        for (BlockPos p : BlockPos.betweenClosed(BlockPos.containing(box.minX - 1.0E-7, box.minY - 1.0E-7, box.minZ - 1.0E-7), BlockPos.containing(box.maxX + 1.0E-7, box.maxY + 1.0E-7, box.maxZ + 1.0E-7))) {
            VoxelShape s = getBlockState(p).getCollisionShape(this, p, ctx);
            for (AABB b : s.toAabbs()) if (b.move(p).intersects(box)) return false;
        }
        return true;
    }
    /**
     * Only living entities block here, while Minecraft counts every entity marked as blocking
     * building, boats and minecarts among them.
     */
    public boolean isUnobstructed(BlockState state, BlockPos pos, CollisionContext ctx) {
        VoxelShape s = state.getCollisionShape(this, pos, ctx);
        if (s.isEmpty()) return true;
        for (Entity e : entitiesById.values()) {
            if (e.isRemoved() || !(e instanceof net.minecraft.world.entity.LivingEntity)) continue;
            for (AABB b : s.toAabbs()) if (b.move(pos).intersects(e.getBoundingBox())) return false;
        }
        return true;
    }
    /**
     * Always true, while Minecraft's server level refuses spawn-protected positions and positions
     * outside the world border.
     */
    public boolean mayInteract(Player player, BlockPos pos) { return true; }
    /**
     * Fixed at NORMAL with zero inhabited time and moon factor, while Minecraft reads these from
     * the level, the chunk and the moon phase.
     */
    public net.minecraft.world.DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new net.minecraft.world.DifficultyInstance(net.minecraft.world.Difficulty.NORMAL, dayTime, 0, 0); }
    public net.minecraft.world.Difficulty getDifficulty() { return net.minecraft.world.Difficulty.NORMAL; }

    // ---- entities ----
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved()) return false;
        entity.setLevel(this);
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, false)).isCanceled()) return false;
        // There is no UUID check: Minecraft refuses an entity whose UUID is already present, but
        // here it is added, replacing any entry with the same id.
        entitiesById.put(entity.getId(), entity);
        entity.onAddedToLevel();
        onEntityAdded(entity);
        return true;
    }
    protected void onEntityAdded(Entity entity) {}
    protected void onEntityRemoved(Entity entity) {}
    public void addFreshEntityWithPassengers(Entity entity) { entity.getSelfAndPassengers().forEach(this::addFreshEntity); }
    public boolean tryAddFreshEntityWithPassengers(Entity entity) {
        if (entity.getSelfAndPassengers().anyMatch(e -> getEntity(e.getUUID()) != null)) return false;
        addFreshEntityWithPassengers(entity);
        return true;
    }
    /** Drops removed entities from the level, posting EntityLeaveLevelEvent. */
    protected void purgeRemoved() {
        entitiesById.values().removeIf(e -> {
            if (!e.isRemoved()) return false;
            NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(e, this));
            e.onRemovedFromLevel();
            onEntityRemoved(e);
            return true;
        });
    }
    public Entity getEntity(int id) { return entitiesById.get(id); }
    public Entity getEntity(UUID uuid) {
        for (Entity e : entitiesById.values()) if (e.getUUID().equals(uuid)) return e;
        return null;
    }
    public Iterable<Entity> getAllEntities() { return List.copyOf(entitiesById.values()); }
    public List<? extends Player> players() {
        List<Player> l = new ArrayList<>();
        for (Entity e : entitiesById.values()) if (e instanceof Player p && !p.isRemoved()) l.add(p);
        return l;
    }
    public Player getPlayerByUUID(UUID uuid) {
        for (Player p : players()) if (p.getUUID().equals(uuid)) return p;
        return null;
    }
    public Player getNearestPlayer(double x, double y, double z, double maxDist, Predicate<Entity> pred) {
        Player best = null;
        double bestD = Double.MAX_VALUE;
        for (Player p : players()) {
            if (pred != null && !pred.test(p)) continue;
            double d = p.distanceToSqr(x, y, z);
            if ((maxDist < 0 || d < maxDist * maxDist) && d < bestD) { best = p; bestD = d; }
        }
        return best;
    }
    public Player getNearestPlayer(double x, double y, double z, double maxDist, boolean creativeToo) {
        // Here true admits every player and false drops creative players and spectators; in
        // Minecraft true drops creative players and spectators, and false drops only spectators.
        return getNearestPlayer(x, y, z, maxDist, e -> creativeToo || !((Player) e).isCreative() && !e.isSpectator());
    }
    /**
     * So creative players are skipped here, while Minecraft's version keeps them and skips only
     * spectators.
     */
    public Player getNearestPlayer(Entity from, double maxDist) { return getNearestPlayer(from.getX(), from.getY(), from.getZ(), maxDist, false); }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB box) { return getEntitiesOfClass(cls, box, e -> true); }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB box, Predicate<? super T> pred) {
        List<T> out = new ArrayList<>();
        for (Entity e : List.copyOf(entitiesById.values())) {
            if (e.isRemoved() || !cls.isInstance(e) || !e.getBoundingBox().intersects(box)) continue;
            T t = cls.cast(e);
            if (pred.test(t)) out.add(t);
        }
        return out;
    }
    public List<Entity> getEntities(Entity except, AABB box) { return getEntities(except, box, e -> true); }
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> pred) {
        return getEntitiesOfClass(Entity.class, box, e -> e != except && pred.test(e));
    }

    // ---- scheduled ticks (stored per chunk) ----
    private long subTick;
    @Override public void scheduleTick(BlockPos pos, Block block, int delay, TickPriority priority) {
        getChunkAt(pos).blockTicks().schedule(new net.minecraft.world.ticks.ScheduledTick<>(block, pos.immutable(), gameTime + delay, priority, subTick++));
    }
    /**
     * Fluid ticks are dropped here, while Minecraft queues them as it does block ticks.
     */
    @Override public void scheduleTick(BlockPos pos, Fluid fluid, int delay) {}

    // ---- effects: sounds and particles are not simulated ----
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void playSound(Player except, BlockPos pos, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {}
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void playSound(Player except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {}
    public void playSound(Player except, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source) {}
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {}
    public void playLocalSound(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {}
    public void playLocalSound(Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void addParticle(ParticleOptions p, double x, double y, double z, double dx, double dy, double dz) {}
    public void addParticle(ParticleOptions p, boolean force, double x, double y, double z, double dx, double dy, double dz) {}

    public Explosion explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        return explode(source, x, y, z, radius, false, interaction);
    }
    public Explosion explode(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        // Every interaction but NONE breaks blocks here, while in Minecraft TRIGGER only triggers
        // blocks and MOB breaks them only while the mobGriefing rule is on.
        Explosion e = new Explosion(this, source, x, y, z, radius, fire, interaction != ExplosionInteraction.NONE);
        e.explode();
        return e;
    }

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT, TRIGGER }
}
