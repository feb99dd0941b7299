package com.dalletia.mycomancy.item;

import com.dalletia.mycomancy.ModTags;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;

import org.jetbrains.annotations.Nullable;

/**
 * Definitions of the mod's data-driven enchantments.
 *
 * Reservoir applies to anything in #mycomancy:weave_enchantable; {@link #RESERVOIR_ICHOR_PER_LEVEL}
 * gives the ichor gained per level.
 */
public final class ModEnchantments {
    /**
     * Only holds constants and static helpers, so it is never instantiated.
     */
    private ModEnchantments() {}

    /** Registry key of the Reservoir enchantment. */
    public static final ResourceKey<Enchantment> RESERVOIR =
            ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath("mycomancy", "reservoir"));

    // --- Reservoir tuning ---
    public static final int RESERVOIR_MAX_LEVEL = 4;
    /** Ichor an item gains per Reservoir level. */
    public static final int RESERVOIR_ICHOR_PER_LEVEL = 25;
    private static final int RESERVOIR_BASE_COST = 5;       // enchanting-table: min cost at level 1
    private static final int RESERVOIR_COST_PER_LEVEL = 11; // enchanting-table: extra cost per level
    private static final int RESERVOIR_WEIGHT = 5;          // enchantment weight
    private static final int RESERVOIR_ANVIL_COST = 2;      // anvil cost

    /** Fetch the registered Reservoir holder, or null if it isn't registered. */
    @Nullable
    public static Holder<Enchantment> reservoir(HolderLookup.Provider registries) {
        // Only a missing Reservoir entry gives null, because lookupOrThrow still throws if the
        // enchantment registry itself is absent. Callers must handle null.
        return registries.lookupOrThrow(Registries.ENCHANTMENT).get(RESERVOIR).orElse(null);
    }

    /**
     * Registers Reservoir, capped at {@link #RESERVOIR_MAX_LEVEL}.
     */
    public static void bootstrap(BootstrapContext<Enchantment> context) {
        // The getOrThrow below fails the bootstrap if the weave_enchantable tag cannot be looked
        // up.
        HolderGetter<Item> items = context.lookup(Registries.ITEM);
        context.register(RESERVOIR, Enchantment.enchantment(Enchantment.definition(
                items.getOrThrow(ModTags.WEAVE_ENCHANTABLE),
                RESERVOIR_WEIGHT,
                RESERVOIR_MAX_LEVEL,
                Enchantment.dynamicCost(RESERVOIR_BASE_COST, RESERVOIR_COST_PER_LEVEL),
                Enchantment.dynamicCost(RESERVOIR_BASE_COST + 50, RESERVOIR_COST_PER_LEVEL),
                RESERVOIR_ANVIL_COST,
                EquipmentSlotGroup.ANY))
                .build(RESERVOIR.location()));
    }
}
