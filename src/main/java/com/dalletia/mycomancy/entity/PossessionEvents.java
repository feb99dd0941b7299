package com.dalletia.mycomancy.entity;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.ModEvents;
import com.dalletia.mycomancy.ModTags;
import com.dalletia.mycomancy.block.TunnelRide;
import com.dalletia.mycomancy.data.BodyPose;
import com.dalletia.mycomancy.data.BodyToll;
import com.dalletia.mycomancy.item.RootClawItem;
import com.dalletia.mycomancy.network.PossessionTornPayload;
import com.dalletia.mycomancy.network.PossessorReturnedPayload;
import com.dalletia.mycomancy.particle.ModParticles;
import com.dalletia.mycomancy.sound.ModSounds;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundMoveVehiclePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ambient.AmbientCreature;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.EntityMountEvent;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Tracks each player's possession: POSSESSING holds the ridden mob's entity id or -1, and
 * VACATED_BODY holds the pose to return to while it is set.
 */
@EventBusSubscriber(modid = "mycomancy")
public class PossessionEvents {

	/**
	 * A player is armed only after a tick spent possessing without sneaking, so a sneak held since
	 * before possessing cannot release at once. Cleared by endPossession.
	 */
	private static final Set<UUID> possessionReleaseArmed = new HashSet<>();
	/**
	 * Keyed by player UUID and held in memory only. Entries leave through returnToBody or death.
	 */
	private static final Map<UUID, PossessedBodyEntity> possessedBodies = new HashMap<>();

	public static boolean possessable(LivingEntity target) {
		return !target.getType().is(ModTags.UNPOSSESSABLE) && !target.isVehicle() && !target.isPassenger();
	}

	public static void startPossession(Player player, LivingEntity target) {
		// Already possessing, or not yet back in the vacated body: do nothing, so a second body
		// is never left behind.
		if (player.getData(ModAttachments.POSSESSING) != -1 || player.getData(ModAttachments.VACATED_BODY).isSet()) return;
		if (target.getType().is(ModTags.UNPOSSESSABLE)) {
			player.sendSystemMessage(Component.translatable("message.mycomancy.possession.refused"));
			return;
		}
		if (target.isVehicle() || target.isPassenger()) {
			player.sendSystemMessage(Component.translatable("message.mycomancy.possession.taken"));
			return;
		}

		// Drop anything riding the player before they mount the target
		if (player.isVehicle()) {
			player.ejectPassengers();
			ShoulderBuddy.syncPerchTo(player);
		}

		// POSSESSING is set before startRiding, so onPossessorMounts lets this one mount through.
		player.setData(ModAttachments.POSSESSING, target.getId());
		// The pose is taken before exitBurrowSilent, so it records the player as they stood,
		// burrow included.
		player.setData(ModAttachments.VACATED_BODY, BodyPose.of(player));

		PossessedBodyEntity body = PossessedBodyEntity.leaveBehind(player);
		RootClawItem.exitBurrowSilent(player);

		boolean seated = player.startRiding(target, true);
		// A mount that failed or left someone else in control is no possession: undo everything
		if (!seated || target.getControllingPassenger() != player) {
			// POSSESSING is cleared before the body is discarded, so onBodyLeavesLevel does not
			// call endPossession during the rollback.
			BodyPose pose = player.getData(ModAttachments.VACATED_BODY);
			player.setData(ModAttachments.POSSESSING, -1);
			if (seated) {
				player.stopRiding();
				if (player instanceof ServerPlayer server) {
					// stopRiding sets the player down beside the mob; this puts them back where
					// they stood.
					server.connection.teleport(pose.x(), pose.y(), pose.z(), pose.yaw(), player.getXRot());
				}
				player.sendSystemMessage(Component.translatable("message.mycomancy.possession.refused"));
			}
			if (body.isBurrowed()) RootClawItem.reenterBurrow(player);
			player.setData(ModAttachments.VACATED_BODY, BodyPose.NONE);
			body.discard();
			ModEvents.refreshInvisibility(player);
			return;
		}
		possessedBodies.put(player.getUUID(), body);
		// Stays on until returnToBody or death clears it.
		player.setInvulnerable(true);
		ModEvents.refreshInvisibility(player);

		// Hovering mobs would fall under gravity while ridden; endPossession turns gravity back
		// on.
		if (hovers(target)) {
			target.setNoGravity(true);
		}

		if (player.level() instanceof ServerLevel sl) {
			double cx = target.getX();
			double cy = target.getY() + target.getBbHeight() * 0.5;
			double cz = target.getZ();
			sl.sendParticles(ParticleTypes.MYCELIUM, cx, cy, cz, 50, 0.4, 0.4, 0.4, 0.12);
			sl.sendParticles(ModParticles.CORRUPTION.get(), cx, cy, cz, 10, 0.3, 0.5, 0.3, 0.04);
			sl.playSound(null, target.blockPosition(), ModSounds.BLOOM_POSSESS.get(), SoundSource.PLAYERS, 1f, 1f);
		}
	}

	public static void endPossession(Player player) {
		// The mob may already be unloaded or gone; every step below tolerates a null entity.
		int entityId = player.getData(ModAttachments.POSSESSING);
		Entity entity = entityId == -1 ? null : player.level().getEntity(entityId);

		Inhabiting.wake(player, entity);
		// Cleared before stopRiding, so onDismount no longer matches the mob and does not re-enter
		// this method.
		player.setData(ModAttachments.POSSESSING, -1);
		possessionReleaseArmed.remove(player.getUUID());
		PossessedStrikes.forget(player.getUUID());

		if (entity instanceof LivingEntity creature) {
			TunnelRide.release(player, creature);
			if (hovers(creature)) creature.setNoGravity(false);
			if (player.getVehicle() == creature) player.stopRiding();
		}

		// Nothing is moved here. The pose is refreshed from the body, which may have been shifted,
		// and the actual return runs on the next player tick through returnToBody.
		PossessedBodyEntity leftBehind = possessedBodies.get(player.getUUID());
		if (leftBehind != null && !leftBehind.isRemoved()) {
			player.setData(ModAttachments.VACATED_BODY, BodyPose.of(leftBehind));
		}

		if (entityId != -1 && player.level() instanceof ServerLevel sl) {
			// Falls back to the player when the mob is gone.
			Entity src = entity != null ? entity : player;
			double cx = src.getX();
			double cy = src.getY() + src.getBbHeight() * 0.5;
			double cz = src.getZ();
			sl.sendParticles(ModParticles.CORRUPTION.get(), cx, cy, cz, 15, 0.5, 0.5, 0.5, 0.07);
			sl.sendParticles(ParticleTypes.MYCELIUM, cx, cy, cz, 25, 0.3, 0.3, 0.3, 0.06);
			sl.playSound(null, src.blockPosition(), ModSounds.BLOOM_RELEASE.get(), SoundSource.PLAYERS, 1f, 1f);
		}
	}

	/**
	 * Runs every tick while not possessing and does nothing unless a vacated pose is set.
	 */
	private static void returnToBody(Player player) {
		BodyPose body = player.getData(ModAttachments.VACATED_BODY);
		if (!body.isSet()) return;

		PossessedBodyEntity left = possessedBodies.remove(player.getUUID());
		// The body keeps the way its stand was facing; the player returns to it, not to their own sight
		float bodyYaw = left != null ? left.getYRot() : body.yaw();
		float pitch = left != null ? left.getXRot() : player.getXRot();

		// Their stand is taken away before the player appears beside it
		net.neoforged.neoforge.network.PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
				new PossessorReturnedPayload(player.getId(), left != null ? left.getId() : -1, body, bodyYaw, pitch));
		// Cleared before teleporting, so the return happens exactly once.
		player.setData(ModAttachments.VACATED_BODY, BodyPose.NONE);

		if (player instanceof ServerPlayer server) {
			server.connection.teleport(body.x(), body.y(), body.z(), body.yaw(), pitch);
		} else {
			player.moveTo(body.x(), body.y(), body.z(), body.yaw(), pitch);
		}
		player.yBodyRot = bodyYaw;
		player.portalProcess = null;
		// Rebury them as they left it
		if (body.burrowed()) RootClawItem.reenterBurrow(player);
		ModEvents.refreshInvisibility(player);
		if (left != null) left.discard();
		// Lifted after the body is discarded and before the toll, so the toll's damage can land.
		player.setInvulnerable(false);

		// Restore flight if they were flying when they left their body
		if (body.flying() && player.getAbilities().mayfly && !player.getAbilities().flying) {
			player.getAbilities().flying = true;
			player.onUpdateAbilities();
		}

		// Effects and injuries the left-behind body took come due here at once
		if (left != null) payToll(player, left.toll());
	}

	/**
	 * Everything the body paid for is taken from the one who owed it. An injury arrives through
	 * their own armor; a lethal toll is fatal given wherever their strength actually stands.
	 */
	private static void payToll(Player player, BodyToll toll) {
		// Effects are always given first, even when the toll is lethal.
		if (toll.isNothing()) return;

		for (MobEffectInstance effect : toll.effects()) player.addEffect(effect);

		if (toll.killedBy() != null) {
			// Float.MAX_VALUE kills at any health. Ordinary damage is skipped once the player is
			// dead.
			player.hurt(toll.killedBy(), Float.MAX_VALUE);
			return;
		}
		if (toll.damage() > 0) player.hurt(player.damageSources().generic(), toll.damage());
	}

	public static void recallFromBody(PossessedBodyEntity body) {
		UUID owner = body.ownerId();
		Player player = owner == null ? null : body.level().getPlayerByUUID(owner);
		// The body is discarded only when there is no possession to end. Otherwise it stays until
		// the player returns on the next tick.
		if (player == null || player.getData(ModAttachments.POSSESSING) == -1) {
			// Nobody to recall it to.
			body.discard();
			return;
		}
		// Tell the client its possession was torn away.
		if (player instanceof ServerPlayer server) {
			PacketDistributor.sendToPlayer(server, new PossessionTornPayload());
		}
		endPossession(player);
	}

	@SubscribeEvent
	public static void onTunnelDrift(LevelTickEvent.Post event) {
		if (event.getLevel().isClientSide()) return;
		TunnelRide.tickDrifters(event.getLevel());
	}

	@SubscribeEvent
	public static void onBodyLeavesLevel(EntityLeaveLevelEvent event) {
		if (event.getLevel().isClientSide()) return;
		if (!(event.getEntity() instanceof PossessedBodyEntity body)) return;

		UUID owner = body.ownerId();
		Player player = owner == null ? null : body.level().getPlayerByUUID(owner);
		if (player != null && player.getData(ModAttachments.POSSESSING) != -1) {
			endPossession(player);
		}
	}

	public static boolean hovers(LivingEntity creature) {
		return creature instanceof FlyingMob
				|| creature instanceof AmbientCreature
				|| (creature instanceof Mob mob && mob.getMoveControl() instanceof FlyingMoveControl);
	}

	@SubscribeEvent
	public static void onRiderAttack(AttackEntityEvent event) {
		// A possessing player cannot strike directly; the mob's strikes go through
		// PossessedStrikes.
		if (event.getEntity().getData(ModAttachments.POSSESSING) != -1) event.setCanceled(true);
	}

	// Ender pearls and chorus fruit move the possessed mob instead of its rider.
	@SubscribeEvent
	public static void onPossessorTeleport(EntityTeleportEvent event) {
		// A pearl lands exactly on its target. Chorus fruit searches for a free spot at the mob's
		// size.
		boolean pearl = event instanceof EntityTeleportEvent.EnderPearl;
		if (!pearl && !(event instanceof EntityTeleportEvent.ChorusFruit)) return;
		if (!(event.getEntity() instanceof ServerPlayer player)) return;

		LivingEntity creature = possessedBy(player);
		if (creature == null) return;

		event.setCanceled(true);
		if (pearl) {
			creature.teleportTo(event.getTargetX(), event.getTargetY(), event.getTargetZ());
		} else if (!creature.randomTeleport(event.getTargetX(), event.getTargetY(), event.getTargetZ(), true)) {
			// Nowhere free on the mob's scale: nowhere for the player either.
			return;
		}
		// A riding player lives by the movement of the vehicle, not by their own teleports.
		player.connection.send(new ClientboundMoveVehiclePacket(creature));
	}

	@Nullable
	public static LivingEntity possessedBy(Player player) {
		int id = player.getData(ModAttachments.POSSESSING);
		return id != -1 && player.level().getEntity(id) instanceof LivingEntity creature ? creature : null;
	}

	// Vanilla effects aimed at the possessor are given to the possessed mob instead.
	@SubscribeEvent
	public static void onPossessorEffect(MobEffectEvent.Applicable event) {
		if (!(event.getEntity() instanceof Player player) || player.level().isClientSide()) return;
		// Only effects in the minecraft namespace that are not tagged STAYS_WITH_POSSESSOR move
		// over. All other effects stay on the player.
		if (!followsPossession(event.getEffectInstance().getEffect())) return;

		LivingEntity creature = possessedBy(player);
		if (creature == null) return;

		event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
		// The mob gets a copy of the instance, not the player's event instance itself.
		creature.addEffect(new MobEffectInstance(event.getEffectInstance()), event.getEffectSource());
	}

	private static boolean followsPossession(Holder<MobEffect> effect) {
		return !effect.is(ModTags.STAYS_WITH_POSSESSOR)
				&& effect.unwrapKey().map(key -> key.location().getNamespace().equals("minecraft")).orElse(false);
	}

	@Nullable
	public static Player possessorOf(Entity creature) {
		// Only the first passenger counts as the possessor.
		return creature.getFirstPassenger() instanceof Player player
				&& player.getData(ModAttachments.POSSESSING) == creature.getId() ? player : null;
	}

	// The body left behind, or the player themselves if there is none.
	public static LivingEntity presenceOf(Player player) {
		PossessedBodyEntity body = possessedBodies.get(player.getUUID());
		return body != null && !body.isRemoved() ? body : player;
	}

	public static boolean mayReleasePossession(Player player) {
		return possessionReleaseArmed.contains(player.getUUID());
	}

	/**
	 * A possessor who dies ends the possession at once; the body left behind is discarded.
	 */
	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void onPossessorDeath(LivingDeathEvent event) {
		if (!(event.getEntity() instanceof Player player)) return;
		if (player.getData(ModAttachments.POSSESSING) == -1) return;

		endPossession(player);
		player.setInvulnerable(false);
		// No return to the body: the player dies right where they are.
		player.setData(ModAttachments.VACATED_BODY, BodyPose.NONE);
		ModEvents.refreshInvisibility(player);
		PossessedBodyEntity body = possessedBodies.remove(player.getUUID());
		if (body != null) body.discard();
	}

	/**
	 * A player whose body lies elsewhere may not change dimension; any possession ends.
	 */
	@SubscribeEvent
	public static void onPossessorTravels(EntityTravelToDimensionEvent event) {
		if (!(event.getEntity() instanceof Player player)) return;
		// Only players whose body still lies elsewhere are held back.
		if (!player.getData(ModAttachments.VACATED_BODY).isSet()) return;

		if (player.getData(ModAttachments.POSSESSING) != -1) {
			endPossession(player);
		}
		event.setCanceled(true);
	}

	@SubscribeEvent
	public static void onPossessedTravels(EntityTravelToDimensionEvent event) {
		Entity creature = event.getEntity();
		for (Entity passenger : creature.getPassengers()) {
			if (passenger instanceof Player player && player.getData(ModAttachments.POSSESSING) == creature.getId()) {
				event.setCanceled(true);
				return;
			}
		}
	}

	@SubscribeEvent
	public static void onPossessorMounts(EntityMountEvent event) {
		if (!event.isMounting() || event.getLevel().isClientSide()) return;
		if (!(event.getEntityMounting() instanceof Player player)) return;

		int possessed = player.getData(ModAttachments.POSSESSING);
		// A possessing player may mount only the mob they possess.
		if (possessed != -1 && event.getEntityBeingMounted().getId() != possessed) {
			event.setCanceled(true);
		}
	}

	// Dismounting the possessed mob ends the possession.
	@SubscribeEvent
	public static void onDismount(EntityMountEvent event) {
		if (event.isMounting() || event.getLevel().isClientSide()) return;
		if (!(event.getEntityMounting() instanceof Player player)) return;

		Entity creature = event.getEntityBeingMounted();
		if (creature != null && player.getData(ModAttachments.POSSESSING) == creature.getId()) {
			endPossession(player);
		}
	}

	/**
	 * A player who is no longer possessing anything but still has a vacated body
	 * is taken off whatever they are riding.
	 */
	private static void finishInterruptedPossession(Player player) {
		if (player.getData(ModAttachments.POSSESSING) != -1) return;
		if (!player.getData(ModAttachments.VACATED_BODY).isSet()) return;
		if (player.isPassenger()) player.stopRiding();
	}

	/**
	 * Logging out mid-possession ends it and puts the player back into their body first.
	 */
	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		Player player = event.getEntity();
		if (player.getData(ModAttachments.POSSESSING) != -1) {
			endPossession(player);
			returnToBody(player);
		}
	}

	@SubscribeEvent
	public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
		finishInterruptedPossession(event.getEntity());
	}

	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		Player player = event.getEntity();
		if (player.level().isClientSide()) return;

		int possessedId = player.getData(ModAttachments.POSSESSING);
		if (possessedId == -1) {
			returnToBody(player);
			return;
		}

		Entity target = player.level().getEntity(possessedId);
		// A dead or unloaded mob ends the possession.
		if (!(target instanceof LivingEntity living) || !living.isAlive()) {
			endPossession(player);
			return;
		}

		if (!player.isShiftKeyDown()) {
			possessionReleaseArmed.add(player.getUUID());
		}

		// Strikes of the possessed mob are ticked on the server for the possessing player.
		if (player instanceof ServerPlayer server) PossessedStrikes.tick(server);
	}

	@SubscribeEvent
	public static void onLivingChangeTarget(LivingChangeTargetEvent event) {
		// Mobs do not take a possessing player as their target.
		if (!(event.getNewAboutToBeSetTarget() instanceof Player rider)) return;
		if (rider.getData(ModAttachments.POSSESSING) != -1)
			event.setCanceled(true);
	}
}
