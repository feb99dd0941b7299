package com.dalletia.mycomancy.bloom;

import com.dalletia.mycomancy.ichor.IchorHelper;
import com.dalletia.mycomancy.item.CasterItem;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Wer zahlt: der Spieler selbst ({@link #OWN}) oder ein Caster-Gegenstand,
 * dazu der Kostenanteil und der Nourish-Bonus des Stimulus.
 */
public record BloomPurse(@Nullable ItemStack caster, double share, int nourish) {

    /**
     * The player's own ichor pays the full cost, with no nourish bias.
     */
    public static final BloomPurse OWN = new BloomPurse(null, 1.0, 0);

    public static BloomPurse of(ItemStack caster, BloomBlockType stimulus) {
        return new BloomPurse(caster, stimulus.costShare(), stimulus.nourishBias());
    }

    public int held(ServerPlayer player) {
        return caster == null ? IchorHelper.getIchor(player)
                : CasterItem.ichor(caster);
    }

    public void set(ServerPlayer player, int value) {
        if (caster == null) {
            IchorHelper.setIchor(player, value);
        } else {
            CasterItem.setIchor(caster, value);
        }
    }

    /** Trifft die Fehlzündung den Besitzer — oder verpufft sie still neben ihm? */
    public boolean backfires() {
        // Only the own purse backfires. A caster purse fails quietly.
        return caster == null;
    }

    /** Der Preis, skaliert mit dem Kostenanteil. */
    public int price(int steps) {
        // Rounds up, so share 0.5 turns 5 steps into 3. Zero and negative values pass through
        // unchanged.
        return steps <= 0 ? steps : (int) Math.ceil(steps * share);
    }

    public BloomModifiers tune(BloomModifiers dials) {
        // Shifts the modifiers by this purse's nourish bias.
        return dials.nourished(nourish);
    }

    @Nullable
    public ItemStack caster() {
        return caster;
    }
}
