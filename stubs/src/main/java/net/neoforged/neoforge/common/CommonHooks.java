// Stand-in for NeoForge's net.neoforged.neoforge.common.CommonHooks: holds only the members Mycomancy calls.
package net.neoforged.neoforge.common;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.level.BlockEvent;

public class CommonHooks {
    /** Posts a BreakEvent, already cancelled for spectators and adventure players. */
    public static BlockEvent.BreakEvent fireBlockBreak(Level level, GameType gameType, ServerPlayer player, BlockPos pos, BlockState state) {
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, state, player);
        if (gameType == GameType.SPECTATOR || gameType == GameType.ADVENTURE) {
            event.setCanceled(true);
        }
        return NeoForge.EVENT_BUS.post(event);
    }
}
