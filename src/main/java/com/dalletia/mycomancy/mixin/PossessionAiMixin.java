package com.dalletia.mycomancy.mixin;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.block.TunnelRide;
import com.dalletia.mycomancy.entity.PossessionEvents;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Freezes mob AI while the mob is possessed, while it is a thrall with
 * behaviour {@code 1}, while it emerges, falls through a snare or drifts
 * through a tunnel, and drives the emergence climb.
 *
 * <p>During emergence the mob passes through blocks ({@code noPhysics}),
 * rises by {@link #EMERGE_PER_TICK} each server tick, and throws particles
 * of the blocks it passes. When the emergence counter runs out, physics are
 * restored and navigation is stopped.</p>
 */
@Mixin(Mob.class)
public class PossessionAiMixin {

    /**
     * Total blocks climbed by a full emergence. The run length comes from the EMERGENCE_TICKS
     * attachment; EMERGE_TICKS only sets the rate, so a counter other than 20 climbs a different
     * height.
     */
    private static final float EMERGE_DISTANCE = 1.5F;

    /** Regular spawn emergence duration in ticks. */
    private static final int EMERGE_TICKS = 20;

    /** Blocks moved upward per emergence tick (EMERGE_DISTANCE spread over EMERGE_TICKS). */
    private static final float EMERGE_PER_TICK = EMERGE_DISTANCE / EMERGE_TICKS;

    /**
     * Y position captured at the HEAD (pre-tick) injection so the TAIL injection
     * can compute exactly one tick's worth of progress. NaN = not captured yet
     * this tick.
     */
    @Unique
    private double mycomancy$tickStartY = Double.NaN;

    // ── cancel AI while dormant ───────────────────────────────────────────────

    @Inject(method = "serverAiStep", at = @At("HEAD"), cancellable = true)
    private void mycomancy$cancelAiWhenPossessedOrDormant(CallbackInfo ci) {
        LivingEntity self = (LivingEntity) (Object) this;
        // Possession is checked first, then thrall behaviour, then the transitional states.
        if (PossessionEvents.possessorOf(self) != null) {
            ci.cancel();
            return;
        }
        // isThrall is checked first, so the behaviour value is read only for thralls.
        if (ModAttachments.isThrall(self)
                && self.getData(ModAttachments.THRALL_BEHAVIOUR) == 1) {
            ci.cancel();
            return;
        }
        // While emerging, falling through a snare or drifting through a tunnel
        // the mob keeps ticking, but its goals are skipped.
        if (mycomancy$emerging(self) > 0
                || ModAttachments.snareFall(self) > 0
                || TunnelRide.drifting(self) != 0) {
            ci.cancel();
        }
    }

    // ── per-tick motion override ──────────────────────────────────────────────

    /**
     * Pre-tick HEAD: while emerging, captures the current Y as the base for
     * the TAIL injection, sets {@code noPhysics = true} so the mob passes
     * through blocks, and clears its motion.
     */
    @Inject(method = "tick", at = @At("HEAD"))
    private void mycomancy$preTick(CallbackInfo ci) {
        // The climb is driven on the server only.
        LivingEntity self = (LivingEntity) (Object) this;
        if (self.level().isClientSide()) {
            return;
        }
        // A possessed mob is not climbed. Its tickStartY stays NaN, so the TAIL injection neither
        // moves it nor counts it down.
        if (PossessionEvents.possessorOf(self) != null) {
            // Physics are restored while possessed; the climb sets them off again once it resumes.
            if (mycomancy$emerging(self) > 0) {
                ((Entity) (Object) this).noPhysics = false;
            }
            return;
        }
        int mine = mycomancy$emerging(self);
        if (mine <= 0) {
            return;
        }

        // Capture Y before this tick's movement so TAIL can move exactly
        // one tick's worth of progress.
        mycomancy$tickStartY = self.getY();

        // Let the mob pass through the blocks around it while it climbs.
        ((Entity) (Object) this).noPhysics = true;

        // Clears motion so vanilla movement this tick adds nothing to the climb.
        self.setDeltaMovement(0.0, 0.0, 0.0);
    }

    /**
     * Post-tick TAIL: applies one tick's upward slide, fires particles and
     * counts the emergence down. On the final tick, restores
     * {@code noPhysics = false} and stops navigation.
     */
    @Inject(method = "tick", at = @At("TAIL"))
    private void mycomancy$postTick(CallbackInfo ci) {
        Mob self = (Mob) (Object) this;
        if (self.level().isClientSide()) {
            return;
        }
        int ticks = mycomancy$emerging(self);
        // NaN means the HEAD injection skipped this tick, so no progress is applied.
        if (ticks <= 0 || Double.isNaN(mycomancy$tickStartY)) {
            return;
        }

        // Built from the captured start rather than the current Y, so any movement during the tick
        // is discarded: starting at 64.0 gives 64.075.
        double newY = mycomancy$tickStartY + EMERGE_PER_TICK;
        self.setPos(self.getX(), newY, self.getZ());

        self.setDeltaMovement(0.0, 0.0, 0.0);

        // Particles of the actual blocks at the mob's feet and above them.
        if (self.level() instanceof ServerLevel sl) {
            // The block at the mob's feet; the second burst uses the block above it.
            BlockPos bp = self.blockPosition();
            BlockState bs = sl.getBlockState(bp);
            if (!bs.isAir()) {
                sl.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, bs),
                        self.getX(), self.getY() + self.getBbHeight() * 0.6, self.getZ(),
                        5, 0.25, 0.2, 0.25, 0.04);
            }
            BlockState bsUpper = sl.getBlockState(bp.above());
            if (!bsUpper.isAir()) {
                sl.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, bsUpper),
                        self.getX(), self.getY() + self.getBbHeight(), self.getZ(),
                        3, 0.2, 0.1, 0.2, 0.04);
            }
        }

        // When the counter reaches 0, mycomancy$emerging reports 0 and serverAiStep stops skipping
        // the goals.
        int next = ticks - 1;
        self.setData(ModAttachments.EMERGENCE_TICKS, next);
        if (next <= 0) {
            // Restore normal physics so the mob drops and lands.
            ((Entity) (Object) this).noPhysics = false;
            self.getNavigation().stop();
        }

        // Reset so the next tick needs a fresh capture from HEAD.
        mycomancy$tickStartY = Double.NaN;
    }

    // ── helper ────────────────────────────────────────────────────────────────

    @Unique
    private static int mycomancy$emerging(LivingEntity entity) {
        // A mob without the attachment counts as not emerging.
        return entity.hasData(ModAttachments.EMERGENCE_TICKS)
                ? entity.getData(ModAttachments.EMERGENCE_TICKS) : 0;
    }
}
