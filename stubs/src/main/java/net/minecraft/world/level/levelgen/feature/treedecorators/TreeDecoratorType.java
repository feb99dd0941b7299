// Stand-in for Minecraft's net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecoratorType: holds only the members Mycomancy calls.
package net.minecraft.world.level.levelgen.feature.treedecorators;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public class TreeDecoratorType<P extends TreeDecorator> {
    public static final TreeDecoratorType<TrunkVineDecorator> TRUNK_VINE =
            Registry.register(BuiltInRegistries.TREE_DECORATOR_TYPE, "minecraft:trunk_vine", new TreeDecoratorType<>(TrunkVineDecorator.CODEC));
    private final MapCodec<P> codec;

    public TreeDecoratorType(MapCodec<P> codec) { this.codec = codec; }
    public MapCodec<P> codec() { return codec; }
}
