// Stand-in for NeoForge's net.neoforged.neoforge.capabilities.BlockCapability: holds only the members Mycomancy calls.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

/** A capability looked up on blocks: providers per block entity type, plus an optional fallback. */
public final class BlockCapability<T, C> {
    /**
     * Unlike NeoForge, lookups here go only through block entities, so a block without one always
     * gives null.
     */
    private final ResourceLocation name;
    final Map<BlockEntityType<?>, ICapabilityProvider<BlockEntity, C, T>> providers = new HashMap<>();
    private BiFunction<BlockEntity, C, T> fallback = (be, c) -> null;

    private BlockCapability(ResourceLocation name) {
        this.name = name;
    }

    /**
     * Each call makes a new instance and ignores both classes; NeoForge gives back the same
     * capability for a repeated name.
     */
    public static <T, C> BlockCapability<T, C> create(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        return new BlockCapability<>(name);
    }

    public ResourceLocation name() {
        return name;
    }

    void setFallback(BiFunction<BlockEntity, C, T> fallback) {
        this.fallback = fallback;
    }

    @Nullable
    public T getCapability(Level level, BlockPos pos, @Nullable BlockState state, @Nullable BlockEntity blockEntity, C context) {
        if (blockEntity == null) {
            if (state == null) state = level.getBlockState(pos);
            if (state.hasBlockEntity()) blockEntity = level.getBlockEntity(pos);
        }
        if (blockEntity == null) return null;
        ICapabilityProvider<BlockEntity, C, T> provider = providers.get(blockEntity.getType());
        return provider != null ? provider.getCapability(blockEntity, context) : fallback.apply(blockEntity, context);
    }
}
