// Stand-in for Minecraft's net.minecraft.world.level.levelgen.feature.treedecorators.TrunkVineDecorator: holds only the members Mycomancy calls.
package net.minecraft.world.level.levelgen.feature.treedecorators;

import com.mojang.serialization.MapCodec;

/** Vines are not among the stand-in's blocks, so placing adds nothing. */
public class TrunkVineDecorator extends TreeDecorator {
    public static final TrunkVineDecorator INSTANCE = new TrunkVineDecorator();
    public static final MapCodec<TrunkVineDecorator> CODEC = MapCodec.unit(() -> INSTANCE);

    @Override protected TreeDecoratorType<?> type() { return TreeDecoratorType.TRUNK_VINE; }
    @Override public void place(Context context) {}
}
