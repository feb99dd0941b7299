/*
 * Starts a client and checks the entity render dispatcher's renderer table. It then places the
 * mod's blocks, entities and an inoculated zombie near the player, renders one frame and asserts
 * which render types were opened in the buffer source. After that it renders the inventory holding
 * the builtin-model items and times a spore drift particle's life in ticks. Finally it ticks
 * beside an ichor seep until a drop particle appears. Every step shares one world and client, so
 * the particle counts depend on no earlier step leaving particles alive.
 */
package com.dalletia.mycomancy.client;

import static org.junit.jupiter.api.Assertions.*;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.block.ModBlocks;
import com.dalletia.mycomancy.client.particle.IchorDropParticle;
import com.dalletia.mycomancy.entity.ModEntities;
import com.dalletia.mycomancy.item.ImitationItem;
import com.dalletia.mycomancy.item.ModItems;
import com.dalletia.mycomancy.particle.ModParticles;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** The mod's entity, block entity and item renderers, layers and particles registered at client start and called by a frame (drawing is a no-op). */
class RenderersTest {
    @Test
    void rendererLayersAndParticlesRun() {
        try (TestWorld w = TestWorld.start()) {
            Minecraft mc = w.client();
            var renderers = mc.getEntityRenderDispatcher().renderers;
            // Each of the five mod entity types must map to a renderer class in the mod's client
            // package; the type's id is the failure message.
            for (var type : List.of(ModEntities.PARASITE_PROJECTILE, ModEntities.POSSESSED_BODY, ModEntities.SHOULDER_BUDDY,
                    ModEntities.RISING_BLOCK, ModEntities.MIRROR_DOUBLE))
                assertTrue(renderers.get(type.get()).getClass().getName().startsWith("com.dalletia.mycomancy.client."), type.getId().toString());
            // Every living-entity renderer, the vanilla ones included, must carry the vein layer,
            // which is what lets the inoculated vanilla zombie show veins below.
            assertTrue(renderers.values().stream().filter(r -> r instanceof LivingEntityRenderer<?, ?>)
                    .allMatch(r -> ((LivingEntityRenderer<?, ?>) r).layers.stream().anyMatch(l -> l instanceof MyceliumVeinLayer<?, ?>)));

            // Block entities placed near the player, the mod's entities and an inoculated zombie in view: one frame runs their renderers and layers.
            BlockPos floor = new BlockPos(0, 63, 4);
            // A stone row at y 63 from x -6 to 6 gives each placed block a floor; the four blocks
            // stand at x 0, -3, 3 and -5.
            for (int x = -6; x <= 6; x++) w.level.setBlockAndUpdate(floor.offset(x, 0, 0), Blocks.STONE.defaultBlockState());
            w.useOn(new ItemStack(ModItems.FERMENTER.get()), floor, Direction.UP);
            w.useOn(new ItemStack(ModItems.CULTURE_JAR.get()), floor.offset(-3, 0, 0), Direction.UP);
            w.useOn(new ItemStack(ModItems.GEASTRUM.get()), floor.offset(3, 0, 0), Direction.UP);
            w.useOn(new ItemStack(ModItems.ICHOR_TANK.get()), floor.offset(-5, 0, 0), Direction.UP);
            Zombie z = EntityType.ZOMBIE.create(w.level);
            z.moveTo(2.5, 64, 0.5, 0, 0);
            // The inoculated flag is set before the zombie joins the level, so it is already in
            // place for the first frame.
            z.setData(ModAttachments.INOCULATED, true);
            w.level.addFreshEntity(z);
            for (var type : List.of(ModEntities.SHOULDER_BUDDY, ModEntities.RISING_BLOCK)) {
                Entity e = type.get().create(w.level);
                // Both entities stand at x -2.5, on the opposite side from the zombie at 2.5.
                e.moveTo(-2.5, 64, 0.5, 0, 0);
                w.level.addFreshEntity(e);
            }
            mc.renderFrame(0.5f, 0, 0);
            // The buffer source records each render type begun during the frame; the assertions
            // look those up.
            var drawn = mc.renderBuffers().bufferSource().started;
            assertTrue(drawn.contains(RenderType.entityTranslucentEmissive(MyceliumVeinLayer.VEIN_TEXTURE)), "the zombie's veins");
            assertTrue(drawn.contains(RenderType.entityCutoutNoCull(GeastrumRenderer.TEXTURE)), "the geastrum's petals");

            // Items with builtin models, shown in the open inventory, go to their own renderers.
            List<ItemStack> builtin = List.of(ImitationItem.of(new ItemStack(Items.OAK_PLANKS), 100), new ItemStack(ModItems.GEASTRUM.get()),
                    new ItemStack(ModItems.INOCULATION_SPIKE.get()), new ItemStack(ModItems.CULTURE_JAR.get()), new ItemStack(ModItems.FERMENTER.get()),
                    new ItemStack(ModItems.FRUITING_BODY.get()), new ItemStack(ModItems.ROOT_CLAW.get()), new ItemStack(ModItems.VESPER_CAP.get()));
            // Slots 9 to 16 are the first main-inventory row after the hotbar, so all eight stacks
            // show in the opened inventory.
            for (int i = 0; i < builtin.size(); i++) w.player.getInventory().setItem(9 + i, builtin.get(i));
            mc.pressKey(69);
            mc.tick();
            mc.renderFrame(0.5f, 0, 0);
            // Closing the screen stops inventory rendering before the particle checks.
            mc.setScreen(null);

            // Spore drift lives 60 to 120 ticks.
            mc.level.addParticle(ModParticles.SPORE_DRIFT.get(), 0, 65, 0, 0, 0, 0);
            // A count of exactly one right after adding shows that no earlier step left particles
            // alive.
            assertEquals(1, mc.particleEngine.particles().size());
            // After 59 ticks the drift is still alive, which fits a shortest life of 60.
            for (int i = 0; i < 59; i++) mc.tick();
            assertEquals(1, mc.particleEngine.particles().size());
            // 59 + 62 = 121 ticks, past the longest life of 120, so the particle must be gone.
            for (int i = 0; i < 62; i++) mc.tick();
            assertEquals(0, mc.particleEngine.particles().size());

            // An ichor seep near the player drips as its animation ticks come round.
            w.level.setBlockAndUpdate(new BlockPos(3, 66, 0), ModBlocks.ICHOR_SEEP.get().defaultBlockState());
            boolean dripped = false;
            // Drops can appear and die within the 100 ticks, so the check is gathered on every
            // tick instead of being taken once at the end.
            for (int i = 0; i < 100; i++) {
                mc.tick();
                dripped |= mc.particleEngine.particles().stream().anyMatch(p -> p instanceof IchorDropParticle);
            }
            assertTrue(dripped);
        }
    }
}
