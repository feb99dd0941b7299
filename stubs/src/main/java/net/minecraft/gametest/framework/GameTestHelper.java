// Stand-in for Minecraft's net.minecraft.gametest.framework.GameTestHelper: holds only the members Mycomancy calls.
package net.minecraft.gametest.framework;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Positions given to the helper are relative to the test's origin (the corner of its structure). */
public class GameTestHelper {
    private final GameTestInfo info;

    public GameTestHelper(GameTestInfo info) {
        this.info = info;
    }

    public ServerLevel getLevel() {
        return info.level;
    }

    public long getTick() {
        return info.tick;
    }

    public BlockPos absolutePos(BlockPos pos) {
        // Only adds the origin offset here, whereas Minecraft also rotates the position by the
        // test's rotation about the structure's corner.
        return info.origin.offset(pos);
    }

    public Vec3 absoluteVec(Vec3 pos) {
        // No rotation is applied here either, unlike Minecraft.
        return pos.add(info.origin.getX(), info.origin.getY(), info.origin.getZ());
    }

    public AABB getBounds() {
        BlockPos o = info.origin;
        return new AABB(o.getX(), o.getY(), o.getZ(), o.getX() + info.size.getX(), o.getY() + info.size.getY(), o.getZ() + info.size.getZ());
    }

    public void setBlock(BlockPos pos, Block block) {
        setBlock(pos, block.defaultBlockState());
    }

    public void setBlock(BlockPos pos, BlockState state) {
        getLevel().setBlock(absolutePos(pos), state, 3);
    }

    public BlockState getBlockState(BlockPos pos) {
        return getLevel().getBlockState(absolutePos(pos));
    }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> T getBlockEntity(BlockPos pos) {
        BlockEntity be = getLevel().getBlockEntity(absolutePos(pos));
        if (be == null) throw new GameTestAssertException("Missing block entity at " + pos);
        return (T) be;
    }

    public void destroyBlock(BlockPos pos) {
        getLevel().destroyBlock(absolutePos(pos), true);
    }

    public <E extends Entity> E spawn(EntityType<E> type, BlockPos pos) {
        return spawn(type, Vec3.atBottomCenterOf(pos));
    }

    public <E extends Entity> E spawn(EntityType<E> type, Vec3 pos) {
        E entity = type.create(getLevel());
        if (entity == null) throw new GameTestAssertException("Failed to create entity " + type);
        if (entity instanceof Mob mob) mob.setPersistenceRequired();
        Vec3 at = absoluteVec(pos);
        entity.moveTo(at.x, at.y, at.z, entity.getYRot(), entity.getXRot());
        getLevel().addFreshEntity(entity);
        return entity;
    }

    public <E extends Mob> E spawnWithNoFreeWill(EntityType<E> type, BlockPos pos) {
        return spawnWithNoFreeWill(type, Vec3.atBottomCenterOf(pos));
    }

    public <E extends Mob> E spawnWithNoFreeWill(EntityType<E> type, Vec3 pos) {
        // Only the goal and target selectors are cleared here, whereas Minecraft's version also
        // removes the mob's brain behaviours.
        E mob = spawn(type, pos);
        mob.goalSelector.removeAllGoals(g -> true);
        mob.targetSelector.removeAllGoals(g -> true);
        return mob;
    }

    public void killAllEntitiesOfClass(Class<? extends Entity> type) {
        for (Entity e : getLevel().getEntitiesOfClass(type, getBounds().inflate(1.0))) e.kill();
    }

    public void assertBlockPresent(Block block, BlockPos pos) {
        BlockState state = getBlockState(pos);
        if (!state.is(block)) throw new GameTestAssertException("Expected " + block + " at " + pos + ", got " + state.getBlock());
    }

    public void assertBlockNotPresent(Block block, BlockPos pos) {
        if (getBlockState(pos).is(block)) throw new GameTestAssertException("Did not expect " + block + " at " + pos);
    }

    public void assertItemEntityPresent(Item item, BlockPos pos, double range) {
        Vec3 center = Vec3.atCenterOf(absolutePos(pos));
        List<ItemEntity> found = getLevel().getEntitiesOfClass(ItemEntity.class, new AABB(center, center).inflate(range),
                e -> e.isAlive() && e.getItem().is(item));
        if (found.isEmpty()) throw new GameTestAssertException("Expected " + item + " item at " + pos);
    }

    public void fail(String message) {
        throw new GameTestAssertException(message);
    }

    public void succeed() {
        info.succeed();
    }

    /** Retried every tick until it runs without an assertion failure, then the test succeeds. */
    public void succeedWhen(Runnable check) {
        info.eachTick.add(() -> {
            try {
                check.run();
                info.succeed();
            } catch (GameTestAssertException e) {
                info.lastRetry = e;
            }
        });
    }

    public void onEachTick(Runnable action) {
        info.eachTick.add(action);
    }

    public void runAfterDelay(long delay, Runnable action) {
        info.delayedAt.add(new long[]{info.tick + delay});
        info.delayed.add(action);
    }
}
