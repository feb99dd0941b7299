/*
 * Checks the tooltip lines the Jade integration adds for whatever the crosshair rests on. The
 * shown helper aims the player, runs one client tick so Jade recomputes, and reads the registrar's
 * shown list back as plain strings. Each assertion compares the whole list, so a missing line or
 * an extra one fails it. The same world is reused across targets, so the order of placements and
 * data changes matters.
 */
package com.dalletia.mycomancy.compat;

import static org.junit.jupiter.api.Assertions.*;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.block.GorgedCapBlockEntity;
import com.dalletia.mycomancy.block.ModBlocks;
import com.dalletia.mycomancy.data.SporeDecaySavedData;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import snownee.jade.impl.WailaRegistrar;

import org.junit.jupiter.api.Test;

/** Jade's lines for what the crosshair rests on: a gorged cap's ichor, a mushroom's rot timer, a thrall's owner (Curios compat: CuriosGameTest, run by ModGameTestsTest). */
class JadePluginTest {
    /** The player looks at the point; after a client tick, the lines Jade shows. */
    static List<String> shown(TestWorld w, Minecraft mc, Vec3 at) {
        w.lookAt(at);
        // Without this tick the list would still hold the lines for the previous target.
        mc.tick();
        return WailaRegistrar.instance().shown.stream().map(Component::getString).toList();
    }

    @Test
    void jadeTellsIchorRotAndOwner() {
        try (TestWorld w = TestWorld.start()) {
            Minecraft mc = w.client();
            BlockPos cap = new BlockPos(3, 64, 0), mushroom = new BlockPos(-3, 64, 0);
            w.level.setBlockAndUpdate(cap, ModBlocks.GORGED_CAP.get().defaultBlockState());
            ((GorgedCapBlockEntity) w.level.getBlockEntity(cap)).fill(40);
            // The cap was filled with 40, and the line shows that against a capacity of 100.
            assertEquals(List.of("Ichor: 40 / 100"), shown(w, mc, Vec3.atCenterOf(cap)));
            w.level.setBlockAndUpdate(mushroom, Blocks.RED_MUSHROOM.defaultBlockState());
            Vec3 stalk = Vec3.atBottomCenterOf(mushroom).add(0, 0.2, 0);
            // A mushroom with no scheduled decay shows no line at all.
            assertEquals(List.of(), shown(w, mc, stalk));
            SporeDecaySavedData.get(w.level).schedule(mushroom, w.level.getGameTime() + 81);
            // 81 ticks ahead, at 20 ticks a second, is 4.05 s, which is shown as 5s, so a
            // part-second counts as a whole one.
            assertEquals(List.of("Rots away in 5s"), shown(w, mc, stalk));
            Zombie z = EntityType.ZOMBIE.create(w.level);
            z.moveTo(0.5, 64, 2.5, 0, 0);
            w.level.addFreshEntity(z);
            // The crosshair is on the zombie's body one block above its feet; with no owner
            // attachment, nothing is shown.
            assertEquals(List.of(), shown(w, mc, new Vec3(0.5, 65, 2.5)));
            z.setData(ModAttachments.THRALL_OWNER, w.player.getUUID());
            // Once THRALL_OWNER holds the player's UUID, the line names that player.
            assertEquals(List.of("Owner: Tester"), shown(w, mc, new Vec3(0.5, 65, 2.5)));
        }
    }
}
