package com.dalletia.mycomancy.block;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.entity.PossessionEvents;
import com.dalletia.mycomancy.entity.ThrallEvents;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Holds a possessed mob on the spike for CONVERSION_TICKS, then charges the linked core and makes
 * it a thrall of its possessor.
 */
public class InoculationSpikeBlockEntity extends BlockEntity implements GeoBlockEntity {

	/**
	 * 900 ticks, which is 45 seconds at 20 ticks per second.
	 */
	private static final int CONVERSION_TICKS   = 900;
	/**
	 * Slowness lasts 25 ticks and is reapplied every 20, so it never lapses.
	 */
	private static final int SLOWNESS_REFRESH   = 20;
	/**
	 * The countdown is marked for saving every 20 ticks, so a saved timer is at most that stale.
	 */
	private static final int SAVE_INTERVAL      = 20;
	/** Ticks after chunk reload to search for the entity before giving up. */
	private static final int UNRESOLVED_GRACE_TICKS = 200;

	private int  conversionTimer  = 0;

	// Runtime ID is valid only within a single session.
	private int  impaledEntityId  = -1;
	// Written to NBT; used after reload to re-resolve the runtime ID.
	private UUID impaledUUID      = null;
	// Counts consecutive ticks where entity could not be found.
	private int  unresolvedTicks  = 0;
	/**
	 * An empty string means no owner; finishing then only releases the mob.
	 */
	private String ownerUUID      = "";
	@Nullable private BlockPos corePos = null;

	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

	public InoculationSpikeBlockEntity(BlockPos pos, BlockState state) {
		super(ModBlockEntities.INOCULATION_SPIKE.get(), pos, state);
	}

	public void setCorePos(BlockPos pos) {
		this.corePos = pos;
		setChanged();
	}

	/**
	 * A nonzero timer switches tick from scanning to holding. The sound and the impaled flag need
	 * a level.
	 */
	public void startImpalement(int entityId, UUID entityUUID, String ownerUUID) {
		this.impaledEntityId = entityId;
		this.impaledUUID     = entityUUID;
		this.ownerUUID       = ownerUUID;
		this.conversionTimer = CONVERSION_TICKS;
		if (level != null) {
			level.playSound(null, worldPosition,
					SoundEvents.ZOMBIE_VILLAGER_CURE, SoundSource.HOSTILE, 1.0f, 0.5f);
		}
		if (level != null) {
			var e = level.getEntity(entityId);
			if (e != null) e.setData(com.dalletia.mycomancy.ModAttachments.BEING_IMPALED, true);
		}
		setChanged();
	}

	public static void tick(Level level, BlockPos pos, BlockState state, InoculationSpikeBlockEntity be) {
		if (level.isClientSide) return;

		if (be.conversionTimer <= 0) {
			// Spike is idle. Only scan for a new impalement — nothing else to do.
			// Skip entirely if already extended.
			if (state.getValue(InoculationSpikeBlock.EXTENDED)) return;
			// Throttle: scan every 5 ticks instead of every tick.
			if (level.getGameTime() % 5 != 0) return;

			// The block box raised 0.5 and grown: it spans from the block's base to 2 above it,
			// reaching 0.4 past each side.
			AABB scan = new AABB(pos).inflate(0).move(0, 0.5, 0).inflate(0.4, 0.5, 0.4);
			for (Mob mob : level.getEntitiesOfClass(Mob.class, scan)) {
				// Thralls are skipped. Only the first mob possessed by a ServerPlayer is taken,
				// and its possession ends once the impalement is recorded.
				if (ModAttachments.isThrall(mob)) continue;
				if (PossessionEvents.possessorOf(mob) instanceof ServerPlayer possessor) {
					level.setBlock(pos, state.setValue(InoculationSpikeBlock.EXTENDED, true), 2);
					be.startImpalement(mob.getId(), mob.getUUID(), possessor.getUUID().toString());
					PossessionEvents.endPossession(possessor);
					break;
				}
			}
			return;
		}

		// If entity was loaded from NBT, re-resolve the runtime ID from its UUID.
		if (be.impaledEntityId == -1 && be.impaledUUID != null) {
			// -1 means unresolved, which is always the case right after load. A failed lookup
			// stays -1 and is retried each tick.
			be.impaledEntityId = resolveId(level, be.impaledUUID);
		}
		var entity = be.impaledEntityId != -1 ? level.getEntity(be.impaledEntityId) : null;

		if (entity == null) {
			// Grace period after chunk reload — entity may still be decoding.
			if (++be.unresolvedTicks >= UNRESOLVED_GRACE_TICKS) {
				be.cleanup(level, pos, state);
			}
			return;
		}
		be.unresolvedTicks = 0;

		if (!(entity instanceof LivingEntity living) || !living.isAlive()) {
			be.cleanup(level, pos, state);
			return;
		}

		// Pinned to the block centre, 1/16 above its base, every tick.
		living.teleportTo(pos.getX() + 0.5, pos.getY() + 0.0625, pos.getZ() + 0.5);
		living.setDeltaMovement(Vec3.ZERO);

		if (be.conversionTimer % SLOWNESS_REFRESH == 0)
			living.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 25, 255, false, false));
		living.setTicksFrozen(living.getTicksRequiredToFreeze());

		// Decremented before the checks below, so the completion branch runs exactly once.
		be.conversionTimer--;
		if (be.conversionTimer % SAVE_INTERVAL == 0) be.setChanged();

		if (be.conversionTimer == 0) {
			if (!be.ownerUUID.isEmpty()) {
				ServerPlayer owner = ((ServerLevel) level).getServer()
						.getPlayerList().getPlayer(UUID.fromString(be.ownerUUID));

				// Conversion cost scales with the mob's max health and is checked against the core's ichor
				int cost = (int)(living.getMaxHealth() * 5.0f);
				FungalCoreBlockEntity core = null;
				if (be.corePos != null && level.getBlockEntity(be.corePos) instanceof FungalCoreBlockEntity c)
					core = c;

				// With no linked core, conversion is free.
				boolean hasFunds = core == null || core.getIchor() >= cost;

				// Charge the cost, or drain whatever ichor is left if it can't be afforded
				if (core != null)
					core.addIchor(hasFunds ? -cost : -core.getIchor());

				// If the owner is offline, ichor is still charged but no thrall is made.
				if (hasFunds && owner != null) {
					ThrallEvents.inoculate(owner, living, be.corePos);
				}
				// If !hasFunds: the mob is simply released by cleanup().
			}
			living.setTicksFrozen(0);
			be.cleanup(level, pos, state);
		}
	}

	private void cleanup(Level level, BlockPos pos, BlockState state) {
		// Clear the impaled flag before resetting local fields.
		if (impaledEntityId != -1) {
			var e = level.getEntity(impaledEntityId);
			if (e != null) e.setData(ModAttachments.BEING_IMPALED, false);
		}
		conversionTimer = 0;
		impaledEntityId = -1;
		impaledUUID     = null;
		unresolvedTicks = 0;
		ownerUUID       = "";
		level.setBlock(pos, state.setValue(InoculationSpikeBlock.EXTENDED, false), 2);
		setChanged();
	}

	private static int resolveId(Level level, UUID uuid) {
		if (level instanceof ServerLevel sl) {
			var e = sl.getEntity(uuid);
			return e != null ? e.getId() : -1;
		}
		return -1;
	}

	@Override
	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.saveAdditional(tag, registries);
		tag.putInt("conversionTimer", conversionTimer);
		tag.putString("ownerUUID", ownerUUID);
		if (impaledUUID != null) tag.putUUID("impaledUUID", impaledUUID);
		if (corePos != null) tag.putLong("corePos", corePos.asLong());
	}

	@Override
	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.loadAdditional(tag, registries);
		// A missing timer reads as 0, so the spike loads idle. The runtime id is not saved.
		conversionTimer = tag.getInt("conversionTimer");
		ownerUUID       = tag.getString("ownerUUID");
		impaledUUID     = tag.hasUUID("impaledUUID") ? tag.getUUID("impaledUUID") : null;
		corePos         = tag.contains("corePos") ? net.minecraft.core.BlockPos.of(tag.getLong("corePos")) : null;
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }
}
