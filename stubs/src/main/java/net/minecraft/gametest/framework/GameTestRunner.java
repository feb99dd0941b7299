// Stand-in for Minecraft's net.minecraft.gametest.framework.GameTestRunner: finds @GameTest methods and runs each in its named structure template, one after another.
package net.minecraft.gametest.framework;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

public final class GameTestRunner {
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
            ResourceLocation id = templateId(m, ann);
            StructureTemplate template = level.getServer().getStructureManager().get(id).orElse(null);
            GameTestInfo info = new GameTestInfo(name, level, origin, template == null ? Vec3i.ZERO : template.getSize(), ann.timeoutTicks());
            results.add(info);
            if (template == null) {
                info.fail(new GameTestAssertException("Missing test structure " + id));
                continue;
            }
            prepareArea(level, origin, template);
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
        }
        return results;
    }

    /** Runs every @GameTest of the classes, ticking the level's server between checks. */
    public static List<GameTestInfo> run(ServerLevel level, BlockPos start, Class<?>... holders) {
        return run(level, start, () -> level.getServer().tickServer(() -> true), testMethods(holders));
    }

    /** The holder's namespace and the template's name, after the lowercased class name unless prefixing is off. */
    private static ResourceLocation templateId(Method m, GameTest ann) {
        Class<?> c = m.getDeclaringClass();
        GameTestHolder holder = c.getAnnotation(GameTestHolder.class);
        PrefixGameTestTemplate prefix = c.getAnnotation(PrefixGameTestTemplate.class);
        return ResourceLocation.fromNamespaceAndPath(holder == null ? "minecraft" : holder.value(),
                (prefix == null || prefix.value() ? c.getSimpleName().toLowerCase() + "." : "") + ann.template());
    }

    /** Clears the creatures from the test's box and places its template there. */
    private static void prepareArea(ServerLevel level, BlockPos origin, StructureTemplate template) {
        Vec3i size = template.getSize();
        level.getEntitiesOfClass(Entity.class, new AABB(origin.getX(), origin.getY(), origin.getZ(),
                origin.getX() + size.getX(), origin.getY() + size.getY(), origin.getZ() + size.getZ()),
                e -> !(e instanceof Player)).forEach(Entity::discard);
        template.placeInWorld(level, origin, origin, new StructurePlaceSettings(), level.getRandom(), 2);
    }
}
