// Stand-in for Minecraft's net.minecraft.world.level.levelgen.placement.PlacementModifier: holds only the members Mycomancy calls.
package net.minecraft.world.level.levelgen.placement;

import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;

/** One step of a placed feature: maps a position to the positions it places at. */
public abstract class PlacementModifier {
    public abstract Stream<BlockPos> getPositions(WorldGenLevel level, RandomSource random, BlockPos pos);
}
