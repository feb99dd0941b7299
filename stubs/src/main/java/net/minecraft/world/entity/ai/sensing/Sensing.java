// Stand-in for Minecraft's net.minecraft.world.entity.ai.sensing.Sensing: holds only the members Mycomancy calls.
package net.minecraft.world.entity.ai.sensing;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

import java.util.HashMap;
import java.util.Map;

/** Line-of-sight answers, cached for one tick. */
public class Sensing {
    private final Mob mob;
    private final Map<Integer, Boolean> seen = new HashMap<>();

    public Sensing(Mob mob) { this.mob = mob; }
    public void tick() { seen.clear(); }
    public boolean hasLineOfSight(Entity e) { return seen.computeIfAbsent(e.getId(), id -> mob.hasLineOfSight(e)); }
}
