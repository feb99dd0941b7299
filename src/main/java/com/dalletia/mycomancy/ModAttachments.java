/*
 * Registers the mod's data attachment types in one deferred register, and adds small read helpers
 * for some of them. Each holder sets a default factory. It may also add a Codec to save the value
 * with the holder, copyOnDeath to carry it to the respawned player, and a stream codec to sync it
 * to the client. Holders with none of these live only in memory and reset to their default on
 * reload. The helpers call hasData before getData so that a plain read does not store the default
 * on the entity, and they return a neutral value instead.
 */
package com.dalletia.mycomancy;

import com.dalletia.mycomancy.block.underground.GrowthCorridor;
import com.dalletia.mycomancy.bloom.MirrorTie;
import com.dalletia.mycomancy.data.BodyPose;
import com.dalletia.mycomancy.data.CurioStash;
import com.dalletia.mycomancy.data.ItemStash;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.jetbrains.annotations.Nullable;

public class ModAttachments {
    /**
     * Every holder below registers into this one register under the "mycomancy" namespace. Their
     * builder suppliers run when the registry is filled, not when this class loads.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES = DeferredRegister.create(
        NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "mycomancy"
    );

    public static final int CHEST_BIT = 8;

    /**
     * Integer counter, 0 by default. It is saved, and copyOnDeath carries it into the respawned
     * player, so the count survives death.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Integer>> GROWTH_TICKS = ATTACHMENT_TYPES.register(
        "growth_ticks", () -> AttachmentType.builder(() -> 0)
            .serialize(Codec.INT)
            .copyOnDeath()
            .build()
    );

    /**
     * Same setup as GROWTH_TICKS: a saved integer that starts at 0 and is kept through death.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Integer>> GROWN_PIECES = ATTACHMENT_TYPES.register(
        "grown_pieces", () -> AttachmentType.builder(() -> 0)
            .serialize(Codec.INT)
            .copyOnDeath()
            .build()
    );

    /**
     * Saved list of stacks. The factory builds a fresh ArrayList each time, so no two holders
     * share one list. Without copyOnDeath, a respawned player starts from an empty list.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<List<ItemStack>>> DEATH_ARMOR =
        ATTACHMENT_TYPES.register("death_armor", () -> AttachmentType.<List<ItemStack>>builder(() -> new ArrayList<ItemStack>())
            .serialize(ItemStack.CODEC.listOf())
            .build());

    // Packed positions (BlockPos.asLong) of mushroom blocks the player placed.
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<List<Long>>> PLACED_MUSHROOMS =
        ATTACHMENT_TYPES.register("placed_mushrooms", () -> AttachmentType.builder(() -> List.<Long>of())
            .serialize(Codec.LONG.listOf())
            .build());

    /**
     * Saved, kept through death, and synced with an INT stream codec, so the client sees changes.
     * ModEvents raises it by one every ten player ticks.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Integer>> ICHOR =
        ATTACHMENT_TYPES.register("ichor", () -> AttachmentType.builder(() -> 0)
            .serialize(Codec.INT)
            .copyOnDeath()
            .sync(ByteBufCodecs.INT)
            .build());

    // Whole-body burrow flag; synced to the client.
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Boolean>> BURROWED =
        ATTACHMENT_TYPES.register("burrowed", () -> AttachmentType.builder(() -> false)
            .serialize(Codec.BOOL)
            .sync(ByteBufCodecs.BOOL)
            .build());

    // Id of the entity the player is possessing, -1 when none; synced to the client.
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Integer>> POSSESSING =
        ATTACHMENT_TYPES.register("possessing", () -> AttachmentType.builder(() -> -1)
            .sync(ByteBufCodecs.INT)
            .build());

    // Not saved, not synced.
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Integer>> TUNNEL_RIDE =
        ATTACHMENT_TYPES.register("tunnel_ride",
            () -> AttachmentType.builder(() -> 0).build());

    // Not saved, not synced.
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Integer>> TUNNEL_DRIFT =
        ATTACHMENT_TYPES.register("tunnel_drift",
            () -> AttachmentType.builder(() -> 0).build());

    /**
     * Long with no codec and no sync: it exists only in memory on the side that sets it, and reads
     * 0L after a reload.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Long>> SNARE_FALL_AXIS =
        ATTACHMENT_TYPES.register("snare_fall_axis",
            () -> AttachmentType.builder(() -> 0L).build());

    /**
     * Returns 0 for an entity that never received SNARE_FALL, without attaching it. A fresh entity
     * and one whose value was set to 0 read the same.
     */
    public static int snareFall(LivingEntity caught) {
        // SNARE_FALL is declared further down. A method may read it because the body runs only
        // after static initialisation has finished.
        return caught.hasData(SNARE_FALL) ? caught.getData(SNARE_FALL) : 0;
    }

    // Not saved, not synced.
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Integer>> SNARE_FALL =
        ATTACHMENT_TYPES.register("snare_fall",
            () -> AttachmentType.builder(() -> 0).build());

    /**
     * Default BodyPose.NONE. It is saved and synced through BodyPose's own codec pair, so the
     * value's format is defined in BodyPose.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<BodyPose>> VACATED_BODY =
        ATTACHMENT_TYPES.register("vacated_body",
            () -> AttachmentType.builder(() -> BodyPose.NONE)
                .serialize(BodyPose.CODEC)
                .sync(BodyPose.STREAM_CODEC)
                .build());

    // Synced to the client; not saved.
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Boolean>> INHABITING =
        ATTACHMENT_TYPES.register("inhabiting", () -> AttachmentType.builder(() -> false)
            .sync(ByteBufCodecs.BOOL)
            .build());

    /**
     * True only when INHABITING is present and set. It is never saved, so after a reload every
     * entity reads false here.
     */
    public static boolean inhabiting(Entity entity) {
        return entity.hasData(INHABITING) && entity.getData(INHABITING);
    }

    /**
     * The default stash and the codec are both built with 37, so a change to the slot count
     * belongs in both places.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<ItemStash>> STOWED_INVENTORY =
        ATTACHMENT_TYPES.register("stowed_inventory", () -> AttachmentType.builder(
                () -> new ItemStash(37))
            .serialize(ItemStash.codec(37))
            .build());

    /**
     * The default is the shared CurioStash.EMPTY constant instead of a new object per holder. It
     * is saved but not kept through death.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<CurioStash>> STOWED_CURIOS =
        ATTACHMENT_TYPES.register("stowed_curios", () -> AttachmentType.builder(
                () -> CurioStash.EMPTY)
            .serialize(CurioStash.CODEC)
            .build());

    /**
     * An 18-slot stash, sized the same way in the factory and the codec. It is saved and not
     * synced.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<ItemStash>> THRALL_PACK =
        ATTACHMENT_TYPES.register("thrall_pack", () -> AttachmentType.builder(
                () -> new ItemStash(18))
            .serialize(ItemStash.codec(18))
            .build());

    /**
     * Saved and synced, but without copyOnDeath, so a respawned player starts from false.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Boolean>> INOCULATED =
        ATTACHMENT_TYPES.register("inoculated", () -> AttachmentType.builder(() -> false)
            .serialize(Codec.BOOL)
            .sync(ByteBufCodecs.BOOL)
            .build());

    // Not synced.
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Boolean>> BEING_IMPALED =
        ATTACHMENT_TYPES.register("being_impaled",
            () -> AttachmentType.builder(() -> false)
                .serialize(Codec.BOOL)
                .build());

    // Not synced.
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Boolean>> BEING_DISSOLVED =
        ATTACHMENT_TYPES.register("being_dissolved", () -> AttachmentType.builder(() -> false)
            .serialize(Codec.BOOL)
            .build());

    /**
     * Saved with UUIDUtil.CODEC, while THRALL_OWNER goes through the string-based OWNER_CODEC. The
     * two UUID attachments are encoded differently.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<UUID>> THRALL_ID =
            ATTACHMENT_TYPES.register("thrall_id", () -> AttachmentType.builder(
                () -> new UUID(0, 0))
                .serialize(UUIDUtil.CODEC)
                .build());

    // Sentinel owner meaning "not owned".
    public static final UUID NO_OWNER = new UUID(0, 0);

    // The thrall's owner, or null when the mob has no owner.
    @Nullable
    public static UUID thrallOwner(LivingEntity mob) {
        // An absent attachment counts as unowned, and no default is stored on the mob.
        if (!mob.hasData(THRALL_OWNER)) return null;
        UUID owner = mob.getData(THRALL_OWNER);
        // A stored NO_OWNER maps to null. So does any owner string that failed to parse, because
        // parseOwner turns it into NO_OWNER.
        return owner.equals(NO_OWNER) ? null : owner;
    }

    /**
     * Thrall status comes only from the owner. A mob with THRALL_ID or other thrall data but no
     * real owner is not a thrall here.
     */
    public static boolean isThrall(LivingEntity mob) {
        return thrallOwner(mob) != null;
    }

    // Owner stored as a UUID string; anything unparseable reads back as NO_OWNER.
    private static final Codec<UUID> OWNER_CODEC = Codec.STRING.xmap(
        ModAttachments::parseOwner, UUID::toString);

    /**
     * Decoder half of OWNER_CODEC. A valid UUID string round-trips through UUID::toString.
     */
    private static UUID parseOwner(String s) {
        try {
            return UUID.fromString(s);
        } catch (IllegalArgumentException e) {
            // For example, a saved "abc" decodes to NO_OWNER, and thrallOwner then returns null. A
            // malformed entry therefore loads as unowned instead of failing.
            return NO_OWNER;
        }
    }

    /**
     * The default NO_OWNER means a freshly created attachment already reads as unowned through
     * thrallOwner.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<UUID>> THRALL_OWNER =
            ATTACHMENT_TYPES.register("thrall_owner", () -> AttachmentType.builder(
                () -> NO_OWNER)
                .serialize(OWNER_CODEC)
                .build());

    // Current thrall behaviour; synced to the client.
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Integer>> THRALL_BEHAVIOUR =
            ATTACHMENT_TYPES.register("thrall_behaviour", () -> AttachmentType.builder(
                () -> 0)
                .serialize(Codec.INT)
                .sync(ByteBufCodecs.INT)
                .build());

    // Packed BlockPos, or Long.MIN_VALUE when unset.
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Long>> THRALL_PATROL_ANCHOR =
            ATTACHMENT_TYPES.register("thrall_patrol_anchor", () -> AttachmentType.builder(
                () -> Long.MIN_VALUE)
                .serialize(Codec.LONG)
                .build());

    // Packed BlockPos, or Long.MIN_VALUE when unset.
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Long>> THRALL_CORE =
            ATTACHMENT_TYPES.register("thrall_core", () -> AttachmentType.builder(
                () -> Long.MIN_VALUE)
                .serialize(Codec.LONG)
                .build());

    /**
     * Saved integer, 0 by default. It is neither synced nor kept through death.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Integer>> EMERGENCE_TICKS =
            ATTACHMENT_TYPES.register("emergence_ticks", () -> AttachmentType.builder(
                () -> 0)
                .serialize(Codec.INT)
                .build());

    // Long.MIN_VALUE when unset. Not synced.
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Long>> THRALL_SINCE =
            ATTACHMENT_TYPES.register("thrall_since", () -> AttachmentType.builder(
                () -> Long.MIN_VALUE)
                .serialize(Codec.LONG)
                .build());

    // Not synced.
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<GrowthCorridor>> THRALL_CORRIDOR =
            ATTACHMENT_TYPES.register("thrall_corridor",
                () -> AttachmentType.builder(
                    () -> new GrowthCorridor(BlockPos.ZERO, Direction.Axis.Z))
                    .serialize(GrowthCorridor.CODEC)
                    .build());

    /**
     * Returns null for a mob that never set a corridor. The builder's default GrowthCorridor at
     * BlockPos.ZERO is therefore never handed out by this helper.
     */
    @Nullable
    public static GrowthCorridor thrallCorridor(LivingEntity mob) {
        return mob.hasData(THRALL_CORRIDOR) ? mob.getData(THRALL_CORRIDOR) : null;
    }

    // Saved, not synced; NONE when untied.
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<MirrorTie>> MIRROR_TIE =
            ATTACHMENT_TYPES.register("mirror_tie",
                () -> AttachmentType.builder(() -> MirrorTie.NONE)
                    .serialize(MirrorTie.CODEC)
                    .build());

    // Marks the mirror twin; saved and synced to the client.
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Boolean>> MIRRORED =
            ATTACHMENT_TYPES.register("mirrored", () -> AttachmentType.builder(() -> false)
                .serialize(Codec.BOOL)
                .sync(ByteBufCodecs.BOOL)
                .build());

    /**
     * Saved flag with no sync, so only the server side sees it.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Boolean>> REGROWN =
            ATTACHMENT_TYPES.register("regrown", () -> AttachmentType.builder(() -> false)
                .serialize(Codec.BOOL)
                .build());

    /**
     * False when MIRRORED is absent. Since MIRRORED is synced, this gives the same answer on
     * client and server.
     */
    public static boolean isMirrored(LivingEntity entity) {
        return entity.hasData(MIRRORED) && entity.getData(MIRRORED);
    }

    // Entity id of the twin, -1 when none. Not saved, not synced.
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Integer>> MIRROR_DOUBLE =
            ATTACHMENT_TYPES.register("mirror_double", () -> AttachmentType.builder(() -> -1)
                .build());
}
