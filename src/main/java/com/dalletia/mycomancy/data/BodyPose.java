/*
 * Captures an entity's position, head yaw and its flying and burrowed flags as an immutable value.
 * A named-field codec stores it in saved data, and a binary stream codec sends it over the
 * network. of(Entity) builds a pose from a live entity. NONE marks an absent pose with a y of
 * negative infinity, and isSet() tests for exactly that value.
 */
package com.dalletia.mycomancy.data;

import com.dalletia.mycomancy.entity.PossessedBodyEntity;
import com.dalletia.mycomancy.item.RootClawItem;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public record BodyPose(double x, double y, double z, float yaw, boolean flying, boolean burrowed) {

    /**
     * Only y is a sentinel value; isSet() reads nothing else, so the zeros in the other fields
     * carry no meaning.
     */
    public static final BodyPose NONE = new BodyPose(0, Double.NEGATIVE_INFINITY, 0, 0, false, false);

    public static final Codec<BodyPose> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    Codec.DOUBLE.fieldOf("x").forGetter(BodyPose::x),
                    Codec.DOUBLE.fieldOf("y").forGetter(BodyPose::y),
                    Codec.DOUBLE.fieldOf("z").forGetter(BodyPose::z),
                    Codec.FLOAT.fieldOf("yaw").forGetter(BodyPose::yaw),
                    Codec.BOOL.fieldOf("flying").forGetter(BodyPose::flying),
                    Codec.BOOL.fieldOf("burrowed").forGetter(BodyPose::burrowed)
            ).apply(instance, BodyPose::new));

    /**
     * Fields are written in the same order as the record components; reordering one pair would
     * shift every later field read on the other side.
     */
    public static final StreamCodec<ByteBuf, BodyPose> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.DOUBLE, BodyPose::x,
            ByteBufCodecs.DOUBLE, BodyPose::y,
            ByteBufCodecs.DOUBLE, BodyPose::z,
            ByteBufCodecs.FLOAT, BodyPose::yaw,
            ByteBufCodecs.BOOL, BodyPose::flying,
            ByteBufCodecs.BOOL, BodyPose::burrowed,
            BodyPose::new);

    public static BodyPose of(Entity entity) {
        // Players take flight from their abilities; any other entity counts as flying when it has
        // no gravity.
        boolean flying = entity instanceof Player player
                ? player.getAbilities().flying
                : entity.isNoGravity();
        // Possessed bodies hold their own burrowed state; every other entity is looked up by UUID
        // through RootClawItem.
        boolean burrowed = entity instanceof PossessedBodyEntity body
                ? body.isBurrowed()
                : RootClawItem.isBurrowed(entity.getUUID());
        // Yaw comes from the head rotation, not the body rotation.
        return new BodyPose(entity.getX(), entity.getY(), entity.getZ(),
                entity.getYHeadRot(), flying, burrowed);
    }

    public boolean isSet() {
        return y != Double.NEGATIVE_INFINITY;
    }
}
