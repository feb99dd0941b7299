// Stand-in for Minecraft's net.minecraft.world.entity.item.ItemEntity: holds only the members Mycomancy calls.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

import java.util.UUID;

/** A dropped stack: falls, waits out its pickup delay, and goes into a touching player's inventory. */
public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;
    private int age, pickupDelay;
    private float health = 5;
    @Nullable private UUID thrower, target;
    @Nullable private Entity cachedThrower;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, level.getRandom().nextDouble() * 0.2 - 0.1, 0.2, level.getRandom().nextDouble() * 0.2 - 0.1);
    }
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setDeltaMovement(dx, dy, dz);
        setItem(stack);
    }

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack stack) { item = stack; }
    public int getAge() { return age; }
    public void setPickUpDelay(int d) { pickupDelay = d; }
    public void setDefaultPickUpDelay() { pickupDelay = 10; }
    public void setNoPickUpDelay() { pickupDelay = 0; }
    public boolean hasPickUpDelay() { return pickupDelay > 0; }
    public void setThrower(Entity e) { thrower = e.getUUID(); cachedThrower = e; }
    public void setTarget(@Nullable UUID id) { target = id; }
    @Nullable public UUID getTarget() { return target; }
    @Nullable
    public Entity getOwner() {
        if (cachedThrower != null && !cachedThrower.isRemoved()) return cachedThrower;
        if (thrower != null && level() instanceof net.minecraft.server.level.ServerLevel sl) cachedThrower = sl.getEntity(thrower);
        return cachedThrower;
    }

    @Override
    public void tick() {
        if (item.isEmpty()) { discard(); return; }
        if (item.onEntityItemUpdate(this)) return;
        super.tick();
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        if (!isNoGravity()) setDeltaMovement(getDeltaMovement().add(0.0, -0.04, 0.0));
        // Unlike Minecraft, nearby matching item entities never merge here, and fluids do not push
        // or float the stack.
        move(MoverType.SELF, getDeltaMovement());
        Vec3 v = getDeltaMovement();
        // Ground friction is a fixed 0.6, the default block value, whereas Minecraft uses the
        // friction of the block underneath.
        double f = onGround() ? 0.6 * 0.98 : 0.98;
        setDeltaMovement(v.x * f, v.y * 0.98, v.z * f);
        if (onGround() && getDeltaMovement().y < 0) setDeltaMovement(getDeltaMovement().multiply(1.0, -0.5, 1.0));
        if (age != -32768) age++;
        if (!level().isClientSide() && age >= item.getItem().getEntityLifespan(item, level())) discard();
    }

    /** Fire, lava, cactus or a blast wear it down (5 health); when it breaks the item's onDestroyed runs. */
    @Override
    public boolean hurt(net.minecraft.world.damagesource.DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide() || isRemoved() || !item.getItem().canBeHurtBy(item, source)) return false;
        health -= amount;
        if (health <= 0) { item.getItem().onDestroyed(this); discard(); }
        return true;
    }

    public void playerTouch(Player player) {
        if (level().isClientSide() || pickupDelay > 0 || item.isEmpty()) return;
        if (target != null && !target.equals(player.getUUID())) return;
        int before = item.getCount();
        if (player.getInventory().add(item)) {
            // Minecraft also fires the pickup event and awards the pickup statistic here, and this
            // stub does neither.
            player.take(this, before);
            if (item.isEmpty()) discard();
        }
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Health is not saved, so it is back to 5 after loading, unlike Minecraft, which stores it
        // as Health.
        tag.putShort("Age", (short) age);
        tag.putShort("PickupDelay", (short) pickupDelay);
        if (thrower != null) tag.putUUID("Thrower", thrower);
        if (target != null) tag.putUUID("Owner", target);
        if (!item.isEmpty()) tag.put("Item", item.save(registryAccess()));
    }
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        age = tag.getShort("Age");
        pickupDelay = tag.getShort("PickupDelay");
        if (tag.hasUUID("Thrower")) thrower = tag.getUUID("Thrower");
        if (tag.hasUUID("Owner")) target = tag.getUUID("Owner");
        item = tag.contains("Item") ? ItemStack.parse(registryAccess(), tag.getCompound("Item")).orElse(ItemStack.EMPTY) : ItemStack.EMPTY;
        if (item.isEmpty()) discard();
    }
}
