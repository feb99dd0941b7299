/*
 * Builds the tooltip for a mutated Strand stack from its MutatedStrandData component: a styled
 * blend label, the climate lines, then the sanctum depth, spawn cost and build speed that the
 * record derives from that data.
 */
package com.dalletia.mycomancy.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * A blend of two Strands; its tooltip shows the blended climate and the
 * resulting sanctum depth, spawn cost and build speed.
 */
public class MutatedStrandItem extends Item {

    public MutatedStrandItem(Properties props) {
        super(props);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> list, TooltipFlag flag) {
        MutatedStrandData data = stack.get(ModDataComponents.MUTATED_STRAND_DATA.get());
        // A stack without the component gets no extra lines.
        if (data == null) return;
        list.add(Component.translatable("tooltip.mycomancy.mutated_blend")
                .withStyle(s -> s.withColor(0x9B4FCC).withItalic(true)));
        ClimateTooltip.append(list, data.temperature(), data.downfall(), data.yLevel());
        list.add(ClimateTooltip.effect("tooltip.mycomancy.strand.depth", String.valueOf(data.sanctumDepth())));
        list.add(ClimateTooltip.effect("tooltip.mycomancy.strand.cost", percent(data.costScale())));
        list.add(ClimateTooltip.effect("tooltip.mycomancy.strand.speed", percent(data.buildSpeed())));
    }

    private static String percent(float scale) {
        // Shows the change from unscaled as a signed whole percent: a scale of 1.15 gives "+15%",
        // 0.5 gives "-50%", and 1.0 gives "+0%".
        return String.format("%+d%%", Math.round((scale - 1f) * 100f));
    }
}
