package com.dalletia.mycomancy.block;

import com.dalletia.mycomancy.item.ModDataComponents;
import com.dalletia.mycomancy.item.ModItems;
import com.dalletia.mycomancy.item.MutatedStrandData;
import com.dalletia.mycomancy.item.SporeSampleData;
import com.dalletia.mycomancy.particle.ModParticles;
import com.dalletia.mycomancy.recipe.ModRecipeTypes;
import com.dalletia.mycomancy.recipe.StumpRecipe;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Inventory holder for the Fungal Stump: accepts up to {@link #MAX_ITEMS} regular items and, after
 * a timed growth, crafts the matching stump recipe, popping the result onto the facing side.
 */
public class FungalStumpBlockEntity extends BlockEntity {
	/**
	 * Each slot holds one inserted stack as a whole, with no merging, so at most eight ground
	 * stacks fit whatever their counts.
	 */
	private static final int MAX_ITEMS = 8;
	private static final int CRAFT_TIME = 100; // ticks (~5s)

	private final NonNullList<ItemStack> items = NonNullList.withSize(MAX_ITEMS, ItemStack.EMPTY);
	private int craftingProgress = 0;
	private ItemStack pendingResult = ItemStack.EMPTY;
	private List<ItemStack> consumedIngredients = new ArrayList<>();

	public FungalStumpBlockEntity(BlockPos pos, BlockState state) {
		super(ModBlockEntities.FUNGAL_STUMP.get(), pos, state);
	}

	public static void tick(Level level, BlockPos pos, BlockState state, FungalStumpBlockEntity stump) {
		if (level.isClientSide) return;
		long time = level.getGameTime();
		boolean dirty = false;
		ServerLevel serverLevel = (ServerLevel) level;

		double cx = pos.getX() + 0.5, cy = pos.getY() + 0.5, cz = pos.getZ() + 0.5;

		// Pickup and recipe matching run only every 10 game ticks. The countdown below runs every
		// tick.
		if (time % 10 == 0) {
			for (ItemEntity entity : level.getEntitiesOfClass(ItemEntity.class, new AABB(pos))) {
				// The entity is discarded only when its stack found an empty slot. When all slots
				// are full it stays on the ground.
				if (stump.tryInsert(entity.getItem())) {
					double ix = entity.getX(), iy = entity.getY(), iz = entity.getZ();
					entity.discard();
					serverLevel.sendParticles(ParticleTypes.MYCELIUM, ix, iy, iz, 8, 0.15, 0.1, 0.15, 0);
					level.playSound(null, pos, SoundEvents.ITEM_PICKUP, SoundSource.BLOCKS, 0.3F,
							1.3F + level.random.nextFloat() * 0.4F);
					dirty = true;
				}
			}
			// A new craft starts only when none is running, so pendingResult and
			// consumedIngredients always describe at most one craft.
			if (stump.craftingProgress == 0 && stump.tryCraft(level)) {
				dirty = true;
			}
		}

		// While crafting: a SPORE_DRIFT cloud and a chime that swell as the craft ripens — more
		// motes, more often, louder and higher.
		if (stump.craftingProgress > 0) {
			// This also runs on the tick a craft starts. A craft set to 100 reaches zero, and
			// spawns its output, on its 100th tick counting that one.
			stump.craftingProgress--;
			// Flag the stored progress periodically so unloading the chunk mid-craft doesn't lose it.
			if (stump.craftingProgress % 20 == 0) stump.setChanged();
			// Example: craftingProgress 50 gives progress 0.5, a puff every max(3, 12 - 4) = 8
			// ticks, 3 + 6 = 9 motes, pitch 0.95 and volume 0.45.
			float progress = 1.0F - stump.craftingProgress / (float) CRAFT_TIME; // 0 → 1 as it ripens
			int every = Math.max(3, 12 - (int) (progress * 9)); // 12 → 3 ticks between puffs
			if (time % every == 0) {
				int count = 3 + (int) (progress * 12);          // 3 → 15 motes
				float pitch = 0.7F + progress * 0.5F;
				float volume = 0.2F + progress * 0.5F;           // the tones swell as they rise
				serverLevel.sendParticles(ModParticles.SPORE_DRIFT.get(),
						cx, cy, cz, count, 0.2, 0.2, 0.2, 0.05 + progress * 0.2);
				level.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, volume, pitch);
			}

			// The output spawns as a copy, and the state is cleared right after, so the same
			// result cannot spawn twice.
			if (stump.craftingProgress == 0 && !stump.pendingResult.isEmpty()) {
				spawnOutput(level, pos, state.getValue(FungalStumpBlock.FACING), stump.pendingResult.copy());
				stump.pendingResult = ItemStack.EMPTY;
				stump.consumedIngredients.clear();
				// A burst of spores when the craft completes.
				serverLevel.sendParticles(ModParticles.SPORE_DRIFT.get(),
						cx, cy, cz, 40, 0.4, 0.4, 0.4, 0.5);
				level.playSound(null, pos, SoundEvents.FUNGUS_PLACE, SoundSource.BLOCKS, 1.0F, 0.7F);
				dirty = true;
			}
		}

		if (dirty) {
			stump.setChanged();
			// Clients receive getUpdateTag, so the stored items, progress and pending result reach
			// them.
			level.sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS);
		}
	}

	/**
	 * Copies the whole stack, count and components, into the lowest empty slot. Returns false when
	 * all eight are taken.
	 */
	private boolean tryInsert(ItemStack stack) {
		// Put the item in its own slot if there's room — no stacking.
		for (int i = 0; i < MAX_ITEMS; i++) {
			if (items.get(i).isEmpty()) {
				items.set(i, stack.copy());
				return true;
			}
		}
		return false;
	}

	/**
	 * Extract items matching the ingredient list from the stump's slots.
	 * Records what was consumed for refund on eject, then stores the result
	 * and begins the crafting timer.
	 */
	private boolean tryCraft(Level level) {
		// First, check for spore strand crafting:
		if (trySporeStrandCraft(level)) return true;

		// Fall back to normal stump recipe crafting.
		List<StumpRecipe> recipes = level.getRecipeManager()
			.getAllRecipesFor(ModRecipeTypes.STUMP.get())
			.stream()
			.map(RecipeHolder::value)
			.toList();

		for (StumpRecipe recipe : recipes) {
			// Recipes are tried in the order the recipe manager gives them. The first whose every
			// ingredient finds its own occupied slot wins.
			int[] indices = findIngredientSlots(recipe.getIngredients());
			if (indices != null) {
				consumedIngredients.clear();
				for (int idx : indices) {
					// Record what was used so ejectAll() can return it.
					consumedIngredients.add(items.get(idx).copyWithCount(1));
					items.get(idx).shrink(1);
					if (items.get(idx).isEmpty()) items.set(idx, ItemStack.EMPTY);
				}
				craftingProgress = CRAFT_TIME;
				pendingResult = recipe.getResult().copy();
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks if the stump has 3 Spore Samples from different biomes and crafts a Mutated Strand Spore.
	 * Does nothing unless three samples from distinct biomes are present.
	 */
	private boolean trySporeStrandCraft(Level level) {
		// Find all Spore Sample items in the stump
		List<Integer> sampleSlots = new ArrayList<>();
		// Only samples carrying SPORE_SAMPLE_DATA take part. Others stay in their slots and may
		// still match a normal recipe.
		for (int i = 0; i < MAX_ITEMS; i++) {
			ItemStack stack = items.get(i);
			if (!stack.isEmpty() && stack.is(ModItems.SPORE_SAMPLE.get())) {
				SporeSampleData data = stack.get(ModDataComponents.SPORE_SAMPLE_DATA.get());
				if (data != null) {
					sampleSlots.add(i);
				}
			}
		}

		// Need at least 3 samples
		if (sampleSlots.size() < 3) return false;

		// Check if we have 3 samples from different biomes
		List<Integer> chosenSlots = findThreeDistinctBiomeSamples(sampleSlots);
		// Three or more samples that share biomes give no strand, and crafting falls through to
		// the stump recipes.
		if (chosenSlots == null) return false;

		// Calculate mutated strand stats as average of the 3 samples
		SporeSampleData data1 = items.get(chosenSlots.get(0)).get(ModDataComponents.SPORE_SAMPLE_DATA.get());
		SporeSampleData data2 = items.get(chosenSlots.get(1)).get(ModDataComponents.SPORE_SAMPLE_DATA.get());
		SporeSampleData data3 = items.get(chosenSlots.get(2)).get(ModDataComponents.SPORE_SAMPLE_DATA.get());

		// Averages are rounded to two decimals, e.g. temperatures 0.8, 0.5 and 2.0 give 1.1. The
		// y-level average truncates toward zero: 64, 70 and -10 give 41.
		float avgTemp = Math.round(((data1.temperature() + data2.temperature() + data3.temperature()) / 3.0f) * 100.0f) / 100.0f;
		float avgDownfall = Math.round(((data1.downfall() + data2.downfall() + data3.downfall()) / 3.0f) * 100.0f) / 100.0f;
		int avgYLevel = (data1.yLevel() + data2.yLevel() + data3.yLevel()) / 3;

		// Add slight random variation (±0.05 for temp/downfall, ±3 for y-level)
		avgTemp = Math.round((avgTemp + (level.random.nextFloat() - 0.5f) * 0.1f) * 100.0f) / 100.0f;
		avgDownfall = Math.round((avgDownfall + (level.random.nextFloat() - 0.5f) * 0.1f) * 100.0f) / 100.0f;
		avgYLevel += level.random.nextInt(7) - 3;

		// Consume the 3 samples
		consumedIngredients.clear();
		for (int slotIdx : chosenSlots) {
			// The copy keeps the sample's data components, so an eject mid-craft returns samples
			// still carrying their biome and stats.
			consumedIngredients.add(items.get(slotIdx).copyWithCount(1));
			items.get(slotIdx).shrink(1);
			if (items.get(slotIdx).isEmpty()) items.set(slotIdx, ItemStack.EMPTY);
		}

		// Create the Mutated Strand Spore result with averaged stats
		ItemStack result = new ItemStack(ModItems.MUTATED_STRAND_SPORE.get());
		result.set(ModDataComponents.MUTATED_STRAND_DATA.get(),
			new MutatedStrandData(avgTemp, avgDownfall, avgYLevel));

		craftingProgress = CRAFT_TIME;
		pendingResult = result;
		return true;
	}

	/**
	 * Finds 3 Spore Sample slots with distinct biomes.
	 * Returns null if 3 samples from different biomes can't be found.
	 */
	private List<Integer> findThreeDistinctBiomeSamples(List<Integer> sampleSlots) {
		// Returns the first triple in slot order. For samples from biomes A, A, B, C in slots 0 to
		// 3, that is slots 0, 2 and 3.
		for (int i = 0; i < sampleSlots.size(); i++) {
			for (int j = i + 1; j < sampleSlots.size(); j++) {
				for (int k = j + 1; k < sampleSlots.size(); k++) {
					SporeSampleData data1 = items.get(sampleSlots.get(i)).get(ModDataComponents.SPORE_SAMPLE_DATA.get());
					SporeSampleData data2 = items.get(sampleSlots.get(j)).get(ModDataComponents.SPORE_SAMPLE_DATA.get());
					SporeSampleData data3 = items.get(sampleSlots.get(k)).get(ModDataComponents.SPORE_SAMPLE_DATA.get());

					// Check if all three are from different biomes
					if (!data1.biome().equals(data2.biome()) &&
						!data1.biome().equals(data3.biome()) &&
						!data2.biome().equals(data3.biome())) {
						return List.of(sampleSlots.get(i), sampleSlots.get(j), sampleSlots.get(k));
					}
				}
			}
		}
		return null;
	}

	/**
	 * Each ingredient takes the lowest matching occupied slot not already taken by an earlier
	 * ingredient. An empty ingredient list yields an empty array, which tryCraft counts as a
	 * match.
	 */
	private int[] findIngredientSlots(List<Ingredient> ingredients) {
		int[] result = new int[ingredients.size()];
		for (int i = 0; i < ingredients.size(); i++) {
			Ingredient ing = ingredients.get(i);
			boolean found = false;
			for (int j = 0; j < MAX_ITEMS; j++) {
				if (!items.get(j).isEmpty() && ing.test(items.get(j))) {
					boolean alreadyUsed = false;
					// One slot never satisfies two ingredients, even when its stack holds more
					// than one item.
					for (int k = 0; k < i; k++) if (result[k] == j) { alreadyUsed = true; break; }
					if (!alreadyUsed) { result[i] = j; found = true; break; }
				}
			}
			if (!found) return null;
		}
		return result;
	}

	/**
	 * Pops everything onto the world and clears all state. A craft still in progress is returned
	 * as its consumed ingredients.
	 */
	public void ejectAll(Level level, BlockPos pos, Direction dir) {
		boolean any = false;
		for (int i = 0; i < MAX_ITEMS; i++) {
			if (!items.get(i).isEmpty()) {
				spawnOutput(level, pos, dir, items.get(i).copy());
				items.set(i, ItemStack.EMPTY);
				any = true;
			}
		}
		// While a craft runs, its consumed ingredients come back instead of the result. Once the
		// countdown is zero, any leftover result is popped instead.
		if (craftingProgress > 0) {
			for (ItemStack ingredient : consumedIngredients) {
				spawnOutput(level, pos, dir, ingredient.copy());
				any = true;
			}
		} else if (!pendingResult.isEmpty()) {
			spawnOutput(level, pos, dir, pendingResult.copy());
			any = true;
		}
		consumedIngredients.clear();
		pendingResult = ItemStack.EMPTY;
		craftingProgress = 0;
		if (any) {
			level.playSound(null, pos, SoundEvents.DISPENSER_LAUNCH, SoundSource.BLOCKS, 0.5F,
					1.1F + level.random.nextFloat() * 0.2F);
		}
	}

	private static void spawnOutput(Level level, BlockPos pos, Direction dir, ItemStack stack) {
		// The item appears 0.7 blocks from the centre toward dir, 0.2 past the face. Only
		// horizontal steps count, so UP or DOWN spawn it at the centre.
		double x = pos.getX() + 0.5 + dir.getStepX() * 0.7;
		double y = pos.getY() + 0.5;
		double z = pos.getZ() + 0.5 + dir.getStepZ() * 0.7;
		ItemEntity out = new ItemEntity(level, x, y, z, stack);
		out.setPickUpDelay(10);
		out.setDeltaMovement(dir.getStepX() * 0.2, 0.1, dir.getStepZ() * 0.2);
		level.addFreshEntity(out);
	}

	public List<ItemStack> getStoredItems() {
		return items.stream().filter(s -> !s.isEmpty()).toList();
	}

	@Override
	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.saveAdditional(tag, registries);
		ContainerHelper.saveAllItems(tag, items, registries);
		tag.putInt("crafting_progress", craftingProgress);
		if (!pendingResult.isEmpty()) {
			tag.put("pending_result", pendingResult.save(registries));
		}
		// Consumed stacks are stored as a count plus numbered keys. Loading reads that count and
		// skips entries that are missing or fail to parse.
		tag.putInt("consumed_count", consumedIngredients.size());
		for (int i = 0; i < consumedIngredients.size(); i++) {
			tag.put("consumed_" + i, consumedIngredients.get(i).save(registries));
		}
	}

	@Override
	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.loadAdditional(tag, registries);
		// loadAllItems fills only the slots listed in the tag, so all slots are cleared first to
		// keep stale stacks out.
		for (int i = 0; i < MAX_ITEMS; i++) items.set(i, ItemStack.EMPTY);
		ContainerHelper.loadAllItems(tag, items, registries);
		craftingProgress = tag.getInt("crafting_progress");
		Tag resultTag = tag.get("pending_result");
		pendingResult = resultTag != null
			? ItemStack.parse(registries, resultTag).orElse(ItemStack.EMPTY)
			: ItemStack.EMPTY;
		consumedIngredients.clear();
		int consumedCount = tag.getInt("consumed_count");
		for (int i = 0; i < consumedCount; i++) {
			Tag t = tag.get("consumed_" + i);
			if (t != null) {
				ItemStack.parse(registries, t).ifPresent(consumedIngredients::add);
			}
		}
	}

	@Override
	public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
		CompoundTag tag = new CompoundTag();
		// The full save goes to clients, so the client copy mirrors items and craft state.
		saveAdditional(tag, registries);
		return tag;
	}

	@Override
	public Packet<ClientGamePacketListener> getUpdatePacket() {
		return ClientboundBlockEntityDataPacket.create(this);
	}
}
