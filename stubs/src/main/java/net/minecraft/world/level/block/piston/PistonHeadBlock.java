// Stand-in for Minecraft's net.minecraft.world.level.block.piston.PistonHeadBlock: holds only the members Mycomancy calls.
package net.minecraft.world.level.block.piston;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class PistonHeadBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    public PistonHeadBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Only FACING exists here, while the game's piston head also has TYPE and SHORT.
        builder.add(FACING);
    }
}
