/*
 * Filters player action packets on the server. While a possession is recorded and the player is
 * not inhabiting, drop and offhand-swap actions are discarded. Every other action, and every other
 * state, goes to vanilla.
 */
package com.dalletia.mycomancy.mixin;

import com.dalletia.mycomancy.ModAttachments;

import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * A player who possesses a creature without inhabiting it cannot drop items
 * or swap them to the offhand.
 */
@Mixin(ServerGamePacketListenerImpl.class)
public class PossessionActionsMixin {

    @Inject(method = "handlePlayerAction", at = @At("HEAD"), cancellable = true)
    private void mycomancy$emptyHandsDoNothing(ServerboundPlayerActionPacket packet, CallbackInfo ci) {
        ServerGamePacketListenerImpl self = (ServerGamePacketListenerImpl) (Object) this;
        MinecraftServer server = self.player.getServer();
        // The hook acts only on the server thread. On any other thread it defers to vanilla, which
        // hands the packet over to the server thread, where this check runs again.
        if (server == null || !server.isSameThread()) {
            return;
        }
        if (self.player.getData(ModAttachments.POSSESSING) == -1 || ModAttachments.inhabiting(self.player)) {
            return;
        }
        switch (packet.getAction()) {
            // Cancelling silently discards the packet, so the item stays in hand; the default
            // branch leaves other actions, such as digging, untouched.
            case DROP_ITEM, DROP_ALL_ITEMS, SWAP_ITEM_WITH_OFFHAND -> ci.cancel();
            default -> {
            }
        }
    }
}
