package com.dalletia.mycomancy.ichor;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.data.ThrallRegistry;
import com.dalletia.mycomancy.entity.ThrallEvents;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * An instant dose of antifungal compound.
 *
 * <p>On a player, the next grown <b>piece</b> is stripped: its slot is cleared,
 * the player is hurt and gets weakness and confusion. On a mob, a thrall is
 * released.</p>
 */
public class AntifungalEffect extends MobEffect {

    // Piece bits and their matching slots, checked in this order.
    private static final int[] STRIP_BITS = {1, 2, 4, 8};
    /**
     * Matched by index with STRIP_BITS: 1 head, 2 legs, 4 feet, 8 chest. Both arrays must keep the
     * same length and order.
     */
    private static final EquipmentSlot[] STRIP_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.LEGS, EquipmentSlot.FEET, EquipmentSlot.CHEST};

    public AntifungalEffect() {
        super(MobEffectCategory.NEUTRAL, 0xFFAA30);
    }

    @Override
    public boolean isInstantenous() {
        return true;
    }

    @Override
    public void applyInstantenousEffect(@Nullable Entity source, @Nullable Entity indirectSource,
                                        LivingEntity entity, int amplifier, double health) {
        // The grown-piece attachment and the thrall registry are only changed on the server.
        if (entity.level().isClientSide()) return;

        if (entity instanceof Player player) {
            stripNextPiece(player);
        } else if (entity instanceof Mob mob) {
            freeThrall(mob);
        }
    }

    /** Strips the first grown piece: clears its slot, hurts and weakens the player. */
    private static void stripNextPiece(Player player) {
        // Only the first set bit in array order is stripped. For example, bits 10 (legs and chest)
        // clear 2 and leave 8. With no bits set, nothing happens and no damage is dealt.
        int bits = player.getData(ModAttachments.GROWN_PIECES);
        for (int i = 0; i < STRIP_BITS.length; i++) {
            if ((bits & STRIP_BITS[i]) == 0) continue;
            // The bit is cleared and the penalties apply even when that slot is already empty.
            player.setData(ModAttachments.GROWN_PIECES, bits & ~STRIP_BITS[i]);
            EquipmentSlot slot = STRIP_SLOTS[i];
            ItemStack armor = player.getItemBySlot(slot);
            if (!armor.isEmpty()) {
                player.setItemSlot(slot, ItemStack.EMPTY);
                if (slot == EquipmentSlot.CHEST) // only the chest piece is dropped as an item
                    dropItem(player, armor);
            }
            player.hurt(player.damageSources().magic(), 6.0F);
            // Weakness lasts 600 ticks (30 s) and confusion 100 ticks (5 s).
            player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 20 * 30, 0, false, true));
            player.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 20 * 5, 0, false, true));
            return;
        }
    }

    private static void dropItem(Player player, ItemStack stack) {
        ItemEntity drop = new ItemEntity(player.level(), player.getX(),
                player.getY() + 1, player.getZ(), stack);
        // 40 ticks is 2 seconds.
        drop.setPickUpDelay(40); // the caster does not pick it back up at once
        player.level().addFreshEntity(drop);
    }

    /** Releases a thrall and removes it from the thrall registry. */
    private static void freeThrall(Mob mob) {
        // Mobs that are not thralls are left untouched.
        if (!ModAttachments.isThrall(mob)) return;
        UUID thrallId = mob.getData(ModAttachments.THRALL_ID);
        ThrallEvents.releaseThrall(mob);
        if (mob.level() instanceof ServerLevel sl && !thrallId.equals(new UUID(0, 0)))
            ThrallRegistry.get(sl.getServer()).remove(thrallId);
    }
}
