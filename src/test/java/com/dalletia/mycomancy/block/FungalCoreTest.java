package com.dalletia.mycomancy.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.block.underground.NetworkBuilder;
import com.dalletia.mycomancy.block.underground.NetworkPalette;
import com.dalletia.mycomancy.item.ModDataComponents;
import com.dalletia.mycomancy.item.ModItems;
import com.dalletia.mycomancy.item.MutatedStrandData;
import com.dalletia.mycomancy.network.CollapseRoomPayload;
import com.dalletia.mycomancy.network.FungalCoreActionPayload;
import com.dalletia.mycomancy.network.OpenFungalCorePayload;
import com.dalletia.mycomancy.network.ReconstructRoomPayload;
import com.dalletia.mycomancy.network.RefreshFungalCorePayload;
import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Bogged;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

/**
 * The colony, played by a player through the empty and fungal core blocks, the core
 * screen's payloads, a hopper's capability and the colony debug command.
 */
class FungalCoreTest {

    @Test
    void strandWakesAnOwnedCoreThatClaimsSpaceAndRejectsANeighbour() {
        try (TestWorld w = TestWorld.start()) {
            ground(w, 24);
            BlockPos at = new BlockPos(2, 64, 2);
            FungalCoreBlockEntity core = inoculate(w, w.player, at, new MutatedStrandData(1.2f, 0.4f, 64));
            assertEquals(w.player.getUUID(), core.getOwnerUUID());
            assertEquals(new MutatedStrandData(1.2f, 0.4f, 64), core.strand());
            assertTrue(w.player.getMainHandItem().isEmpty());
            assertTrue(done(w, "fungal_core_created"));

            // The survey ends after 40 ticks; the lone core sinks into the ground, claims its
            // space and raises its dome, partly on rising blocks.
            w.tick(42);
            BlockPos sunk = at.below();
            FungalCoreBlockEntity woke = assertInstanceOf(FungalCoreBlockEntity.class, w.level.getBlockEntity(sunk));
            assertTrue(w.level.getBlockState(at).isAir());
            assertTrue(ColonySpace.get(w.level).contains(sunk));
            settle(w, woke);
            w.tick(40);
            List<BlockPos> cells = new java.util.ArrayList<>();
            List<BlockState> states = new java.util.ArrayList<>();
            NetworkBuilder.rebuild(descs(w, woke), NetworkPalette.DEFAULT, cells, states);
            assertFalse(cells.isEmpty());
            for (int i = 0; i < cells.size(); i++) assertEquals(states.get(i), w.level.getBlockState(cells.get(i)), cells.get(i).toShortString());

            // A second core 20 blocks away is rejected: its block goes, the empty core and
            // the strand come back, and the player is told.
            BlockPos near = new BlockPos(2, 64, 22);
            stand(w.player, near.offset(0, 0, 2));
            inoculate(w, w.player, near, MutatedStrandData.DEFAULT);
            w.tick(42);
            assertTrue(w.level.getBlockState(near).isAir());
            List<ItemStack> back = w.level.getEntitiesOfClass(ItemEntity.class, new AABB(near).inflate(2)).stream().map(ItemEntity::getItem).toList();
            assertTrue(back.stream().anyMatch(s -> s.is(ModItems.EMPTY_CORE.get())));
            assertTrue(back.stream().anyMatch(s -> MutatedStrandData.DEFAULT.equals(s.get(ModDataComponents.MUTATED_STRAND_DATA.get()))));
            assertTrue(w.said().contains("The strand was rejected."), w.said());

            // Breaking the core releases its space.
            w.player.gameMode.destroyBlock(sunk);
            assertFalse(ColonySpace.get(w.level).contains(sunk));
        }
    }

    @Test
    void coreScreenFeedsOrdersAndRelocatesTheColony() {
        try (TestWorld w = TestWorld.start()) {
            ground(w, 24);
            BlockPos at = new BlockPos(2, 64, 2);
            // Warm strand: costs ×1.15, builds ×1.5.
            inoculate(w, w.player, at, new MutatedStrandData(1.6f, 0.4f, 64));
            w.tick(42);
            BlockPos corePos = at.below();
            FungalCoreBlockEntity core = (FungalCoreBlockEntity) w.level.getBlockEntity(corePos);
            settle(w, core);

            // Three violet roots lying on the core are eaten within a second, 5 ichor each.
            w.level.addFreshEntity(new ItemEntity(w.level, 2.5, 64, 2.5, new ItemStack(ModItems.VIOLET_ROOT.get(), 3)));
            w.tick(20);
            assertEquals(15, core.getIchor());

            // The owner's click opens the view; another player's is refused.
            ServerPlayer other = w.server.getPlayerList().placeNewPlayer(new GameProfile(UUID.randomUUID(), "Other"));
            stand(w.player, new BlockPos(2, 64, 5));
            stand(other, new BlockPos(2, 64, 6));
            NetworkRegistry.SENT_TO_CLIENT.clear();
            use(w, other, corePos, ItemStack.EMPTY);
            assertTrue(NetworkRegistry.SENT_TO_CLIENT.isEmpty());
            use(w, w.player, corePos, ItemStack.EMPTY);
            OpenFungalCorePayload view = (OpenFungalCorePayload) NetworkRegistry.SENT_TO_CLIENT.getLast();
            assertEquals(15, view.ichor());
            assertFalse(view.refresh());

            // The sanctum is ordered from the screen for round(5 × 1.15) = 6 ichor.
            send(w.player, new FungalCoreActionPayload(corePos, RoomType.SANCTUM, null));
            assertEquals(9, core.getIchor());
            assertTrue(done(w, "room_sanctum"));
            // The refresh poll answers only when the view changed.
            NetworkRegistry.SENT_TO_CLIENT.clear();
            send(w.player, new RefreshFungalCorePayload(corePos, core.viewFingerprint()));
            assertTrue(NetworkRegistry.SENT_TO_CLIENT.isEmpty());
            send(w.player, new RefreshFungalCorePayload(corePos, core.viewFingerprint() ^ 1));
            assertTrue(((OpenFungalCorePayload) NetworkRegistry.SENT_TO_CLIENT.getLast()).refresh());

            // Once the sanctum stands, the core moves down by the staircase depth (16).
            settle(w, core);
            w.tick(2);
            BlockPos deep = corePos.below(16);
            assertTrue(w.level.getBlockState(corePos).isAir());
            FungalCoreBlockEntity sanctum = assertInstanceOf(FungalCoreBlockEntity.class, w.level.getBlockEntity(deep));
            assertEquals(9, sanctum.getIchor());
            assertTrue(sanctum.isOwner(w.player.getUUID()) && !sanctum.isOwner(other.getUUID()));

            // The view offers sites for a plain room; ordering one costs round(10 × 1.15) = 12,
            // which 9 ichor cannot pay: refused, nothing spent or grown.
            stand(w.player, deep.offset(0, 0, 2));
            BlockPos site = sanctum.createOpenPayload(w.player, false).sites().get(RoomType.ROOM).getFirst();
            send(w.player, new FungalCoreActionPayload(deep, RoomType.ROOM, site));
            assertEquals(1, sanctum.getRooms().size());
            assertEquals(9, sanctum.getIchor());

            // A hopper feeds ergot wheat thrown onto it through the core's capability up to the 100 cap.
            HopperBlockEntity hopper = hopper(w, deep, new ItemStack(ModItems.ERGOT_WHEAT.get(), 64));
            w.tick(19 * 8 + 20);
            assertEquals(64 - 19, hopper.getItem(0).getCount());
            assertEquals(100, sanctum.getIchor());

            // Now it is paid and grown at the chosen site; the first-room advancement follows.
            send(w.player, new FungalCoreActionPayload(deep, RoomType.ROOM, site));
            assertEquals(88, sanctum.getIchor());
            assertEquals(2, sanctum.getRooms().size());
            assertEquals(1, sanctum.getRoomsBuilt());
            assertTrue(done(w, "first_room_built"));

            // The next room costs round(20 × 1.15) = 23; the one after would make four rooms,
            // so the spore crypt grows in its place, for nothing, and the owner is warned.
            RoomType room = RoomType.byId(RoomType.ROOM);
            send(w.player, new FungalCoreActionPayload(deep, RoomType.ROOM, sanctum.sites(room).getFirst()));
            assertEquals(65, sanctum.getIchor());
            send(w.player, new FungalCoreActionPayload(deep, RoomType.ROOM, sanctum.sites(room).getFirst()));
            assertTrue(sanctum.has(RoomType.SPORE_CRYPT));
            assertEquals(65, sanctum.getIchor());
            assertEquals(2, sanctum.getRoomsBuilt());
            assertTrue(w.said().contains("Foreign object detected in the network."), w.said());
        }
    }

    @Test
    void grownColonyCollapsesRebuildsAndKeepsItsSatellitesWired() {
        try (TestWorld w = TestWorld.start()) {
            ground(w, 64);
            w.command("/mycomancy testnetwork full default");
            BlockPos top = new BlockPos(0, 64, 3);
            FungalCoreBlockEntity grown = (FungalCoreBlockEntity) w.level.getBlockEntity(top);
            // Nexus and vault grown in place; the vault raised the cap to 500.
            assertTrue(grown.has(RoomType.HYPHAE_NEXUS) && grown.has(RoomType.ICHOR_VAULT));
            assertEquals(500, grown.getMaxIchor());
            // The crypt's chest carries the crypt loot; its Bogged rise once the queue is done.
            w.tick(3);
            BlockPos at = top.below(16);
            FungalCoreBlockEntity core = (FungalCoreBlockEntity) w.level.getBlockEntity(at);
            assertNotNull(core);
            assertEquals(4, w.level.getEntitiesOfClass(Bogged.class, new AABB(at).inflate(48)).size());
            List<BlockEntity> bes = blockEntities(w, 64);
            assertTrue(bes.stream().anyMatch(b -> b instanceof ChestBlockEntity c
                    && c.getLootTable() != null && c.getLootTable().location().getPath().equals("chests/spore_crypt")));
            // The natural spawner tries the colony's dark rooms and is refused there.
            List<Boolean> refused = new java.util.ArrayList<>();
            NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, LevelEvent.PotentialSpawns.class, e -> {
                if (e.getLevel() == w.level && ColonySpace.get(w.level).contains(e.getPos())) refused.add(e.isCanceled());
            });
            w.tick(200);
            assertTrue(!refused.isEmpty() && !refused.contains(false), refused.toString());
            assertTrue(w.level.getEntitiesOfClass(Monster.class, new AABB(at).inflate(64), m -> !(m instanceof Bogged) && ColonySpace.get(w.level).contains(m.blockPosition())).isEmpty());

            // Tanks show the core's ichor; the drip room's seep, wired before the relocation,
            // is paid by the relocated core: it turns glass below it into ichor glass (2 each) and
            // mends the root claw of a player beside it by 6 (1 ichor).
            hopper(w, at, new ItemStack(ModItems.ERGOT_WHEAT.get(), 50));
            w.tick(50 * 8 + 20);
            BlockPos seep = bes.stream().filter(b -> b instanceof IchorSeepBlockEntity).findFirst().orElseThrow().getBlockPos();
            ItemEntity glass = new ItemEntity(w.level, seep.getX() + 0.5, seep.getY() - 2, seep.getZ() + 0.5, new ItemStack(Items.GLASS, 3));
            glass.setDeltaMovement(Vec3.ZERO); // dropped straight under the seep
            w.level.addFreshEntity(glass);
            ItemStack claw = new ItemStack(ModItems.ROOT_CLAW.get());
            claw.setDamageValue(20);
            w.player.setItemInHand(InteractionHand.MAIN_HAND, claw);
            stand(w.player, seep.offset(2, -1, 0));
            w.tick(20);
            assertEquals(14, claw.getDamageValue());
            assertEquals(243, core.getIchor());
            stand(w.player, at.offset(0, 0, 2));
            assertTrue(bes.stream().filter(b -> b instanceof IchorTankBlockEntity).allMatch(t -> ((IchorTankBlockEntity) t).getFill() > 0.48f));
            assertTrue(w.level.getEntitiesOfClass(ItemEntity.class, new AABB(seep).inflate(2, 8, 2)).stream()
                    .anyMatch(e -> e.getItem().is(ModItems.ICHOR_GLASS.get())));

            // A cow stepping on the snare's quickmud drops into a bulb cell below.
            BlockPos mud = bes.stream().filter(b -> b instanceof QuickmudBlockEntity).findFirst().orElseThrow().getBlockPos();
            Cow cow = new Cow(EntityType.COW, w.level);
            cow.moveTo(mud.getX() + 0.5, mud.getY() + 1.2, mud.getZ() + 0.5);
            w.level.addFreshEntity(cow);
            w.tick(30);
            assertTrue(cow.getY() < mud.getY() - 4, "cow at " + cow.position());

            // A grand chamber, ordered free by a creative owner, is rebuilt by a survival one
            // for its own price, round(75 / 2) = 38.
            w.player.setGameMode(GameType.CREATIVE);
            send(w.player, new FungalCoreActionPayload(at, RoomType.GRAND_CHAMBER, core.sites(RoomType.byId(RoomType.GRAND_CHAMBER)).getFirst()));
            settle(w, core);
            BlockPos grand = core.getRooms().getLast().floorCenter();
            w.player.setGameMode(GameType.SURVIVAL);
            send(w.player, new ReconstructRoomPayload(at, grand));
            assertEquals(243 - 38, core.getIchor());
            settle(w, core);

            // Another player may not collapse it; the owner may, and the plain-room count that
            // prices rooms stays as it was. A room others hang on is refused with a message.
            ServerPlayer other = w.server.getPlayerList().placeNewPlayer(new GameProfile(UUID.randomUUID(), "Other"));
            stand(other, at.offset(0, 0, 3));
            int rooms = core.getRooms().size(), built = core.getRoomsBuilt();
            send(other, new CollapseRoomPayload(at, grand));
            assertEquals(rooms, core.getRooms().size());
            send(w.player, new CollapseRoomPayload(at, grand));
            assertEquals(rooms - 1, core.getRooms().size());
            assertTrue(core.getRooms().stream().noneMatch(r -> r.floorCenter().equals(grand)));
            assertEquals(built, core.getRoomsBuilt());
            // Its dirt ceiling falls, layer by layer.
            boolean fell = false;
            for (int i = 0; i < 20; i++, w.tick(6))
                fell |= !w.level.getEntitiesOfClass(FallingBlockEntity.class, new AABB(grand).inflate(12)).isEmpty();
            assertTrue(fell);
            OpenFungalCorePayload.RoomEntry holding = core.createOpenPayload(w.player, false).roomEntries().stream()
                    .filter(r -> !r.collapsible() && r.type() != 12 && r.type() != 13).findFirst().orElseThrow();
            send(w.player, new CollapseRoomPayload(at, holding.pos()));
            assertEquals(rooms - 1, core.getRooms().size());
            assertTrue(w.said().contains("Rooms past it would be cut off from the colony"), w.said());
        }
    }

    @Test
    void aColonyWithRoomToSpareOffersTheSclerotiaRoomASite() {
        try (TestWorld w = TestWorld.start()) {
            ground(w, 64);
            // Sanctum, spore crypt and bloom chamber: a special room stands, the sclerotia room does not.
            w.command("/mycomancy testnetwork nexus default");
            w.tick(3);
            BlockPos at = new BlockPos(0, 48, 3);
            stand(w.player, at.offset(0, 0, 2));
            use(w, w.player, at, ItemStack.EMPTY);
            OpenFungalCorePayload view = (OpenFungalCorePayload) NetworkRegistry.SENT_TO_CLIENT.getLast();
            assertFalse(view.sites().getOrDefault(RoomType.SCLEROTIA_ROOM, List.of()).isEmpty(), view.sites().keySet().toString());
        }
    }

    /** A hopper set on the core, facing down into it, with the stack thrown onto it. */
    private static HopperBlockEntity hopper(TestWorld w, BlockPos core, ItemStack thrown) {
        w.level.setBlockAndUpdate(core.above(), Blocks.HOPPER.defaultBlockState());
        w.level.addFreshEntity(new ItemEntity(w.level, core.getX() + 0.5, core.getY() + 2.2, core.getZ() + 0.5, thrown));
        return (HopperBlockEntity) w.level.getBlockEntity(core.above());
    }

    /** Rooted dirt (diggable without tags) from y 36 to 63 over a square of half-width r. */
    private static void ground(TestWorld w, int r) {
        for (int x = -r; x <= r; x++) for (int z = -r; z <= r; z++) for (int y = 36; y < 64; y++)
            w.level.setBlock(new BlockPos(x, y, z), Blocks.ROOTED_DIRT.defaultBlockState(), 2);
    }

    private static FungalCoreBlockEntity inoculate(TestWorld w, ServerPlayer p, BlockPos at, MutatedStrandData data) {
        w.level.setBlock(at, ModBlocks.EMPTY_CORE.get().defaultBlockState(), 3);
        ItemStack strand = new ItemStack(ModItems.MUTATED_STRAND_SPORE.get());
        strand.set(ModDataComponents.MUTATED_STRAND_DATA.get(), data);
        use(w, p, at, strand);
        return (FungalCoreBlockEntity) w.level.getBlockEntity(at);
    }

    /** Puts the player hovering at a spot (the colony digs the ground away under it). */
    private static void stand(ServerPlayer p, BlockPos at) {
        p.setNoGravity(true);
        p.teleportTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
    }

    private static void use(TestWorld w, ServerPlayer p, BlockPos at, ItemStack held) {
        p.setItemInHand(InteractionHand.MAIN_HAND, held);
        p.gameMode.useItemOn(p, w.level, held, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(at), Direction.UP, at, false));
    }

    /** Sends a screen payload from the client of the given player. */
    private static void send(ServerPlayer p, CustomPacketPayload payload) {
        var was = NetworkRegistry.serverPlayer;
        NetworkRegistry.serverPlayer = () -> p;
        try {
            PacketDistributor.sendToServer(payload);
        } finally {
            NetworkRegistry.serverPlayer = was;
        }
    }

    /** Ticks until the core's build queue is done. */
    private static void settle(TestWorld w, FungalCoreBlockEntity core) {
        for (int i = 0; i < 200 && !core.saveWithoutMetadata(w.level.registryAccess()).getBoolean("buildComplete"); i++) w.tick(10);
    }

    private static boolean done(TestWorld w, String id) {
        var holder = w.server.getAdvancements().get(ResourceLocation.fromNamespaceAndPath("mycomancy", "story/" + id));
        return w.player.getAdvancements().getOrStartProgress(holder).isDone();
    }

    private static List<BlockEntity> blockEntities(TestWorld w, int r) {
        List<BlockEntity> found = new java.util.ArrayList<>();
        for (BlockPos p : BlockPos.betweenClosed(-r, 40, -r, r, 64, r)) {
            BlockEntity be = w.level.getBlockEntity(p);
            if (be != null) found.add(be);
        }
        return found;
    }

    private static List<CompoundTag> descs(TestWorld w, FungalCoreBlockEntity core) {
        return core.saveWithoutMetadata(w.level.registryAccess()).getList("descs", Tag.TAG_COMPOUND).stream().map(t -> (CompoundTag) t).toList();
    }
}
