/*
 * Keeps a bounded ichor count for a cap block, saved under the "ichor" tag, and mirrors how full
 * it is into the block state's FILL property as a stage from 0 to 4 whenever fill adds to it.
 */
package com.dalletia.mycomancy.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class GorgedCapBlockEntity extends BlockEntity {
	public static final int CAPACITY = 100;

	private int ichor;

	public GorgedCapBlockEntity(BlockPos pos, BlockState state) {
		super(ModBlockEntities.GORGED_CAP.get(), pos, state);
	}

	public int ichor() {
		return ichor;
	}

	public int room() {
		return CAPACITY - ichor;
	}

	/**
	 * Takes in up to the remaining room and returns the part that didn't fit. Keeps the
	 * property-driven fill stage in sync as it grows.
	 */
	public int fill(int amount) {
		int taken = Math.min(amount, room());
		// A full cap, or a zero or negative amount, changes nothing and hands the whole amount
		// back.
		if (taken <= 0) return amount;
		ichor += taken;
		setChanged();
		// Rounds up, so any ichor at all shows a stage: 1 gives ceil(0.04) = 1, 30 gives ceil(1.2)
		// = 2, and 100 gives 4.
		int stage = Mth.clamp(Mth.ceil(ichor * 4f / CAPACITY), 0, 4);
		BlockState state = getBlockState();
		// The block is only rewritten when a level exists and the shown stage actually differs.
		if (level != null && state.hasProperty(GorgedCapBlock.FILL)
				&& state.getValue(GorgedCapBlock.FILL) != stage) {
			level.setBlock(worldPosition, state.setValue(GorgedCapBlock.FILL, stage), Block.UPDATE_CLIENTS);
		}
		return amount - taken;
	}

	@Override
	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.saveAdditional(tag, registries);
		tag.putInt("ichor", ichor);
	}

	@Override
	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.loadAdditional(tag, registries);
		ichor = tag.getInt("ichor");
	}
}
