package com.dalletia.mycomancy.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * The wood fungal leggings as worn: the inner armor shell (0.5 px out, layer 2 of the
 * wood_fungal material), so they sit under the chestplate. The armor layer shows only the body
 * and legs for this slot.
 */
public class WoodFungalLegginModel extends HumanoidModel<LivingEntity> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("mycomancy", "wood_fungal_leggings"), "main");

    public WoodFungalLegginModel(ModelPart root) {
        super(root);
    }

    public static LayerDefinition createBodyLayer() {
        // 64 × 32, the size of the wood_fungal armor layer textures.
        return LayerDefinition.create(HumanoidModel.createMesh(new CubeDeformation(0.5F), 0.0F), 64, 32);
    }
}
