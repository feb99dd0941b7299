package com.dalletia.mycomancy.entity;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.mixin.SkeletonArrowInvoker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.breeze.Breeze;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.entity.projectile.windcharge.BreezeWindCharge;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Attacks a possessed mob makes on its possessor's behalf, aimed along the possessor's look.
 *
 * <p>A possessor holding an item while inhabiting swings it through the mob; otherwise the
 * mob uses its own kind of attack, each with its own cooldown and, for some, a wind-up.
 */
public final class PossessedStrikes {

    private static final float ARROW_SPEED = 1.6f;
    private static final float ARROW_SPREAD = 1.0f;
    private static final float WIND_SPEED = 0.7f;
    private static final float WIND_SPREAD = 1.0f;
    private static final float POTION_SPEED = 0.75f;
    private static final float POTION_SPREAD = 1.0f;
    /**
     * sqrt(2.04) ≈ 1.428, minus 0.6 ≈ 0.828 blocks added on every side of the box in inReach.
     */
    private static final double REACH = Math.sqrt(2.04f) - 0.6f;
    /** How far past half the mob's width the possessor can aim. */
    private static final double AIM_REACH = 3.0;

    private PossessedStrikes() {
    }

    /**
     * Makes the mob attack for its possessor: with the held item when inhabiting and
     * holding one, otherwise with the first strike that fits the mob, once its cooldown
     * has passed.
     */
    public static void strike(ServerPlayer dreamer, Mob body) {
        // A held item is swung through the mob instead of the mob's own attack.
        if (ModAttachments.inhabiting(dreamer) && !dreamer.getMainHandItem().isEmpty()) {
            // wield ignores readyAt; the possessor's own attack charge is its only pacing.
            wield(body, dreamer);
            return;
        }

        long now = body.level().getGameTime();

        // Still cooling down from the last strike.
        if (now < readyAt.getOrDefault(dreamer.getUUID(), 0L)) {
            return;
        }

        // The first fitting entry wins. A skeleton without a bow falls through to the melee entry
        // if it has attack damage.
        for (Strike strike : STRIKES) {
            if (!strike.fits().test(body)) {
                continue;
            }
            // When inhabiting, a melee strike needs something aimed at.
            if (strike.needsCreature() && ModAttachments.inhabiting(dreamer) && aimedAt(body, dreamer) == null) {
                // This returns rather than continues, so no later entry is tried and no cooldown
                // starts. Without inhabiting, bite decides reach itself.
                return;
            }

            WindUp windUp = strike.windUp();
            if (windUp != null) {
                // Show the tell now; tick() fires the strike once the wind-up has run.
                windUp.tell().start(body);
                pending.put(dreamer.getUUID(), new Pending(strike, body, now + windUp.ticks()));
                // The cooldown counts from the end of the wind-up. For a ghast, 10 + 40 puts the
                // next strike at now + 50, even if the delayed action then fails.
                readyAt.put(dreamer.getUUID(), now + windUp.ticks() + strike.cooldown());
            } else {
                // The cooldown only starts if the strike actually happened.
                if (strike.action().perform(body, dreamer)) {
                    // The creeper's cooldown is 0. Repeat calls are stopped only by lightFuse
                    // returning false while it swells.
                    readyAt.put(dreamer.getUUID(), now + strike.cooldown());
                }
            }
            return;
        }
    }

    /** A strike that has not yet happened. */
    private record Pending(Strike strike, Mob body, long fireAt) {
    }

    /** Wound-up strikes waiting to fire, per possessor. */
    private static final Map<UUID, Pending> pending = new HashMap<>();

    /** Fires the possessor's pending strike once its wind-up is over. */
    public static void tick(ServerPlayer dreamer) {
        Pending shot = pending.get(dreamer.getUUID());
        if (shot == null || shot.body().level().getGameTime() < shot.fireAt()) {
            return;
        }
        pending.remove(dreamer.getUUID());

        // Aimed along where the possessor is looking now, not when the wind-up began.
        shot.strike().windUp().tell().stop(shot.body());
        // The result is ignored; the cooldown was already set when the wind-up began.
        shot.strike().action().perform(shot.body(), dreamer);
    }

    /** Drops the possessor's cooldown and cancels any pending wind-up. */
    public static void forget(UUID dreamer) {
        // Both maps are static and keyed by possessor, so entries live until removed here.
        // Stopping the tell ends the ghast's charging look.
        readyAt.remove(dreamer);
        Pending shot = pending.remove(dreamer);
        if (shot != null) {
            shot.strike().windUp().tell().stop(shot.body());
        }
    }

    /**
     * A strike: which mobs it fits, an optional wind-up, and what it does.
     *
     * @param cooldown ticks before the next strike
     */
    private record Strike(
            Predicate<Mob> fits,
            @Nullable WindUp windUp,
            int cooldown,
            boolean needsCreature,
            Action action) {

        Strike(Predicate<Mob> fits, int cooldown, boolean needsCreature, Action action) {
            this(fits, null, cooldown, needsCreature, action);
        }

        @Nullable
        public WindUp windUp() {
            return windUp;
        }
    }

    /** The visible cue shown while a strike winds up, and how to end it. */
    private record Tell(java.util.function.Consumer<Mob> start, java.util.function.Consumer<Mob> stop) {
        void start(Mob body) {
            start.accept(body);
        }

        void stop(Mob body) {
            stop.accept(body);
        }
    }

    /** Delay in ticks before a strike fires, and the cue shown meanwhile. */
    private record WindUp(int ticks, Tell tell) {
    }

    /** Performs a strike with one mob; returns whether it happened. */
    private interface Action {
        boolean perform(Mob body, ServerPlayer dreamer);
    }

    /** Puts the ghast into its charging look and plays its warning sound. */
    private static final Tell GHAST_CHARGE = new Tell(
            body -> {
                ((Ghast) body).setCharging(true);
                // A silent mob skips the sound but still shows the charging look.
                if (!body.isSilent()) {
                    body.level().levelEvent(null, 1015, body.blockPosition(), 0);
                }
            },
            body -> ((Ghast) body).setCharging(false));

    /**
     * Checked in order; the first that fits the mob is used. The last entry is the
     * generic melee attack for anything with attack damage.
     */
    private static final List<Strike> STRIKES = List.of(
            new Strike(mob -> mob instanceof Creeper, 0, false, PossessedStrikes::lightFuse),
            new Strike(
                    mob -> mob instanceof AbstractSkeleton
                            && mob.isHolding(stack -> stack.getItem() instanceof BowItem),
                    20, false, PossessedStrikes::loose),
            new Strike(mob -> mob instanceof Ghast, new WindUp(10, GHAST_CHARGE), 40, false,
                    PossessedStrikes::spitFireball),
            new Strike(mob -> mob instanceof Blaze, 10, false, PossessedStrikes::flingEmber),
            new Strike(mob -> mob instanceof Breeze, 10, false, PossessedStrikes::gust),
            new Strike(mob -> mob instanceof Witch, 200, false, PossessedStrikes::throwHarming),
            new Strike(mob -> mob.getAttributes().hasAttribute(Attributes.ATTACK_DAMAGE), 20, true,
                    PossessedStrikes::bite));

    /** Game time at which each possessor may strike again. */
    private static final Map<UUID, Long> readyAt = new HashMap<>();

    // -- the actions themselves ---------------------------------------------------------

    /** Melee attack on whatever the possessor is aiming at, if it is in reach. */
    private static boolean bite(Mob body, ServerPlayer dreamer) {
        LivingEntity target = aimedAt(body, dreamer);
        if (target == null || !inReach(body, target)) {
            return false;
        }
        body.swing(InteractionHand.MAIN_HAND);
        body.doHurtTarget(target);
        return true;
    }

    /**
     * Attacks through the mob with the possessor's held weapon: the mob's base damage plus
     * the weapon's, modified by its enchantments and scaled by the possessor's attack charge.
     */
    private static void wield(Mob body, ServerPlayer dreamer) {
        LivingEntity target = aimedAt(body, dreamer);
        if (target == null || !inReach(body, target)) {
            return;
        }

        ItemStack weapon = dreamer.getMainHandItem();
        DamageSource source = body.damageSources().mobAttack(body);
        ServerLevel level = (ServerLevel) body.level();

        // Enchantments modify the summed damage. For example, 3 from the mob plus 6 from the
        // weapon gives 9 before enchantments and charge scaling.
        float base = EnchantmentHelper.modifyDamage(level, weapon, target, source,
                fistDamage(body) + weaponDamage(weapon));
        float charge = dreamer.getAttackStrengthScale(0.5f);
        // Full charge gives 1.0, half charge gives 0.2 + 0.25 × 0.8 = 0.4, and no charge gives
        // 0.2, so rapid clicking still deals a fifth of the damage.
        float strength = 0.2f + charge * charge * 0.8f;

        // The charge is read before this reset; swapping the two would always give the 0.2
        // minimum. The reset happens even if the hit is then rejected, but not when nothing is in
        // reach.
        dreamer.resetAttackStrengthTicker();
        body.swing(InteractionHand.MAIN_HAND);

        // Weapon use and enchantment effects below run only for hits that landed.
        if (!target.hurt(source, base * strength)) {
            return;
        }
        body.setLastHurtMob(target);

        // Weapon use and post-attack enchantment effects, as for a normal hit.
        boolean struck = weapon.hurtEnemy(target, dreamer);
        EnchantmentHelper.doPostAttackEffectsWithItemSource(level, target, source, weapon);
        // postHurtEnemy follows only when hurtEnemy reported a hit.
        if (struck) {
            weapon.postHurtEnemy(target, dreamer);
        }
    }

    /** The mob's base attack damage, or 1 if it has none. */
    private static float fistDamage(Mob body) {
        // This uses the base value, so modifiers on the mob's attribute don't count. Mobs without
        // the attribute hit for 1.
        return body.getAttributes().hasAttribute(Attributes.ATTACK_DAMAGE)
                ? (float) body.getAttributeBaseValue(Attributes.ATTACK_DAMAGE)
                : 1.0f;
    }

    /** Flat attack damage the weapon adds in the main hand. */
    private static float weaponDamage(ItemStack weapon) {
        // The one-element array holds the sum because the lambda can't assign a local. Only
        // ADD_VALUE damage modifiers count; multiplying ones are ignored.
        float[] extra = {0.0f};
        weapon.forEachModifier(EquipmentSlot.MAINHAND, (attribute, modifier) -> {
            if (attribute.is(Attributes.ATTACK_DAMAGE)
                    && modifier.operation() == AttributeModifier.Operation.ADD_VALUE) {
                extra[0] += (float) modifier.amount();
            }
        });
        return extra[0];
    }

    private static boolean lightFuse(Mob mob, ServerPlayer dreamer) {
        Creeper creeper = (Creeper) mob;
        // When already swelling, no strike is reported, so no cooldown is set.
        if (creeper.getSwellDir() > 0) {
            return false; // already swelling
        }
        creeper.setSwellDir(1);
        return true;
    }

    private static boolean loose(Mob mob, ServerPlayer dreamer) {
        AbstractSkeleton skeleton = (AbstractSkeleton) mob;
        ItemStack weapon = skeleton.getItemInHand(
                ProjectileUtil.getWeaponHoldingHand(skeleton, item -> item instanceof BowItem));
        ItemStack ammunition = skeleton.getProjectile(weapon);

        // The skeleton's own arrow factory, then the launcher's customisation.
        AbstractArrow arrow = ((SkeletonArrowInvoker) skeleton)
                .mycomancy$getArrow(ammunition, 1.0f, weapon);
        if (weapon.getItem() instanceof ProjectileWeaponItem launcher) {
            arrow = launcher.customArrow(arrow, ammunition, weapon);
        }

        shootAlongLook(arrow, dreamer, ARROW_SPEED, ARROW_SPREAD);
        // With r in [0, 1), the pitch 1/(r × 0.4 + 0.8) ranges from about 0.83 to 1.25.
        skeleton.playSound(SoundEvents.SKELETON_SHOOT, 1.0f, 1.0f / (skeleton.getRandom().nextFloat() * 0.4f + 0.8f));
        skeleton.level().addFreshEntity(arrow);
        return true;
    }

    private static boolean spitFireball(Mob mob, ServerPlayer dreamer) {
        Ghast ghast = (Ghast) mob;
        Vec3 look = dreamer.getLookAngle();
        // Spawned a few blocks out along the look, just above the ghast's mid-height.
        LargeFireball fireball = new LargeFireball(ghast.level(), ghast, look, ghast.getExplosionPower());
        // The offset uses only the look's x and z scaled by 4, so looking straight down spawns it
        // above the ghast's centre.
        fireball.setPos(
                ghast.getX() + look.x * 4.0,
                ghast.getY(0.5) + 0.5,
                ghast.getZ() + look.z * 4.0);

        if (!ghast.isSilent()) {
            ghast.level().levelEvent(null, 1016, ghast.blockPosition(), 0);
        }
        ghast.level().addFreshEntity(fireball);
        return true;
    }

    private static boolean flingEmber(Mob mob, ServerPlayer dreamer) {
        // Raised to just above the blaze's mid-height, flying along the possessor's look.
        SmallFireball ember = new SmallFireball(mob.level(), mob, dreamer.getLookAngle());
        // Only y is replaced; x and z keep what the constructor set.
        ember.setPos(ember.getX(), mob.getY(0.5) + 0.5, ember.getZ());
        if (!mob.isSilent()) {
            mob.level().levelEvent(null, 1018, mob.blockPosition(), 0);
        }
        mob.level().addFreshEntity(ember);
        return true;
    }

    private static boolean gust(Mob mob, ServerPlayer dreamer) {
        BreezeWindCharge charge = new BreezeWindCharge((Breeze) mob, mob.level());
        shootAlongLook(charge, dreamer, WIND_SPEED, WIND_SPREAD);
        mob.playSound(SoundEvents.BREEZE_SHOOT, 1.5f, 1.0f);
        mob.level().addFreshEntity(charge);
        return true;
    }

    private static boolean throwHarming(Mob mob, ServerPlayer dreamer) {
        // A splash potion of harming, thrown along the possessor's look.
        ThrownPotion potion = new ThrownPotion(mob.level(), mob);
        potion.setItem(PotionContents.createItemStack(Items.SPLASH_POTION, Potions.HARMING));
        shootAlongLook(potion, dreamer, POTION_SPEED, POTION_SPREAD);

        if (!mob.isSilent()) {
            mob.level().playSound(null, mob.getX(), mob.getY(), mob.getZ(), SoundEvents.WITCH_THROW,
                    mob.getSoundSource(), 1.0f, 0.8f + mob.getRandom().nextFloat() * 0.4f);
        }
        mob.level().addFreshEntity(potion);
        return true;
    }

    // -- aim ------------------------------------------------------------------

    /**
     * Which living thing the possessor is looking at, if any, traced from their eyes.
     *
     * <p>The mob itself and anything whose root vehicle is the mob are excluded.
     */
    @Nullable
    private static LivingEntity aimedAt(Mob body, ServerPlayer dreamer) {
        Vec3 eye = dreamer.getEyePosition();
        // The trace runs half the mob's width plus 3. For example, a mob 0.6 wide gives 3.3 blocks
        // from the possessor's eye.
        Vec3 end = eye.add(dreamer.getLookAngle().scale(body.getBbWidth() / 2.0 + AIM_REACH));

        // Not through walls: stop at the first block in the way.
        BlockHitResult wall = body.level()
                .clip(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, body));
        if (wall.getType() != HitResult.Type.MISS) {
            // The trace is cut at the first collider block, so entities behind a wall can't be
            // picked.
            end = wall.getLocation();
        }

        // The box grows from the mob's bounds, not the eye, and inflate(1.0) catches entities
        // whose boxes straddle the ray.
        AABB search = body.getBoundingBox().expandTowards(end.subtract(eye)).inflate(1.0);
        // The last argument is the squared trace length, the farthest hit accepted.
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(
                body, eye, end, search,
                entity -> entity instanceof LivingEntity
                        && entity.getRootVehicle() != body
                        && entity.isPickable()
                        && !entity.isSpectator(),
                eye.distanceToSqr(end));
        return hit != null ? (LivingEntity) hit.getEntity() : null;
    }

    /** Whether the target is within the mob's melee reach. */
    private static boolean inReach(Mob body, LivingEntity target) {
        // The inflated-box fallback applies only to mobs that PossessionEvents.hovers() accepts.
        if (body.isWithinMeleeAttackRange(target)) {
            return true;
        }
        // A hovering mob also reaches anything touching its box inflated by REACH.
        return PossessionEvents.hovers(body)
                && body.getBoundingBox().inflate(REACH).intersects(target.getHitbox());
    }

    private static void shootAlongLook(Projectile projectile, ServerPlayer dreamer, float speed, float spread) {
        Vec3 look = dreamer.getLookAngle();
        projectile.shoot(look.x, look.y, look.z, speed, spread);
    }
}
