// Stand-in for Minecraft's net.minecraft.world.entity.Mob: holds only the members Mycomancy calls.
package net.minecraft.world.entity;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;

/**
 * Imitation of the game's base class for AI-driven creatures: the constructor builds the move,
 * look and jump controls, navigation and sensing and, on the server, registers goals; serverAiStep
 * then ticks the target and goal selectors before navigation and the controls, while equipment,
 * drop chances, leash and saved data are kept in plain fields.
 */
public abstract class Mob extends LivingEntity implements Leashable {
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    public PathNavigation navigation;
    public MoveControl moveControl;
    public LookControl lookControl;
    public JumpControl jumpControl;
    private final Sensing sensing;
    @Nullable private LivingEntity target;
    private final NonNullList<ItemStack> handItems = NonNullList.withSize(2, ItemStack.EMPTY);
    private final NonNullList<ItemStack> armorItems = NonNullList.withSize(4, ItemStack.EMPTY);
    private ItemStack bodyArmor = ItemStack.EMPTY;
    private final float[] handDropChances = new float[2], armorDropChances = new float[4];
    private boolean persistenceRequired, noAi;
    @Nullable private Entity leashHolder;
    public int xpReward;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        Arrays.fill(handDropChances, 0.085F);
        Arrays.fill(armorDropChances, 0.085F);
        this.moveControl = new MoveControl(this);
        this.lookControl = new LookControl(this);
        this.jumpControl = new JumpControl(this);
        this.navigation = createNavigation(level);
        this.sensing = new Sensing(this);
        if (level != null && !level.isClientSide()) registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.ATTACK_KNOCKBACK);
    }

    protected void registerGoals() {}
    protected PathNavigation createNavigation(Level level) { return new PathNavigation(this, level); }
    public PathNavigation getNavigation() { return navigation; }
    public MoveControl getMoveControl() { return moveControl; }
    public LookControl getLookControl() { return lookControl; }
    public JumpControl getJumpControl() { return jumpControl; }
    public Sensing getSensing() { return sensing; }

    @Nullable public LivingEntity getTarget() { return target; }
    public void setTarget(@Nullable LivingEntity newTarget) {
        if (newTarget == target) return;
        LivingChangeTargetEvent event = NeoForge.EVENT_BUS.post(new LivingChangeTargetEvent(this, newTarget));
        if (!event.isCanceled()) target = event.getNewAboutToBeSetTarget();
    }

    @Override public void setSpeed(float s) { super.setSpeed(s); setZza(s); }
    /** A mob is aggressive while it has a target. */
    public boolean isAggressive() { return getTarget() != null; }

    /** A mob riding it steers it (the first passenger, unless this mob has no AI). */
    @Nullable
    @Override
    public LivingEntity getControllingPassenger() { return !isNoAi() && getFirstPassenger() instanceof Mob mob ? mob : null; }

    /** Every fifth tick on the server: while a mob steers it, its own goals may not move, jump or look. */
    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide() && tickCount % 5 == 0) {
            boolean free = !(getControllingPassenger() instanceof Mob);
            for (Goal.Flag flag : new Goal.Flag[] {Goal.Flag.MOVE, Goal.Flag.JUMP, Goal.Flag.LOOK}) goalSelector.setControlFlag(flag, free);
        }
    }
    public boolean isNoAi() { return noAi; }
    public void setNoAi(boolean b) { noAi = b; }
    public void setPersistenceRequired() { persistenceRequired = true; }
    public boolean removeWhenFarAway(double distanceSq) { return true; }
    /**
     * Always true in this stub, whereas the game's Mob checks the position against its restriction
     * centre and radius.
     */
    public boolean isWithinRestriction(net.minecraft.core.BlockPos pos) { return true; }
    public void setBaby(boolean baby) {}
    public boolean isWithinMeleeAttackRange(LivingEntity e) {
        double reach = getBbWidth() * 0.5 + 0.8 + e.getBbWidth() * 0.5;
        return getBoundingBox().inflate(reach - getBbWidth() * 0.5, 0, reach - getBbWidth() * 0.5).intersects(e.getBoundingBox());
    }

    /**
     * Returns the group data unchanged, whereas the game's Mob also adds a random follow-range
     * bonus and may make the mob left-handed.
     */
    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType type, @Nullable SpawnGroupData data) {
        return data;
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (!level().isClientSide() && isAlive() && !dead) {
            // Skips the game's checks that the mob can pick up loot and that mob griefing is
            // allowed, so pickup depends only on wantsToPickUp.
            for (net.minecraft.world.entity.item.ItemEntity item : level().getEntitiesOfClass(net.minecraft.world.entity.item.ItemEntity.class, getBoundingBox().inflate(1.0, 0.0, 1.0), i -> !i.isRemoved() && !i.getItem().isEmpty() && !i.hasPickUpDelay() && wantsToPickUp(i.getItem()))) {
                pickUpItem(item);
            }
        }
    }
    public boolean wantsToPickUp(ItemStack stack) { return false; }
    protected void pickUpItem(net.minecraft.world.entity.item.ItemEntity item) {}

    @Override public boolean isEffectiveAi() { return super.isEffectiveAi() && !noAi; }

    @Override
    protected void serverAiStep() {
        sensing.tick();
        if (tickCount % 2 != 0 && tickCount > 1) {
            targetSelector.tickRunningGoals(false);
            goalSelector.tickRunningGoals(false);
        } else {
            targetSelector.tick();
            goalSelector.tick();
        }
        navigation.tick();
        customServerAiStep();
        moveControl.tick();
        lookControl.tick();
        jumpControl.tick();
    }
    protected void customServerAiStep() {}

    @Override
    public boolean doHurtTarget(Entity target) {
        // The game scales this damage and the knockback with the held weapon's enchantments; this
        // stub uses the bare attribute values.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        boolean hit = target.hurt(damageSources().mobAttack(this), damage);
        if (hit) {
            double kb = getAttributes().hasAttribute(Attributes.ATTACK_KNOCKBACK) ? getAttributeValue(Attributes.ATTACK_KNOCKBACK) : 0;
            if (kb > 0 && target instanceof LivingEntity l)
                l.knockback(kb * 0.5, Math.sin(Math.toRadians(getYRot())), -Math.cos(Math.toRadians(getYRot())));
            setLastHurtMob(target);
        }
        return hit;
    }

    /** A player's interaction: leash handling is left out, the rest goes to mobInteract. */
    public final InteractionResult interact(Player player, InteractionHand hand) {
        if (!isAlive()) return InteractionResult.PASS;
        return mobInteract(player, hand);
    }
    protected InteractionResult mobInteract(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    @Nullable protected SoundEvent getAmbientSound() { return null; }

    // ---- equipment
    @Override public Iterable<ItemStack> getArmorSlots() { return armorItems; }
    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot.getType()) {
            case HAND -> handItems.get(slot.getIndex());
            case HUMANOID_ARMOR -> armorItems.get(slot.getIndex());
            case ANIMAL_ARMOR -> bodyArmor;
        };
    }
    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        verifyEquippedItem(stack);
        switch (slot.getType()) {
            case HAND -> onEquipItem(slot, handItems.set(slot.getIndex(), stack), stack);
            case HUMANOID_ARMOR -> onEquipItem(slot, armorItems.set(slot.getIndex(), stack), stack);
            case ANIMAL_ARMOR -> { ItemStack old = bodyArmor; bodyArmor = stack; onEquipItem(slot, old, stack); }
        }
    }
    /**
     * Fixed to the right arm here, whereas the game's Mob returns the left arm for a left-handed
     * mob.
     */
    @Override public HumanoidArm getMainArm() { return HumanoidArm.RIGHT; }
    public void setDropChance(EquipmentSlot slot, float chance) {
        switch (slot.getType()) {
            case HAND -> handDropChances[slot.getIndex()] = chance;
            case HUMANOID_ARMOR -> armorDropChances[slot.getIndex()] = chance;
            default -> {}
        }
    }
    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.getType() == EquipmentSlot.Type.ANIMAL_ARMOR) continue;
            ItemStack stack = getItemBySlot(slot);
            float chance = slot.getType() == EquipmentSlot.Type.HAND ? handDropChances[slot.getIndex()] : armorDropChances[slot.getIndex()];
            // Unlike the game, nothing stops items with the equipment-drop-preventing enchantment
            // from dropping, and a randomly dropped item keeps its durability instead of being
            // randomly damaged.
            if (!stack.isEmpty() && chance > 1.0F) { spawnAtLocation(stack); setItemSlot(slot, ItemStack.EMPTY); }
            else if (!stack.isEmpty() && recentlyHit && random.nextFloat() < chance) { spawnAtLocation(stack); setItemSlot(slot, ItemStack.EMPTY); }
        }
    }

    // ---- leash
    @Override public boolean isLeashed() { return leashHolder != null; }
    /**
     * Both flags are ignored here; the game's Mob drops a lead item when asked and tells clients
     * the leash was removed.
     */
    @Override public void dropLeash(boolean broadcast, boolean dropItem) {
        if (leashHolder == null) return;
        leashHolder = null;
    }
    @Nullable public Entity getLeashHolder() { return leashHolder; }
    /**
     * The broadcast flag is ignored, whereas the game's Mob sends a leash update to clients.
     */
    public void setLeashedTo(Entity holder, boolean broadcast) { leashHolder = holder; }

    /** Replaces this mob with a new one of the given type in the same place; this one is discarded. */
    @Nullable
    public <T extends Mob> T convertTo(EntityType<T> type, boolean keepEquipment) {
        if (isRemoved()) return null;
        T mob = type.create(level());
        if (mob == null) return null;
        mob.moveTo(getX(), getY(), getZ(), getYRot(), getXRot());
        mob.setBaby(isBaby());
        mob.setNoAi(isNoAi());
        if (hasCustomName()) mob.setCustomName(getCustomName());
        if (persistenceRequired) mob.setPersistenceRequired();
        mob.setInvulnerable(isInvulnerable());
        if (keepEquipment) {
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                ItemStack stack = getItemBySlot(slot);
                if (!stack.isEmpty()) { mob.setItemSlot(slot, stack.copy()); setItemSlot(slot, ItemStack.EMPTY); }
            }
        }
        level().addFreshEntity(mob);
        if (isPassenger()) { Entity v = getVehicle(); stopRiding(); mob.startRiding(v, true); }
        discard();
        return mob;
    }

    // ---- NBT
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("PersistenceRequired", persistenceRequired);
        if (noAi) tag.putBoolean("NoAI", true);
        // Unlike the game, the drop chances, body armour and leash are not saved.
        net.minecraft.nbt.ListTag armor = new net.minecraft.nbt.ListTag(), hands = new net.minecraft.nbt.ListTag();
        for (ItemStack s : armorItems) armor.add(s.isEmpty() ? new CompoundTag() : s.save(level().registryAccess()));
        for (ItemStack s : handItems) hands.add(s.isEmpty() ? new CompoundTag() : s.save(level().registryAccess()));
        tag.put("ArmorItems", armor);
        tag.put("HandItems", hands);
    }
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        persistenceRequired = tag.getBoolean("PersistenceRequired");
        noAi = tag.getBoolean("NoAI");
        if (tag.contains("ArmorItems")) {
            net.minecraft.nbt.ListTag l = tag.getList("ArmorItems", net.minecraft.nbt.Tag.TAG_COMPOUND);
            for (int i = 0; i < armorItems.size() && i < l.size(); i++) armorItems.set(i, ItemStack.parse(level().registryAccess(), l.getCompound(i)).orElse(ItemStack.EMPTY));
        }
        if (tag.contains("HandItems")) {
            net.minecraft.nbt.ListTag l = tag.getList("HandItems", net.minecraft.nbt.Tag.TAG_COMPOUND);
            for (int i = 0; i < handItems.size() && i < l.size(); i++) handItems.set(i, ItemStack.parse(level().registryAccess(), l.getCompound(i)).orElse(ItemStack.EMPTY));
        }
    }
}
