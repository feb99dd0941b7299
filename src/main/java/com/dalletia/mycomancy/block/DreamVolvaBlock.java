/*
 * Places a two-high volva as a lower block and an upper block that share FACING and keep OCCUPIED
 * in step, with the lower half's position as the key every caller uses. Placing checks that there
 * is room above and then writes the upper half. Using either half finds the lower position and
 * refuses if the volva is flagged occupied or Inhabiting reports a dreamer there; otherwise it
 * sends the player an OpenVolvaPayload for that position. Removing either half tears the dreamer
 * out on the server and removes the other half.
 */
package com.dalletia.mycomancy.block;

import com.dalletia.mycomancy.entity.Inhabiting;
import com.dalletia.mycomancy.network.OpenVolvaPayload;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * A two-block sack the player lies in to dream through a thrall. Using it lists the thralls it
 * can reach; while someone dreams in it, it is OCCUPIED and glows, and breaking either half tears
 * the dreamer out.
 */
public class DreamVolvaBlock extends Block {

    /**
     * Set at placement to the side that faces the player, and copied unchanged into the upper
     * half.
     */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * LOWER is the default, so the placed block becomes the lower half and setPlacedBy writes the
     * upper one.
     */
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;
    /**
     * setOccupied keeps this equal in both halves; toggling it keeps the block in place, which
     * onRemove relies on.
     */
    public static final BooleanProperty OCCUPIED = BooleanProperty.create("occupied");

    /** Only the lower half's floor is solid; the dreamer lies on it, one sixteenth above the base. */
    private static final VoxelShape FLOOR = Block.box(0, 0, 0, 16, 1, 16);

    public DreamVolvaBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(HALF, DoubleBlockHalf.LOWER)
                .setValue(OCCUPIED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, HALF, OCCUPIED);
    }

    /** Opens or closes the volva whose lower half is at {@code lower}; both halves follow. */
    public static void setOccupied(Level level, BlockPos lower, boolean occupied) {
        // Both cells are checked, and a cell that is no longer a volva is skipped. A cell is
        // written only when its value differs, so repeated calls cause no further block updates.
        for (BlockPos at : List.of(lower, lower.above())) {
            BlockState state = level.getBlockState(at);
            if (state.getBlock() instanceof DreamVolvaBlock && state.getValue(OCCUPIED) != occupied) {
                level.setBlock(at, state.setValue(OCCUPIED, occupied), Block.UPDATE_ALL);
            }
        }
    }

    private static BlockPos lowerOf(BlockPos pos, BlockState state) {
        // Example: an upper half at y 65 gives y 64, and a lower half gives its own position.
        return state.getValue(HALF) == DoubleBlockHalf.LOWER ? pos : pos.below();
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The upper half has no collision at all, so only the thin floor of the lower cell stops
        // movement.
        return state.getValue(HALF) == DoubleBlockHalf.LOWER ? FLOOR : Shapes.empty();
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The upper half needs room above, and the opening faces the player.
        BlockPos pos = context.getClickedPos();
        // Example: with a max build height of 320, a click at y 319 is refused because the upper
        // half would land at y 320, outside the world.
        if (pos.getY() >= context.getLevel().getMaxBuildHeight() - 1
                || !context.getLevel().getBlockState(pos.above()).canBeReplaced(context)) {
            return null;
        }
        // HALF stays LOWER and OCCUPIED stays false, as in the default state.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // The upper half copies the placed state, so FACING and OCCUPIED match and only HALF
        // changes.
        level.setBlock(pos.above(), state.setValue(HALF, DoubleBlockHalf.UPPER), Block.UPDATE_ALL);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.PASS;
        BlockPos lower = lowerOf(pos, state);
        // Either sign is enough to refuse: the block's own flag, or a dreamer that Inhabiting
        // finds at the lower position.
        if (state.getValue(OCCUPIED) || Inhabiting.dreamsIn(level, lower)) {
            // The true argument shows the message above the hotbar instead of in chat, and the
            // click is still consumed.
            sp.displayClientMessage(Component.translatable("message.mycomancy.volva.occupied")
                    .withStyle(ChatFormatting.DARK_RED), true);
            return InteractionResult.CONSUME;
        }
        // The payload is built for this player and the lower position, whichever half was clicked.
        PacketDistributor.sendToPlayer(sp, OpenVolvaPayload.of(sp, lower));
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Toggling OCCUPIED keeps the block, so only a real removal wakes the dreamer and takes
        // the other half with it.
        if (!state.is(newState.getBlock())) {
            BlockPos lower = lowerOf(pos, state);
            // Tearing out needs a server level, so this step is skipped on the client.
            if (level instanceof ServerLevel sl) Inhabiting.tearOut(sl, lower);
            BlockPos other = state.getValue(HALF) == DoubleBlockHalf.LOWER ? pos.above() : pos.below();
            // The other half is removed only while it is still this block. Its own onRemove then
            // finds this half already replaced, so the chain stops there.
            if (level.getBlockState(other).is(this)) level.removeBlock(other, false);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> lines, TooltipFlag flag) {
        lines.add(Component.translatable("tooltip.mycomancy.dream_volva").withStyle(ChatFormatting.GRAY));
    }
}
