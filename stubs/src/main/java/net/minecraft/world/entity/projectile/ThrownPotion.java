// Stand-in for Minecraft's net.minecraft.world.entity.projectile.ThrownPotion: holds only the members Mycomancy calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

/** A splash potion: on impact its effects reach living things within four blocks, weaker further out. */
public class ThrownPotion extends ThrowableItemProjectile {
    public ThrownPotion(EntityType<? extends ThrownPotion> type, Level level) { super(type, level); }
    public ThrownPotion(Level level, LivingEntity owner) { super(EntityType.POTION, owner, level); }

    @Override protected Item getDefaultItem() { return Items.SPLASH_POTION; }
    @Override protected double getDefaultGravity() { return 0.05; }

    @Override
    protected void onHit(HitResult hit) {
        super.onHit(hit);
        if (level().isClientSide()) return;
        PotionContents contents = getItem().get(DataComponents.POTION_CONTENTS);
        if (contents != null) {
            // Minecraft gives the entity struck directly full strength, skips entities not
            // affected by potions, and also handles water bottles, lingering potions and splash
            // particles; this stub does none of these.
            for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(4.0, 2.0, 4.0), LivingEntity::isAlive)) {
                double d = distanceToSqr(e);
                if (d >= 16.0) continue;
                double scale = 1.0 - Math.sqrt(d) / 4.0;
                for (MobEffectInstance inst : contents.getAllEffects()) {
                    if (inst.getEffect().value().isInstantenous()) {
                        inst.getEffect().value().applyInstantenousEffect(this, getOwner(), e, inst.getAmplifier(), scale);
                    } else {
                        int dur = (int) (scale * inst.getDuration() + 0.5);
                        if (dur > 20) e.addEffect(new MobEffectInstance(inst.getEffect(), dur, inst.getAmplifier(), inst.isAmbient(), inst.isVisible()), getOwner());
                    }
                }
            }
        }
        discard();
    }
}
