// Stand-in for Minecraft's net.minecraft.world.level.levelgen.blockpredicates.BlockPredicate: holds only the members Mycomancy calls.
package net.minecraft.world.level.levelgen.blockpredicates;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.function.BiPredicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.stateproviders.BlockStateProvider;

/**
 * Any type string other than matching_blocks decodes as would_survive here, whereas the game
 * dispatches through a registry of many predicate types and rejects unknown ones.
 */
public interface BlockPredicate extends BiPredicate<WorldGenLevel, BlockPos> {
    /** An offset as [x, y, z]. */
    Codec<Vec3i> OFFSET_CODEC = Codec.INT.listOf().xmap(l -> new Vec3i(l.get(0), l.get(1), l.get(2)), v -> List.of(v.getX(), v.getY(), v.getZ()));
    /** {"type": "minecraft:matching_blocks" | "minecraft:would_survive", "offset": [x, y, z], ...}. */
    Codec<BlockPredicate> CODEC = Codec.STRING.dispatch(p -> p instanceof MatchingBlocks ? "minecraft:matching_blocks" : "minecraft:would_survive",
            t -> t.equals("minecraft:matching_blocks") ? MatchingBlocks.CODEC : WouldSurvive.CODEC);

    static BlockPredicate matchesBlocks(Vec3i offset, Block... blocks) { return new MatchingBlocks(offset, List.of(blocks)); }
    static BlockPredicate matchesBlocks(Block... blocks) { return matchesBlocks(Vec3i.ZERO, blocks); }
    static BlockPredicate wouldSurvive(BlockState state, Vec3i offset) { return new WouldSurvive(offset, state); }

    record MatchingBlocks(Vec3i offset, List<Block> blocks) implements BlockPredicate {
        /**
         * Unlike the game, where offset is optional (defaulting to zero) and limited to 16 per
         * axis, this stub requires it and checks no range.
         */
        static final MapCodec<MatchingBlocks> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                OFFSET_CODEC.fieldOf("offset").forGetter(MatchingBlocks::offset),
                BuiltInRegistries.BLOCK.byNameCodec().listOf().fieldOf("blocks").forGetter(MatchingBlocks::blocks)
        ).apply(i, MatchingBlocks::new));

        @Override public boolean test(WorldGenLevel level, BlockPos pos) { return blocks.contains(level.getBlockState(pos.offset(offset)).getBlock()); }
    }

    record WouldSurvive(Vec3i offset, BlockState state) implements BlockPredicate {
        static final MapCodec<WouldSurvive> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                OFFSET_CODEC.fieldOf("offset").forGetter(WouldSurvive::offset),
                BlockStateProvider.STATE_CODEC.fieldOf("state").forGetter(WouldSurvive::state)
        ).apply(i, WouldSurvive::new));

        @Override public boolean test(WorldGenLevel level, BlockPos pos) { return state.canSurvive(level, pos.offset(offset)); }
    }
}
