package com.dalletia.mycomancy.bloom;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.advancement.ModAdvancements;
import com.dalletia.mycomancy.data.MyceliumShapes;
import com.dalletia.mycomancy.data.SporeBuildSavedData;
import com.dalletia.mycomancy.data.ThrallRegistry;
import com.dalletia.mycomancy.entity.PossessionEvents;
import com.dalletia.mycomancy.entity.ThrallBehaviour;
import com.dalletia.mycomancy.entity.ThrallEvents;
import com.dalletia.mycomancy.network.RecallThrallPayload;
import com.dalletia.mycomancy.particle.ModParticles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Carries out a bloom block's action on the targets it was cast at. */
public final class BloomActions {

    private BloomActions() {}

    /**
     * This is also the reference radius for particle scaling.
     */
    private static final double SPORE_CLOUD_RADIUS = 4.0;
    private static final int SPORE_CLOUD_PARTICLES = 60;   // particles at the base radius
    private static final int SPORE_CLOUD_POISON_TICKS = 100;
    /** Particle cap for a burst, however large its radius. */
    private static final int MAX_SPORE_PARTICLES = 200;

    /** Thralls answering a call before Nourish adds more. */
    private static final int CALL_THRALL_BASE_COUNT = 1;

    /** Radius of the ring the called thralls rise on. */
    private static final double CALL_RING_RADIUS = 1.6;
    /**
     * Called thralls start this far below the origin.
     */
    private static final double EMERGE_DEPTH = 1.5;
    private static final int EMERGE_TICKS = 20;   // one second up through the ground

    public static final int MYCELIUM_DECAY_TICKS = 400;
    /** Build job variant for spans and pillars. */
    private static final int MYCELIUM_SPAN_BLOCK = 0;
    /** …or the kind that makes a cage. */
    public static final int MYCELIUM_CAGE_BLOCK = 1;

    /** Closer than this, there is nowhere to walk to — something goes up instead. */
    private static final double PILLAR_RANGE = 2.0;
    /** Base pillar height, scaled by Nourish. */
    private static final int PILLAR_HEIGHT = 6;
    /** Cap on pillar height. */
    private static final int MAX_PILLAR = 16;
    /** Base bridge length, scaled by Nourish. */
    private static final int BRIDGE_STEPS = 8;
    /** …and Nourish's ceiling on it. */
    private static final int MAX_BRIDGE = 24;
    /** Two named places no further apart than this are one bridge between them. */
    private static final double PAIR_BRIDGE_REACH = 16.0;
    /** Most bridges a redirected cast grows. */
    private static final int MAX_REDIRECTED_BRIDGES = 4;

    /** Base glow duration for Sense, scaled by Duration. */
    private static final int SENSE_GLOW_TICKS = 200;

    /** Base pull strength, scaled by Nourish. */
    private static final double PULL_STRENGTH = 0.74;
    /** Extra strength when the caster's own body is reeled. */
    private static final double GRAPPLE_BOOST = 1.3;
    /** Horizontal distance under which a lower aim counts as underfoot. */
    private static final double PULL_UNDERFOOT = 2.0;
    /**
     * Used three ways: how far down footing is searched, how far below the body a slam aims, and,
     * times five, the longest reel a redirected pull allows.
     */
    private static final double PULL_SLAM_DEPTH = 8.0;
    /** Longest hold, scaled down by the Duration fraction. */
    private static final int PULL_HOLD_MAX = 40;

    private static final int SENSE_HEAD = 0xAA7744;
    /** Name values (entity name, biome name) — brighter than the labels beside them. */
    private static final int SENSE_NAME = 0x3E7B33;
    private static final int SENSE_LABEL = 0x886655;
    /**
     * Shared components are always copied before appending, since appending into the constant
     * itself would change it for every later message.
     */
    private static final Component SEPARATOR = Component.literal(" · ")
            .withStyle(s -> s.withColor(SENSE_LABEL));
    /** Between targets on one line — heavier than the in-line dot, so two kinds of separation never read the same. */
    private static final Component TARGET_SEPARATOR = Component.literal("   |   ")
            .withStyle(s -> s.withColor(SENSE_LABEL));

    /** Values shown beside their labels. */
    private static final int SENSE_VALUE = 0xCC9966;
    /** More names than this read no further and instead say how many there are. */
    private static final int SENSE_MAX_NAMES = 6;
    /** Stability reads as the heart bar itself would: green, then yellow, then red. */
    private static final int SENSE_STABLE = 0x88AA66;
    private static final int SENSE_STRAINED = 0xCCAA55;
    private static final int SENSE_FAILING = 0xAA5544;

    /** Colour of a refusal message. */
    private static final int REFUSAL = 0xD98F79;

    private static final Component UNKNOWN_OWNER = Component.translatable("sense.mycomancy.unknown_owner");

    /** A single action against the one target in the context. */
    public static void perform(BloomContext ctx, BloomBlockType action, BloomModifiers mods) {
        // Any other action does nothing here.
        switch (action) {
            case SPORE_CLOUD     -> sporeCloud(ctx, mods);
            case CALL_THRALL     -> callThrall(ctx.level(), ctx.caster(), ctx.target().pos(), ctx.target().entity(), mods);
            case EXTEND_MYCELIUM -> extendMycelium(ctx, mods);
            case HYPHAL_PULL     -> hyphalPull(ctx, mods);
            default -> { }
        }
    }

    /**
     * Runs an action over all selected targets. When {@code landings} is not null it
     * holds one landing per target, matched by index, and the action is redirected.
     * Only Mirror Rot returns a message; everything else returns null.
     */
    public static @Nullable Component performOver(ServerLevel level, ServerPlayer player,
            BloomBlockType glyph, List<BloomTarget> targets, @Nullable List<BloomTarget> landings,
            BloomModifiers mods, int range, boolean sight, BloomPurse purse) {
        // Mirror Rot is checked before landings, so it receives them itself rather than going
        // through redirected.
        if (glyph == BloomBlockType.MIRROR_ROT) {
            return BloomMirror.rot(player, targets, landings, mods);
        }
        // A glyph with landings but no case in redirected does nothing.
        if (landings != null) {
            redirected(level, player, glyph, targets, landings, mods);
            return null;
        }
        switch (glyph) {
            case SPORE_CLOUD   -> sporeCloudOver(level, player, targets, mods);
            case CALL_THRALL   -> {
                // This needs at least one target; one is picked at random as both origin and
                // quarry.
                BloomTarget summon = targets.get(level.getRandom().nextInt(targets.size()));
                callThrall(level, player, summon.pos(), summon.entity(), mods);
             }
            case EXTEND_MYCELIUM -> extendMyceliumOver(level, player, targets, mods, range);
            case HYPHAL_PULL   -> hyphalPullOver(level, player, targets, mods, range);
            case SENSE         -> sense(level, player, targets, mods);
            case MARK          -> BloomMarks.mark(level, player, targets, mods);
            case POSSESS       -> possess(player, targets, sight, purse);
            default -> { }
        }
        return null;
    }

    /** Two-hand casts: each target is paired with the landing at the same index. */
    private static void redirected(ServerLevel level, ServerPlayer player, BloomBlockType glyph,
            List<BloomTarget> targets, List<BloomTarget> landings, BloomModifiers mods) {
        switch (glyph) {
            case EXTEND_MYCELIUM -> extendMyceliumTo(level, targets, landings, mods);
            case HYPHAL_PULL     -> hyphalPullTo(level, player, targets, landings, mods);
            case CALL_THRALL     -> {
                // One index picks from both lists, so the quarry and the landing come from the
                // same pair.
                int pick = level.getRandom().nextInt(targets.size());
                callThrall(level, player, landings.get(pick).pos(), targets.get(pick).entity(), mods);
            }
            default -> { }
        }
    }

    // === Cloud ===
    private static void sporeCloud(BloomContext ctx, BloomModifiers mods) {
        // Radius is 4 times Nourish's scale; poison lasts 100 ticks times Duration's scale, and at
        // least 1.
        burst(ctx.level(), ctx.caster(), ctx.target().center(), SPORE_CLOUD_RADIUS * mods.scale(BloomBlockType.NOURISH), lasting(SPORE_CLOUD_POISON_TICKS, mods));
    }

    /** Several targets have no single centre: the cloud sits at their midpoint, sized to hold the widest one. */
    private static void sporeCloudOver(ServerLevel level, ServerPlayer caster, List<BloomTarget> targets, BloomModifiers mods) {
        Vec3 centre = Vec3.ZERO;
        for (BloomTarget target : targets) centre = centre.add(target.center());
        // Targets must not be empty, because the midpoint divides by their count.
        centre = centre.scale(1.0 / targets.size());

        double widest = 0;
        for (BloomTarget target : targets) widest = Math.max(widest, target.center().distanceTo(centre));

        // The cloud is never smaller than a single-target cloud, and it grows to reach the
        // farthest target.
        burst(level, caster, centre, Math.max(SPORE_CLOUD_RADIUS * mods.scale(BloomBlockType.NOURISH), widest), lasting(SPORE_CLOUD_POISON_TICKS, mods));
    }

    private static void burst(ServerLevel level, ServerPlayer caster, Vec3 at, double radius, int poisonTicks) {
        // At the base radius of 4 this gives 60 particles, and radius 8 gives 120. From a radius
        // of about 13.3 onward the cap of 200 holds.
        int particles = Math.min(MAX_SPORE_PARTICLES, (int) Math.round(SPORE_CLOUD_PARTICLES * radius / SPORE_CLOUD_RADIUS));
        level.sendParticles(ModParticles.SPORE_DRIFT.get(), at.x, at.y, at.z, particles, radius / 2.0, 0.8, radius / 2.0, 0.02);
        level.playSound(null, at.x, at.y, at.z, SoundEvents.FUNGUS_PLACE, SoundSource.PLAYERS, 2.0F, 0.6F);

        // Victims are found in a cube with half-width radius, not a sphere.
        AABB area = new AABB(at, at).inflate(radius);
        LivingEntity body = BloomTargeting.bodyOf(caster);
        for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class, area)) {
            // The caster, its body and anything friendly are never poisoned.
            if (victim == caster || victim == body || BloomTargeting.isFriendly(caster, victim)) continue;
            victim.addEffect(new MobEffectInstance(MobEffects.POISON, poisonTicks, 0));
        }
    }

    // === Mycelium ===

    /** A creature gets caged; otherwise a pillar grows underfoot or a bridge out to the aim. */
    private static void extendMycelium(BloomContext ctx, BloomModifiers mods) {
        ServerLevel level = ctx.level();
        ServerPlayer caster = ctx.caster();
        LivingEntity body = BloomTargeting.bodyOf(caster);
        // Expiry is an absolute game time, not a countdown.
        long expiry = level.getGameTime() + lasting(MYCELIUM_DECAY_TICKS, mods);
        SporeBuildSavedData build = SporeBuildSavedData.get(level);

        // A being takes precedence: a cage grows around it.
        LivingEntity entity = ctx.target().entity();
        if (entity != null) {
            // Cages use the cage variant and are placed around the creature's block position at
            // cast time.
            build.addJob(MyceliumShapes.cage(entity.blockPosition()), MYCELIUM_CAGE_BLOCK, expiry);
            return;
        }

        // Aim close by: a pillar under the caster, but only while standing on the ground.
        Vec3 aim = ctx.target().pos();
        // This is measured from bodyOf(caster), the same entity the pillar grows under and the
        // bridge starts from.
        double horizontal = Math.hypot(aim.x - body.getX(), aim.z - body.getZ());
        if (horizontal < PILLAR_RANGE) {
            // An airborne caster gets no pillar and no message.
            if (!body.onGround()) return;
            int height = grown(PILLAR_HEIGHT, mods, MAX_PILLAR);
            // Only pillar jobs carry the body's UUID.
            build.addJob(MyceliumShapes.pillar(body.blockPosition(), height), MYCELIUM_SPAN_BLOCK, expiry, body.getUUID());
        } else {
            // The bridge runs from the block under the caster's feet to the block under the aim.
            Vec3 from = new Vec3(body.getX(), body.blockPosition().getY() - 1, body.getZ());
            Vec3 deck = new Vec3(aim.x, ctx.target().place().getY() - 1, aim.z);
            // The bridge is never longer than the gap: an aim 5.2 blocks off gets 6 steps even
            // when Nourish allows 8.
            int length = Math.min(grown(BRIDGE_STEPS, mods, MAX_BRIDGE), (int) Math.ceil(horizontal));
            build.addJob(MyceliumShapes.bridge(from, deck, length), MYCELIUM_SPAN_BLOCK, expiry);
        }
    }

    /**
     * Two named places close enough together get a bridge between them; more places,
     * or two that cannot be bridged, get a platform. Fewer than two places fall back
     * to {@link #extendMycelium} for each target.
     */
    private static void extendMyceliumOver(ServerLevel level, ServerPlayer caster, List<BloomTarget> targets, BloomModifiers mods, int range) {
        // Entity targets are dropped here and duplicate blocks count once. With fewer than two
        // places left, every original target, entities included, takes the single-target path.
        List<BlockPos> places = targets.stream().filter(t -> !t.isEntity()).map(BloomTarget::place).distinct().toList();
        if (places.size() < 2) {
            for (BloomTarget target : targets) extendMycelium(new BloomContext(level, caster, target, range), mods);
            return;
        }

        long expiry = level.getGameTime() + lasting(MYCELIUM_DECAY_TICKS, mods);
        // distSqr is three-dimensional, so height difference counts toward the reach, compared
        // squared against 256.
        if (places.size() == 2 && places.get(0).distSqr(places.get(1)) <= PAIR_BRIDGE_REACH * PAIR_BRIDGE_REACH) {
            List<List<BlockPos>> span = bridgeBetween(places.get(0), places.get(1));
            // An empty span falls through to a platform over the same two places.
            if (!span.isEmpty()) {
                SporeBuildSavedData.get(level).addJob(span, MYCELIUM_SPAN_BLOCK, expiry);
                return;
            }
        }
        SporeBuildSavedData.get(level).addJob(MyceliumShapes.platform(places), MYCELIUM_SPAN_BLOCK, expiry);
    }

    /** One bridge from each target to its landing, up to {@link #MAX_REDIRECTED_BRIDGES}. */
    private static void extendMyceliumTo(ServerLevel level, List<BloomTarget> targets, List<BloomTarget> landings, BloomModifiers mods) {
        long expiry = level.getGameTime() + lasting(MYCELIUM_DECAY_TICKS, mods);
        int length = grown(BRIDGE_STEPS, mods, MAX_BRIDGE);
        SporeBuildSavedData build = SporeBuildSavedData.get(level);
        int built = 0;
        for (int i = 0; i < targets.size() && built < MAX_REDIRECTED_BRIDGES; i++) {
            Vec3 from = deckUnder(targets.get(i));
            Vec3 to = deckUnder(landings.get(i));
            // Any nonzero horizontal gap rounds up to at least one step. A run is zero only when
            // both ends share x and z, and such pairs do not count toward the four.
            int run = Math.min(length, (int) Math.ceil(Math.hypot(to.x - from.x, to.z - from.z)));
            if (run == 0) continue;
            build.addJob(MyceliumShapes.bridge(from, to, run), MYCELIUM_SPAN_BLOCK, expiry);
            built++;
        }
    }

    /** The deck level under a target: one below its place, at its horizontal position. */
    private static Vec3 deckUnder(BloomTarget target) {
        return new Vec3(target.pos().x, target.place().getY() - 1, target.pos().z);
    }

    private static List<List<BlockPos>> bridgeBetween(BlockPos start, BlockPos destination) {
        // Each end sits one block below the bottom centre of its place.
        Vec3 from = Vec3.atBottomCenterOf(start).subtract(0, 1, 0);
        Vec3 to = Vec3.atBottomCenterOf(destination).subtract(0, 1, 0);
        // This span is not capped by Nourish; the 16-block reach check keeps it at most 16 steps.
        int span = (int) Math.ceil(Math.hypot(to.x - from.x, to.z - from.z));
        return MyceliumShapes.bridge(from, to, span);
    }

    // === Hyphal Pull ===

    /**
     * Reels a creature or item to the caster; otherwise slams the caster down when
     * aiming underfoot, or grapples the caster to a gripped aim point.
     */
    private static void hyphalPull(BloomContext origin, BloomModifiers mods) {
        ServerLevel level = origin.level();
        ServerPlayer caster = origin.caster();
        LivingEntity me = BloomTargeting.bodyOf(caster);
        double strength = PULL_STRENGTH * mods.scale(BloomBlockType.NOURISH);
        // The hold shrinks with the Duration fraction: 20 ticks at 0.5, none at 0.
        int holdLimit = (int) Math.round(PULL_HOLD_MAX * mods.fraction(BloomBlockType.DURATION));

        LivingEntity creature = origin.target().entity();
        // When the target is the caster or its body, the code falls through to the item and aim
        // checks.
        if (creature != null && creature != caster && creature != me) {
            BloomTethers.reelTo(level, creature, caster, me, strength, holdLimit, false);
            return;
        }
        ItemEntity drop = origin.target().item();
        if (drop != null) {
            BloomTethers.reelTo(level, drop, caster, me, strength, holdLimit, false);
            return;
        }

        Vec3 aim = origin.target().pos();
        // Aiming below and close by: pull the caster straight down onto the footing.
        boolean grounded = aim.y < me.getY() && Math.hypot(aim.x - me.getX(), aim.z - me.getZ()) < PULL_UNDERFOOT;
        if (grounded && BloomTargeting.footing(level, me.position(), PULL_SLAM_DEPTH)) {
            Vec3 ground = new Vec3(me.getX(), me.getY() - PULL_SLAM_DEPTH, me.getZ());
            BloomTethers.reel(level, me, caster, ground, strength, holdLimit, true);
        } else {
            // Otherwise the caster is reeled to the aim point, if the rope can grip it.
            if (BloomTargeting.gripped(level, me.getEyePosition(), aim)) {
                // A grapple pulls at 1.3 times the strength, for example 0.962 at scale 1.
                BloomTethers.reel(level, me, caster, aim, strength * GRAPPLE_BOOST, holdLimit, aim.y < me.getY());
            }
        }
    }

    /** Each target is reeled to its landing — to the entity there if there is one, else to the spot. */
    private static void hyphalPullTo(ServerLevel level, ServerPlayer caster, List<BloomTarget> targets,
            List<BloomTarget> landings, BloomModifiers mods) {
        double strength = PULL_STRENGTH * mods.scale(BloomBlockType.NOURISH);
        int holdLimit = (int) Math.round(PULL_HOLD_MAX * mods.fraction(BloomBlockType.DURATION));
        for (int i = 0; i < targets.size(); i++) {
            BloomTarget from = targets.get(i);
            BloomTarget to = landings.get(i);
            // A living entity wins over an item at the same target.
            Entity held = from.entity() != null ? from.entity() : from.item();
            Entity pinned = to.entity() != null ? to.entity() : to.item();
            // Nothing is reeled when nothing is held, or when the held entity is already the one
            // at the landing.
            if (held == null || held == pinned) continue;
            // A landing more than 40 blocks from the held entity is skipped.
            if (held.position().distanceTo(to.pos()) > PULL_SLAM_DEPTH * 5) continue; // too far to reel
            boolean self = held == BloomTargeting.bodyOf(caster);
            double u = self ? strength * GRAPPLE_BOOST : strength;
            // Only the caster's own body reeled to a lower landing gets the last flag set.
            boolean whole = self && to.pos().y < held.getY();
            if (pinned != null) {
                BloomTethers.reelTo(level, held, caster, pinned, u, holdLimit, whole);
            } else {
                BloomTethers.reel(level, held, caster, to.pos(), u, holdLimit, whole);
            }
        }
    }

    /**
     * Two or more named places reel every living entity and item around them to
     * their centre. Only creatures named: they are chained together, items reeled singly.
     */
    private static void hyphalPullOver(ServerLevel level, ServerPlayer caster, List<BloomTarget> targets,
            BloomModifiers mods, int range) {
        List<BloomTarget> places = targets.stream().filter(BloomTarget::isPlace).toList();

        List<LivingEntity> chained = targets.stream().map(BloomTarget::entity)
                .filter(Objects::nonNull).distinct().toList();
        // This branch needs at least two creatures and no places; the creatures are chained
        // together and only item targets are pulled one by one.
        if (places.isEmpty() && chained.size() >= 2) {
            for (BloomTarget target : targets) {
                if (target.isItem()) hyphalPull(new BloomContext(level, caster, target, range), mods);
            }
            BloomTethers.reelChain(level, chained, caster,
                    PULL_STRENGTH * mods.scale(BloomBlockType.NOURISH),
                    (int) Math.round(PULL_HOLD_MAX * mods.fraction(BloomBlockType.DURATION)));
            return;
        }
        // Below two places each target is pulled on its own.
        if (places.size() < 2) {
            for (BloomTarget target : targets) hyphalPull(new BloomContext(level, caster, target, range), mods);
            return;
        }

        Vec3 centre = Vec3.ZERO;
        for (BloomTarget place : places) centre = centre.add(place.pos());
        centre = centre.scale(1.0 / places.size());
        double spread = 0;
        for (BloomTarget place : places) spread = Math.max(spread, place.pos().distanceTo(centre));

        double strength = PULL_STRENGTH * mods.scale(BloomBlockType.NOURISH);
        int holdLimit = (int) Math.round(PULL_HOLD_MAX * mods.fraction(BloomBlockType.DURATION));
        // The inflation is at least PULL_UNDERFOOT, so places almost on top of each other still
        // catch what is around them. The box is a cube, so its corners reach beyond the spread.
        AABB area = new AABB(centre, centre).inflate(Math.max(spread, PULL_UNDERFOOT));
        for (Entity caught : level.getEntitiesOfClass(Entity.class, area,
                e -> e != caster && (e instanceof LivingEntity || e instanceof ItemEntity))) {
            BloomTethers.reel(level, caught, caster, centre, strength, holdLimit, false);
        }
    }

    /** Base scaled by Nourish, kept between 1 and the ceiling. */
    private static int grown(int base, BloomModifiers mods, int ceiling) {
        // For example, base 8 at scale 2 gives 16, and at scale 4 gives 32 capped to 24. A scale
        // near zero still gives 1.
        return Math.max(1, Math.min(ceiling, (int) Math.round(base * mods.scale(BloomBlockType.NOURISH))));
    }

    /** Base scaled by Duration, at least 1. */
    private static int lasting(int base, BloomModifiers mods) {
        // The result is never 0, so an expiry or effect always lasts at least one tick.
        return Math.max(1, (int) Math.round(base * mods.scale(BloomBlockType.DURATION)));
    }

    // === Calls ===

    /**
     * Calls the caster's thralls up out of the ground in a ring around the origin.
     * Nourish adds to how many answer; a hostile quarry becomes their target.
     */
    private static void callThrall(ServerLevel level, ServerPlayer caster, Vec3 origin, @Nullable LivingEntity quarry, BloomModifiers mods) {
        MinecraftServer server = caster.getServer();
        if (server == null) return;

        // At least one thrall is asked for, even if Nourish's value is negative.
        int wanted = Math.max(1, CALL_THRALL_BASE_COUNT + mods.valueOf(BloomBlockType.NOURISH));

        ThrallRegistry registry = ThrallRegistry.get(server);
        // The ids are iterated as a copy, so registry.remove can run inside the loop without
        // touching the list being walked.
        List<UUID> ids = new ArrayList<>(registry.getThrallIds(caster.getUUID()));
        // Ring spacing is fixed before any thrall is found, so if fewer arrive than this, part of
        // the ring stays empty.
        int called = Math.min(wanted, ids.size());   // spaces the ring for the thralls expected

        // The caster, its body and friendly creatures are never made the quarry.
        if (quarry == caster || quarry == BloomTargeting.bodyOf(caster) || (quarry != null && BloomTargeting.isFriendly(caster, quarry))) {
            quarry = null;
        }

        int answered = 0;
        for (UUID id : ids) {
            if (answered >= wanted) break;
            ThrallRegistry.ThrallInfo info = registry.getInfo(id);
            if (info == null) continue;

            Mob thrall = ThrallEvents.findOrLose(caster, id, registry);
            if (thrall == null) continue;
            // The body being possessed stays where it is.
            if (thrall.getId() == caster.getData(ModAttachments.POSSESSING)) continue;

            // The angle counts thralls that actually arrived, not ids tried, so skipped ids leave
            // no gap. For example, three expected thralls stand 120 degrees apart.
            double angle = 2.0 * Math.PI * answered / Math.max(1, called);
            double x = origin.x + Math.cos(angle) * CALL_RING_RADIUS;
            double z = origin.z + Math.sin(angle) * CALL_RING_RADIUS;

            // Arrives below the surface and emerges upward.
            Mob arrived = RecallThrallPayload.teleportMob(thrall, level, x, origin.y - EMERGE_DEPTH, z);
            // A thrall that could not be moved is dropped from the registry.
            if (arrived == null) {
                registry.remove(id);
                continue;
            }
            arrived.setDeltaMovement(Vec3.ZERO);
            // With physics off, the thrall can rise through the blocks above it during its
            // emergence ticks.
            arrived.noPhysics = true;
            arrived.setData(ModAttachments.EMERGENCE_TICKS, EMERGE_TICKS);
            // Every arrival has its behaviour reset to 0.
            arrived.setData(ModAttachments.THRALL_BEHAVIOUR, 0);
            ThrallEvents.injectThrallGoals(arrived);
            if (quarry != null) arrived.setTarget(quarry);
            // The snapshot records the UUID of the mob that arrived, which is the one teleportMob
            // returned rather than the one found.
            registry.updateSnapshot(id, arrived.getUUID(), arrived.blockPosition(),
                    level.dimension(), 0, arrived.getMaxHealth());
            answered++;
        }
        // No sound plays when no thrall came.
        if (answered == 0) return;

        // One sound, however many came up at once.
        level.playSound(null, origin.x, origin.y, origin.z, SoundEvents.FUNGUS_PLACE, SoundSource.PLAYERS, 1.4F, 0.5F);
    }

    // === Revealing / Possess ===

    /** Take the body, if one is standing there and ours to take. */
    private static void possess(ServerPlayer caster, List<BloomTarget> targets, boolean sight, BloomPurse purse) {
        // Already possessing something means the cast does nothing and says nothing.
        if (caster.getData(ModAttachments.POSSESSING) != -1) return;
        for (BloomTarget target : targets) {
            LivingEntity body = target.entity();
            if (body == null || body == caster || body instanceof Player) continue;
            // Priced by hearts of maximum health.
            int hearts = Mth.ceil(body.getMaxHealth() / 2.0F);
            int price = caster.isCreative()
                    ? 0
                    : purse.price(hearts * BloomBlockType.POSSESS.ichorPerHeart());
            int held = purse.held(caster);
            if (held < price) {
                // Running short ends the whole cast at the first usable body; later targets are
                // not tried.
                if (sight && purse.backfires()) BloomMiscast.backfire(caster, price, held);
                return;
            }
            // startPossession may refuse; only charge if it took hold.
            PossessionEvents.startPossession(caster, body);
            if (caster.getData(ModAttachments.POSSESSING) == -1) return;

            if (price > 0) purse.set(caster, held - price);
            ModAdvancements.POSSESSED.get().trigger(caster);
            // Only the first body that passes is taken.
            return;
        }
        // Reached only when no target held a non-player creature other than the caster.
        refuse(caster, sight, Component.translatable("message.mycomancy.possess.nothing"));
    }

    /** Says why nothing happened, but only when the cast is announced. */
    private static void refuse(ServerPlayer caster, boolean sight, MutableComponent reason) {
        if (!sight) return;
        caster.sendSystemMessage(Component.literal("✦ ")
                .withStyle(s -> s.withColor(SENSE_HEAD))
                .append(reason.withStyle(s -> s.withColor(REFUSAL))));
        caster.playNotifySound(SoundEvents.SPORE_BLOSSOM_PLACE, SoundSource.PLAYERS, 0.7F, 0.6F);
    }

    private static void sense(ServerLevel level, ServerPlayer caster, List<BloomTarget> targets, BloomModifiers mods) {
        reveal(level, caster, targets, lasting(SENSE_GLOW_TICKS, mods));

        // One line each for the caster themself, the creatures found, and the first ground target.
        List<LivingEntity> creatures = new ArrayList<>();
        BloomTarget surface = null;
        boolean themself = false;
        for (BloomTarget target : targets) {
            LivingEntity body = target.entity();
            if (body == caster || body == BloomTargeting.bodyOf(caster)) {
                themself = true;
            } else if (body != null) {
                if (!creatures.contains(body)) creatures.add(body);
            } else if (surface == null) {
                surface = target;
            }
        }
        List<MutableComponent> lines = new ArrayList<>();
        if (themself) lines.add(selfLine(caster));
        if (!creatures.isEmpty()) lines.add(creaturesLine(caster, creatures));
        if (surface != null) lines.add(groundLine(level, surface));
        // Later lines are appended onto the first one, which is shown in the action bar rather
        // than in chat.
        if (!lines.isEmpty()) {
            MutableComponent shown = lines.get(0);
            for (int i = 1; i < lines.size(); i++) {
                shown.append(TARGET_SEPARATOR.copy()).append(lines.get(i));
            }
            caster.displayClientMessage(shown, true);
        }
        caster.playNotifySound(SoundEvents.SPORE_BLOSSOM_PLACE, SoundSource.PLAYERS, 0.7F, 1.6F);
    }

    /** Makes sensed creatures glow, and sensed items through {@link BloomGlow}. */
    private static void reveal(ServerLevel level, ServerPlayer caster, List<BloomTarget> targets, int ticks) {
        LivingEntity body = BloomTargeting.bodyOf(caster);
        for (BloomTarget target : targets) {
            LivingEntity being = target.entity();
            // An entity target wins over an item, and the caster and its body never glow.
            if (being != null && being != caster && being != body) {
                being.addEffect(new MobEffectInstance(MobEffects.GLOWING, ticks, 0, false, false));
            } else if (target.item() != null) {
                BloomGlow.glow(level, target.item(), ticks);
            }
        }
    }

    /** The caster under the eye: stability, and how many thralls answer you. */
    private static MutableComponent selfLine(ServerPlayer caster) {
        MutableComponent line = header(caster.getName().copy())
                .append(SEPARATOR.copy())
                .append(Component.translatable("sense.mycomancy.field.stability")
                        .withStyle(s -> s.withColor(SENSE_LABEL))
                        .append(stabilityOf(caster)));
        MinecraftServer server = caster.getServer();
        if (server == null) return line;
        return line
                .append(SEPARATOR.copy())
                .append(field("thralls", Component.literal(ThrallRegistry.get(server).count(caster.getUUID()) + " / 4"), SENSE_VALUE));
    }

    /**
     * A single creature gets its full reading; several are listed by name,
     * duplicates collapsed to a count.
     */
    private static MutableComponent creaturesLine(ServerPlayer caster, List<LivingEntity> creatures) {
        if (creatures.size() == 1) return creatureLine(caster, creatures.get(0));
        // One line, the names separated the way every field is. Dupes collapse to a
        // count — seventeen villagers read far worse than 'Villager ×17'.
        Map<String, Component> names = new LinkedHashMap<>();
        Map<String, Integer> counts = new HashMap<>();
        for (LivingEntity creature : creatures) {
            Component name = creature.getName();
            names.putIfAbsent(name.getString(), name);
            counts.merge(name.getString(), 1, Integer::sum);
        }
        MutableComponent line = Component.literal("✦ ").withStyle(s -> s.withColor(SENSE_HEAD));
        int shown = 0;
        for (Map.Entry<String, Component> name : names.entrySet()) {
            if (shown == SENSE_MAX_NAMES) {
                break;
            }
            if (shown++ > 0) {
                line.append(SEPARATOR.copy());
            }
            line.append(name.getValue().copy().withStyle(s -> s.withColor(SENSE_NAME)));
            // This is never null, because every key in names was also merged into counts.
            int count = counts.get(name.getKey());
            if (count > 1) {
                line.append(Component.literal(" ×" + count).withStyle(s -> s.withColor(SENSE_VALUE)));
            }
        }
        // For example, nine distinct names show six, then a count of three more.
        if (names.size() > SENSE_MAX_NAMES) {
            line.append(SEPARATOR.copy())
                    .append(Component.translatable("sense.mycomancy.more", names.size() - SENSE_MAX_NAMES)
                            .withStyle(s -> s.withColor(SENSE_LABEL)));
        }
        return line;
    }

    /** Name and stability; for a thrall, whose it is, and for your own, its behaviour. */
    private static MutableComponent creatureLine(ServerPlayer caster, LivingEntity creature) {
        MutableComponent line = header(creature.getName().copy())
                .append(SEPARATOR.copy())
                .append(stabilityOf(creature));
        // Unclaimed is said outright, so a blank is not mistaken for a broken reading.
        UUID owner = ModAttachments.thrallOwner(creature);
        if (owner == null) {
            return line.append(SEPARATOR.copy())
                    .append(Component.translatable("sense.mycomancy.not_colonised").withStyle(s -> s.withColor(SENSE_LABEL)));
        }
        if (!owner.equals(caster.getUUID())) {
            // Someone else's thrall: name its owner.
            return line.append(SEPARATOR.copy())
                    .append(Component.translatable("sense.mycomancy.foreign_thrall", ownerName(caster, owner)).withStyle(s -> s.withColor(SENSE_VALUE)));
        }
        return line
                .append(SEPARATOR.copy())
                .append(Component.translatable("sense.mycomancy.colony_thrall").withStyle(s -> s.withColor(SENSE_VALUE)))
                .append(SEPARATOR.copy())
                .append(ThrallBehaviour.name(creature.getData(ModAttachments.THRALL_BEHAVIOUR)).copy().withStyle(s -> s.withColor(SENSE_VALUE)));
    }

    /** The biome where it stands, its climate, and how far down it is. */
    private static MutableComponent groundLine(ServerLevel level, BloomTarget surface) {
        BlockPos at = surface.block() != null ? surface.block() : BlockPos.containing(surface.pos());
        Holder<Biome> biome = level.getBiome(at);
        // An unregistered biome falls back to the translation key biome.minecraft.unknown.
        ResourceLocation name = biome.unwrapKey().map(ResourceKey::location).orElse(ResourceLocation.withDefaultNamespace("unknown"));
        return header(Component.translatable("biome." + name.getNamespace() + "." + name.getPath()))
                .append(SEPARATOR.copy())
                .append(field("temperature", Component.literal(String.format("%.2f", biome.value().getBaseTemperature())), SENSE_VALUE))
                .append(SEPARATOR.copy())
                .append(field("humidity", Component.literal(String.format("%.2f", biome.value().getModifiedClimateSettings().downfall())), SENSE_VALUE))
                .append(SEPARATOR.copy())
                .append(field("depth", Component.literal("Y=" + at.getY()), SENSE_VALUE));
    }

    /** Health as a percentage of maximum, coloured by how much is left. */
    private static MutableComponent stabilityOf(LivingEntity creature) {
        float maximum = creature.getMaxHealth();
        // The fraction is capped at 100%, and a non-positive maximum reads 0 instead of being
        // divided by.
        float fraction = maximum <= 0 ? 0 : Math.min(1f, creature.getHealth() / maximum);
        // Above 0.66 is green, above 0.33 yellow, otherwise red; a fraction of exactly 0.66 reads
        // yellow.
        int colour = fraction > 0.66f ? SENSE_STABLE : fraction > 0.33f ? SENSE_STRAINED : SENSE_FAILING;
        return Component.literal(Math.round(fraction * 100) + "%").withStyle(s -> s.withColor(colour));
    }

    /** The marker, then the name in bold. */
    private static MutableComponent header(MutableComponent name) {
        return Component.literal("✦ ")
                .withStyle(s -> s.withColor(SENSE_HEAD))
                .append(name.withStyle(s -> s.withColor(SENSE_NAME).withBold(true)));
    }

    private static MutableComponent field(String key, MutableComponent value, int valueColour) {
        return Component.translatable("sense.mycomancy.field." + key)
                .withStyle(s -> s.withColor(SENSE_LABEL))
                .append(value.withStyle(s -> s.withColor(valueColour)));
    }

    private static Component ownerName(ServerPlayer caster, UUID owner) {
        MinecraftServer server = caster.getServer();
        if (server == null) {
            return UNKNOWN_OWNER;
        }
        // The owner's online name is tried first, then the server's profile cache, and otherwise
        // the unknown-owner text.
        ServerPlayer online = server.getPlayerList().getPlayer(owner);
        if (online != null) {
            return Component.literal(online.getGameProfile().getName());
        }
        GameProfileCache profiles = server.getProfileCache();
        return profiles == null
                ? UNKNOWN_OWNER
                : profiles.get(owner).map(profile -> (Component) Component.literal(profile.getName())).orElse(UNKNOWN_OWNER);
    }
}
