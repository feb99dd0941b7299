package com.dalletia.mycomancy.block;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.entity.PossessionEvents;
import com.dalletia.mycomancy.item.WoodFungalArmorItem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Dense Hyphae — thick, woven hyphae that only some entities can pass.
 *
 * <p>Opens for any {@link Player} wearing at least one piece of {@link WoodFungalArmorItem},
 * for any entity that has a possessor ({@link PossessionEvents#possessorOf}) and for any
 * {@link Mob} that is a thrall ({@link ModAttachments#isThrall}). Everything else is blocked.
 */
public class DenseHyphaeBlock extends PassableWallBlock {
    /**
     * 300 ticks is 15 seconds at 20 ticks a second.
     */
    private static final int BREAK_TICKS = 300;

    public DenseHyphaeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected boolean opensFor(BlockState state, @Nullable Entity entity) {
        // Players are decided by armor alone, so a possessed player without fungal armor is
        // blocked.
        if (entity instanceof Player player) {
            return wearsFungalArmor(player);
        }
        // A null entity falls through to the instanceof test and is blocked.
        if (entity != null && PossessionEvents.possessorOf(entity) != null) return true;
        return entity instanceof Mob mob && ModAttachments.isThrall(mob);
    }

    /** Always takes {@link #BREAK_TICKS} ticks to break, whatever the player holds. */
    @Override
    public float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        float hardness = state.getDestroySpeed(level, pos);
        if (hardness < 0) return 0f; // unbreakable
        // A fixed 1/300 of progress each tick, whatever the tool, enchantments or effects.
        return 1f / BREAK_TICKS;
    }

    private static boolean wearsFungalArmor(Player player) {
        // Any single armor slot holding a fungal piece is enough.
        for (ItemStack stack : player.getArmorSlots()) {
            if (stack.getItem() instanceof WoodFungalArmorItem) return true;
        }
        return false;
    }
}
