// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderers: holds only what the stand-in client needs (the game's own renderers for its living mobs, which the mods' registrations go over; drawing is a no-op).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public class EntityRenderers {
    /** The game's humanoid mobs (they hold items in hand) and its other living mobs, by id; an id the stand-in has no type for yet is skipped. */
    private static final List<String> HUMANOIDS = List.of("bogged", "drowned", "skeleton", "zombie");
    private static final List<String> MOBS = List.of("chicken", "cow", "creeper", "fox", "frog", "iron_golem", "slime", "sniffer", "villager");

    /** The game's own providers, one per vanilla living type. */
    public static Map<EntityType<?>, EntityRendererProvider<?>> vanilla() {
        Map<EntityType<?>, EntityRendererProvider<?>> providers = new HashMap<>();
        for (String id : HUMANOIDS) type(id).ifPresent(type -> providers.put(type, humanoid(texture(id))));
        for (String id : MOBS) type(id).ifPresent(type -> providers.put(type, mob(texture(id))));
        return providers;
    }

    private static java.util.Optional<EntityType<?>> type(String id) {
        return BuiltInRegistries.ENTITY_TYPE.getOptional(ResourceLocation.withDefaultNamespace(id));
    }

    private static ResourceLocation texture(String id) {
        return ResourceLocation.withDefaultNamespace("textures/entity/" + id + ".png");
    }

    private static <T extends LivingEntity> EntityRendererProvider<T> humanoid(ResourceLocation texture) {
        return context -> {
            HumanoidModel<T> model = new HumanoidModel<>(LayerDefinition.create(HumanoidModel.createMesh(CubeDeformation.NONE, 0), 64, 64).bakeRoot());
            LivingEntityRenderer<T, HumanoidModel<T>> renderer = new LivingEntityRenderer<>(context, model, 0.5F) {
                @Override
                public ResourceLocation getTextureLocation(T entity) {
                    return texture;
                }
            };
            renderer.addLayer(new ItemInHandLayer<>(renderer, context.getItemInHandRenderer()));
            return renderer;
        };
    }

    private static <T extends LivingEntity> EntityRendererProvider<T> mob(ResourceLocation texture) {
        EntityModel<T> model = new EntityModel<>() {
            @Override
            public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            }

            @Override
            public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
            }
        };
        return context -> new LivingEntityRenderer<>(context, model, 0.5F) {
            @Override
            public ResourceLocation getTextureLocation(T entity) {
                return texture;
            }
        };
    }
}
