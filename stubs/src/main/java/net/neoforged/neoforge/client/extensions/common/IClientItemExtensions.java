// Stand-in for NeoForge's net.neoforged.neoforge.client.extensions.common.IClientItemExtensions: holds only the members Mycomancy calls.
package net.neoforged.neoforge.client.extensions.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {};
    /** Filled by RegisterClientExtensionsEvent. */
    Map<Item, IClientItemExtensions> REGISTERED = new ConcurrentHashMap<>();

    static IClientItemExtensions of(Item item) {
        return REGISTERED.getOrDefault(item, DEFAULT);
    }

    static IClientItemExtensions of(ItemStack stack) {
        return of(stack.getItem());
    }

    /**
     * A new renderer is built on every call here; NeoForge's default returns the item renderer's
     * shared block-entity renderer.
     */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        Minecraft mc = Minecraft.getInstance();
        return new BlockEntityWithoutLevelRenderer(mc.getBlockEntityRenderDispatcher(), mc.getEntityModels());
    }

    default HumanoidModel<?> getHumanoidArmorModel(LivingEntity livingEntity, ItemStack itemStack, EquipmentSlot equipmentSlot, HumanoidModel<?> original) {
        return original;
    }

    default HumanoidModel.ArmPose getArmPose(LivingEntity entityLiving, InteractionHand hand, ItemStack itemStack) {
        return null;
    }
}
