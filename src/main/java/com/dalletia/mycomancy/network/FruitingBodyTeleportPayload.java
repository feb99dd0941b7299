/*
 * Moves a player from one owned fruiting body to another in the same level and swaps what they
 * carry. The handler runs on the server thread and rejects the request while the player is
 * possessing something. It checks reach to the source, confirms the destination is registered to
 * the player in the current dimension and that both blocks are fruiting bodies they own, and
 * requires the source to be empty. It then strips inventory, armor, offhand, curios and experience
 * into the source, restores whatever this player parked at the destination, syncs the inventory
 * and teleports the player onto the destination block.
 */
package com.dalletia.mycomancy.network;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.ModTags;
import com.dalletia.mycomancy.block.FruitingBodyBlockEntity;
import com.dalletia.mycomancy.compat.Curios;
import com.dalletia.mycomancy.data.CurioStash;
import com.dalletia.mycomancy.data.FruitingBodyRegistry;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundSetExperiencePacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record FruitingBodyTeleportPayload(BlockPos sourcePos, BlockPos destPos) implements CustomPacketPayload {

    public static final Type<FruitingBodyTeleportPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("mycomancy", "fruiting_body_teleport"));

    public static final StreamCodec<FriendlyByteBuf, FruitingBodyTeleportPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public FruitingBodyTeleportPayload decode(FriendlyByteBuf buf) {
            return new FruitingBodyTeleportPayload(buf.readBlockPos(), buf.readBlockPos());
        }

        @Override
        public void encode(FriendlyByteBuf buf, FruitingBodyTeleportPayload payload) {
            buf.writeBlockPos(payload.sourcePos());
            buf.writeBlockPos(payload.destPos());
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(FruitingBodyTeleportPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer sp)) return;
            if (!(sp.level() instanceof ServerLevel level)) return;
            // Any value other than -1 in the POSSESSING attachment blocks the swap.
            if (sp.getData(ModAttachments.POSSESSING) != -1) return;

            BlockPos sourcePos = payload.sourcePos();
            BlockPos destPos = payload.destPos();

            // The button must be pressed from the source core, by its owner.
            if (!PayloadChecks.withinReach(sp, sourcePos)) return;
            UUID owner = sp.getUUID();

            // The destination must be a bound block - re-checked server-side.
            FruitingBodyRegistry registry = FruitingBodyRegistry.get(sp.server);
            // The destination is looked up in the player's own dimension, so a body bound in
            // another dimension never matches here.
            GlobalPos destGlobal = GlobalPos.of(level.dimension(), destPos);
            if (!registry.has(owner, destGlobal)) return;

            BlockEntity sourceBE = level.getBlockEntity(sourcePos);
            if (!(sourceBE instanceof FruitingBodyBlockEntity source)) return;
            if (!owner.equals(source.getOwnerUUID())) return;

            BlockEntity destBE = level.getBlockEntity(destPos);
            if (!(destBE instanceof FruitingBodyBlockEntity dest)
                    || !owner.equals(dest.getOwnerUUID())) {
                // The destination is gone or no longer the player's; drop the stale binding.
                registry.remove(owner, destGlobal);
                return;
            }

            // The source core must be empty to take the current body.
            if (source.isOccupied()) return;

            // 1. Strip the CURRENT body into the source core. STAYS_WITH_PLAYER gear never packs.
            NonNullList<ItemStack> packed = NonNullList.withSize(41, ItemStack.EMPTY);
            // Slot layout of the 41-entry list: indices 0-35 hold the main inventory at the same
            // indices, 36-39 the four armor slots and 40 the offhand. restoreItems reads the same
            // indices back.
            for (int i = 0; i < 36; i++) {
                ItemStack s = sp.getInventory().getItem(i);
                if (!s.isEmpty() && !s.is(ModTags.STAYS_WITH_PLAYER)) {
                    // The copy goes into the list before the slot is emptied, so the stored stack
                    // is not the instance the inventory held.
                    packed.set(i, s.copy());
                    sp.getInventory().setItem(i, ItemStack.EMPTY);
                }
            }
            // Tagged pieces stay in their slots and leave the matching packed entry EMPTY.
            for (int i = 0; i < 4; i++) {
                ItemStack s = sp.getInventory().armor.get(i);
                if (!s.isEmpty() && !s.is(ModTags.STAYS_WITH_PLAYER)) {
                    packed.set(36 + i, s.copy());
                    sp.getInventory().armor.set(i, ItemStack.EMPTY);
                }
            }
            ItemStack offhand = sp.getInventory().offhand.get(0);
            if (!offhand.isEmpty() && !offhand.is(ModTags.STAYS_WITH_PLAYER)) {
                packed.set(40, offhand.copy());
                sp.getInventory().offhand.set(0, ItemStack.EMPTY);
            }

            // Curios: pack the usual gear out of their slots; STAYS_WITH_PLAYER-tagged items
            // are never stripped, same as the armor above.
            CurioStash outgoingCurios = Curios.strip(
                    sp, s -> s.is(ModTags.STAYS_WITH_PLAYER));

            // The body's XP packs in alongside its gear.
            int outgoingXP = currentXpPoints(sp);
            // All three fields are zeroed only after the total has been read, and the packet makes
            // the client's experience bar show zero at once.
            sp.experienceLevel = 0;
            sp.experienceProgress = 0.0f;
            sp.totalExperience = 0;
            sp.connection.send(new ClientboundSetExperiencePacket(0.0f, 0, 0));

            source.storePlayer(owner, packed, outgoingCurios, outgoingXP);

            // 2. Restore the destination body, but only if THIS player parked there.
            if (owner.equals(dest.getOccupyingPlayerUUID())) {
                // This runs only when the destination holds this player's own parked body.
                // Otherwise the player arrives with nothing restored and the destination keeps its
                // contents.
                restoreItems(sp, dest);
                Curios.wear(sp, dest.getStoredCurios());
                sp.giveExperiencePoints(dest.getStoredXP()); // incoming body's XP returns
                // Clearing after restoring keeps the same stored stacks from being handed out
                // again by a later swap.
                dest.clearStored();
            }

            // Pushes the changed slots to the client before the move.
            sp.inventoryMenu.broadcastChanges();
            // Lands the player centred on top of the destination block: half a block in on X and
            // Z, and one block up.
            sp.teleportTo(destPos.getX() + 0.5, destPos.getY() + 1.0, destPos.getZ() + 0.5);
        });
    }

    // Converts the player's current level and progress into experience points.
    private static int currentXpPoints(ServerPlayer player) {
        // getXpNeededForNextLevel reads experienceLevel, so the loop temporarily sets that field
        // to each lower level to sum the points of every completed level, then restores it.
        // Example with vanilla costs: level 2 at progress 0.5 gives round(0.5 * 11) = 6, plus 7
        // for level 0 and 9 for level 1, for a total of 22 points.
        int level = player.experienceLevel;
        long points = Math.round(player.experienceProgress * player.getXpNeededForNextLevel());
        for (int i = 0; i < level; i++) {
            player.experienceLevel = i;
            points += player.getXpNeededForNextLevel();
        }
        player.experienceLevel = level;
        // The sum is kept in a long and capped at Integer.MAX_VALUE, so a very high level cannot
        // wrap negative.
        return (int) Math.min(points, Integer.MAX_VALUE);
    }

    // Puts stored items back into their own slots, or anywhere free when that slot is taken.
    private static void restoreItems(ServerPlayer player, FruitingBodyBlockEntity be) {
        NonNullList<ItemStack> stored = be.getStoredItems();
        for (int i = 0; i < 36; i++) {
            ItemStack s = stored.get(i);
            if (!s.isEmpty()) {
                // A stored stack goes back to its own index only when that slot is empty.
                // Otherwise it is added to the inventory wherever it fits.
                if (player.getInventory().getItem(i).isEmpty()) {
                    player.getInventory().setItem(i, s.copy());
                } else {
                    player.getInventory().add(s.copy());
                }
            }
        }
        for (int i = 0; i < 4; i++) {
            ItemStack s = stored.get(36 + i);
            if (!s.isEmpty()) {
                if (player.getInventory().armor.get(i).isEmpty()) {
                    player.getInventory().armor.set(i, s.copy());
                } else {
                    player.getInventory().add(s.copy());
                }
            }
        }
        ItemStack s = stored.get(40);
        if (!s.isEmpty()) {
            if (player.getInventory().offhand.get(0).isEmpty()) {
                player.getInventory().offhand.set(0, s.copy());
            } else {
                player.getInventory().add(s.copy());
            }
        }
    }
}
