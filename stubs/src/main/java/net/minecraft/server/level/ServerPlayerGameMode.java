// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayerGameMode: holds only the members Mycomancy calls.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/** The server's paths for a player using items and breaking blocks. */
public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    protected ServerLevel level;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; this.level = player.serverLevel(); }

    public GameType getGameModeForPlayer() { return gameModeForPlayer; }
    public boolean changeGameModeForPlayer(GameType type) {
        if (type == gameModeForPlayer) return false;
        gameModeForPlayer = type;
        player.getAbilities().instabuild = type == GameType.CREATIVE;
        // A spectator may fly here but is not set flying, and mayBuild is never changed; Minecraft
        // sets flying for spectators and updates mayBuild.
        player.getAbilities().mayfly = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        player.getAbilities().invulnerable = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        if (!player.getAbilities().mayfly) player.getAbilities().flying = false;
        return true;
    }
    public boolean isCreative() { return gameModeForPlayer.isCreative(); }
    public boolean isSurvival() { return gameModeForPlayer.isSurvival(); }
    public void setLevel(ServerLevel level) { this.level = level; }

    /** Right click with an item in the air. */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        // There is no item cooldown check here, while Minecraft returns PASS when the item is on
        // cooldown.
        if (gameModeForPlayer == GameType.SPECTATOR) return InteractionResult.PASS;
        PlayerInteractEvent.RightClickItem event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand));
        if (event.isCanceled()) return event.getCancellationResult();
        int count = stack.getCount();
        int damage = stack.getDamageValue();
        InteractionResultHolder<ItemStack> held = stack.use(level, player, hand);
        ItemStack result = held.getObject();
        if (result == stack && result.getCount() == count && result.getUseDuration(player) <= 0 && result.getDamageValue() == damage) return held.getResult();
        if (held.getResult() == InteractionResult.FAIL && result.getUseDuration(player) > 0 && !player.isUsingItem()) return held.getResult();
        if (stack != result) player.setItemInHand(hand, result);
        if (isCreative() && result != ItemStack.EMPTY) {
            result.setCount(count);
            if (result.isDamageableItem() && result.getDamageValue() != damage) result.setDamageValue(damage);
        }
        if (result.isEmpty()) player.setItemInHand(hand, ItemStack.EMPTY);
        return held.getResult();
    }

    /** Right click on a block face. */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        // A spectator always gets PASS here, whereas Minecraft opens the block's menu provider if
        // it has one.
        if (gameModeForPlayer == GameType.SPECTATOR) return InteractionResult.PASS;
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit));
        if (event.isCanceled()) return event.getCancellationResult();
        UseOnContext ctx = new UseOnContext(player, hand, hit);
        // The event's use-block and use-item results are ignored here, so only cancellation stops
        // the interaction.
        InteractionResult first = stack.onItemUseFirst(ctx);
        if (first != InteractionResult.PASS) return first;
        boolean hasItems = !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty();
        // The sneak check ignores doesSneakBypassUse, which NeoForge consults so that some held
        // items still let the block be used.
        boolean skipBlock = player.isSecondaryUseActive() && hasItems;
        if (!skipBlock) {
            ItemInteractionResult r = state.useItemOn(player.getItemInHand(hand), level, player, hand, hit);
            if (r.consumesAction()) return r.result();
            if (r == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult r2 = state.useWithoutItem(level, player, hit);
                if (r2.consumesAction()) return r2;
            }
        }
        if (stack.isEmpty()) return InteractionResult.PASS;
        if (isCreative()) {
            int count = stack.getCount();
            InteractionResult r = stack.useOn(ctx);
            stack.setCount(count);
            return r;
        }
        return stack.useOn(ctx);
    }

    /** Breaks a block as this player: BreakEvent, playerWillDestroy, removal, then drops through playerDestroy. */
    public boolean destroyBlock(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (CommonHooks.fireBlockBreak(level, gameModeForPlayer, player, pos, state).isCanceled()) return false;
        if (state.isAir()) return false;
        BlockEntity be = level.getBlockEntity(pos);
        Block block = state.getBlock();
        BlockState willDestroy = block.playerWillDestroy(level, pos, state, player);
        boolean removed = level.setBlock(pos, level.getFluidState(pos).createLegacyBlock(), 3);
        if (removed) block.destroy(level, pos, willDestroy);
        if (isCreative()) return true;
        ItemStack tool = player.getMainHandItem();
        ItemStack copy = tool.copy();
        boolean canHarvest = player.hasCorrectToolForDrops(willDestroy);
        tool.mineBlock(level, willDestroy, pos, player);
        if (removed && canHarvest) block.playerDestroy(level, player, pos, willDestroy, be, copy);
        return true;
    }
}
