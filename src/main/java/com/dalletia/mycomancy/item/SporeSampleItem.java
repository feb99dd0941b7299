/*
 * Shows a sample's biome as a translated name, then the climate lines from ClimateTooltip; a stack
 * without sample data gets no extra lines.
 */
package com.dalletia.mycomancy.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class SporeSampleItem extends Item {

    public SporeSampleItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
        SporeSampleData data = stack.get(ModDataComponents.SPORE_SAMPLE_DATA.get());
        if (data == null) return;

        // The key is built from the biome id, so minecraft:plains becomes
        // "biome.minecraft.plains", shown italic in a fixed RGB color.
        lines.add(Component.translatable("biome." + data.biome().getNamespace() + "." + data.biome().getPath())
                .withStyle(style -> style.withColor(0xAA7744).withItalic(true)));

        ClimateTooltip.append(lines, data.temperature(), data.downfall(), data.yLevel());
    }
}
