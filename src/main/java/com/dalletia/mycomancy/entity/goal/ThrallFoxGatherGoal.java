/*
 * Drives a fox thrall through a gather-and-deliver loop: find a dropped item inside the room of
 * its bound core, walk to it, take it into a private carried list, carry everything to a deposit
 * spot, then drop it there. canActivate resolves the room, the deposit spot and the nearest item.
 * start picks the first phase, and tick dispatches on phase until it returns to IDLE, which ends
 * the goal through canContinueToUse. Because carried survives stop(), an interrupted delivery
 * resumes on the next activation check without waiting for a scan.
 */
package com.dalletia.mycomancy.entity.goal;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.block.FungalCoreBlockEntity;
import com.dalletia.mycomancy.block.underground.RoomData;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * Goal per i fox-thrall raccoglitori.
 *
 * Comportamento loop:
 *   1. Cerca un ItemEntity nel room corrente (scan ogni SCAN_INTERVAL tick)
 *   2. Lo raccoglie direttamente (niente canPickUpLoot limits)
 *   3. Aggiunge al carried inventory con stack-merge
 *   4. Cammina fino a ARRIVE_DIST_SQ dal deposito
 *   5. Scarica tutti gli items come ItemEntity con pickupDelay > 0
 *   6. Ripete
 */
public class ThrallFoxGatherGoal extends ThrallGoal {

    private static final double SPEED          = 0.9;
    private static final float  PICKUP_DIST    = 2.0f;
    /**
     * Compared against distSqr between block positions, so 9 means the fox's block is within 3
     * blocks of the deposit block.
     */
    private static final int    ARRIVE_DIST_SQ = 3 * 3;
    /**
     * Items whose block is no more than 4 blocks (squared 16) from the last drop point are
     * ignored, so the fox does not pick its own deposit back up.
     */
    private static final int    DEPOSIT_EXCL_SQ= 4 * 4;  // skip items too close after deposit
    private static final int    SCAN_INTERVAL  = 40;
    private static final int    DROP_PICKUP_DELAY = 60;
    /**
     * Counted only on ticks where navigation is idle; at 20 ticks per second, 60 ticks is 3 s.
     */
    private static final int    NAV_FAIL_LIMIT = 60;  // 3s of stalled navigation before giving up

    private enum Phase { IDLE, WALK_TO_ITEM, WALK_TO_DEPOSIT, DEPOSIT }

    /**
     * Any path back to IDLE makes canContinueToUse false, so the goal ends on the next check.
     */
    private Phase phase = Phase.IDLE;
    @Nullable private ItemEntity targetItem = null;
    @Nullable private BlockPos depositPos    = null;
    @Nullable private BlockPos lastDepositPos= null;
    @Nullable private RoomData room          = null;
    /**
     * Not cleared by stop(); only tickDeposit empties it.
     */
    private final List<ItemStack> carried = new ArrayList<>();
    /** Items abandoned because no path reached them; skipped by later scans while alive. */
    private final List<ItemEntity> unreachableItems = new ArrayList<>();
    /**
     * Counts activation checks, not ticks, so a scan happens on every 40th call to canActivate.
     */
    private int idleTicks         = 0;
    private int navFailTicks      = 0;
    private int itemNavFailTicks  = 0;

    public ThrallFoxGatherGoal(Mob mob) {
        super(mob);
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    protected boolean canActivate() {
        if (mob.getData(ModAttachments.THRALL_BEHAVIOUR) != 2) return false;
        if (!(mob instanceof Fox)) return false;
        // Se carried non vuoto, attivati subito — senza scan
        if (!carried.isEmpty()) return true;
        // Altrimenti rispetta il cooldown
        if (++idleTicks < SCAN_INTERVAL) return false;
        idleTicks = 0;
        // The room is re-resolved on every scan, so a moved patrol anchor takes effect. The
        // deposit spot is found before the item because findItem only needs room, but later phases
        // need both.
        room        = findCurrentRoom();
        if (room == null) return false;
        depositPos  = findDepositPos(room);
        targetItem  = findItem();
        return targetItem != null;
    }

    @Override
    public boolean canContinueToUse() {
        return phase != Phase.IDLE;
    }

    @Override
    public void start() {
        navFailTicks = 0;
        if (!carried.isEmpty()) {
            // A resumed delivery can arrive here with no deposit spot, so the room lookup is
            // retried. If it still fails, tickWalkToDeposit drops the items where the fox stands.
            if (depositPos == null) {
                room = findCurrentRoom();
                if (room != null) depositPos = findDepositPos(room);
            }
            // carried is non-empty in this branch, so index 0 exists; the main hand only mirrors
            // the first stack for display.
            mob.setItemSlot(EquipmentSlot.MAINHAND, carried.get(0).copy());
            beginWalkToDeposit();
        } else {
            beginWalkToItem();
        }
    }

    @Override
    public void stop() {
        // Only the per-trip state is reset; carried, room and depositPos are kept for the next
        // activation.
        targetItem   = null;
        phase        = Phase.IDLE;
        navFailTicks = 0;
        itemNavFailTicks = 0;
        mob.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        super.stop();
    }

    @Override
    public void tick() {
        switch (phase) {
            case WALK_TO_ITEM    -> tickWalkToItem();
            case WALK_TO_DEPOSIT -> tickWalkToDeposit();
            case DEPOSIT         -> tickDeposit();
            default -> {}
        }
    }

    private void tickWalkToItem() {
        // The target is gone (picked up elsewhere or despawned) or was abandoned last tick, so the
        // nearest remaining item is chosen again.
        if (targetItem == null || !targetItem.isAlive()) {
            targetItem = findItem();
            if (targetItem == null) {
                // With nothing found and nothing carried the goal ends; otherwise whatever is
                // carried is delivered first.
                if (carried.isEmpty()) phase = Phase.IDLE;
                else beginWalkToDeposit();
                return;
            }
            itemNavFailTicks = 0;  // item trovato, reset timer
        }

        mob.getLookControl().setLookAt(targetItem);
        float dist = mob.distanceTo(targetItem);

        // This is a true distance, not a squared one, so the item must be within 2 blocks.
        if (dist <= PICKUP_DIST) {
            pickUp(targetItem);
            targetItem = null;
            itemNavFailTicks = 0;
            beginWalkToDeposit();
        } else if (!mob.getNavigation().isInProgress()) {
            // Each idle-navigation tick re-issues moveTo; after 60 such ticks in a row the item is
            // blacklisted, and the next tick's search skips it.
            if (++itemNavFailTicks >= NAV_FAIL_LIMIT) {
                // item irraggiungibile — scarta e cerca un altro
                unreachableItems.add(targetItem);
                targetItem = null;
                itemNavFailTicks = 0;
            } else {
                mob.getNavigation().moveTo(targetItem, SPEED);
            }
        } else {
            // Any tick with a path in progress restarts the stall count, so only consecutive
            // stalled ticks add up.
            itemNavFailTicks = 0;  // naviga normalmente, reset timer
        }
    }

    private void tickWalkToDeposit() {
        if (carried.isEmpty()) { phase = Phase.IDLE; return; }

        if (depositPos == null) {
            // room not found at start — deposit in place
            phase = Phase.DEPOSIT;
            return;
        }

        // Example: fox at (10,64,10), deposit at (12,64,12) gives 4+0+4 = 8, which is at most 9,
        // so the fox deposits.
        double distSq = mob.blockPosition().distSqr(depositPos);
        if (distSq <= ARRIVE_DIST_SQ) {
            navFailTicks = 0;
            mob.getNavigation().stop();
            phase = Phase.DEPOSIT;
        } else if (!mob.getNavigation().isInProgress()) {
            // Navigation stalled too long — deposit at current position so carried isn't lost
            if (++navFailTicks >= NAV_FAIL_LIMIT) {
                // The current block becomes the deposit point, and therefore also lastDepositPos,
                // so nothing carried is lost.
                depositPos = mob.blockPosition();
                phase = Phase.DEPOSIT;
                navFailTicks = 0;
            } else {
                mob.getNavigation().moveTo(
                        depositPos.getX() + 0.5, depositPos.getY(), depositPos.getZ() + 0.5, SPEED);
            }
        } else {
            navFailTicks = 0;
        }
    }

    private void tickDeposit() {
        // Items spawn centred on the deposit block and half a block above its base.
        double x = depositPos != null ? depositPos.getX() + 0.5 : mob.getX();
        double y = depositPos != null ? depositPos.getY() + 0.5 : mob.getY();
        double z = depositPos != null ? depositPos.getZ() + 0.5 : mob.getZ();
        // Ricorda il punto di deposito per escluderlo dallo scan successivo
        lastDepositPos = depositPos != null ? depositPos : mob.blockPosition();

        if (mob.level() instanceof ServerLevel sl) {
            // Each carried stack becomes its own entity with a copied stack, so the list can be
            // cleared afterwards.
            for (ItemStack stack : carried) {
                ItemEntity ie = new ItemEntity(sl, x, y, z, stack.copy());
                ie.setDeltaMovement(0.0, 0.0, 0.0);  // cade dritto
                ie.setPickUpDelay(DROP_PICKUP_DELAY); // 60 tick/3s: scende, poi raccoglibile
                ie.setThrower(mob);
                sl.addFreshEntity(ie);
            }
        }
        // Carried is cleared even when the level is not a ServerLevel and no entities were
        // spawned.
        carried.clear();
        mob.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        phase = Phase.IDLE;
    }

    private void beginWalkToItem() {
        phase = Phase.WALK_TO_ITEM;
        // With no target, navigation is not started here; tickWalkToItem then searches on its
        // first tick.
        if (targetItem != null)
            mob.getNavigation().moveTo(targetItem, SPEED);
    }

    private void beginWalkToDeposit() {
        if (carried.isEmpty()) { phase = Phase.IDLE; return; }
        phase = Phase.WALK_TO_DEPOSIT;
        navFailTicks = 0;
        if (depositPos != null)
            mob.getNavigation().moveTo(
                    depositPos.getX() + 0.5, depositPos.getY(), depositPos.getZ() + 0.5, SPEED);
    }

    /** Direct pickup — bypasses canPickUpLoot/pickupDelay restrictions. */
    private void pickUp(ItemEntity ie) {
        // The stack is copied before discard, so the removed entity does not affect what the fox
        // holds.
        ItemStack stack = ie.getItem().copy();
        ie.discard();
        mergeIntoCarried(stack);
        // mirror slot 0 so the visual is correct
        mob.setItemSlot(EquipmentSlot.MAINHAND, carried.get(0).copy());
    }

    private void mergeIntoCarried(ItemStack incoming) {
        for (ItemStack c : carried) {
            // Matching stacks are filled up to their max before a new entry is added. Example:
            // carried holds 60 of an item with max 64 and 10 arrive; the existing stack grows to
            // 64 and a new stack of 6 is appended.
            if (ItemStack.isSameItemSameComponents(c, incoming)) {
                int space = c.getMaxStackSize() - c.getCount();
                int move  = Math.min(space, incoming.getCount());
                c.grow(move);
                incoming.shrink(move);
                if (incoming.isEmpty()) return;
            }
        }
        if (!incoming.isEmpty()) carried.add(incoming.copy());
    }

    @Nullable
    private ItemEntity findItem() {
        if (room == null) return null;
        // Dead entries are pruned so the blacklist only holds live entities and cannot grow
        // without bound.
        unreachableItems.removeIf(e -> !e.isAlive());
        // Room bounds are inclusive block coordinates, so 1 is added to each max to cover the last
        // block fully.
        AABB area = new AABB(
                room.min.getX(), room.min.getY(), room.min.getZ(),
                room.max.getX() + 1, room.max.getY() + 1, room.max.getZ() + 1);

        // Of the eligible items, the one closest to the fox by squared distance is returned, or
        // null if none.
        return mob.level().getEntitiesOfClass(ItemEntity.class, area,
                        ie -> ie.isAlive()
                                && !unreachableItems.contains(ie)
                                && (lastDepositPos == null
                                    || ie.blockPosition().distSqr(lastDepositPos) > DEPOSIT_EXCL_SQ))
                .stream()
                .min((a, b) -> Double.compare(mob.distanceToSqr(a), mob.distanceToSqr(b)))
                .orElse(null);
    }

    @Nullable
    private RoomData findCurrentRoom() {
        if (!(mob.level() instanceof ServerLevel sl)) return null;
        // Long.MIN_VALUE is treated as no core bound, so there is no room to work in.
        long posLong = mob.getData(ModAttachments.THRALL_CORE);
        if (posLong == Long.MIN_VALUE) return null;
        BlockPos corePos = BlockPos.of(posLong);
        if (!(sl.getBlockEntity(corePos) instanceof FungalCoreBlockEntity core)) return null;

        // Prefer the patrol anchor over the current mob position.
        long anchorLong = mob.getData(ModAttachments.THRALL_PATROL_ANCHOR);
        // The patrol anchor decides the room when set, so a fox that wandered out still serves its
        // assigned room.
        BlockPos ref = anchorLong != Long.MIN_VALUE ? BlockPos.of(anchorLong) : mob.blockPosition();

        // The first room whose inclusive box contains the reference block wins.
        for (RoomData r : core.getRooms()) {
            if (ref.getX() >= r.min.getX() && ref.getX() <= r.max.getX()
                    && ref.getY() >= r.min.getY() && ref.getY() <= r.max.getY()
                    && ref.getZ() >= r.min.getZ() && ref.getZ() <= r.max.getZ())
                return r;
        }
        return null;
    }

    /** Find a free spot inside the room for depositing items. */
    private BlockPos findDepositPos(RoomData room) {
        int floorY = room.min.getY();
        // Scans a 4×4 grid one block in from the min corner, skipping columns at or beyond max
        // X/Z. Example: min (0,10,0), max (3,_,3) allows only x and z of 1 and 2.
        for (int dx = 0; dx <= 3; dx++) {
            for (int dz = 0; dz <= 3; dz++) {
                int x = room.min.getX() + 1 + dx, z = room.min.getZ() + 1 + dz;
                if (x >= room.max.getX() || z >= room.max.getZ()) continue;
                BlockPos candidate = new BlockPos(x, floorY + 1, z);
                // A candidate needs solid ground under it and air at its own block, one above the
                // room floor.
                if (mob.level().getBlockState(candidate.below()).isSolid()
                        && mob.level().getBlockState(candidate).isAir())
                    return candidate;
            }
        }
        // If no grid cell qualifies, the spot one block in from the min corner is used without any
        // check.
        return new BlockPos(room.min.getX() + 1, floorY + 1, room.min.getZ() + 1);
    }
}
