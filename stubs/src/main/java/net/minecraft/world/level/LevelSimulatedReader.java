// Stand-in for Minecraft's net.minecraft.world.level.LevelSimulatedReader: holds only the members Mycomancy calls.
package net.minecraft.world.level;

import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelSimulatedReader {
    boolean isStateAtPosition(BlockPos pos, Predicate<BlockState> test);
}
