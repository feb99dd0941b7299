package com.dalletia.mycomancy.mixin;

import com.dalletia.mycomancy.entity.Inhabiting;
import com.dalletia.mycomancy.entity.PossessionEvents;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets an inhabited, non-hovering creature hold back from ledges while the
 * inhabiting player sneaks, using the sneak state of the player rather than
 * of the creature. Upward moves and moves not caused by the entity or the
 * player itself are left to vanilla.
 */
@Mixin(Entity.class)
public class InhabitedSneakMixin {

    /** Amount by which the move is shortened on each search step. */
    private static final double MYCOMANCY$STEP = 0.05;

    @Inject(method = "maybeBackOffFromEdge", at = @At("HEAD"), cancellable = true)
    private void mycomancy$holdToTheEdge(Vec3 move, MoverType type, CallbackInfoReturnable<Vec3> cir) {
        Entity self = (Entity) (Object) this;
        // Only a living entity that carries a passenger is considered.
        if (!self.isVehicle() || !(self instanceof LivingEntity creature)) {
            return;
        }
        Player dreamer = Inhabiting.dreamerIn(creature);
        if (dreamer == null || !dreamer.isShiftKeyDown() || PossessionEvents.hovers(creature)) {
            return;
        }
        // Upward moves are left to vanilla, as are moves pushed from outside, such as by pistons
        // or shulkers.
        if (move.y > 0.0 || (type != MoverType.SELF && type != MoverType.PLAYER)) {
            return;
        }
        float height = creature.maxUpStep();
        // Only a creature standing on something (or within a step of it) is held back.
        boolean held = creature.onGround()
                || (creature.fallDistance < height
                    && !mycomancy$canFall(creature, 0.0, 0.0, height - creature.fallDistance));
        if (!held) {
            return;
        }
        double x = move.x;
        double z = move.z;
        double sx = Math.signum(x) * MYCOMANCY$STEP;
        double sz = Math.signum(z) * MYCOMANCY$STEP;
        // Each axis shrinks by 0.05 toward zero until ground lies within a step below the shifted
        // box. A remainder of 0.05 or less snaps to 0, so 0.12 tries 0.12, 0.07, then 0.
        for (; x != 0.0 && mycomancy$canFall(creature, x, 0.0, height); x = Math.abs(x) <= MYCOMANCY$STEP ? 0 : x - sx) {
        }
        for (; z != 0.0 && mycomancy$canFall(creature, 0.0, z, height); z = Math.abs(z) <= MYCOMANCY$STEP ? 0 : z - sz) {
        }
        // Checked after both single axes, since each axis alone can be supported while the
        // diagonal corner is not.
        for (; x != 0.0 && z != 0.0 && mycomancy$canFall(creature, x, z, height); x = Math.abs(x) <= MYCOMANCY$STEP ? 0 : x - sx, z = Math.abs(z) <= MYCOMANCY$STEP ? 0 : z - sz) {
        }
        cir.setReturnValue(new Vec3(x, move.y, z));
    }

    private static boolean mycomancy$canFall(LivingEntity creature, double x, double z, float stepHeight) {
        AABB box = creature.getBoundingBox();
        // The box spans from the feet down by the step height plus a small margin. No collision
        // there means nothing to stand on.
        return creature.level().noCollision(creature, new AABB(
                box.minX + x, box.minY - stepHeight - 1.0E-5F, box.minZ + z,
                box.maxX + x, box.minY, box.maxZ + z));
    }
}
