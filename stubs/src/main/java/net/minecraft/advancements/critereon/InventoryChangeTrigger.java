// Stand-in for Minecraft's net.minecraft.advancements.critereon.InventoryChangeTrigger: holds only the members Mycomancy calls.
package net.minecraft.advancements.critereon;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** Fires when a player's inventory changes; passes when every item predicate is met by some stack held. */
public class InventoryChangeTrigger extends SimpleCriterionTrigger<InventoryChangeTrigger.TriggerInstance> {
    @Override
    public Codec<TriggerInstance> codec() {
        return TriggerInstance.CODEC;
    }

    /**
     * Slot counts and the changed stack are ignored, each item met by any occupied slot; Minecraft
     * tests only the changed stack when one item is listed.
     */
    public void trigger(ServerPlayer player, Inventory inventory, ItemStack changed) {
        List<ItemStack> held = new ArrayList<>();
        for (int i = 0; i < inventory.getContainerSize(); i++) if (!inventory.getItem(i).isEmpty()) held.add(inventory.getItem(i));
        trigger(player, instance -> instance.matches(held));
    }

    public record TriggerInstance(Optional<ContextAwarePredicate> player, Slots slots, List<ItemPredicate> items)
            implements SimpleCriterionTrigger.SimpleInstance {
        /**
         * A "slots" field is not read; Slots.ANY is always used.
         */
        public static final Codec<TriggerInstance> CODEC = RecordCodecBuilder.create(i -> i.group(
                EntityPredicate.ADVANCEMENT_CODEC.optionalFieldOf("player").forGetter(TriggerInstance::player),
                ItemPredicate.CODEC.listOf().optionalFieldOf("items", List.of()).forGetter(TriggerInstance::items)
        ).apply(i, (p, items) -> new TriggerInstance(p, Slots.ANY, items)));

        public static Criterion<TriggerInstance> hasItems(ItemLike... items) {
            List<ItemPredicate> predicates = new ArrayList<>();
            for (ItemLike item : items) predicates.add(ItemPredicate.Builder.item().of(item).build());
            return CriteriaTriggers.INVENTORY_CHANGED.createCriterion(new TriggerInstance(Optional.empty(), Slots.ANY, predicates));
        }

        boolean matches(List<ItemStack> held) {
            for (ItemPredicate p : items) if (held.stream().noneMatch(p::test)) return false;
            return true;
        }

        public record Slots() {
            public static final Slots ANY = new Slots();
        }
    }
}
