/*
 * Follows thralls from binding to release. The /mycomancy thrall add command binds them, with a
 * cap of four. Sneaking use cycles their behaviour and changes the goals installed. A normal use
 * opens a pack that gathers items, and the pack spills on death. Thralls heal, are buried and
 * regrow through a fruiting body and the dream volva, and are recalled or abandoned by payloads
 * against a woken core. The fox, frog, sniffer, villager and creeper have goals of their own.
 * Shared static helpers build the stone floor, spawn and bind a mob, list goal classes, press
 * screen buttons by label and grow a colony; PossessionTest reuses several of them. Tests read
 * each thrall's entry back from the server's ThrallRegistry by its id, mostly after death or
 * release.
 */
package com.dalletia.mycomancy.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.bloom.BloomActionsTest;
import com.dalletia.mycomancy.block.FruitingBodyBlockEntity;
import com.dalletia.mycomancy.block.FungalCoreBlockEntity;
import com.dalletia.mycomancy.block.ModBlocks;
import com.dalletia.mycomancy.block.underground.GrowthCorridor;
import com.dalletia.mycomancy.block.underground.RoomData;
import com.dalletia.mycomancy.data.ThrallRegistry;
import com.dalletia.mycomancy.entity.goal.ThrallFollowOwnerGoal;
import com.dalletia.mycomancy.entity.goal.ThrallFoxGatherGoal;
import com.dalletia.mycomancy.entity.goal.ThrallFrogEatGoal;
import com.dalletia.mycomancy.entity.goal.ThrallPatrolGoal;
import com.dalletia.mycomancy.entity.goal.ThrallSnifferGoal;
import com.dalletia.mycomancy.item.ModDataComponents;
import com.dalletia.mycomancy.item.ModItems;
import com.dalletia.mycomancy.item.MutatedStrandData;
import com.dalletia.mycomancy.network.AbandonThrallPayload;
import com.dalletia.mycomancy.network.RecallThrallPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

/** A thrall inoculated (a fifth refused), its behaviour cycled and its goals at work, its pack, death, burial and regrowth from the volva screen, recall and abandon. */
class ThrallTest {
    static TestWorld world() {
        TestWorld w = TestWorld.start();
        // Stone at y 63 across x and z from -16 to 16, so mobs spawned at y 64 stand on it; flag 2
        // sends the blocks to clients without neighbour updates.
        for (int x = -16; x <= 16; x++) for (int z = -16; z <= 16; z++) w.level.setBlock(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState(), 2);
        return w;
    }

    static Mob thrall(TestWorld w, EntityType<? extends Mob> type, double x, double z) {
        // Height 64 places the mob on top of the floor from world().
        return thrall(w, type, x, 64, z);
    }

    static Mob thrall(TestWorld w, EntityType<? extends Mob> type, double x, double y, double z) {
        Mob m = type.create(w.level);
        m.moveTo(x, y, z, 0, 0);
        w.level.addFreshEntity(m);
        // The add command runs after the mob has joined the level, so the command can find it.
        w.command("/mycomancy thrall add");
        return m;
    }

    static List<Class<?>> goals(GoalSelector s) {
        // The class of every goal in the selector, in the order the selector gives, so tests can
        // check which goals are installed without holding the goal objects.
        return s.getAvailableGoals().stream().map(WrappedGoal::getGoal).<Class<?>>map(Object::getClass).toList();
    }

    /** Presses the open screen's button with that label, as a click would. */
    static void press(Minecraft mc, String label) {
        for (var child : mc.screen.children())
            if (child instanceof AbstractWidget b && b.getMessage().getString().equals(Component.translatable(label).getString())) {
                // A press and release one pixel inside the widget's top-left corner, the same path
                // a real click takes.
                mc.clickMouse(b.getX() + 1, b.getY() + 1, 0);
                mc.releaseMouse(b.getX() + 1, b.getY() + 1, 0);
                return;
            }
        // Reached only when no widget on the open screen has that label.
        fail("no button " + label + " on " + mc.screen);
    }

    @Test
    void inoculatesCyclesItsGoalsAndRefusesAFifth() {
        try (TestWorld w = world()) {
            Mob[] zombies = new Mob[5];
            // Zombies at x = -8, -4, 0, 4 and 8 along z 6; the fifth is refused because four are
            // already bound.
            for (int i = 0; i < 5; i++) zombies[i] = thrall(w, EntityType.ZOMBIE, 4 * i - 8, 6);
            Mob z = zombies[0];
            assertEquals(w.player.getUUID(), z.getData(ModAttachments.THRALL_OWNER));
            // A new thrall starts at behaviour 1, which keeps only the mob's own goals, as the
            // next line checks.
            assertEquals(1, z.getData(ModAttachments.THRALL_BEHAVIOUR));
            assertEquals(List.of(MeleeAttackGoal.class), goals(z.goalSelector)); // its own goals, no thrall ones
            assertEquals(4, ThrallRegistry.get(w.server).count(w.player.getUUID()));
            assertFalse(ModAttachments.isThrall(zombies[4]));
            // The refusal lists the four current thralls, separated by commas and ending with a
            // full stop.
            assertTrue(w.said().endsWith("You cannot control more than 4 thralls. Current: " + "entity.minecraft.zombie, ".repeat(3) + "entity.minecraft.zombie."), w.said());

            Minecraft mc = w.client();
            mc.pressKey(340); // the sneak key, held
            mc.tick();
            w.player.interactOn(z, InteractionHand.MAIN_HAND);
            // A sneaking use moves behaviour 1 to 2, patrol, anchored at the thrall's current
            // block.
            assertEquals(2, z.getData(ModAttachments.THRALL_BEHAVIOUR));
            assertEquals(z.blockPosition().asLong(), z.getData(ModAttachments.THRALL_PATROL_ANCHOR));
            assertTrue(goals(z.goalSelector).contains(ThrallPatrolGoal.class));
            // Patrolling adds target goals, three in all for a zombie.
            assertEquals(3, goals(z.targetSelector).size());
            w.player.interactOn(z, InteractionHand.MAIN_HAND);
            // A second sneaking use moves 2 to 0, follow, so the cycle runs 1, 2, 0; the patrol
            // goal is taken out again.
            assertEquals(0, z.getData(ModAttachments.THRALL_BEHAVIOUR));
            assertTrue(goals(z.goalSelector).contains(ThrallFollowOwnerGoal.class));
            assertFalse(goals(z.goalSelector).contains(ThrallPatrolGoal.class));
            // The player jumps away from the zombie; 100 ticks later the zombie must be within 6
            // blocks of them.
            w.player.teleportTo(-8, 64, -12);
            w.tick(100);
            assertTrue(z.distanceTo(w.player) < 6, "follows: " + z.position());
        }
    }

    @Test
    void packOpensGathersHealsAndSpillsOnDeath() {
        try (TestWorld w = world()) {
            Mob z = thrall(w, EntityType.ZOMBIE, 2.5, 2.5);
            Minecraft mc = w.client();
            // Not sneaking, so the use opens the pack instead of changing behaviour.
            w.player.interactOn(z, InteractionHand.MAIN_HAND);
            assertInstanceOf(ChestMenu.class, w.player.containerMenu);
            // 18 pack slots plus the player's 36 inventory slots.
            assertEquals(18 + 36, w.player.containerMenu.slots.size());
            w.level.addFreshEntity(new ItemEntity(w.level, 2.5, 64, 2.5, new ItemStack(Items.COBBLESTONE, 70)));
            w.tick(10);
            // The 70 cobblestone are gathered into the pack as a full stack of 64 in slot 0 and 6
            // in slot 1.
            assertEquals(64, w.player.containerMenu.getSlot(0).getItem().getCount());
            assertEquals(6, w.player.containerMenu.getSlot(1).getItem().getCount());
            ContainerScreen pack = (ContainerScreen) mc.screen; // the pack's slots are clicked on the client's screen
            // Clicks the top row at x = left + 9 + 18·slot: slot 1 picks the 6 up on the cursor,
            // slot 2 puts them down.
            for (int slot = 1; slot <= 2; slot++) mc.clickMouse(pack.getGuiLeft() + 9 + 18 * slot, pack.getGuiTop() + 19, 0);
            assertTrue(w.player.containerMenu.getSlot(1).getItem().isEmpty());
            assertEquals(6, w.player.containerMenu.getSlot(2).getItem().getCount());
            z.setHealth(10);
            w.tick(120); // the same pass heals an undead thrall 1.6 every 120 ticks
            // One 120-tick pass: 10 + 1.6 = 11.6.
            assertEquals(11.6f, z.getHealth(), 1e-4);
            UUID id = z.getData(ModAttachments.THRALL_ID);
            z.kill();
            // Not bound to a rebirth, the dead thrall's registry entry is removed.
            assertNull(ThrallRegistry.get(w.server).getInfo(id));
            // All 70 cobblestone spill as item entities within 2 blocks of the body.
            assertEquals(70, w.level.getEntitiesOfClass(ItemEntity.class, z.getBoundingBox().inflate(2)).stream()
                    .filter(e -> e.getItem().is(Items.COBBLESTONE)).mapToInt(e -> e.getItem().getCount()).sum());
        }
    }

    @Test
    void aThrallBoundWhileDreamtThroughIsBuriedAndRegrowsRisingOutOfTheGround() {
        try (TestWorld w = world()) {
            BlockPos body = new BlockPos(4, 64, 0), volva = new BlockPos(-2, 64, 0);
            w.useOn(new ItemStack(ModItems.FRUITING_BODY.get()), body.below(), Direction.UP);
            w.useOn(new ItemStack(ModItems.DREAM_VOLVA.get()), volva.below(), Direction.UP);
            // The fruiting body records the player who placed it as its owner.
            assertEquals(w.player.getUUID(), ((FruitingBodyBlockEntity) w.level.getBlockEntity(body)).getOwnerUUID());
            Mob z = thrall(w, EntityType.ZOMBIE, 6, 2);
            UUID id = z.getData(ModAttachments.THRALL_ID);
            ThrallRegistry reg = ThrallRegistry.get(w.server);
            Minecraft mc = w.client();
            w.useOn(ItemStack.EMPTY, volva, Direction.NORTH);
            press(mc, "gui.mycomancy.volva.dream");
            w.useOn(ItemStack.EMPTY, body, Direction.UP); // dreaming through it, the player binds its rebirth here
            // The rebirth point is stored as dimension plus position.
            assertEquals(GlobalPos.of(w.level.dimension(), body), reg.getInfo(id).rebirth);
            mc.pressKey(69);
            mc.tick();
            press(mc, "gui.mycomancy.thrall_hands.wake");
            // Two ticks to wake, as in the dream test in PossessionTest.
            w.tick(2);
            z.kill();
            // Bound to a rebirth, a dead thrall stays registered and is marked dead.
            assertTrue(reg.getInfo(id).dead());
            w.useOn(ItemStack.EMPTY, volva, Direction.NORTH);
            press(mc, "gui.mycomancy.volva.regrow");
            assertTrue(reg.getInfo(id).dead(), "no ichor, no regrowth");
            assertTrue(w.said().endsWith("Regrowing entity.minecraft.zombie needs 20 ichor."), w.said());
            // Creative mode lets the regrowth go ahead without the 20 ichor.
            w.player.setGameMode(GameType.CREATIVE);
            w.useOn(ItemStack.EMPTY, volva, Direction.NORTH);
            press(mc, "gui.mycomancy.volva.regrow");
            // The regrown mob is a new entity; the registry's lastKnownMobUUID points to it.
            Mob risen = (Mob) w.level.getEntity(reg.getInfo(id).lastKnownMobUUID);
            assertFalse(reg.getInfo(id).dead());
            assertEquals(id, risen.getData(ModAttachments.THRALL_ID));
            // The regrown thrall keeps the old id and starts at behaviour 1 again.
            assertEquals(1, risen.getData(ModAttachments.THRALL_BEHAVIOUR));
            assertTrue(risen.getData(ModAttachments.REGROWN) && risen.getHealth() == risen.getMaxHealth());
            // It comes up within 3.5 blocks of the fruiting body's bottom centre.
            assertTrue(risen.position().distanceTo(Vec3.atBottomCenterOf(body)) < 3.5, risen.position().toString());
            double sunk = risen.getY();
            w.tick(21); // it climbs 1.5 blocks in 20 ticks, then the player dreams on into it
            assertEquals(sunk + 1.5, risen.getY(), 1e-3);
            assertTrue(ModAttachments.inhabiting(w.player) && w.player.getVehicle() == risen);
            risen.kill(); // a regrown thrall collapses, buried again
            assertTrue(risen.isRemoved() && reg.getInfo(id).dead());
        }
    }

    @Test
    void recallAndAbandonAsTheThrallsScreenAsks() {
        try (TestWorld w = world()) {
            BlockPos at = new BlockPos(-6, 64, -6);
            // An empty core at (-6, 64, -6), woken below by the strand.
            w.level.setBlock(at, ModBlocks.EMPTY_CORE.get().defaultBlockState(), 3);
            ItemStack strand = new ItemStack(ModItems.MUTATED_STRAND_SPORE.get());
            strand.set(ModDataComponents.MUTATED_STRAND_DATA.get(), new MutatedStrandData(1.2f, 0.4f, 64));
            w.useOn(strand, at, Direction.UP);
            var core = (FungalCoreBlockEntity) w.level.getBlockEntity(at);
            // The thrall is bound one tick later and records this core's packed position.
            w.tick(1);
            Mob z = thrall(w, EntityType.ZOMBIE, 10, 10);
            UUID id = z.getData(ModAttachments.THRALL_ID);
            assertEquals(at.asLong(), z.getData(ModAttachments.THRALL_CORE));
            NetworkRegistry.serverPlayer = () -> w.player;
            PacketDistributor.sendToServer(new RecallThrallPayload(id));
            // The core holds too little ichor at first, so recall is refused.
            assertTrue(w.said().endsWith("Not enough ichor to recall."), w.said());
            core.addIchor(10);
            // With 10 more ichor the recall succeeds, and 2 ichor are left in the core.
            PacketDistributor.sendToServer(new RecallThrallPayload(id));
            Mob back = (Mob) w.level.getEntity(ThrallRegistry.get(w.server).getInfo(id).lastKnownMobUUID);
            // The recalled mob appears at the centre of the core's column, half a block below its
            // base, with 20 emergence ticks to rise.
            assertEquals(new Vec3(-5.5, 63.5, -5.5), back.position());
            assertEquals(20, back.getData(ModAttachments.EMERGENCE_TICKS));
            assertEquals(2, core.getIchor());
            w.player.setShiftKeyDown(true);
            w.player.interactOn(back, InteractionHand.MAIN_HAND); // roaming: it hunts monsters
            // Abandon names both the core position and the thrall id.
            PacketDistributor.sendToServer(new AbandonThrallPayload(at, id));
            assertFalse(ModAttachments.isThrall(back));
            assertFalse(goals(back.targetSelector).contains(NearestAttackableTargetGoal.class), "released, it hunts no more");
            // Released, the thrall has no registry entry any more.
            assertNull(ThrallRegistry.get(w.server).getInfo(id));
        }
    }

    @Test
    void patrollingFrogAndSnifferThrallsWork() {
        try (TestWorld w = world()) {
            // A frog at (6, 6) and a sniffer at (-8, 8), both bound as thralls.
            Mob frog = thrall(w, EntityType.FROG, 6, 6), sniffer = thrall(w, EntityType.SNIFFER, -8, 8);
            Mob chicken = EntityType.CHICKEN.create(w.level);
            chicken.moveTo(9, 64, 6, 0, 0);
            w.level.addFreshEntity(chicken);
            w.player.setShiftKeyDown(true);
            // Each sneaking use moves its thrall from 1 to 2, patrol, which installs the species
            // goal checked below.
            for (Mob m : new Mob[] {frog, sniffer}) w.player.interactOn(m, InteractionHand.MAIN_HAND);
            assertTrue(goals(frog.goalSelector).contains(ThrallFrogEatGoal.class));
            assertTrue(goals(sniffer.goalSelector).contains(ThrallSnifferGoal.class));
            Slime slime = BloomActionsTest.spawn(w, EntityType.SLIME, 4.5, 6.5); // a small slime: a frog's brain eats it, a thrall's is skipped
            boolean shivered = false;
            for (int i = 0; i < 200; i++) { // the frog eats the chicken, shivers, then drops froglight
                w.tick(1);
                // Shivering at any tick in the 200 counts.
                shivered |= ((IShiverableFrog) frog).mycomancy$isShivering();
            }
            assertTrue(chicken.isRemoved() && shivered && slime.isAlive());
            // Every item lying in the area is ochre froglight, and there is at least one.
            assertTrue(dropped(w).stream().allMatch(i -> i.is(Items.OCHRE_FROGLIGHT)) && !dropped(w).isEmpty());
        }
    }

    /** A colony grown around a core at (0, 48, 3), the spore crypt's bogged cleared away so thralls find nothing to hunt. */
    static FungalCoreBlockEntity colony(TestWorld w) {
        // Grows the full test network with the default palette, then waits three ticks before
        // looking up the core.
        w.command("/mycomancy testnetwork full default");
        w.tick(3);
        FungalCoreBlockEntity core = (FungalCoreBlockEntity) w.level.getBlockEntity(new BlockPos(0, 48, 3));
        // Removes every monster within 64 blocks of the core, as the method's description says.
        w.level.getEntitiesOfClass(Monster.class, new AABB(core.getBlockPos()).inflate(64)).forEach(Entity::discard);
        return core;
    }

    /** A mob made a thrall dz blocks from the player standing at pos, then set to roam by a sneaking click. */
    static Mob roamingThrall(TestWorld w, EntityType<? extends Mob> type, BlockPos pos, int dz) {
        w.player.teleportTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        // The mob is put dz blocks along +z from the block centre the player was moved to.
        Mob m = thrall(w, type, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5 + dz);
        w.player.setShiftKeyDown(true);
        w.player.interactOn(m, InteractionHand.MAIN_HAND);
        return m;
    }

    @Test
    void aFoxThrallCarriesWhatLiesInItsRoomToTheDeposit() {
        try (TestWorld w = TestWorld.start()) {
            FungalCoreBlockEntity core = colony(w);
            // Skips the first room in the list and takes the first remaining one at depth 0.
            RoomData room = core.getRooms().stream().skip(1).filter(r -> r.depth == 0).findFirst().orElseThrow();
            BlockPos centre = room.min.offset(room.wx, 1, room.wz);
            Mob fox = roamingThrall(w, EntityType.FOX, centre, 1);
            assertTrue(goals(fox.goalSelector).contains(ThrallFoxGatherGoal.class));
            // The bone lies 1.5 blocks inside the room's max corner, across from the deposit near
            // the min corner.
            ItemEntity bone = new ItemEntity(w.level, room.max.getX() - 1.5, centre.getY(), room.max.getZ() - 1.5, new ItemStack(Items.BONE));
            w.level.addFreshEntity(bone);
            w.tick(400);
            // fetched, then dropped at the deposit: the first open cell of the 4x4 inside the room's min corner
            assertTrue(bone.isRemoved());
            // Every item entity inside the room's full-block bounds.
            List<ItemEntity> left = w.level.getEntitiesOfClass(ItemEntity.class, AABB.encapsulatingFullBlocks(room.min, room.max));
            assertEquals(1, left.size());
            BlockPos at = left.get(0).blockPosition().subtract(room.min);
            // The deposit cell, relative to room.min, lies within 1 to 4 on both x and z.
            assertTrue(left.get(0).getItem().is(Items.BONE) && at.getX() >= 1 && at.getX() <= 4 && at.getZ() >= 1 && at.getZ() <= 4, at.toShortString());
        }
    }

    /** Ergot wheat in the colony's growth corridor is harvested and replanted as wheat; grown wheat beside it is harvested on the same round. */
    @Test
    void aVillagerThrallFarmsItsGrowthCorridor() {
        try (TestWorld w = TestWorld.start()) {
            FungalCoreBlockEntity core = colony(w);
            GrowthCorridor corridor = core.findNearestGrowthCorridor(core.getBlockPos(), 64);
            List<BlockPos> crops = corridor.cropCells();
            w.level.setBlock(crops.get(0), ModBlocks.ERGOT_WHEAT.get().defaultBlockState(), 3);
            w.level.setBlock(crops.get(1), Blocks.WHEAT.defaultBlockState().setValue(CropBlock.AGE, 7), 2); // grown
            // The villager starts at corridor.at(0, 1, 0), with dz 0, beside the player.
            roamingThrall(w, EntityType.VILLAGER, corridor.at(0, 1, 0), 0);
            List<Item> dropped = new ArrayList<>(); // at the corridor's entrance, whatever lies beyond it
            // Records every item entity as it joins the level, in order of joining.
            NeoForge.EVENT_BUS.addListener(EntityJoinLevelEvent.class, e -> { if (e.getEntity() instanceof ItemEntity i) dropped.add(i.getItem().getItem()); });
            w.tick(300);
            assertTrue(w.level.getBlockState(crops.get(0)).is(Blocks.WHEAT));
            // The ergot wheat drop first, then the grown wheat's wheat and seeds.
            assertEquals(List.of(ModItems.ERGOT_WHEAT.get(), Items.WHEAT, Items.WHEAT_SEEDS), dropped);
        }
    }

    /** A thrall villager eats nothing it finds: the bread goes into its pack (VillagerThrallMixin). */
    @Test
    void aVillagerPicksUpBreadButNotOnceAThrall() {
        try (TestWorld w = world()) {
            Mob villager = EntityType.VILLAGER.create(w.level);
            villager.moveTo(4.5, 64, 0.5, 0, 0);
            w.level.addFreshEntity(villager);
            ItemEntity bread = new ItemEntity(w.level, 4.5, 64, 0.5, new ItemStack(Items.BREAD));
            w.level.addFreshEntity(bread);
            w.tick(20);
            assertTrue(bread.isRemoved(), "a villager takes food lying at its feet");
            // Binds the villager standing 4 blocks away.
            w.command("/mycomancy thrall add");
            bread = new ItemEntity(w.level, 4.5, 64, 0.5, new ItemStack(Items.BREAD));
            w.level.addFreshEntity(bread);
            w.tick(20);
            // The second bread ends up as one item in the thrall's pack.
            assertEquals(1, ThrallPack.filled(villager), "a thrall villager leaves it to its pack");
        }
    }

    /** The burial after the blast needs CreeperThrallBlastMixin. */
    @Test
    void aCreeperThrallBlowsUpAtAMonsterAndDiesAsAThrall() {
        try (TestWorld w = world()) {
            Mob creeper = thrall(w, EntityType.CREEPER, 6.5, 0.5);
            UUID id = creeper.getData(ModAttachments.THRALL_ID);
            w.player.setShiftKeyDown(true);
            w.player.interactOn(creeper, InteractionHand.MAIN_HAND); // aggressive roaming: hunts monsters
            w.player.setShiftKeyDown(false);
            Mob zombie = EntityType.ZOMBIE.create(w.level);
            zombie.moveTo(12.5, 64, 0.5, 0, 0);
            w.level.addFreshEntity(zombie);
            // 200 ticks for the creeper to reach the zombie at 12.5 and blow up.
            w.tick(200);
            assertTrue(creeper.isRemoved());
            assertTrue(zombie.getHealth() < zombie.getMaxHealth());
            assertNull(ThrallRegistry.get(w.server).getInfo(id), "not bound to a rebirth: its slot is freed");
        }
    }

    static List<ItemStack> dropped(TestWorld w) {
        // Items in a box from -16 to 16 on x and z and from 60 to 70 on y, which covers the floor
        // built by world().
        return w.level.getEntitiesOfClass(ItemEntity.class, new AABB(-16, 60, -16, 16, 70, 16)).stream().map(ItemEntity::getItem).toList();
    }
}
