// Stand-in for Minecraft's net.minecraft.world.entity.player.Player: holds only the members Mycomancy calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import org.jetbrains.annotations.Nullable;

import java.util.OptionalInt;
import java.util.function.Consumer;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    protected FoodData foodData = new FoodData();
    private final GameProfile gameProfile;
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    public int experienceLevel, totalExperience;
    public float experienceProgress;
    private int attackStrengthTicker;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = profile;
        setUUID(profile.getId());
        moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0.0F);
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide(), this);
        this.containerMenu = inventoryMenu;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.ATTACK_SPEED).add(Attributes.LUCK).add(Attributes.BLOCK_INTERACTION_RANGE, 4.5)
                .add(Attributes.ENTITY_INTERACTION_RANGE, 3.0).add(Attributes.SUBMERGED_MINING_SPEED).add(Attributes.FOLLOW_RANGE);
    }

    public GameProfile getGameProfile() { return gameProfile; }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public FoodData getFoodData() { return foodData; }
    public boolean isCreative() { return abilities.instabuild; }
    /**
     * Always false in this stub, whereas Minecraft's player reports spectator mode from its game
     * mode.
     */
    @Override public boolean isSpectator() { return false; }
    /**
     * Creative here reads only the instabuild ability, whereas Minecraft takes creative from the
     * player's game mode.
     */
    public boolean hasInfiniteMaterials() { return isCreative(); }
    public boolean mayBuild() { return abilities.mayBuild; }
    public boolean isSecondaryUseActive() { return isShiftKeyDown(); }
    public void onUpdateAbilities() {}
    public void causeFoodExhaustion(float e) { if (!abilities.invulnerable && !level().isClientSide()) foodData.addExhaustion(e); }
    @Override public Component getName() { return Component.literal(gameProfile.getName()); }
    public void playNotifySound(net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {}
    @Override public boolean mayInteract(Level level, BlockPos pos) { return level.mayInteract(this, pos); }
    public void displayClientMessage(Component message, boolean actionBar) {}
    public OptionalInt openMenu(@Nullable MenuProvider provider) { return OptionalInt.empty(); }
    public OptionalInt openMenu(MenuProvider provider, BlockPos pos) { return openMenu(provider, buf -> buf.writeBlockPos(pos)); }
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) { return openMenu(provider); }
    public void closeContainer() { containerMenu = inventoryMenu; }
    public void giveExperiencePoints(int xp) {
        totalExperience = Math.max(0, totalExperience + xp);
        experienceProgress += (float) xp / getXpNeededForNextLevel();
        while (experienceProgress >= 1.0F) { experienceProgress = (experienceProgress - 1.0F) * getXpNeededForNextLevel(); experienceLevel++; experienceProgress /= getXpNeededForNextLevel(); }
        while (experienceProgress < 0.0F && experienceLevel > 0) { experienceLevel--; experienceProgress += 1.0F; }
        if (experienceProgress < 0.0F) experienceProgress = 0.0F;
    }
    public int getXpNeededForNextLevel() {
        return experienceLevel >= 30 ? 112 + (experienceLevel - 30) * 9 : experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    // ---- reach and attack
    public double blockInteractionRange() { return getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE); }
    public double entityInteractionRange() { return getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE); }
    public boolean canInteractWithBlock(BlockPos pos, double extra) {
        double r = blockInteractionRange() + extra;
        return new AABB(pos).distanceToSqr(getEyePosition()) < r * r;
    }
    public boolean canInteractWithEntity(Entity e, double extra) { return canInteractWithEntity(e.getBoundingBox(), extra); }
    public boolean canInteractWithEntity(AABB box, double extra) {
        double r = entityInteractionRange() + extra;
        return box.distanceToSqr(getEyePosition()) < r * r;
    }
    public float getCurrentItemAttackStrengthDelay() { return (float) (20.0 / getAttributeValue(Attributes.ATTACK_SPEED)); }
    public float getAttackStrengthScale(float partial) { return Math.clamp((attackStrengthTicker + partial) / getCurrentItemAttackStrengthDelay(), 0.0F, 1.0F); }
    public void resetAttackStrengthTicker() { attackStrengthTicker = 0; }

    /** A melee hit on the target (AttackEntityEvent may stop it). */
    public void attack(Entity target) {
        // Damage here is only attack damage times the charge factor, with no critical, sweep or
        // enchantment bonus, and every landed hit knocks back by 0.4, unlike Minecraft, which
        // knocks back only when sprinting or with a knockback bonus.
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(this, target)).isCanceled()) return;
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE) * (0.2F + getAttackStrengthScale(0.5F) * getAttackStrengthScale(0.5F) * 0.8F);
        resetAttackStrengthTicker();
        if (target.hurt(damageSources().playerAttack(this), damage)) {
            if (target instanceof LivingEntity l) l.knockback(0.4, Math.sin(Math.toRadians(getYRot())), -Math.cos(Math.toRadians(getYRot())));
            setLastHurtMob(target);
            ItemStack weapon = getMainHandItem();
            if (target instanceof LivingEntity l && !weapon.isEmpty()) weapon.getItem().hurtEnemy(weapon, l, this);
        }
        causeFoodExhaustion(0.1F);
    }

    /** A right click on an entity: the EntityInteract event first, then the entity's own handling. */
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        PlayerInteractEvent.EntityInteract event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, target));
        if (event.isCanceled()) return event.getCancellationResult();
        // Only the entity's own interaction runs here; Minecraft also tries the held item's
        // interaction with a living target when the entity does not take the click.
        InteractionResult r = target.interact(this, hand);
        return r;
    }

    // ---- items
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean includeThrower) { return drop(stack, false, includeThrower); }
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean dropAround, boolean includeThrower) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (includeThrower) item.setThrower(this);
        if (dropAround) {
            float f = random.nextFloat() * 0.5F, a = random.nextFloat() * (float) (Math.PI * 2);
            item.setDeltaMovement(-Math.sin(a) * f, 0.2, Math.cos(a) * f);
        } else {
            Vec3 look = getLookAngle().scale(0.3);
            item.setDeltaMovement(look.x, look.y + 0.1, look.z);
        }
        if (captureDrops() != null) captureDrops().add(item);
        else if (!level().isClientSide()) level().addFreshEntity(item);
        return item;
    }
    public boolean addItem(ItemStack stack) { return inventory.add(stack); }
    public float getLuck() { return (float) getAttributeValue(Attributes.LUCK); }
    public float getDestroySpeed(BlockState state) { return getDigSpeed(state, null); }
    /** Mining speed: the tool's, slowed under water and in the air; PlayerEvent.BreakSpeed may change or cancel it. */
    public float getDigSpeed(BlockState state, @Nullable BlockPos pos) {
        float speed = getMainHandItem().getDestroySpeed(state);
        if (isEyeInFluid(FluidTags.WATER)) speed *= (float) getAttributeValue(Attributes.SUBMERGED_MINING_SPEED);
        // No Haste, Mining Fatigue or Efficiency adjustment is applied in this stub, unlike
        // Minecraft's mining speed.
        if (!onGround()) speed /= 5.0F;
        PlayerEvent.BreakSpeed event = NeoForge.EVENT_BUS.post(new PlayerEvent.BreakSpeed(this, state, speed, pos));
        return event.isCanceled() ? -1.0F : event.getNewSpeed();
    }
    public boolean hasCorrectToolForDrops(BlockState state) {
        return !state.requiresCorrectToolForDrops() || getMainHandItem().isCorrectToolForDrops(state);
    }

    @Override public Iterable<ItemStack> getArmorSlots() { return inventory.armor; }
    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            case BODY -> ItemStack.EMPTY;
            default -> inventory.armor.get(slot.getIndex());
        };
    }
    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        verifyEquippedItem(stack);
        switch (slot) {
            case MAINHAND -> onEquipItem(slot, inventory.items.set(inventory.selected, stack), stack);
            case OFFHAND -> onEquipItem(slot, inventory.offhand.set(0, stack), stack);
            case BODY -> {}
            default -> onEquipItem(slot, inventory.armor.set(slot.getIndex(), stack), stack);
        }
    }
    /**
     * Always the right arm here, whereas Minecraft reads the main arm from the player's synced
     * options.
     */
    @Override public HumanoidArm getMainArm() { return HumanoidArm.RIGHT; }

    @Override
    public ItemStack eat(Level level, ItemStack stack, FoodProperties food) {
        foodData.eat(food);
        return super.eat(level, stack, food);
    }

    // ---- ticking
    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        super.tick();
        inventory.tick();
        attackStrengthTicker++;
        if (!level().isClientSide()) {
            foodData.tick(this);
            if (containerMenu != null && !containerMenu.stillValid(this)) { closeContainer(); }
            if (isAlive() && !isSpectator()) {
                for (Entity e : level().getEntities(this, getBoundingBox().inflate(1.0, 0.5, 1.0), e -> !e.isRemoved())) touch(e);
            }
        }
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }
    /** What the player's reach touches each tick: items and experience orbs are taken. */
    private void touch(Entity entity) {
        if (entity instanceof ItemEntity item) item.playerTouch(this);
        else if (entity instanceof ExperienceOrb orb) orb.playerTouch(this);
    }
    /** A sneaking rider gets off on the server. */
    @Override
    public void rideTick() {
        if (!level().isClientSide() && wantsToStopRiding() && isPassenger()) {
            stopRiding();
            setShiftKeyDown(false);
        } else {
            super.rideTick();
        }
    }
    protected boolean wantsToStopRiding() { return isShiftKeyDown(); }
    @Override
    public void travel(Vec3 input) {
        if (abilities.flying && !isPassenger()) {
            setDeltaMovement(getDeltaMovement().multiply(1.0, 0.6, 1.0));
            double dy = (jumping ? 1 : 0) - (isShiftKeyDown() ? 1 : 0);
            setDeltaMovement(getDeltaMovement().add(0, dy * abilities.getFlyingSpeed() * 3.0, 0));
            boolean ng = isNoGravity();
            setNoGravity(true);
            super.travel(input);
            setNoGravity(ng);
            resetFallDistance();
        } else {
            super.travel(input);
        }
    }
    @Override
    public boolean isInvulnerableTo(DamageSource source) { return super.isInvulnerableTo(source) || abilities.invulnerable && !source.is(net.minecraft.world.damagesource.DamageTypes.GENERIC_KILL); }
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Damage is passed on unscaled here; Minecraft also scales damage by difficulty before it
        // applies.
        if (abilities.invulnerable && !source.is(net.minecraft.world.damagesource.DamageTypes.GENERIC_KILL)) return false;
        return super.hurt(source, amount);
    }
    /** On death the inventory drops (unless keepInventory) into the captured drops that LivingDropsEvent sees. */
    @Override
    protected void dropEquipment() {
        // Cursed-with-vanishing items are not destroyed first in this stub, unlike Minecraft,
        // which removes them before dropping the rest.
        if (level() instanceof net.minecraft.server.level.ServerLevel sl && !sl.getGameRules().getBoolean(net.minecraft.world.level.GameRules.RULE_KEEPINVENTORY)) inventory.dropAll();
    }
    @Override protected boolean isImmobile() { return super.isImmobile() || isSleeping(); }

    // ---- NBT
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.put("Inventory", inventory.save(new net.minecraft.nbt.ListTag()));
        tag.putInt("SelectedItemSlot", inventory.selected);
        tag.putInt("XpLevel", experienceLevel);
        tag.putInt("XpTotal", totalExperience);
        tag.putFloat("XpP", experienceProgress);
        foodData.addAdditionalSaveData(tag);
        // Only these five ability flags are saved here; Minecraft's ability data also stores the
        // fly and walk speeds.
        CompoundTag ab = new CompoundTag();
        ab.putBoolean("invulnerable", abilities.invulnerable);
        ab.putBoolean("flying", abilities.flying);
        ab.putBoolean("mayfly", abilities.mayfly);
        ab.putBoolean("instabuild", abilities.instabuild);
        ab.putBoolean("mayBuild", abilities.mayBuild);
        tag.put("abilities", ab);
    }
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.load(tag.getList("Inventory", Tag.TAG_COMPOUND));
        inventory.selected = tag.getInt("SelectedItemSlot");
        experienceLevel = tag.getInt("XpLevel");
        totalExperience = tag.getInt("XpTotal");
        experienceProgress = tag.getFloat("XpP");
        foodData.readAdditionalSaveData(tag);
        if (tag.contains("abilities")) {
            CompoundTag ab = tag.getCompound("abilities");
            abilities.invulnerable = ab.getBoolean("invulnerable");
            abilities.flying = ab.getBoolean("flying");
            abilities.mayfly = ab.getBoolean("mayfly");
            abilities.instabuild = ab.getBoolean("instabuild");
            abilities.mayBuild = !ab.contains("mayBuild") || ab.getBoolean("mayBuild");
        }
    }

    public enum BedSleepingProblem { NOT_POSSIBLE_HERE, NOT_POSSIBLE_NOW, TOO_FAR_AWAY, OBSTRUCTED, OTHER_PROBLEM, NOT_SAFE }
}
