package com.dalletia.mycomancy.entity;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.block.DreamVolvaBlock;
import com.dalletia.mycomancy.compat.Curios;
import com.dalletia.mycomancy.data.BodyPose;
import com.dalletia.mycomancy.data.CurioStash;
import com.dalletia.mycomancy.data.ItemStash;
import com.dalletia.mycomancy.item.RootClawItem;
import com.dalletia.mycomancy.network.DreamThroughPayload;
import com.dalletia.mycomancy.network.PossessionTornPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.common.world.chunk.TicketController;
import net.neoforged.neoforge.event.entity.living.LivingConversionEvent;
import net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Dreaming through a thrall: the player's body lies at a {@link DreamVolvaBlock} while they control the
 * creature via {@link PossessionEvents}.
 *
 * <p>While dreaming, the player's main inventory, offhand and curios are stowed, and the thrall's pack is
 * laid into the {@link #HANDS} slots.  On waking the pack is taken back out; whatever does not fit is dropped
 * at the creature, or at the player if there is none.</p>
 *
 * <p>The volva's chunk is kept loaded by a ticket for as long as someone dreams out of it.</p>
 */
@EventBusSubscriber(modid = "mycomancy")
public final class Inhabiting {

    /** The stowed inventory: the 36 main slots and the offhand. */
    public static final int STOWED_SIZE = 37;

    /** Number of main inventory slots. */
    private static final int MAIN = 36;

    /** Where the offhand lands in the stow. */
    private static final int OFFHAND = MAIN;

    /**
     * The inventory slots that hold the thrall's pack while dreaming: the hotbar and a 3x3 block of the
     * main inventory.
     */
    private static final int[] HANDS = {0, 1, 2, 3, 4, 5, 6, 7, 8, 12, 13, 14, 21, 22, 23, 30, 31, 32};

    /** Colour of the dreaming message. */
    private static final int DREAM_COLOUR = 0xB06890;

    /** Undoes the mining slowdown for a player who is not on the ground. */
    private static final float AIRBORNE_PENALTY = 5F;

    /**
     * Where a dream began, kept so the body can be laid back out beside the same volva facing the
     * same way.
     */
    private record Dream(ResourceKey<Level> dimension, BlockPos volva, Direction facing) {

    }

    /** Where each of our dreamers came from. */
    private static final Map<UUID, Dream> dreams = new HashMap<>();

    /** Players crossing from one thrall to another, and the thrall they cross into: see {@link #switchTo}. */
    private static final Map<UUID, UUID> switching = new HashMap<>();

    /**
     * Tickets from this controller never survive a reload: on validation every block-owned ticket
     * is dropped, because the dreams map is held only in memory. The key set is copied first
     * because removing tickets changes it.
     */
    private static final TicketController VOLVA_TICKETS = new TicketController(
            ResourceLocation.fromNamespaceAndPath("mycomancy", "dream_volva"),
            (level, tickets) -> (List.copyOf(tickets.getBlockTickets().keySet()))
                    .forEach(tickets::removeAllTickets));

    private Inhabiting() {
    }

    /**
     * The controller has to be registered before forceChunk is ever called on it.
     */
    public static void registerTickets(RegisterTicketControllersEvent event) {

        event.register(VOLVA_TICKETS);
    }

    /** The player dreaming through {@code thrall}, if there is one. */
    @Nullable
    public static Player dreamerIn(Entity thrall) {

        Player rider = PossessionEvents.possessorOf(thrall);

        // A rider who possesses without dreaming does not count.
        return rider != null && ModAttachments.inhabiting(rider) ? rider : null;
    }

    /** Is there a player dreaming through {@code thrall}, holding something in their hands? */
    public static boolean dreamerHolds(Entity thrall) {

        Player dreamer = dreamerIn(thrall);

        return dreamer != null && (!dreamer.getMainHandItem().isEmpty() || !dreamer.getOffhandItem().isEmpty());
    }

    /** The entity acting for {@code player}: the thrall while they dream, otherwise the player. */
    public static Entity actingBody(Player player) {

        Entity vehicle = player.getVehicle();

        return vehicle != null && ModAttachments.inhabiting(player) ? vehicle : player;
    }

    /** Whether anybody is dreaming out of this {@code volva}. */
    public static boolean dreamsIn(Level level, BlockPos volva) {

        for (Dream dream : dreams.values()) {

            // Position alone would also match the same coordinates in another dimension.
            if (dream.volva().equals(volva) && dream.dimension() == level.dimension()) {

                return true;
            }
        }

        return false;
    }

    /** The volva block torn out from under our dreamers. */
    public static void tearOut(ServerLevel level, BlockPos volva) {

        // Iterate over a copy so ending a possession can change the map without breaking the loop.
        for (var entry : List.copyOf(dreams.entrySet())) {

            Dream dream = entry.getValue();

            // getPlayerByUUID only searches this level, so dreamers from another dimension are
            // left alone.
            if (dream.volva().equals(volva) && dream.dimension() == level.dimension()
                    && level.getPlayerByUUID(entry.getKey()) instanceof ServerPlayer player
                    && ModAttachments.inhabiting(player)) {

                PacketDistributor.sendToPlayer(player, new PossessionTornPayload());

                PossessionEvents.endPossession(player);
            }
        }
    }

    /** The block {@code player} dreams out of, while they do. */
    @Nullable
    public static BlockPos dreamVolva(Player player) {

        Dream dream = dreams.get(player.getUUID());

        return dream == null ? null : dream.volva();
    }

    /**
     * Gives up the thrall being dreamt through in favour of another, {@code player} following on once the
     * current possession has ended.
     */
    public static void switchTo(ServerPlayer player, UUID thrallId) {

        // Only a dream recorded here can be switched; otherwise nothing is queued.
        if (!ModAttachments.inhabiting(player) || !dreams.containsKey(player.getUUID())) {

            return;
        }

        // Queued before ending the possession so the tick that sees it end can carry the player on
        // into this thrall.
        switching.put(player.getUUID(), thrallId);

        PossessionEvents.endPossession(player);
    }

    /**
     * Lays {@code player} down at {@code volva} and dreams them into {@code thrall}, stowing everything they
     * carry.
     *
     * @return whether the dream began
     */
    public static boolean enter(ServerPlayer player, BlockPos volva, Mob thrall) {

        ServerLevel level = player.serverLevel();

        if (!PossessionEvents.possessable(thrall)) {

            return false;
        }

        // Throws if the block has no FACING property, so the volva must still be standing.
        Direction facing = level.getBlockState(volva).getValue(DreamVolvaBlock.FACING);

        float yaw = facing.toYRot();

        // The body lies one sixteenth of a block above the volva's base.
        player.connection.teleport(volva.getX() + 0.5, volva.getY() + 0.0625, volva.getZ() + 0.5, yaw, 0F);

        player.setYHeadRot(yaw);
        player.yBodyRot = yaw;

        PossessionEvents.startPossession(player, thrall);

        // startPossession may refuse; nothing is stowed or recorded unless it really took this
        // thrall.
        if (player.getData(ModAttachments.POSSESSING) != thrall.getId()) {

            return false;
        }

        player.setData(ModAttachments.INHABITING, true);

        stow(player, thrall);

        // While this is set, onPlayerTick waits and does not release the volva.
        player.setData(ModAttachments.VACATED_BODY, outside(level, volva, facing));

        dreams.put(player.getUUID(), new Dream(level.dimension(), volva, facing));

        ChunkPos chunk = new ChunkPos(volva);

        // The ticket is keyed by the volva position, so dreamers at one volva share it.
        VOLVA_TICKETS.forceChunk(level, volva, chunk.x, chunk.z, true, true);

        DreamVolvaBlock.setOccupied(level, volva, true);

        level.playSound(null, volva, SoundEvents.HONEY_BLOCK_PLACE, SoundSource.BLOCKS, 1F, 0.5F);

        player.displayClientMessage(
                Component.translatable("message.mycomancy.volva.dreaming", thrall.getName(),
                                Component.keybind("key.inventory"))
                        .withStyle(s -> s.withColor(DREAM_COLOUR)),
                true);

        return true;
    }

    /**
     * Sends {@code player} back to their body and unstows their inventory into it.  The creature gets the
     * pack back if it is alive and owned by the player; otherwise the pack is dropped.
     */
    public static void wake(Player player, @Nullable Entity creature) {

        if (!ModAttachments.inhabiting(player)) {

            return;
        }

        // Cleared first, so a second wake returns at the check above.
        player.setData(ModAttachments.INHABITING, false);

        if (player instanceof ServerPlayer server) {

            // Close any open menu before the inventory is swapped back.
            server.closeContainer();
        }

        unstow(player, creature);

        if (RootClawItem.isBurrowed(player.getUUID())) {

            RootClawItem.exitBurrowSilent(player);

            if (creature != null) {

                RootClawItem.surface(creature);
            }
        }

        // Move the body out of the volva.
        stepOut(player);
    }

    /** Puts the body down outside the block it slept in. */
    private static void stepOut(Player player) {

        // The dream is still recorded here because release only runs on a later tick.
        Dream dream = dreams.get(player.getUUID());

        if (dream == null || !(PossessionEvents.presenceOf(player) instanceof PossessedBodyEntity body)) {

            return;
        }

        BodyPose out = outside(body.level(), dream.volva(), dream.facing());

        body.moveTo(out.x(), out.y(), out.z(), out.yaw(), body.getXRot());

        body.setYHeadRot(out.yaw());
        body.yBodyRot = out.yaw();
    }

    /** Stands the body beside {@code volva}: out front if there is somewhere to stand, on the volva if not. */
    private static BodyPose outside(Level level, BlockPos volva, Direction facing) {

        BlockPos front = volva.relative(facing);

        // The spot in front counts as open only if both it and the block above have no collision.
        boolean open = level.getBlockState(front).getCollisionShape(level, front).isEmpty()
                && level.getBlockState(front.above()).getCollisionShape(level, front.above()).isEmpty();

        // Example: a volva at (10, 64, -3) facing north with open space gives (10.5, 64, -3.5); if
        // blocked, (10.5, 64.0625, -2.5) on the volva.
        BlockPos at = open ? front : volva;

        double y = open ? at.getY() : at.getY() + 0.0625;

        return new BodyPose(at.getX() + 0.5, y, at.getZ() + 0.5, facing.toYRot(), false, false);
    }

    private static void stow(Player player, Mob thrall) {

        Inventory inventory = player.getInventory();

        ItemStash stowed = new ItemStash(STOWED_SIZE);

        ItemStash pack = ThrallPack.take(thrall);

        // All 36 main slots are emptied before the pack goes in, so no item of the player's stays
        // in a pack slot.
        for (int i = 0; i < MAIN; i++) {

            stowed.items().set(i, inventory.items.get(i));

            inventory.items.set(i, ItemStack.EMPTY);
        }

        for (int i = 0; i < HANDS.length; i++) {

            // The pack is read by HANDS index, so it must hold at least 18 slots.
            inventory.items.set(HANDS[i], pack.items().get(i));
        }

        stowed.items().set(OFFHAND, inventory.offhand.get(0));
        inventory.offhand.set(0, ItemStack.EMPTY);

        player.setData(ModAttachments.STOWED_INVENTORY, stowed);

        // Curios are stowed separately.
        CurioStash curios = Curios.strip(player, stack -> false);

        // Stored only when non-empty, so unstow gets null and wears nothing back.
        if (!curios.isEmpty()) {

            player.setData(ModAttachments.STOWED_CURIOS, curios);
        }

        inventory.setChanged();
    }

    /**
     * Whether {@code slot} holds the thrall's pack or the offhand while dreaming.
     */
    public static boolean inHands(int slot) {

        for (int hand : HANDS) {

            if (hand == slot) {

                return true;
            }
        }

        // Every index from 36 up counts, which in the combined inventory index covers the armour
        // slots as well as the offhand.
        return slot >= MAIN;
    }

    /** The first empty pack slot, or {@code -1} if all are full. */
    public static int freeHand(Inventory inventory) {

        // Hotbar slots come first in HANDS, so they fill first.
        for (int hand : HANDS) {

            if (inventory.items.get(hand).isEmpty()) {

                return hand;
            }
        }

        return -1;
    }

    private static void unstow(Player player, @Nullable Entity creature) {

        Inventory inventory = player.getInventory();

        ItemStash stowed = player.getData(ModAttachments.STOWED_INVENTORY);

        // One slot for each entry in HANDS.
        ItemStash pack = new ItemStash(18);

        for (int i = 0; i < HANDS.length; i++) {

            pack.items().set(i, inventory.items.get(HANDS[i]));

            inventory.items.set(HANDS[i], ItemStack.EMPTY);
        }

        // With the pack slots cleared, whatever is left in the main slots and offhand was picked
        // up during the dream.
        List<ItemStack> loose = new ArrayList<>(inventory.items);

        loose.add(inventory.offhand.get(0));

        // The player's own items go back before anything is dropped, so nothing picked up takes
        // their place.
        for (int i = 0; i < MAIN; i++) {

            inventory.items.set(i, stowed.items().get(i));
        }

        inventory.offhand.set(0, stowed.items().get(OFFHAND));

        player.removeData(ModAttachments.STOWED_INVENTORY);

        CurioStash curios = player.removeData(ModAttachments.STOWED_CURIOS);

        if (curios != null) {

            Curios.wear(player, curios);
        }

        inventory.setChanged();

        for (int i = 0; i < loose.size(); i++) {

            // insert returns whatever did not fit, so loose ends up holding only the overflow.
            loose.set(i, pack.insert(loose.get(i)));
        }

        Entity at = creature != null ? creature : player;

        // The pack goes back only to a living thrall the player owns; a dead, converted or foreign
        // creature has it dropped instead.
        if (creature instanceof Mob thrall && thrall.isAlive()
                && player.getUUID().equals(ModAttachments.thrallOwner(thrall))) {

            ThrallPack.put(thrall, pack);
        }
        else {

            for (ItemStack stack : pack.items()) {

                drop(at, stack);
            }
        }

        for (ItemStack stack : loose) {

            drop(at, stack);
        }
    }

    private static void drop(Entity at, ItemStack stack) {

        if (!stack.isEmpty()) {

            // Dropped half a block up from the entity's feet.
            Containers.dropItemStack(at.level(), at.getX(), at.getY() + 0.5, at.getZ(), stack);
        }
    }

    /** Ends the player's dream and lets the volva's ticket go; returns the ended dream, or null. */
    @Nullable
    private static Dream release(Player player) {

        // Removed before the check below so this dream does not count as still using the volva.
        Dream dream = dreams.remove(player.getUUID());

        if (dream == null || player.getServer() == null) {

            return null;
        }

        ServerLevel level = player.getServer().getLevel(dream.dimension());

        if (level == null) {

            return null;
        }

        ChunkPos chunk = new ChunkPos(dream.volva());

        // The shared chunk ticket is let go only once nobody else dreams at this volva.
        if (!dreamsIn(level, dream.volva())) {

            VOLVA_TICKETS.forceChunk(level, dream.volva(), chunk.x, chunk.z, false, true);

            DreamVolvaBlock.setOccupied(level, dream.volva(), false);
        }

        return dream;
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Pre event) {

        Player player = event.getEntity();

        if (player.level().isClientSide()) {

            return;
        }

        // While possessing, only pass the dreamer's swings through to the thrall.
        if (player.getData(ModAttachments.POSSESSING) != -1) {

            if (ModAttachments.inhabiting(player)) {

                swingThrough(player);
            }

            return;
        }

        // The body is still out; the release waits until this marker is cleared.
        if (player.getData(ModAttachments.VACATED_BODY).isSet()) {

            return;
        }

        // The possession has ended: release the volva and give back anything still stowed.
        Dream ended = dreams.containsKey(player.getUUID()) ? release(player) : null;

        if (player.hasData(ModAttachments.STOWED_INVENTORY)) {

            unstow(player, null);
        }

        // Skips the lookup in the common case where nobody is switching.
        UUID next = switching.isEmpty() ? null : switching.remove(player.getUUID());

        // Only a dream that really ended here can carry on into the next thrall.
        if (ended != null && next != null && player instanceof ServerPlayer server) {

            // Dream on into the next thrall from the same volva.
            DreamThroughPayload.dreamInto(server, ended.volva(), next);
        }
    }

    /** Dreamers cannot open the curios menu. */
    @SubscribeEvent
    public static void onContainerOpen(PlayerContainerEvent.Open event) {

        if (ModAttachments.inhabiting(event.getEntity()) && Curios.isCuriosMenu(event.getContainer())) {

            event.getEntity().closeContainer();
        }
    }

    /** Mirrors the start of the dreamer's swing on the thrall. */
    private static void swingThrough(Player player) {

        // swingTime is -1 only on the tick a swing starts, and this Pre handler runs before the
        // tick advances it, so each swing is mirrored once.
        if (!player.swinging || player.swingTime != -1) {

            return;
        }

        if (player.getVehicle() instanceof Mob thrall) {

            thrall.swing(player.swingingArm, true);
        }
    }

    @SubscribeEvent
    public static void onUseItem(PlayerInteractEvent.RightClickItem event) {

        Player player = event.getEntity();

        // Dreamers cannot put on armour by using it.
        if (ModAttachments.inhabiting(player) && player.getEquipmentSlotForItem(event.getItemStack()).isArmor()) {

            event.setCanceled(true);
        }
    }

    /** Ends the dream when the thrall converts into another entity. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onConverting(LivingConversionEvent.Pre event) {

        if (dreamerIn(event.getEntity()) instanceof ServerPlayer dreamer) {

            PossessionEvents.endPossession(dreamer);
        }
    }

    /**
     * Adjusts a dreamer's mining speed to the thrall's footing rather than the player's.
     */
    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {

        Player player = event.getEntity();

        if (!ModAttachments.inhabiting(player) || !(player.getVehicle() instanceof LivingEntity thrall)) {

            return;
        }

        boolean swimming = thrall.getType().is(EntityTypeTags.AQUATIC) && thrall.isInWater();

        float speed = event.getNewSpeed();

        // Undo the airborne slowdown when the thrall is standing, swimming or hovering.
        if (!player.onGround() && (thrall.onGround() || swimming || PossessionEvents.hovers(thrall))) {

            // Vanilla cuts mining speed by a factor of 5 when the player is off the ground; the
            // dreamer's body always is, so this puts it back when the thrall has footing.
            speed *= AIRBORNE_PENALTY;
        }

        // Undo the underwater slowdown for a swimming aquatic thrall.
        float submerged = (float) player.getAttributeValue(Attributes.SUBMERGED_MINING_SPEED);

        // Vanilla multiplies by this attribute when the eyes are under water; dividing undoes it,
        // e.g. 0.2 turns back into a factor of 1. The check against zero keeps the division safe.
        if (swimming && player.isEyeInFluid(FluidTags.WATER) && submerged > 0F) {

            speed /= submerged;
        }

        event.setNewSpeed(speed);
    }

    /** Dreamers cannot sleep in a bed. */
    @SubscribeEvent
    public static void onSleep(CanPlayerSleepEvent event) {

        if (ModAttachments.inhabiting(event.getEntity())) {

            // OTHER_PROBLEM refuses the bed without a specific reason.
            event.setProblem(Player.BedSleepingProblem.OTHER_PROBLEM);
        }
    }

    /** Drops any pending switch and releases the volva when the player logs out. */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {

        // A queued switch must not fire on the next login.
        switching.remove(event.getEntity().getUUID());

        // Lets the volva's ticket and occupied state go; does nothing if the player was not
        // dreaming.
        release(event.getEntity());
    }
}
