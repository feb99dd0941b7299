package com.dalletia.mycomancy.block;

import com.mojang.serialization.MapCodec;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Bloque principal del Fermenter (2×2): ocupa la esquina inferior izquierda y coloca las partes
 * RIGHT, UPPER y UPPER_RIGHT como {@link FermenterDummyBlock}.
 */
public class FermenterBlock extends BaseEntityBlock {

    public static final MapCodec<FermenterBlock> CODEC = simpleCodec(FermenterBlock::new);
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    /**
     * Set while this block takes its dummies down, so their own onRemove does not try to destroy
     * the main block a second time.
     */
    public static boolean destroying = false;

    public FermenterBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // GeckoLib draws the whole structure from the main block.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FermenterBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return level.isClientSide ? null
                : createTickerHelper(type, ModBlockEntities.FERMENTER.get(), FermenterBlockEntity::serverTick);
    }

    /**
     * Dónde va cada parte: RIGHT al lado horario del frente, UPPER encima, UPPER_RIGHT encima de
     * RIGHT. Es la inversa de FermenterDummyBlock.getMainPos.
     */
    private static Map<FermenterPart, BlockPos> partPositions(BlockPos pos, Direction facing) {
        BlockPos right = pos.relative(facing.getClockWise());
        return Map.of(FermenterPart.RIGHT, right,
                FermenterPart.UPPER, pos.above(),
                FermenterPart.UPPER_RIGHT, right.above());
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The front faces the player; every part's cell must be free, or nothing is placed.
        Direction facing = context.getHorizontalDirection().getOpposite();
        for (BlockPos part : partPositions(context.getClickedPos(), facing).values()) {
            if (context.getLevel().isOutsideBuildHeight(part)
                    || !context.getLevel().getBlockState(part).canBeReplaced(context)) return null;
        }
        return defaultBlockState().setValue(FACING, facing);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        Direction facing = state.getValue(FACING);
        partPositions(pos, facing).forEach((part, at) -> level.setBlock(at,
                ModBlocks.FERMENTER_DUMMY.get().defaultBlockState()
                        .setValue(FermenterDummyBlock.FACING, facing)
                        .setValue(FermenterDummyBlock.PART, part), Block.UPDATE_ALL));
    }

    // ── Abrir GUI: el frente abre el menú delantero, los demás lados el lateral ──

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (!(level.getBlockEntity(pos) instanceof FermenterBlockEntity be)) return InteractionResult.PASS;
        player.openMenu(hit.getDirection() == state.getValue(FACING) ? be.frontMenuProvider() : be.sideMenuProvider(), pos);
        return InteractionResult.CONSUME;
    }

    // ── Romper: quitar las partes y soltar el contenido ─────────────────────────

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!state.is(newState.getBlock()) && !level.isClientSide) {
            destroying = true;
            try {
                for (BlockPos part : partPositions(pos, state.getValue(FACING)).values()) {
                    if (level.getBlockState(part).is(ModBlocks.FERMENTER_DUMMY.get())) level.removeBlock(part, false);
                }
                if (level.getBlockEntity(pos) instanceof FermenterBlockEntity be) be.dropContents(level, pos);
            } finally {
                destroying = false;
            }
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
