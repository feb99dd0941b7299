package com.dalletia.mycomancy.block;

import com.dalletia.mycomancy.item.GorgedCapItem;
import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

import org.jetbrains.annotations.Nullable;

/**
 * A cap swollen with ichor, kept by its {@link GorgedCapBlockEntity}. FILL shows how full it is.
 * It keeps the ichor of the cap it was placed from and gives it back as a cap when broken.
 */
public class GorgedCapBlock extends BaseEntityBlock {

    public static final MapCodec<GorgedCapBlock> CODEC = simpleCodec(GorgedCapBlock::new);
    /** Fill stage 0 to 4; the block entity keeps it at ceil(ichor * 4 / capacity). */
    public static final IntegerProperty FILL = IntegerProperty.create("fill", 0, 4);

    public GorgedCapBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(this.stateDefinition.any().setValue(FILL, 0));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FILL);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new GorgedCapBlockEntity(pos, state);
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // It stands on a floor with a solid top.
        BlockPos below = pos.below();
        return level.getBlockState(below).isFaceSturdy(level, below, Direction.UP);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        if (direction == Direction.DOWN && !canSurvive(state, level, pos)) return Blocks.AIR.defaultBlockState();
        return super.updateShape(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // The ichor the carried cap held goes into the placed one, which also sets FILL.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof GorgedCapBlockEntity cap) {
            cap.fill(GorgedCapItem.stored(stack));
        }
    }

    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        // The loot table drops nothing; the cap itself comes back here carrying its ichor. A cap
        // drunk by a bed has its block entity removed first, so it gives nothing back.
        if (params.getOptionalParameter(LootContextParams.BLOCK_ENTITY) instanceof GorgedCapBlockEntity cap) {
            return List.of(GorgedCapItem.holding(cap.ichor()));
        }
        return super.getDrops(state, params);
    }
}
