// Stand-in for Minecraft's net.minecraft.world.entity.monster.SpellcasterIllager: holds only the members Mycomancy calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class SpellcasterIllager extends AbstractIllager {
    protected SpellcasterIllager(EntityType<? extends SpellcasterIllager> type, Level level) { super(type, level); }
    protected int spellCastingTickCount;

    public boolean isCastingSpell() { return spellCastingTickCount > 0; }
    /**
     * Minecraft returns CELEBRATING instead of CROSSED while the illager celebrates.
     */
    @Override public IllagerArmPose getArmPose() { return isCastingSpell() ? IllagerArmPose.SPELLCASTING : IllagerArmPose.CROSSED; }
}
