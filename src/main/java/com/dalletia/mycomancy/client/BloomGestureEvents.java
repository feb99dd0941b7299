package com.dalletia.mycomancy.client;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.bloom.BloomGesture;
import com.dalletia.mycomancy.network.BloomGesturePayload;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Turns presses of the cast key into {@link BloomGesturePayload}s for the server.
 * Presses made while possessing another entity are consumed without sending.
 */
@EventBusSubscriber(modid = "mycomancy", value = Dist.CLIENT)
public class BloomGestureEvents {

	/** The cast key (default V). */
	public static final KeyMapping CAST = new KeyMapping(
			"key.mycomancy.bloom_cast", InputConstants.Type.KEYSYM, org.lwjgl.glfw.GLFW.GLFW_KEY_V, "key.categories.mycomancy");

	@SubscribeEvent
	public static void registerKeys(RegisterKeyMappingsEvent event) {
		event.register(CAST);
	}

	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Post event) {
		Minecraft mc = Minecraft.getInstance();
		if (mc.player == null || mc.screen != null) {
			return; // only in-world with no screen open
		}

		// -1 means not possessing anything.
		boolean away = mc.player.getData(ModAttachments.POSSESSING) != -1;
		// Every queued click is drained each tick, even while possessing. Presses made during
		// possession are then discarded, not sent once it ends. Each remaining press sends one
		// payload.
		while (CAST.consumeClick()) {
			if (!away) {
				PacketDistributor.sendToServer(new BloomGesturePayload(BloomGesture.CAST));
			}
		}
	}
}
