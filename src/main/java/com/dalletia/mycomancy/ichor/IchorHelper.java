/*
 * Computes a player's ichor bounds and keeps the stored ichor within them. The maximum sums
 * bonuses from equipped items, from items in their sockets (including a reservoir enchantment) and
 * from active IchorModifierEffect instances, and is floored at zero. The minimum sums item and
 * effect floor bonuses and is clamped to the maximum. setIchor clamps every write to these bounds,
 * while getIchor reads the stored value as it is.
 */
package com.dalletia.mycomancy.ichor;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.item.ModDataComponents;
import com.dalletia.mycomancy.item.ModEnchantments;

import net.minecraft.core.Holder;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.enchantment.Enchantment;

import org.jetbrains.annotations.Nullable;

public class IchorHelper {

    /**
     * Both bounds start at 0, so with nothing equipped and no effects, max and min are both 0 and
     * setIchor forces ichor to 0.
     */
    public static final int BASE_MAX = 0;
    public static final int BASE_MIN = 0;

    public static int getMaxIchor(Player player) {
        int total = BASE_MAX;
        // The reservoir holder is looked up once per call and may be null, which socketed then
        // treats as no enchantment bonus.
        Holder<Enchantment> reservoir = ModEnchantments.reservoir(player.registryAccess());
        // Every equipment slot counts, hands included, so a held modifier item adds its bonus too.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = player.getItemBySlot(slot);
            if (stack.getItem() instanceof IIchorModifier u)
                total += u.getIchorMaxBonus(stack);
            total += socketed(stack, reservoir);
        }
        // Effect bonuses scale with level: an ichor surge at amplifier 1 adds 25 * 2 = 50.
        for (MobEffectInstance effect : player.getActiveEffects()) {
            if (effect.getEffect().value() instanceof IchorModifierEffect mod) {
                total += mod.getMaxBonus(effect.getAmplifier());
            }
        }
        // Negative effect bonuses can push the sum below zero, which is raised to 0.
        return Math.max(total, 0);
    }

    /** Max-ichor bonus from the items in an equipped piece's sockets. */
    private static int socketed(ItemStack armour, @Nullable Holder<Enchantment> reservoir) {
        ItemContainerContents configured = armour.get(ModDataComponents.SOCKETS.get());
        // Pieces without a sockets component add nothing.
        if (configured == null) return 0;
        int bonus = 0;
        for (ItemStack item : configured.nonEmptyItems()) {
            // Each socketed item can add both its own max bonus and 25 per reservoir level; a
            // level 2 reservoir adds 50.
            if (item.getItem() instanceof IIchorModifier u) bonus += u.getIchorMaxBonus(item);
            // Reservoir enchantment on a socketed item: +25 per level.
            if (reservoir != null) bonus += item.getEnchantmentLevel(reservoir) * 25;
        }
        return bonus;
    }

    public static int getMinIchor(Player player) {
        return minIchor(player, getMaxIchor(player));
    }

    /**
     * effMax is passed in so setIchor can compute the maximum once and reuse it for both bounds.
     */
    private static int minIchor(Player player, int effMax) {
        int total = BASE_MIN;
        // Only worn items count towards the floor; socketed items do not.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = player.getItemBySlot(slot);
            if (stack.getItem() instanceof IIchorModifier u)
                total += u.getIchorMinBonus(stack);
        }
        for (MobEffectInstance effect : player.getActiveEffects()) {
            if (effect.getEffect().value() instanceof IchorModifierEffect mod) {
                total += mod.getMinBonus(effect.getAmplifier());
            }
        }
        // Clamping to the maximum keeps min <= max, which the clamp in setIchor relies on: a floor
        // of 30 with a maximum of 20 becomes 20.
        return Mth.clamp(total, 0, Math.max(0, effMax));
    }

    /**
     * Returns the stored value without clamping, so it may lie outside the bounds if they have
     * shrunk since the last write.
     */
    public static int getIchor(Player player) {
        return player.getData(ModAttachments.ICHOR);
    }

    public static void setIchor(Player player, int value) {
        final int eff = getMaxIchor(player);
        // With min 10 and max 100, a value of 150 is stored as 100 and a value of -5 as 10.
        int clamped = Mth.clamp(value, minIchor(player, eff), eff);
        // The attachment is written only when the clamped value differs from the stored one.
        if (clamped != getIchor(player)) {
            player.setData(ModAttachments.ICHOR, clamped);
        }
    }
}
