// Stand-in for Minecraft's net.minecraft.world.level.levelgen.feature.stateproviders.SimpleStateProvider: holds only the members Mycomancy calls.
package net.minecraft.world.level.levelgen.feature.stateproviders;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class SimpleStateProvider extends BlockStateProvider {
    static final MapCodec<SimpleStateProvider> MAP_CODEC = STATE_CODEC.fieldOf("state").xmap(SimpleStateProvider::new, p -> p.state);
    private final BlockState state;

    protected SimpleStateProvider(BlockState state) { this.state = state; }
    @Override String typeName() { return "minecraft:simple_state_provider"; }
    @Override public BlockState getState(RandomSource random, BlockPos pos) { return state; }
}
