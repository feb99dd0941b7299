// Stand-in for Minecraft's net.minecraft.world.entity.item.FallingBlockEntity: holds only the members Mycomancy calls.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** A block falling under gravity; it sets itself back down where it lands (or drops as an item). */
public class FallingBlockEntity extends Entity {
    private BlockState blockState = Blocks.SAND.defaultBlockState();
    public int time;
    public boolean dropItem = true;

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) { super(type, level); }
    private FallingBlockEntity(Level level, double x, double y, double z, BlockState state) {
        this(EntityType.FALLING_BLOCK, level);
        this.blockState = state;
        setPos(x, y, z);
    }

    /** Takes the block out of the world at pos and sets it falling. */
    public static FallingBlockEntity fall(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity e = new FallingBlockEntity(level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, state);
        level.setBlock(pos, state.getFluidState().createLegacyBlock(), 3);
        level.addFreshEntity(e);
        return e;
    }

    public BlockState getBlockState() { return blockState; }

    @Override
    public void tick() {
        if (blockState.isAir()) { discard(); return; }
        super.tick();
        time++;
        if (!isNoGravity()) setDeltaMovement(getDeltaMovement().add(0.0, -0.04, 0.0));
        move(MoverType.SELF, getDeltaMovement());
        if (level().isClientSide()) return;
        BlockPos pos = blockPosition();
        if (onGround()) {
            BlockState at = level().getBlockState(pos);
            // Only canBeReplaced decides placement here, while Minecraft also checks that the
            // block can survive there and runs the block's landing logic.
            if (at.canBeReplaced()) level().setBlock(pos, blockState, 3);
            else if (dropItem) spawnAtLocation(new net.minecraft.world.item.ItemStack(blockState.getBlock()));
            discard();
        } else if (time > 600 || level().isOutsideBuildHeight(pos)) {
            discard();
        }
        setDeltaMovement(getDeltaMovement().scale(0.98));
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.put("BlockState", NbtUtils.writeBlockState(blockState));
        tag.putInt("Time", time);
        tag.putBoolean("DropItem", dropItem);
    }
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        blockState = NbtUtils.readBlockState(level().holderLookup(Registries.BLOCK), tag.getCompound("BlockState"));
        time = tag.getInt("Time");
        dropItem = tag.getBoolean("DropItem");
    }
}
