// Stand-in for Minecraft's net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecorator: holds only the members Mycomancy calls.
package net.minecraft.world.level.levelgen.feature.treedecorators;

import com.mojang.serialization.Codec;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.Comparator;
import java.util.Set;
import java.util.function.BiConsumer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelSimulatedReader;
import net.minecraft.world.level.block.state.BlockState;

public abstract class TreeDecorator {
    public static final Codec<TreeDecorator> CODEC = BuiltInRegistries.TREE_DECORATOR_TYPE.byNameCodec().dispatch(TreeDecorator::type, TreeDecoratorType::codec);

    protected abstract TreeDecoratorType<?> type();
    public abstract void place(Context context);

    /** What a decorator sees of a grown tree: its logs (lowest first), leaves and roots, and a block setter. */
    public static final class Context {
        private final LevelSimulatedReader level;
        private final BiConsumer<BlockPos, BlockState> decorationSetter;
        private final RandomSource random;
        private final ObjectArrayList<BlockPos> logs, leaves, roots;

        public Context(LevelSimulatedReader level, BiConsumer<BlockPos, BlockState> decorationSetter, RandomSource random,
                       Set<BlockPos> trunk, Set<BlockPos> foliage, Set<BlockPos> roots) {
            this.level = level; this.decorationSetter = decorationSetter; this.random = random;
            this.logs = sorted(trunk); this.leaves = sorted(foliage); this.roots = sorted(roots);
        }
        private static ObjectArrayList<BlockPos> sorted(Set<BlockPos> s) {
            ObjectArrayList<BlockPos> l = new ObjectArrayList<>(s);
            l.sort(Comparator.comparingInt(BlockPos::getY));
            return l;
        }
        public void setBlock(BlockPos pos, BlockState state) { decorationSetter.accept(pos, state); }
        public boolean isAir(BlockPos pos) { return level.isStateAtPosition(pos, BlockState::isAir); }
        public LevelSimulatedReader level() { return level; }
        public RandomSource random() { return random; }
        public ObjectArrayList<BlockPos> logs() { return logs; }
        public ObjectArrayList<BlockPos> leaves() { return leaves; }
        public ObjectArrayList<BlockPos> roots() { return roots; }
    }
}
