// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent: holds only the members Mycomancy calls.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import org.jetbrains.annotations.Nullable;

public class CanPlayerSleepEvent extends PlayerEvent {
    private Player.BedSleepingProblem problem;

    /**
     * Ignores pos, which NeoForge returns from getPos().
     */
    public CanPlayerSleepEvent(ServerPlayer player, BlockPos pos, @Nullable Player.BedSleepingProblem problem) {
        super(player);
        this.problem = problem;
    }

    @Override
    public ServerPlayer getEntity() {
        return (ServerPlayer) super.getEntity();
    }

    @Nullable
    public Player.BedSleepingProblem getProblem() {
        return problem;
    }

    public void setProblem(@Nullable Player.BedSleepingProblem problem) {
        this.problem = problem;
    }
}
