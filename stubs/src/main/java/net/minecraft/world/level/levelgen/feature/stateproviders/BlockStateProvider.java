// Stand-in for Minecraft's net.minecraft.world.level.levelgen.feature.stateproviders.BlockStateProvider: holds only the members Mycomancy calls.
package net.minecraft.world.level.levelgen.feature.stateproviders;

import com.mojang.serialization.Codec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockStateProvider {
    /** A state as {"Name": block id, "Properties": {name: value}}; weighted lists as [{data, weight}]. */
    public static final Codec<BlockState> STATE_CODEC = CompoundTag.CODEC.xmap(
            t -> NbtUtils.readBlockState(BuiltInRegistries.BLOCK.asLookup(), t), NbtUtils::writeBlockState);
    /**
     * Any type name but the weighted one decodes as a simple provider here, where the game's
     * registry-based dispatch rejects unknown types.
     */
    public static final Codec<BlockStateProvider> CODEC = Codec.STRING.dispatch(BlockStateProvider::typeName, t -> switch (t) {
        case "minecraft:weighted_state_provider" -> WeightedStateProvider.MAP_CODEC;
        default -> SimpleStateProvider.MAP_CODEC;
    });

    abstract String typeName();
    public abstract BlockState getState(RandomSource random, BlockPos pos);

    public static SimpleStateProvider simple(Block block) { return simple(block.defaultBlockState()); }
    public static SimpleStateProvider simple(BlockState state) { return new SimpleStateProvider(state); }
}
