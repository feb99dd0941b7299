// Stand-in for Minecraft's net.minecraft.advancements.AdvancementType: holds only the members Mycomancy calls.
package net.minecraft.advancements;

import java.util.Locale;

import com.mojang.serialization.Codec;

public enum AdvancementType {
    TASK, CHALLENGE, GOAL;

    public static final Codec<AdvancementType> CODEC = Codec.STRING.xmap(
            s -> valueOf(s.toUpperCase(Locale.ROOT)), t -> t.name().toLowerCase(Locale.ROOT));
}
