/*
 * Provides a player-owned block whose block entity records an owner and a display name and can
 * hold a stored player; the OCCUPIED state property mirrors whether one is held. When a server
 * player places it, the owner and name are set and the block is registered in
 * FruitingBodyRegistry. Using it as the owner does one of four things, checked in order: bind the
 * thrall being ridden, refuse while POSSESSING is set, report that it is occupied, or send the
 * client a list of the owner's other bodies in this dimension, dropping stale entries along the
 * way. While occupied it cannot be mined or blown up. When it is replaced by another block, it
 * drops its stored contents and unregisters itself.
 */
package com.dalletia.mycomancy.block;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.data.FruitingBodyRegistry;
import com.dalletia.mycomancy.entity.ThrallRebirth;
import com.dalletia.mycomancy.network.OpenFruitingBodyPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

public class FruitingBodyBlock extends Block implements EntityBlock {

    /**
     * Flipped by the block entity's storePlayer and clearStored; mining, explosion resistance and
     * removal read occupancy from this state rather than from the entity.
     */
    public static final BooleanProperty OCCUPIED = BooleanProperty.create("occupied");

    public FruitingBodyBlock(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(this.stateDefinition.any()
                .setValue(OCCUPIED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(OCCUPIED);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // ENTITYBLOCK_ANIMATED skips the normal block model, so all drawing comes from the
        // animated block entity.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FruitingBodyBlockEntity(pos, state);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state,
                            @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);

        // Ownership and registration exist only on the server, so the client copy never registers.
        if (level.isClientSide) return;

        // Without a player placer the owner stays null, so register does nothing, and the owner
        // check in useWithoutItem then rejects every player.
        if (placer instanceof ServerPlayer sp) {
            if (level.getBlockEntity(pos) instanceof FruitingBodyBlockEntity be) {
                be.setOwnerUUID(sp.getUUID());
                Component name = stack.get(DataComponents.CUSTOM_NAME);
                // Only the custom name's plain string is kept; an unnamed item gives the same
                // default name that the block entity starts with.
                be.setCustomName(name != null ? name.getString() : "Fruiting Body");
                be.register(sp.serverLevel());
            }
        }
    }

    @Override
    public InteractionResult useWithoutItem(BlockState state,
                                            Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client reports SUCCESS so the hand swings, while the server makes every real
        // decision below.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.PASS;

        if (!(level.getBlockEntity(pos) instanceof FruitingBodyBlockEntity be)) return InteractionResult.PASS;

        // Non-owners get CONSUME, so the click is swallowed and no screen opens.
        if (!sp.getUUID().equals(be.getOwnerUUID())) {
            return InteractionResult.CONSUME;
        }

        // This comes before the POSSESSING check: an owner riding a mob that is a thrall, while
        // inhabiting, binds that thrall to this body instead of opening the menu.
        if (ModAttachments.inhabiting(sp) && sp.getVehicle() instanceof Mob thrall
                && ModAttachments.isThrall(thrall)) {
            ThrallRebirth.bind(sp, thrall, be);
            return InteractionResult.CONSUME;
        }

        // Any POSSESSING value other than -1 blocks the menu and shows a message on the action
        // bar, because the flag passed is true.
        if (sp.getData(ModAttachments.POSSESSING) != -1) {
            sp.displayClientMessage(Component.translatable("message.mycomancy.fruiting_body.away")
                    .withStyle(ChatFormatting.DARK_RED), true);
            return InteractionResult.CONSUME;
        }

        // For an occupied body the client gets an empty destination list with the occupied flag
        // set to true.
        if (state.getValue(OCCUPIED)) {
            PacketDistributor.sendToPlayer(sp,
                    new OpenFruitingBodyPayload(pos, List.of(), true));
            return InteractionResult.CONSUME;
        }

        FruitingBodyRegistry registry = FruitingBodyRegistry.get(sp.server);
        List<OpenFruitingBodyPayload.DestinationEntry> destinations = new ArrayList<>();
        // Entries in another dimension, and the entry for this very position, are skipped, so only
        // other bodies in the same dimension become destinations.
        registry.of(sp.getUUID()).forEach((gpos, name) -> {
            if (!gpos.dimension().equals(level.dimension())) return;
            if (gpos.pos().equals(pos)) return;

            // Drop stale entries whose loaded block is gone or has another owner
            if (level.isLoaded(gpos.pos())) {
                if (!(level.getBlockEntity(gpos.pos()) instanceof FruitingBodyBlockEntity gbe)
                        || !sp.getUUID().equals(gbe.getOwnerUUID())) {
                    registry.remove(sp.getUUID(), gpos);
                    return;
                }
            }
            destinations.add(new OpenFruitingBodyPayload.DestinationEntry(gpos.pos(), name));
        });

        PacketDistributor.sendToPlayer(sp,
                new OpenFruitingBodyPayload(pos, destinations, false));
        return InteractionResult.CONSUME;
    }

    @Override
    public float getDestroyProgress(BlockState state, Player player,
                                    BlockGetter level, BlockPos pos) {
        // Zero progress means players can never break the block while it holds a stored player.
        if (state.getValue(OCCUPIED)) return 0f;
        return super.getDestroyProgress(state, player, level, pos);
    }

    @Override
    public float getExplosionResistance(BlockState state, BlockGetter level,
                                        BlockPos pos, Explosion explosion) {
        // With Float.MAX_VALUE resistance, explosions never destroy an occupied body.
        if (state.getValue(OCCUPIED)) return Float.MAX_VALUE;
        return super.getExplosionResistance(state, level, pos, explosion);
    }

    @Override
    public void onRemove(BlockState state, Level level,
                         BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Skipping changes that keep the same block stops the OCCUPIED toggles in storePlayer and
        // clearStored from spilling the contents or unregistering the body.
        if (!state.is(newState.getBlock()) && !level.isClientSide) {
            if (level.getBlockEntity(pos) instanceof FruitingBodyBlockEntity be) {
                // A body replaced while still occupied drops the stored items, curios and XP at
                // its position.
                if (state.getValue(OCCUPIED)) {
                    be.spillStored((ServerLevel) level);
                }
                // packed removes the registry entry, so the body no longer shows up as a
                // destination.
                if (level instanceof ServerLevel sl) {
                    be.packed(sl);
                }
            }
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
