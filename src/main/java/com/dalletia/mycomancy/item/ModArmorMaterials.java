/*
 * Defines the wood-fungal armour material as a directly held holder, not a registry entry. It
 * gives defence 2/6/5/2 for helmet to boots, enchantability 15, the leather equip sound, oak-log
 * repair, one mycomancy:wood_fungal layer, and zero toughness and knockback resistance.
 */
package com.dalletia.mycomancy.item;

import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

public class ModArmorMaterials {
    public static final Holder<ArmorMaterial> WOOD_FUNGAL = Holder.direct(new ArmorMaterial(
            Map.of(
                    ArmorItem.Type.HELMET, 2,
                    ArmorItem.Type.CHESTPLATE, 6,
                    ArmorItem.Type.LEGGINGS, 5,
                    ArmorItem.Type.BOOTS, 2
            ),
            15,
            SoundEvents.ARMOR_EQUIP_LEATHER,
            () -> Ingredient.of(Items.OAK_LOG),
            List.of(new ArmorMaterial.Layer(ResourceLocation.fromNamespaceAndPath("mycomancy", "wood_fungal"))),
            0f,
            0f
    ));
}
