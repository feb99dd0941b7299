// Stand-in for Minecraft's net.minecraft.core.UUIDUtil: holds only the members Mycomancy calls.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import java.util.UUID;

public final class UUIDUtil {
    /** Encoded as the four ints of the UUID, most significant first, as the game stores it. */
    public static final Codec<UUID> CODEC = Codec.INT.listOf().xmap(
            l -> new UUID((long) l.get(0) << 32 | l.get(1) & 0xFFFFFFFFL, (long) l.get(2) << 32 | l.get(3) & 0xFFFFFFFFL),
            u -> java.util.List.of((int) (u.getMostSignificantBits() >> 32), (int) u.getMostSignificantBits(),
                    (int) (u.getLeastSignificantBits() >> 32), (int) u.getLeastSignificantBits()));

    private UUIDUtil() {}
}
