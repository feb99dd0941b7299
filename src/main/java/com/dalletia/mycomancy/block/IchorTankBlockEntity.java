/*
 * Mirrors a linked core's ichor level as a 0-to-1 fill fraction that clients read through getFill.
 * The server tick recomputes the fraction once a second from the core at the stored position. When
 * the value has moved, it marks the entity dirty and sends a block update, whose packet carries
 * only the fill through the update tag. Both fill and core position are saved to NBT.
 */
package com.dalletia.mycomancy.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Stores a fill fraction (0..1) mirroring the linked core's ichor relative to its maximum.
 * Refreshed once a second on the server and synced to clients through the update tag.
 */
public class IchorTankBlockEntity extends BlockEntity {

	/**
	 * Holds the ratio of the core's ichor to its maximum at the last refresh. It keeps its last
	 * value while the core is missing.
	 */
	private float fill = 0f;

	@Nullable private BlockPos corePos = null;

	public IchorTankBlockEntity(BlockPos pos, BlockState state) {
		super(ModBlockEntities.ICHOR_TANK.get(), pos, state);
	}

	public float getFill() {
		return fill;
	}

	public void setCorePos(BlockPos pos) {
		this.corePos = pos;
		setChanged();
	}

	public static void tick(Level level, BlockPos pos, BlockState state, IchorTankBlockEntity be) {
		if (level.isClientSide || be.corePos == null) {
			return;
		}
		// Fill is recomputed only every 20 ticks, and only when a FungalCoreBlockEntity is at
		// corePos; otherwise fill is left as it was.
		if (level.getGameTime() % 20L == 0L
				&& level.getBlockEntity(be.corePos) instanceof FungalCoreBlockEntity core) {
			// A zero maximum gives 0 instead of dividing by zero. For example, 150 of 600 gives
			// 0.25.
			float newFill = core.getMaxIchor() == 0 ? 0f : (float) core.getIchor() / core.getMaxIchor();
			// Changes of 0.001 or less are ignored, so tiny shifts neither send a packet nor mark
			// the entity dirty.
			if (Math.abs(newFill - be.fill) > 1e-3f) {
				be.fill = newFill;
				be.setChanged();
				// Flag 2 sends the change to clients, which uses getUpdatePacket below.
				level.sendBlockUpdated(pos, state, state, 2);
			}
		}
	}

	@Nullable
	@Override
	public ClientboundBlockEntityDataPacket getUpdatePacket() {
		return ClientboundBlockEntityDataPacket.create(this);
	}

	@Override
	public CompoundTag getUpdateTag(HolderLookup.Provider reg) {
		// The update tag carries only fill; corePos stays on the server.
		CompoundTag tag = new CompoundTag();
		tag.putFloat("fill", fill);
		return tag;
	}

	@Override
	public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider reg) {
		// If the tag lacks the key, the current fill is kept.
		if (tag.contains("fill")) this.fill = tag.getFloat("fill");
	}

	@Override
	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider reg) {
		super.saveAdditional(tag, reg);
		tag.putFloat("fill", fill);
		if (corePos != null) tag.putLong("corePos", corePos.asLong());
	}

	@Override
	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider reg) {
		super.loadAdditional(tag, reg);
		if (tag.contains("fill")) this.fill = tag.getFloat("fill");
		if (tag.contains("corePos")) this.corePos = BlockPos.of(tag.getLong("corePos"));
	}
}
