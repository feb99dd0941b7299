package com.dalletia.mycomancy.entity;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.data.BodyToll;
import com.dalletia.mycomancy.item.RootClawItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * The body a player leaves behind while away from it. It carries their health and gear,
 * draws nearby hostiles, and calls its owner back once it is hurt or killed.
 */
public class PossessedBodyEntity extends LivingEntity {

    /**
     * DEFAULT_HEALTH also seeds stoodUpWith, so a body not made through leaveBehind measures its
     * damage from 20.
     */
    private static final float DEFAULT_HEALTH = 20.0f;

    /** Ticks between pulls on nearby hostiles. */
    private static final int DRAW_INTERVAL = 20;
    /** Radius within which hostiles are drawn to and released from the body. */
    private static final double DRAW_RANGE = 16.0;

    /**
     * Synced so the client can find the owner for shownBodyYaw. It stays empty until leaveBehind
     * sets it.
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER =
            SynchedEntityData.defineId(PossessedBodyEntity.class, EntityDataSerializers.OPTIONAL_UUID);

    // NonNullList so setItemSlot's direct .set() calls never see null entries.
    private final NonNullList<ItemStack> armour = NonNullList.withSize(4, ItemStack.EMPTY);
    private final NonNullList<ItemStack> hands = NonNullList.withSize(2, ItemStack.EMPTY);

    /** Whether this body has already called its owner home, so death or harm only fires it once. */
    private boolean recalled;
    /** Whether the owner was in creative when this body was left behind. */
    private boolean leftInCreative;
    /** The owner's health when this body was left; damage taken is measured from it. */
    private float stoodUpWith = DEFAULT_HEALTH;
    /** What killed this body, if it died. */
    @Nullable
    private DamageSource killedBy;

    /**
     * The owner's {@code yBodyRot}, read on the client when the owner is synced.
     * {@code NaN} until then.
     */
    private float shownBodyYaw = Float.NaN;

    /** Whether the owner was burrowed when this body was left behind. */
    private boolean burrowed;

    public PossessedBodyEntity(EntityType<? extends PossessedBodyEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes()
                .add(Attributes.MAX_HEALTH, DEFAULT_HEALTH)
                .add(Attributes.MOVEMENT_SPEED, 0.0);
    }

    /** Spawns a body in the player's place, copying their pose, health and equipment. */
    public static PossessedBodyEntity leaveBehind(Player player) {
        PossessedBodyEntity body = new PossessedBodyEntity(ModEntities.POSSESSED_BODY.get(), player.level());
        body.moveTo(player.getX(), player.getY(), player.getZ(), player.yBodyRot, player.getXRot());
        body.setYHeadRot(player.getYHeadRot());
        body.yBodyRot = player.yBodyRot;
        body.getEntityData().set(OWNER, Optional.of(player.getUUID()));

        // Invisibility holds only while the body is fully in the ground; tick() keeps re-checking
        // it for burrowed bodies.
        if (RootClawItem.isBurrowed(player.getUUID())) {
            body.burrowed = true;
            body.setInvisible(RootClawItem.fullyInGround(body));
        }
        if (player.isCreative()) {
            // Creative bodies can't be hurt, and stay in the air if the player was flying.
            body.leftInCreative = true;
            body.setInvulnerable(true);
            body.setNoGravity(player.getAbilities().flying);
        }

        // Max health is raised before setHealth because setHealth clamps to the current maximum. A
        // player at 30 of 30 health would otherwise come back as 20 on a default-max body.
        AttributeInstance max = body.getAttribute(Attributes.MAX_HEALTH);
        if (max != null) {
            max.setBaseValue(player.getMaxHealth());
        }
        body.setHealth(player.getHealth());
        // Taken from the player rather than read back from the body, so damageTaken() starts at
        // exactly zero.
        body.stoodUpWith = player.getHealth();

        // Copies keep the body's gear separate from the player's stacks. Slots that are neither
        // hands nor humanoid armour are dropped by setItemSlot.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            body.setItemSlot(slot, player.getItemBySlot(slot).copy());
        }

        // The body is added only after every field is set, so its first tick and first sync see
        // the finished body.
        player.level().addFreshEntity(body);
        return body;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(OWNER, Optional.empty());
    }

    /**
     * On the client, mirrors the owner's body yaw once the owner arrives, for the
     * body's renderer.
     */
    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        if (!level().isClientSide() || !OWNER.equals(key)) {
            return;
        }
        UUID owner = ownerId();
        // The owner may not be loaded on the client yet. shownBodyYaw then stays NaN, and the
        // entity's own yaw is used.
        Player player = owner == null ? null : level().getPlayerByUUID(owner);
        if (player != null) {
            shownBodyYaw = player.yBodyRot;
        }
    }

    /** The yaw the body should be drawn facing; the entity's own yaw until the owner's is known. */
    public float shownBodyYaw() {
        return Float.isNaN(shownBodyYaw) ? getYRot() : shownBodyYaw;
    }

    @Nullable
    public UUID ownerId() {
        return getEntityData().get(OWNER).orElse(null);
    }

    /** Health lost since the body was left behind. */
    public float damageTaken() {
        // This is negative if the body has healed above its starting health. For example, left at
        // 15 and now at 17 gives -2.
        return stoodUpWith - getHealth();
    }

    /** What killed this body, or null if it hasn't died. */
    @Nullable
    public DamageSource killedBy() {
        return killedBy;
    }

    /** Damage taken, active effects and cause of death gathered while the owner was away. */
    public BodyToll toll() {
        List<MobEffectInstance> effects = new ArrayList<>();
        for (MobEffectInstance effect : getActiveEffects()) {
            effects.add(new MobEffectInstance(effect)); // copy so later changes to the body don't alter the toll
        }
        return new BodyToll(damageTaken(), List.copyOf(effects), killedBy);
    }

    // -- the ledger ------------------------------------------------------------

    @Override
    public void die(DamageSource source) {
        // Set first, so it is already in place when the recall below runs.
        killedBy = source;
        super.die(source);
        // A dead body calls its owner back.
        if (!level().isClientSide() && !recalled) {
            recalled = true;
            PossessionEvents.recallFromBody(this);
        }
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Hits the base class rejects return here, so only damage that landed can trigger a
        // recall.
        if (!super.hurt(source, amount)) {
            return false;
        }
        if (level().isClientSide()) {
            return true;
        }
        // Call the owner back once the body has lost at least RECALL_DAMAGE health.
        if (!recalled && damageTaken() >= RECALL_DAMAGE) {
            recalled = true;
            PossessionEvents.recallFromBody(this);
        }
        return true;
    }

    /**
     * Threshold in health points; 1.0 is half a heart.
     */
    public static final float RECALL_DAMAGE = 1.0f;

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) {
            return;
        }
        UUID owner = ownerId();
        Player player = owner == null ? null : level().getPlayerByUUID(owner);
        // Checked every server tick. discard() goes through remove(), so hostiles are released
        // here too.
        if (player == null || !player.getData(ModAttachments.VACATED_BODY).isSet()) {
            // The owner is gone or no longer has a vacated body: this one has no reason to exist.
            discard();
            return;
        }
        if (burrowed) {
            setInvisible(RootClawItem.fullyInGround(this));
        }
        // Periodically pull nearby hostiles onto the body, except for creative bodies.
        if (tickCount % DRAW_INTERVAL == 0 && !leftInCreative) {
            drawHostiles();
        }
    }

    /** Whether the owner was burrowed when this body was left behind. */
    public boolean isBurrowed() {
        return burrowed;
    }

    /** A burrowed body never counts as stuck in a wall. */
    @Override
    public boolean isInWall() {
        return !burrowed && super.isInWall();
    }

    /** Makes nearby enemies without a target go after this body. */
    private void drawHostiles() {
        AABB nearby = getBoundingBox().inflate(DRAW_RANGE);
        // Only enemies with no target are pulled, so a mob already chasing something keeps its
        // target.
        for (Mob mob : level().getEntitiesOfClass(Mob.class, nearby,
                other -> other instanceof Enemy && other.getTarget() == null)) {
            // Only mobs that can see the body.
            if (mob.getSensing().hasLineOfSight(this)) {
                mob.setTarget(this);
            }
        }
    }

    /** Releases the mobs targeting this body before it is removed. */
    @Override
    public void remove(Entity.RemovalReason reason) {
        // Mob targets are server state, so client copies skip this.
        if (!level().isClientSide()) {
            releaseHostiles();
        }
        super.remove(reason);
    }

    private void releaseHostiles() {
        // Clear the target of every nearby mob still after this body.
        AABB nearby = getBoundingBox().inflate(DRAW_RANGE);
        // This matches any mob aimed at this body, not only Enemy ones, so no mob is left
        // targeting a removed body.
        for (Mob mob : level().getEntitiesOfClass(Mob.class, nearby, other -> other.getTarget() == this)) {
            mob.setTarget(null);
            if (mob instanceof Creeper creeper) {
                // Defuse a creeper that had started swelling.
                creeper.setSwellDir(-1);
            }
        }
    }

    /** A body is never written to disk. */
    @Override
    public boolean shouldBeSaved() {
        // Never reloaded with the world. An ownerless body would be discarded on its first tick
        // anyway.
        return false;
    }

    /** A body drops nothing when it dies. */
    @Override
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
    }

    // -- gear --------------------------------------------------------------

    @Override
    public Iterable<ItemStack> getArmorSlots() {
        return armour;
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        // Slot types other than HAND and HUMANOID_ARMOR always read as empty, because they are
        // never stored.
        return switch (slot.getType()) {
            case HAND -> hands.get(slot.getIndex());
            case HUMANOID_ARMOR -> armour.get(slot.getIndex());
            default -> ItemStack.EMPTY;
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        verifyEquippedItem(stack);
        switch (slot.getType()) {
            // set() returns the previous stack, which is passed to onEquipItem as the old item.
            case HAND -> onEquipItem(slot, hands.set(slot.getIndex(), stack), stack);
            case HUMANOID_ARMOR -> onEquipItem(slot, armour.set(slot.getIndex(), stack), stack);
            default -> { }
        }
    }

    @Override
    public HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }
}
