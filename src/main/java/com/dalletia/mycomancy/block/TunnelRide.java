package com.dalletia.mycomancy.block;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.entity.PossessionEvents;
import com.dalletia.mycomancy.network.TunnelRidePayload;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Vertical movement of creatures through the Mycelial Tunnel.
 *
 * A possessed creature drops into a tunnel below it while on the ground and
 * climbs into a tunnel overhead by jumping. A creature released mid-ride keeps
 * drifting on its own until it arrives.
 */
public final class TunnelRide {

    /** Not riding the tunnel. */
    public static final int NONE = 0;

    /** Carried down through the tunnel. */
    public static final int DOWN = 1;

    /** Carried up through the tunnel. */
    public static final int UP = 2;

    /** Done rising; held until it is on the ground again. */
    public static final int RESTING = 3;

    /**
     * Distance moved along the shaft on each ride step. It is also the largest sideways step
     * allowed while centring.
     */
    private static final double SPEED = 0.25D;

    /** How far from the middle of a block counts as centred over it. */
    private static final double ALIGNED = 0.01D;

    /** How far above the head a tunnel can be reached by jumping. */
    private static final int JUMP_REACH = 2;

    /** How far past the bounding box a tunnel is still searched for while phasing through walls. */
    private static final int OVERSHOOT = 3;

    /**
     * Creatures released mid-ride, carried on until they arrive.
     *
     * Weak, so a creature that is no longer referenced elsewhere drops out.
     */
    private static final Set<LivingEntity> DRIFTERS = Collections.newSetFromMap(new WeakHashMap<>());

    /** Set by a click on a tunnel overhead; counts as a jump on the next steer. */
    private static boolean climbAsked;

    private TunnelRide() {
    }

    /** How {@code possessor} is going up or down inside the tunnel. */
    public static int way(Player possessor) {
        // Checked first, so a player with no recorded ride reads as NONE.
        return possessor.hasData(ModAttachments.TUNNEL_RIDE)
                ? possessor.getData(ModAttachments.TUNNEL_RIDE)
                : NONE;
    }

    /** How {@code creature} is drifting on its own. */
    public static int drifting(Entity creature) {
        return creature.hasData(ModAttachments.TUNNEL_DRIFT)
                ? creature.getData(ModAttachments.TUNNEL_DRIFT)
                : NONE;
    }

    /**
     * Whether {@code entity} is being carried up or down through the tunnel,
     * either drifting on its own or ridden by its possessor.
     */
    public static boolean passesThrough(Entity entity) {
        // The creature's own drift comes first. The possessor is only asked when the creature is
        // not drifting.
        int way = drifting(entity);
        if (way == NONE) {
            Player carrier = PossessionEvents.possessorOf(entity);
            if (carrier == null) {
                return false;
            }
            way = way(carrier);
        }
        return way == DOWN || way == UP;
    }

    /**
     * Decides which way a possessed creature goes and carries it along the
     * tunnel.
     *
     * @return true if this creature is riding up or down
     */
    public static boolean steer(Player possessor, LivingEntity creature,
                                boolean jumping) {
        int way = way(possessor);
        // A climb asked by a click counts as one jump. It is cleared here whether it was used or
        // not.
        int next = next(way, creature, jumping || climbAsked);
        climbAsked = false;
        // Only changes are recorded and sent to the server, so holding the same way sends nothing.
        if (next != way) {
            set(possessor, creature, next);
            PacketDistributor.sendToServer(new TunnelRidePayload(next));
        }
        // RESTING and NONE leave the creature to move normally.
        if (next != DOWN && next != UP) {
            return false;
        }
        // Still returns true when blocked, since this step was spent riding.
        if (!ride(creature, next)) {
            // Blocked, so the ride ends here.
            set(possessor, creature, NONE);
            PacketDistributor.sendToServer(new TunnelRidePayload(NONE));
        }
        return true;
    }

    /**
     * A click at or above the top of the creature with a tunnel overhead asks
     * for a climb, taken as a jump on the next steer.
     *
     * @return whether the climb was asked
     */
    public static boolean askClimb(LivingEntity creature, BlockPos clicked) {
        AABB box = creature.getBoundingBox();
        // A click below the top of the box never asks, even with a tunnel overhead.
        if (clicked.getY() < box.maxY
                || !tunnelOverhead(creature.level(), creature, box)) {
            return false;
        }
        climbAsked = true;
        return true;
    }

    /**
     * Ends the possessor's ride. A creature that was going up or down keeps
     * drifting that way on its own.
     */
    public static void release(Player possessor, LivingEntity creature) {
        // Read before set overwrites it.
        int way = way(possessor);
        set(possessor, creature, NONE);
        if (way != DOWN && way != UP) {
            return;
        }
        // Only DOWN or UP carry over into a drift. RESTING ends with the release.
        creature.setData(ModAttachments.TUNNEL_DRIFT, way);
        DRIFTERS.add(creature);
    }

    /**
     * Carries on the drifters in {@code level}, dropping those that are
     * removed or have arrived.
     */
    public static void tickDrifters(Level level) {
        if (DRIFTERS.isEmpty()) {
            return;
        }
        // Creatures in other levels are left for their own level's tick. Removed creatures are
        // dropped without drifting another step.
        DRIFTERS.removeIf(creature -> creature.level() == level
                && (creature.isRemoved() || !drift(creature)));
    }

    private static boolean drift(LivingEntity creature) {
        int next = next(drifting(creature), creature, false);
        // A creature possessed again stops drifting, and its possessor's ride takes over.
        boolean asks = (next == DOWN || next == UP)
                && PossessionEvents.possessorOf(creature) == null;
        if (asks) {
            // Phased before moving, so the walls do not stop it.
            phase(creature, true);
        }
        if (asks && ride(creature, next)) {
            // Gravity is off and motion is zeroed, so only the ride's own step moves it.
            creature.setNoGravity(true);
            creature.setDeltaMovement(Vec3.ZERO);
            creature.setData(ModAttachments.TUNNEL_DRIFT, next);
            return true;
        }
        // Reached when the drift ends, is blocked, or turns to RESTING or NONE. Gravity and
        // collision are restored either way.
        creature.removeData(ModAttachments.TUNNEL_DRIFT);
        creature.setNoGravity(false);
        phase(creature, false);
        return false;
    }

    /**
     * Centres the creature over its block first, then moves it up or down the
     * shaft.
     *
     * @return false if the move was blocked
     */
    private static boolean ride(LivingEntity creature, int way) {
        // Offset to the block centre. For example, X 10.3 gives 10 + 0.5 - 10.3 = 0.2, and X -0.3
        // gives -1 + 0.5 + 0.3 = 0.2.
        double x = Mth.floor(creature.getX()) + 0.5D - creature.getX();
        double z = Mth.floor(creature.getZ()) + 0.5D - creature.getZ();
        // Centring and the vertical move never happen in the same step. An off-centre creature
        // only moves sideways this step.
        if (Math.abs(x) > ALIGNED || Math.abs(z) > ALIGNED) {
            // An offset of 0.4 moves 0.25 now and the remaining 0.15 on the next step.
            creature.setDeltaMovement(clamp(x), 0.0D, clamp(z));
            creature.move(MoverType.SELF, creature.getDeltaMovement());
            creature.calculateEntityAnimation(false);
            // A phasing creature is never reported as blocked.
            return creature.noPhysics || !creature.horizontalCollision;
        }
        creature.setDeltaMovement(0.0D, way == DOWN ? -SPEED : SPEED, 0.0D);
        creature.move(MoverType.SELF, creature.getDeltaMovement());
        // Being carried is not falling.
        creature.resetFallDistance();
        creature.calculateEntityAnimation(false);
        return creature.noPhysics || !creature.verticalCollision;
    }

    /** Limits a centring step to the ride speed. */
    private static double clamp(double offset) {
        return Mth.clamp(offset, -SPEED, SPEED);
    }

    /**
     * Records how the possessor is going and lets the creature pass walls
     * while riding up or down. Gravity is switched off for rising and restored
     * afterwards unless the creature hovers.
     */
    public static void set(Player possessor, LivingEntity creature, int way) {
        int was = way(possessor);
        possessor.setData(ModAttachments.TUNNEL_RIDE, way);
        // Phasing is on only for DOWN and UP. RESTING and NONE turn it off.
        phase(creature, way == DOWN || way == UP);
        if (way == UP) {
            creature.setNoGravity(true);
        } else if (was == UP && !PossessionEvents.hovers(creature)) {
            creature.setNoGravity(false);
        }
    }

    /** Creatures at least a block wide ignore collision while riding. */
    private static void phase(LivingEntity creature, boolean riding) {
        // Narrower creatures never have noPhysics changed here.
        if (creature.getBbWidth() >= 1.0F) {
            creature.noPhysics = riding;
        }
    }

    /**
     * The way a creature in the tunnel is now going.
     */
    private static int next(int way, LivingEntity creature, boolean jumping) {
        Level level = creature.level();
        AABB box = creature.getBoundingBox();
        // Shrunk slightly, so a box resting flush on a block face does not count the cell beyond
        // it.
        boolean middle = touchesTunnel(level, box.deflate(0.0001D));
        // Tunnel just below the feet.
        boolean mouth = isTunnel(level, BlockPos.containing(
                creature.getX(), box.minY - ALIGNED, creature.getZ()));
        boolean neck = tunnelOverhead(level, creature, box);
        // A phasing creature stuck inside solid blocks still counts as riding if a tunnel lies
        // within OVERSHOOT along the search.
        boolean trunk = creature.noPhysics
                && !level.noCollision(creature, box)
                && tunnelWithin(level, creature, box, way);
        // Rising ends in RESTING rather than NONE. A resting creature standing over a mouth stays
        // RESTING, so it is not pulled straight back down.
        return switch (way) {
            case RESTING -> creature.onGround() && !mouth ? NONE : RESTING;
            case DOWN -> middle || mouth || trunk ? DOWN : NONE;
            case UP -> middle || neck || trunk ? UP : RESTING;
            default -> mouth && creature.onGround()
                    ? DOWN
                    : (neck && jumping ? UP : NONE);
        };
    }

    /**
     * Whether a tunnel lies within jumping reach above the creature, with
     * nothing solid in between.
     */
    private static boolean tunnelOverhead(Level level, LivingEntity creature,
                                          AABB box) {
        BlockPos.MutableBlockPos cell = BlockPos.containing(
                creature.getX(), box.maxY + ALIGNED, creature.getZ()).mutable();
        // Checks JUMP_REACH + 1 cells, starting just above the head: three cells with a reach of
        // 2.
        for (int i = 0; i <= JUMP_REACH; i++) {
            if (isTunnel(level, cell)) {
                return true;
            }
            // Something solid is in the way.
            if (!level.getBlockState(cell).getCollisionShape(level, cell).isEmpty()) {
                return false;
            }
            cell.move(0, 1, 0);
        }
        return false;
    }

    /**
     * Whether a tunnel lies within reach of a creature stuck in a wall: below
     * its feet when rising, otherwise above its head.
     */
    private static boolean tunnelWithin(Level level, LivingEntity creature,
                                        AABB box, int way) {
        // Searches OVERSHOOT + 1 cells, four here, with no solid check because the creature phases
        // through.
        int direction = way == UP ? -1 : 1;
        BlockPos.MutableBlockPos cell = BlockPos.containing(
                creature.getX(),
                way == UP ? box.minY : box.maxY,
                creature.getZ()).mutable();
        for (int i = 0; i <= OVERSHOOT; i++) {
            if (isTunnel(level, cell)) {
                return true;
            }
            cell.move(0, direction, 0);
        }
        return false;
    }

    /**
     * Covers every cell the box touches, corners included.
     */
    private static boolean touchesTunnel(Level level, AABB box) {
        for (BlockPos cell : BlockPos.betweenClosed(
                BlockPos.containing(box.minX, box.minY, box.minZ),
                BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
            if (isTunnel(level, cell)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isTunnel(Level level, BlockPos pos) {
        // Subclasses of MycelialTunnelBlock count as tunnel too.
        return level.getBlockState(pos).getBlock() instanceof MycelialTunnelBlock;
    }
}
