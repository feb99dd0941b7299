/*
 * Turns mobs into player-owned thralls and keeps them in line with the server-wide ThrallRegistry
 * as they live, convert, change level, unload, die or are released. inoculate writes the thrall
 * attachments and registers the mob, and the event handlers keep those attachments and the
 * registry snapshot (mob UUID, position, dimension, behaviour, max health) matched to whichever
 * entity carries the thrall id. injectThrallGoals turns the THRALL_BEHAVIOUR value into AI goals;
 * it runs again whenever a thrall is inoculated, converted, re-cycled or joins a level, so it
 * first removes what an earlier run added. Death, copying and release all go through spilling the
 * thrall's pack and clearing or reassigning its registry entry.
 */
package com.dalletia.mycomancy.entity;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.bloom.BloomMirror;
import com.dalletia.mycomancy.data.ThrallRegistry;
import com.dalletia.mycomancy.entity.goal.ThrallCorridorFarmGoal;
import com.dalletia.mycomancy.entity.goal.ThrallCorridorRestGoal;
import com.dalletia.mycomancy.entity.goal.ThrallDefendOwnerGoal;
import com.dalletia.mycomancy.entity.goal.ThrallFollowOwnerGoal;
import com.dalletia.mycomancy.entity.goal.ThrallFoxGatherGoal;
import com.dalletia.mycomancy.entity.goal.ThrallFoxRoomPatrolGoal;
import com.dalletia.mycomancy.entity.goal.ThrallFrogEatGoal;
import com.dalletia.mycomancy.entity.goal.ThrallGoal;
import com.dalletia.mycomancy.entity.goal.ThrallOwnerHurtByTargetGoal;
import com.dalletia.mycomancy.entity.goal.ThrallPatrolGoal;
import com.dalletia.mycomancy.entity.goal.ThrallSnifferGoal;
import com.dalletia.mycomancy.network.RecallThrallPayload;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.sniffer.Sniffer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingConversionEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.jetbrains.annotations.Nullable;

@EventBusSubscriber(modid = "mycomancy")
public class ThrallEvents {

    /**
     * Refuses when the owner already has 4 registered thralls and lists their names in the
     * message. Otherwise it gives the mob a fresh random thrall id and starting behaviour 1, then
     * registers it under the owner. With behaviour 1, the goal injection at the end only clears
     * earlier thrall goals, and persistence stops a Mob thrall from despawning.
     */
    public static void inoculate(ServerPlayer owner, LivingEntity mob, @Nullable BlockPos corePos) {
        ThrallRegistry registry = ThrallRegistry.get(owner.getServer());
        if (registry.count(owner.getUUID()) >= 4) {
            String names = String.join(", ", registry.getDisplayNames(owner.getUUID()));
            owner.sendSystemMessage(Component.translatable(
                "message.mycomancy.thrall.limit", 4, names));
            return;
        }

        UUID thrallId = UUID.randomUUID();

        mob.setData(ModAttachments.THRALL_ID, thrallId);
        mob.setData(ModAttachments.INOCULATED, true);
        mob.setData(ModAttachments.THRALL_OWNER, owner.getUUID());
        mob.setData(ModAttachments.THRALL_SINCE, mob.level().getGameTime());
        mob.setData(ModAttachments.THRALL_BEHAVIOUR, 1);

        if (corePos != null) {
            // The core position is stored as a packed long; the readers treat Long.MIN_VALUE as
            // unset.
            mob.setData(ModAttachments.THRALL_CORE, corePos.asLong());
        }

        registry.addThrall(owner.getUUID(), thrallId, mob.getUUID(), mob.getName().getString());

        if (mob instanceof Mob thrall) {
            thrall.setPersistenceRequired();
            injectThrallGoals(thrall);
        }
    }

    /**
     * Hit points restored to undead thralls, which get inverted healing, at each
     * UNDEAD_HEAL_PERIOD in the position tick.
     */
    private static final float UNDEAD_HEAL = 1.6F;

    /**
     * Must stay a multiple of 8, the tick handler's stride, so that gameTime % 120 < 8 matches
     * exactly one handled tick per period (gameTime 0, 120, 240 and so on).
     */
    private static final int UNDEAD_HEAL_PERIOD = 120;

    /**
     * Handles a thrall's death; a regrown thrall is kept alive and collapsed instead.
     * LOWEST priority so other handlers run first.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onThrallDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof Mob mob)
                || !(mob.level() instanceof ServerLevel level)) {
            return;
        }
        // died runs first, so the pack is spilled and the thrall is buried or unregistered even
        // when the death is then cancelled for a regrown mob.
        if (!died(level, mob)) {
            return;
        }
        if (mob.getData(ModAttachments.REGROWN)) {
            event.setCanceled(true);
            BloomMirror.collapse(level, mob);
        }
    }

    /**
     * A thrall dies: spill its pack, then bury it for rebirth (ThrallRebirth) -
     * or, if it can't be buried, remove it from the registry.
     * Returns whether the death was handled here (it was a thrall).
     */
    public static boolean died(ServerLevel level, Mob mob) {
        // Returns false for non-thralls so onThrallDeath leaves their deaths alone.
        if (!ModAttachments.isThrall(mob)) return false;

        UUID thrallId = mob.getData(ModAttachments.THRALL_ID);

        ThrallPack.spill(mob);

        // The zero id is the value releaseThrall writes; such a mob has its pack spilled but is
        // neither buried nor removed from the registry.
        if (thrallId.equals(new UUID(0, 0))) return true;

        ThrallRegistry registry = ThrallRegistry.get(level.getServer());
        // If burial fails, the registry entry is dropped, so the identity can't be recalled or
        // reborn later.
        if (!ThrallRebirth.bury(mob, thrallId, registry)) {
            registry.remove(thrallId);
        }
        return true;
    }

    /**
     * Injects thrall-specific AI goals into a mob.
     * Called at inoculation, on conversion, on behaviour change and when the mob joins a level.
     */
    public static void injectThrallGoals(Mob mob) {
        // Remove stale thrall target goals to avoid conflicts
        mob.targetSelector.removeAllGoals(g ->
                g instanceof ThrallOwnerHurtByTargetGoal || g instanceof ThrallDefendOwnerGoal);
        // Both removals come before the behaviour check, so repeated calls never stack duplicate
        // thrall goals, and switching to behaviour 1 leaves no thrall goals at all.
        mob.goalSelector.removeAllGoals(g -> g instanceof ThrallGoal);

        int behaviour = mob.getData(ModAttachments.THRALL_BEHAVIOUR);

        // Behaviour 1 exits before vanilla targeting is stripped, so the mob keeps its own
        // attack-on-sight goals and gets no extra melee goal.
        if (behaviour == 1) return;

        // Strip vanilla attack-on-sight goals; targeting is driven by the
        // thrall target goals below.
        mob.targetSelector.removeAllGoals(g -> g instanceof NearestAttackableTargetGoal);

        // Attack things that attack the owner, and defend the owner
        mob.targetSelector.addGoal(1, new ThrallOwnerHurtByTargetGoal(mob));
        // Priority 1 for retaliation on the owner's attackers wins over priority 2 defence when
        // both have a target.
        mob.targetSelector.addGoal(2, new ThrallDefendOwnerGoal(mob));

        if (behaviour == 2) {
            boolean corridor = false;
            if (mob instanceof net.minecraft.world.entity.npc.Villager
                    && mob.level() instanceof ServerLevel sl) {
                // Only a villager whose stored core position holds a loaded FungalCoreBlockEntity
                // can get a corridor; in any other villager case corridor stays false and the
                // stored link is left as it was.
                long coreLong = mob.getData(ModAttachments.THRALL_CORE);
                if (coreLong != Long.MIN_VALUE) {
                    BlockPos corePos = BlockPos.of(coreLong);
                    if (sl.getBlockEntity(corePos) instanceof com.dalletia.mycomancy.block.FungalCoreBlockEntity core) {
                        long ancLong = mob.getData(ModAttachments.THRALL_PATROL_ANCHOR);
                        // The corridor search centres on the patrol anchor set when the mob
                        // entered behaviour 2, falling back to its current block if no anchor is
                        // stored.
                        BlockPos anc = ancLong != Long.MIN_VALUE
                                ? BlockPos.of(ancLong) : mob.blockPosition();
                        com.dalletia.mycomancy.block.underground.GrowthCorridor c =
                                core.findNearestGrowthCorridor(anc, 12);
                        if (c != null) {
                            mob.setData(ModAttachments.THRALL_CORRIDOR, c);
                        } else {
                            mob.removeData(ModAttachments.THRALL_CORRIDOR);
                        }
                        corridor = (c != null);
                    }
                }
            } else {
                // Non-villager species can't manage a corridor — drop any stored
                // link so it doesn't persist as stale data.
                mob.removeData(ModAttachments.THRALL_CORRIDOR);
            }

            // The branches are exclusive, checked in order: corridor villagers, then sniffers,
            // frogs and foxes, and finally every other mob gets a plain patrol.
            if (corridor) {
                // Farm the nearby growth corridor and rest otherwise.
                mob.goalSelector.addGoal(3, new ThrallCorridorFarmGoal(mob));
                mob.goalSelector.addGoal(4, new ThrallCorridorRestGoal(mob));
            } else if (mob instanceof Sniffer) {
                mob.goalSelector.addGoal(3, new ThrallSnifferGoal(mob));
                mob.goalSelector.addGoal(4, new ThrallPatrolGoal(mob));
            } else if (mob instanceof net.minecraft.world.entity.animal.frog.Frog) {
                // Roaming frog: eats, then patrols
                mob.goalSelector.addGoal(2, new ThrallFrogEatGoal(mob));
                mob.goalSelector.addGoal(3, new ThrallPatrolGoal(mob));
            } else if (mob instanceof net.minecraft.world.entity.animal.Fox) {
                // Replace the fox's own goals with gathering and room patrol.
                mob.goalSelector.removeAllGoals(
                        g -> g.getClass().getEnclosingClass() == net.minecraft.world.entity.animal.Fox.class);
                mob.goalSelector.addGoal(3, new ThrallFoxGatherGoal(mob));
                mob.goalSelector.addGoal(4, new ThrallFoxRoomPatrolGoal(mob));
            } else {
                mob.goalSelector.addGoal(3, new ThrallPatrolGoal(mob));
            }

            // Aggressive roaming: hunt monsters, but skip fellow thralls of the same owner
            if (mob instanceof net.minecraft.world.entity.PathfinderMob pfMob) {
                java.util.UUID myOwner = ModAttachments.thrallOwner(mob);
                // Priority 3 sits below the two owner-protection target goals. The hunt is added
                // only for PathfinderMob, since the target goal needs one.
                mob.targetSelector.addGoal(3, new net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal<>(
                        pfMob,
                        net.minecraft.world.entity.monster.Monster.class,
                        true,
                        t -> {
                            if (t instanceof Mob tm) {
                                java.util.UUID o2 = ModAttachments.thrallOwner(tm);
                                // Targets with no owner pass the filter. Fellow thralls of this
                                // owner are skipped, but thralls of a different owner remain valid
                                // prey.
                                return o2 == null || !o2.equals(myOwner);
                            }
                            return true;
                        }
                ));
            }
        } else {
            // Default follow owner — do NOT strip vanilla AI (keeps mob functional)
            mob.goalSelector.addGoal(3, new ThrallFollowOwnerGoal(mob));
        }

        // Add MeleeAttackGoal if missing
        boolean hasMelee = mob.goalSelector.getAvailableGoals().stream()
                .anyMatch(wg -> wg.getGoal() instanceof net.minecraft.world.entity.ai.goal.MeleeAttackGoal);
        // Runs for behaviour 2 and the follow-owner branch alike; a mob that already carries any
        // MeleeAttackGoal keeps only that one.
        if (!hasMelee && mob instanceof net.minecraft.world.entity.PathfinderMob pfMob) {
            mob.goalSelector.addGoal(2, new net.minecraft.world.entity.ai.goal.MeleeAttackGoal(pfMob, 1.0, false));
        }

    }

    /**
     * Reverses inoculation on a live mob: spills the pack, clears ownership, writes the zero
     * thrall id and resets behaviour, anchor, corridor, core and emergence to their unset values.
     * It then removes the thrall goals and stops current movement and targeting. Only the mob is
     * changed; no registry call is made here.
     */
    public static void releaseThrall(Mob mob) {
        ThrallPack.spill(mob);
        mob.setData(ModAttachments.INOCULATED, false);
        mob.removeData(ModAttachments.THRALL_OWNER);
        mob.setData(ModAttachments.THRALL_ID, new UUID(0, 0));
        // Roaming stripped the mob's own attack-on-sight goals, so the only one left is the
        // monster hunt that injectThrallGoals added.
        if (mob.getData(ModAttachments.THRALL_BEHAVIOUR) == 2) {
            mob.targetSelector.removeAllGoals(g -> g instanceof NearestAttackableTargetGoal);
        }
        mob.setData(ModAttachments.THRALL_BEHAVIOUR, 0);
        mob.setData(ModAttachments.THRALL_PATROL_ANCHOR, Long.MIN_VALUE);
        mob.removeData(ModAttachments.THRALL_CORRIDOR);
        mob.setData(ModAttachments.THRALL_CORE, Long.MIN_VALUE);
        mob.setData(ModAttachments.EMERGENCE_TICKS, 0);
        // Clears noPhysics as well, which the code here never sets, so the released mob collides
        // normally again.
        mob.noPhysics = false;

        mob.targetSelector.removeAllGoals(g ->
                g instanceof ThrallOwnerHurtByTargetGoal || g instanceof ThrallDefendOwnerGoal);
        mob.goalSelector.removeAllGoals(g -> g instanceof ThrallGoal);
        mob.getNavigation().stop();
        mob.setTarget(null);
    }

    @Nullable
    public static Mob findOrLose(ServerPlayer owner, UUID thrallId, ThrallRegistry registry) {
        ThrallRegistry.ThrallInfo info = registry.getInfo(thrallId);
        if (info == null || info.dead()) return null;

        Mob mob = RecallThrallPayload.findMob(owner.getServer(), info);
        if (mob != null && mob.isAlive()) return mob;

        registry.lose(thrallId);
        owner.displayClientMessage(Component.translatable(
                "message.mycomancy.thrall.lost", info.displayName
        ).withStyle(s -> s.withColor(0xFF884422)), false);
        return null;
    }

    @Nullable
    public static Mob findThrallMob(MinecraftServer server, UUID thrallId, ThrallRegistry registry) {
        ThrallRegistry.ThrallInfo info = registry.getInfo(thrallId);
        if (info == null) return null;
        return RecallThrallPayload.findMob(server, info);
    }

    /**
     * A genuine thrall is the mob its registry entry tracks (same UUID). A different
     * mob holding the same thrall id while the tracked mob is still alive in any
     * level is a copy.
     */
    private static boolean isCopy(ServerLevel level, @org.jetbrains.annotations.Nullable ThrallRegistry.ThrallInfo info,
                                   UUID thrallId, Mob mob) {
        // With no registry entry, or when this mob is the one the entry tracks, it is the genuine
        // thrall.
        if (info == null || info.lastKnownMobUUID.equals(mob.getUUID())) return false;
        // Every level is searched because the tracked mob may be in another dimension, and it only
        // counts while it is alive and still carries this same thrall id.
        for (ServerLevel other : level.getServer().getAllLevels()) {
            if (other.getEntity(info.lastKnownMobUUID) instanceof Mob real
                    && real.isAlive() && thrallId.equals(real.getData(ModAttachments.THRALL_ID))) {
                return true;
            }
        }
        return false;
    }

    // ── Conversion: copy attachments and re-inject goals ──────────────────

    /**
     * Copies one attachment from {@code from} to {@code to} if present, so that
     * stored data (inoculated, thrall_id, thrall_core, etc.) survives a conversion.
     */
    private static <T> void carry(Mob from, Mob to, AttachmentType<T> type) {
        // hasData is checked first so a missing attachment is not created with its default on
        // either mob.
        if (from.hasData(type)) to.setData(type, from.getData(type));
    }

    @SubscribeEvent
    public static void onConverted(LivingConversionEvent.Post event) {
        // Post conversion: the old mob and its replacement both exist, and the replacement has a
        // new entity UUID.
        if (!(event.getEntity() instanceof Mob from) || !(event.getOutcome() instanceof Mob to)) return;
        if (!(to.level() instanceof ServerLevel sl)) return;

        // Carry every Mycomancy attachment, whether or not it's a thrall.
        for (var holder : ModAttachments.ATTACHMENT_TYPES.getEntries()) {
            carry(from, to, (AttachmentType<?>) holder.get());
        }

        // Mirror adoption runs before the thrall check, so it applies to non-thrall mirrored mobs
        // too.
        if (ModAttachments.isMirrored(to)) BloomMirror.adopt(sl, to);

        if (!ModAttachments.isThrall(to)) return;

        to.setPersistenceRequired();
        // Goals live on the entity, not in attachments, so the new mob needs them injected again.
        injectThrallGoals(to);

        // Update registry: this is the new living entity for this thrall identity
        ThrallRegistry.get(sl.getServer()).updateSnapshot(
                to.getData(ModAttachments.THRALL_ID),
                to.getUUID(),
                to.blockPosition(),
                sl.dimension(),
                to.getData(ModAttachments.THRALL_BEHAVIOUR),
                to.getMaxHealth()
        );
    }

    /**
     * Cancels suffocation damage while a mob is emerging (EMERGENCE_TICKS > 0).
     */
    @SubscribeEvent
    public static void onEmergenceSuffocation(LivingDamageEvent.Pre event) {
        if (!event.getSource().is(DamageTypes.IN_WALL)) return;
        // hasData guards getData so that mobs without the attachment don't get a default value
        // attached just by taking wall damage.
        if (!event.getEntity().hasData(ModAttachments.EMERGENCE_TICKS)) return;
        if (event.getEntity().getData(ModAttachments.EMERGENCE_TICKS) > 0) {
            event.setNewDamage(0.0F);
        }
    }

    /**
     * Writes the next behaviour, rebuilds the goals to match and drops the current path and
     * target, so the mob doesn't carry an old chase into the new mode. The owner is then told the
     * new mode on the action bar.
     */
    private static void cycleThrallBehaviour(Mob mob, ServerPlayer player) {
        int next = ThrallBehaviour.cycle(mob.getData(ModAttachments.THRALL_BEHAVIOUR));
        mob.setData(ModAttachments.THRALL_BEHAVIOUR, next);

        if (next == 2) {
            // Entering behaviour 2 pins the patrol anchor to where the mob stands now; the
            // corridor search in injectThrallGoals starts from it.
            mob.setData(ModAttachments.THRALL_PATROL_ANCHOR, mob.blockPosition().asLong());
        }

        injectThrallGoals(mob);
        // Done after injection so that a path or target left over from the old goals is cleared.
        mob.getNavigation().stop();
        mob.setTarget(null);

        player.displayClientMessage(Component.translatable(
                "message.mycomancy.thrall.behaviour",
                mob.getName(),
                ThrallBehaviour.name(next)
        ).withStyle(s -> s.withColor(0xFFAA00)), true);
    }

    /**
     * Updates the registry snapshot when a living thrall is removed from a ServerLevel.
     */
    @SubscribeEvent
    public static void onThrallLeaveLevel(EntityLeaveLevelEvent event) {
        // Dead thralls are skipped; their registry entries are left to the death handling in died.
        if (!(event.getEntity() instanceof Mob mob)) return;
        if (!ModAttachments.isThrall(mob) || !mob.isAlive()) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        UUID thrallId = mob.getData(ModAttachments.THRALL_ID);
        ThrallRegistry reg = ThrallRegistry.get(level.getServer());
        // Only ids the registry already knows are refreshed; unknown ids are not added here.
        if (reg.getInfo(thrallId) == null) return;

        reg.updateSnapshot(thrallId, mob.getUUID(), mob.blockPosition(), level.dimension(),
                mob.getData(ModAttachments.THRALL_BEHAVIOUR), mob.getMaxHealth());
    }

    /**
     * Keeps the registry position snapshot fresh every 8 ticks and heals loaded thralls.
     */
    @SubscribeEvent
    public static void onLevelTickThrallPosition(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Though fired for every level, the work runs only on the overworld tick, then searches
        // every level itself, so each thrall is handled once per 8 ticks.
        if (level.dimension() != Level.OVERWORLD) return;
        if (level.getGameTime() % 8 != 0) return;

        ThrallRegistry reg = ThrallRegistry.get(level.getServer());
        for (UUID thrallId : reg.getAllThrallIds()) {
            ThrallRegistry.ThrallInfo info = reg.getInfo(thrallId);
            if (info == null) continue;
            for (ServerLevel sl : level.getServer().getAllLevels()) {
                // The lookup uses the last known mob UUID, so a thrall whose entity isn't loaded
                // in any level is skipped and its snapshot stays as it was.
                Entity entity = sl.getEntity(info.lastKnownMobUUID);
                if (entity instanceof Mob mob) {
                    reg.updateSnapshot(thrallId, mob.getUUID(), mob.blockPosition(),
                            sl.dimension(), mob.getData(ModAttachments.THRALL_BEHAVIOUR),
                            mob.getMaxHealth());
                    ThrallPack.gather(mob);

                    if (mob.isInvertedHealAndHarm()) {
                        if (level.getGameTime() % UNDEAD_HEAL_PERIOD < 8) {
                            mob.heal(UNDEAD_HEAL);
                        }
                    } else {
                        MobEffectInstance existing = mob.getEffect(MobEffects.REGENERATION);
                        // Ticks handled are multiples of 8, and any 8-tick window holds exactly
                        // one of them, so % 150 < 8 matches once per 150 ticks (0, 152, 304, 456,
                        // 600...). The 55-tick regeneration is applied only if none is already
                        // active.
                        if (existing == null && level.getGameTime() % 150 < 8) {
                            mob.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 55, 0, false, false));
                        }
                    }
                    // Stops the level scan once the mob is found, since one entity UUID lives in
                    // one level.
                    break;
                }
            }
        }
    }

    /**
     * Handles persistence survival and goal injection when a thrall enters a world.
     */
    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) return;

        if (!(event.getEntity() instanceof Mob mob)) return;

        if (!ModAttachments.isThrall(mob)) return;

        // Goal injection runs before the server-level check, so any non-client level reaching this
        // point still rebuilds the goals.
        injectThrallGoals(mob);

        // Sync or expire the registry snapshot on every join
        if (event.getLevel() instanceof ServerLevel sl) {
            ThrallRegistry reg = ThrallRegistry.get(sl.getServer());
            UUID thrallId = mob.getData(ModAttachments.THRALL_ID);
            // A zero id is replaced with a fresh random one before the registry checks below use
            // it as a key.
            if (thrallId.equals(new UUID(0, 0))) {
                thrallId = UUID.randomUUID();
                mob.setData(ModAttachments.THRALL_ID, thrallId);
            }

            // A copy of a thrall whose original is still alive: drop its pack
            // and release it.
            if (isCopy(sl, reg.getInfo(thrallId), thrallId, mob)) {
                // The copy's pack is removed before release so that releaseThrall's spill has
                // nothing to drop, which keeps copies from duplicating items.
                mob.removeData(ModAttachments.THRALL_PACK);
                releaseThrall(mob);
                return;
            }

            // This identity was marked lost: forget it and release the mob on the
            // next server task.
            if (reg.forgetLost(thrallId)) {
                // The release is scheduled as a server task instead of running inside the join
                // event; forgetLost has already cleared the lost mark.
                sl.getServer().execute(() -> releaseThrall(mob));
                return;
            }

            // An id the registry doesn't know is registered again under the owner stored on the
            // mob, and the snapshot then records this entity.
            if (reg.getInfo(thrallId) == null) {
                reg.addThrall(ModAttachments.thrallOwner(mob), thrallId, mob.getUUID(),
                        mob.getName().getString());
            }
            reg.updateSnapshot(thrallId, mob.getUUID(), mob.blockPosition(),
                    sl.dimension(), mob.getData(ModAttachments.THRALL_BEHAVIOUR),
                    mob.getMaxHealth());
        }
    }

    /**
     * Prevents thralls from targeting their owner player.
     */
    @SubscribeEvent
    public static void onLivingChangeTarget(LivingChangeTargetEvent event) {
        if (!(event.getEntity() instanceof Mob mob)) return;
        // Mobs with no owner attachment are ignored; only a retarget onto the owning player is
        // cancelled, and any other target goes through.
        UUID owner = ModAttachments.thrallOwner(mob);
        if (owner == null) return;
        if (event.getNewAboutToBeSetTarget() instanceof Player player
                && player.getUUID().equals(owner)) {
            event.setCanceled(true);
        }
    }

    /**
     * Shift+right-click a thrall: cycle its behaviour.
     * Plain right-click (empty hand, not possessed): open the thrall's personal backpack.
     * Filled-hand right-clicks are left alone so normal mob interaction
     * still works.
     */
    @SubscribeEvent
    public static void onPlayerInteractEntity(PlayerInteractEvent.EntityInteract event) {
        if (event.getLevel().isClientSide()) return;
        // The interact event fires once per hand; handling only the main hand stops a single click
        // from acting twice.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(event.getTarget() instanceof Mob mob)) return;

        UUID owner = ModAttachments.thrallOwner(mob);
        // Clicks from anyone but the owner fall through to normal interaction.
        if (owner == null || !player.getUUID().equals(owner)) return;

        if (player.isShiftKeyDown()) {
            cycleThrallBehaviour(mob, player);
        } else if (player.getMainHandItem().isEmpty()
                && PossessionEvents.possessorOf(mob) == null) {
            ThrallPack.open(player, mob);
        } else {
            // Returning before the cancel lets held-item or possessed-mob clicks reach the mob's
            // own interaction.
            return;
        }
        event.setCanceled(true);
        // Cancelling with SUCCESS marks the click as handled, so the mob's own interaction doesn't
        // also run.
        event.setCancellationResult(InteractionResult.SUCCESS);
    }
}
