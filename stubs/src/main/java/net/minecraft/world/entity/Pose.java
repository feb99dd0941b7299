// Stand-in for Minecraft's net.minecraft.world.entity.Pose: holds only the members Mycomancy calls.
package net.minecraft.world.entity;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public enum Pose {
    STANDING, FALL_FLYING, SLEEPING, SWIMMING, SPIN_ATTACK, CROUCHING, LONG_JUMPING, DYING, CROAKING, USING_TONGUE,
    SITTING, ROARING, SNIFFING, EMERGING, DIGGING, SLIDING, SHOOTING, INHALING;

    public static final Codec<Pose> CODEC = Codec.STRING.xmap(s -> Pose.valueOf(s.toUpperCase(java.util.Locale.ROOT)), p -> p.name().toLowerCase(java.util.Locale.ROOT));
    /**
     * An id outside the values throws here, while Minecraft maps it to STANDING.
     */
    public static final StreamCodec<ByteBuf, Pose> STREAM_CODEC = ByteBufCodecs.VAR_INT.map(i -> values()[i], Enum::ordinal);
}
