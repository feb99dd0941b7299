/*
 * A horizontally facing stump block whose block entity ticks only on the server. Using a spore
 * print on a stump that is not already converting calls startConversion on its
 * OakStumpBlockEntity. On the server this also takes one print from non-creative players and fires
 * the OAK_STUMP_CONVERT advancement trigger for server players. Other items, or a missing or
 * foreign block entity, fall through to the default interaction. Placement turns the stump's front
 * toward the player.
 */
package com.dalletia.mycomancy.block;

import com.dalletia.mycomancy.advancement.ModAdvancements;
import com.dalletia.mycomancy.item.ModItems;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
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
 * A cored oak stump. A spore print applied to it starts the conversion that its
 * {@link OakStumpBlockEntity} counts down into a fungal stump facing the same way.
 */
public class OakStumpBlock extends BaseEntityBlock {

    /**
     * simpleCodec builds the block from its properties alone; codec() returns this instance.
     */
    public static final MapCodec<OakStumpBlock> CODEC = simpleCodec(OakStumpBlock::new);
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public OakStumpBlock(BlockBehaviour.Properties properties) {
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
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // getHorizontalDirection is the way the player faces, so a player looking north places a
        // stump with FACING south, toward them.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new OakStumpBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Returns no ticker on the client, so the conversion countdown advances only on the
        // server. createTickerHelper yields a ticker only when the requested type is the OAK_STUMP
        // type.
        return level.isClientSide ? null
                : createTickerHelper(type, ModBlockEntities.OAK_STUMP.get(), OakStumpBlockEntity::tick);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // Any item other than a spore print is left to the default block interaction.
        if (!stack.is(ModItems.SPORE_PRINT.get())) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        // Without an OakStumpBlockEntity at this position there is nothing to convert, so the
        // print is not used.
        if (!(level.getBlockEntity(pos) instanceof OakStumpBlockEntity stump)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // A stump already converting keeps its countdown and the print.
        if (stump.isConverting()) return ItemInteractionResult.CONSUME;
        // Only the server changes state; the client still gets a success result so the hand
        // swings. sidedSuccess gives SUCCESS on the client and CONSUME on the server.
        if (!level.isClientSide) {
            stump.startConversion();
            // Creative players keep their print.
            if (!player.isCreative()) stack.shrink(1);
            if (player instanceof ServerPlayer sp) ModAdvancements.OAK_STUMP_CONVERT.get().trigger(sp);
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }
}
