// Stand-in for Minecraft's net.minecraft.world.entity.monster.AbstractIllager: holds only the members Mycomancy calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class AbstractIllager extends Monster {
    protected AbstractIllager(EntityType<? extends AbstractIllager> type, Level level) { super(type, level); }

    /**
     * Minecraft's AbstractIllager returns CROSSED here whatever the aggression.
     */
    public IllagerArmPose getArmPose() { return isAggressive() ? IllagerArmPose.ATTACKING : IllagerArmPose.CROSSED; }

    public enum IllagerArmPose { CROSSED, ATTACKING, SPELLCASTING, BOW_AND_ARROW, CROSSBOW_HOLD, CROSSBOW_CHARGE, CELEBRATING, NEUTRAL }
}
