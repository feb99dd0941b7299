/*
 * An entity that carries a block state from one block position to another over a set number of
 * ticks, then places it. launch fills the four synced values and spawns it. Each tick, both sides
 * recompute its position from age along a cubic ease-out, and only the server lands it once age
 * reaches the duration. The path, state and age are saved, so a reload resumes mid-flight.
 */
package com.dalletia.mycomancy.entity;

import com.dalletia.mycomancy.block.DiggableBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;

public class RisingBlock extends Entity {

	private static final EntityDataAccessor<BlockState> STATE =
			SynchedEntityData.defineId(RisingBlock.class, EntityDataSerializers.BLOCK_STATE);
	private static final EntityDataAccessor<BlockPos> FROM =
			SynchedEntityData.defineId(RisingBlock.class, EntityDataSerializers.BLOCK_POS);
	private static final EntityDataAccessor<BlockPos> TO =
			SynchedEntityData.defineId(RisingBlock.class, EntityDataSerializers.BLOCK_POS);
	private static final EntityDataAccessor<Integer> DURATION =
			SynchedEntityData.defineId(RisingBlock.class, EntityDataSerializers.INT);

	/**
	 * Ticks counted locally on each side; it is not synced, only saved.
	 */
	private int age;

	public RisingBlock(EntityType<? extends RisingBlock> type, Level level) {
		super(type, level);
		// Position comes solely from the setPos calls, never from motion or collision.
		this.noPhysics = true;
	}

	public static void launch(Level level, BlockPos from, BlockPos to, BlockState state, int duration) {
		RisingBlock block = new RisingBlock(ModEntities.RISING_BLOCK.get(), level);
		block.entityData.set(STATE, state);
		block.entityData.set(FROM, from);
		block.entityData.set(TO, to);
		block.entityData.set(DURATION, duration);
		// Horizontally centred on the block, vertically at its floor, matching the offsets used in
		// tick.
		block.setPos(from.getX() + 0.5, from.getY(), from.getZ() + 0.5);
		level.addFreshEntity(block);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		builder.define(STATE, Blocks.AIR.defaultBlockState());
		builder.define(FROM, BlockPos.ZERO);
		builder.define(TO, BlockPos.ZERO);
		builder.define(DURATION, 0);
	}

	@Override
	public void tick() {
		super.tick();

		int duration = entityData.get(DURATION);
		// A zero or negative duration, the default, leaves it frozen in place and it never lands.
		if (duration <= 0) return;

		age++;
		// Example: duration 20, age 10 gives t 0.5 and eased 1 - 0.125 = 0.875, so it has covered
		// 87.5% of the way at half time.
		float t = Math.min(1f, (float) age / duration);
		// Ease-out: fast start (it tears free), soft, graceful landing
		float eased = 1f - (1f - t) * (1f - t) * (1f - t);

		BlockPos from = entityData.get(FROM);
		BlockPos to = entityData.get(TO);
		setPos(
				Mth.lerp(eased, from.getX(), to.getX()) + 0.5,
				Mth.lerp(eased, from.getY(), to.getY()),
				Mth.lerp(eased, from.getZ(), to.getZ()) + 0.5);

		// Clients only animate; the placement happens on the server.
		if (!level().isClientSide && age >= duration) {
			land(to);
		}
	}

	private void land(BlockPos to) {
		BlockState state = state();
		BlockState current = level().getBlockState(to);
		// Only settle into air or diggable soil; if something else is in the way – we dissolve
		if (current.isAir() || DiggableBlocks.isDiggable(current)) {
			// Flags 2 and 16: send the change to clients without updating neighbouring shapes.
			level().setBlock(to, state, 18);
			SoundType sound = state.getSoundType();
			level().playSound(null, to, sound.getPlaceSound(), SoundSource.BLOCKS,
					sound.getVolume() * 0.5f, sound.getPitch() * 0.8f);
		}
		// Removed whether or not it was placed, so a blocked target loses the block.
		discard();
	}

	public BlockState state() {
		return entityData.get(STATE);
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
		tag.put("state", NbtUtils.writeBlockState(state()));
		tag.putLong("from", entityData.get(FROM).asLong());
		tag.putLong("to", entityData.get(TO).asLong());
		tag.putInt("duration", entityData.get(DURATION));
		tag.putInt("age", age);
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
		// The block state is resolved against this level's block registry.
		entityData.set(STATE,
				NbtUtils.readBlockState(level().holderLookup(Registries.BLOCK), tag.getCompound("state")));
		entityData.set(FROM, BlockPos.of(tag.getLong("from")));
		entityData.set(TO, BlockPos.of(tag.getLong("to")));
		entityData.set(DURATION, tag.getInt("duration"));
		age = tag.getInt("age");
	}
}
