// Stand-in for Minecraft's net.minecraft.world.item.StandingAndWallBlockItem: holds only the members Mycomancy calls.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class StandingAndWallBlockItem extends BlockItem {
    private final Block wallBlock;
    private final Direction attachmentDirection;

    public StandingAndWallBlockItem(Block block, Block wallBlock, Properties properties, Direction attachmentDirection) {
        super(block, properties);
        this.wallBlock = wallBlock;
        this.attachmentDirection = attachmentDirection;
        BY_BLOCK.putIfAbsent(wallBlock, this);
    }

    @Override
    protected BlockState getPlacementState(BlockPlaceContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState wall = wallBlock.getStateForPlacement(context);
        for (Direction dir : context.getNearestLookingDirections()) {
            if (dir == attachmentDirection.getOpposite()) continue;
            BlockState state = dir == attachmentDirection ? getBlock().getStateForPlacement(context) : wall;
            // Returns the first surviving state with no check for entities; Minecraft also returns
            // null when an entity obstructs that state's shape.
            if (state != null && state.canSurvive(level, pos)) return state;
        }
        return null;
    }
}
