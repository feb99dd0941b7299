/*
 * Adds Jade tooltip lines for mod state: a thrall's owner, a growing substrate's status, a gorged
 * cap's ichor, and how long a rot-prone block has left. Each provider is a single-value enum that
 * does both halves. register hooks the server half, which writes keys into a CompoundTag on the
 * server. registerClient hooks the tooltip half, which reads those keys back on the client. The
 * paired halves must agree on each key string. A missing key adds no line, except for the gorged
 * cap, which reads a missing int as 0.
 */
package com.dalletia.mycomancy.compat;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.block.GorgedCapBlock;
import com.dalletia.mycomancy.block.GorgedCapBlockEntity;
import com.dalletia.mycomancy.block.ModBlocks;
import com.dalletia.mycomancy.block.SubstrateBlock;
import com.dalletia.mycomancy.block.SubstrateBlockEntity;
import com.dalletia.mycomancy.data.SporeBuildSavedData;
import com.dalletia.mycomancy.data.SporeDecaySavedData;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IEntityComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

@WailaPlugin
public class JadePlugin implements IWailaPlugin {

	@Override
	public void register(IWailaCommonRegistration registration) {
		registration.registerEntityDataProvider(ThrallOwnerProvider.INSTANCE, Mob.class);
		registration.registerBlockDataProvider(SubstrateProvider.INSTANCE, SubstrateBlockEntity.class);
		registration.registerBlockDataProvider(GorgedCapProvider.INSTANCE, GorgedCapBlockEntity.class);
		// The rot timers only exist on the server, so they are sent as server data.
		registration.registerBlockDataProvider(TemporaryProvider.INSTANCE, Block.class);
	}

	@Override
	public void registerClient(IWailaClientRegistration registration) {
		registration.registerEntityComponent(ThrallOwnerProvider.INSTANCE, Mob.class);
		registration.registerBlockComponent(SubstrateProvider.INSTANCE, SubstrateBlock.class);
		registration.registerBlockComponent(GorgedCapProvider.INSTANCE, GorgedCapBlock.class);
		registration.usePickedResult(ModBlocks.MIRROR_BLOCK.get());
		registration.registerBlockComponent(TemporaryProvider.INSTANCE, Block.class);
	}

	/**
	 * Rots-in countdown for blocks that spore decay or a spore build may remove. Registered for {@code Block} because those blocks share no class; {@link #mayRot} limits it to the ones that can rot.
	 */
	enum TemporaryProvider implements IBlockComponentProvider, IServerDataProvider<BlockAccessor> {
		INSTANCE;

		static final ResourceLocation UID = ResourceLocation.fromNamespaceAndPath("mycomancy", "temporary");

		@Override
		public ResourceLocation getUid() {
			return UID;
		}

		/**
		 * This one test gates both the server request and the drawn line, so a block that can rot
		 * but is not listed here shows no countdown.
		 */
		private static boolean mayRot(BlockState state) {
			return state.is(Blocks.MUSHROOM_STEM)
					|| state.is(Blocks.RED_MUSHROOM_BLOCK)
					|| state.is(Blocks.RED_MUSHROOM)
					|| state.is(Blocks.BROWN_MUSHROOM)
					|| state.is(ModBlocks.LAZULINA.get())
					|| state.is(ModBlocks.MIRROR_BLOCK.get());
		}

		@Override
		public boolean shouldRequestData(BlockAccessor accessor) {
			return mayRot(accessor.getBlockState());
		}

		@Override
		public void appendServerData(CompoundTag tag, BlockAccessor accessor) {
			if (!(accessor.getLevel() instanceof ServerLevel level)) {
				return;
			}
			BlockPos pos = accessor.getPosition();
			// The earlier of the two scheduled removal times wins. A result of Long.MAX_VALUE is
			// treated as no schedule, and no key is written.
			long decay = Math.min(SporeDecaySavedData.get(level).decayAt(pos), SporeBuildSavedData.get(level).decayAt(pos));
			if (decay != Long.MAX_VALUE) {
				// Clamped at zero, so a block whose removal is overdue reads 0 instead of a
				// negative count.
				tag.putLong("rotsIn", Math.max(0, decay - level.getGameTime()));
			}
		}

		@Override
		public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
			// The state is checked again on the client because this provider is registered for
			// every Block.
			if (!mayRot(accessor.getBlockState()) || !accessor.getServerData().contains("rotsIn")) {
				return;
			}
			// Ticks to whole seconds, rounded up.
			long seconds = (accessor.getServerData().getLong("rotsIn") + 19) / 20;
			// Example: 41 ticks left gives (41 + 19) / 20 = 3 seconds, 40 gives 2, and 0 stays 0.
			tooltip.add(Component.translatable("mycomancy.jade.rots_in", seconds));
		}
	}

	enum GorgedCapProvider implements IBlockComponentProvider, IServerDataProvider<BlockAccessor> {
		INSTANCE;

		static final ResourceLocation UID = ResourceLocation.fromNamespaceAndPath("mycomancy", "gorged_cap");

		@Override
		public ResourceLocation getUid() {
			return UID;
		}

		@Override
		public void appendServerData(CompoundTag tag, BlockAccessor accessor) {
			if (accessor.getBlockEntity() instanceof GorgedCapBlockEntity cap) {
				// Only the count is sent. The tooltip supplies the fixed 100 it is shown against.
				tag.putInt("ichor", cap.ichor());
			}
		}

		@Override
		public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
			// A missing key reads as 0, so a cap that wrote nothing still shows 0 of 100.
			tooltip.add(Component.translatable("mycomancy.jade.gorged_cap", accessor.getServerData().getInt("ichor"), 100));
		}
	}

	enum SubstrateProvider implements IBlockComponentProvider, IServerDataProvider<BlockAccessor> {
		INSTANCE;

		static final ResourceLocation UID = ResourceLocation.fromNamespaceAndPath("mycomancy", "substrate_growth");

		@Override
		public ResourceLocation getUid() {
			return UID;
		}

		@Override
		public void appendServerData(CompoundTag tag, BlockAccessor accessor) {
			if (accessor.getBlockEntity() instanceof SubstrateBlockEntity substrate && substrate.isGrowing()) {
				// The status is sent as JSON text, serialised with the level's registry access,
				// and only while the substrate is growing. Otherwise no key is written.
				tag.putString("status", Component.Serializer.toJson(substrate.status(), accessor.getLevel().registryAccess()));
			}
		}

		@Override
		public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
			String json = accessor.getServerData().getString("status");
			// getString gives an empty string for the absent key, so a substrate that is not
			// growing stops here.
			if (json.isEmpty()) {
				return;
			}
			// The same registry access turns the JSON back into a component. A null result adds no
			// line.
			Component line = Component.Serializer.fromJson(json, accessor.getLevel().registryAccess());
			if (line != null) {
				tooltip.add(line);
			}
		}
	}

	enum ThrallOwnerProvider implements IEntityComponentProvider, IServerDataProvider<EntityAccessor> {
		INSTANCE;

		static final ResourceLocation UID = ResourceLocation.fromNamespaceAndPath("mycomancy", "thrall_owner");

		@Override
		public ResourceLocation getUid() {
			return UID;
		}

		@Override
		public void appendServerData(CompoundTag tag, EntityAccessor accessor) {
			if (!(accessor.getEntity() instanceof Mob mob)) {
				return;
			}
			UUID owner = ModAttachments.thrallOwner(mob);
			if (owner == null) {
				return;
			}
			MinecraftServer server = ((ServerLevel)mob.level()).getServer();
			// An online owner is named from the player list. An offline owner is named from the
			// server's profile cache. If neither knows the id, no name is written.
			ServerPlayer online = server.getPlayerList().getPlayer(owner);
			if (online != null) {
				tag.putString("owner", online.getName().getString());
			} else {
				server.getProfileCache().get(owner).ifPresent(profile -> tag.putString("owner", profile.getName()));
			}
		}

		@Override
		public void appendTooltip(ITooltip tooltip, EntityAccessor accessor, IPluginConfig config) {
			String owner = accessor.getServerData().getString("owner");
			// An empty name means there is no owner or the name could not be resolved, and either
			// way no line is added.
			if (!owner.isEmpty()) {
				tooltip.add(Component.translatable("mycomancy.jade.thrall_owner", owner));
			}
		}
	}
}
