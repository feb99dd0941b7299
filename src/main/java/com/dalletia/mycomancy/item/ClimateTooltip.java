/*
 * Builds coloured tooltip lines, each a translatable key whose one argument is the value as a
 * literal, with label and value coloured apart. append adds three climate lines in the earth
 * palette, and effect returns a single line in the effect palette.
 */
package com.dalletia.mycomancy.item;

import java.util.List;

import net.minecraft.network.chat.Component;

/** Climate lines for item tooltips. */
final class ClimateTooltip {
    private static final int LABEL = 0x886655;
    private static final int VALUE = 0xcc9966;
    private static final int EFFECT_LABEL = 0x866578;
    private static final int EFFECT_VALUE = 0xc393b0;

    private ClimateTooltip() {}

    /** Appends the three climate axes: temperature and humidity to two decimals, then depth. */
    static void append(List<Component> lines, float temperature, float downfall, int yLevel) {
        // String.format with no locale uses the default one, so the separator follows it; for
        // example 0.8 is shown as "0.80".
        lines.add(line("tooltip.mycomancy.climate.temperature", String.format("%.2f", temperature)));
        lines.add(line("tooltip.mycomancy.climate.humidity", String.format("%.2f", downfall)));
        lines.add(line("tooltip.mycomancy.climate.depth", String.valueOf(yLevel)));
    }

    /** An effect line, in the effect colours. */
    static Component effect(String key, String value) {
        return line(key, value, EFFECT_LABEL, EFFECT_VALUE);
    }

    private static Component line(String key, String value) {
        return line(key, value, LABEL, VALUE);
    }

    /**
     * The value colour sits on the inner literal, so the outer label colour tints only the
     * surrounding translated text.
     */
    private static Component line(String key, String value, int label, int colour) {
        return Component.translatable(key, Component.literal(value).withStyle(style -> style.withColor(colour)))
                .withStyle(style -> style.withColor(label));
    }
}
