// Stand-in for Minecraft's net.minecraft.world.entity.ai.control.MoveControl: holds only the members Mycomancy calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Turns the mob toward the wanted position and sets its forward speed; jumps up ledges. */
public class MoveControl implements Control {
    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ, speedModifier;
    protected Operation operation = Operation.WAIT;

    public MoveControl(Mob mob) { this.mob = mob; }

    public void setWantedPosition(double x, double y, double z, double speed) {
        wantedX = x; wantedY = y; wantedZ = z; speedModifier = speed;
        operation = Operation.MOVE_TO;
    }

    /**
     * Only MOVE_TO moves the mob; STRAFE and JUMPING just zero forward speed here, unlike the
     * game, which strafes and keeps speed while jumping.
     */
    public void tick() {
        if (operation != Operation.MOVE_TO) { mob.setZza(0.0F); return; }
        operation = Operation.WAIT;
        double dx = wantedX - mob.getX(), dy = wantedY - mob.getY(), dz = wantedZ - mob.getZ();
        if (dx * dx + dy * dy + dz * dz < 2.5E-7) { mob.setZza(0.0F); return; }
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        mob.setYRot(rotlerp(mob.getYRot(), yaw, 90.0F));
        mob.setYBodyRot(mob.getYRot());
        mob.setSpeed((float) (speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
        if (dy > mob.maxUpStep() && dx * dx + dz * dz < Math.max(1.0F, mob.getBbWidth())) {
            mob.getJumpControl().jump();
        }
    }

    public enum Operation { WAIT, MOVE_TO, STRAFE, JUMPING }
}
