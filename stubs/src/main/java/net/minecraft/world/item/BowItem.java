// Stand-in for Minecraft's net.minecraft.world.item.BowItem: holds only the members Mycomancy calls.
package net.minecraft.world.item;

public class BowItem extends ProjectileWeaponItem {
    public BowItem(Properties properties) {
        super(properties);
    }
}
