// Stand-in for Minecraft's com.mojang.blaze3d.platform.InputConstants: holds only the members Mycomancy calls.
package com.mojang.blaze3d.platform;

import net.minecraft.network.chat.Component;

public class InputConstants {
    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        public Key getOrCreate(int value) {
            return new Key(this, value);
        }
    }

    public record Key(Type type, int value) {
        public int getValue() {
            return value;
        }

        public Type getType() {
            return type;
        }

        public String getName() {
            return (type == Type.MOUSE ? "key.mouse." : "key.keyboard.") + value;
        }

        /** Printable keys show their character; others their translation key. */
        public Component getDisplayName() {
            if (type == Type.KEYSYM && value > 32 && value < 97) return Component.literal(String.valueOf((char) value));
            return Component.translatable(getName());
        }
    }
}
