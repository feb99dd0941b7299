package com.dalletia.mycomancy.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;

/**
 * A Gorged Cap as it's carried: a BlockItem for the placed block, plus an Ichor data component and
 * an ichor-amber bar.
 */
public class GorgedCapItem extends BlockItem {
    public GorgedCapItem(Block block, Properties properties) {
        super(block, properties);
    }

    /** The Ichor this stack was stored with. */
    public static int stored(ItemStack stack) {
        // A stack without the component reads 0.
        return stack.getOrDefault(ModDataComponents.STORED_ICHOR.get(), 0);
    }

    /** A fresh stack carrying {@code ichor}. */
    public static ItemStack holding(int ichor) {
        ItemStack stack = new ItemStack(ModItems.GORGED_CAP.get());
        // The value is stored as given, with no clamp.
        stack.set(ModDataComponents.STORED_ICHOR.get(), ichor);
        return stack;
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        // The bar shows even at 0 Ichor.
        return true;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        // The bar saturates at BAR_FULL. For example, 50 gives round(6.5) = 7, and 250 or more
        // gives 13.
        return Math.round(13F * Math.min(1F, stored(stack) / (float) BAR_FULL));
    }

    @Override
    public int getBarColor(ItemStack stack) {
        return ICHOR_AMBER;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
        lines.add(Component.translatable("tooltip.mycomancy.gorged_cap", stored(stack))
                .withStyle(style -> style.withColor(ICHOR_AMBER)));
        lines.add(Component.translatable("tooltip.mycomancy.gorged_cap.use").withStyle(ChatFormatting.GRAY));
    }

    /** The stored Ichor at which the bar is full. */
    private static final int BAR_FULL = 100;
    /**
     * This matches CasterItem.ICHOR_AMBER.
     */
    private static final int ICHOR_AMBER = 0xffaa30;
}
