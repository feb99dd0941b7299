// Stand-in for Minecraft's net.minecraft.world.item.component.Unbreakable: holds only the members Mycomancy calls.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import io.netty.buffer.ByteBuf;

public record Unbreakable(boolean showInTooltip) {
    /**
     * Bare boolean; Minecraft uses an object with optional show_in_tooltip.
     */
    public static final Codec<Unbreakable> CODEC = Codec.BOOL.xmap(Unbreakable::new, Unbreakable::showInTooltip);
    public static final StreamCodec<ByteBuf, Unbreakable> STREAM_CODEC = ByteBufCodecs.BOOL.map(Unbreakable::new, Unbreakable::showInTooltip);
}
