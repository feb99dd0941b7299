/*
 * A spore print records which mushroom item it came from. source reads the item component first
 * and falls back to an older string-name component through a fixed table. inventoryTick rewrites
 * old prints on the server, and the tooltip shows the source's name in green.
 */
package com.dalletia.mycomancy.item;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class SporePrintItem extends Item {

    /**
     * Suppliers defer resolving the mod's registered items until lookup; a name missing from this
     * table yields no source.
     */
    private static final Map<String, Supplier<? extends Item>> LEGACY_NAMES = Map.of(
            "Red", () -> Items.RED_MUSHROOM,
            "Brown", () -> Items.BROWN_MUSHROOM,
            "Crimson", () -> Items.CRIMSON_FUNGUS,
            "Enoki", ModItems.ENOKI_MUSHROOM,
            "Portobello", ModItems.PORTOBELLO_MUSHROOM
    );

    public SporePrintItem(Properties properties) {
        super(properties);
    }

    @Nullable
    public static Item source(ItemStack print) {
        // When both components are present, the item component wins.
        Item source = print.get(ModDataComponents.SPORE_SOURCE.get());
        if (source != null) {
            return source;
        }

        String legacy = print.get(ModDataComponents.MUSHROOM_NAME.get());
        Supplier<? extends Item> named = legacy == null ? null : LEGACY_NAMES.get(legacy);
        return named == null ? null : named.get();
    }

    // Converts prints that still carry the old name component to the item-based one
    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Runs only on the server and only while the old name is present; removing it below makes
        // the migration happen once per stack, and an unknown name is dropped without leaving a
        // source.
        if (level.isClientSide || !stack.has(ModDataComponents.MUSHROOM_NAME.get())) {
            return;
        }
        Item source = source(stack);
        if (source != null) {
            stack.set(ModDataComponents.SPORE_SOURCE.get(), source);
        }
        stack.remove(ModDataComponents.MUSHROOM_NAME.get());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        Item source = source(stack);
        if (source != null) {
            // Styling a copy leaves the item's own description component unchanged.
            tooltipComponents.add(source.getDescription().copy().withStyle(ChatFormatting.GREEN));
        }
    }
}
