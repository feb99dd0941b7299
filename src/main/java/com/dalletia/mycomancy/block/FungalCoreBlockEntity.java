package com.dalletia.mycomancy.block;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.ModTags;
import com.dalletia.mycomancy.block.underground.CorridorSpec;
import com.dalletia.mycomancy.block.underground.GrowthCorridor;
import com.dalletia.mycomancy.block.underground.NetworkBuilder;
import com.dalletia.mycomancy.block.underground.NetworkPalette;
import com.dalletia.mycomancy.block.underground.RoomData;
import com.dalletia.mycomancy.block.underground.Siting;
import com.dalletia.mycomancy.block.underground.SnareRoomPiece;
import com.dalletia.mycomancy.data.ThrallRegistry;
import com.dalletia.mycomancy.entity.RisingBlock;
import com.dalletia.mycomancy.item.GorgedCapItem;
import com.dalletia.mycomancy.item.ModDataComponents;
import com.dalletia.mycomancy.item.ModItems;
import com.dalletia.mycomancy.item.MutatedStrandData;
import com.dalletia.mycomancy.loot.ModLootTables;
import com.dalletia.mycomancy.network.OpenFungalCorePayload;
import com.dalletia.mycomancy.particle.ModParticles;
import com.dalletia.mycomancy.sound.ModSounds;
import com.mojang.logging.LogUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Vec3i;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Bogged;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public class FungalCoreBlockEntity extends BlockEntity {
    private final List<RoomData> rooms = new ArrayList<>();
    /** Every piece in the network, as a descriptor. */
    private final List<CompoundTag> pieceDescs = new ArrayList<>();
    private final List<CompoundTag> deadEnds = new ArrayList<>();
    /**
     * Kept in step with pendingState: the same index is one cell's position and state.
     */
    private final List<BlockPos> pendingPos = new ArrayList<>();
    private final List<BlockState> pendingState = new ArrayList<>();
    /**
     * Cells before this index have been handled; the queue is done when it reaches the list size.
     */
    private int currentIndex  = 0;
    private float buildProgress = 0f;
    /**
     * Seeds where sited rooms may start, and is redrawn after each build or collapse. The sites themselves
     * are computed, never saved.
     */
    private long siteSeed;
    public static final int SITE_CHOICES = 3;
    private static final int HEARTBEAT_ODDS = 40;
    /** How many rooms must exist before the spore crypt grows. */
    private static final int CRYPT_AFTER_ROOMS = 4;
    /**
     * The most queued cells one tick may visit, whether or not they get placed.
     */
    private static final int BUILD_SCAN_BUDGET = 64;
    private static final float BASE_BLOCKS_PER_TICK = 0.5f;
    private static final float CREATIVE_SPEED = 5f;
    /** Set by a free order: the queue being built right now is placed fast. */
    private boolean hastened;
    /** The room the current queue is growing, so the GUI can fly the player to it; cleared when idle. */
    @Nullable
    private BlockPos growing;
    private static final int BUILD_SOUND_TICKS = 29;
    /** Build rate while cells are rising into place. */
    private static final float RISE_PER_TICK = 3f;
    /**
     * A cell rising n blocks takes RISE_BASE_TICKS + RISE_TICKS_PER_BLOCK × n ticks.
     */
    private static final int RISE_BASE_TICKS  = 4;
    private static final int RISE_TICKS_PER_BLOCK = 2;

    /** How close a player has to be for the door to turn toward them rather than point out at random. */
    private static final int DOOR_PLAYER_RANGE = 64;

    private static final int COLLAPSE_LAYER_TICKS = 6;
    /**
     * Divisor for the wall-height fraction used when sealing passages.
     */
    private static final int SEAL_HEIGHT = 4;
    public static final int BASE_MAX_ICHOR = 100;
    public static final int VAULT_MAX_ICHOR = 500;

    @Nullable private UUID ownerUUID = null;
    private NetworkPalette palette = NetworkPalette.DEFAULT;
    private MutatedStrandData strand = MutatedStrandData.DEFAULT;
    private int ichor = 0, ichorCapacity = BASE_MAX_ICHOR, roomsBuilt = 0;
    private boolean initialized = false;
    /** Survey ticks left before the core commits (or is rejected); -1 until the survey starts. */
    private int startupTimer = -1;
    private boolean isRejected = false;

    /** Room ids (see {@link RoomType}) whose core room has been grown. */
    private final Set<String> built = new HashSet<>();
    /** Rooms that were collapsed and may be grown again. */
    private final Set<String> collapsed = new HashSet<>();
    /**
     * Positions still to fall, kept sorted by rising Y.
     */
    private final List<BlockPos> collapsing = new ArrayList<>();
    private long nextCollapseLayer;

    private boolean relocatedToSanctum = false;
    /** The colony's Geastrum, which holds the materials for building. */
    @Nullable private BlockPos geastrumPos = null;
    /**
     * Kept so satellites can be repointed when the core relocates.
     */
    private final List<BlockPos> spikePositions = new ArrayList<>();
    private final List<BlockPos> tankPositions  = new ArrayList<>();
    /** Floor centre of a queued spore crypt; its mobs spawn once the build finishes. */
    private BlockPos pendingSporeCryptSpawn = null;
    /** Pending-queue cells below this index rise to their place on {@link RisingBlock}s instead of
     *  appearing at once. */
    private int risingUntil = 0;

    private static final Logger LOG = LogUtils.getLogger();

    /** Save flags written before the core held one list of built rooms. */
    private static final Map<String, String> LEGACY_FLAGS = Map.of(
            "sanctum", "sanctum", "decayPitRoom", "decay_pit", "ichorVault", "ichor_vault",
            "ichorDripRoom", "drip_room", "inoculationChamber", "inoculation_chamber", "glowGrotto", "glow_grotto",
            "snareRoom", "snare_room", "bloomChamber", "bloom_chamber", "cryptBuilt", "spore_crypt",
            "nexusBuilt", "hyphae_nexus");

    public FungalCoreBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.FUNGAL_CORE.get(), pos, state);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (level instanceof ServerLevel serverLevel) {
            FungalCoreRegistry.get(serverLevel).add(worldPosition);
        }
    }

    public static void tick(Level level, BlockPos pos, BlockState state, FungalCoreBlockEntity be) {
        if (level.isClientSide) return;

        // Absorb items lying on the core about once a second — setChanged runs on ichor gain, not on idle.
        if (level.getGameTime() % 20 == 0) absorbItems(level, pos, be);

        if (!be.initialized) {
            double cx = pos.getX() + 0.5, cy = pos.getY() + 0.5, cz = pos.getZ() + 0.5;

            if (be.startupTimer < 0) {
                // Initial Survey / Calibration Phase
                be.isRejected = level instanceof ServerLevel sl && FungalCoreRegistry.get(sl).hasNearby(pos, 100.0, pos);
                // 40 ticks is about two seconds at 20 ticks per second; the timer counts down one
                // per tick.
                be.startupTimer = 40; // 2 second wait
                be.setChanged();

                if (level instanceof ServerLevel serverLevel) {
                    // Heavy mycelium particle burst on start-up ignition
                    serverLevel.sendParticles(ParticleTypes.MYCELIUM, cx, cy, cz, 40, 0.5, 0.5, 0.5, 0.04);
                    serverLevel.sendParticles(ModParticles.HYPHAL_PULSE.get(), cx, cy, cz, 20, 0.15, 0.15, 0.15, 0.25);
                }
                level.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.BLOCKS, 1f, 0.5f);
                return;
            }

            if (be.startupTimer > 0) {
                if (be.startupTimer % 4 == 0 && level instanceof ServerLevel sl) {
                    sl.sendParticles(ParticleTypes.MYCELIUM, cx, cy, cz, 10, 0.4, 0.3, 0.4, 0.02);
                    sl.sendParticles(ModParticles.HYPHAL_PULSE.get(), cx, cy, cz, 5, 0.1, 0.1, 0.1, 0.12);
                }
                be.startupTimer--;
                be.setChanged();
                return;
            }

            // Reached 0: commit to the world or graceful rejection
            if (be.isRejected) {
                if (level instanceof ServerLevel sl) {
                    sl.sendParticles(ParticleTypes.SMOKE, cx, cy, cz, 40, 0.4, 0.4, 0.4, 0.05);
                }
                level.playSound(null, pos, SoundEvents.BEACON_DEACTIVATE, SoundSource.BLOCKS, 1f, 0.6f);

                // Drop the items back
                Block.popResource(level, pos, new ItemStack(ModItems.EMPTY_CORE.get()));
                ItemStack strand = new ItemStack(ModItems.MUTATED_STRAND_SPORE.get());
                strand.set(ModDataComponents.MUTATED_STRAND_DATA.get(), be.strand);
                Block.popResource(level, pos, strand);

                Player closest = level.getNearestPlayer(cx, cy, cz, 32.0, false);
                if (closest != null) {
                    closest.sendSystemMessage(Component.translatable("message.mycomancy.core.rejected").withStyle(ChatFormatting.DARK_RED));
                }

                // Removes the core without drops; the empty core and strand were already popped
                // above.
                level.removeBlock(pos, false);
            } else {
                be.wake(level, pos);
            }
            return;
        }

        // Checked once a second with 1-in-40 odds, so about every 40 seconds on average.
        if (be.initialized && level.getGameTime() % 20 == 0 && level.random.nextInt(HEARTBEAT_ODDS) == 0)
            level.playSound(null, pos, ModSounds.FUNGAL_CORE_HEARTBEAT.get(), SoundSource.BLOCKS, 0.4f, 1f);

        if (be.initialized && be.currentIndex < be.pendingPos.size() && level instanceof ServerLevel sl) {
            double cx = pos.getX() + 0.5;
            double cy = pos.getY() + 0.5;
            double cz = pos.getZ() + 0.5;
            if (level.getGameTime() % 20 == 0) {
                sl.sendParticles(ParticleTypes.MYCELIUM, cx, cy, cz, 4, 0.3, 0.3, 0.3, 0.01);
                sl.sendParticles(ModParticles.HYPHAL_PULSE.get(), cx, cy + 0.5, cz, 2, 0.08, 0.08, 0.08, 0.1);
            }
            if (level.getGameTime() % BUILD_SOUND_TICKS == 0)
                level.playSound(null, pos, ModSounds.FUNGAL_CORE_BUILD.get(), SoundSource.BLOCKS, 0.5f,
                        0.97f + level.random.nextFloat() * 0.06f);
        }

        if (!be.collapsing.isEmpty() && level.getGameTime() >= be.nextCollapseLayer) be.collapseLayer(level);

        // Nothing left to place: finish the queue, spawn crypt mobs, and move down once the sanctum stands.
        if (be.currentIndex >= be.pendingPos.size()) {
            // Clears the queue only when one existed, so an idle core is not marked changed every
            // tick.
            if (!be.pendingPos.isEmpty()) be.finishBuild();
            if (be.pendingSporeCryptSpawn != null && level instanceof ServerLevel srvLevel) {
                spawnCryptMobs(srvLevel, be.pendingSporeCryptSpawn);
                be.pendingSporeCryptSpawn = null;
            }
            // Relocation waits until the queue is empty and the sanctum is recorded; it runs only
            // once.
            if (be.built.contains("sanctum") && !be.relocatedToSanctum) be.relocate(level, pos);
            return;
        }

        // Rising cells go at a fixed rate; otherwise build speed scales with the strand the colony carries
        // and is multiplied again by hastening.
        be.buildProgress += be.currentIndex < be.risingUntil ? RISE_PER_TICK
                : BASE_BLOCKS_PER_TICK * be.strand.buildSpeed() * (be.hastened ? CREATIVE_SPEED : 1f);
        if (be.buildProgress < 1f) return;
        int budget = BUILD_SCAN_BUDGET;
        // Already-placed or unplaceable cells cost no progress, so the budget caps how many cells
        // one tick may scan. At the base rate of 0.5 with a build speed of 1, one block goes down
        // every other tick.
        while (be.buildProgress >= 1f && be.currentIndex < be.pendingPos.size() && budget-- > 0)
            if (be.placePending(level, be.currentIndex++)) be.buildProgress -= 1f;
        // Unused progress is capped at one block so that budget-limited or skipped ticks cannot
        // bank a burst. Hastened at 2.5 per tick, two cells are placed and 0.5 carries over, so
        // the next tick places three.
        be.buildProgress = Math.min(be.buildProgress, 1f);
        be.setChanged();
    }

    /**
     * Places one queued cell, wiring up any block entity it holds.
     *
     * @return whether the cell used up build progress; {@code false} when it was already in place or could
     *         not be placed.
     */
    private boolean placePending(Level level, int index) {
        BlockPos target = pendingPos.get(index);
        BlockState targetState = pendingState.get(index);
        Block targetBlock = targetState.getBlock();
        boolean isSpecialBE = targetBlock == ModBlocks.ICHOR_TANK.get()
                || targetBlock == ModBlocks.ICHOR_SEEP.get()
                || targetBlock == ModBlocks.GEASTRUM.get()
                || targetBlock == ModBlocks.INOCULATION_SPIKE.get()
                || targetBlock == ModBlocks.DECAY_PIT.get();

        BlockState current = level.getBlockState(target);
        // A block entity already standing on its cell means the cell's done: re-placing would destroy it.
        if (!isSpecialBE || current.getBlock() != targetBlock) {
            // Already in place: nothing to do.
            if (targetState.equals(current)) return false;
            // Quickmud is placed only where a snare may sink; elsewhere the cell is skipped at no
            // cost.
            if (targetBlock == ModBlocks.QUICKMUD.get() && !canSinkSnare(level, target, current))
                return false;
            // Only air cells above the core rise; cells at or below its level, or already
            // occupied, are placed directly.
            if (index < risingUntil && current.isAir() && target.getY() > worldPosition.getY()) {
                // Rising cells grow up from the core's level instead of appearing at once.
                int rise = target.getY() - worldPosition.getY();
                // Launched from the core's height in the target column. Six blocks up takes 4 + 2
                // × 6 = 16 ticks.
                RisingBlock.launch(level, target.atY(worldPosition.getY()), target, targetState,
                        RISE_BASE_TICKS + RISE_TICKS_PER_BLOCK * rise);
            } else {
                // Never overwrites non-diggable ground; such a cell is skipped and costs no
                // progress.
                if (!current.isAir() && !DiggableBlocks.isDiggable(current)) return false;
                // Flags 2 and 16: clients are told, and neighbour shape updates are skipped.
                level.setBlock(target, targetState, 18);
                if (targetBlock == Blocks.CHEST && level.getBlockEntity(target) instanceof ChestBlockEntity chest)
                    chest.setLootTable(ModLootTables.SPORE_CRYPT, target.asLong());
            }
        }

        boolean wired = isSpecialBE || targetBlock == ModBlocks.QUICKMUD.get();
        // Shelter cells still count as placed, but nothing inside is tied to this core.
        if (wired && NetworkBuilder.inSclerotiaShelter(pieceDescs, target)) {
            // Blocks inside a sclerotia shelter are not wired to the core.
            return true;
        }

        if (targetBlock == ModBlocks.ICHOR_TANK.get() && level.getBlockEntity(target) instanceof IchorTankBlockEntity tank) {
            tank.setCorePos(worldPosition);
            if (!tankPositions.contains(target)) tankPositions.add(target);
        }
        if (targetBlock == ModBlocks.ICHOR_SEEP.get() && level.getBlockEntity(target) instanceof IchorSeepBlockEntity seep) {
            seep.setCorePos(worldPosition);
            // Seeps are kept with the tanks, so relocation repoints them too.
            if (!tankPositions.contains(target)) tankPositions.add(target);
        }
        // Only the Geastrum recorded in the colony's type-11 descriptor becomes geastrumPos;
        // others are not wired.
        if (targetBlock == ModBlocks.GEASTRUM.get() && isColonyGeastrum(target) && level.getBlockEntity(target) instanceof GeastrumBlockEntity geastrum) {
            geastrum.setCorePos(worldPosition);
            geastrumPos = target;
        }
        if (targetBlock == ModBlocks.INOCULATION_SPIKE.get() && level.getBlockEntity(target) instanceof InoculationSpikeBlockEntity spike) {
            spike.setCorePos(worldPosition);
            if (!spikePositions.contains(target)) spikePositions.add(target);
        }
        if (targetBlock == ModBlocks.QUICKMUD.get() && level.getBlockEntity(target) instanceof QuickmudBlockEntity snare) {
            // Each snare gets the full list of bulb positions, read from the first type-17
            // descriptor.
            snare.setCells(snareMouths());
        }
        return true;
    }

    /**
     * Resets the queue along with the hastened flag and the growing marker together.
     */
    private void finishBuild() {
        pendingPos.clear(); pendingState.clear();
        currentIndex = risingUntil = 0;
        hastened = false;
        growing = null;
        setChanged();
    }

    private static void absorbItems(Level level, BlockPos pos, FungalCoreBlockEntity be) {
        // The core's block and the space just above it.
        AABB box = new AABB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 2.5, pos.getZ() + 1);
        for (ItemEntity itemEntity : level.getEntitiesOfClass(ItemEntity.class, box)) {
            // Stops once full; the remaining item entities stay on the ground.
            if (be.ichor >= be.ichorCapacity) break;
            ItemStack offered = itemEntity.getItem();
            ItemStack remaining = be.eat(offered, false);
            // Identity check: eat returns the offered stack itself only when it took nothing.
            if (remaining == offered) continue;
            double ix = itemEntity.getX(), iy = itemEntity.getY(), iz = itemEntity.getZ();
            if (remaining.isEmpty()) itemEntity.discard(); else itemEntity.setItem(remaining);
            level.playSound(null, ix, iy, iz, SoundEvents.ROOTED_DIRT_STEP, SoundSource.BLOCKS,
                    0.5f, 0.8f + level.random.nextFloat() * 0.4f);
            if (level instanceof ServerLevel srv)
                srv.sendParticles(ParticleTypes.MYCELIUM, ix, iy + 0.1, iz, 10, 0.15, 0.1, 0.15, 0.02);
        }
    }

    /** Banks what fits and returns the rest; a simulate banks nothing. */
    private ItemStack eat(ItemStack stack, boolean simulate) {
        int space = ichorCapacity - ichor;
        int gain = ichorFor(stack);
        // Returning the very same stack instance is how callers tell a refusal apart; both
        // absorbItems and insertItem compare by identity.
        if (gain <= 0 || space <= 0) return stack;
        if (stack.is(ModItems.GORGED_CAP.get())) {
            // A part-full cap sinks what fits, and keeps only what it could not — a partial feed is no refusal.
            int drained = Math.min(gain, space);
            if (!simulate) addIchor(drained);
            // Since gain and space are both positive here, drained is at least 1, so a cap is
            // never refused outright; the rest comes back as a new, smaller cap.
            return drained == gain ? ItemStack.EMPTY : GorgedCapItem.holding(gain - drained);
        }
        // Rounds up, so enough items are taken to fill the space even if the last one is only
        // partly used; addIchor clamps at capacity. With space 7 and gain 5, two items are taken
        // for 10 ichor and the core ends full.
        int take = Math.min(stack.getCount(), (space + gain - 1) / gain);
        if (!simulate) addIchor(gain * take);
        return stack.copyWithCount(stack.getCount() - take);
    }

    /**
     * The core's fuel intake: accepts fuel for ichor, and there is no output side — nothing can be taken
     * back out.
     */
    public final IItemHandler fuelIntake = new IItemHandler() {
        // A single slot that always reads empty, so the handler only takes fuel in.
        public int getSlots() { return 1; }
        public ItemStack getStackInSlot(int slot) { return ItemStack.EMPTY; }
        public ItemStack extractItem(int slot, int amount, boolean simulate) { return ItemStack.EMPTY; }
        public int getSlotLimit(int slot) { return 99; }

        public boolean isItemValid(int slot, ItemStack stack) { return ichorFor(stack) > 0; }

        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            ItemStack remaining = eat(stack, simulate);
            // Particles only for a real insertion that took something.
            if (!simulate && remaining != stack && level instanceof ServerLevel sl)
                sl.sendParticles(ParticleTypes.MYCELIUM, worldPosition.getX() + 0.5, worldPosition.getY() + 1.0,
                        worldPosition.getZ() + 0.5, 3, 0.2, 0.1, 0.2, 0.01);
            return remaining;
        }
    };

    /**
     * A supplier, so registry-backed items are resolved on use, not when the class loads.
     */
    private record Fuel(Supplier<? extends Item> item, int ichor) { }

    /** What each fungal thing is worth as ichor. A gorged cap gives what it has stored. */
    private static final List<Fuel> FUELS = List.of(
            new Fuel(ModItems.VIOLET_ROOT, 5),
            new Fuel(ModItems.ERGOT_WHEAT, 5),
            new Fuel(ModItems.SUGAR_DENSE_BEETROOT, 5),
            new Fuel(ModItems.YEAST, 2),
            new Fuel(() -> Items.BROWN_MUSHROOM, 1),
            new Fuel(() -> Items.RED_MUSHROOM, 1),
            new Fuel(() -> Items.CRIMSON_FUNGUS, 1),
            new Fuel(() -> Items.WARPED_FUNGUS, 1),
            new Fuel(ModItems.PORTOBELLO_MUSHROOM, 3),
            new Fuel(ModItems.ENOKI_MUSHROOM, 3));

    private static int ichorFor(ItemStack stack) {
        // A gorged cap is worth exactly what it has stored.
        if (stack.is(ModItems.GORGED_CAP.get())) return GorgedCapItem.stored(stack);
        for (Fuel fuel : FUELS) if (fuel.item().get() == stack.getItem()) return fuel.ichor();
        return 0;
    }

    /**
     * Points the door toward the owner when in range, otherwise toward the nearest player in range, and
     * otherwise in a direction fixed by the position.
     */
    private Direction doorFacing(Level level, BlockPos pos) {
        Player toward = ownerUUID != null ? level.getPlayerByUUID(ownerUUID) : null;
        // Compared squared to avoid a square root: 64 blocks becomes 4096.
        if (toward == null || toward.distanceToSqr(pos.getCenter()) > (double) DOOR_PLAYER_RANGE * DOOR_PLAYER_RANGE)
            toward = level.getNearestPlayer(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, DOOR_PLAYER_RANGE, false);
        // Seeded by position, so a core with no player near always faces the same way.
        if (toward == null) return Direction.Plane.HORIZONTAL.getRandomDirection(RandomSource.create(pos.asLong()));
        // Measured from the block centre with height ignored, so the door picks the horizontal
        // side nearest the player.
        return Direction.getNearest(toward.getX() - pos.getX() - 0.5, 0, toward.getZ() - pos.getZ() - 0.5);
    }

    private void wake(Level level, BlockPos pos) {
        initialized = true;

        // Over air or diggable ground the core sinks one block and the colony grows from there; otherwise
        // it grows from where the core stands.
        BlockPos below = pos.below();
        BlockState under = level.getBlockState(below);
        // Sinking happens over air or diggable ground; otherwise the network is laid from the
        // core's own cell.
        boolean sinks = under.isAir() || DiggableBlocks.isDiggable(under);

        NetworkBuilder.buildInitial(sinks ? below : pos, doorFacing(level, pos), pendingPos, pendingState, pieceDescs);
        // Everything in the initial build rises into place.
        risingUntil = pendingPos.size();
        claimSpace();
        setChanged();

        if (!sinks) return;

        // Carry the core's state, ownership included, down to the block below.
        CompoundTag savedData = new CompoundTag();
        // The full save, ownership included, is loaded into the block below. If that fails, the
        // core stays where it is.
        saveAdditional(savedData, level.registryAccess());
        if (!transferStateTo(level, below, savedData)) return;

        level.playSound(null, below, SoundEvents.ROOTED_DIRT_BREAK, SoundSource.BLOCKS, 1.0f, 0.6f);
        // The old position is cleared only after the copy took the state.
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /**
     * A summary of what the view menu shows, so an open menu can tell when it needs a refresh.
     */
    public int viewFingerprint() {
        return OpenFungalCorePayload.fingerprint(currentIndex < pendingPos.size(), ichor,
                rooms.size(), countAllGeastrumContents());
    }

    /**
     * {@code refresh} marks an update to an already open screen rather than an opening.
     */
    public OpenFungalCorePayload createOpenPayload(ServerPlayer player, boolean refresh) {
        // Room types come from the piece descriptors, keyed by floor centre.
        List<OpenFungalCorePayload.RoomEntry> entries = new ArrayList<>();
        Map<Long, Integer> typeByFc = new HashMap<>();
        for (CompoundTag desc : pieceDescs) if (desc.contains("fc")) typeByFc.put(desc.getLong("fc"), desc.getInt("type"));
        // Whether a room may be collapsed is a property of the graph; same computation as collapseRoom,
        // so the screen and the server can never disagree.
        Map<RoomData, Set<RoomData>> graph = roomGraph();
        RoomData root = sanctum();
        for (RoomData r : rooms) {
            BlockPos fc = r.floorCenter();
            // Room floors with no descriptor are shown as type 1.
            int type = typeByFc.getOrDefault(fc.asLong(), 1);
            entries.add(new OpenFungalCorePayload.RoomEntry(fc, type,
                    !isSanctum(type) && !strands(r, root, graph)));
        }
        List<OpenFungalCorePayload.CorridorEntry> corridorEntries = new ArrayList<>();
        for (CompoundTag desc : pieceDescs)
            if (desc.getInt("type") == 2)
                corridorEntries.add(new OpenFungalCorePayload.CorridorEntry(BlockPos.of(desc.getLong("start")),
                        desc.getInt("dir"), desc.getInt("len")));
        ThrallRegistry registry = ThrallRegistry.get(player.getServer());
        // Thralls that are not loaded fall back to what the registry last recorded of them.
        List<OpenFungalCorePayload.ThrallEntry> thrallEntries = new ArrayList<>();
        for (UUID thrallId : registry.getThrallIds(player.getUUID())) {
            ThrallRegistry.ThrallInfo info = registry.getInfo(thrallId);
            if (info == null) continue;
            Mob mob = null;
            // Every dimension is searched, because a loaded thrall may be in another level.
            for (ServerLevel sl : player.getServer().getAllLevels()) {
                Entity e = sl.getEntity(info.lastKnownMobUUID);
                if (e instanceof Mob m) { mob = m; break; }
            }
            String name = mob != null ? mob.getName().getString() : info.displayName;
            int behaviour = mob != null ? mob.getData(ModAttachments.THRALL_BEHAVIOUR) : info.lastBehaviour;
            float maxHealth = mob != null ? mob.getMaxHealth() : info.lastMaxHealth;
            String statusLabel = "";
            if (info.dead()) statusLabel = "gui.mycomancy.thralls.dead";
            else if (mob != null && ModAttachments.thrallCorridor(mob) != null)
                statusLabel = "gui.mycomancy.thralls.working";
            thrallEntries.add(new OpenFungalCorePayload.ThrallEntry(thrallId, name, behaviour, maxHealth, statusLabel));
        }
        // Where the sited rooms may start, only for rooms buildable now and only while not building —
        // sites are computed fresh for every screen, never remembered.
        boolean isBuilding = currentIndex < pendingPos.size();
        Map<String, List<BlockPos>> sites = new HashMap<>();
        // Sites are computed only while idle; each call runs the builder in survey mode.
        if (!isBuilding) for (RoomType type : RoomType.ALL) {
            List<BlockPos> found = sites(type);
            if (!found.isEmpty()) sites.put(type.id(), found);
        }
        return new OpenFungalCorePayload(getBlockPos(), entries, corridorEntries, Set.copyOf(built),
                Set.copyOf(collapsed), isBuilding, ichor, ichorCapacity, roomsBuilt, strand.costScale(),
                countAllGeastrumContents(), thrallEntries, CRYPT_AFTER_ROOMS, sites, isBuilding ? growing : null,
                refresh);
    }

    /** Re-grows only the room at the clicked floor centre, rebuilding its piece plus adjacent openings. */
    public void reconstructRoom(BlockPos center, boolean free) {
        if (currentIndex < pendingPos.size()) {
            LOG.debug("Reconstruct at {} refused: still building ({}/{})", center, currentIndex, pendingPos.size());
            return;
        }

        CompoundTag target = null;
        for (CompoundTag desc : pieceDescs) {
            if (desc.contains("fc") && desc.getLong("fc") == center.asLong()) { target = desc; break; }
        }
        if (target == null) {
            LOG.warn("Reconstruct at {} refused: no descriptor with that floor centre, known: {}",
                    center, pieceDescs.stream().filter(d -> d.contains("fc"))
                            .map(d -> BlockPos.of(d.getLong("fc")).toShortString() + " type " + d.getInt("type")).toList());
            return;
        }
        int type = target.getInt("type");
        RoomType room = roomType(target);
        if (room == null) {
            LOG.warn("Reconstruct at {} refused: map type {} has no RoomType", center, type);
            return;
        }

        // Free orders cost nothing and hasten the queue.
        int cost = free ? 0 : room.reconstructCost(strand.costScale(), ichorCapacity);
        if (ichor < cost) {
            LOG.debug("Reconstruct of {} at {} refused: {} ichor, needs {}", room.id(), center, ichor, cost);
            return;
        }
        LOG.debug("Reconstructing {} at {} for {} ichor", room.id(), center, cost);
        ichor -= cost;
        hastened |= free;
        growing = center;

        BlockPos boundsMin = center, boundsMax = center;
        for (RoomData r : rooms) {
            if (r.floorCenter().equals(center)) { boundsMin = r.min; boundsMax = r.max; break; }
        }

        List<CompoundTag> toRebuild = new ArrayList<>();
        toRebuild.add(target);
        // Every opening of the room, plus the colony Geastrum and staircase pieces next to it.
        toRebuild.addAll(NetworkBuilder.openings(pieceDescs, boundsMin, boundsMax));
        for (CompoundTag desc : pieceDescs) {
            int dt = desc.getInt("type");
            // Geastrum descriptors (type 11) keep their position under "pos"; staircases (type 4)
            // keep theirs under "core".
            if (dt == 11) {
                if (NetworkBuilder.near(boundsMin, boundsMax, BlockPos.of(desc.getLong("pos")))) toRebuild.add(desc);
            }
            else if (dt == 4 && NetworkBuilder.near(boundsMin, boundsMax, BlockPos.of(desc.getLong("core"))))
                toRebuild.add(desc);
        }

        NetworkBuilder.rebuild(toRebuild, palette, pendingPos, pendingState);

        if (level instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.MYCELIUM, center.getX() + 0.5, center.getY() + 2, center.getZ() + 0.5,
                    60, 2.0, 1.5, 2.0, 0.02);
            sl.sendParticles(ModParticles.HYPHAL_PULSE.get(), center.getX() + 0.5, center.getY() + 2, center.getZ() + 0.5,
                    20, 0.4, 0.3, 0.4, 0.3);
        }
        level.playSound(null, center, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 0.8f, 0.5f);
        setChanged();
    }

    /**
     * Tears out a room and the corridors leading to it, sealing them off at their other ends. Refused while
     * building, for the sanctum, and when it would cut rooms off from the sanctum.
     */
    public void collapseRoom(BlockPos center, @Nullable ServerPlayer asker) {
        // Refused while a queue is building, since the collapse rebuilds into its own lists and
        // reads the world as it stands.
        if (level == null || currentIndex < pendingPos.size()) return;

        CompoundTag target = null;
        for (CompoundTag desc : pieceDescs) {
            // No break, so the last descriptor with this floor centre wins, unlike
            // reconstructRoom, which takes the first.
            if (desc.contains("fc") && desc.getLong("fc") == center.asLong()) target = desc;
        }
        RoomData room = null;
        for (RoomData r : rooms) {
            if (r.floorCenter().equals(center)) room = r;
        }
        if (target == null || room == null || isSanctum(target.getInt("type"))) return;

        // Refused when the rest of the colony would be cut off from the sanctum.
        if (strands(room, sanctum(), roomGraph())) {
            if (asker != null)
                asker.displayClientMessage(Component.translatable("gui.mycomancy.fungal_core.collapse_strands")
                        .withStyle(ChatFormatting.DARK_RED), true);
            return;
        }

        List<CompoundTag> passages = passages(room);
        List<CompoundTag> grown = new ArrayList<>(passages);
        grown.add(target);

        List<BlockPos> positions = new ArrayList<>();
        List<BlockState> states = new ArrayList<>();
        // Re-laying the pieces gives exactly the cells the room and its passages were built from. Of those
        // still standing, collapsible blocks fall layer by layer and the rest vanish, except room shell.
        NetworkBuilder.rebuild(grown, palette, positions, states);
        for (int i = 0; i < positions.size(); i++) {
            BlockPos at = positions.get(i);
            BlockState was = states.get(i);
            BlockState current = level.getBlockState(at);
            // Skips cells meant to be air and cells since replaced by another block, so only what
            // the colony still owns is torn out.
            if (was.isAir() || !current.is(was.getBlock())) continue;
            if (current.is(ModTags.COLLAPSES)) {
                collapsing.add(at);
            } else if (!current.is(ModTags.ROOM_SHELL))
                level.setBlock(at, Blocks.AIR.defaultBlockState(), 3);
        }
        // The deepest layer goes first; each pulls loose a moment after the last.
        collapsing.sort(Comparator.comparingInt(Vec3i::getY));
        // The first layer is due at once; each later one follows COLLAPSE_LAYER_TICKS after.
        nextCollapseLayer = level.getGameTime();

        // Wall off each passage where it meets the room at its other end.
        for (CompoundTag passage : passages) seal(passage, room);

        RoomType type = roomType(target);
        if (type != null && type.regrowsAfterCollapse()) collapsed.add(type.id());
        // Floors at 0 so that a collapse can never push the count used for pricing below zero.
        if (type != null && type.expands()) roomsBuilt = Math.max(0, roomsBuilt - 1);
        rooms.remove(room);
        pieceDescs.remove(target);
        pieceDescs.removeAll(passages);
        // Pieces at the far end of a removed passage go with it.
        pieceDescs.removeIf(desc -> desc.getInt("type") == 3 && passages.stream()
                .anyMatch(p -> front(p).asLong() == desc.getLong("pos")));
        spikePositions.removeIf(room::contains);
        tankPositions.removeIf(room::contains);

        // The world has changed, so the sites shown before are redrawn from a fresh seed.
        siteSeed = level.random.nextLong();
        claimSpace();
        level.playSound(null, center, SoundEvents.ROOTED_DIRT_BREAK, SoundSource.BLOCKS, 1.5f, 0.5f);
        setChanged();
    }

    /** A grand chamber is laid as a plain room (map type 1) but priced and counted as itself. */
    @Nullable
    private static RoomType roomType(CompoundTag desc) {
        return desc.getBoolean("grand") ? RoomType.byId(RoomType.GRAND_CHAMBER) : RoomType.byMapType(desc.getInt("type"));
    }

    private static boolean isSanctum(int type) {
        // Both map types 12 and 13 count as the sanctum.
        return type == 13 || type == 12;
    }

    /** The room network as it stands, with corridors as the edges. */
    private Map<RoomData, Set<RoomData>> roomGraph() {
        Map<RoomData, Set<RoomData>> graph = new HashMap<>();
        for (RoomData r : rooms) graph.put(r, new HashSet<>());
        for (CompoundTag desc : pieceDescs) {
            if (desc.getInt("type") != 2) continue;
            RoomData a = roomAt(back(desc)), b = roomAt(front(desc));
            // A corridor with both ends in one room, or an end in no room, adds no edge.
            if (a != null && b != null && a != b) {
                graph.get(a).add(b);
                graph.get(b).add(a);
            }
        }
        return graph;
    }

    /** True when losing the room would leave the rest unreachable from the colony's root, or when there
     *  is no root or the room is the root. */
    private boolean strands(RoomData gone, @Nullable RoomData root, Map<RoomData, Set<RoomData>> graph) {
        // With no root, or when the root itself would go, the answer is always "strands", so
        // collapse is refused.
        if (root == null || root == gone) return true;
        Set<RoomData> reached = new HashSet<>(List.of(root));
        ArrayDeque<RoomData> open = new ArrayDeque<>(reached);
        // Corridors are the only edges; the removed room is never entered, so paths through it do
        // not count.
        while (!open.isEmpty()) for (RoomData next : graph.get(open.poll()))
            if (next != gone && reached.add(next)) open.add(next);
        // The root is counted in reached, and every room but the one removed must be reached. With
        // 5 rooms, all 4 survivors must still link to the root, or the collapse would strand some.
        return reached.size() < rooms.size() - 1;
    }

    @Nullable
    private RoomData sanctum() {
        for (CompoundTag desc : pieceDescs)
            if (desc.contains("fc") && isSanctum(desc.getInt("type"))) {
                RoomData room = roomAt(BlockPos.of(desc.getLong("fc")));
                if (room != null) return room;
            }
        return null;
    }

    @Nullable
    private RoomData roomAt(BlockPos pos) {
        for (RoomData r : rooms) if (r.contains(pos)) return r;
        return null;
    }

    private List<CompoundTag> passages(RoomData room) {
        List<CompoundTag> found = new ArrayList<>();
        for (CompoundTag desc : pieceDescs) {
            if (desc.getInt("type") == 2 && (room.contains(back(desc)) || room.contains(front(desc))))
                found.add(desc);
        }
        return found;
    }

    @Nullable
    private RoomData otherEnd(CompoundTag passage, RoomData room) {
        return roomAt(room.contains(back(passage)) ? front(passage) : back(passage));
    }

    /**
     * Walls off a passage's replaceable open cells at the door of the room on its other end, then marks that
     * wall of the room as free again.
     */
    private void seal(CompoundTag passage, RoomData room) {
        RoomData other = otherEnd(passage, room);
        if (other == null) return;
        Direction dir = Direction.values()[passage.getInt("dir")];
        boolean atBack = other.contains(back(passage));
        BlockPos door = atBack ? back(passage) : front(passage);
        // Seeded by the door position, so the same wall is laid each time this passage is sealed.
        RandomSource rng = RandomSource.create(door.asLong());
        for (BlockPos at : CorridorSpec.load(passage).openCells(door, dir)) {
            // Cells already filled by something solid are left as they are.
            if (!level.getBlockState(at).canBeReplaced()) continue;
            // The height fraction within the seal goes 0 at the door floor and reaches 1 at
            // SEAL_HEIGHT. A cell two above the door gets 0.5.
            level.setBlock(at, palette.wall(at, (at.getY() - door.getY()) / (float) SEAL_HEIGHT, rng), 3);
        }
        // A door at the passage's back means the passage left that room heading dir, so its wall
        // facing dir is freed. At the front the passage arrived from the opposite side.
        other.markWallFree(atBack ? dir : dir.getOpposite());
    }

    private static BlockPos back(CompoundTag corridor) {
        // The cell just behind the corridor's start, where it leaves its first room. With start
        // (0,0,0), dir east and len 5, this is (-1,0,0).
        return BlockPos.of(corridor.getLong("start")).relative(Direction.values()[corridor.getInt("dir")].getOpposite());
    }

    private static BlockPos front(CompoundTag corridor) {
        // The cell len steps along dir from the start, where the corridor enters the next room.
        // With the same example, this is (5,0,0).
        return BlockPos.of(corridor.getLong("start"))
                .relative(Direction.values()[corridor.getInt("dir")], corridor.getInt("len"));
    }

    private void collapseLayer(Level level) {
        int y = collapsing.get(0).getY();
        while (!collapsing.isEmpty() && collapsing.get(0).getY() == y) {
            BlockPos at = collapsing.remove(0);
            // Unloaded cells are dropped from the queue, not retried.
            if (!level.isLoaded(at)) continue;
            BlockState state = level.getBlockState(at);
            // A block only falls while it still carries the collapse tag and has replaceable space
            // beneath it; otherwise it stays.
            if (!state.is(ModTags.COLLAPSES) || !level.getBlockState(at.below()).canBeReplaced()) continue;
            FallingBlockEntity.fall(level, at, state);
        }
        nextCollapseLayer = level.getGameTime() + COLLAPSE_LAYER_TICKS;
        setChanged();
    }

    @Nullable public UUID getOwnerUUID() { return ownerUUID; }
    public void setOwnerUUID(UUID uuid) { ownerUUID = uuid; setChanged(); }
    /**
     * An unowned core accepts anyone.
     */
    public boolean isOwner(UUID playerUUID) { return ownerUUID == null || ownerUUID.equals(playerUUID); }

    public int getIchor() { return ichor; }
    public int getMaxIchor() { return ichorCapacity; }
    public int getRoomsBuilt() { return roomsBuilt; }
    public List<RoomData> getRooms() { return Collections.unmodifiableList(rooms); }
    /**
     * Always kept within 0 and the capacity, so a negative amount can drain but never go below
     * zero.
     */
    public void addIchor(int amount) { ichor = Math.clamp(ichor + amount, 0, ichorCapacity); setChanged(); }
    public boolean trySpendIchor(int cost) {
        if (ichor < cost) return false;
        ichor -= cost; setChanged(); return true;
    }

    /**
     * Where a snare may sink: into snare ground itself, or into a replaceable cell standing on snare ground
     * with sturdy walls on at least two sides.
     */
    private static boolean canSinkSnare(Level level, BlockPos at, BlockState current) {
        if (DiggableBlocks.isSnareGround(current)) return true;
        if (!current.canBeReplaced()) return false;
        if (!DiggableBlocks.isSnareGround(level.getBlockState(at.below()))) return false;
        int walls = 0;
        for (Direction side : Direction.Plane.HORIZONTAL) {
            BlockPos next = at.relative(side);
            if (level.getBlockState(next).isFaceSturdy(level, next, side.getOpposite())) walls++;
        }
        // At least two of the four horizontal neighbours must present a sturdy face toward this
        // cell.
        return walls >= 2;
    }

    /** Scans straight up from above a room floor for snare ground with two blocks of air over it. */
    @Nullable
    BlockPos surfaceOver(BlockPos column) {
        if (level == null) return null;
        int x = column.getX(), z = column.getZ();
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        // The scan starts 11 blocks above the column and stops while two cells above y still fit
        // under the build limit.
        for (int y = column.getY() + 9 + 2; y + 2 < level.getMaxBuildHeight(); y++)
            if (DiggableBlocks.isSnareGround(level.getBlockState(at.set(x, y, z)))
                    && level.getBlockState(at.set(x, y + 1, z)).isAir()
                    && level.getBlockState(at.set(x, y + 2, z)).isAir())
                return new BlockPos(x, y, z);
        return null;
    }

    /**
     * The bulb positions of the colony's snare room, or empty when there is none.
     */
    public List<BlockPos> snareMouths() {
        for (CompoundTag desc : pieceDescs)
            if (desc.getInt("type") == 17)
                return SnareRoomPiece.bulbs(BlockPos.of(desc.getLong("fc")), NetworkBuilder.snareRoomFront(desc));
        return List.of();
    }

    // ---- room building ----

    public boolean has(String roomId) { return built.contains(roomId); }
    public MutatedStrandData strand() { return strand; }

    /**
     * Where a sited room may begin, given as each spot's floor block.
     */
    public List<BlockPos> sites(RoomType type) {
        return spots(type).stream().map(Siting.Spot::floor).toList();
    }

    private List<Siting.Spot> spots(RoomType type) {
        if (!type.sited() || !type.availableTo(built, collapsed)) return List.of();
        Siting.Survey survey = new Siting.Survey(SITE_CHOICES, new ArrayList<>());
        type.builder().build(this, plan(survey), siteRng(type));
        return survey.found();
    }

    /** One stream per room type, so the sites shown are the sites computed when one is chosen. */
    private RandomSource siteRng(RoomType type) {
        // One stream per room type from the shared seed. Sites shown on the screen match those
        // used at build time until siteSeed is redrawn.
        return RandomSource.create(siteSeed ^ type.id().hashCode());
    }

    /**
     * What became of an order: refused, built, or given way to the spore crypt, which spends nothing.
     */
    public enum Order { REFUSED, BUILT, CRYPT }

    /**
     * Orders a room to be grown, paid in ichor and Geastrum materials unless free.
     */
    public Order build(RoomType type, @Nullable BlockPos site, boolean free) {
        // Sited rooms need a site; other rooms must not be given one.
        if (type.sited() == (site == null)) {
            LOG.debug("Build of {} refused: site {} given for a room {}", type.id(), site,
                    type.sited() ? "that needs one" : "grown in place");
            return Order.REFUSED;
        }
        if (!type.availableTo(built, collapsed)) {
            LOG.debug("Build of {} refused: not available, built {} requires {} unique {}", type.id(), built,
                    type.requires(), type.unique());
            return Order.REFUSED;
        }
        int cost = free ? 0 : type.ichorCost(roomsBuilt, strand.costScale(), ichorCapacity);
        if (ichor < cost) {
            LOG.debug("Build of {} refused: {} ichor, needs {}", type.id(), ichor, cost);
            return Order.REFUSED;
        }
        // A paid order also takes materials from the colony's Geastrum.
        if (!free && !hasMaterials(type)) {
            LOG.debug("Build of {} refused: geastrum at {} lacks materials, has {}", type.id(), geastrumPos,
                    countAllGeastrumContents());
            return Order.REFUSED;
        }

        // Once the crypt is due, a sited order grows it instead and spends nothing.
        RandomSource rng = siteRng(type);
        // growCryptAt only succeeds through a site this type would be offered, or at the first
        // free place. Either way, no ichor or materials are spent.
        if (site != null && cryptDue() && growCryptAt(type, site, rng)) {
            LOG.debug("Order of {} at {} gave way to the spore crypt, nothing spent", type.id(), site);
            hastened |= free;
            growing = pendingSporeCryptSpawn;
            // Reseeded only when there is a level; the crypt changed the network, so earlier sites
            // no longer hold.
            if (level != null) siteSeed = level.random.nextLong();
            claimSpace();
            setChanged();
            return Order.CRYPT;
        }
        // Ichor and materials are taken only after the builder succeeds, so a failed placement
        // costs nothing.
        if (!type.builder().build(this, plan(site == null ? Siting.FIRST : new Siting.At(site)), rng)) {
            LOG.warn("Build of {} failed: no free place at {} ({} rooms, {} dead ends, {} free doorways)",
                    type.id(), site, rooms.size(), deadEnds.size(),
                    rooms.stream().mapToInt(r -> r.availableConnections().size()).sum());
            return Order.REFUSED;
        }
        // A sited room is appended last to rooms by the builder; a room grown in place is shown at
        // the sanctum floor.
        growing = type.sited() ? rooms.get(rooms.size() - 1).floorCenter()
                : NetworkBuilder.sanctumFloor(pieceDescs);
        LOG.debug("Building {} for {} ichor, {} blocks queued", type.id(), cost, pendingPos.size() - currentIndex);

        ichor -= cost;
        if (!free) for (RoomType.Material material : type.materials())
            takeFromGeastrum(material.item().get(), material.count());
        // Or-assigned: once any free order joins the queue, the whole queue stays fast until
        // finishBuild clears the flag.
        hastened |= free;
        recordBuilt(type, rng, true);
        return Order.BUILT;
    }

    /** Whether the crypt has not grown yet and the next room would reach the threshold for it. */
    private boolean cryptDue() {
        // Due when this order would make the room count reach CRYPT_AFTER_ROOMS. With 3 rooms
        // standing, the 4th order grows the crypt instead.
        return !built.contains("spore_crypt") && rooms.size() + 1 >= CRYPT_AFTER_ROOMS;
    }

    /**
     * Grows the crypt through the door of the chosen site, or at the first free place when that fails.
     */
    private boolean growCryptAt(RoomType type, BlockPos site, RandomSource rng) {
        BlockPos door = null;
        // No break, so the last spot with this floor wins. An unknown site means no crypt, and the
        // caller builds the room.
        for (Siting.Spot spot : spots(type)) if (spot.floor().equals(site)) door = spot.door();
        if (door == null) return false;
        return triggerCrypt(rng, true, new Siting.Through(door))
                || triggerCrypt(rng, true, Siting.FIRST);
    }

    /** Builds a room for free at the first free place, without ichor or materials. */
    public boolean forceBuild(RoomType type, RandomSource rng) {
        if (!type.builder().build(this, plan(Siting.FIRST), rng)) return false;
        recordBuilt(type, rng, false);
        return true;
    }

    /** Instant-wake without waiting for the startup timer, growing the sanctum straight away. */
    public void wakeNow(NetworkPalette palette, RandomSource rng) {
        initialized = true;
        this.palette = palette;
        NetworkBuilder.buildInitial(worldPosition, doorFacing(level, worldPosition), pendingPos, pendingState, pieceDescs);
        // The palette is set before the sanctum is built, so the first build already uses it.
        forceBuild(RoomType.byId("sanctum"), rng);
    }

    /** Places all remaining pending blocks instantly into the world. */
    public void placeAllPending() {
        if (level == null) return;
        risingUntil = 0;
        while (currentIndex < pendingPos.size()) placePending(level, currentIndex++);
        setChanged();
    }

    private void recordBuilt(RoomType type, RandomSource rng, boolean announceCrypt) {
        // Only unique rooms go into built; repeatable ones are tracked only through roomsBuilt and
        // rooms.
        if (type.unique()) built.add(type.id());
        collapsed.remove(type.id());
        if (type.expands()) roomsBuilt++;
        // After any room but the sanctum, once rooms reach the threshold, the crypt is queued at
        // the first free place if it has not grown yet.
        if (!built.contains("spore_crypt") && !type.id().equals("sanctum") && rooms.size() >= CRYPT_AFTER_ROOMS)
            triggerCrypt(rng, announceCrypt, Siting.FIRST);
        if (level != null) siteSeed = level.random.nextLong();
        claimSpace();
        setChanged();
    }

    /**
     * Hands the colony's open space to the dimension's registry.
     */
    private void claimSpace() {
        if (level instanceof ServerLevel sl)
            ColonySpace.get(sl).claim(worldPosition, NetworkBuilder.openSpace(pieceDescs, palette));
    }

    private boolean hasMaterials(RoomType type) {
        for (RoomType.Material material : type.materials())
            if (countInGeastrum(material.item().get()) < material.count()) return false;
        return true;
    }

    private NetworkBuilder.Plan plan(Siting siting) {
        return new NetworkBuilder.Plan(rooms, deadEnds, palette, pendingPos, pendingState, pieceDescs, siting);
    }

    /**
     * Capacity only grows; a lower value is ignored.
     */
    void raiseCapacity(int capacity) { ichorCapacity = Math.max(ichorCapacity, capacity); }

    /** Every stack in the colony's Geastrum, counted — what the view greys rooms out against. */
    public Map<Item, Integer> countAllGeastrumContents() {
        if (geastrumPos == null || level == null) return Map.of();
        if (!(level.getBlockEntity(geastrumPos) instanceof GeastrumBlockEntity g)) return Map.of();
        Map<Item, Integer> counts = new HashMap<>();
        for (int i = 0; i < g.getContainerSize(); i++) {
            ItemStack stack = g.getItem(i);
            if (!stack.isEmpty()) counts.merge(stack.getItem(), stack.getCount(), Integer::sum);
        }
        return counts;
    }

    private int countInGeastrum(Item item) {
        if (geastrumPos == null || level == null) return 0;
        if (!(level.getBlockEntity(geastrumPos) instanceof GeastrumBlockEntity g)) return 0;
        int total = 0;
        for (int i = 0; i < g.getContainerSize(); i++) {
            ItemStack stack = g.getItem(i);
            if (stack.is(item)) total += stack.getCount();
        }
        return total;
    }

    private void takeFromGeastrum(Item item, int count) {
        if (geastrumPos == null || level == null) return;
        if (!(level.getBlockEntity(geastrumPos) instanceof GeastrumBlockEntity g)) return;
        int remaining = count;
        // Takes across slots until the count is met. When too few are present, it takes all there
        // are; build checks hasMaterials first.
        for (int i = 0; i < g.getContainerSize() && remaining > 0; i++) {
            ItemStack stack = g.getItem(i);
            if (stack.is(item)) {
                int take = Math.min(remaining, stack.getCount());
                stack.shrink(take);
                remaining -= take;
            }
        }
        g.setChanged();
    }

    @Nullable
    public GrowthCorridor findNearestGrowthCorridor(BlockPos anchor, int radius) {
        for (CompoundTag desc : pieceDescs) {
            if (desc.getInt("type") != 10) continue;
            GrowthCorridor corridor = NetworkBuilder.growthCorridor(desc);
            if (corridor.near(anchor, radius)) return corridor;
        }
        return null;
    }

    private static void spawnCryptMobs(ServerLevel level, BlockPos floorCenter) {
        // One mob at the end of each arm, three blocks out along each horizontal axis.
        int[][] armEnds = {{0, -3}, {0, 3}, {-3, 0}, {3, 0}};
        for (int[] o : armEnds) {
            Bogged mob = new Bogged(EntityType.BOGGED, level);
            mob.moveTo(floorCenter.getX() + o[0] + 0.5, floorCenter.getY() + 1,
                    floorCenter.getZ() + o[1] + 0.5, level.getRandom().nextFloat() * 360f, 0f);
            mob.finalizeSpawn(level, level.getCurrentDifficultyAt(floorCenter), MobSpawnType.STRUCTURE, null);
            level.addFreshEntity(mob);
        }
    }

    private boolean triggerCrypt(RandomSource rng, boolean announce, Siting siting) {
        BlockPos cryptFloor = NetworkBuilder.buildSporeCrypt(plan(siting), rng);
        if (cryptFloor == null) return false;
        built.add("spore_crypt");
        pendingSporeCryptSpawn = cryptFloor;
        if (announce && level instanceof ServerLevel srv) {
            srv.playSound(null, worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5,
                    ModSounds.FUNGAL_CORE_FOREIGN_OBJECT.get(), SoundSource.BLOCKS, 0.6f, 1.0f);
            srv.sendParticles(ParticleTypes.SCULK_SOUL, worldPosition.getX() + 0.5, worldPosition.getY() + 1.5,
                    worldPosition.getZ() + 0.5, 30, 0.4, 0.4, 0.4, 0.05);
        }
        return true;
    }

    private boolean isColonyGeastrum(BlockPos pos) {
        for (CompoundTag desc : pieceDescs)
            if (desc.getInt("type") == 11)
                return desc.getLong("pos") == pos.asLong();
        return false;
    }

    void moveGeastrum(BlockPos to) {
        if (level == null || geastrumPos == null || geastrumPos.equals(to)) return;

        List<ItemStack> savedItems = null;
        // Contents are copied and the old container cleared before the block goes, so the items
        // exist only in savedItems.
        if (level.getBlockState(geastrumPos).is(ModBlocks.GEASTRUM.get())) {
            if (level.getBlockEntity(geastrumPos) instanceof GeastrumBlockEntity oldGeastrum) {
                int size = oldGeastrum.getContainerSize();
                savedItems = new ArrayList<>(size);
                for (int i = 0; i < size; i++) savedItems.add(oldGeastrum.getItem(i).copy());
                oldGeastrum.clearContent();
            }
            level.setBlock(geastrumPos, Blocks.AIR.defaultBlockState(), 2);
        }

        if (!level.getBlockState(to).is(ModBlocks.GEASTRUM.get()))
            level.setBlock(to, ModBlocks.GEASTRUM.get().defaultBlockState(), 2);

        if (level.getBlockEntity(to) instanceof GeastrumBlockEntity g) {
            g.setCorePos(worldPosition);
            if (savedItems != null) {
                for (int i = 0; i < savedItems.size() && i < g.getContainerSize(); i++)
                    g.setItem(i, savedItems.get(i));
                g.setChanged();
            }
        } else if (savedItems != null) {
            // Without a Geastrum block entity at the target, the saved items are dropped there
            // instead of lost.
            for (ItemStack stack : savedItems)
                Containers.dropItemStack(level, to.getX() + 0.5, to.getY() + 0.5, to.getZ() + 0.5, stack);
        }

        // The colony descriptor follows the move, so isColonyGeastrum and reconstructRoom see the
        // new position.
        for (CompoundTag desc : pieceDescs) {
            if (desc.getInt("type") == 11) {
                desc.putLong("pos", to.asLong());
                break;
            }
        }
        geastrumPos = to;
        setChanged();
    }

    /** How far the sanctum hangs below the core, read from the staircase that was grown, or the strand's
     *  answer when there is none. */
    private int sanctumDepth() {
        for (CompoundTag desc : pieceDescs)
            if (desc.getInt("type") == 4) return NetworkBuilder.staircaseDepth(desc);
        return strand.sanctumDepth();
    }

    /** Moves the core to where the sanctum hangs below it, with its state carried along as a save does. */
    private void relocate(Level level, BlockPos surfacePos) {
        // The core moves straight down by the depth of the staircase that was grown, or by the
        // strand's depth when there is no staircase.
        BlockPos targetPos = surfacePos.offset(0, -sanctumDepth(), 0);
        // Set before saving so the copy does not relocate again.
        relocatedToSanctum = true; // set before save so the copy does not relocate again
        CompoundTag savedData = new CompoundTag();
        saveAdditional(savedData, level.registryAccess());
        // Keep this core as the colony's core.
        if (!transferStateTo(level, targetPos, savedData)) return; // keep this core as the colony's core
        repointSatellites(level, targetPos);
        // The surface core is cleared only after the new core has loaded, so a failure leaves the
        // colony on this one.
        level.setBlock(surfacePos, Blocks.AIR.defaultBlockState(), 3);
    }

    /** Places a copy of this core at {@code target} and loads the saved state into it, removing it again on
     *  failure. Does not repoint the satellite blocks. */
    private boolean transferStateTo(Level level, BlockPos target, CompoundTag savedData) {
        // A false result covers positions outside world height and unloaded chunks; nothing else
        // is attempted then.
        if (!level.setBlock(target, getBlockState(), 2)) {
            LOG.error("Fungal Core relocation aborted: could not place a core at {} (outside world height, or the chunk is not loaded)", target);
            return false;
        }
        if (level.getBlockEntity(target) instanceof FungalCoreBlockEntity newCore) {
            try {
                newCore.loadAdditional(savedData, level.registryAccess());
                newCore.setChanged();
                // The colony's claimed space follows the core, keyed by position.
                if (level instanceof ServerLevel sl) ColonySpace.get(sl).move(worldPosition, target);
            } catch (Exception e) {
                LOG.error("Fungal Core relocation aborted: state failed to load at {}", target, e);
                // On a failed load the half-made copy is removed, so no second core is left
                // behind.
                level.removeBlock(target, false);
                return false;
            }
            return true;
        }
        LOG.error("Fungal Core relocation aborted: no core block entity at {}", target);
        level.removeBlock(target, false);
        return false;
    }

    private void repointSatellites(Level level, BlockPos corePos) {
        for (BlockPos sp : spikePositions)
            if (level.getBlockEntity(sp) instanceof InoculationSpikeBlockEntity spike)
                spike.setCorePos(corePos);
        for (BlockPos tp : tankPositions)
            if (level.getBlockEntity(tp) instanceof IchorTankBlockEntity tank)
                tank.setCorePos(corePos);
            else if (level.getBlockEntity(tp) instanceof IchorSeepBlockEntity seep)
                seep.setCorePos(corePos);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("index", currentIndex);
        tag.putInt("ichor", ichor); tag.putInt("ichorCapacity", ichorCapacity);
        tag.putInt("roomsBuilt", roomsBuilt);
        tag.putLong("siteSeed", siteSeed);
        if (growing != null) tag.putLong("growing", growing.asLong());
        tag.putBoolean("hastened", hastened);
        tag.putBoolean("init", initialized);
        // Survey state is written only once the survey has started; a missing key reloads as -1.
        if (startupTimer >= 0) {
            tag.putInt("startupTimer", startupTimer);
            tag.putBoolean("isRejected", isRejected);
        }
        tag.putBoolean("buildComplete", currentIndex >= pendingPos.size());
        if (currentIndex < pendingPos.size()) tag.put("pending", savePending());
        // Cells still due to rise keep rising after a reload.
        if (risingUntil > currentIndex) tag.putInt("rising", risingUntil - currentIndex);
        tag.putBoolean("relocated", relocatedToSanctum);
        if (geastrumPos != null) tag.putLong("geastrumPos", geastrumPos.asLong());
        if (ownerUUID != null) tag.putUUID("ownerUUID", ownerUUID);
        tag.putByte("palette", (byte) NetworkPalette.idOf(palette));
        tag.putFloat("strandTemp", strand.temperature());
        tag.putFloat("strandDownfall", strand.downfall());
        tag.putInt("strandYLevel", strand.yLevel());
        ListTag builtTag = new ListTag();
        for (String id : built) builtTag.add(StringTag.valueOf(id));
        tag.put("built", builtTag);
        if (!collapsed.isEmpty()) {
            ListTag collapsedTag = new ListTag();
            for (String id : collapsed) collapsedTag.add(StringTag.valueOf(id));
            tag.put("collapsed", collapsedTag);
        }
        if (!collapsing.isEmpty()) tag.putLongArray("collapsing", collapsing.stream().mapToLong(BlockPos::asLong).toArray());
        if (!spikePositions.isEmpty()) tag.putLongArray("spikePositions", spikePositions.stream().mapToLong(BlockPos::asLong).toArray());
        if (!tankPositions.isEmpty()) tag.putLongArray("tankPositions", tankPositions.stream().mapToLong(BlockPos::asLong).toArray());
        ListTag descsTag = new ListTag();
        for (CompoundTag d : pieceDescs) descsTag.add(d);
        tag.put("descs", descsTag);
        ListTag roomsTag = new ListTag();
        for (RoomData r : rooms) roomsTag.add(r.save());
        tag.put("rooms", roomsTag);
        ListTag deTag = new ListTag();
        for (CompoundTag d : deadEnds) deTag.add(d);
        tag.put("deadEnds", deTag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        rooms.clear(); pieceDescs.clear(); deadEnds.clear(); pendingPos.clear(); pendingState.clear();
        currentIndex = tag.getInt("index");
        ichor = tag.getInt("ichor");
        // A missing capacity key reads as the base capacity rather than 0.
        ichorCapacity = tag.contains("ichorCapacity") ? tag.getInt("ichorCapacity") : BASE_MAX_ICHOR;
        roomsBuilt = tag.getInt("roomsBuilt");
        siteSeed = tag.getLong("siteSeed");
        growing = tag.contains("growing") ? BlockPos.of(tag.getLong("growing")) : null;
        hastened = tag.getBoolean("hastened");
        initialized = tag.getBoolean("init");
        startupTimer = tag.contains("startupTimer") ? tag.getInt("startupTimer") : -1;
        isRejected = tag.getBoolean("isRejected");
        built.clear();
        if (tag.contains("built")) {
            ListTag builtTag = tag.getList("built", Tag.TAG_STRING);
            for (int i = 0; i < builtTag.size(); i++) built.add(builtTag.getString(i));
        } else LEGACY_FLAGS.forEach((flag, id) -> { if (tag.getBoolean(flag)) built.add(id); });
        collapsed.clear();
        ListTag collapsedTag = tag.getList("collapsed", Tag.TAG_STRING);
        for (int i = 0; i < collapsedTag.size(); i++) collapsed.add(collapsedTag.getString(i));
        collapsing.clear();
        for (long at : tag.getLongArray("collapsing")) collapsing.add(BlockPos.of(at));
        relocatedToSanctum = tag.getBoolean("relocated");
        if (tag.contains("geastrumPos")) geastrumPos = BlockPos.of(tag.getLong("geastrumPos"));
        ownerUUID = tag.hasUUID("ownerUUID") ? tag.getUUID("ownerUUID") : null;
        palette = NetworkPalette.byId(tag.getByte("palette"));
        strand = tag.contains("strandTemp") ? new MutatedStrandData(tag.getFloat("strandTemp"),
                tag.getFloat("strandDownfall"), tag.getInt("strandYLevel")) : MutatedStrandData.DEFAULT;
        if (tag.contains("spikePositions")) { spikePositions.clear(); for (long l : tag.getLongArray("spikePositions")) spikePositions.add(BlockPos.of(l)); }
        if (tag.contains("tankPositions"))  { tankPositions.clear();  for (long l : tag.getLongArray("tankPositions"))  tankPositions.add(BlockPos.of(l));  }
        ListTag descsTag = tag.getList("descs", Tag.TAG_COMPOUND);
        for (int i = 0; i < descsTag.size(); i++) pieceDescs.add(descsTag.getCompound(i));
        // A spore crypt descriptor (type 6) always marks the crypt as grown, whatever the list
        // said.
        for (CompoundTag d : pieceDescs) {
            if (d.getInt("type") == NetworkBuilder.TYPE_SPORE_CRYPT) { built.add("spore_crypt"); break; }
        }
        ListTag roomsTag = tag.getList("rooms", Tag.TAG_COMPOUND);
        for (int i = 0; i < roomsTag.size(); i++) rooms.add(RoomData.load(roomsTag.getCompound(i)));
        ListTag deTag = tag.getList("deadEnds", Tag.TAG_COMPOUND);
        for (int i = 0; i < deTag.size(); i++) deadEnds.add(deTag.getCompound(i));
        risingUntil = 0;
        if (tag.contains("pending")) {
            loadPending(tag.getCompound("pending"), registries);
            // The pending list was saved from the old currentIndex, so loading restarts it at 0.
            currentIndex = 0;
            risingUntil = tag.getInt("rising");
        } else if (initialized && !tag.getBoolean("buildComplete")) {
            // A build in progress saved without a pending list: rebuild the plan from the descriptors.
            // Cells already placed are skipped again; on failure the colony state is kept and the
            // pending list dropped.
            try {
                // The whole network is re-laid; placePending skips cells already in place at no
                // cost, so only missing ones are rebuilt.
                NetworkBuilder.rebuild(pieceDescs, palette, pendingPos, pendingState);
                currentIndex = 0;
            } catch (Exception e) {
                LOG.error("Fungal Core at {} failed to rebuild its network from {} descriptors; keeping colony state and dropping the pending list",
                        worldPosition, pieceDescs.size(), e);
                pendingPos.clear(); pendingState.clear();
                currentIndex = 0;
            }
        } else currentIndex = 0;
        // Saves from before the sanctum was recorded: a room centred on the core's column is the sanctum.
        if (!built.contains("sanctum") && !rooms.isEmpty()) {
            int cx = getBlockPos().getX(), cz = getBlockPos().getZ();
            for (RoomData r : rooms) {
                int rx = (r.min.getX() + r.max.getX()) / 2, rz = (r.min.getZ() + r.max.getZ()) / 2;
                if (rx == cx && rz == cz) { built.add("sanctum"); break; }
            }
        }
    }

    /** Most cells repeat a few states, so states are written once and positions index them. */
    private CompoundTag savePending() {
        Map<BlockState, Integer> ids = new LinkedHashMap<>();
        // Only cells not yet placed are written, so a reload resumes at index 0 of a shorter list.
        int left = pendingPos.size() - currentIndex;
        long[] positions = new long[left];
        int[] stateIds = new int[left];
        for (int i = 0; i < left; i++) {
            positions[i] = pendingPos.get(currentIndex + i).asLong();
            // The next id is the map size when a state is first seen. The LinkedHashMap keeps ids
            // in list order, so states A, B, A become ids 0, 1, 0 with the list [A, B].
            stateIds[i] = ids.computeIfAbsent(pendingState.get(currentIndex + i), state -> ids.size());
        }
        ListTag states = new ListTag();
        for (BlockState state : ids.keySet()) states.add(NbtUtils.writeBlockState(state));
        CompoundTag tag = new CompoundTag();
        tag.put("states", states);
        tag.putLongArray("pos", positions);
        tag.putIntArray("state", stateIds);
        return tag;
    }

    private void loadPending(CompoundTag tag, HolderLookup.Provider registries) {
        HolderLookup.RegistryLookup<Block> blocks = registries.lookupOrThrow(Registries.BLOCK);
        ListTag statesTag = tag.getList("states", Tag.TAG_COMPOUND);
        List<BlockState> states = new ArrayList<>(statesTag.size());
        for (int i = 0; i < statesTag.size(); i++)
            states.add(NbtUtils.readBlockState(blocks, statesTag.getCompound(i)));
        long[] positions = tag.getLongArray("pos");
        int[] stateIds = tag.getIntArray("state");
        for (int i = 0; i < positions.length; i++) {
            pendingPos.add(BlockPos.of(positions[i]));
            pendingState.add(states.get(stateIds[i]));
        }
    }

    /**
     * A new strand always resets the palette to the default.
     */
    public void applyStrand(MutatedStrandData data) { strand = data; palette = NetworkPalette.DEFAULT; setChanged(); }
}
