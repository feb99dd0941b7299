// Stand-in for Minecraft's net.minecraft.client.resources.language.I18n: holds only the members Mycomancy calls (reads the game's Language table).
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;

public final class I18n {
    private I18n() {
    }

    public static boolean exists(String key) {
        return Language.getInstance().has(key);
    }

    public static String get(String key, Object... args) {
        String format = Language.getInstance().getOrDefault(key);
        try {
            return String.format(format, args);
        } catch (Exception e) {
            return format;
        }
    }
}
