// Stand-in for Minecraft's net.minecraft.world.level.levelgen.feature.stateproviders.WeightedStateProvider: holds only the members Mycomancy calls.
package net.minecraft.world.level.levelgen.feature.stateproviders;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.util.random.SimpleWeightedRandomList;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class WeightedStateProvider extends BlockStateProvider {
    static final MapCodec<WeightedStateProvider> MAP_CODEC = SimpleWeightedRandomList.wrappedCodec(STATE_CODEC).fieldOf("entries")
            .xmap(WeightedStateProvider::new, p -> p.weightedList);
    private final SimpleWeightedRandomList<BlockState> weightedList;

    public WeightedStateProvider(SimpleWeightedRandomList<BlockState> list) { this.weightedList = list; }
    public WeightedStateProvider(SimpleWeightedRandomList.Builder<BlockState> builder) { this(builder.build()); }
    @Override String typeName() { return "minecraft:weighted_state_provider"; }
    @Override public BlockState getState(RandomSource random, BlockPos pos) {
        // An empty list gives air in this stub, unlike Minecraft, which throws
        // IllegalStateException.
        return weightedList.getRandomValue(random).orElse(Blocks.AIR.defaultBlockState());
    }
}
