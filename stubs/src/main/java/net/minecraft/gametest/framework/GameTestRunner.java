// Stand-in for Minecraft's net.minecraft.gametest.framework.GameTestRunner: finds @GameTest methods and runs each in an empty area over a floor, one after another.
package net.minecraft.gametest.framework;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class GameTestRunner {
    /** Each test gets SIZE x HEIGHT x SIZE blocks of air over a stone floor at relative y -1. */
    public static final int SIZE = 24;
    public static final int HEIGHT = 64;
    private static final int SPACING = 128;

    private GameTestRunner() {
    }

    /** The @GameTest methods of the classes, in name order. */
    public static List<Method> testMethods(Class<?>... holders) {
        List<Method> out = new ArrayList<>();
        for (Class<?> c : holders)
            for (Method m : c.getDeclaredMethods())
                if (m.isAnnotationPresent(GameTest.class) && Modifier.isStatic(m.getModifiers())) out.add(m);
        out.sort(Comparator.comparing((Method m) -> m.getDeclaringClass().getName()).thenComparing(Method::getName));
        return out;
    }

    /**
     * Runs the given test methods one at a time; tickServer advances the whole server by one tick.
     * Returns one finished GameTestInfo per test.
     */
    public static List<GameTestInfo> run(ServerLevel level, BlockPos start, Runnable tickServer, List<Method> tests) {
        List<GameTestInfo> results = new ArrayList<>();
        int i = 0;
        for (Method m : tests) {
            GameTest ann = m.getAnnotation(GameTest.class);
            BlockPos origin = start.offset(i++ * SPACING, 0, 0);
            String name = m.getDeclaringClass().getSimpleName().toLowerCase() + "." + m.getName().toLowerCase();
            GameTestInfo info = new GameTestInfo(name, level, origin, SIZE, ann.timeoutTicks());
            prepareArea(level, origin);
            try {
                m.invoke(null, new GameTestHelper(info));
            } catch (InvocationTargetException e) {
                info.fail(e.getCause());
            } catch (IllegalAccessException e) {
                info.fail(e);
            }
            while (!info.isDone()) {
                try {
                    tickServer.run();
                } catch (RuntimeException e) {
                    info.fail(e);
                }
                info.tick();
            }
            results.add(info);
        }
        return results;
    }

    /** Runs every @GameTest of the classes, ticking the level's server between checks. */
    public static List<GameTestInfo> run(ServerLevel level, BlockPos start, Class<?>... holders) {
        return run(level, start, () -> level.getServer().tickServer(() -> true), testMethods(holders));
    }

    private static void prepareArea(ServerLevel level, BlockPos origin) {
        BlockState air = Blocks.AIR.defaultBlockState();
        BlockState floor = Blocks.STONE.defaultBlockState();
        for (int x = -2; x < SIZE + 2; x++)
            for (int z = -2; z < SIZE + 2; z++) {
                level.setBlock(origin.offset(x, -1, z), floor, 2);
                for (int y = 0; y < HEIGHT; y++) {
                    BlockPos p = origin.offset(x, y, z);
                    if (!level.getBlockState(p).isAir()) level.setBlock(p, air, 2);
                }
            }
        Arrays.asList(level.getEntitiesOfClass(net.minecraft.world.entity.Entity.class,
                new net.minecraft.world.phys.AABB(origin.getX() - 2, origin.getY() - 1, origin.getZ() - 2,
                        origin.getX() + SIZE + 2, origin.getY() + HEIGHT, origin.getZ() + SIZE + 2),
                e -> !(e instanceof net.minecraft.world.entity.player.Player)).toArray(net.minecraft.world.entity.Entity[]::new))
                .forEach(net.minecraft.world.entity.Entity::discard);
    }
}
