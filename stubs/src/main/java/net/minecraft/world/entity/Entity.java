// Stand-in for Minecraft's net.minecraft.world.entity.Entity: holds only the members Mycomancy calls.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentHolder;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityMountEvent;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraft.world.level.portal.DimensionTransition;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

/**
 * Simplified base entity that holds position, box, motion and rotation, and moves by sweeping its
 * box against block collision shapes one axis at a time. It also tracks riding links, removal and
 * fire, and writes part of the game's NBT. Unlike the game, shared flags, silence and gravity are
 * plain fields rather than SynchedEntityData entries, and partial-tick arguments are ignored.
 */
public abstract class Entity extends AttachmentHolder implements SyncedDataHolder {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.incrementAndGet();
    private UUID uuid;
    public final SynchedEntityData entityData;
    public final RandomSource random = RandomSource.create();
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb = new AABB(0, 0, 0, 0, 0, 0);
    public double xo, yo, zo, xOld, yOld, zOld;
    public float yRot, xRot, yRotO, xRotO;
    public boolean onGround, horizontalCollision, verticalCollision, hurtMarked, noPhysics;
    public int tickCount;
    public float fallDistance;
    private RemovalReason removalReason;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private CompoundTag persistentData;
    private byte sharedFlags;
    private boolean noGravity, invulnerable, silent, glowing, addedToLevel;
    private Component customName;
    private Pose pose = Pose.STANDING;
    private int ticksFrozen, airSupply = 300, remainingFireTicks;
    public boolean wasTouchingWater;
    @Nullable public PortalProcessor portalProcess;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = new UUID(random.nextLong() & ~0xF000L | 0x4000L, random.nextLong());
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
        setPos(0, 0, 0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);
    protected abstract void readAdditionalSaveData(CompoundTag tag);
    protected abstract void addAdditionalSaveData(CompoundTag tag);

    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {}
    public void onSyncedDataUpdated(List<SynchedEntityData.DataValue<?>> values) {}

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public String getStringUUID() { return uuid.toString(); }
    public SynchedEntityData getEntityData() { return entityData; }
    public RandomSource getRandom() { return random; }
    @Nullable public MinecraftServer getServer() { return level == null ? null : level.getServer(); }
    public DamageSources damageSources() { return level.damageSources(); }

    // ---- position, rotation, motion
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public double getX(double f) { return position.x + getBbWidth() * f; }
    public double getZ(double f) { return position.z + getBbWidth() * f; }
    public double getY(double f) { return position.y + getBbHeight() * f; }
    public int getBlockX() { return blockPosition.getX(); }
    public int getBlockY() { return blockPosition.getY(); }
    public int getBlockZ() { return blockPosition.getZ(); }
    public Vec3 position() { return position; }
    public BlockPos blockPosition() { return blockPosition; }
    /**
     * Always the block 0.2 below the feet at the entity's x and z; the game instead prefers the
     * block it found actually supporting the entity, when there is one.
     */
    public BlockPos getOnPos() { return BlockPos.containing(position.x, position.y - 0.2, position.z); }
    public BlockPos getBlockPosBelowThatAffectsMyMovement() { return BlockPos.containing(position.x, bb.minY - 0.5, position.z); }
    public BlockState getBlockStateOn() { return level.getBlockState(getOnPos()); }
    public float getEyeHeight() { return type.getDimensions().eyeHeight() * getScale(); }
    /**
     * The pose is ignored here, while the game gives the eye height of that pose's dimensions,
     * such as a lower one when crouching.
     */
    public float getEyeHeight(Pose pose) { return getEyeHeight(); }
    public double getEyeY() { return position.y + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }
    /**
     * The partial tick is ignored, so this is always the current eye position, whereas the game
     * interpolates from the previous tick's position; the view angles below behave the same way.
     */
    public Vec3 getEyePosition(float partial) { return getEyePosition(); }
    public Vec3 getPosition(float partial) { return new Vec3(Mth.lerp(partial, xo, getX()), Mth.lerp(partial, yo, getY()), Mth.lerp(partial, zo, getZ())); }
    public float getScale() { return 1.0F; }
    public float getBbWidth() { return type.getDimensions().width() * getScale(); }
    public float getBbHeight() { return type.getDimensions().height() * getScale(); }
    public AABB getBoundingBox() { return bb; }
    public AABB makeBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(position.x - w, position.y, position.z - w, position.x + w, position.y + getBbHeight(), position.z + w);
    }
    public void refreshDimensions() { bb = makeBoundingBox(); }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        blockPosition = BlockPos.containing(x, y, z);
        bb = makeBoundingBox();
    }
    public final void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }
    /**
     * Unlike the game, where setPosRaw leaves the bounding box as it was, this rebuilds the box
     * through setPos.
     */
    public void setPosRaw(double x, double y, double z) { setPos(x, y, z); }
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        xo = xOld = x; yo = yOld = y; zo = zOld = z;
        setYRot(yRot); setXRot(xRot);
        yRotO = yRot; xRotO = xRot;
    }
    public void moveTo(double x, double y, double z) { moveTo(x, y, z, getYRot(), getXRot()); }
    public void moveTo(Vec3 pos) { moveTo(pos.x, pos.y, pos.z); }
    public void moveTo(BlockPos pos, float yRot, float xRot) { moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, xRot); }
    /**
     * Angles are taken as given, whereas the game's absMoveTo clamps the pitch to -90..90 and
     * reduces both angles modulo 360.
     */
    public void absMoveTo(double x, double y, double z, float yRot, float xRot) { moveTo(x, y, z, yRot, xRot); }
    public void absMoveTo(double x, double y, double z) { setPos(x, y, z); }
    public void teleportTo(double x, double y, double z) { moveTo(x, y, z); for (Entity p : passengers) positionRider(p); }
    public void lerpTo(double x, double y, double z, float yRot, float xRot, int steps) { setPos(x, y, z); setYRot(yRot); setXRot(xRot); }

    public float getYRot() { return yRot; }
    public void setYRot(float r) { yRot = r; }
    public float getXRot() { return xRot; }
    public void setXRot(float r) { xRot = r; }
    public float getYHeadRot() { return 0.0F; }
    public void setYHeadRot(float r) {}
    public void setYBodyRot(float r) {}
    public float getViewYRot(float partial) { return getYRot(); }
    public float getViewXRot(float partial) { return getXRot(); }
    public Vec3 getViewVector(float partial) { return calculateViewVector(getViewXRot(partial), getViewYRot(partial)); }
    public Vec3 getLookAngle() { return getViewVector(1.0F); }
    public final Vec3 calculateViewVector(float xRot, float yRot) {
        double xr = Math.toRadians(xRot), yr = Math.toRadians(-yRot);
        double cy = Math.cos(yr), sy = Math.sin(yr), cx = Math.cos(xr), sx = Math.sin(xr);
        return new Vec3(sy * cx, -sx, cy * cx);
    }
    public Direction getDirection() { return Direction.from2DDataValue(Mth.floor(getYRot() / 90.0 + 0.5) & 3); }
    public Direction getHorizontalDirection() { return getDirection(); }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public void push(double x, double y, double z) { deltaMovement = deltaMovement.add(x, y, z); }
    /**
     * Only this entity moves, by a fixed 0.05 along the offset divided by its larger axis; the
     * game's version also pushes the other entity the opposite way and skips entities riding the
     * same vehicle.
     */
    public void push(Entity other) {
        double dx = getX() - other.getX(), dz = getZ() - other.getZ();
        double d = Math.max(Math.abs(dx), Math.abs(dz));
        if (d >= 0.01) push(dx / d * 0.05, 0, dz / d * 0.05);
    }

    public double distanceToSqr(double x, double y, double z) { double a = getX() - x, b = getY() - y, c = getZ() - z; return a * a + b * b + c * c; }
    public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }
    public double distanceToSqr(Entity e) { return distanceToSqr(e.position()); }
    public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }

    /** Moves by the given offset, axis by axis, stopping at blocks with a collision shape (free when already inside one). */
    public void move(MoverType type, Vec3 movement) {
        // The game's move also steps up onto low blocks and collides with entity collision boxes
        // and the world border; none of that happens here, and only block collision shapes stop
        // the box.
        if (noPhysics || level == null) {
            setPos(getX() + movement.x, getY() + movement.y, getZ() + movement.z);
            return;
        }
        movement = maybeBackOffFromEdge(movement, type);
        AABB box = bb;
        double dy = collide(box, Direction.Axis.Y, movement.y);
        box = box.move(0, dy, 0);
        double dx = collide(box, Direction.Axis.X, movement.x);
        box = box.move(dx, 0, 0);
        double dz = collide(box, Direction.Axis.Z, movement.z);
        horizontalCollision = dx != movement.x || dz != movement.z;
        verticalCollision = dy != movement.y;
        onGround = verticalCollision && movement.y < 0;
        setPos(getX() + dx, getY() + dy, getZ() + dz);
        // Landing only zeroes fallDistance: the block's fallOn is never called and no fall damage
        // is dealt, where the game does both on landing.
        if (onGround) { fallDistance = 0; } else if (dy < 0) { fallDistance -= (float) dy; }
        if (horizontalCollision || verticalCollision)
            deltaMovement = new Vec3(dx != movement.x ? 0 : deltaMovement.x, dy != movement.y ? 0 : deltaMovement.y, dz != movement.z ? 0 : deltaMovement.z);
        tryCheckInsideBlocks();
        // Standing on a block after the move: the block hears of it (quickmud, tunnels).
        if (onGround) { BlockPos on = getOnPos(); BlockState s = level.getBlockState(on); s.getBlock().stepOn(level, on, s, this); }
    }
    /**
     * How far the box can go along one axis before it meets a collision box ahead of it; boxes it
     * already overlaps are passed through (so an entity inside a block can still stand on the one below).
     */
    private double collide(AABB box, Direction.Axis axis, double d) {
        if (d == 0) return 0;
        AABB swept = box.expandTowards(axis.choose(d, 0, 0), axis.choose(0, d, 0), axis.choose(0, 0, d));
        CollisionContext ctx = CollisionContext.of(this);
        for (BlockPos p : BlockPos.betweenClosed(BlockPos.containing(swept.minX - 1.0E-7, swept.minY - 1.0E-7, swept.minZ - 1.0E-7),
                BlockPos.containing(swept.maxX + 1.0E-7, swept.maxY + 1.0E-7, swept.maxZ + 1.0E-7))) {
            for (AABB b : level.getBlockState(p).getCollisionShape(level, p, ctx).toAabbs()) {
                b = b.move(p);
                if (!crosses(b, box, axis)) continue;
                if (d > 0 && b.min(axis) >= box.max(axis) - 1.0E-7) d = Math.min(d, Math.max(0, b.min(axis) - box.max(axis)));
                else if (d < 0 && b.max(axis) <= box.min(axis) + 1.0E-7) d = Math.max(d, Math.min(0, b.max(axis) - box.min(axis)));
            }
        }
        return d;
    }
    /** Whether the two boxes overlap across the other two axes. */
    private static boolean crosses(AABB a, AABB b, Direction.Axis axis) {
        for (Direction.Axis o : Direction.Axis.values())
            if (o != axis && (a.min(o) >= b.max(o) || a.max(o) <= b.min(o))) return false;
        return true;
    }
    /** The part of a move it makes at a ledge: all of it (in the game a sneaking player holds back). */
    protected Vec3 maybeBackOffFromEdge(Vec3 movement, MoverType type) { return movement; }
    public void tryCheckInsideBlocks() { checkInsideBlocks(); }
    public void checkInsideBlocks() {
        if (level == null) return;
        AABB box = bb.deflate(1.0E-5);
        for (BlockPos p : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ), BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
            BlockState s = level.getBlockState(p);
            if (!s.isAir()) s.entityInside(level, p.immutable(), this);
        }
    }
    public boolean onGround() { return onGround; }
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean b) { noGravity = b; }
    public void resetFallDistance() { fallDistance = 0; }
    public boolean isInWater() { return wasTouchingWater; }
    private boolean touchesFluid(TagKey<Fluid> fluid) {
        AABB box = bb.deflate(0.001);
        for (BlockPos p : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ), BlockPos.containing(box.maxX, box.maxY, box.maxZ)))
            if (level.getFluidState(p).is(fluid)) return true;
        return false;
    }
    public boolean isEyeInFluid(TagKey<Fluid> fluid) { return level != null && level.getFluidState(BlockPos.containing(getX(), getEyeY(), getZ())).is(fluid); }
    public boolean isInWall() {
        if (noPhysics || level == null) return false;
        float w = getBbWidth() * 0.8F;
        AABB eye = new AABB(getX() - w / 2, getEyeY() - 5.0E-7, getZ() - w / 2, getX() + w / 2, getEyeY() + 5.0E-7, getZ() + w / 2);
        for (BlockPos p : BlockPos.betweenClosed(BlockPos.containing(eye.minX, eye.minY, eye.minZ), BlockPos.containing(eye.maxX, eye.maxY, eye.maxZ))) {
            BlockState s = level.getBlockState(p);
            if (!s.isAir() && s.isSuffocating(level, p)) return true;
        }
        return false;
    }

    // ---- ticking and removal
    public void tick() { baseTick(); }
    public void baseTick() {
        xo = xOld = getX(); yo = yOld = getY(); zo = zOld = getZ();
        yRotO = getYRot(); xRotO = getXRot();
        if (vehicle != null && vehicle.isRemoved()) stopRiding();
        tickCount++;
        if (remainingFireTicks > 0) remainingFireTicks--;
        // Only notes contact with water; the game also pushes the entity along with the flow.
        wasTouchingWater = level != null && touchesFluid(FluidTags.WATER);
        if (wasTouchingWater) { resetFallDistance(); clearFire(); }
    }
    public void rideTick() {
        setDeltaMovement(Vec3.ZERO);
        tick();
        if (vehicle != null) vehicle.positionRider(this);
    }
    /**
     * Moves to another level: EntityTravelToDimensionEvent may stop it; otherwise a copy (same
     * saved data and UUID) is placed in the new level and this one is removed.
     */
    @Nullable
    public Entity changeDimension(DimensionTransition t) {
        if (!(level instanceof ServerLevel from) || isRemoved()) return null;
        if (NeoForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(this, t.newLevel().dimension())).isCanceled()) return null;
        ServerLevel to = t.newLevel();
        if (to == from) {
            moveTo(t.pos().x, t.pos().y, t.pos().z, t.yRot(), t.xRot());
            setDeltaMovement(t.speed());
            t.postDimensionTransition().onTransition(this);
            return this;
        }
        ejectPassengers();
        stopRiding();
        Entity copy = type.create(to);
        if (copy == null) return null;
        copy.load(saveWithoutId(new CompoundTag()));
        copy.moveTo(t.pos().x, t.pos().y, t.pos().z, t.yRot(), t.xRot());
        copy.setDeltaMovement(t.speed());
        setRemoved(RemovalReason.CHANGED_DIMENSION);
        from.removeForTransfer(this);
        to.addDuringTeleport(copy);
        t.postDimensionTransition().onTransition(copy);
        return copy;
    }

    public void discard() { remove(RemovalReason.DISCARDED); }
    public void kill() { remove(RemovalReason.KILLED); }
    public void remove(RemovalReason reason) { setRemoved(reason); }
    public void setRemoved(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        if (reason.shouldDestroy()) { ejectPassengers(); stopRiding(); }
    }
    public boolean isRemoved() { return removalReason != null; }
    @Nullable public RemovalReason getRemovalReason() { return removalReason; }
    public boolean isAlive() { return !isRemoved(); }
    public boolean shouldBeSaved() { return (removalReason == null || removalReason.shouldSave()) && !isPassenger(); }
    public boolean isAddedToLevel() { return addedToLevel; }
    public void onAddedToLevel() { addedToLevel = true; }
    public void onRemovedFromLevel() { addedToLevel = false; }

    // ---- riding
    public boolean startRiding(Entity vehicle) { return startRiding(vehicle, false); }
    public boolean startRiding(Entity vehicle, boolean force) {
        if (vehicle == this.vehicle || vehicle == this) return false;
        for (Entity v = vehicle; v != null; v = v.vehicle) if (v == this) return false;
        if (!force && !canRide(vehicle)) return false;
        if (NeoForge.EVENT_BUS.post(new EntityMountEvent(this, vehicle, level, true)).isCanceled()) return false;
        if (isPassenger()) stopRiding();
        this.vehicle = vehicle;
        vehicle.addPassenger(this);
        vehicle.positionRider(this);
        return true;
    }
    /**
     * The game also refuses while the entity's boarding cooldown runs; there is no cooldown here.
     */
    public boolean canRide(Entity vehicle) { return !isShiftKeyDown(); }
    public void stopRiding() { removeVehicle(); }
    public void removeVehicle() {
        if (vehicle == null) return;
        Entity old = vehicle;
        if (NeoForge.EVENT_BUS.post(new EntityMountEvent(this, old, level, false)).isCanceled()) return;
        vehicle = null;
        old.removePassenger(this);
    }
    public void addPassenger(Entity p) { if (!passengers.contains(p)) passengers.add(p); }
    public void removePassenger(Entity p) { passengers.remove(p); }
    public void ejectPassengers() { for (Entity p : List.copyOf(passengers)) p.stopRiding(); }
    public List<Entity> getPassengers() { return List.copyOf(passengers); }
    @Nullable public Entity getFirstPassenger() { return passengers.isEmpty() ? null : passengers.getFirst(); }
    public boolean hasPassenger(Entity e) { return passengers.contains(e); }
    public boolean isVehicle() { return !passengers.isEmpty(); }
    public boolean isPassenger() { return vehicle != null; }
    @Nullable public Entity getVehicle() { return vehicle; }
    public Entity getRootVehicle() { Entity e = this; while (e.vehicle != null) e = e.vehicle; return e; }
    public Stream<Entity> getSelfAndPassengers() { return Stream.concat(Stream.of(this), passengers.stream().flatMap(Entity::getSelfAndPassengers)); }
    @Nullable public LivingEntity getControllingPassenger() { return null; }
    /** One JVM plays both sides on these entities, so whatever steers them (a player's input included) moves them here. */
    public boolean isControlledByLocalInstance() { return true; }
    /** Whether riders whose eyes go under water are taken off it (types tagged minecraft:dismounts_underwater). */
    public boolean dismountsUnderwater() { return type.is(EntityTypeTags.DISMOUNTS_UNDERWATER); }
    public void positionRider(Entity passenger) { positionRider(passenger, Entity::setPos); }
    public void positionRider(Entity passenger, MoveFunction f) {
        if (!hasPassenger(passenger)) return;
        Vec3 at = getPassengerRidingPosition(passenger).subtract(passenger.getVehicleAttachmentPoint(this));
        f.accept(passenger, at.x, at.y, at.z);
    }
    public Vec3 getPassengerRidingPosition(Entity passenger) { return new Vec3(getX(), getY() + getBbHeight(), getZ()); }
    public Vec3 getVehicleAttachmentPoint(Entity vehicle) { return Vec3.ZERO; }

    // ---- flags and misc state
    public boolean getSharedFlag(int flag) { return (sharedFlags & 1 << flag) != 0; }
    public void setSharedFlag(int flag, boolean set) { sharedFlags = (byte) (set ? sharedFlags | 1 << flag : sharedFlags & ~(1 << flag)); }
    public boolean isShiftKeyDown() { return getSharedFlag(1); }
    public void setShiftKeyDown(boolean b) { setSharedFlag(1, b); }
    /**
     * The game reads crouching from the CROUCHING pose, not from the shift-key flag as here.
     */
    public boolean isCrouching() { return isShiftKeyDown(); }
    public boolean isSprinting() { return getSharedFlag(3); }
    public void setSprinting(boolean b) { setSharedFlag(3, b); }
    public boolean isInvisible() { return getSharedFlag(5); }
    public void setInvisible(boolean b) { setSharedFlag(5, b); }
    public void setGlowingTag(boolean b) { glowing = b; setSharedFlag(6, b); }
    public boolean isSilent() { return silent; }
    public void setSilent(boolean b) { silent = b; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean b) { invulnerable = b; }
    /**
     * Only the generic kill type gets past the invulnerable flag here, while the game lets any
     * type tagged to bypass invulnerability through and also blocks fire damage for fire-immune
     * entities.
     */
    public boolean isInvulnerableTo(DamageSource source) { return isRemoved() || invulnerable && !source.isCreativePlayer() && !source.is(net.minecraft.world.damagesource.DamageTypes.GENERIC_KILL); }
    public boolean isSpectator() { return false; }
    public boolean isPickable() { return false; }
    public boolean isSleeping() { return false; }
    public boolean isOnFire() { return remainingFireTicks > 0; }
    public void igniteForSeconds(float s) { remainingFireTicks = Math.max(remainingFireTicks, (int) (s * 20)); }
    public void clearFire() { remainingFireTicks = 0; }
    public Pose getPose() { return pose; }
    public void setPose(Pose p) { pose = p; }
    public int getTicksFrozen() { return ticksFrozen; }
    public void setTicksFrozen(int t) { ticksFrozen = t; }
    public int getTicksRequiredToFreeze() { return 140; }
    public int getAirSupply() { return airSupply; }
    public int getMaxAirSupply() { return 300; }
    public boolean hurt(DamageSource source, float amount) { return false; }
    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public boolean isAlliedTo(Entity other) { return false; }
    public boolean mayInteract(Level level, BlockPos pos) { return true; }
    public float rotate(Rotation rotation) {
        float y = Mth.wrapDegrees(getYRot());
        return switch (rotation) {
            case CLOCKWISE_180 -> y + 180.0F;
            case COUNTERCLOCKWISE_90 -> y + 270.0F;
            case CLOCKWISE_90 -> y + 90.0F;
            default -> y;
        };
    }
    /** The first block hit along the view, within the distance. */
    public HitResult pick(double distance, float partial, boolean fluids) {
        Vec3 eye = getEyePosition(partial);
        Vec3 end = eye.add(getViewVector(partial).scale(distance));
        return level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, fluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }
    public float getPickRadius() { return 0.0F; }
    public boolean isPassengerOfSameVehicle(Entity e) { return getRootVehicle() == e.getRootVehicle(); }
    public RegistryAccess registryAccess() { return level.registryAccess(); }
    public CompoundTag getPersistentData() { if (persistentData == null) persistentData = new CompoundTag(); return persistentData; }

    // ---- names
    @Nullable public Component getCustomName() { return customName; }
    public void setCustomName(@Nullable Component name) { customName = name; }
    public boolean hasCustomName() { return customName != null; }
    public Component getName() { return customName != null ? customName : getTypeName(); }
    public Component getTypeName() { return type.getDescription(); }
    public Component getDisplayName() { return getName(); }
    public void sendSystemMessage(Component message) {}
    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }
    public void playSound(SoundEvent sound) {}
    /**
     * Sounds are dropped here, whereas the game plays them at the entity's position unless it is
     * silent.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) {}

    @Nullable public ItemEntity spawnAtLocation(ItemStack stack) { return spawnAtLocation(stack, 0.0F); }
    @Nullable public ItemEntity spawnAtLocation(ItemStack stack, float yOffset) {
        if (stack.isEmpty() || level == null || level.isClientSide()) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY() + yOffset, getZ(), stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
        return item;
    }

    // ---- NBT
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Only part of the game's keys are written; among others, Tags, PortalCooldown and
        // CustomNameVisible are neither saved nor loaded.
        tag.put("Pos", doubles(getX(), getY(), getZ()));
        tag.put("Motion", doubles(deltaMovement.x, deltaMovement.y, deltaMovement.z));
        ListTag rot = new ListTag();
        rot.add(FloatTag.valueOf(getYRot()));
        rot.add(FloatTag.valueOf(getXRot()));
        tag.put("Rotation", rot);
        tag.putFloat("FallDistance", fallDistance);
        tag.putShort("Fire", (short) remainingFireTicks);
        tag.putShort("Air", (short) airSupply);
        tag.putBoolean("OnGround", onGround);
        tag.putBoolean("Invulnerable", invulnerable);
        tag.putUUID("UUID", uuid);
        // The name is saved as plain text and read back as a literal, so any styling is lost; the
        // game stores it as serialised component JSON.
        if (customName != null) tag.putString("CustomName", customName.getString());
        if (silent) tag.putBoolean("Silent", true);
        if (noGravity) tag.putBoolean("NoGravity", true);
        if (glowing) tag.putBoolean("Glowing", true);
        if (ticksFrozen > 0) tag.putInt("TicksFrozen", ticksFrozen);
        if (persistentData != null) tag.put("NeoForgeData", persistentData.copy());
        if (level != null) {
            CompoundTag att = serializeAttachments(level.registryAccess());
            if (att != null) tag.put("neoforge:attachments", att);
        }
        addAdditionalSaveData(tag);
        if (isVehicle()) {
            ListTag list = new ListTag();
            for (Entity p : passengers) { CompoundTag pt = new CompoundTag(); if (p.save(pt)) list.add(pt); }
            if (!list.isEmpty()) tag.put("Passengers", list);
        }
        return tag;
    }
    private static ListTag doubles(double... v) {
        ListTag l = new ListTag();
        for (double d : v) l.add(DoubleTag.valueOf(d));
        return l;
    }
    public boolean saveAsPassenger(CompoundTag tag) {
        if (removalReason != null && !removalReason.shouldSave()) return false;
        String id = getEncodeId();
        if (id == null) return false;
        tag.putString("id", id);
        saveWithoutId(tag);
        return true;
    }
    public boolean save(CompoundTag tag) { return !isPassenger() && saveAsPassenger(tag); }
    @Nullable public final String getEncodeId() {
        return type.canSerialize() ? EntityType.getKey(type).toString() : null;
    }
    public void load(CompoundTag tag) {
        if (tag.contains("Pos")) {
            ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE);
            moveTo(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
        }
        if (tag.contains("Motion")) {
            ListTag m = tag.getList("Motion", Tag.TAG_DOUBLE);
            setDeltaMovement(m.getDouble(0), m.getDouble(1), m.getDouble(2));
        }
        if (tag.contains("Rotation")) {
            ListTag r = tag.getList("Rotation", Tag.TAG_FLOAT);
            setYRot(r.getFloat(0)); setXRot(r.getFloat(1));
            yRotO = getYRot(); xRotO = getXRot();
            setYHeadRot(getYRot()); setYBodyRot(getYRot());
        }
        fallDistance = tag.getFloat("FallDistance");
        remainingFireTicks = tag.getShort("Fire");
        if (tag.contains("Air")) airSupply = tag.getShort("Air");
        onGround = tag.getBoolean("OnGround");
        invulnerable = tag.getBoolean("Invulnerable");
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        customName = tag.contains("CustomName") ? Component.literal(tag.getString("CustomName")) : null;
        silent = tag.getBoolean("Silent");
        noGravity = tag.getBoolean("NoGravity");
        setGlowingTag(tag.getBoolean("Glowing"));
        ticksFrozen = tag.getInt("TicksFrozen");
        if (tag.contains("NeoForgeData")) persistentData = tag.getCompound("NeoForgeData").copy();
        if (tag.contains("neoforge:attachments") && level != null)
            deserializeAttachments(level.registryAccess(), tag.getCompound("neoforge:attachments"));
        readAdditionalSaveData(tag);
    }

    public interface MoveFunction {
        void accept(Entity entity, double x, double y, double z);
    }

    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true), UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);
        private final boolean destroy, save;
        RemovalReason(boolean destroy, boolean save) { this.destroy = destroy; this.save = save; }
        public boolean shouldDestroy() { return destroy; }
        public boolean shouldSave() { return save; }
    }
}
