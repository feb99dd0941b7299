package com.dalletia.mycomancy.block;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.particle.ModParticles;
import com.mojang.authlib.GameProfile;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.FakePlayerFactory;

import org.jetbrains.annotations.Nullable;

/**
 * Pit that seizes mobs standing over it, holds them frozen in place and dissolves them into ichor
 * at {@link #TICKS_PER_HEALTH} ticks and {@link #ICHOR_PER_HEALTH} ichor per point of max health.
 * A type among the last {@link #MAX_RECENT_TYPES} dissolved yields less. The killing blow goes to a
 * FakePlayer holding an iron sword with looting, so the mob drops its loot as a player kill.
 */
public class DecayPitBlockEntity extends BlockEntity {

    /** Ticks of dissolving per HP (60 = 3 s a heart). */
    private static final int TICKS_PER_HEALTH = 60;
    /** Ichor yield per HP. */
    private static final float ICHOR_PER_HEALTH = 2f;
    /** Diminished yield for a type still in recent memory. */
    private static final float DIMINISH_FACTOR = 1f / 3f;
    /** Recent-types memory depth. */
    private static final int MAX_RECENT_TYPES = 5;
    /** Ticks between freeze refreshes. */
    private static final int FREEZE_REFRESH = 20;
    /** Ticks between ichor-particle bursts. */
    private static final int PARTICLE_INTERVAL = 10;
    /** Ticks between squelch sounds. */
    private static final int SOUND_INTERVAL = 100;
    /** Ticks between saves of a draining mob, so an unload keeps its progress. */
    private static final int SAVE_INTERVAL = 20;
    /** Ticks a draining mob may stay unfound (10 s) before its entry is dropped. */
    private static final int UNRESOLVED_GRACE_TICKS = 200;

    /** Gorged caps this pit grew and feeds, oldest first. Capped at {@link #MAX_CAPS}. */
    private final List<BlockPos> caps = new ArrayList<>();
    /**
     * Store grows a new cap only while fewer than this many are tracked. After that, leftover
     * ichor goes to room caps or is returned as unstored.
     */
    private static final int MAX_CAPS = 4;
    /** Block radius searched for caps and geastrums around the pit. */
    public static final int REACH = 4;

    /** Ticks to hold off re-scanning for a room cap after the reach turns up none. */
    private static final int ROOM_SEARCH_COOLDOWN = 20;

    /** The room cap being fed. Found by scan and not saved — a cap that fills or breaks just costs
     *  one scan to replace. */
    @Nullable private BlockPos roomCap;
    /** Game time of the next room-cap scan. */
    private long nextRoomSearch;
    /** The geastrum loot is stashed into, cached so each item does not need a new search. */
    @Nullable private BlockPos geastrum;

    /** Looting level of the killer's sword. */
    private static final int LOOTING = 3;
    /** The killer's profile, the same for every kill. */
    private static final GameProfile KILLER =
            new GameProfile(UUID.fromString("5f1d3a2e-7c4b-4e0a-9b6d-2a8f0c1e4d7b"), "[Decay Pit]");

    /** Most-recently-digested entity type ids, oldest first, capped at {@link #MAX_RECENT_TYPES}. */
    private final ArrayDeque<String> recentTypes = new ArrayDeque<>();
    /** Mobs currently being dissolved. Saved with the block entity so that an
     *  unload-and-reload resumes the drain. */
    private final List<DissolveEntry> dissolving = new ArrayList<>();
    /** Uuids of mobs whose entries were dropped while unfound; their hold is undone when next seen. */
    private final Set<UUID> dropped = new HashSet<>();

    /**
     * One mob in the drain. An entityId of -1 means the entity is not resolved yet, as for entries
     * restored from a save. The uuid is the lasting key.
     */
    private static class DissolveEntry {
        UUID uuid;
        int entityId = -1;
        int ticksRemaining;
        float ichorPerTick;
        float ichorAccum;
        /** Consecutive ticks the entity could not be found. After {@link #UNRESOLVED_GRACE_TICKS}
         *  the entry is dropped. Never saved, so a reload's count starts fresh. */
        transient int unresolvedTicks = 0;

        /**
         * Spreads the total evenly over the drain. A 20 HP mob gets 1200 ticks and 40 ichor, so
         * 1/30 ichor a tick. Zero ticks gives a rate of 0 instead of a division by zero.
         */
        DissolveEntry(UUID uuid, int entityId, int totalTicks, float totalIchor) {
            this.uuid = uuid;
            this.entityId = entityId;
            this.ticksRemaining = totalTicks;
            this.ichorPerTick = totalTicks > 0 ? totalIchor / totalTicks : 0f;
        }

        /** Restore a saved entry whose entity was dissolving before the unload. */
        DissolveEntry(UUID uuid, int ticksRemaining, float ichorPerTick, float ichorAccum) {
            this.uuid = uuid;
            this.ticksRemaining = ticksRemaining;
            this.ichorPerTick = ichorPerTick;
            this.ichorAccum = ichorAccum;
        }
    }

    public DecayPitBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DECAY_PIT.get(), pos, state);
    }

    /**
     * Runs on the server only. Seizing new mobs runs every 5 game ticks to limit entity searches,
     * while draining runs every tick.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, DecayPitBlockEntity be) {
        if (level.isClientSide) return;
        if (level.getGameTime() % 5 == 0) {
            be.scanForMobs(level, pos);
        }
        be.processDissolutions(level, pos);
    }

    private void scanForMobs(Level level, BlockPos pos) {
        // The 3x3 column from half a block above the pit up to 2.5 blocks.
        AABB box = new AABB(
                pos.getX() - 1, pos.getY() + 0.5, pos.getZ() - 1,
                pos.getX() + 2, pos.getY() + 2.5, pos.getZ() + 2
        );
        // Skip mobs already being dissolved.
        Set<UUID> active = new HashSet<>();
        // These are the UUIDs this pit already holds, so a mob is never given two entries.
        for (DissolveEntry e : dissolving) active.add(e.uuid);
        for (Mob mob : level.getEntitiesOfClass(Mob.class, box)) {
            if (active.contains(mob.getUUID())) continue;
            if (ModAttachments.isThrall(mob)) {
                // Thralls are not dissolved: shove them away from the pit's center.
                double dx = mob.getX() - (pos.getX() + 0.5);
                double dz = mob.getZ() - (pos.getZ() + 0.5);
                double len = Math.sqrt(dx * dx + dz * dz);
                // A thrall right at the center has no outward direction, so it is pushed along +X
                // instead of dividing by a near-zero length.
                if (len < 0.1) { dx = 1.0; dz = 0.0; len = 1.0; }
                mob.setDeltaMovement(dx / len * 0.4, 0.3, dz / len * 0.4);
                continue;
            }
            // The mark also covers mobs held by a neighbouring pit, whose entries are not in this
            // pit's set.
            if (mob.hasData(ModAttachments.BEING_DISSOLVED) && mob.getData(ModAttachments.BEING_DISSOLVED)) {
                if (dropped.remove(mob.getUUID())) release(mob);
                continue;
            }
            startDissolution(level, pos, mob);
            active.add(mob.getUUID());
        }
    }

    private void startDissolution(Level level, BlockPos pos, Mob mob) {
        ResourceLocation type = BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType());

        // Check if this type was recently digested -> diminishing returns.
        boolean diminish = recentTypes.contains(type.toString());
        float maxHp = mob.getMaxHealth();
        float totalIchor = maxHp * ICHOR_PER_HEALTH * (diminish ? DIMINISH_FACTOR : 1f);
        // Truncated to whole ticks. Ichor is scaled by DIMINISH_FACTOR only when the type is among
        // the recent types, so a 20 HP mob then yields 40 / 3 ≈ 13.3.
        int totalTicks = (int) (maxHp * TICKS_PER_HEALTH);

        // Switch off the mob's AI and mark it; processDissolutions holds it in place.
        mob.setNoAi(true);
        // The mark keeps other pits off this mob. A finished drain and releaseAll clear it.
        mob.setData(ModAttachments.BEING_DISSOLVED, true);

        dissolving.add(new DissolveEntry(mob.getUUID(), mob.getId(), totalTicks, totalIchor));
        setChanged();

        level.playSound(null, pos, SoundEvents.SLIME_SQUISH_SMALL, SoundSource.BLOCKS,
                1.0f, 0.5f + level.getRandom().nextFloat() * 0.2f);
    }

    private void processDissolutions(Level level, BlockPos pos) {
        if (dissolving.isEmpty()) return;
        Iterator<DissolveEntry> iter = dissolving.iterator();
        while (iter.hasNext()) {
            DissolveEntry entry = iter.next();

            // Entries loaded from NBT have only a uuid — resolve the entity id once, then look
            // it up by id like fresh entries do.
            if (entry.entityId == -1 && level instanceof ServerLevel serverLevel) {
                // The UUID lookup needs the server level. The int id found here is used by every
                // later tick.
                Entity found = serverLevel.getEntity(entry.uuid);
                if (found != null) entry.entityId = found.getId();
            }

            Entity raw = entry.entityId != -1 ? level.getEntity(entry.entityId) : null;
            // The entity is not loaded or not yet resolved. The entry is kept in case the mob
            // comes back, and dropped after UNRESOLVED_GRACE_TICKS consecutive misses.
            if (raw == null) {
                // Entity gone or not yet resolved — wait for it, but only for the grace window.
                if (++entry.unresolvedTicks >= UNRESOLVED_GRACE_TICKS) {
                    dropped.add(entry.uuid);
                    iter.remove();
                    setChanged();
                }
                continue;
            }
            entry.unresolvedTicks = 0;
            // The entity is dead or is no longer a living entity. The entry is dropped with no
            // kill, no loot and no recorded type.
            if (!(raw instanceof LivingEntity living && living.isAlive())) {
                iter.remove();
                setChanged();
                continue;
            }

            // Hold the mob at the pit's center, just above the floor.
            living.teleportTo(pos.getX() + 0.5, pos.getY() + 1.0 / 16.0, pos.getZ() + 0.5);
            living.setDeltaMovement(Vec3.ZERO);

            // Keep the mob fully frozen.
            if (entry.ticksRemaining % FREEZE_REFRESH == 0) {
                living.setTicksFrozen(living.getTicksRequiredToFreeze());
            }

            // The accumulator carries fractions between ticks, and only whole units are stored. At
            // 1/30 a tick, one unit is stored about every 30 ticks.
            float gained = entry.ichorPerTick;
            entry.ichorAccum += gained;
            int toAdd = (int) entry.ichorAccum;
            if (toAdd > 0) {
                // Only what was actually stored leaves the accumulator.
                int spilled = store(level, pos, toAdd);
                // Removes only the stored part. The spilled part stays in the accumulator.
                entry.ichorAccum -= (float) (toAdd - spilled);
                if (spilled > 0) {
                    // Storage was full — undo this tick's gain and stall the drain until room returns.
                    entry.ichorAccum -= gained;
                    // Skipping the rest leaves ticksRemaining unchanged, so a full store pauses
                    // the drain while the mob stays held, and no ichor is lost. For example, accum
                    // 1.01 with nothing stored drops back to 0.98 and retries next tick.
                    continue;
                }
            }

            // Ichor dripping off the held mob.
            if (entry.ticksRemaining % PARTICLE_INTERVAL == 0 && level instanceof ServerLevel sl) {
                sl.sendParticles(ModParticles.ICHOR_DROP.get(), living.getX(), living.getY() + 0.5, living.getZ(),
                        3, 0.2, 0.3, 0.2, 0.01);
            }
            // And the squelch on a slower cycle.
            if (entry.ticksRemaining % SOUND_INTERVAL == 0) {
                level.playSound(null, pos, SoundEvents.HONEY_BLOCK_SLIDE, SoundSource.BLOCKS,
                        0.4f, 0.6f + level.getRandom().nextFloat() * 0.3f);
            }

            // Counts down only on ticks where the ichor was stored.
            entry.ticksRemaining--;

            // Persist the drain progress every SAVE_INTERVAL ticks.
            if (entry.ticksRemaining % SAVE_INTERVAL == 0) setChanged();

            // The drain is done. A restored entry saved with 0 or fewer ticks also finishes here
            // on its first tick.
            if (entry.ticksRemaining <= 0) {
                // Record the type so the next dissolve of it is diminished.
                ResourceLocation mobType = BuiltInRegistries.ENTITY_TYPE.getKey(living.getType());

                // Kill it as a player kill by the FakePlayer, so its loot drops with looting.
                if (level instanceof ServerLevel sl) {
                    // Credits the kill to the fake player so drops that need a player kill apply.
                    // Looting comes from its sword.
                    Player killer = killer(sl, living);
                    living.setLastHurtByPlayer(killer);
                    living.die(sl.damageSources().playerAttack(killer));
                }
                // Cleared before discard so the mark does not stay on the entity.
                living.setData(ModAttachments.BEING_DISSOLVED, false);
                // The dissolved body is consumed — remove it without the death animation.
                living.discard();

                if (level instanceof ServerLevel sl) {
                    // The position is still readable after discard, so the effects play where the
                    // mob was held.
                    sl.sendParticles(ModParticles.CORRUPTION.get(), living.getX(), living.getY() + 0.5, living.getZ(),
                            14, 0.3, 0.3, 0.3, 0.06);
                    sl.sendParticles(ModParticles.ICHOR_DROP.get(), living.getX(), living.getY() + 0.5, living.getZ(),
                            20, 0.3, 0.3, 0.3, 0.02);
                }
                level.playSound(null, pos, SoundEvents.SLIME_DEATH, SoundSource.BLOCKS,
                        1.0f, 0.4f);

                // The type is recorded only on a finished drain. A later mob of this type is
                // diminished if the type is still among the last five recorded.
                addRecentType(mobType.toString());
                // Removal goes through the iterator because the loop is walking this list.
                iter.remove();
                setChanged();
            }
        }
    }

    /** Puts loot into a geastrum in reach that has room for it; what finds none drops above the pit. */
    public void stash(Level level, java.util.Collection<ItemStack> loot) {
        // Each stack goes to the cached geastrum first. The cache is dropped whenever a stack does
        // not fully fit. If no geastrum can take the rest, the stack drops above the pit.
        for (ItemStack stack : loot) {
            // Keep depositing until the stack is gone or no geastrum can take it.
            while (!stack.isEmpty()) {
                if (geastrum == null) geastrum = findGeastrum(level, worldPosition, stack);
                if (geastrum == null) {
                    Block.popResource(level, worldPosition.above(), stack);
                    break;
                }
                // A cached spot that is unloaded or no longer a geastrum inserts nothing, and the
                // leftover then clears the cache.
                if (level.isLoaded(geastrum) && level.getBlockEntity(geastrum) instanceof GeastrumBlockEntity gc) {
                    // HopperBlockEntity.addItem returns the part that did not fit.
                    stack = HopperBlockEntity.addItem(null, gc, stack, null);
                }
                // Anything left over: search again next loop.
                if (!stack.isEmpty()) geastrum = null;
            }
        }
    }

    /** A geastrum within {@link #REACH} of the pit that can take the stack, or null. */
    @Nullable
    private BlockPos findGeastrum(Level level, BlockPos pit, ItemStack stack) {
        // Scans a 9x3x9 box: 4 blocks out on each side, from the pit's level up to 2 above.
        for (BlockPos p : BlockPos.betweenClosed(
                pit.offset(-REACH, 0, -REACH), pit.offset(REACH, 2, REACH))) {
            if (level.getBlockEntity(p) instanceof GeastrumBlockEntity gc && canTake(gc, stack)) {
                // betweenClosed hands out one mutable position that it keeps changing, so a copy
                // is kept.
                return p.immutable();
            }
        }
        return null;
    }

    /** Some slot has room for this item: empty, or the same item with space left. */
    private static boolean canTake(GeastrumBlockEntity gc, ItemStack stack) {
        // Mirrors what an insert can merge into: an empty slot, or the same item with the same
        // components below its max stack size.
        for (int i = 0; i < gc.getContainerSize(); i++) {
            ItemStack existing = gc.getItem(i);
            if (existing.isEmpty() || (ItemStack.isSameItemSameComponents(existing, stack)
                    && existing.getCount() < existing.getMaxStackSize())) {
                return true;
            }
        }
        return false;
    }

    /** Stores ichor in the pit's caps, then in room caps, then in a newly grown cap.
     *  Returns the unstored remainder. */
    private int store(Level level, BlockPos pos, int amount) {
        // Fill in order; drop any cap that is gone.
        java.util.Iterator<BlockPos> it = caps.iterator();
        // The pit's own caps are filled first, oldest first. cap.fill returns what it could not
        // take.
        while (it.hasNext() && amount > 0) {
            BlockPos at = it.next();
            // An unloaded cap is skipped but stays on the list. Only a loaded spot with no gorged
            // cap is dropped.
            if (!level.isLoaded(at)) continue;
            if (level.getBlockEntity(at) instanceof GorgedCapBlockEntity cap) amount = cap.fill(amount);
            else { it.remove(); setChanged(); }
        }

        // Then any other gorged cap in reach with room.
        if (amount > 0) amount = fillRoomCaps(level, pos, amount);

        // Still left over: grow a new cap if the pit has fewer than MAX_CAPS.
        if (amount > 0 && caps.size() < MAX_CAPS) {
            BlockPos spot = capSpot(level, pos);
            if (spot != null) {
                // Flag 3 updates neighbours and sends the change to clients.
                level.setBlock(spot, ModBlocks.GORGED_CAP.get().defaultBlockState(), 3);
                caps.add(spot);
                setChanged();
                level.playSound(null, spot, SoundEvents.FUNGUS_PLACE, SoundSource.BLOCKS, 1f, 0.6f);
                if (level instanceof ServerLevel sl) {
                    sl.sendParticles(ModParticles.ICHOR_DROP.get(), spot.getX() + .5, spot.getY() + .3,
                            spot.getZ() + .5, 12, 0.3, 0.2, 0.3, 0.02);
                }
                // At most one cap grows per call. Whatever the new cap cannot take is returned as
                // unstored.
                if (level.getBlockEntity(spot) instanceof GorgedCapBlockEntity cap) amount = cap.fill(amount);
            }
        }
        return amount;
    }

    /** The FakePlayer that lands every kill: iron sword, looting III, standing at the victim. */
    private static Player killer(ServerLevel level, LivingEntity victim) {
        // Re-armed for each kill with a new looting III sword and a position at the victim.
        Player fake = FakePlayerFactory.get(level, KILLER);
        ItemStack coin = new ItemStack(Items.IRON_SWORD);
        // Enchantments are looked up from the registry as holders. getOrThrow throws if looting is
        // absent.
        coin.enchant(level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(Enchantments.LOOTING), LOOTING);
        fake.setItemInHand(InteractionHand.MAIN_HAND, coin);
        fake.moveTo(victim.getX(), victim.getY(), victim.getZ());
        return fake;
    }

    /** Fills the current room cap, searching for a new one when it is gone or full.
     *  Returns the unstored remainder. */
    private int fillRoomCaps(Level level, BlockPos pos, int amount) {
        // Each pass either fills the current room cap or clears it and searches again. A search
        // that finds nothing sets a ROOM_SEARCH_COOLDOWN wait, so a pit with no room scans at most
        // once every 20 ticks instead of every tick.
        while (amount > 0) {
            if (roomCap == null) {
                if (level.getGameTime() < nextRoomSearch) return amount;
                roomCap = findRoomCap(level, pos);
                if (roomCap == null) {
                    nextRoomSearch = level.getGameTime() + ROOM_SEARCH_COOLDOWN;
                    return amount;
                }
            }
            // The cap is unloaded, gone or full, so it is forgotten and the search runs again.
            if (level.isLoaded(roomCap) && level.getBlockEntity(roomCap) instanceof GorgedCapBlockEntity cap
                    && cap.room() > 0) {
                amount = cap.fill(amount);
                continue;
            }
            roomCap = null;
        }
        return amount;
    }

    /** A gorged cap within {@link #REACH} of the pit that still has room, or null. */
    @Nullable
    private BlockPos findRoomCap(Level level, BlockPos pit) {
        // Uses the same 9x3x9 box as findGeastrum. It may also return one of the pit's own caps if
        // that cap still has room.
        for (BlockPos p : BlockPos.betweenClosed(
                pit.offset(-REACH, 0, -REACH), pit.offset(REACH, 2, REACH))) {
            if (level.getBlockEntity(p) instanceof GorgedCapBlockEntity cap && cap.room() > 0) {
                return p.immutable();
            }
        }
        return null;
    }

    /**
     * A free spot for a new cap within {@link #REACH}, outside the inner 5x5 around the pit,
     * closest to the pit first. Null if there is none.
     */
    @Nullable
    private BlockPos capSpot(Level level, BlockPos pos) {
        // There are 56 columns outside the 5x5, times three heights from pit level to 2 above, for
        // 168 spots. Distance is horizontal only.
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        double cx = pos.getX() + 0.5, cz = pos.getZ() + 0.5;
        for (int dy = -1; dy <= 1; dy++) {
            for (int dx = -REACH; dx <= REACH; dx++) {
                for (int dz = -REACH; dz <= REACH; dz++) {
                    BlockPos at = pos.offset(dx, dy + 1, dz);
                    // Skip the inner 5x5 around the pit.
                    if (Math.abs(dx) <= 2 && Math.abs(dz) <= 2) continue;
                    if (!level.getBlockState(at).isAir()) continue;
                    if (!ModBlocks.GORGED_CAP.get().defaultBlockState().canSurvive(level, at)) continue;
                    double d = (at.getX() + .5 - cx) * (at.getX() + .5 - cx)
                            + (at.getZ() + .5 - cz) * (at.getZ() + .5 - cz);
                    // Strict less-than keeps the first spot found on ties: lowest height, then
                    // lowest dx, then lowest dz.
                    if (d < bestDist) { bestDist = d; best = at; }
                }
            }
        }
        return best;
    }

    /** Release every draining mob and clear the list. On the server each mob gets its AI back,
     *  loses the dissolving mark and is thawed. */
    public void releaseAll(Level level) {
        // On the server, only mobs found by UUID are restored. The list is cleared either way, and
        // the client does not mark the block entity dirty.
        if (level instanceof ServerLevel sl) {
            for (DissolveEntry e : dissolving) {
                if (sl.getEntity(e.uuid) instanceof Mob mob) release(mob);
            }
            dissolving.clear();
            setChanged();
        } else {
            dissolving.clear();
        }
    }

    /** Undoes a pit's hold: the mob gets its AI back, loses the mark and thaws. */
    private static void release(Mob mob) {
        mob.setNoAi(false);
        mob.setData(ModAttachments.BEING_DISSOLVED, false);
        mob.setTicksFrozen(0);
    }

    // ── Diminishing returns ───────────────────────────────

    private void addRecentType(String type) {
        // Duplicates are kept, so one type dissolved twice holds two of the five slots. The oldest
        // is evicted first.
        recentTypes.addLast(type);
        while (recentTypes.size() > MAX_RECENT_TYPES) {
            recentTypes.pollFirst();
        }
        setChanged();
    }

    // ── Persistence ───────────────────────────────────────

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.saveAdditional(tag, reg);
        // Positions are packed as longs in list order, oldest first.
        tag.putLongArray("caps", caps.stream().mapToLong(BlockPos::asLong).toArray());
        // Save recent types as a list of strings.
        ListTag types = new ListTag();
        for (String t : recentTypes) {
            types.add(StringTag.valueOf(t));
        }
        tag.put("recentTypes", types);
        // Save mid-dissolution state so an unload-and-reload resumes the drain.
        ListTag entries = new ListTag();
        // Only the uuid is saved. entityId and unresolvedTicks start over after a load, and the id
        // is resolved again.
        for (DissolveEntry e : dissolving) {
            CompoundTag entryTag = new CompoundTag();
            entryTag.putUUID("uuid", e.uuid);
            entryTag.putInt("ticks", e.ticksRemaining);
            entryTag.putFloat("ichorPerTick", e.ichorPerTick);
            entryTag.putFloat("ichorAccum", e.ichorAccum);
            entries.add(entryTag);
        }
        tag.put("dissolving", entries);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.loadAdditional(tag, reg);
        caps.clear();
        // A missing key reads as an empty array, so no caps are restored.
        for (long p : tag.getLongArray("caps")) caps.add(BlockPos.of(p));
        recentTypes.clear();
        if (tag.contains("recentTypes")) {
            ListTag list = tag.getList("recentTypes", Tag.TAG_STRING);
            for (int i = 0; i < list.size(); i++) {
                recentTypes.addLast(list.getString(i));
            }
        }
        dissolving.clear();
        if (tag.contains("dissolving")) {
            ListTag list = tag.getList("dissolving", Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag e = list.getCompound(i);
                dissolving.add(new DissolveEntry(
                        e.getUUID("uuid"),
                        e.getInt("ticks"),
                        e.getFloat("ichorPerTick"),
                        e.getFloat("ichorAccum")
                ));
            }
        }
    }
}
