// Stand-in for Minecraft's net.minecraft.world.entity.ai.control.FlyingMoveControl: holds only the members Mycomancy calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/** Flies straight at the wanted position, without gravity. */
public class FlyingMoveControl extends MoveControl {
    private final boolean hoversInPlace;

    /**
     * maxTurn is ignored; the game caps pitch turning by it and steers through forward and
     * vertical speed instead of setting velocity.
     */
    public FlyingMoveControl(Mob mob, int maxTurn, boolean hoversInPlace) {
        super(mob);
        this.hoversInPlace = hoversInPlace;
    }

    @Override
    public void tick() {
        if (operation != Operation.MOVE_TO) {
            if (!hoversInPlace) mob.setNoGravity(false);
            mob.setZza(0.0F);
            return;
        }
        operation = Operation.WAIT;
        mob.setNoGravity(true);
        Vec3 d = new Vec3(wantedX - mob.getX(), wantedY - mob.getY(), wantedZ - mob.getZ());
        if (d.lengthSqr() < 2.5E-7) return;
        mob.setYRot(rotlerp(mob.getYRot(), (float) (Math.toDegrees(Math.atan2(d.z, d.x)) - 90.0), 90.0F));
        double speed = speedModifier * (mob.getAttributes().hasAttribute(Attributes.FLYING_SPEED)
                ? mob.getAttributeValue(Attributes.FLYING_SPEED) : mob.getAttributeValue(Attributes.MOVEMENT_SPEED));
        mob.setDeltaMovement(d.normalize().scale(Math.min(speed, d.length())));
    }
}
