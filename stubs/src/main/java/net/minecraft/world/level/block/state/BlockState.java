// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState: holds only the members Mycomancy calls.
package net.minecraft.world.level.block.state;

import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState extends BlockBehaviour.BlockStateBase {
    public BlockState(Block owner, Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> values) {
        super(owner, values);
    }

    private BlockBehaviour.Properties props() {
        return owner.properties();
    }

    public Block getBlock() {
        return owner;
    }

    public boolean is(Block block) {
        return owner == block;
    }

    public boolean is(TagKey<Block> tag) {
        return builtInHolder().is(tag);
    }

    public boolean is(Holder<Block> holder) {
        return holder.value() == owner;
    }

    private Holder<Block> builtInHolder() {
        return BuiltInRegistries.BLOCK.wrapAsHolder(owner);
    }

    /** A per-position seed (the game uses it to pick model variants). */
    public long getSeed(BlockPos pos) {
        // The game derives this seed with its own hash of the position, so this product gives
        // other values than the game does.
        return pos.asLong() * 0x9E3779B97F4A7C15L;
    }

    public boolean isAir() {
        return props().isAir;
    }

    public boolean hasBlockEntity() {
        return owner instanceof EntityBlock;
    }

    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockEntityType<T> type) {
        return owner instanceof EntityBlock eb ? eb.getTicker(level, this, type) : null;
    }

    public FluidState getFluidState() {
        // Only plain water and lava blocks report a fluid, and it is always the default state, so
        // waterlogged blocks and other fluid levels read as empty, unlike in the game.
        if (owner == Blocks.WATER) return Fluids.WATER.defaultFluidState();
        if (owner == Blocks.LAVA) return Fluids.LAVA.defaultFluidState();
        return Fluids.EMPTY.defaultFluidState();
    }

    public boolean liquid() {
        return owner == Blocks.WATER || owner == Blocks.LAVA;
    }

    public boolean canBeReplaced() {
        return props().replaceable;
    }

    public boolean canBeReplaced(BlockPlaceContext context) {
        return owner.canBeReplaced(this, context);
    }

    public SoundType getSoundType() {
        return owner.getSoundType(this);
    }

    public SoundType getSoundType(LevelReader level, BlockPos pos, @Nullable Entity entity) {
        return owner.getSoundType(this, level, pos, entity);
    }

    public int getLightEmission() {
        return props().lightEmission.applyAsInt(this);
    }

    public float getDestroySpeed(BlockGetter level, BlockPos pos) {
        return props().destroyTime;
    }

    public boolean requiresCorrectToolForDrops() {
        return props().requiresCorrectToolForDrops;
    }

    public float getDestroyProgress(Player player, BlockGetter level, BlockPos pos) {
        return owner.getDestroyProgress(this, player, level, pos);
    }

    public float getExplosionResistance(BlockGetter level, BlockPos pos, Explosion explosion) {
        return owner.getExplosionResistance(this, level, pos, explosion);
    }

    public boolean isRandomlyTicking() {
        return owner.isRandomlyTicking(this);
    }

    public RenderShape getRenderShape() {
        return owner.getRenderShape(this);
    }

    public boolean canOcclude() {
        return props().canOcclude;
    }

    public boolean blocksMotion() {
        return props().hasCollision && !liquid();
    }

    public boolean isSolid() {
        return props().forceSolidOn || (props().hasCollision && !liquid() && !isAir());
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        return getShape(level, pos, CollisionContext.empty());
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext context) {
        return owner.getShape(this, level, pos, context);
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return getCollisionShape(level, pos, CollisionContext.empty());
    }

    @Override
    protected BlockState asState() {
        return this;
    }

    public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) {
        return isFullCube(getCollisionShape(level, pos));
    }

    public boolean isSolidRender(BlockGetter level, BlockPos pos) {
        return canOcclude() && isFullCube(getShape(level, pos));
    }

    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) {
        // The face is ignored: every side counts as sturdy exactly when the whole collision shape
        // is a full cube, unlike the game's per-face support test.
        return isCollisionShapeFullBlock(level, pos);
    }

    private static boolean isFullCube(VoxelShape shape) {
        // Only the bounding box is judged, so a shape with gaps whose bounds reach all six faces
        // counts as full, where the game compares the shape itself.
        if (shape.isEmpty()) return false;
        AABB b = shape.bounds();
        return b.minX <= 0 && b.minY <= 0 && b.minZ <= 0 && b.maxX >= 1 && b.maxY >= 1 && b.maxZ >= 1;
    }

    public boolean isRedstoneConductor(BlockGetter level, BlockPos pos) {
        return props().isRedstoneConductor.test(this, level, pos);
    }

    public boolean isSuffocating(BlockGetter level, BlockPos pos) {
        return props().isSuffocating.test(this, level, pos);
    }

    public boolean isViewBlocking(BlockGetter level, BlockPos pos) {
        return props().isViewBlocking.test(this, level, pos);
    }

    public boolean isValidSpawn(BlockGetter level, BlockPos pos, EntityType<?> type) {
        return props().isValidSpawn.test(this, level, pos, type);
    }

    public PathType getBlockPathType(BlockGetter level, BlockPos pos, @Nullable Mob mob) {
        return owner.getBlockPathType(this, level, pos, mob);
    }

    public boolean canSurvive(LevelReader level, BlockPos pos) {
        return owner.canSurvive(this, level, pos);
    }

    public BlockState rotate(Rotation rotation) {
        return owner.rotate(this, rotation);
    }

    public BlockState rotate(LevelAccessor level, BlockPos pos, Rotation rotation) {
        return rotate(rotation);
    }

    public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        owner.onPlace(this, level, pos, oldState, movedByPiston);
    }

    public void onRemove(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        owner.onRemove(this, level, pos, newState, movedByPiston);
    }

    public void handleNeighborChanged(Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
        owner.neighborChanged(this, level, pos, neighborBlock, neighborPos, movedByPiston);
    }

    public BlockState updateShape(Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return owner.updateShape(this, direction, neighborState, level, pos, neighborPos);
    }

    public void updateNeighbourShapes(LevelAccessor level, BlockPos pos, int flags) {
        updateNeighbourShapes(level, pos, flags, 512);
    }

    public void updateNeighbourShapes(LevelAccessor level, BlockPos pos, int flags, int recursionLeft) {
        // Direction.values() runs down, up, north, south, west, east, which differs from the
        // game's shape-update order of west, east, north, south, down, up.
        for (Direction d : Direction.values()) {
            BlockPos n = pos.relative(d);
            BlockState old = level.getBlockState(n);
            Block.updateOrDestroy(old, old.updateShape(d.getOpposite(), this, level, n, pos), level, n, flags, recursionLeft);
        }
    }

    public void tick(ServerLevel level, BlockPos pos, RandomSource random) {
        owner.tick(this, level, pos, random);
    }

    public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) {
        owner.randomTick(this, level, pos, random);
    }

    public void entityInside(Level level, BlockPos pos, Entity entity) {
        owner.entityInside(this, level, pos, entity);
    }

    public void attack(Level level, BlockPos pos, Player player) {
        owner.attack(this, level, pos, player);
    }

    public ItemInteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return owner.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    public void spawnAfterBreak(ServerLevel level, BlockPos pos, ItemStack tool, boolean dropExperience) {
        owner.spawnAfterBreak(this, level, pos, tool, dropExperience);
    }

    public List<ItemStack> getDrops(LootParams.Builder builder) {
        return owner.getDrops(this, builder);
    }
}
