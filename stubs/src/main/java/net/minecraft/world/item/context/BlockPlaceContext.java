// Stand-in for Minecraft's net.minecraft.world.item.context.BlockPlaceContext: holds only the members Mycomancy calls.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    protected boolean replaceClicked;

    public BlockPlaceContext(UseOnContext context) {
        this(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
    }

    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        this(player.level(), player, hand, stack, hit);
    }

    public BlockPlaceContext(Level level, Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        super(level, player, hand, stack, hit);
        this.relativePos = hit.getBlockPos().relative(hit.getDirection());
        this.replaceClicked = level.getBlockState(hit.getBlockPos()).canBeReplaced(this);
    }

    @Override
    public BlockPos getClickedPos() {
        return replaceClicked ? super.getClickedPos() : relativePos;
    }

    public boolean canPlace() {
        return replaceClicked || getLevel().getBlockState(getClickedPos()).canBeReplaced(this);
    }

    public boolean replacingClickedOnBlock() {
        return replaceClicked;
    }

    public Direction getNearestLookingDirection() {
        return byLook()[0];
    }

    /** All six directions, nearest to the player's look first. */
    private Direction[] byLook() {
        // Sorts by dot product with the look vector and treats a missing player as looking
        // straight down; Minecraft's Direction.orderedByNearest works from the player's pitch and
        // yaw instead.
        Vec3 look = getPlayer() == null ? new Vec3(0, -1, 0) : getPlayer().getLookAngle();
        Direction[] dirs = Direction.values().clone();
        java.util.Arrays.sort(dirs, java.util.Comparator.comparingDouble(
                (Direction d) -> -(d.getStepX() * look.x + d.getStepY() * look.y + d.getStepZ() * look.z)));
        return dirs;
    }

    public Direction getNearestLookingVerticalDirection() {
        return getPlayer() != null && getPlayer().getXRot() < 0.0F ? Direction.UP : Direction.DOWN;
    }

    public Direction[] getNearestLookingDirections() {
        Direction[] dirs = byLook();
        if (replaceClicked) return dirs;
        Direction face = getClickedFace();
        Direction[] out = new Direction[dirs.length];
        out[0] = face.getOpposite();
        int i = 1;
        for (Direction d : dirs) if (d != face.getOpposite()) out[i++] = d;
        return out;
    }
}
