package com.dalletia.mycomancy.entity;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.bloom.BloomMirror;
import com.dalletia.mycomancy.bloom.MirrorTie;
import com.dalletia.mycomancy.particle.ModParticles;

import java.util.EnumSet;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The bloom's mirror double, in two kinds.
 *
 * A split ({@link #split}) copies the caster's health and gear, runs away from where it
 * rose and draws nearby hostiles onto itself; the caster can catch it and take its place
 * ({@link #takeOver}). A hunter ({@link #hunter}) rises near its prey, facing it, with no
 * goals of its own, and is tied to the prey through a {@link MirrorTie}.
 */
public class MirrorDoubleEntity extends PathfinderMob {
    /**
     * For a split this holds the caster, for a hunter the prey. It is synced so clients see the
     * same id, and it is empty until a factory sets it.
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER =
            SynchedEntityData.defineId(MirrorDoubleEntity.class, EntityDataSerializers.OPTIONAL_UUID);

    /** Ticks left for a split; when it runs out, the double collapses. */
    private int lifetime;

    /**
     * Ticks during which the body slowly rises out of the ground, with collision and
     * gravity off.
     */
    private int rising;

    /** Opposite of the caster's facing at the split; the first run heads this way. */
    private float runYaw;
    /** Spawn position of a split; later runs head away from it. */
    private Vec3 origin = Vec3.ZERO;

    public MirrorDoubleEntity(EntityType<? extends MirrorDoubleEntity> type, Level level) {
        super(type, level);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            // Doubles wear copies of the caster's gear, so no slot may ever drop anything.
            setDropChance(slot, 0f);
        }
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                // Defaults only: a split takes the caster's max health, a hunter is
                // weakened through BloomMirror.weaken.
                .add(Attributes.MAX_HEALTH, 20)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.ATTACK_DAMAGE, 3)
                .add(Attributes.FOLLOW_RANGE, 24);
    }

    @Override
    protected void registerGoals() {
        // The only goal: flee from the spawn point. Hunters have it removed.
        goalSelector.addGoal(1, new FleeOriginGoal());
    }

    /** Runs away: first along {@link #runYaw}, then away from {@link #origin}. */
    private class FleeOriginGoal extends Goal {
        FleeOriginGoal() {
            // Claiming MOVE and LOOK keeps any other goal using those controls from running while
            // the double flees.
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        /** Horizontal search range for run points. */
        private static final double DISTANCE = 16;
        /** Vertical search range for run points. */
        private static final int VERTICAL = 7;
        /** Navigation speed modifier while running. */
        private static final double SPEED = 0.78;

        /** Re-pick a run point after this many ticks, or sooner once the path is done. */
        private static final int REPLAN_TICKS = 40;

        private static final double FIRST_LEG = 16;

        private int planTimer;
        /** The first run goes along {@link #runYaw} ({@link #awayFromCaster}). */
        private boolean firstLeg = true;

        @Override
        public boolean canUse() {
            // Waits until the rise is over, so navigation never starts while collision and gravity
            // are off. Hunters fail here too, besides having no goals.
            return rising <= 0 && isSplit();
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            // Without this the selector ticks the goal only every other tick, and REPLAN_TICKS
            // would stretch to 80 game ticks.
            return true;
        }

        @Override
        public void start() {
            setSprinting(true);
            // Zero makes the first tick count down to -1 and plan a run point at once.
            planTimer = 0;
        }

        @Override
        public void tick() {
            planTimer--;
            if (planTimer <= 0 || navigation.isDone()) {
                planTimer = REPLAN_TICKS;
                Vec3 pos = firstLeg
                        ? awayFromCaster()
                        : DefaultRandomPos.getPosAway(MirrorDoubleEntity.this, (int) DISTANCE, VERTICAL, origin);
                // later points must be farther from the origin than where it stands now
                if (pos != null && (firstLeg
                        || pos.distanceToSqr(origin) > position().distanceToSqr(origin))) {
                    navigation.moveTo(pos.x, pos.y, pos.z, SPEED);
                }
                // Cleared even when no point was found. The runYaw leg is tried only once, and
                // every later plan flees the origin.
                firstLeg = false;
            }
        }

        /** Terrain-aware run point in the {@link #runYaw} direction. */
        @Nullable
        private Vec3 awayFromCaster() {
            // Yaw 0 faces +Z, so the direction is (-sin, cos). For runYaw 90 the point is 16
            // blocks toward -X.
            Vec3 awayPoint = position().add(-Mth.sin(runYaw * Mth.DEG_TO_RAD) * DISTANCE,
                    0, Mth.cos(runYaw * Mth.DEG_TO_RAD) * DISTANCE);
            // allows up to 90 degrees off the run direction
            return DefaultRandomPos.getPosTowards(MirrorDoubleEntity.this, (int) DISTANCE, VERTICAL, awayPoint, Math.PI / 2);
        }
    }

    /** Ticks between sweeps that draw hostiles onto a split. */
    private static final int DRAW_INTERVAL = 10;
    /** Radius for drawing, handing over and releasing hostiles. */
    private static final double DRAW_RANGE = 16;

    /** Factory for a split: the caster's health and gear copied into the double.
     * Null when there's no spot to emerge. */
    @Nullable
    public static MirrorDoubleEntity split(ServerPlayer owner, int lifetime, BlockPos bloomPos, boolean onSurface) {
        Vec3 pos = BloomMirror.emergeSpot(owner.level(), bloomPos, onSurface, owner.getRandom(), 2);
        if (pos == null) {
            return null;
        }
        MirrorDoubleEntity twin = new MirrorDoubleEntity(ModEntities.MIRROR_DOUBLE.get(), owner.level());
        // Kept within [-180, 180). A caster yaw of 30 gives -150.
        twin.runYaw = Mth.wrapDegrees(owner.getYRot() + 180); // the exact opposite of the caster
        twin.origin = pos;
        // starts below the spot and rises to it ({@link #rise})
        twin.moveTo(pos.x, pos.y - 1.5, pos.z, twin.runYaw, 0);
        twin.setYHeadRot(twin.runYaw);
        twin.yBodyRot = twin.runYaw;
        // no collision or gravity while rising
        twin.rising = 20;
        twin.noPhysics = true;
        twin.setNoGravity(true);
        twin.getEntityData().set(OWNER, Optional.of(owner.getUUID()));
        // copy the caster's health
        AttributeInstance maxHealth = twin.getAttribute(Attributes.MAX_HEALTH);
        if (maxHealth != null) {
            // Max health must be set before setHealth, which clamps to the current maximum. A
            // caster at 30 health would otherwise be cut to the default 20.
            maxHealth.setBaseValue(owner.getMaxHealth());
        }
        twin.setHealth(owner.getHealth());
        twin.lifetime = lifetime;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            // Copies, so the double never shares stacks with the caster's inventory.
            twin.setItemSlot(slot, owner.getItemBySlot(slot).copy());
        }
        owner.level().addFreshEntity(twin);
        twin.burst();
        return twin;
    }

    /**
     * Factory for a hunter: rises near the prey, facing it, with no goals of its own. The
     * owner is the prey; health is weakened right away ({@link BloomMirror#weaken}). Null
     * when there's no spot to emerge.
     */
    @Nullable
    public static MirrorDoubleEntity hunter(ServerPlayer caster, Player prey, int lifetime,
                                            BlockPos bloomPos, boolean onSurface) {
        Vec3 pos = BloomMirror.emergeSpot(prey.level(), bloomPos, onSurface, prey.getRandom(), 2);
        if (pos == null) {
            return null;
        }
        MirrorDoubleEntity hunter = new MirrorDoubleEntity(ModEntities.MIRROR_DOUBLE.get(), prey.level());
        // No flee goal.
        hunter.goalSelector.removeAllGoals(goal -> true);

        // Face the prey from the start.
        float yaw = Mth.wrapDegrees((float) (Mth.atan2(prey.getZ() - pos.z, prey.getX() - pos.x)
                * Mth.RAD_TO_DEG) - 90);
        // atan2(dz, dx) minus 90 gives the game's yaw. Prey straight along +Z gives 90 - 90 = 0,
        // and prey along +X gives -90.
        hunter.moveTo(pos.x, pos.y - 1.5, pos.z, yaw, 0);
        hunter.setYHeadRot(yaw);
        hunter.yBodyRot = yaw;
        // Rise with no collision
        hunter.rising = 20;
        hunter.noPhysics = true;
        hunter.setNoGravity(true);

        // The prey is stored as owner, but tick returns before owner checks for hunters. collapse
        // clears the prey's link only if it names this double.
        hunter.getEntityData().set(OWNER, Optional.of(prey.getUUID()));
        BloomMirror.weaken(hunter, prey.getMaxHealth());
        hunter.setData(ModAttachments.MIRROR_TIE,
                new MirrorTie(caster.getUUID(), prey.getUUID(), prey.level().getGameTime() + lifetime));
        // isSplit reads this marker, so it must be set before the entity is added. Any double
        // spawned without it counts as a split.
        hunter.setData(ModAttachments.MIRRORED, true); // marks it as a hunter, not a split
        prey.level().addFreshEntity(hunter);
        hunter.burst();
        return hunter;
    }

    private boolean isSplit() {
        return !ModAttachments.isMirrored(this);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(OWNER, Optional.empty());
    }

    @Nullable
    public UUID ownerId() {
        return getEntityData().get(OWNER).orElse(null);
    }

    @Nullable
    private Player owner() {
        UUID id = ownerId();
        return id == null ? null : level().getPlayerByUUID(id);
    }

    /**
     * The caster caught his double: the player moves to its position and takes its health
     * (at least 1), mobs chasing the double are handed to the player, the double goes.
     */
    public void takeOver(ServerPlayer player) {
        // Captured before the teleport, so the effects below mark the spot the player left.
        Vec3 origin = player.position();
        float health = Math.max(1f, getHealth());
        // Dismounted and woken first, so the teleport moves the player alone rather than leaving
        // him seated or in bed.
        player.removeVehicle();
        if (player.isSleeping()) {
            player.stopSleeping();
        }
        player.connection.teleport(getX(), getY(), getZ(), getYHeadRot(), getXRot());
        player.setYHeadRot(getYHeadRot());
        player.setHealth(health);
        player.resetFallDistance();
        player.setData(ModAttachments.MIRROR_DOUBLE, -1);

        if (level() instanceof ServerLevel server) {
            server.sendParticles(ModParticles.CORRUPTION.get(),
                    origin.x, origin.y + 1, origin.z, 30, 0.3, 0.8, 0.3, 0.05);
            server.sendParticles(ParticleTypes.MYCELIUM,
                    origin.x, origin.y + 0.2, origin.z, 30, 0.4, 0.1, 0.4, 0.05);
            server.playSound(null, origin.x, origin.y, origin.z,
                    SoundEvents.SLIME_SQUISH, SoundSource.PLAYERS, 1.0f, 0.6f);
        }
        // Must come before discard: remove() clears every mob aimed at this double, which would
        // leave nothing to hand over.
        handOverHostiles(player);
        discard();
    }

    /** Removes the double with a burst and clears the owner's link to it. */
    public void collapse() {
        if (level() instanceof ServerLevel) {
            burst();
        }
        Player owner = owner();
        // only clear the link if it still points at this double
        if (owner != null && owner.getData(ModAttachments.MIRROR_DOUBLE) == getId()) {
            owner.setData(ModAttachments.MIRROR_DOUBLE, -1);
        }
        discard();
    }

    /** Corruption particles and a sound at the double's position. */
    private void burst() {
        if (level() instanceof ServerLevel server) {
            server.sendParticles(ModParticles.CORRUPTION.get(),
                    getX(), getY() + 1, getZ(), 24, 0.3, 0.8, 0.3, 0.05);
            server.playSound(null, getX(), getY(), getZ(),
                    SoundEvents.HONEY_BLOCK_SLIDE, SoundSource.PLAYERS, 1.0f, 0.5f);
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) {
            return;
        }
        // Runs before the hunter check, so hunters rise out of the ground as well.
        if (rising > 0) {
            rise();
        }
        if (!isSplit()) {
            return; // the lifetime of a hunter is in its {@link MirrorTie}, not this field
        }
        Player owner = owner();
        // collapse when the owner is gone, no longer linked to this double, or time ran out
        if (owner == null || owner.getData(ModAttachments.MIRROR_DOUBLE) != getId() || --lifetime <= 0) {
            collapse();
            return;
        }
        // Every 10 ticks, i.e. twice a second. Only splits reach this.
        if (tickCount % DRAW_INTERVAL == 0) {
            drawHostiles(owner);
        }
    }

    /** Slow rise out of the ground with block particles from the block it passes. */
    private void rise() {
        setDeltaMovement(Vec3.ZERO);
        // 20 rising ticks at 0.075 add up to the 1.5 blocks the factories spawn below the emerge
        // spot, so the body ends level with it.
        setPos(getX(), getY() + 0.075, getZ());
        if (level() instanceof ServerLevel server) {
            // Samples the block at the lower half of the body, which is the one it is passing
            // through.
            BlockState under = server.getBlockState(BlockPos.containing(getX(), getY() + 0.5, getZ()));
            if (!under.isAir()) {
                server.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, under),
                        getX(), getY() + 1, getZ(), 5, 0.25, 0.2, 0.25, 0.04);
            }
        }
        if (--rising <= 0) {
            noPhysics = false;
            setNoGravity(false); // risen: normal physics again
        }
    }

    // no suffocation while rising out of the ground
    @Override
    public boolean isInWall() {
        return rising <= 0 && super.isInWall();
    }

    /**
     * Nearby hostiles that are idle or chasing the owner switch to the double if they can
     * see it.
     */
    private void drawHostiles(Player owner) {
        AABB area = getBoundingBox().inflate(DRAW_RANGE);
        // Only Enemy mobs that are idle or chasing the owner are taken. Mobs fighting anything
        // else keep their target.
        for (Mob mob : level().getEntitiesOfClass(Mob.class, area,
                other -> other instanceof Enemy
                        && (other.getTarget() == null || other.getTarget() == owner))) {
            if (mob.getSensing().hasLineOfSight(this)) {
                mob.setTarget(this);
            }
        }
    }

    /**
     * Mobs chasing the double switch to the owner, so the chase goes on.
     */
    private void handOverHostiles(Player owner) {
        AABB area = getBoundingBox().inflate(DRAW_RANGE);
        for (Mob mob : level().getEntitiesOfClass(Mob.class, area, other -> other.getTarget() == this)) {
            mob.setTarget(owner);
        }
    }

    /** Death collapses the double. */
    @Override
    public void die(DamageSource source) {
        super.die(source);
        if (!level().isClientSide()) {
            collapse();
        }
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // However it is removed, mobs targeting it lose that target.
        if (!level().isClientSide()) {
            AABB area = getBoundingBox().inflate(DRAW_RANGE);
            for (Mob mob : level().getEntitiesOfClass(Mob.class, area, other -> other.getTarget() == this)) {
                mob.setTarget(null);
                // keep creepers from staying primed
                if (mob instanceof Creeper creeper) {
                    creeper.setSwellDir(-1);
                }
            }
        }
        super.remove(reason);
    }

    @Override
    public boolean shouldBeSaved() {
        // Never written to disk, so a double does not outlive a chunk unload or restart. The
        // owner's link stores a runtime entity id, which would not match after a reload.
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double distanceSq) {
        // Distance never despawns it. Only collapse, death, lifetime or takeOver ends a double.
        return false;
    }

    @Override
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        // no death loot
    }

}
