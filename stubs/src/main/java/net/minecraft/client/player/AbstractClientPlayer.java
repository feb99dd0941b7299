// Stand-in for Minecraft's net.minecraft.client.player.AbstractClientPlayer: holds only the members Mycomancy calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    public final ClientLevel clientLevel;

    public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, BlockPos.ZERO, 0.0F, profile);
        this.clientLevel = level;
    }

    public PlayerSkin getSkin() {
        // Default skin only; the game uses the player's loaded skin.
        return DefaultPlayerSkin.get(getUUID());
    }

    public boolean isSpectator() {
        // Always false here; the game checks the player's game mode.
        return false;
    }

    public boolean isCreative() {
        return false;
    }
}
