package com.dalletia.mycomancy.compat;

import static org.junit.jupiter.api.Assertions.*;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.block.GorgedCapBlockEntity;
import com.dalletia.mycomancy.block.ModBlocks;
import com.dalletia.mycomancy.data.SporeDecaySavedData;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;
import snownee.jade.impl.WailaRegistrar;

import org.junit.jupiter.api.Test;

/** G7: Jade's lines: a gorged cap's ichor, a mushroom's rot timer, a thrall's owner (Curios compat: CuriosGameTest, run by ModGameTestsTest). */
class JadePluginTest {
    static List<String> strings(List<Component> lines) {
        return lines.stream().map(Component::getString).toList();
    }

    @Test
    void jadeTellsIchorRotAndOwner() {
        try (TestWorld w = TestWorld.start()) {
            w.client();
            WailaRegistrar jade = WailaRegistrar.load(List.of("com.dalletia.mycomancy."));
            BlockPos cap = new BlockPos(3, 64, 0), mushroom = new BlockPos(4, 64, 0);
            w.level.setBlockAndUpdate(cap, ModBlocks.GORGED_CAP.get().defaultBlockState());
            ((GorgedCapBlockEntity) w.level.getBlockEntity(cap)).fill(40);
            assertEquals(List.of("Ichor: 40 / 100"), strings(jade.blockTooltip(w.level, cap, w.player)));
            w.level.setBlockAndUpdate(mushroom, Blocks.RED_MUSHROOM.defaultBlockState());
            assertEquals(List.of(), strings(jade.blockTooltip(w.level, mushroom, w.player)));
            SporeDecaySavedData.get(w.level).schedule(mushroom, w.level.getGameTime() + 81);
            assertEquals(List.of("Rots away in 5s"), strings(jade.blockTooltip(w.level, mushroom, w.player)));
            Zombie z = EntityType.ZOMBIE.create(w.level);
            z.moveTo(2.5, 64, 2.5, 0, 0);
            w.level.addFreshEntity(z);
            assertEquals(List.of(), strings(jade.entityTooltip(z, w.player)));
            z.setData(ModAttachments.THRALL_OWNER, w.player.getUUID());
            assertEquals(List.of("Owner: Tester"), strings(jade.entityTooltip(z, w.player)));
        }
    }
}
