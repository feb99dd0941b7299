// Stand-in for Minecraft's net.minecraft.world.entity.animal.Cow: holds only the members Mycomancy calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Cow extends Animal {
    public Cow(EntityType<? extends Cow> type, Level level) { super(type, level); }

    /** The vanilla loot table's drops, without a loot table. */
    @Override
    protected void dropCustomDeathLoot(net.minecraft.server.level.ServerLevel level, net.minecraft.world.damagesource.DamageSource source, boolean recentlyHit) {
        super.dropCustomDeathLoot(level, source, recentlyHit);
        spawnAtLocation(new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.LEATHER, random.nextInt(3)));
    }
}
