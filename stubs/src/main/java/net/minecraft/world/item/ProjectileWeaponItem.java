// Stand-in for Minecraft's net.minecraft.world.item.ProjectileWeaponItem: holds only the members Mycomancy calls.
package net.minecraft.world.item;

import net.minecraft.world.entity.projectile.AbstractArrow;

public abstract class ProjectileWeaponItem extends Item {
    public ProjectileWeaponItem(Properties properties) {
        super(properties);
    }

    public AbstractArrow customArrow(AbstractArrow arrow, ItemStack projectile, ItemStack weapon) {
        return arrow;
    }
}
