package com.dalletia.mycomancy.entity;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.block.FruitingBodyBlockEntity;
import com.dalletia.mycomancy.bloom.BloomMirror;
import com.dalletia.mycomancy.data.ThrallRegistry;
import com.dalletia.mycomancy.network.DreamThroughPayload;
import com.dalletia.mycomancy.particle.ModParticles;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Rebirth of thralls bound to a fruiting body (their volva). When a bound thrall dies, its saved
 * data is stored in the registry; later its owner can rebuild it at that volva, in the same
 * dimension, and then dream into it once it has emerged.
 */
@EventBusSubscriber(modid = "mycomancy")
public final class ThrallRebirth {

    /** A thrall just rebuilt, which its owner dreams into once {@code due} is reached. */
    private record Rising(BlockPos volva, Mob thrall, int due) {}

    /** Pending risings, keyed by the owning player's UUID. */
    private static final Map<UUID, Rising> RISING = new HashMap<>();

    /** NBT keys dropped from the stored corpse: identity, position, motion, health and other
     *  transient state, effects, passengers, the leash, and all equipment and inventories. */
    private static final List<String> LEFT_BEHIND = List.of(
            "UUID", "Pos", "Motion", "Health", "HurtTime", "HurtByTimestamp", "DeathTime",
            "FallDistance", "Fire", "Air", "active_effects", "Passengers", "leash",
            "ArmorItems", "HandItems", "body_armor_item",
            "Inventory", "Items", "SaddleItem", "ArmorItem", "DecorItem");

    private ThrallRebirth() {}

    /** What a rebirth costs: the thrall's last max health rounded up, free in creative. */
    public static int cost(ServerPlayer player, ThrallRegistry.ThrallInfo info) {
        // For example, a last max health of 20.5 costs 21.
        return player.isCreative() ? 0 : Mth.ceil(info.lastMaxHealth);
    }

    // ===-- binding -----------------------------------------------------------------------------

    /** Binds the thrall's rebirth to the given fruiting body and tells the player. */
    public static void bind(ServerPlayer player, Mob thrall, FruitingBodyBlockEntity body) {
        ServerLevel level = player.serverLevel();
        ThrallRegistry.get(player.getServer())
                .bindRebirth(thrall.getData(ModAttachments.THRALL_ID), GlobalPos.of(level.dimension(), body.getBlockPos()));
        level.playSound(null, body.getBlockPos(), SoundEvents.HONEY_BLOCK_PLACE, SoundSource.BLOCKS, 1.0F, 0.6F);
        player.displayClientMessage(Component.translatable("message.mycomancy.thrall.rebirth_bound",
                thrall.getName(), body.getCustomName()).withStyle(ChatFormatting.LIGHT_PURPLE), true);
    }

    // ===-- the instant of death ----------------------------------------------------------------

    /**
     * Stores a dying thrall bound to a volva in the registry, with the keys in
     * {@link #LEFT_BEHIND} removed from its saved data.
     *
     * @return whether it was stored; false for a thrall that is unknown or not bound.
     */
    public static boolean bury(Mob thrall, UUID thrallId, ThrallRegistry registry) {
        ThrallRegistry.ThrallInfo info = registry.getInfo(thrallId);
        if (info == null || info.rebirth == null) {
            return false;
        }

        CompoundTag corpse = new CompoundTag();
        // saveWithoutId leaves out "id", so it is added below for EntityType.create to read the
        // type back. Dropping "UUID" lets the rebuilt mob keep the fresh UUID it is created with.
        thrall.saveWithoutId(corpse);
        LEFT_BEHIND.forEach(corpse::remove);
        corpse.putString("id", EntityType.getKey(thrall.getType()).toString());
        // The max health is kept for cost().
        registry.bury(thrallId, corpse, thrall.getMaxHealth());
        return true;
    }

    // ===-- rebuilding --------------------------------------------------------------------------

    /**
     * Rebuilds a stored thrall at its volva.
     *
     * @return the thrall, placed in the world; or {@code null} if nothing is stored or bound, the
     *         volva is in another dimension, the volva is gone or not the owner's, the entity
     *         cannot be recreated, or there is no room. In the last case the thrall stays stored;
     *         a missing volva or entity makes the registry forget it.
     */
    @Nullable
    public static Mob rebuild(ServerPlayer owner, UUID thrallId, ThrallRegistry registry) {
        ThrallRegistry.ThrallInfo info = registry.getInfo(thrallId);
        if (info == null || info.corpse == null || info.rebirth == null) {
            return null;
        }
        ServerLevel level = owner.serverLevel();
        // Dimension keys are interned, so comparing references is enough.
        if (info.rebirth.dimension() != level.dimension()) {
            refuse(owner, Component.translatable("message.mycomancy.volva.elsewhere", info.displayName));
            return null;
        }
        // Covers both a broken volva and one that now belongs to someone else.
        if (!(level.getBlockEntity(info.rebirth.pos()) instanceof FruitingBodyBlockEntity body)
                || !owner.getUUID().equals(body.getOwnerUUID())) {
            // Nothing to walk into any more — the bond ends.
            registry.lose(thrallId);
            refuse(owner, Component.translatable("message.mycomancy.thrall.rebirth_gone", info.displayName));
            return null;
        }

        // A failed creation or a non-Mob entity ends in the same loss.
        if (EntityType.create(info.corpse, level).orElse(null) instanceof Mob mob) {
            return placeInAnimation(owner, thrallId, level, body, registry, mob);
        }
        // The stored entity could not be recreated as a mob.
        registry.lose(thrallId);
        refuse(owner, Component.translatable("message.mycomancy.thrall.lost", info.displayName));
        return null;
    }

    /** Places the rebuilt thrall just below an emergence spot next to the volva, at full health,
     *  and lets it climb out. Returns {@code null} if there is no room. */
    @Nullable
    private static Mob placeInAnimation(ServerPlayer owner, UUID thrallId, ServerLevel level, FruitingBodyBlockEntity body,
                                        ThrallRegistry registry, Mob mob) {
        // The needed height is rounded up to whole blocks. For example, a 1.95-block mob needs 2.
        Vec3 spot = BloomMirror.emergeSpot(level, body.getBlockPos(), false, level.getRandom(), Mth.ceil(mob.getBbHeight()));
        if (spot == null) {
            refuse(owner, Component.translatable("message.mycomancy.thrall.rebirth_cramped", body.getCustomName()));
            return null; // nothing consumed: the thrall is still stored
        }
        // Starting 1.5 blocks under the spot with noPhysics lets the mob rise through the ground
        // over its 20 emergence ticks.
        mob.moveTo(spot.x, spot.y - 1.5, spot.z, level.getRandom().nextFloat() * 360.0F, 0.0F);
        // "Health" was stripped from the corpse, so it is set here against the restored max
        // health.
        mob.setHealth(mob.getMaxHealth());

        mob.setData(ModAttachments.THRALL_BEHAVIOUR, 1);
        mob.setData(ModAttachments.EMERGENCE_TICKS, 20);
        mob.noPhysics = true;
        mob.setData(ModAttachments.REGROWN, true);

        // Revived only once placement is certain. Every earlier return leaves the registry as it
        // was.
        registry.revive(thrallId);

        level.addFreshEntity(mob);
        level.sendParticles(ModParticles.CORRUPTION.get(),
                spot.x, spot.y + 0.2, spot.z,
                30, mob.getBbWidth() / 2.0F, 0.1, mob.getBbWidth() / 2.0F, 0.05);
        level.playSound(null, BlockPos.containing(spot),
                SoundEvents.SLIME_SQUISH, SoundSource.NEUTRAL, 1.0F, 0.5F);
        return mob;
    }

    /** Schedules the player to dream into the thrall once its emergence is over. */
    public static void dreamOnceRisen(ServerPlayer player, BlockPos volva, Mob thrall) {
        // Due one tick after the 20 emergence ticks. For example, at tick 1000 it is due at 1021.
        // Only one rising is kept per player, and a newer one replaces the last.
        RISING.put(player.getUUID(), new Rising(volva, thrall, player.getServer().getTickCount()
                + 20 + 1));
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (RISING.isEmpty()) {
            return;
        }
        int now = event.getServer().getTickCount();
        // A due entry is always dropped. If its player is offline, the dream is skipped, not
        // retried.
        RISING.entrySet().removeIf(entry -> {
            if (now < entry.getValue().due()) {
                return false;
            }
            ServerPlayer player = event.getServer().getPlayerList().getPlayer(entry.getKey());
            if (player != null) {
                dream(player, entry.getValue());
            }
            return true;
        });
    }

    private static void dream(ServerPlayer player, Rising rising) {
        Mob thrall = rising.thrall();
        // Rechecked because the thrall may have died, changed dimension or changed owner while it
        // rose.
        boolean stillYours = thrall.isAlive()
                && thrall.level() == player.level()
                && player.getUUID().equals(ModAttachments.thrallOwner(thrall))
                && DreamThroughPayload.mayDreamFrom(player, rising.volva());
        if (!stillYours || !Inhabiting.enter(player, rising.volva(), thrall)) {
            refuse(player, Component.translatable("message.mycomancy.volva.refused", thrall.getName()));
        }
    }

    // ===-- say --------------------------------------------------------------------------------

    private static void refuse(ServerPlayer player, Component reason) {
        // Copied so the style is not applied to the caller's component.
        player.displayClientMessage(reason.copy().withStyle(ChatFormatting.DARK_RED), true);
    }
}
