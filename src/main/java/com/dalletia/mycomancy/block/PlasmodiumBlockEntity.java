package com.dalletia.mycomancy.block;

import com.dalletia.mycomancy.ModTags;
import com.dalletia.mycomancy.entity.PossessionEvents;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.network.protocol.game.ClientboundMoveVehiclePacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

import org.jetbrains.annotations.Nullable;

/**
 * Server-side, in INPUT mode only: every 40 ticks, finds an OUTPUT block on the connected
 * plasmodium network, moves nearby items and light mobs there, then pulls items from one
 * adjacent inventory.
 */
public class PlasmodiumBlockEntity extends BlockEntity {

    /** Upper bound on blocks visited by the network search. */
    private static final int MAX_NETWORK_SIZE = 64;
    /** Mobs with a higher max health than this are not carried. */
    private static final float MAX_CARRIED_HEALTH = 50.0F;
    /** Ticks before the network is searched again for an output. */
    private static final long BFS_CACHE_TTL = 200L;

    /** Last OUTPUT found; cleared when that block is no longer an OUTPUT plasmodium. */
    @Nullable private BlockPos cachedOutput = null;
    private long lastBfsTime = Long.MIN_VALUE;

    public PlasmodiumBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PLASMODIUM.get(), pos, state);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, PlasmodiumBlockEntity be) {
        if (level.isClientSide) return;
        // All INPUT blocks work on the same tick, every 40 game ticks. At that rate the 200-tick
        // cache lasts 5 work ticks.
        if (level.getGameTime() % 40 != 0) return;                                 // 2s work tick
        if (state.getValue(PlasmodiumBlock.MODE) != PlasmodiumMode.INPUT) return;

        long now = level.getGameTime();
        // The first search does not depend on this check. It happens because cachedOutput starts
        // null.
        boolean cacheExpired = now - be.lastBfsTime >= BFS_CACHE_TTL;
        // drop the cached output if it is no longer an OUTPUT plasmodium
        if (be.cachedOutput != null && !cacheExpired) {
            // An OUTPUT that was removed or switched mode is only noticed here, between searches.
            // After it is noticed, the network is searched again below.
            BlockState outState = level.getBlockState(be.cachedOutput);
            if (!(outState.getBlock() instanceof PlasmodiumBlock)
                    || outState.getValue(PlasmodiumBlock.MODE) != PlasmodiumMode.OUTPUT) {
                be.cachedOutput = null;
            }
        }
        // search again when there is no output or the cache has expired
        if (be.cachedOutput == null || cacheExpired) {
            // A null result is searched for again on the next work tick. The TTL only spaces out
            // searches while an output is cached.
            be.cachedOutput = findOutput(level, pos);
            be.lastBfsTime = now;
        }
        BlockPos outputPos = be.cachedOutput;
        // nothing to deliver to
        if (outputPos == null || !level.isLoaded(outputPos)) return;

        // the scan box grows one block for each connected side, away from that side
        AABB scanArea = new AABB(pos);
        for (Map.Entry<Direction, BooleanProperty> e : PlasmodiumBlock.PROPERTY_BY_DIRECTION.entrySet()) {
            if (state.getValue(e.getValue())) {
                Direction outward = e.getKey().getOpposite();
                scanArea = scanArea.expandTowards(outward.getStepX(), outward.getStepY(), outward.getStepZ());
            }
        }

        // loose items: at most 8 in total per work tick
        int itemBudget = 8;
        List<ItemEntity> items = level.getEntitiesOfClass(ItemEntity.class, scanArea);
        for (ItemEntity item : items) {
            // This uses continue rather than break, so stacks already delivered or removed are
            // skipped.
            if (item.isRemoved() || itemBudget <= 0) continue;
            ItemStack stack = item.getItem();
            if (stack.getCount() <= itemBudget) {
                itemBudget -= stack.getCount();
                deliverItem(level, outputPos, item);
            } else {
                // This splits a stack that is larger than the remaining budget. For example, with
                // 20 items and a budget of 3, 3 are moved and 17 stay on the ground.
                ItemStack taken = stack.copyWithCount(itemBudget);
                stack.shrink(itemBudget);
                insertOrDrop(level, outputPos, taken);
                itemBudget = 0;
            }
        }
        // mobs: no players, nothing tagged immune, nothing too healthy
        List<LivingEntity> mobs = level.getEntitiesOfClass(LivingEntity.class, scanArea,
                e -> !(e instanceof Player)
                        && !e.getType().is(ModTags.PLASMODIUM_IMMUNE)
                        && e.getMaxHealth() <= MAX_CARRIED_HEALTH);
        // Carried mobs are not limited by count. The health cap above is the only size limit.
        for (LivingEntity mob : mobs) {
            if (mob.isRemoved()) continue;
            deliverMob(level, outputPos, mob);
        }

        // pull up to 8 items from the first non-empty slot of an adjacent inventory, then stop
        for (Direction dir : Direction.values()) {
            BlockPos neighborPos = pos.relative(dir);
            BlockState neighborState = level.getBlockState(neighborPos);
            // Plasmodium neighbours are never pulled from, so blocks in the network do not feed
            // each other.
            if (neighborState.getBlock() instanceof PlasmodiumBlock) continue;
            IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, neighborPos, neighborState,
                    level.getBlockEntity(neighborPos), dir.getOpposite());
            if (handler == null) continue;
            for (int slot = 0; slot < handler.getSlots(); slot++) {
                // The pull is simulated first. The real extraction uses the simulated count after
                // delivery.
                ItemStack simulated = handler.extractItem(slot, 8, true);
                if (simulated.isEmpty()) continue;
                // insertOrDrop always returns true, so the extraction always follows.
                if (insertOrDrop(level, outputPos, simulated.copy())) {
                    handler.extractItem(slot, simulated.getCount(), false);
                }
                // Work ends at the first non-empty slot found. Other slots and inventories wait
                // for later work ticks.
                return;
            }
        }
    }

    /** Removes the item entity and delivers a copy of its stack to the output. */
    private static void deliverItem(Level level, BlockPos outputPos, ItemEntity itemEntity) {
        // The stack is copied before discard, so delivery does not depend on the removed entity.
        ItemStack stack = itemEntity.getItem().copy();
        itemEntity.discard();
        insertOrDrop(level, outputPos, stack);
    }

    /** Teleports the mob onto the output block. */
    private static void deliverMob(Level level, BlockPos outputPos, LivingEntity mob) {
        // The mob lands centred on the output block, 0.125 above its base.
        mob.teleportTo(outputPos.getX() + 0.5, outputPos.getY() + 0.125, outputPos.getZ() + 0.5);
        // tell a possessing player's client where its vehicle went
        if (PossessionEvents.possessorOf(mob) instanceof ServerPlayer rider) {
            // This sends the mob's new position to the client of the player possessing it.
            rider.connection.send(new ClientboundMoveVehiclePacket(mob));
        }
    }

    /**
     * Inserts into the inventories next to the output block; whatever is left drops there.
     *
     * @return always {@code true}
     */
    private static boolean insertOrDrop(Level level, BlockPos outputPos, ItemStack stack) {
        // Inventories beside the output are filled in Direction order. Each one receives only what
        // the previous ones left over.
        for (Direction dir : Direction.values()) {
            BlockPos neighborPos = outputPos.relative(dir);
            BlockState neighborState = level.getBlockState(neighborPos);
            // Other plasmodium blocks are never used as targets.
            if (neighborState.getBlock() instanceof PlasmodiumBlock) continue;
            IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, neighborPos, neighborState,
                    level.getBlockEntity(neighborPos), dir.getOpposite());
            if (handler == null) continue;
            // The stack is replaced by the remainder after each insert.
            stack = ItemHandlerHelper.insertItemStacked(handler, stack, false);
            if (stack.isEmpty()) return true;
        }
        // the remainder drops with the default pickup delay
        ItemEntity drop = new ItemEntity(level, outputPos.getX() + 0.5, outputPos.getY() + 0.125,
                outputPos.getZ() + 0.5, stack);
        // If no inventory is adjacent, the whole stack drops here.
        drop.setDefaultPickUpDelay();
        level.addFreshEntity(drop);
        return true;
    }

    /**
     * Breadth-first search over connected plasmodium, including edge diagonals, for the
     * nearest OUTPUT other than {@code start}.
     */
    @Nullable
    private static BlockPos findOutput(Level level, BlockPos start) {
        Set<BlockPos> visited = new HashSet<>();
        Queue<BlockPos> queue = new ArrayDeque<>();
        queue.add(start);
        visited.add(start);
        // The cap is checked once per polled block. So visited can go past 64 by the neighbours of
        // the last block expanded.
        while (!queue.isEmpty() && visited.size() <= MAX_NETWORK_SIZE) {
            BlockPos current = queue.poll();
            BlockState currentState = level.getBlockState(current);
            // This check only matters for start. Every queued neighbour was already checked to be
            // plasmodium.
            if (!(currentState.getBlock() instanceof PlasmodiumBlock)) continue;
            // The start block is never returned, even though it is in the network.
            if (!current.equals(start) && currentState.getValue(PlasmodiumBlock.MODE) == PlasmodiumMode.OUTPUT) {
                return current;
            }
            for (Direction dir : Direction.values()) {
                BlockPos neighbor = current.relative(dir);
                if (visited.contains(neighbor)) continue;
                // The network ends at unloaded chunks, and outputs beyond them are not found.
                if (!level.isLoaded(neighbor)) continue;
                if (!(level.getBlockState(neighbor).getBlock() instanceof PlasmodiumBlock)) continue;
                visited.add(neighbor);
                queue.add(neighbor);
            }
            // Diagonal steps count as one hop, the same as face neighbours.
            for (Vec3i offset : PlasmodiumBlock.EDGE_DIAGONALS) {
                BlockPos neighbor = current.offset(offset);
                if (visited.contains(neighbor)) continue;
                if (!level.isLoaded(neighbor)) continue;
                if (!(level.getBlockState(neighbor).getBlock() instanceof PlasmodiumBlock)) continue;
                visited.add(neighbor);
                queue.add(neighbor);
            }
        }
        return null;
    }
}
