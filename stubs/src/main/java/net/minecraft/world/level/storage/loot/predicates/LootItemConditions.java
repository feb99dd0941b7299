// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.predicates.LootItemConditions: the condition types loot JSON may name.
package net.minecraft.world.level.storage.loot.predicates;

import net.neoforged.neoforge.common.loot.LootTableIdCondition;

public final class LootItemConditions {
    private static boolean done;

    private LootItemConditions() {
    }

    /**
     * Only these four types exist here; the game registers many more at bootstrap.
     */
    public static synchronized void bootstrap() {
        if (done) return;
        done = true;
        LootItemCondition.TYPES.register("minecraft:random_chance", LootItemRandomChanceCondition.TYPE);
        LootItemCondition.TYPES.register("minecraft:block_state_property", LootItemBlockStatePropertyCondition.TYPE);
        LootItemCondition.TYPES.register("minecraft:survives_explosion", ExplosionCondition.TYPE);
        LootItemCondition.TYPES.register("neoforge:loot_table_id", LootTableIdCondition.LOOT_TABLE_ID);
    }
}
