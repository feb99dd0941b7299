// Stand-in for Minecraft's net.minecraft.world.item.crafting.CookingBookCategory: holds only the members Mycomancy calls.
package net.minecraft.world.item.crafting;

import java.util.Locale;

import com.mojang.serialization.Codec;

public enum CookingBookCategory {
    FOOD, BLOCKS, MISC;

    public static final Codec<CookingBookCategory> CODEC = Codec.STRING.xmap(
            s -> valueOf(s.toUpperCase(Locale.ROOT)), c -> c.name().toLowerCase(Locale.ROOT));
}
