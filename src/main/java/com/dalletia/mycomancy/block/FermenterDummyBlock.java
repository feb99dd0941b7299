/*
 * Fills the three helper positions of a 2x2 fermenter whose main block sits at the lower left,
 * with block state recording the facing and which part each position is. getMainPos turns part and
 * facing into the main block's position, and both handlers rely on it. A click on the front face
 * of the RIGHT part opens the main entity's front menu, and removing any part destroys the main
 * block with drops.
 */
package com.dalletia.mycomancy.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Bloques dummy del Fermenter: ocupan las partes RIGHT, UPPER y UPPER_RIGHT
 * y remiten al bloque principal.
 */
public class FermenterDummyBlock extends Block {

    public static final DirectionProperty FACING   = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<FermenterPart> PART = EnumProperty.create("part", FermenterPart.class);

    public FermenterDummyBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(PART,   FermenterPart.RIGHT));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, PART);
    }

    // ── Abrir GUI delantera al hacer clic en el frente de la parte derecha ────

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // Only the RIGHT part's face pointing along FACING opens the menu; every other part or
        // face passes.
        if (state.getValue(PART) != FermenterPart.RIGHT) return InteractionResult.PASS;
        if (hit.getDirection() != state.getValue(FACING)) return InteractionResult.PASS;

        // The client reports success without opening anything; the server opens the menu and sends
        // mainPos along with it.
        if (level.isClientSide) return InteractionResult.SUCCESS;

        BlockPos mainPos = getMainPos(pos, state);
        if (level.getBlockEntity(mainPos) instanceof FermenterBlockEntity be) {
            player.openMenu(be.frontMenuProvider(), mainPos);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    // ── Destruir el bloque principal al romper cualquier parte ────────────────

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos,
                         BlockState newState, boolean movedByPiston) {
        // Nothing happens on the client, when the replacement is another state of this same block,
        // or while FermenterBlock.destroying is true; the main position is checked so that only a
        // fermenter there is broken, with drops.
        if (!level.isClientSide && !newState.is(this) && !FermenterBlock.destroying) {
            BlockPos mainPos = getMainPos(pos, state);
            if (level.getBlockState(mainPos).is(ModBlocks.FERMENTER.get())) {
                level.destroyBlock(mainPos, true);
            }
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    /**
     * Calcula la posición del bloque principal según la parte y la dirección actuales.
     */
    static BlockPos getMainPos(BlockPos pos, BlockState state) {
        // left is FACING turned counter-clockwise. Example: NORTH gives WEST, with step x of -1,
        // so a RIGHT part at (10,64,5) and an UPPER_RIGHT part at (10,65,5) both map to a main
        // block at (9,64,5).
        Direction left = state.getValue(FACING).getCounterClockWise();
        return switch (state.getValue(PART)) {
            case RIGHT       -> pos.offset(left.getStepX(), 0, left.getStepZ());
            case UPPER       -> pos.below();
            case UPPER_RIGHT -> pos.below().offset(left.getStepX(), 0, left.getStepZ());
        };
    }
}
