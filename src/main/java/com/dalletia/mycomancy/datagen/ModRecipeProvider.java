/*
 * Builds the mod's recipe data during data generation. buildRecipes hands the shared RecipeOutput
 * to six groups: crafting, cooking, stump, substrate, fermenter and culture jar. Each group builds
 * vanilla or mod recipe objects and passes them to save, which registers each one under the
 * "mycomancy" namespace using the given name as its path. Helper overloads turn short argument
 * lists into full recipe constructors, so each group reads as a table. Each name becomes a recipe
 * id, so names must differ across all groups.
 */
package com.dalletia.mycomancy.datagen;

import com.dalletia.mycomancy.ModTags;
import com.dalletia.mycomancy.block.ModBlocks;
import com.dalletia.mycomancy.item.ModDataComponents;
import com.dalletia.mycomancy.item.ModItems;
import com.dalletia.mycomancy.recipe.CountSmeltingRecipe;
import com.dalletia.mycomancy.recipe.CultureJarRecipe;
import com.dalletia.mycomancy.recipe.FermenterRecipe;
import com.dalletia.mycomancy.recipe.StumpRecipe;
import com.dalletia.mycomancy.recipe.SubstrateRecipe;
import com.dalletia.mycomancy.recipe.growth.Below;
import com.dalletia.mycomancy.recipe.growth.BlocksNear;
import com.dalletia.mycomancy.recipe.growth.Darkness;
import com.dalletia.mycomancy.recipe.growth.GorgedCap;
import com.dalletia.mycomancy.recipe.growth.GrowthCondition;
import com.dalletia.mycomancy.recipe.growth.Host;
import com.dalletia.mycomancy.recipe.growth.InColony;
import com.dalletia.mycomancy.recipe.growth.Water;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.data.PackOutput;
import net.minecraft.data.recipes.RecipeOutput;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CookingBookCategory;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.Tags;

/**
 * Stateless apart from the two tick constants; every builder is static and writes only through the
 * RecipeOutput it is handed.
 */
public class ModRecipeProvider extends RecipeProvider {

	/**
	 * Smelting time in game ticks: 200 ticks is 10 seconds at 20 ticks per second, the same as a
	 * plain furnace.
	 */
	private static final int COOK_TIME = 200;

	/**
	 * One minute in ticks (60 seconds × 20). Substrate growth times are written as multiples of
	 * it, so 8 * MINUTE is 9600.
	 */
	private static final int MINUTE = 1200;

	/**
	 * The registry lookup future is handed to RecipeProvider unchanged; this class never reads it.
	 */
	public ModRecipeProvider(
			PackOutput output,
			CompletableFuture<HolderLookup.Provider> registries) {
		super(
				output,
				registries);
	}

	/**
	 * No group depends on another, so the call order only changes the order in which recipes are
	 * emitted.
	 */
	@Override
	protected void buildRecipes(
			RecipeOutput output) {
		crafting(
				output
		);
		cooking(
				output
		);
		stump(
				output
		);
		substrate(
				output
		);
		fermenter(
				output
		);
		cultureJar(
				output
		);
	}

	/**
	 * Recipes built with the shaped helper get the MISC book category and yield one item. Building
	 * blocks call ShapedRecipe directly so they can use the BUILDING category and a larger output
	 * count. The empty group string leaves recipes ungrouped in the recipe book.
	 */
	private static void crafting(
			RecipeOutput output) {
		save(
				output,
				"culture_jar",
				shaped(
						ModBlocks.CULTURE_JAR.get(),
						Map.of(
								'G',
								Ingredient.of(
										Items.GLASS
								),
								'M',
								Ingredient.of(
										ModItems.YEAST.get()
								),
								'P',
								Ingredient.of(
										ItemTags.PLANKS
								)
						),
						"GGG",
						"GMG",
						"PPP"
				)
		);
		// The one-row "MM" pattern is smaller than the grid, so two moss side by side in any row
		// or position yield 3 carpets.
		save(
				output,
				"brown_moss_carpet",
				new ShapedRecipe(
						"",
						CraftingBookCategory.BUILDING,
						ShapedRecipePattern.of(
								Map.of(
										'M',
										Ingredient.of(
												ModItems.BROWN_MOSS.get()
										)
								),
								"MM"
						),
						new ItemStack(
								ModItems.BROWN_MOSS_CARPET.get(),
								3
						)
				)
		);
		// Three moss in a row give 6 slabs, the usual 3-to-6 block-to-slab ratio.
		save(
				output,
				"brown_moss_slab",
				new ShapedRecipe(
						"",
						CraftingBookCategory.BUILDING,
						ShapedRecipePattern.of(
								Map.of(
										'M',
										Ingredient.of(
												ModItems.BROWN_MOSS.get()
										)
								),
								"MMM"
						),
						new ItemStack(
								ModItems.BROWN_MOSS_SLAB.get(),
								6
						)
				)
		);
		// Same 3-to-6 slab shape, but the input is vanilla rooted dirt rather than a mod item.
		save(
				output,
				"rooted_dirt_slab",
				new ShapedRecipe(
						"",
						CraftingBookCategory.BUILDING,
						ShapedRecipePattern.of(
								Map.of(
										'D',
										Ingredient.of(
												Items.ROOTED_DIRT
										)
								),
								"DDD"
						),
						new ItemStack(
								ModItems.ROOTED_DIRT_SLAB.get(),
								6
						)
				)
		);
		// Eight mycelium surrounding one plasmodium yield 8 dense hyphae, so the plasmodium is the
		// only added cost.
		save(
				output,
				"dense_hyphae",
				new ShapedRecipe(
						"",
						CraftingBookCategory.BUILDING,
						ShapedRecipePattern.of(
								Map.of(
										'M',
										Ingredient.of(
												Items.MYCELIUM
										),
										'P',
										Ingredient.of(
												ModItems.PLASMODIUM.get()
										)
								),
								"MMM",
								"MPM",
								"MMM"
						),
						new ItemStack(
								ModItems.DENSE_HYPHAE.get(),
								8
						)
				)
		);
		// The space in "C C" is an empty cell, so seven copper ingots ring an empty centre. A
		// space is always read as empty and needs no key entry.
		save(
				output,
				"empty_core",
				shaped(
						ModBlocks.EMPTY_CORE.get(),
						Map.of(
								'C',
								Ingredient.of(
										Items.COPPER_INGOT
								)
						),
						"CCC",
						"C C",
						"CCC"
				)
		);
		// Every key symbol appears in the pattern and every pattern symbol is in the key.
		// ShapedRecipePattern.of rejects a recipe if either is unused or undefined, so add or
		// remove symbols in both places together.
		save(
				output,
				"fermenter",
				shaped(
						ModBlocks.FERMENTER.get(),
						Map.of(
								'L',
								Ingredient.of(
										Items.OAK_LOG
								),
								'C',
								Ingredient.of(
										Items.COPPER_BLOCK
								),
								'M',
								Ingredient.of(
										ModItems.MUTATED_STRAND_SPORE.get()
								),
								'B',
								Ingredient.of(
										ModItems.CULTURE_JAR.get()
								),
								'E',
								Ingredient.of(
										ModItems.ERGOT_WHEAT.get()
								),
								'V',
								Ingredient.of(
										ModItems.VIOLET_ROOT.get()
								)
						),
						"LCL",
						"EMV",
						"EBV"
				)
		);
		// Any item in the common mushrooms tag fills each cell. Shaped recipes also match their
		// mirror image, so the opposite diagonal works as well.
		save(
				output,
				"weave",
				shaped(
						ModItems.WEAVE.get(),
						Map.of(
								'M',
								Ingredient.of(
										ModTags.COMMON_MUSHROOMS
								)
						),
						"  M",
						" M ",
						"M  "
				)
		);
		// Each call produces the id "spore_print_" plus the name, here mycomancy:spore_print_red.
		sporePrint(
				output,
				"red",
				Items.RED_MUSHROOM
		);
		sporePrint(
				output,
				"brown",
				Items.BROWN_MUSHROOM
		);
		sporePrint(
				output,
				"crimson",
				Items.CRIMSON_FUNGUS
		);
		sporePrint(
				output,
				"enoki",
				ModItems.ENOKI_MUSHROOM.get()
		);
		sporePrint(
				output,
				"portobello",
				ModItems.PORTOBELLO_MUSHROOM.get()
		);
		// Shapeless, so two weaves and one plasmodium may sit in any three slots.
		save(
				output,
				"braided_weave",
				new ShapelessRecipe(
						"",
						CraftingBookCategory.MISC,
						new ItemStack(
								ModItems.BRAIDED_WEAVE.get()
						),
						ingredients(
								Ingredient.of(
										ModItems.WEAVE.get()
								),
								Ingredient.of(
										ModItems.WEAVE.get()
								),
								Ingredient.of(
										ModItems.PLASMODIUM.get()
								)
						)
				)
		);
		// Accepts a spore print from any source mushroom; the ingredient is the plain item with no
		// component requirement.
		save(
				output,
				"yeast_from_honey_and_spore_print",
				new ShapelessRecipe(
						"",
						CraftingBookCategory.MISC,
						new ItemStack(
								ModItems.YEAST.get()
						),
						ingredients(
								Ingredient.of(
										Items.HONEY_BOTTLE
								),
								Ingredient.of(
										ModItems.SPORE_PRINT.get()
								)
						)
				)
		);
	}

	/**
	 * Turns a mushroom into a spore print that remembers its source mushroom. All print recipes
	 * share the group "mycomancy:spore_print", so the recipe book collects them under one entry.
	 */
	private static void sporePrint(
			RecipeOutput output,
			String name,
			Item mushroom) {
		ItemStack print = new ItemStack(
				ModItems.SPORE_PRINT.get()
		);
		// The SPORE_SOURCE component is stored on the result stack, so prints made from different
		// mushrooms come out as distinct stacks.
		print.set(
				ModDataComponents.SPORE_SOURCE.get(),
				mushroom
		);
		save(
				output,
				"spore_print_" + name,
				new ShapelessRecipe(
						"mycomancy:spore_print",
						CraftingBookCategory.MISC,
						print,
						ingredients(
								Ingredient.of(
										mushroom
								),
								Ingredient.of(
										Items.PAPER
								)
						)
				)
		);
	}

	/**
	 * Both recipes use the standard 200-tick cook time; the float is the experience given per
	 * item.
	 */
	private static void cooking(
			RecipeOutput output) {
		save(
				output,
				"ergot_bread",
				new SmeltingRecipe(
						"",
						CookingBookCategory.MISC,
						Ingredient.of(
								ModItems.DREAM_MASH.get()
						),
						new ItemStack(
								ModItems.ERGOT_BREAD.get()
						),
						0.35f,
						COOK_TIME
				)
		);
		// The result stack of 2 sugar is passed to the mod's CountSmeltingRecipe rather than to a
		// vanilla SmeltingRecipe.
		save(
				output,
				"sugar_from_sugar_dense_beetroot",
				new CountSmeltingRecipe(
						"",
						CookingBookCategory.MISC,
						Ingredient.of(
								ModItems.SUGAR_DENSE_BEETROOT.get()
						),
						new ItemStack(
								Items.SUGAR,
								2
						),
						0.1f,
						COOK_TIME
				)
		);
	}

	/**
	 * The first five recipes share one tag-based mushroom ingredient. The nylium and geastrum
	 * recipes each need a specific fungus or sample instead.
	 */
	private static void stump(
			RecipeOutput output) {
		Ingredient mushroom = Ingredient.of(
				ModTags.COMMON_MUSHROOMS
		);
		stump(
				output,
				"wood_substrate",
				ModBlocks.WOOD_SUBSTRATE.get(),
				Ingredient.of(
						Items.OAK_LOG
				),
				mushroom
		);
		stump(
				output,
				"bone_substrate",
				ModBlocks.BONE_SUBSTRATE.get(),
				Ingredient.of(
						Items.BONE
				),
				mushroom
		);
		stump(
				output,
				"mycelium",
				Items.MYCELIUM,
				Ingredient.of(
						Items.DIRT
				),
				mushroom
		);
		stump(
				output,
				"mossy_cobblestone",
				Items.MOSSY_COBBLESTONE,
				Ingredient.of(
						Items.COBBLESTONE
				),
				mushroom
		);
		stump(
				output,
				"mossy_stone_bricks",
				Items.MOSSY_STONE_BRICKS,
				Ingredient.of(
						Items.STONE_BRICKS
				),
				mushroom
		);
		stump(
				output,
				"crimson_nylium",
				Items.CRIMSON_NYLIUM,
				Ingredient.of(
						Items.NETHERRACK
				),
				Ingredient.of(
						Items.CRIMSON_FUNGUS
				)
		);
		stump(
				output,
				"warped_nylium",
				Items.WARPED_NYLIUM,
				Ingredient.of(
						Items.NETHERRACK
				),
				Ingredient.of(
						Items.WARPED_FUNGUS
				)
		);
		stump(
				output,
				"geastrum",
				ModBlocks.GEASTRUM.get(),
				Ingredient.of(
						Items.CHEST
				),
				Ingredient.of(
						ModItems.SPORE_SAMPLE.get()
				)
		);
	}

	/**
	 * The varargs become a List through List.of, which keeps argument order and rejects null
	 * elements. The result is always a count-one stack.
	 */
	private static void stump(
			RecipeOutput output,
			String name,
			ItemLike result,
			Ingredient... ingredients) {
		save(
				output,
				name,
				new StumpRecipe(
						List.of(
								ingredients
						),
						new ItemStack(
								result
						)
				)
		);
	}

	/**
	 * Growth times range from 6 to 10 minutes, e.g. 10 * MINUTE = 12000 ticks. Any number of
	 * growth conditions may follow the time.
	 */
	private static void substrate(
			RecipeOutput output) {
		substrate(
				output,
				"wood_fungal_chestplate_substrate",
				ModBlocks.WOOD_SUBSTRATE.get(),
				Items.RED_MUSHROOM,
				ModItems.WOOD_FUNGAL_CHESTPLATE.get(),
				10 * MINUTE,
				new Darkness(4),
				new Water(4),
				new Host(ModTags.SUBSTRATE_HOSTS, 2)
		);
		substrate(
				output,
				"fruiting_body_substrate",
				ModBlocks.BONE_SUBSTRATE.get(),
				ModItems.ENOKI_MUSHROOM.get(),
				ModItems.FRUITING_BODY.get(),
				8 * MINUTE,
				new InColony(),
				new Darkness(7)
		);
		substrate(
				output,
				"root_claw_substrate",
				ModBlocks.BONE_SUBSTRATE.get(),
				Items.CRIMSON_FUNGUS,
				ModItems.ROOT_CLAW.get(),
				6 * MINUTE,
				new Below(0),
				new Darkness(7)
		);
		substrate(
				output,
				"scalycap_substrate",
				ModBlocks.WOOD_SUBSTRATE.get(),
				Items.BROWN_MUSHROOM,
				ModItems.SCALYCAP.get(),
				8 * MINUTE,
				new BlocksNear(
						Tags.Blocks.BOOKSHELVES,
						10,
						3
				),
				new Darkness(7),
				new Water(4)
		);
		substrate(
				output,
				"vesper_cap_substrate",
				ModBlocks.BONE_SUBSTRATE.get(),
				ModItems.PORTOBELLO_MUSHROOM.get(),
				ModItems.VESPER_CAP.get(),
				8 * MINUTE,
				new InColony(),
				new GorgedCap(3)
		);
	}

	/**
	 * Arguments go in the order substrate block, planted mushroom, result, time, then conditions;
	 * the SubstrateRecipe constructor takes them in a different order, with time after the
	 * conditions.
	 */
	private static void substrate(
			RecipeOutput output,
			String name,
			Block substrate,
			Item mushroom,
			Item result,
			int time,
			GrowthCondition... conditions) {
		save(
				output,
				name,
				new SubstrateRecipe(
						substrate,
						mushroom,
						List.of(
								conditions
						),
						time,
						new ItemStack(
								result
						)
				)
		);
	}

	/**
	 * Most recipes use the ferment helper. Its durations are 200, 300 or 400 ticks, and the
	 * plasmodium recipe passes 600.
	 */
	private static void fermenter(
			RecipeOutput output) {
		ferment(
				output,
				"dream_mash",
				new ItemStack(
						ModItems.DREAM_MASH.get()
				),
				200,
				ModItems.ERGOT_WHEAT.get()
		);
		// Listing an item twice gives two separate ingredients, so this needs two green dyes.
		ferment(
				output,
				"fermenter_green_dye",
				new ItemStack(
						Items.SLIME_BALL
				),
				300,
				Items.GREEN_DYE,
				Items.GREEN_DYE
		);
		ferment(
				output,
				"fermenter_potato",
				new ItemStack(
						Items.POISONOUS_POTATO
				),
				200,
				Items.POTATO
		);
		// Four rotten flesh make one leather, taking 400 ticks.
		ferment(
				output,
				"fermenter_rotten_flesh",
				new ItemStack(
						Items.LEATHER
				),
				400,
				Items.ROTTEN_FLESH,
				Items.ROTTEN_FLESH,
				Items.ROTTEN_FLESH,
				Items.ROTTEN_FLESH
		);
		ferment(
				output,
				"fermenter_spider_eye",
				new ItemStack(
						Items.FERMENTED_SPIDER_EYE
				),
				200,
				Items.SPIDER_EYE
		);
		ferment(
				output,
				"fermenter_violet_root",
				new ItemStack(
						ModItems.VIOLET_TINCTURE.get()
				),
				300,
				ModItems.VIOLET_ROOT.get()
		);
		ferment(
				output,
				"fermenter_wheat",
				new ItemStack(
						Items.SUGAR
				),
				300,
				Items.WHEAT,
				Items.WHEAT,
				Items.WHEAT,
				Items.WHEAT
		);
		// Built directly instead of with ferment because one input is a tag ingredient, which
		// ferment's ItemLike varargs cannot express. The two mycelium entries mean two are
		// required.
		save(
				output,
				"plasmodium",
				new FermenterRecipe(
						List.of(
								Ingredient.of(
										Items.MYCELIUM
								),
								Ingredient.of(
										Items.MYCELIUM
								),
								Ingredient.of(
										ModTags.COMMON_MUSHROOMS
								),
								Ingredient.of(
										Items.WHEAT
								)
						),
						new ItemStack(
								ModItems.PLASMODIUM.get(),
								8
						),
						600
				)
		);
		ferment(
				output,
				"polymorphic_spore",
				new ItemStack(
						ModItems.POLYMORPHIC_SPORE.get()
				),
				300,
				ModItems.ERGOT_WHEAT.get(),
				ModItems.VIOLET_ROOT.get()
		);
	}

	/**
	 * Each ItemLike becomes its own single-item Ingredient in argument order. The stream's toList
	 * gives an unmodifiable list.
	 */
	private static void ferment(
			RecipeOutput output,
			String name,
			ItemStack result,
			int ticks,
			ItemLike... inputs) {
		save(
				output,
				name,
				new FermenterRecipe(
						Arrays.stream(
								inputs
						).map(
								(item) -> Ingredient.of(
										item
								)
						).toList(),
						result,
						ticks
				)
		);
	}

	/**
	 * Each recipe pairs an ingredient with a single Item, with no stack count, handed to
	 * CultureJarRecipe.
	 */
	private static void cultureJar(
			RecipeOutput output) {
		save(
				output,
				"yeast_culture",
				new CultureJarRecipe(
						Ingredient.of(
								ModItems.YEAST.get()
						),
						Items.SUGAR
				)
		);
		// Any item in the polymorphic cultures tag matches, and polymorphic spores are the item
		// paired with it.
		save(
				output,
				"polymorphic_culture",
				new CultureJarRecipe(
						Ingredient.of(
								ModTags.POLYMORPHIC_CULTURES
						),
						ModItems.POLYMORPHIC_SPORE.get()
				)
		);
	}

	/**
	 * Produces an ungrouped MISC shaped recipe that yields exactly one result. Pattern and key are
	 * checked against each other when ShapedRecipePattern.of runs.
	 */
	private static ShapedRecipe shaped(
			ItemLike result,
			Map<Character, Ingredient> key,
			String... pattern) {
		return new ShapedRecipe(
				"",
				CraftingBookCategory.MISC,
				ShapedRecipePattern.of(
						key,
						pattern
				),
				new ItemStack(
						result
				)
		);
	}

	/**
	 * NonNullList.of treats its first argument as the default value, not as an element. The list
	 * therefore holds exactly the given ingredients, for example three for the braided weave, and
	 * Ingredient.EMPTY is not one of them.
	 */
	private static NonNullList<Ingredient> ingredients(
			Ingredient... ingredients) {
		return NonNullList.of(
				Ingredient.EMPTY,
				ingredients
		);
	}

	/**
	 * The id is "mycomancy:" plus the name, e.g. mycomancy:fermenter_wheat. fromNamespaceAndPath
	 * throws on characters that are invalid in a path, which is why names use lowercase letters
	 * and underscores.
	 */
	private static void save(
			RecipeOutput output,
			String name,
			Recipe<?> recipe) {
		// recipes are saved without an unlock advancement
		output.accept(
				ResourceLocation.fromNamespaceAndPath(
						"mycomancy",
						name
				),
				recipe,
				null
		);
	}
}
