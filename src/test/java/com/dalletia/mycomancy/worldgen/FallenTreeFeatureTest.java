package com.dalletia.mycomancy.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.block.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

import org.junit.jupiter.api.Test;

/** F8: the oak stump and fallen tree features, loaded from the datagen's worldgen data, placed as world generation places them, with the attached-to-logs mushrooms. */
class FallenTreeFeatureTest {
    /** The configured feature as the server loaded it from the data the mod's datagen wrote. */
    static ConfiguredFeature<?, ?> configured(TestWorld w, String id) {
        return w.server.registryAccess().registryOrThrow(Registries.CONFIGURED_FEATURE).get(ResourceLocation.fromNamespaceAndPath("mycomancy", id));
    }

    @Test
    void aFallenOakLiesBesideItsStumpWithMushroomsOnTop() {
        try (TestWorld world = TestWorld.start()) {
            BlockPos origin = world.player.blockPosition().offset(0, 0, 20);
            for (BlockPos b : BlockPos.betweenClosed(origin.offset(-12, -1, -12), origin.offset(12, -1, 12)))
                world.level.setBlockAndUpdate(b, Blocks.GRASS_BLOCK.defaultBlockState());
            assertTrue(configured(world, "fallen_oak_tree").place(world.level, RandomSource.create(3), origin));
            assertTrue(world.level.getBlockState(origin).is(Blocks.OAK_LOG));
            Direction fall = Direction.Plane.HORIZONTAL.stream().filter(d -> world.level.getBlockState(origin.relative(d, 2)).is(Blocks.OAK_LOG)).findFirst().orElseThrow();
            assertTrue(world.level.getBlockState(origin.relative(fall)).isAir(), "a gap between stump and trunk");
            int length = 0, mushrooms = 0;
            while (world.level.getBlockState(origin.relative(fall, 2 + length)).is(Blocks.OAK_LOG)) {
                BlockPos log = origin.relative(fall, 2 + length++);
                assertEquals(fall.getAxis(), world.level.getBlockState(log).getValue(BlockStateProperties.AXIS));
                if (world.level.getBlockState(log.above()).is(Blocks.RED_MUSHROOM) || world.level.getBlockState(log.above()).is(Blocks.BROWN_MUSHROOM)) mushrooms++;
            }
            assertTrue(length >= 4 && length <= 7, "length " + length);
            assertTrue(mushrooms >= 1);

            // Without solid ground under the trunk's way, the stump stands alone; without any, nothing is placed.
            BlockPos island = origin.offset(0, 10, 0);
            world.level.setBlockAndUpdate(island.below(), Blocks.GRASS_BLOCK.defaultBlockState());
            assertTrue(configured(world, "fallen_oak_tree").place(world.level, RandomSource.create(3), island));
            assertTrue(world.level.getBlockState(island).is(Blocks.OAK_LOG));
            assertTrue(Direction.Plane.HORIZONTAL.stream().noneMatch(d -> world.level.getBlockState(island.relative(d, 2)).is(Blocks.OAK_LOG)));
            assertFalse(configured(world, "fallen_oak_tree").place(world.level, RandomSource.create(3), island.above(5)));

            // The placed oak stump: about one chunk in 24, on the surface, only over soil.
            var stump = world.server.registryAccess().registryOrThrow(Registries.PLACED_FEATURE).get(ResourceLocation.fromNamespaceAndPath("mycomancy", "oak_stump"));
            BlockPos chunk = new BlockPos(64, world.level.getMinBuildHeight(), 64), rock = chunk.offset(32, 0, 0);
            for (BlockPos b : BlockPos.betweenClosed(chunk.atY(70), chunk.offset(47, 70 - chunk.getY(), 15)))
                world.level.setBlockAndUpdate(b, (b.getX() < rock.getX() ? Blocks.GRASS_BLOCK : Blocks.STONE).defaultBlockState());
            int onGrass = 0, onRock = 0;
            java.util.Random seeds = new java.util.Random(1);
            for (int i = 0; i < 240; i++) {
                long seed = seeds.nextLong();
                if (stump.place(world.level, RandomSource.create(seed), chunk)) onGrass++;
                if (stump.place(world.level, RandomSource.create(seed), rock)) onRock++;
            }
            assertTrue(onGrass > 0 && onGrass < 40 && onRock == 0, onGrass + " " + onRock);
            int stumps = 0;
            for (BlockPos b : BlockPos.betweenClosed(chunk.atY(71), chunk.offset(15, 71 - chunk.getY(), 15)))
                if (world.level.getBlockState(b).is(ModBlocks.OAK_STUMP.get())) stumps++;
            assertTrue(stumps > 0);
        }
    }
}
