package com.dalletia.mycomancy.mixin;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.block.TunnelRide;
import com.dalletia.mycomancy.entity.PossessionEvents;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Ridden travel of a possessed creature. The creature takes the possessor's
 * facing and jump state; where it is controlled by the local instance it is
 * steered by the player's input (or by a tunnel ride), otherwise it is only
 * kept at rest and checked against the blocks it is inside.
 */
@Mixin(LivingEntity.class)
public class PossessionMoveMixin {

    /** Speed multiplier for possession travel. */
    private static final float RIDDEN_SPEED = 0.5f;

    /** Scale applied to the possessor's pitch when copied onto the creature. */
    private static final float RIDDEN_PITCH = 0.5f;

    @Inject(method = "travelRidden", at = @At("HEAD"), cancellable = true)
    private void mycomancy$travelPossessed(Player player, Vec3 travelVector, CallbackInfo ci) {
        LivingEntity self = (LivingEntity) (Object) this;
        // Only travel driven by the possessor is replaced; other riders get vanilla travel.
        if (PossessionEvents.possessorOf(self) != player) {
            return;
        }

        self.setYRot(player.getYRot());
        // The old yaw is set equal to the new one, so the turn snaps instead of interpolating.
        self.yRotO = self.getYRot();
        self.setYHeadRot(self.getYRot());
        self.setYBodyRot(self.getYRot());
        // Pitch is halved: looking 60 degrees down tilts the creature 30 degrees.
        self.setXRot(player.getXRot() * RIDDEN_PITCH);
        self.setJumping(((LivingEntityJumpAccessor) player).mycomancy$isJumping());

        // The side that controls the creature steers it. The other side holds it at rest and still
        // runs the inside-block checks.
        if (self.isControlledByLocalInstance()) {
            // A tunnel ride takes precedence. Normal travel runs only when steer returns false.
            if (!TunnelRide.steer(player, self, ((LivingEntityJumpAccessor) player).mycomancy$isJumping())) {
                // Half the movement speed attribute, so 0.3 becomes 0.15.
                self.setSpeed((float) self.getAttributeValue(Attributes.MOVEMENT_SPEED) * RIDDEN_SPEED);
                self.travel(steering(player, self));
            }
        } else {
            self.calculateEntityAnimation(false);
            self.setDeltaMovement(Vec3.ZERO);
            if (TunnelRide.passesThrough(self)) {
                self.resetFallDistance();
            }
            ((EntityInsideBlocksInvoker) self).mycomancy$tryCheckInsideBlocks();
        }

        // Vanilla ridden travel is cancelled in both branches.
        ci.cancel();
    }

    /** A possessed creature steps by its own step height attribute. */
    @Inject(method = "maxUpStep", at = @At("HEAD"), cancellable = true)
    private void mycomancy$ownStepHeight(CallbackInfoReturnable<Float> cir) {
        LivingEntity self = (LivingEntity) (Object) this;
        // Needs both a passenger and a possessor; otherwise the vanilla step height applies.
        if (self.isVehicle() && PossessionEvents.possessorOf(self) != null) {
            cir.setReturnValue((float) self.getAttributeValue(Attributes.STEP_HEIGHT));
        }
    }

    private static Vec3 steering(Player player, LivingEntity creature) {
        if (!PossessionEvents.hovers(creature)) {
            // Without hovering there is no vertical input, only strafe and forward.
            return new Vec3(player.xxa, 0.0, player.zza);
        }

        // A hovering creature moves along the player's look direction, plus any lift input.
        float pitch = player.getXRot() * Mth.DEG_TO_RAD;
        // At 30 degrees down with zza 1, y is -0.5 and z is about 0.87. Looking straight down
        // moves only vertically.
        return new Vec3(player.xxa, -Mth.sin(pitch) * player.zza + mycomancy$lift(player), Mth.cos(pitch) * player.zza);
    }

    /** Vertical input, only while inhabiting: jumping rises, sneaking sinks. */
    private static float mycomancy$lift(Player player) {
        if (!ModAttachments.inhabiting(player)) {
            return 0.0F;
        }
        float up = ((LivingEntityJumpAccessor) player).mycomancy$isJumping() ? 1.0F : 0.0F;
        // Jumping and sneaking together cancel to 0; sneaking alone gives -1.
        return player.isShiftKeyDown() ? up - 1.0F : up;
    }
}
