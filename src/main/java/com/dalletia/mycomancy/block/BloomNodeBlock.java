/*
 * Places the strand-writing bench and, on the server, opens its menu with the draft network, the
 * socketed weave's name and the player's known lessons written into the open buffer. The block
 * entity serves as both the menu provider and the inventory. When the bench is replaced by a
 * different block, its inventory is dropped before the block entity goes. The item tooltip adds
 * two grey lines.
 */
package com.dalletia.mycomancy.block;

import com.dalletia.mycomancy.bloom.BloomLessons;
import com.dalletia.mycomancy.bloom.BloomNetworkData;
import com.dalletia.mycomancy.item.ModItems;
import com.dalletia.mycomancy.item.WeaveItem;
import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * The bench where strands are written. Using it opens {@link com.dalletia.mycomancy.menu.BloomNodeMenu}
 * over its {@link BloomNodeBlockEntity}, with the node's draft network, the socketed weave's
 * name and the lessons the player knows in the open data.
 */
public class BloomNodeBlock extends BaseEntityBlock {

    /**
     * Built by simpleCodec from the constructor that takes only properties; codec() returns it so
     * the block type can be serialized.
     */
    public static final MapCodec<BloomNodeBlock> CODEC = simpleCodec(BloomNodeBlock::new);

    public BloomNodeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BloomNodeBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client answers SUCCESS at once and opens nothing; only the server branch below opens
        // the menu and sends its data to the client.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        // A player that is not a ServerPlayer, or a position whose block entity is not a
        // BloomNodeBlockEntity, gives PASS and nothing opens.
        if (!(player instanceof ServerPlayer sp) || !(level.getBlockEntity(pos) instanceof BloomNodeBlockEntity node)) {
            return InteractionResult.PASS;
        }
        // The order here is the order BloomNodeMenu's client constructor reads: position, network,
        // weave name, lessons.
        sp.openMenu(node, buf -> {
            buf.writeBlockPos(pos);
            BloomNetworkData.STREAM_CODEC.encode(buf, node.getNetwork());
            // A string is written here whatever the slot holds, so the buffer keeps the same
            // number of fields for the reader; WeaveItem.nameOf decides what text an empty slot
            // gives.
            buf.writeUtf(WeaveItem.nameOf(node.getItem(BloomNodeBlockEntity.WEAVE_SLOT)));
            BloomLessons.write(buf, BloomLessons.knownTo(sp));
        });
        // CONSUME ends handling of the click once the menu has been opened.
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // The socketed weave drops with the node.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof BloomNodeBlockEntity node) {
            // This runs only when the block becomes a different block, so a change of state on the
            // node keeps the weave in place; dropContents spills every slot of the node at pos.
            Containers.dropContents(level, pos, node);
        }
        // super runs last, so the block entity is still there when its contents are dropped above.
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> lines, TooltipFlag flag) {
        lines.add(Component.translatable("tooltip.mycomancy.bloom_node.creative").withStyle(ChatFormatting.GRAY));
        // The weave is named through its item description, so this line follows the item's
        // translated name.
        lines.add(Component.translatable("tooltip.mycomancy.bloom_node.writes", ModItems.WEAVE.get().getDescription())
                .withStyle(ChatFormatting.GRAY));
    }
}
