package com.dalletia.mycomancy.recipe;

import com.dalletia.mycomancy.recipe.growth.GrowthCondition;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * A recipe that says: a {@code substrate} block seeded with {@code mushroom} grows into
 * {@code result} after {@code time} ticks, as long as its {@code conditions} hold.
 *
 * <h3>Recipe definition example</h3>
 * <pre>{@code
 * {
 *   "type": "mycomancy:substrate",
 *   "substrate": "minecraft:podzol",         // registry id of the substrate block
 *   "mushroom":  "minecraft:brown_mushroom", // item of the seeded mushroom
 *   "time": 6000,                            // optional, default 400 ticks
 *   "conditions": [                          // optional
 *     { "type": "darkness", "max_light": 5 },
 *     { "type": "water", "radius": 4 },
 *     { "type": "below", "max_y": 48 },
 *     { "type": "in_colony" },
 *     { "type": "blocks_near", "blocks": "#minecraft:candles", "count": 2, "radius": 4 },
 *     { "type": "host", "hosts": "#minecraft:undead", "radius": 4 },
 *     { "type": "gorged_cap", "radius": 5 }
 *   ],
 *   "result": { "id": "minecraft:podzol", "count": 1 }
 * }
 * }</pre>
 */
public class SubstrateRecipe implements Recipe<SubstrateRecipeInput> {

	/** Growth time in ticks when the recipe gives none. */
	public static final int DEFAULT_TIME = 400;

	private final Block substrate;
	private final Item mushroom;
	private final List<GrowthCondition> conditions;
	/**
	 * Growth time in ticks. CODEC only accepts values of 1 or more; values from the network are
	 * not checked.
	 */
	private final int time;
	private final ItemStack result;

	public SubstrateRecipe(Block substrate, Item mushroom, List<GrowthCondition> conditions, int time, ItemStack result) {
		this.substrate = substrate;
		this.mushroom = mushroom;
		// The copy cannot be changed and rejects null entries, so later edits to the caller's list
		// never reach the recipe.
		this.conditions = List.copyOf(conditions);
		this.time = time;
		this.result = result;
	}

	@Override
	public boolean matches(SubstrateRecipeInput input, Level level) {
		// Compares by identity. An input with a null mushroom never equals a registry item, so an
		// unseeded bed matches no recipe.
		return input.substrate() == substrate && input.mushroom() == mushroom;
	}

	@Override
	public ItemStack assemble(SubstrateRecipeInput input, HolderLookup.Provider registries) {
		// Returns a copy so the caller can change the stack without changing the recipe's result.
		return result.copy();
	}

	@Override
	public boolean canCraftInDimensions(int width, int height) {
		// There is no grid, so any size fits.
		return true;
	}

	@Override
	public ItemStack getResultItem(HolderLookup.Provider registries) {
		// Returns the shared stack itself; callers must not modify it.
		return result;
	}

	@Override
	public RecipeSerializer<?> getSerializer() {
		return ModRecipeTypes.SUBSTRATE_SERIALIZER.get();
	}

	@Override
	public RecipeType<?> getType() {
		return ModRecipeTypes.SUBSTRATE.get();
	}

	public Block getSubstrate() {
		return substrate;
	}

	public Item getMushroom() {
		return mushroom;
	}

	public List<GrowthCondition> getConditions() {
		return conditions;
	}

	public int getTime() {
		return time;
	}

	public ItemStack getResult() {
		return result;
	}
}
