// Stand-in for Minecraft's net.minecraft.network.protocol.game.ServerboundPlayerActionPacket: a player's dig, drop or swap action.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.Packet;

public class ServerboundPlayerActionPacket implements Packet<ServerGamePacketListener> {
    public enum Action {
        START_DESTROY_BLOCK, ABORT_DESTROY_BLOCK, STOP_DESTROY_BLOCK, DROP_ALL_ITEMS, DROP_ITEM, RELEASE_USE_ITEM, SWAP_ITEM_WITH_OFFHAND
    }

    private final Action action;
    private final BlockPos pos;
    private final Direction direction;

    /**
     * Unlike Minecraft's packet, this stub keeps no sequence number beside the action, position
     * and direction.
     */
    public ServerboundPlayerActionPacket(Action action, BlockPos pos, Direction direction) {
        this.action = action;
        this.pos = pos;
        this.direction = direction;
    }

    public Action getAction() { return action; }

    public BlockPos getPos() { return pos; }

    public Direction getDirection() { return direction; }
}
