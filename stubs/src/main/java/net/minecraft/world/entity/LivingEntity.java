// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity: holds only the members Mycomancy calls.
package net.minecraft.world.entity;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new HashMap<>();
    private float health;
    private float absorption;
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    public float xxa, yya, zza;
    public boolean jumping;
    public boolean swinging;
    public InteractionHand swingingArm = InteractionHand.MAIN_HAND;
    public int swingTime;
    public float attackAnim, oAttackAnim;
    public int hurtTime, hurtDuration, deathTime, invulnerableTime;
    public float lastHurt;
    public boolean dead;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    public ItemStack useItem = ItemStack.EMPTY;
    private int useItemRemaining;
    private float speed;
    private int noJumpDelay;
    @Nullable private LivingEntity lastHurtByMob, lastHurtMob;
    private int lastHurtByMobTimestamp, lastHurtMobTimestamp, lastHurtByPlayerTime;
    @Nullable private Player lastHurtByPlayer;
    @Nullable private List<ItemEntity> capturedDrops;
    private boolean sleeping;
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new java.util.EnumMap<>(EquipmentSlot.class);

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.health = getMaxHealth();
        this.yRot = random.nextFloat() * 360.0F;
        this.yHeadRot = this.yRot;
        refreshDimensions();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE).add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR).add(Attributes.SCALE).add(Attributes.STEP_HEIGHT).add(Attributes.GRAVITY);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    // ---- equipment
    public abstract Iterable<ItemStack> getArmorSlots();
    public abstract ItemStack getItemBySlot(EquipmentSlot slot);
    public abstract void setItemSlot(EquipmentSlot slot, ItemStack stack);
    public abstract HumanoidArm getMainArm();

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }
    public boolean isHolding(Item item) { return isHolding(s -> s.is(item)); }
    public boolean isHolding(Predicate<ItemStack> p) { return p.test(getMainHandItem()) || p.test(getOffhandItem()); }
    public void verifyEquippedItem(ItemStack stack) {}
    public void onEquipItem(EquipmentSlot slot, ItemStack oldItem, ItemStack newItem) {}

    /** Once a tick, as the game does: changed equipment swaps its attribute modifiers and posts LivingEquipmentChangeEvent. */
    private void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack now = getItemBySlot(slot), before = lastEquipment.getOrDefault(slot, ItemStack.EMPTY);
            if (ItemStack.isSameItemSameComponents(now, before) && now.getCount() == before.getCount()) continue;
            before.forEachModifier(slot, (a, m) -> { AttributeInstance i = attributes.getInstance(a); if (i != null) i.removeModifier(m.id()); });
            now.forEachModifier(slot, (a, m) -> { AttributeInstance i = attributes.getInstance(a); if (i != null) i.addOrUpdateTransientModifier(m); });
            lastEquipment.put(slot, now.copy());
            NeoForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this, slot, before, now));
        }
    }
    public EquipmentSlot getEquipmentSlotForItem(ItemStack stack) {
        return stack.getItem() instanceof ArmorItem armor ? armor.getType().getSlot() : EquipmentSlot.MAINHAND;
    }
    /**
     * No LivingEntityUseItemEvent is posted here or in updateUsingItem. In NeoForge a listener can
     * cancel the use or change its duration through these events.
     */
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        useItemRemaining = stack.getItem().getUseDuration(stack, this);
    }
    public void stopUsingItem() {
        if (!useItem.isEmpty()) useItem.getItem().onStopUsing(useItem, this, useItemRemaining);
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }
    /** The holder lets go before the use is finished. */
    public void releaseUsingItem() {
        if (!useItem.isEmpty()) useItem.getItem().releaseUsing(useItem, level(), this, useItemRemaining);
        stopUsingItem();
    }
    private void updateUsingItem() {
        if (getMainHandItem() != useItem && getOffhandItem() != useItem) { stopUsingItem(); return; }
        useItem.getItem().onUseTick(level(), this, useItem, useItemRemaining);
        if (--useItemRemaining <= 0) {
            ItemStack done = useItem;
            InteractionHand hand = getMainHandItem() == done ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
            useItem = ItemStack.EMPTY;
            ItemStack result = done.getItem().finishUsingItem(done, level(), this);
            if (result != done) setItemInHand(hand, result);
        }
    }
    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public void swing(InteractionHand hand) { swing(hand, false); }
    /**
     * broadcast is ignored and each call restarts the swing. The game does not restart a swing in
     * its first half, and on the server it sends the animation to clients when broadcast is true.
     */
    public void swing(InteractionHand hand, boolean broadcast) { swinging = true; swingTime = 0; swingingArm = hand; }

    // ---- attributes
    public AttributeMap getAttributes() { return attributes; }
    @Nullable public AttributeInstance getAttribute(Holder<Attribute> a) { return attributes.getInstance(a); }
    public double getAttributeValue(Holder<Attribute> a) { return attributes.getValue(a); }
    public double getAttributeBaseValue(Holder<Attribute> a) { return attributes.getBaseValue(a); }
    @Override public float getScale() { AttributeInstance s = attributes == null ? null : attributes.getInstance(Attributes.SCALE); return s == null ? 1.0F : (float) s.getValue(); }
    public float getSpeed() { return speed; }
    public void setSpeed(float s) { speed = s; }
    public float maxUpStep() { AttributeInstance s = attributes.getInstance(Attributes.STEP_HEIGHT); return s == null ? 0.6F : (float) s.getValue(); }

    // ---- health and damage
    public float getHealth() { return health; }
    public void setHealth(float h) { health = Math.clamp(h, 0.0F, getMaxHealth()); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    /**
     * No LivingHealEvent is posted here. In NeoForge a listener can change or cancel the amount.
     */
    public void heal(float amount) { if (getHealth() > 0.0F) setHealth(getHealth() + amount); }
    public boolean isDeadOrDying() { return getHealth() <= 0.0F; }
    @Override public boolean isAlive() { return !isRemoved() && getHealth() > 0.0F; }
    public float getAbsorptionAmount() { return absorption; }
    public boolean isInvertedHealAndHarm() { return false; }
    public boolean isBaby() { return false; }
    public boolean canBeSeenAsEnemy() { return !isInvulnerable() && canBeSeenByAnyone(); }
    public boolean canBeSeenByAnyone() { return !isSpectator() && isAlive(); }
    /**
     * The game also refuses a player target on Peaceful difficulty. This stub checks only
     * canBeSeenAsEnemy.
     */
    public boolean canAttack(LivingEntity target) { return target.canBeSeenAsEnemy(); }
    public boolean canAttack(LivingEntity target, TargetingConditions conditions) { return conditions.test(this, target); }
    protected boolean isImmobile() { return isDeadOrDying(); }

    /**
     * No LivingIncomingDamageEvent is posted and shields never block here. In NeoForge both can
     * stop or change the hit.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide() || isDeadOrDying()) return false;
        if (isSleeping()) stopSleeping();
        boolean full = true;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            float extra = amount - lastHurt;
            lastHurt = amount;
            amount = extra;
            full = false;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            hurtDuration = 10;
            hurtTime = hurtDuration;
        }
        actuallyHurt(source, amount);
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity living) setLastHurtByMob(living);
        if (attacker instanceof Player p) { lastHurtByPlayer = p; lastHurtByPlayerTime = 100; }
        if (full && attacker != null && source.getDirectEntity() == attacker) {
            double dx = attacker.getX() - getX(), dz = attacker.getZ() - getZ();
            knockback(0.4, dx, dz);
        }
        if (isDeadOrDying()) die(source);
        return true;
    }

    /** Applies damage after the Pre event may change it, then posts the Post event. */
    public void actuallyHurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return;
        amount = getDamageAfterArmorAbsorb(source, amount);
        // Resistance and protection enchantments are not applied here. In the game they reduce the
        // damage again after armour, so this stub deals more than the game for such entities.
        DamageContainer container = new DamageContainer(source, amount);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, container));
        amount = Math.max(container.getNewDamage(), 0.0F);
        float absorbed = Math.min(amount, absorption);
        absorption -= absorbed;
        float dealt = amount - absorbed;
        if (dealt > 0) setHealth(getHealth() - dealt);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, container));
    }

    private static final java.util.Set<net.minecraft.resources.ResourceKey<net.minecraft.world.damagesource.DamageType>> BYPASSES_ARMOR = java.util.Set.of(
            net.minecraft.world.damagesource.DamageTypes.IN_WALL, net.minecraft.world.damagesource.DamageTypes.FALL, net.minecraft.world.damagesource.DamageTypes.FREEZE,
            net.minecraft.world.damagesource.DamageTypes.MAGIC, net.minecraft.world.damagesource.DamageTypes.STARVE, net.minecraft.world.damagesource.DamageTypes.GENERIC_KILL);
    /** The game's armour formula: up to 80% off, less against big hits. */
    protected float getDamageAfterArmorAbsorb(DamageSource source, float amount) {
        if (BYPASSES_ARMOR.stream().anyMatch(source::is)) return amount;
        float armor = (float) getAttributeValue(Attributes.ARMOR);
        if (armor <= 0) return amount;
        // Toughness counts as zero here and armour takes no durability loss. The game divides the
        // hit by 2 plus a quarter of ARMOR_TOUGHNESS and finds bypassing sources by tag. Example:
        // armour 10 and a hit of 8 give v = clamp(10 - 4, 2, 20) = 6, so the result is 8 × 0.76 =
        // 6.08.
        float v = Math.clamp(armor - amount / 2.0F, armor * 0.2F, 20.0F);
        return amount * (1.0F - v / 25.0F);
    }

    /**
     * No LivingKnockBackEvent is posted here. In NeoForge a listener can change the strength or
     * cancel the push.
     */
    public void knockback(double strength, double x, double z) {
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0) return;
        hurtMarked = true;
        Vec3 v = getDeltaMovement();
        double len = Math.sqrt(x * x + z * z);
        if (len < 1.0E-5) return;
        Vec3 push = new Vec3(x / len * strength, 0, z / len * strength);
        setDeltaMovement(v.x / 2.0 - push.x, onGround() ? Math.min(0.4, v.y / 2.0 + strength) : v.y, v.z / 2.0 - push.z);
    }

    @Override
    public void kill() { hurt(damageSources().genericKill(), Float.MAX_VALUE); }

    /**
     * The game also awards the killer's kill score and broadcasts the death to clients. This stub
     * only posts the event, drops loot and sets the pose.
     */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        if (level() instanceof ServerLevel sl) dropAllDeathLoot(sl, source);
        setPose(Pose.DYING);
    }

    /** Collects the drops, lets LivingDropsEvent change them, then spawns what is left. */
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        // No loot table is rolled and the doMobLoot game rule is not checked here, unlike the
        // game.
        capturedDrops = new ArrayList<>();
        boolean recentlyHit = lastHurtByPlayerTime > 0;
        dropCustomDeathLoot(level, source, recentlyHit);
        dropEquipment();
        List<ItemEntity> drops = capturedDrops;
        capturedDrops = null;
        LivingDropsEvent event = NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, recentlyHit));
        if (!event.isCanceled()) event.getDrops().forEach(level::addFreshEntity);
        dropExperience(source.getEntity());
    }
    /** The drops being collected for LivingDropsEvent while dying, else null. */
    @Nullable public List<ItemEntity> captureDrops() { return capturedDrops; }
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {}
    protected void dropEquipment() {}
    protected void dropExperience(@Nullable Entity attacker) {
        // Here a remembered player is the only condition. The game also needs the doMobLoot rule
        // and shouldDropExperience, and some entities drop experience without a player hit.
        if (!(level() instanceof ServerLevel sl) || lastHurtByPlayer == null) return;
        int xp = getExperienceReward(sl, attacker);
        LivingExperienceDropEvent event = NeoForge.EVENT_BUS.post(new LivingExperienceDropEvent(this, lastHurtByPlayer, xp));
        if (!event.isCanceled() && event.getDroppedExperience() > 0) ExperienceOrb.award(sl, position(), event.getDroppedExperience());
    }
    public int getExperienceReward(ServerLevel level, @Nullable Entity killer) { return 0; }

    @Override
    @Nullable
    public ItemEntity spawnAtLocation(ItemStack stack, float yOffset) {
        if (capturedDrops == null) return super.spawnAtLocation(stack, yOffset);
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getY() + yOffset, getZ(), stack);
        item.setDefaultPickUpDelay();
        capturedDrops.add(item);
        return item;
    }

    // ---- hurt-by memory
    @Nullable public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }
    public void setLastHurtByMob(@Nullable LivingEntity mob) { lastHurtByMob = mob; lastHurtByMobTimestamp = tickCount; }
    public void setLastHurtByPlayer(@Nullable Player p) { lastHurtByPlayer = p; lastHurtByPlayerTime = 100; }
    @Nullable public LivingEntity getLastHurtMob() { return lastHurtMob; }
    public int getLastHurtMobTimestamp() { return lastHurtMobTimestamp; }
    public void setLastHurtMob(Entity e) { if (e instanceof LivingEntity l) lastHurtMob = l; lastHurtMobTimestamp = tickCount; }
    public boolean doHurtTarget(Entity target) { setLastHurtMob(target); return false; }

    // ---- effects
    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }
    public boolean hasEffect(Holder<MobEffect> e) { return getEffect(e) != null; }
    @Nullable public MobEffectInstance getEffect(Holder<MobEffect> e) {
        MobEffectInstance i = activeEffects.get(e);
        if (i != null) return i;
        for (MobEffectInstance m : activeEffects.values()) if (m.getEffect().value() == e.value()) return m;
        return null;
    }
    public boolean addEffect(MobEffectInstance inst) { return addEffect(inst, null); }
    public boolean addEffect(MobEffectInstance inst, @Nullable Entity source) {
        if (!checkApplicable(inst, source)) return false;
        MobEffectInstance old = getEffect(inst.getEffect());
        if (old == null) {
            activeEffects.put(inst.getEffect(), inst);
            onEffectAdded(inst, source);
            return true;
        }
        if (old.update(inst)) { onEffectUpdated(old, true, source); return true; }
        return false;
    }
    public boolean canBeAffected(MobEffectInstance inst) { return true; }
    private boolean checkApplicable(MobEffectInstance inst, @Nullable Entity source) {
        MobEffectEvent.Applicable event = NeoForge.EVENT_BUS.post(new MobEffectEvent.Applicable(this, inst, source));
        return event.getApplicationResult();
    }
    public boolean removeEffect(Holder<MobEffect> e) {
        MobEffectInstance inst = getEffect(e);
        if (inst == null) return false;
        activeEffects.remove(inst.getEffect());
        onEffectRemoved(inst);
        return true;
    }
    protected void onEffectAdded(MobEffectInstance inst, @Nullable Entity source) {
        if (!level().isClientSide()) {
            inst.getEffect().value().addAttributeModifiers(attributes, inst.getAmplifier());
            inst.getEffect().value().onEffectAdded(this, inst.getAmplifier());
            inst.onEffectStarted(this);
        }
        updateInvisibilityStatus();
    }
    protected void onEffectUpdated(MobEffectInstance inst, boolean reapply, @Nullable Entity source) {
        if (reapply && !level().isClientSide()) {
            inst.getEffect().value().removeAttributeModifiers(attributes);
            inst.getEffect().value().addAttributeModifiers(attributes, inst.getAmplifier());
        }
    }
    protected void onEffectRemoved(MobEffectInstance inst) {
        if (!level().isClientSide()) inst.getEffect().value().removeAttributeModifiers(attributes);
        updateInvisibilityStatus();
    }
    protected void tickEffects() {
        Iterator<MobEffectInstance> it = List.copyOf(activeEffects.values()).iterator();
        while (it.hasNext()) {
            MobEffectInstance inst = it.next();
            if (!activeEffects.containsValue(inst)) continue;
            if (!inst.tick(this, () -> {})) {
                if (activeEffects.remove(inst.getEffect()) != null) onEffectRemoved(inst);
            }
        }
    }
    public void updateInvisibilityStatus() {
        if (activeEffects.isEmpty()) { setInvisible(false); return; }
        setInvisible(hasEffect(MobEffects.INVISIBILITY));
    }

    // ---- ticking and movement
    @Override
    public void tick() {
        super.tick();
        if (isRemoved()) return;
        if (!level().isClientSide()) detectEquipmentUpdates();
        aiStep();
        yBodyRotO = yBodyRot; yHeadRotO = yHeadRot;
        if (swinging && ++swingTime >= 6) { swingTime = 0; swinging = false; }
        oAttackAnim = attackAnim;
        attackAnim = swinging ? swingTime / 6.0F : 0.0F;
        if (isUsingItem()) updateUsingItem();
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (hurtTime > 0) hurtTime--;
        if (invulnerableTime > 0) invulnerableTime--;
        // Air supply, drowning and world-border damage are not handled here, unlike the game's
        // baseTick.
        if (isAlive() && !level().isClientSide()) {
            if (isInWall()) hurt(damageSources().inWall(), 1.0F);
            tickEffects();
            if (isPassenger() && isEyeInFluid(FluidTags.WATER) && getVehicle().dismountsUnderwater()) stopRiding();
        }
        if (lastHurtByMob != null && (!lastHurtByMob.isAlive() || tickCount - lastHurtByMobTimestamp > 100)) lastHurtByMob = null;
        if (lastHurtByPlayerTime > 0 && !isDeadOrDying() && --lastHurtByPlayerTime == 0) lastHurtByPlayer = null;
        if (getHealth() > getMaxHealth()) setHealth(getMaxHealth());
        if (isDeadOrDying() && level().isClientSide() == false) tickDeath();
    }
    protected void tickDeath() {
        if (!dead) { dead = true; }
        if (++deathTime >= 20 && !isRemoved()) remove(RemovalReason.KILLED);
    }

    public void aiStep() {
        if (noJumpDelay > 0) noJumpDelay--;
        if (!level().isClientSide() && !isDeadOrDying()) {
            // Frozen ticks only fall here, because powder snow never raises them as it does in the
            // game. Freeze damage therefore needs ticks set elsewhere.
            setTicksFrozen(Math.max(0, getTicksFrozen() - 2));
            if (tickCount % 40 == 0 && getTicksFrozen() >= getTicksRequiredToFreeze()) hurt(damageSources().freeze(), 1.0F);
        }
        if (isImmobile()) { jumping = false; xxa = 0; zza = 0; }
        else if (isEffectiveAi()) serverAiStep();
        if (jumping && onGround() && noJumpDelay == 0) { jumpFromGround(); noJumpDelay = 10; }
        xxa *= 0.98F;
        zza *= 0.98F;
        Vec3 input = new Vec3(xxa, yya, zza);
        if (getControllingPassenger() instanceof Player rider && isAlive()) travelRidden(rider, input);
        else if (isAlive() && !isPassenger() && isEffectiveAi()) travel(input);
        walkAnimation.update((float) Math.min(getDeltaMovement().horizontalDistance() * 4.0, 1.0), 0.4F);
    }
    public boolean isEffectiveAi() { return !level().isClientSide(); }
    protected void serverAiStep() {}

    public void jumpFromGround() {
        Vec3 v = getDeltaMovement();
        // Jump speed is a fixed 0.42 × scale. The game reads JUMP_STRENGTH, multiplies it by the
        // block's jump factor, adds Jump Boost and pushes forward while sprinting.
        setDeltaMovement(v.x, 0.42 * getScale(), v.z);
        hasImpulse = true;
        NeoForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(this));
    }
    public boolean hasImpulse;
    public void setJumping(boolean j) { jumping = j; }
    public void setZza(float v) { zza = v; }

    /** Walks by the input vector (strafe, up, forward) relative to the facing, with gravity and friction. */
    public void travel(Vec3 input) {
        double gravity = isNoGravity() ? 0.0 : getAttributeValue(Attributes.GRAVITY);
        // Friction is fixed for plain ground (0.6 × 0.91) or air, so ice is not slippery here.
        // Ground acceleration is 0.216 / 0.546³ ≈ 1.33 × speed. The game uses the friction of the
        // block underfoot and has separate water, lava and gliding movement.
        double friction = onGround() ? 0.546 : 0.91;
        float accel = onGround() ? getSpeed() * (0.216F / (float) (friction * friction * friction)) : 0.02F;
        Vec3 v = getDeltaMovement();
        if (input.lengthSqr() > 1.0E-7) {
            Vec3 in = (input.lengthSqr() > 1 ? input.normalize() : input).scale(accel);
            double sin = Math.sin(Math.toRadians(getYRot())), cos = Math.cos(Math.toRadians(getYRot()));
            v = v.add(in.x * cos - in.z * sin, 0, in.z * cos + in.x * sin);
        }
        setDeltaMovement(v);
        move(MoverType.SELF, getDeltaMovement());
        if (horizontalCollision && onGround() && input.lengthSqr() > 1.0E-7 && this instanceof Mob m) m.getJumpControl().jump();
        v = getDeltaMovement();
        setDeltaMovement(v.x * friction, (v.y - gravity) * 0.98, v.z * friction);
    }
    /** Travel while a player steers it (here, where the steering is simulated, it moves as it would by itself). */
    private void travelRidden(Player player, Vec3 input) { travel(input); }
    public void calculateEntityAnimation(boolean flying) {
        walkAnimation.update((float) Math.min(new Vec3(getX() - xo, flying ? getY() - yo : 0, getZ() - zo).length() * 4.0, 1.0), 0.4F);
    }

    @Override public float getYHeadRot() { return yHeadRot; }
    @Override public void setYHeadRot(float r) { yHeadRot = r; }
    @Override public void setYBodyRot(float r) { yBodyRot = r; }
    @Override public boolean isPickable() { return !isRemoved(); }
    @Override public boolean isSleeping() { return sleeping; }
    public void stopSleeping() { sleeping = false; }

    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) return false;
        Vec3 from = new Vec3(getX(), getEyeY(), getZ()), to = new Vec3(other.getX(), other.getEyeY(), other.getZ());
        if (to.distanceTo(from) > 128.0) return false;
        return level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }


    /** Eating: the food's effects may apply, and one item is used up (not for players with infinite materials). */
    public ItemStack eat(Level level, ItemStack stack, FoodProperties food) {
        for (FoodProperties.PossibleEffect pe : food.effects()) if (!level.isClientSide() && random.nextFloat() < pe.probability()) addEffect(pe.effect());
        if (!(this instanceof Player p && p.hasInfiniteMaterials())) stack.shrink(1);
        return stack;
    }
    public AABB getHitbox() { return getBoundingBox(); }

    /** Moves to the first spot with ground at or below the target that has room; false (and no move) if none. */
    public boolean randomTeleport(double x, double y, double z, boolean particles) {
        double ox = getX(), oy = getY(), oz = getZ();
        net.minecraft.core.BlockPos pos = net.minecraft.core.BlockPos.containing(x, y, z);
        while (pos.getY() > level().getMinBuildHeight() && !level().getBlockState(pos.below()).blocksMotion()) pos = pos.below();
        if (!level().getBlockState(pos.below()).blocksMotion()) return false;
        // particles is ignored and spots in liquid are accepted here. The game rejects a box
        // holding any liquid and broadcasts teleport particles when particles is true.
        teleportTo(x, pos.getY(), z);
        if (!level().noCollision(this, getBoundingBox())) { teleportTo(ox, oy, oz); return false; }
        if (this instanceof PathfinderMob m) m.getNavigation().stop();
        return true;
    }
    public void take(Entity entity, int count) {}

    // ---- NBT
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", getHealth());
        tag.put("attributes", attributes.save());
        tag.putShort("HurtTime", (short) hurtTime);
        tag.putShort("DeathTime", (short) deathTime);
        tag.putFloat("AbsorptionAmount", absorption);
        if (!activeEffects.isEmpty()) {
            ListTag list = new ListTag();
            for (MobEffectInstance i : activeEffects.values()) list.add(i.save());
            tag.put("active_effects", list);
        }
    }
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        absorption = tag.getFloat("AbsorptionAmount");
        if (tag.contains("attributes", Tag.TAG_LIST)) attributes.load(tag.getList("attributes", Tag.TAG_COMPOUND));
        if (tag.contains("active_effects", Tag.TAG_LIST)) {
            ListTag list = tag.getList("active_effects", Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                MobEffectInstance inst = MobEffectInstance.load(list.getCompound(i));
                if (inst != null) { activeEffects.put(inst.getEffect(), inst); inst.getEffect().value().addAttributeModifiers(attributes, inst.getAmplifier()); }
            }
        }
        if (tag.contains("Health")) setHealth(tag.getFloat("Health"));
        hurtTime = tag.getShort("HurtTime");
        deathTime = tag.getShort("DeathTime");
    }
}
