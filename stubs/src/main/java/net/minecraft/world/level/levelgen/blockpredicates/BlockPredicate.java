// Stand-in for Minecraft's net.minecraft.world.level.levelgen.blockpredicates.BlockPredicate: holds only the members Mycomancy calls.
package net.minecraft.world.level.levelgen.blockpredicates;

import java.util.List;
import java.util.function.BiPredicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockPredicate extends BiPredicate<WorldGenLevel, BlockPos> {
    static BlockPredicate matchesBlocks(Vec3i offset, Block... blocks) {
        List<Block> list = List.of(blocks);
        return (level, pos) -> list.contains(level.getBlockState(pos.offset(offset)).getBlock());
    }
    static BlockPredicate matchesBlocks(Block... blocks) { return matchesBlocks(Vec3i.ZERO, blocks); }
    static BlockPredicate wouldSurvive(BlockState state, Vec3i offset) {
        return (level, pos) -> state.canSurvive(level, pos.offset(offset));
    }
}
