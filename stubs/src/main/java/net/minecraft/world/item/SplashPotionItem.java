// Stand-in for Minecraft's net.minecraft.world.item.SplashPotionItem: throwing a splash potion, as the player's use path needs.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Thrown where the player looks (speed 0.5, a little upward); one potion is used. */
public class SplashPotionItem extends Item {
    public SplashPotionItem(Properties properties) { super(properties); }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide()) {
            ThrownPotion potion = new ThrownPotion(level, player);
            potion.setItem(stack);
            Vec3 look = player.getLookAngle();
            potion.shoot(look.x, look.y + 0.1, look.z, 0.5F, 1.0F);
            level.addFreshEntity(potion);
        }
        if (!player.hasInfiniteMaterials()) stack.shrink(1);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }
}
