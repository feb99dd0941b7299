/*
 * Two tests follow a sclerotia heart. The first places a fresh sclerotia on a stone floor and
 * checks blocks of the default hut. The second builds a 5 by 5 plank hut by hand around a
 * north-facing heart, with a cobblestone mark and two cows inside, and breaks the heart into a
 * packed item. Its SCLEROTIA_POUCH component reports creature and block counts and holds the
 * pocket NBT, which the export command writes compressed under sclerotia_exports. The item then
 * unfolds twice: a cow in the footprint refuses it, and once the cow is gone the hut returns
 * turned to the new facing.
 */
package com.dalletia.mycomancy.sclerotia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.block.ModBlocks;
import com.dalletia.mycomancy.item.ModDataComponents;
import com.dalletia.mycomancy.item.ModItems;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** A fresh sclerotia unfolds the default shelter; breaking a heart packs its hut and creatures into the item; the item exports its pocket and unfolds it turned to the new facing. */
class SclerotiaTest {
    @Test
    void aFreshSclerotiaUnfoldsTheDefaultShelter() {
        try (TestWorld world = TestWorld.start()) {
            BlockPos heart = world.player.blockPosition().offset(0, 0, 4);
            // A floor 7 wide running from 7 blocks north of the heart to 3 south, under both the
            // player and the heart.
            for (BlockPos b : BlockPos.betweenClosed(heart.offset(-3, -1, -7), heart.offset(3, -1, 3)))
                world.level.setBlockAndUpdate(b, Blocks.STONE.defaultBlockState());
            // Using the item on the block below the heart puts the heart at heart; world.said()
            // shows any chat on failure.
            world.useOn(new ItemStack(ModItems.SCLEROTIA.get()), heart.below(), Direction.UP);
            assertTrue(world.level.getBlockState(heart).is(ModBlocks.SCLEROTIA.get()), world.said());
            // base_sclerotia.nbt: a plank hut with a roof three up and its doorway on the side facing the placer
            assertTrue(world.level.getBlockState(heart.above(3)).is(Blocks.OAK_PLANKS));
            assertTrue(world.level.getBlockState(heart.offset(1, 1, -2)).is(Blocks.OAK_PLANKS));
            // The gap at z minus 2, the side toward the player 4 blocks north, is the doorway. The
            // empty hand shows the item was used up.
            assertTrue(world.level.getBlockState(heart.offset(0, 1, -2)).isAir() && world.player.getMainHandItem().isEmpty());
        }
    }

    @Test
    void aHutIsPackedExportedAndUnfoldedTurned() throws Exception {
        try (TestWorld world = TestWorld.start()) {
            ServerPlayer p = world.player;
            // The heart stands 5 blocks south of the player and the unfold site 8 blocks north.
            BlockPos feet = p.blockPosition(), heart = feet.offset(0, 0, 5), there = feet.offset(0, 0, -8);
            for (BlockPos b : BlockPos.betweenClosed(feet.offset(-6, -1, -14), feet.offset(6, -1, 10)))
                world.level.setBlockAndUpdate(b, Blocks.STONE.defaultBlockState());
            // Within x and z plus or minus 2 and y 0 to 3 this fills the roof layer (25) and the
            // wall ring on layers 0 to 2 (16 each, 48). That is 73 positions, the count the pouch
            // reports.
            for (BlockPos b : BlockPos.betweenClosed(heart.offset(-2, 0, -2), heart.offset(2, 3, 2)))
                if (b.getY() == heart.getY() + 3 || Math.abs(b.getX() - heart.getX()) == 2 || Math.abs(b.getZ() - heart.getZ()) == 2)
                    world.level.setBlockAndUpdate(b, Blocks.OAK_PLANKS.defaultBlockState());
            // The mark replaces one wall plank, so the count stays 73.
            world.level.setBlockAndUpdate(heart.offset(0, 1, -2), Blocks.COBBLESTONE.defaultBlockState()); // a mark on the north wall
            world.level.setBlockAndUpdate(heart, ModBlocks.SCLEROTIA.get().defaultBlockState().setValue(SclerotiaBlock.FACING, Direction.NORTH));
            for (int i = 0; i < 2; i++) {
                Cow cow = EntityType.COW.create(world.level);
                // The cows stand at x plus 0.5 and minus 0.5, inside the walls. With no AI they
                // stay there until packed.
                cow.setPos(heart.getX() + 0.5 - i, heart.getY(), heart.getZ() + 1.5);
                cow.setNoAi(true);
                world.level.addFreshEntity(cow);
            }

            // Breaks the heart through the player's game mode, as a survival break would.
            p.gameMode.destroyBlock(heart);
            // The packed item lands in inventory slot 0.
            ItemStack packed = p.getInventory().getItem(0);
            SclerotiaPouch pouch = packed.get(ModDataComponents.SCLEROTIA_POUCH.get());
            assertEquals(2, pouch.creatures());
            assertEquals(73, pouch.blocks());
            // The heart and the east wall are both air, so the whole hut was lifted with it.
            assertTrue(world.level.getBlockState(heart).isAir() && world.level.getBlockState(heart.offset(2, 1, 0)).isAir());
            assertTrue(world.level.getEntitiesOfClass(Cow.class, p.getBoundingBox().inflate(20), c -> true).isEmpty());
            assertTrue(world.level.getEntitiesOfClass(ItemEntity.class, p.getBoundingBox().inflate(20), e -> true).isEmpty(), "the heart drops nothing");

            p.setItemInHand(InteractionHand.MAIN_HAND, packed);
            Path file = p.server.getServerDirectory().resolve("sclerotia_exports/hut.nbt");
            try {
                world.command("/mycomancy sclerotia export hut");
                // The file read back must equal the pocket compound stored on the item.
                assertEquals(pouch.pocket(), NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap()));
            } finally {
                Files.deleteIfExists(file);
                Files.deleteIfExists(file.getParent());
            }

            p.setYRot(90); // facing west: the heart faces east, a quarter turn clockwise from north
            Cow inTheWay = EntityType.COW.create(world.level);
            // This cow stands 2 blocks east of the new site, inside the turned hut's footprint.
            inTheWay.setPos(there.getX() + 2.5, there.getY(), there.getZ() + 0.5);
            world.level.addFreshEntity(inTheWay);
            world.useOn(packed, there.below(), Direction.UP);
            assertTrue(world.said().contains(Component.translatable("message.mycomancy.sclerotia.blocked").getString()));
            // The hand still holds the very same stack object, so nothing was consumed.
            assertTrue(world.level.getBlockState(there).isAir() && p.getMainHandItem() == packed, "a refused unfold places and uses nothing");
            inTheWay.discard();
            world.useOn(packed, there.below(), Direction.UP);
            assertTrue(world.level.getBlockState(there).is(ModBlocks.SCLEROTIA.get()));
            // A quarter turn clockwise takes the mark from offset (0, 1, -2) to (2, 1, 0), the
            // east wall.
            assertTrue(world.level.getBlockState(there.offset(2, 1, 0)).is(Blocks.COBBLESTONE));
            assertTrue(world.level.getBlockState(there.offset(0, 3, 0)).is(Blocks.OAK_PLANKS));
            // Both packed cows come back within 2 blocks of the new heart.
            assertEquals(2, world.level.getEntitiesOfClass(Cow.class, new net.minecraft.world.phys.AABB(there).inflate(2), c -> true).size());
            assertTrue(p.getMainHandItem().isEmpty());
        }
    }
}
