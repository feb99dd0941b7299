/*
 * Lets a frog thrall with behaviour value 2 hunt nearby animals and turn each catch into an ochre
 * froglight drop. canActivate waits out a cooldown, then scans on every 40th call for the nearest
 * valid prey within 12 blocks. tick runs the phases WALK, EATING, SHIVER and then IDLE.
 * canContinueToUse holds the goal through EATING and SHIVER even after the prey is gone, but drops
 * it if the prey dies while walking. stop resets tongue, pose and shivering, and restarts the
 * cooldown whether the cycle finished or was interrupted.
 */
package com.dalletia.mycomancy.entity.goal;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.entity.IShiverableFrog;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Bee;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.animal.axolotl.Axolotl;
import net.minecraft.world.entity.animal.frog.Frog;
import net.minecraft.world.entity.animal.frog.Tadpole;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Vanilla-style eat for frog-thralls.
 *
 * Full cycle:
 *   WALK  → navigate toward prey until within EAT_DISTANCE
 *   EATING → tongue extended (setTongueTarget + USING_TONGUE pose),
 *            prey dies after 3t, animation plays ~10t (tongue retracts + chew visual)
 *   SHIVER → frog shivers ~2s, then drops Froglight(s)
 */
public class ThrallFrogEatGoal extends ThrallGoal {

    private static final double SEARCH_RADIUS = 12.0;
    private static final float  EAT_DISTANCE  = 1.75f;
    /**
     * Decremented once per activation check, so it counts calls to canActivate, not game ticks.
     */
    private static final int    EAT_COOLDOWN  = 200;
    private static final int    SCAN_INTERVAL = 40;
    private static final int    CATCH_TICKS   = 3;   // delay before prey is killed (tongue reaches it)
    private static final int    EAT_ANIM_TICKS = 10; // total frames: tongue out + retract + chew
    private static final int    SHIVER_TICKS  = 40;  // 2s shivering after eating before dropping Froglight

    private enum Phase { IDLE, WALK, EATING, SHIVER }

    private Phase        phase      = Phase.IDLE;
    private int          cooldown   = 0;
    private int          idleTicks  = 0;
    private int          phaseTimer = 0;
    /**
     * Keeps the prey from being removed twice if it is still referenced after the catch tick.
     */
    private boolean      preyKilled = false;
    @Nullable private LivingEntity prey = null;

    public ThrallFrogEatGoal(Mob mob) {
        super(mob);
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    protected boolean canActivate() {
        if (mob.getData(ModAttachments.THRALL_BEHAVIOUR) != 2) return false;
        if (!(mob instanceof Frog)) return false;
        // While cooling down, no scan happens and idleTicks does not advance.
        if (cooldown > 0) { cooldown--; return false; }
        if (++idleTicks < SCAN_INTERVAL) return false;
        idleTicks = 0;

        prey = findPrey();
        return prey != null;
    }

    @Override
    public boolean canContinueToUse() {
        // Once the tongue fires, the animation and shiver finish regardless of the prey's state.
        if (phase == Phase.EATING || phase == Phase.SHIVER) return true;
        // During WALK the goal stops as soon as the prey dies or is lost.
        return prey != null && prey.isAlive() && phase == Phase.WALK;
    }

    @Override
    public void start() {
        phase      = Phase.WALK;
        preyKilled = false;
        if (prey != null) mob.getNavigation().moveTo(prey, 1.5);
    }

    @Override
    public void stop() {
        if (mob instanceof Frog frog) {
            frog.eraseTongueTarget();
            frog.setPose(Pose.STANDING);
        }
        if (mob instanceof IShiverableFrog s) s.mycomancy$setShivering(false);
        phase    = Phase.IDLE;
        cooldown = EAT_COOLDOWN;
        prey     = null;
        super.stop();
    }

    @Override
    public void tick() {
        switch (phase) {
            case WALK    -> tickWalk();
            case EATING  -> tickEat();
            case SHIVER  -> tickShiver();
            default -> {}
        }
    }

    private void tickWalk() {
        // Setting IDLE here makes canContinueToUse false, ending the goal.
        if (prey == null || !prey.isAlive()) { phase = Phase.IDLE; return; }

        mob.getLookControl().setLookAt(prey);
        // A true distance check: within 1.75 blocks the path is stopped and the catch begins.
        if (mob.distanceTo(prey) <= EAT_DISTANCE) {
            mob.getNavigation().stop();
            beginEating();
        } else if (!mob.getNavigation().isInProgress()) {
            // The path is only re-issued when the previous one has ended, so a moving prey is
            // chased again.
            mob.getNavigation().moveTo(prey, 1.5);
        }
    }

    private void beginEating() {
        phase      = Phase.EATING;
        phaseTimer = 0;
        if (mob instanceof Frog frog && prey != null) {
            frog.setTongueTarget(prey);
            frog.setPose(Pose.USING_TONGUE);
            mob.level().playSound(null, mob,
                    SoundEvents.FROG_TONGUE, SoundSource.NEUTRAL, 1f, 1f);
            // Pull prey toward the frog when the tongue fires (0.75 blocks/tick)
            Vec3 drag = prey.position().vectorTo(mob.position()).normalize().scale(0.75);
            prey.setDeltaMovement(drag);
        }
    }

    private void tickEat() {
        phaseTimer++;

        // Kill prey after the tongue "arrives" (frame 3 of 10)
        if (phaseTimer == CATCH_TICKS && !preyKilled && prey != null && prey.isAlive()) {
            // The prey is removed directly rather than damaged; preyKilled marks that this has
            // happened.
            prey.remove(Entity.RemovalReason.KILLED);
            preyKilled = true;
        }

        // Timeline: phaseTimer reaches 3 on the third EATING tick (catch) and 10 on the tenth,
        // when the tongue is cleared and SHIVER begins with the timer reset.
        if (phaseTimer >= EAT_ANIM_TICKS) {
            if (mob instanceof Frog frog) {
                frog.eraseTongueTarget();
                frog.setPose(Pose.STANDING);
            }
            mob.level().playSound(null, mob,
                    SoundEvents.FROG_EAT, SoundSource.NEUTRAL, 1f, 1f);
            // Frog shivers for 40 ticks before dropping Froglight
            phase      = Phase.SHIVER;
            phaseTimer = 0;
        }
    }

    private void tickShiver() {
        // Reasserted every tick, so the flag stays on for the whole phase.
        if (mob instanceof IShiverableFrog s) s.mycomancy$setShivering(true);
        if (++phaseTimer >= SHIVER_TICKS) {
            if (mob instanceof IShiverableFrog s) s.mycomancy$setShivering(false);
            dropFroglight();
            phase    = Phase.IDLE;
            // Returning to IDLE ends the goal, and stop() then sets the same cooldown again.
            cooldown = EAT_COOLDOWN;
        }
    }

    private void dropFroglight() {
        if (!(mob.level() instanceof ServerLevel sl)) return;
        // nextInt(2) yields 0 or 1, so the stack holds 1 or 2 froglights.
        int count = 1 + mob.getRandom().nextInt(2); // 1–2
        ItemEntity ie = new ItemEntity(sl, mob.getX(), mob.getY() + 0.5, mob.getZ(),
                new ItemStack(Items.OCHRE_FROGLIGHT, count));
        // Spawned at the frog, half a block up, and cannot be picked up for 10 ticks.
        ie.setPickUpDelay(10);
        ie.setThrower(mob);
        sl.addFreshEntity(ie);
    }

    @Nullable
    private LivingEntity findPrey() {
        // Searches the frog's bounding box grown by 12 blocks on every side and returns the
        // closest match by squared distance.
        return mob.level()
                .getEntitiesOfClass(LivingEntity.class,
                        mob.getBoundingBox().inflate(SEARCH_RADIUS),
                        e -> e != mob && isValidPrey(e))
                .stream()
                .min((a, b) -> Double.compare(mob.distanceToSqr(a), mob.distanceToSqr(b)))
                .orElse(null);
    }

    private boolean isValidPrey(LivingEntity e) {
        if (!e.isAlive()) return false;
        // Other thralls and tamed animals are never prey.
        if (ModAttachments.isThrall(e)) return false;
        if (e instanceof TamableAnimal ta && ta.isTame()) return false;
        // Only these eight entity classes count as prey.
        return  e instanceof Chicken
                || e instanceof Axolotl
                || e instanceof Cat
                || e instanceof Bee
                || e instanceof Tadpole
                || e instanceof Frog
                || e instanceof Rabbit
                || e instanceof Pig;
    }
}
