// Stand-in for Minecraft's net.minecraft.world.entity.ai.targeting.TargetingConditions: holds only the members Mycomancy calls.
package net.minecraft.world.entity.ai.targeting;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import org.jetbrains.annotations.Nullable;

import java.util.function.Predicate;

public class TargetingConditions {
    public static final TargetingConditions DEFAULT = forCombat();
    private final boolean combat;
    private double range = -1.0;
    private boolean checkLineOfSight = true;
    @Nullable private Predicate<LivingEntity> selector;

    private TargetingConditions(boolean combat) { this.combat = combat; }

    public static TargetingConditions forCombat() { return new TargetingConditions(true); }
    public TargetingConditions range(double r) { range = r; return this; }
    public TargetingConditions ignoreLineOfSight() { checkLineOfSight = false; return this; }
    public TargetingConditions selector(@Nullable Predicate<LivingEntity> p) { selector = p; return this; }

    public boolean test(@Nullable LivingEntity attacker, LivingEntity target) {
        if (attacker == target || !target.canBeSeenByAnyone()) return false;
        if (selector != null && !selector.test(target)) return false;
        if (attacker == null) return !combat || target.canBeSeenAsEnemy();
        if (combat && (!attacker.canAttack(target) || attacker.isAlliedTo(target))) return false;
        // Minecraft scales the range by the target's visibility, such as invisibility or sneaking,
        // with a 2-block floor; this stub uses the bare range.
        if (range > 0.0 && attacker.distanceToSqr(target) > range * range) return false;
        return !checkLineOfSight || !(attacker instanceof Mob mob) || mob.getSensing().hasLineOfSight(target);
    }
}
