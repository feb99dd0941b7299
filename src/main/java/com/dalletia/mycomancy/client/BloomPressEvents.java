package com.dalletia.mycomancy.client;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.bloom.BloomBlockType;
import com.dalletia.mycomancy.bloom.BloomNetworkRuntime;
import com.dalletia.mycomancy.network.BloomPressPayload;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

/** Reports each initially pressed key that the player's bloom network has a {@code WHEN_PRESSED} head for
 * to the server. Keys are ignored while a screen is open or while the player is possessing something. */
@EventBusSubscriber(modid = "mycomancy", value = Dist.CLIENT)
public class BloomPressEvents {
    @SubscribeEvent
    public static void onKey(InputEvent.Key event) {
        // GLFW_PRESS excludes both repeat and release events.
        if (event.getAction() != GLFW.GLFW_PRESS) return; // initial press only — repeat ignored
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.screen != null) return; // chat/menu keystrokes belong to their owner
        // -1 means the player is not possessing anything.
        if (mc.player.getData(ModAttachments.POSSESSING) != -1) return;
        int key = event.getKey();
        var net = BloomNetworkRuntime.networkOn(mc.player);
        // Only keys with a WHEN_PRESSED head are sent, so other presses cause no network traffic.
        if (net.heads(BloomBlockType.WHEN_PRESSED, key)) PacketDistributor.sendToServer(new BloomPressPayload(key));
    }
}
