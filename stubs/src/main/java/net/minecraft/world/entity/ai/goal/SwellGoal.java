// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.SwellGoal: holds only what a creeper's swelling needs.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Creeper;

/** A creeper with a target within 3 blocks swells, and keeps swelling while it sees it within 7. */
public class SwellGoal extends Goal {
    private final Creeper creeper;

    public SwellGoal(Creeper creeper) {
        this.creeper = creeper;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = creeper.getTarget();
        return creeper.getSwellDir() > 0 || target != null && creeper.distanceToSqr(target) < 9.0;
    }

    @Override
    public void start() {
        creeper.getNavigation().stop();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        LivingEntity target = creeper.getTarget();
        boolean near = target != null && creeper.distanceToSqr(target) <= 49.0 && creeper.getSensing().hasLineOfSight(target);
        creeper.setSwellDir(near ? 1 : -1);
    }
}
