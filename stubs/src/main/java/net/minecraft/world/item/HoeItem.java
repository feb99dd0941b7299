// Stand-in for Minecraft's net.minecraft.world.item.HoeItem: holds only the members Mycomancy calls.
package net.minecraft.world.item;

public class HoeItem extends DiggerItem {
    public HoeItem(Tier tier, Properties properties) {
        super(tier, properties);
    }
}
