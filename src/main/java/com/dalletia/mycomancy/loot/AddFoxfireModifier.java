/*
 * Global loot modifier that adds one foxfire cap stack to whatever a loot table produced, once the
 * modifier's conditions pass. Its codec holds only the shared condition list, so a data file for
 * it has no extra fields.
 */
package com.dalletia.mycomancy.loot;

import com.dalletia.mycomancy.item.ModItems;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.common.loot.LootModifier;

public class AddFoxfireModifier extends LootModifier {

    /**
     * codecStart supplies the conditions field from LootModifier, and apply passes that array
     * straight to the constructor.
     */
    public static final MapCodec<AddFoxfireModifier> CODEC = RecordCodecBuilder.mapCodec(inst -> codecStart(inst)
            .apply(inst, AddFoxfireModifier::new));

    public AddFoxfireModifier(LootItemCondition[] conditions) {
        super(conditions);
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        // The cap is added whatever else was rolled, so even an empty loot list comes back with
        // one item.
        generatedLoot.add(new ItemStack(ModItems.FOXFIRE_CAP.get()));
        return generatedLoot;
    }

    @Override
    public MapCodec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }
}
