/*
 * Draws the shoulder buddy with GeckoLib and a 0.3 shadow, but skips it in first person while it
 * rides the camera entity.
 */
package com.dalletia.mycomancy.client;

import com.dalletia.mycomancy.entity.ShoulderBuddy;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class ShoulderBuddyRenderer extends GeoEntityRenderer<ShoulderBuddy> {

    public ShoulderBuddyRenderer(EntityRendererProvider.Context context) {
        super(context, new ShoulderBuddyModel());
        this.shadowRadius = 0.3f;
    }

    /** Hidden in first person while it rides the camera entity. */
    @Override
    public boolean shouldRender(ShoulderBuddy entity, Frustum frustum, double camX, double camY, double camZ) {
        Minecraft mc = Minecraft.getInstance();
        // Both conditions must hold; in third person, or when riding anything else, the normal
        // frustum check decides.
        if (mc.options.getCameraType().isFirstPerson() && entity.getVehicle() == mc.getCameraEntity()) {
            return false;
        }
        return super.shouldRender(entity, frustum, camX, camY, camZ);
    }
}
