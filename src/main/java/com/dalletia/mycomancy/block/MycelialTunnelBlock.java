package com.dalletia.mycomancy.block;

import com.dalletia.mycomancy.network.TunnelStatePayload;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * A column block that carries players: sneaking on top of it rides down, using it
 * from below rides up.
 */
public class MycelialTunnelBlock extends Block {

    /**
     * Blocks per tick in either direction. It equals the 0.25 arrival tolerance in entityInside,
     * so a ride ends within one tick of reaching its target.
     */
    private static final float TRAVEL_SPEED = 0.25f;
    /**
     * Ticks after a ride starts during which serverTickPlayer won't release the player. The upward
     * ride begins with the player just below the column, where its block checks find no tunnel
     * block unless another lies lower, so without this wait the ride would be cleared almost at
     * once.
     */
    private static final long ENTRY_GRACE = 3;
    private static final double CLIMB_REACH = 0.5;

    /**
     * Ride state lives in the player's persistent data. KEY_DOWN or KEY_UP being present means a
     * ride is in progress, and clearTunnelState removes all five keys.
     */
    private static final String KEY_DOWN = "mycomancy:tunnel_down";
    private static final String KEY_UP = "mycomancy:tunnel_up";
    private static final String KEY_TARGET = "mycomancy:tunnel_target";
    private static final String KEY_TICK = "mycomancy:tunnel_tick";
    private static final String KEY_ENTRY = "mycomancy:tunnel_entry";

    public MycelialTunnelBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * Sneaking on top of the column starts the ride down; stepping on it without
     * sneaking does nothing.
     */
    @Override
    public void stepOn(Level level, BlockPos pos, BlockState state, Entity entity) {
        if (level.isClientSide || !(entity instanceof ServerPlayer sp)) return;
        if (!sp.isShiftKeyDown()) return;

        CompoundTag data = sp.getPersistentData();
        // One ride at a time: repeated stepOn calls during a ride leave its target and entry time
        // untouched.
        if (data.contains(KEY_DOWN) || data.contains(KEY_UP)) return;

        BlockPos bottom = findChainEnd(level, pos, Direction.DOWN);
        data.putBoolean(KEY_DOWN, true);
        // The exit is two blocks below the lowest tunnel block, e.g. a bottom block at y=60 gives
        // a target of 58.
        data.putDouble(KEY_TARGET, bottom.getY() - 2.0);
        data.putLong(KEY_ENTRY, level.getGameTime());
        // Horizontal motion is dropped so the player goes straight down the column.
        sp.setDeltaMovement(0, sp.getDeltaMovement().y, 0);
        PacketDistributor.sendToPlayer(sp, new TunnelStatePayload(true, true));
    }

    /**
     * Using the column from below starts the ride up.
     */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
                                              BlockPos pos, Player player, InteractionHand hand,
                                              BlockHitResult hitResult) {
        // This counts as using it from below only when the player's feet are under the block's
        // bottom face; otherwise item use proceeds as normal.
        if (player.getY() < pos.getY()) {
            if (!level.isClientSide) startUpTraversal(level, pos, player);
            return ItemInteractionResult.SUCCESS;
        }
        return super.useItemOn(stack, state, level, pos, player, hand, hitResult);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hitResult) {
        if (player.getY() >= pos.getY()) return InteractionResult.PASS;
        if (!level.isClientSide) startUpTraversal(level, pos, player);
        return InteractionResult.SUCCESS;
    }

    /* --------------------------------------------------------------------
     * Riding up
     * ------------------------------------------------------------------ */

    /**
     * Starts the ride up from [pos] when the top of the player's box is level with the
     * block's bottom and the player stands next to it.
     */
    public static void climbFrom(ServerPlayer sp, BlockPos pos) {
        if (!(sp.level().getBlockState(pos).getBlock() instanceof MycelialTunnelBlock tunnel)) {
            return;
        }
        // Positive when the top of the box is under the block. E.g. a block at y=70 and a box top
        // at 69.7 give 0.3, inside the 0.5 reach.
        double headGap = pos.getY() - sp.getBoundingBox().maxY;
        // Only when the top of the player's box is within reach of the block's bottom.
        if (headGap < -CLIMB_REACH || headGap > CLIMB_REACH) return;
        // The player must be within one block of the column's center on both X and Z.
        if (Math.abs(sp.getX() - pos.getX() - 0.5) > 1) return;
        if (Math.abs(sp.getZ() - pos.getZ() - 0.5) > 1) return;
        tunnel.startUpTraversal(sp.level(), pos, sp);
    }

    /** Takes a player flying up the column from [pos] to the top of the chain. */
    private void startUpTraversal(Level level, BlockPos pos, Player player) {
        if (!(player instanceof ServerPlayer sp)) return;
        CompoundTag data = sp.getPersistentData();
        if (data.contains(KEY_DOWN) || data.contains(KEY_UP)) return;

        BlockPos top = findChainEnd(level, pos, Direction.UP);
        data.putBoolean(KEY_UP, true);
        // The exit puts the player standing on the highest tunnel block, e.g. a top block at y=70
        // gives 71.
        data.putDouble(KEY_TARGET, top.getY() + 1.0);
        data.putLong(KEY_ENTRY, level.getGameTime());
        sp.setNoGravity(true);
        PacketDistributor.sendToPlayer(sp, new TunnelStatePayload(true, false));
        // Place the player just below the column, then push and sync the upward motion.
        sp.teleportTo(sp.getX(), pos.getY() - sp.getBbHeight() - 0.01, sp.getZ());
        sp.setDeltaMovement(0, TRAVEL_SPEED, 0);
        sp.connection.send(new ClientboundSetEntityMotionPacket(sp.getId(), sp.getDeltaMovement()));
    }

    /**
     * Players riding the column, and entities TunnelRide lets through, pass through it.
     */
    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos,
                                        CollisionContext ctx) {
        if (ctx instanceof EntityCollisionContext ecc && ecc.getEntity() != null) {
            if (ecc.getEntity() instanceof Player player) {
                CompoundTag data = player.getPersistentData();
                if (data.contains(KEY_DOWN) || data.contains(KEY_UP)) {
                    return Shapes.empty();
                }
            } else if (TunnelRide.passesThrough(ecc.getEntity())) {
                return Shapes.empty();
            }
        }
        return super.getCollisionShape(state, level, pos, ctx);
    }

    /**
     * Moves a riding player along the column each tick and ends the ride once the
     * player is within 0.25 of the target height.
     */
    @Override
    public void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        if (level.isClientSide || !(entity instanceof ServerPlayer sp)) return;

        CompoundTag data = sp.getPersistentData();
        long now = level.getGameTime();
        // Only apply once per tick, even when the player touches several tunnel blocks.
        if (data.getLong(KEY_TICK) == now) return;
        // KEY_TICK is written even when no ride is active, but it never counts as ride state.
        data.putLong(KEY_TICK, now);

        boolean goDown = data.contains(KEY_DOWN);
        boolean goUp = data.contains(KEY_UP);
        if (!goDown && !goUp) return;
        // This is reapplied every tick so gravity stays off for the whole upward ride.
        if (goUp) sp.setNoGravity(true);

        double targetY = data.getDouble(KEY_TARGET);
        // This is read before this tick's motion applies, so the arrival check uses the position
        // at the start of the tick.
        double currentY = sp.getY();
        sp.setDeltaMovement(0, goDown ? -TRAVEL_SPEED : TRAVEL_SPEED, 0);
        // Sync the motion to the client.
        sp.connection.send(
                new ClientboundSetEntityMotionPacket(sp.getId(), sp.getDeltaMovement()));
        sp.resetFallDistance();

        if (now % 5 == 0) {
            level.playSound(null, sp.blockPosition(), SoundEvents.ROOTED_DIRT_STEP,
                    SoundSource.BLOCKS, 0.6f, 0.85f + level.random.nextFloat() * 0.3f);
        }
        // Spore particles every third tick.
        if (level instanceof ServerLevel srv && now % 3 == 0) {
            srv.sendParticles(ParticleTypes.MYCELIUM, sp.getX(), sp.getY() + 0.9, sp.getZ(),
                    5, 0.25, 0.1, 0.25, 0.04);
        }

        // The tolerance is 0.25 both ways. A ride down to 58 ends once y <= 58.25. A ride up to 71
        // ends once y >= 70.75, while the feet are still inside the top block and this method
        // still runs.
        boolean arrived = goDown ? currentY <= targetY + 0.25 : currentY >= targetY - 0.25;
        if (arrived) {
            boolean wasGoingUp = goUp;
            // The state is cleared before the teleport, so gravity is back on when the player is
            // placed at the exit.
            clearTunnelState(sp);
            // Snap the player to the exit height and stop them.
            sp.teleportTo(sp.getX(), targetY, sp.getZ());
            sp.resetFallDistance();
            sp.setDeltaMovement(0, 0, 0);
            sp.connection.send(
                    new ClientboundSetEntityMotionPacket(sp.getId(), sp.getDeltaMovement()));
        }
    }

    /* --------------------------------------------------------------------
     * Safety net & helpers
     * ------------------------------------------------------------------ */

    /** Releases players who left the column mid-ride. */
    public static void serverTickPlayer(ServerPlayer sp) {
        CompoundTag data = sp.getPersistentData();
        if (!data.contains(KEY_DOWN) && !data.contains(KEY_UP)) return;

        Level level = sp.level();
        if (level.getGameTime() - data.getLong(KEY_ENTRY) < ENTRY_GRACE) return;

        BlockPos feet = sp.blockPosition();
        // Block at the top of the player's box.
        BlockPos head = BlockPos.containing(sp.getX(), sp.getY() + sp.getBbHeight() - 0.01, sp.getZ());
        // The block below the feet covers a player standing on the column; the feet and head
        // blocks cover one passing through it.
        boolean inTunnel = level.getBlockState(feet.below()).getBlock() instanceof MycelialTunnelBlock
                || level.getBlockState(feet).getBlock() instanceof MycelialTunnelBlock
                || level.getBlockState(head).getBlock() instanceof MycelialTunnelBlock;
        if (!inTunnel) clearTunnelState(sp);
    }

    public static void clearTunnelState(ServerPlayer sp) {
        sp.setNoGravity(false);
        // Send the gravity flag change to the client and tracking players right away.
        List<SynchedEntityData.DataValue<?>> dirty = sp.getEntityData().packDirty();
        if (dirty != null) {
            sp.serverLevel().getChunkSource().broadcastAndSend(sp,
                    new ClientboundSetEntityDataPacket(sp.getId(), dirty));
        }
        CompoundTag data = sp.getPersistentData();
        data.remove(KEY_DOWN);
        data.remove(KEY_UP);
        data.remove(KEY_TARGET);
        data.remove(KEY_TICK);
        data.remove(KEY_ENTRY);
        PacketDistributor.sendToPlayer(sp, new TunnelStatePayload(false, false));
    }

    private BlockPos findChainEnd(Level level, BlockPos start, Direction dir) {
        BlockPos pos = start;
        // At most 64 steps, so the end is at most 64 blocks from start. With no matching neighbor,
        // the end is start itself.
        for (int i = 0; i < 64; i++) {
            BlockPos next = pos.relative(dir);
            // Only this exact block counts as part of the chain.
            if (!level.getBlockState(next).is(this)) break;
            pos = next;
        }
        return pos;
    }
}
