/*
 * Runs the seep's once-a-second server work against a linked FungalCoreBlockEntity. First it mends
 * tagged gear on nearby players, then it converts one dropped item stack below the seep through
 * the recipe table. Both steps draw from the core's ichor: the mending loop rechecks the balance
 * for each item, and conversion caps the count at what the balance affords. The core position
 * comes from setCorePos and is saved in NBT; with no core, or an empty one, tick does nothing.
 */
package com.dalletia.mycomancy.block;

import com.dalletia.mycomancy.ModTags;
import com.dalletia.mycomancy.item.ModItems;
import com.dalletia.mycomancy.particle.ModParticles;

import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * Server-side logic for the ichor seep. Once a second, paid from the linked core's ichor, this:
 * <ol>
 *   <li>Restores {@link #REPAIR_PER_SECOND} durability on each damaged fungal item worn or held
 *       by players near the seep, costing 1 ichor per item.</li>
 *   <li>Transmutes the first matching ItemEntity in a strip below the seep into the
 *       {@link #transmutationFor transmuted output}, costing the recipe's ichor per item.</li>
 * </ol>
 */
public class IchorSeepBlockEntity extends BlockEntity {

	/**
	 * These are the slots checked on each nearby player, in this order. Each damaged tagged item
	 * costs one ichor, so when ichor runs short, earlier slots are served first.
	 */
	private static final EquipmentSlot[] SLOTS = {
			EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET,
			EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND
	};

	/**
	 * This is the position of the core that pays for all work. It is null until linked, and tick
	 * does nothing while it is null or while no FungalCoreBlockEntity stands there.
	 */
	@Nullable private BlockPos corePos;

	/** Ichor cost per glass→ichor-glass conversion. */
	private static final int ICHOR_GLASS_COST = 2;
	/** Durability points restored per second per item, per nearby player. */
	private static final int REPAIR_PER_SECOND = 6;

	public IchorSeepBlockEntity(BlockPos pos, BlockState state) {
		super(ModBlockEntities.ICHOR_SEEP.get(), pos, state);
	}

	public void setCorePos(BlockPos pos) {
		this.corePos = pos;
		setChanged();
	}

	/**
	 * A single recipe: a test on the input stack, a supplier for the output item, and the ichor
	 * cost per item converted.
	 */
	private record Transmutation(Predicate<ItemStack> takes,
								 Supplier<? extends Item> gives,
								 int ichor) {}

	private static final List<Transmutation> TRANSMUTATIONS = List.of(
			new Transmutation(s -> s.is(Items.GLASS), ModItems.ICHOR_GLASS, ICHOR_GLASS_COST)
	);

	@Nullable
	private static Transmutation transmutationFor(ItemStack stack) {
		// Returns the first recipe in list order whose test accepts the stack, or null when none
		// does.
		for (Transmutation t : TRANSMUTATIONS) if (t.takes().test(stack)) return t;
		return null;
	}

	public static void tick(Level level, BlockPos pos, BlockState state, IchorSeepBlockEntity be) {
		// Work runs only on the server, and only when game time is a multiple of 20, which is once
		// per second.
		if (level.isClientSide || level.getGameTime() % 20L != 0L) return;
		if (be.corePos == null || !(level.getBlockEntity(be.corePos) instanceof FungalCoreBlockEntity core)) return;
		if (core.getIchor() <= 0) return;

		// The player box is the seep block grown by 2.5 horizontally and 4 vertically, so it spans
		// 6 by 9 by 6 blocks centred on the seep.
		AABB seepBox = new AABB(pos).inflate(2.5, 4, 2.5);
		var players = level.getEntitiesOfClass(Player.class, seepBox);
		for (Player player : players) {
			for (EquipmentSlot slot : SLOTS) {
				ItemStack stack = player.getItemBySlot(slot);
				// Ichor is rechecked before each item. With 2 ichor left and three damaged items,
				// only the first two are mended.
				if (!isFungalItem(stack) || !stack.isDamaged() || core.getIchor() <= 0) continue;

				// Damage drops by 6 but not below 0, so an item with 4 damage is fully mended for
				// the same 1 ichor.
				stack.setDamageValue(Math.max(0, stack.getDamageValue() - REPAIR_PER_SECOND));
				core.addIchor(-1);
			}
		}

		// Transmute items sitting in the strip below the seep.
		AABB itemBox = new AABB(pos).inflate(1, 2.5, 1).move(0, -2, 0);
		// Only entities whose stack has a recipe are kept. The box above spans 3 by 6 by 3 blocks,
		// running from 4.5 below the seep's base to 1.5 above it.
		var items = level.getEntitiesOfClass(ItemEntity.class, itemBox, e -> transmutationFor(e.getItem()) != null);
		if (items.isEmpty()) return;
		// Only one entity is converted per second: the first one the query returns.
		ItemEntity target = items.get(0);
		ItemStack original = target.getItem();
		Transmutation recipe = transmutationFor(original);
		if (recipe == null) return;
		// Integer division gives the number of conversions the core can pay for. For example, 5
		// ichor at cost 2 affords 2 glass, so a stack of 10 has 2 converted and 8 left.
		int canAfford = core.getIchor() / recipe.ichor();
		int toConvert = Math.min(original.getCount(), canAfford);
		if (toConvert <= 0) return;
		ItemStack made = new ItemStack(recipe.gives().get(), toConvert);
		// A fully affordable stack is swapped in place on the same entity. Otherwise the original
		// stack shrinks, and the output drops as a new entity at the same spot.
		if (toConvert == original.getCount()) {
			target.setItem(made);
		} else {
			original.shrink(toConvert);
			ItemEntity madeEntity = new ItemEntity(level, target.getX(), target.getY(), target.getZ(), made);
			level.addFreshEntity(madeEntity);
		}
		// The charge is exactly cost times the converted count, and it is taken after the output
		// exists.
		core.addIchor(-recipe.ichor() * toConvert);
		// Effects go from the server to clients: spore particles half a block above the item,
		// drops half a block higher still, plus a slide sound.
		if (level instanceof ServerLevel sl) {
			double cx = target.getX(), cy = target.getY() + 0.5, cz = target.getZ();
			sl.sendParticles(ModParticles.ICHOR_DROP.get(), cx, cy + 0.5, cz, 12, 0.3, 0.2, 0.3, 0.02);
			sl.sendParticles(ModParticles.SPORE_DRIFT.get(), cx, cy, cz, 20, 0.4, 0.3, 0.4, 0.01);
			sl.playSound(null, cx, cy, cz, SoundEvents.HONEY_BLOCK_SLIDE, SoundSource.BLOCKS, 0.8f, 1.3f);
		}
	}

	/**
	 * Fungal here means non-empty and carrying the seep-repair tag; the tag alone decides which
	 * items qualify.
	 */
	private static boolean isFungalItem(ItemStack stack) {
		return !stack.isEmpty() && stack.is(ModTags.REPAIRED_BY_ICHOR_SEEP);
	}

	@Override
	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.saveAdditional(tag, registries);
		// corePos is written as a packed long only when linked. On load, a missing key leaves the
		// field untouched.
		if (corePos != null) tag.putLong("corePos", corePos.asLong());
	}

	@Override
	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.loadAdditional(tag, registries);
		if (tag.contains("corePos")) corePos = BlockPos.of(tag.getLong("corePos"));
	}
}
