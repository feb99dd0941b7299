/*
 * Each enum constant bundles the six values a Tier reports, in the constructor's argument order.
 * Each getter returns the field stored at construction. The repair ingredient is kept as a
 * supplier and built on each request.
 */
package com.dalletia.mycomancy.item;

import java.util.function.Supplier;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;

/**
 * Tool tiers. MYCO is the root claw's: 750 uses (the same durability its properties set), mining
 * speed 8 (the same speed its tool rules give), iron-level drops, and the wood-fungal armour's
 * enchantability and oak-log repair.
 */
public enum ModToolTier implements Tier {
    /**
     * The argument order is the drop-block tag, uses, speed, attack damage bonus, enchantability
     * and repair supplier. The supplier is a lambda, so Ingredient.of runs only when
     * getRepairIngredient is called, not when the enum loads.
     */
    MYCO(BlockTags.INCORRECT_FOR_IRON_TOOL, 750, 8.0F, 2.0F, 15, () -> Ingredient.of(Items.OAK_LOG));

    private final TagKey<Block> incorrectBlocksForDrops;
    private final int uses;
    private final float speed;
    private final float attackDamageBonus;
    private final int enchantmentValue;
    private final Supplier<Ingredient> repairIngredient;

    /**
     * Arguments are stored one-to-one. A constant must list them in this order, or, for example,
     * uses and enchantability would swap silently.
     */
    ModToolTier(TagKey<Block> incorrectBlocksForDrops, int uses, float speed, float attackDamageBonus,
                int enchantmentValue, Supplier<Ingredient> repairIngredient) {
        this.incorrectBlocksForDrops = incorrectBlocksForDrops;
        this.uses = uses;
        this.speed = speed;
        this.attackDamageBonus = attackDamageBonus;
        this.enchantmentValue = enchantmentValue;
        this.repairIngredient = repairIngredient;
    }

    @Override
    public int getUses() {
        return uses;
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public float getAttackDamageBonus() {
        return attackDamageBonus;
    }

    @Override
    public TagKey<Block> getIncorrectBlocksForDrops() {
        return incorrectBlocksForDrops;
    }

    @Override
    public int getEnchantmentValue() {
        return enchantmentValue;
    }

    @Override
    public Ingredient getRepairIngredient() {
        // The supplier is called every time, so each call builds a new Ingredient rather than
        // reusing one.
        return repairIngredient.get();
    }
}
