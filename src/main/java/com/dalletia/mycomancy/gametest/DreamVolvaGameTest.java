/*
 * Game tests for the dream volva: each test lays out an arena with thrallOf, which places a stone
 * floor, both halves of the volva and a zombie thrall holding 10 cobblestone in an 18-slot pack,
 * and makes a packet-dropping fake player with dreamer. The tests then call Inhabiting,
 * PossessionEvents, ThrallEvents, ThrallRegistry, ThrallRebirth and ThrallPack directly, with no
 * client input, and check inventories, attachments, block state and dropped items. Positions are
 * relative to the template, so any call that works in world coordinates gets helper.absolutePos or
 * absoluteVec. thrallOf must run before Inhabiting.enter, because it is what places the volva
 * block.
 */
package com.dalletia.mycomancy.gametest;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.block.DreamVolvaBlock;
import com.dalletia.mycomancy.block.FruitingBodyBlockEntity;
import com.dalletia.mycomancy.block.ModBlocks;
import com.dalletia.mycomancy.data.ItemStash;
import com.dalletia.mycomancy.data.ThrallRegistry;
import com.dalletia.mycomancy.entity.Inhabiting;
import com.dalletia.mycomancy.entity.PossessionEvents;
import com.dalletia.mycomancy.entity.ThrallEvents;
import com.dalletia.mycomancy.entity.ThrallPack;
import com.dalletia.mycomancy.entity.ThrallRebirth;
import com.mojang.authlib.GameProfile;
import com.mojang.serialization.Codec;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.Connection;
import net.minecraft.network.PacketSendListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

import org.jetbrains.annotations.Nullable;

/**
 * Registers the tests under the mod's namespace; with the class-name prefix turned off, the
 * template name "arena" is used exactly as written.
 */
@GameTestHolder("mycomancy")
@PrefixGameTestTemplate(false)
public class DreamVolvaGameTest {

    /**
     * Lower half of the volva, relative to the test structure; thrallOf puts the upper half one
     * block above it.
     */
    static final BlockPos VOLVA = new BlockPos(1, 1, 1);
    /**
     * Only the regrowth test places a block here, one block diagonally from the volva and three
     * blocks short of the thrall's spawn point.
     */
    private static final BlockPos FRUITING_BODY = new BlockPos(2, 1, 2);

    // --- Inhabiting: the player's inventory is swapped for the thrall's pack ---

    @GameTest(template = "arena")
    public static void dreamingSwapsTheInventoryForThePack(GameTestHelper helper) {
        // helper.fail throws, so each check below runs only if every earlier one passed.
        ServerPlayer player = dreamer(helper);
        Zombie thrall = thrallOf(helper, player);
        // Diamonds in hotbar slot 0 and a torch in the offhand mark the player's own items, so the
        // test can see them stashed on entry and returned on waking.
        player.getInventory().items.set(0, new ItemStack(Items.DIAMOND, 3));
        player.getInventory().offhand.set(0, new ItemStack(Items.TORCH, 5));

        // Fills the hands from the thrall's pack, which holds 10 cobblestone in slot 0 as placed
        // by thrallOf.
        if (!Inhabiting.enter(player, helper.absolutePos(VOLVA), thrall)) helper.fail("the dream should start");

        // The hands now hold the pack; the offhand starts empty.
        if (!player.getInventory().items.get(0).is(Items.COBBLESTONE))
            helper.fail("the hands should hold the pack");
        if (!player.getInventory().offhand.get(0).isEmpty())
            helper.fail("the offhand should start empty");
        if (thrall.hasData(ModAttachments.THRALL_PACK))
            helper.fail("the pack should be out of the thrall");
        if (!helper.getBlockState(VOLVA).getValue(DreamVolvaBlock.OCCUPIED))
            helper.fail("the volva should close");

        // Fill the offhand and the hotbar, then pick something up and touch a stray slot.
        player.getInventory().offhand.set(0, new ItemStack(Items.BREAD));
        // Filling hotbar slots 1 to 8 leaves no free hotbar slot, so the flint added next must go
        // to the grid. The test expects it to pass over slots 9 to 11 and land in slot 12.
        for (int i = 1; i < 9; i++) player.getInventory().items.set(i, new ItemStack(Items.DIRT));
        player.getInventory().add(new ItemStack(Items.FLINT));
        if (!player.getInventory().items.get(12).is(Items.FLINT))
            helper.fail("a pickup should land in the grid of the hands");
        // Slot 9 is one of the slots the pickup passed over; the feather checks that even such a
        // stray slot is gathered back into the pack.
        player.getInventory().items.set(9, new ItemStack(Items.FEATHER));

        // The same wake path the other dream tests use to end possession and restore the player.
        PossessionEvents.endPossession(player);

        // Waking gives the diamonds back, the torch back too.
        if (!player.getInventory().items.get(0).is(Items.DIAMOND))
            helper.fail("waking should give the diamonds back");
        if (!player.getInventory().offhand.get(0).is(Items.TORCH))
            helper.fail("waking should give the torch back");
        if (ModAttachments.inhabiting(player))
            helper.fail("waking should end the dream");

        // Everything the hands held while dreaming, offhand and stray slot included,
        // goes back into the thrall's pack.
        ItemStash pack = thrall.getData(ModAttachments.THRALL_PACK);
        // The indices encode the slot mapping the test expects: hotbar slot 0 goes to pack slot 0,
        // and grid slot 12 goes to pack slot 9. Bread and feather have no fixed pack slot, so they
        // are only looked for anywhere in the pack.
        if (!pack.items().get(0).is(Items.COBBLESTONE)
                || !pack.items().get(9).is(Items.FLINT)
                || pack.items().stream().noneMatch(s -> s.is(Items.BREAD))
                || pack.items().stream().noneMatch(s -> s.is(Items.FEATHER)))
            helper.fail("the thrall should keep what its hands held, offhand and stray slots included");

        helper.succeed();
    }

    /**
     * Kills the thrall before waking, so endPossession must deal with a body that is already dead.
     */
    @GameTest(template = "arena")
    public static void aThrallKilledMidDreamDropsWhatItCarried(GameTestHelper helper) {
        ServerPlayer player = dreamer(helper);
        Zombie thrall = thrallOf(helper, player);
        player.getInventory().items.set(0, new ItemStack(Items.DIAMOND, 3));

        if (!Inhabiting.enter(player, helper.absolutePos(VOLVA), thrall)) helper.fail("the dream should start");
        thrall.kill();
        PossessionEvents.endPossession(player);

        // The player's own things survive; what the thrall carried falls where it fell.
        if (!player.getInventory().items.get(0).is(Items.DIAMOND))
            helper.fail("the player's own things should come back");
        // Looks for cobblestone item entities in the thrall's block, grown by 2 blocks on every
        // side, which covers a small scatter from the drop.
        boolean spilt = !helper.getLevel().getEntitiesOfClass(ItemEntity.class,
                new AABB(thrall.blockPosition()).inflate(2.0),
                item -> item.getItem().is(Items.COBBLESTONE)).isEmpty();
        if (!spilt) helper.fail("the pack should spill where the thrall fell");

        helper.succeed();
    }

    // --- Losing a thrall ---

    @GameTest(template = "arena")
    public static void aThrallThatCannotBeFoundIsLost(GameTestHelper helper) {
        // The owner is never added to the level; only its UUID is needed for the registry entry.
        ServerPlayer owner = dreamer(helper);
        ThrallRegistry registry = ThrallRegistry.get(helper.getLevel().getServer());
        // Neither this thrall id nor the random entity UUID recorded beside it belongs to any
        // entity, so no lookup can succeed.
        UUID thrallId = UUID.randomUUID();
        // Recorded but never spawned.
        registry.addThrall(owner.getUUID(), thrallId, UUID.randomUUID(), "Gone");

        // A failed search is expected to do two things: return null and move the entry from the
        // live list to the lost list.
        if (ThrallEvents.findOrLose(owner, thrallId, registry) != null)
            helper.fail("nothing should be found");
        if (registry.getInfo(thrallId) != null)
            helper.fail("the thrall should be dropped from the list");
        // A true result is taken as proof that the lost record exists.
        if (!registry.forgetLost(thrallId))
            helper.fail("the thrall should be remembered as lost");

        helper.succeed();
    }

    // --- A thrall bound to a fruiting body ---

    @GameTest(template = "arena")
    public static void aThrallBoundToAFruitingBodyRegrowsThere(GameTestHelper helper) {
        ServerPlayer owner = dreamer(helper);
        Zombie thrall = thrallOf(helper, owner);
        UUID thrallId = UUID.randomUUID();
        // The thrall id is a separate attachment from the entity UUID; the registry links the two,
        // and rebuild must carry the thrall id over to a new entity.
        thrall.setData(ModAttachments.THRALL_ID, thrallId);
        ThrallRegistry registry = ThrallRegistry.get(helper.getLevel().getServer());
        registry.addThrall(owner.getUUID(), thrallId, thrall.getUUID(), "Bound");

        helper.setBlock(FRUITING_BODY, (Block) ModBlocks.FRUITING_BODY.get());
        FruitingBodyBlockEntity body = (FruitingBodyBlockEntity) helper.getBlockEntity(FRUITING_BODY);
        // The owner is set on the fruiting body before bind, matching the owner of the thrall
        // being bound to it.
        body.setOwnerUUID(owner.getUUID());
        ThrallRebirth.bind(owner, thrall, body);

        // Kill the bound thrall and clear whatever it dropped.
        thrall.kill();
        // Clears the first death's drops. Without this, vanilla loot near the fruiting body could
        // fall inside the box searched later and break the exactly-one-item check.
        helper.killAllEntitiesOfClass(ItemEntity.class);

        ThrallRegistry.ThrallInfo info = registry.getInfo(thrallId);
        // Binding changes what death means: the entry stays in the registry, marked dead, instead
        // of being lost.
        if (info == null || !info.dead()) helper.fail("a bound thrall should stay on the list, dead");
        // Needs both checks together: findOrLose returns nothing for a dead thrall, yet the entry
        // must still exist afterwards.
        if (ThrallEvents.findOrLose(owner, thrallId, registry) != null || registry.getInfo(thrallId) == null)
            helper.fail("a dead thrall is neither found nor lost");

        Mob regrown = ThrallRebirth.rebuild(owner, thrallId, registry);
        if (regrown == null || !regrown.isAlive()) helper.fail("the thrall should regrow");
        // Safe to dereference, because a null result has already thrown through helper.fail above.
        if (!thrallId.equals(regrown.getData(ModAttachments.THRALL_ID))
                || !owner.getUUID().equals(ModAttachments.thrallOwner(regrown)))
            helper.fail("the regrown body should be the same thrall");
        if (regrown.getHealth() < regrown.getMaxHealth())
            helper.fail("the regrown body should be whole");
        // The behaviour value 1 is what the test treats as dormant.
        if (regrown.getData(ModAttachments.THRALL_BEHAVIOUR) != 1)
            helper.fail("the regrown body should wake dormant");

        // It rises beside the fruiting body and is alive again on the list.
        if (regrown.position().subtract(helper.absoluteVec(FRUITING_BODY.getCenter())).horizontalDistanceSqr() > 8.0)
            helper.fail("it should regrow by the fruiting body");
        if (registry.getInfo(thrallId).dead()) helper.fail("the regrown thrall should be alive on the list");

        // The regrown body starts sunk in the ground and rises while its emergence ticks run out.
        if ((int) regrown.getData(ModAttachments.EMERGENCE_TICKS) <= 0)
            helper.fail("the regrown body should rise out of the ground");
        // Records the sunk starting height, which the delayed check compares against.
        double sunk = regrown.getY();
        // The test succeeds or fails inside this callback. After 21 ticks it requires the
        // countdown to have reached zero and the body to have risen at least 1.5 blocks, with 0.01
        // allowed for rounding.
        helper.runAfterDelay(21L, () -> {
            if ((int) regrown.getData(ModAttachments.EMERGENCE_TICKS) > 0
                    || regrown.getY() < sunk + 1.5 - 0.01)
                helper.fail("the regrown body should have risen");

            // Give the regrown body a pack, then kill it.
            ItemStash pack = new ItemStash(18);
            pack.items().set(0, new ItemStack(Items.BREAD, 3));
            ThrallPack.put(regrown, pack);
            // The search box is taken before the kill, so it is fixed around where the body stood.
            AABB around = regrown.getBoundingBox().inflate(3.0);
            // The expected outcome is immediate: the body is removed, its entry is marked dead,
            // and only the 3 bread is dropped.
            regrown.kill();
            // It collapses instead of dying: removed at once, marked dead on the list,
            // and only its pack is left on the ground.
            if (!regrown.isRemoved()) helper.fail("a regrown body should collapse, not die");
            if (!registry.getInfo(thrallId).dead()) helper.fail("a collapsed body should wait to regrow again");
            // Counts every item entity in the box, not just bread, so any vanilla loot would push
            // the count above one and fail the test.
            List<ItemEntity> remains = helper.getLevel().getEntitiesOfClass(ItemEntity.class, around);
            if (remains.size() != 1 || !remains.get(0).getItem().is(Items.BREAD)
                    || remains.get(0).getItem().getCount() != 3)
                helper.fail("a regrown body should spill its pack and leave no loot behind");
            helper.succeed();
        });
    }

    // --- Effects follow the feet ---

    @GameTest(template = "arena")
    public static void effectsOnTheDreamerGoToTheThrall(GameTestHelper helper) {
        ServerPlayer player = dreamer(helper);
        Zombie thrall = thrallOf(helper, player);
        if (!Inhabiting.enter(player, helper.absolutePos(VOLVA), thrall)) helper.fail("the dream should start");

        // Both effects are added while the dream is active, so the dream's effect handling decides
        // where each one ends up.
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 200));
        player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 200));

        // Speed belongs to the legs; night vision belongs to the eyes, which stay home.
        if (player.hasEffect(MobEffects.MOVEMENT_SPEED) || !thrall.hasEffect(MobEffects.MOVEMENT_SPEED))
            helper.fail("speed should land on the thrall");
        // Night vision must remain on the player, while speed must have moved to the thrall.
        if (!player.hasEffect(MobEffects.NIGHT_VISION))
            helper.fail("night vision should stay with the eyes");

        PossessionEvents.endPossession(player);
        helper.succeed();
    }

    // --- Conversion keeps the loyalty with the body ---

    @GameTest(template = "arena")
    public static void aConvertedThrallKeepsItsBondAndPack(GameTestHelper helper) {
        ServerPlayer owner = dreamer(helper);
        Zombie thrall = thrallOf(helper, owner);
        // Passing true keeps the zombie's equipment through the conversion.
        Drowned drowned = thrall.convertTo(EntityType.DROWNED, true);
        if (drowned == null) helper.fail("the zombie should convert");

        // The test posts the conversion event itself after convertTo; this is where the mod's
        // handlers see both the old body and the new one.
        EventHooks.onLivingConvert(thrall, drowned);

        if (!owner.getUUID().equals(ModAttachments.thrallOwner(drowned)))
            helper.fail("the drowned should still be a thrall");
        if (!drowned.getData(ModAttachments.THRALL_PACK).items().get(0).is(Items.COBBLESTONE))
            helper.fail("the drowned should carry the pack");

        helper.succeed();
    }

    @GameTest(template = "arena")
    public static void aCopiedThrallIsNotAThrall(GameTestHelper helper) {
        ServerPlayer owner = dreamer(helper);
        Zombie original = thrallOf(helper, owner);
        UUID thrallId = UUID.randomUUID();
        // Gives the original a thrall id and registers it against the original's entity UUID. A
        // different entity carrying the same id therefore does not match the registry.
        original.setData(ModAttachments.THRALL_ID, thrallId);
        ThrallRegistry.get(helper.getLevel().getServer()).addThrall(owner.getUUID(), thrallId, original.getUUID(), "Original");

        // A second zombie carrying the original's id, owner and pack.
        Zombie copy = EntityType.ZOMBIE.create(helper.getLevel());
        copy.moveTo(original.getX() + 1, original.getY(), original.getZ());
        copy.setData(ModAttachments.THRALL_ID, thrallId);
        copy.setData(ModAttachments.THRALL_OWNER, owner.getUUID());
        copy.setData(ModAttachments.THRALL_PACK, original.getData(ModAttachments.THRALL_PACK));
        // Joining the level is the point at which the copy is expected to lose its owner and its
        // pack.
        helper.getLevel().addFreshEntity(copy);

        if (ModAttachments.isThrall(copy) || copy.hasData(ModAttachments.THRALL_PACK))
            helper.fail("the copy should lose the bond and the copied pack");
        // The copied pack is the same value taken from the original, so the original must keep its
        // cobblestone after the copy is stripped.
        if (!ModAttachments.isThrall(original)
                || !original.getData(ModAttachments.THRALL_PACK).items().get(0).is(Items.COBBLESTONE))
            helper.fail("the original should keep both");

        helper.succeed();
    }

    // --- The volva cannot lock the dreamer in ---

    @GameTest(template = "arena")
    public static void breakingTheVolvaWakesTheDreamer(GameTestHelper helper) {
        ServerPlayer player = dreamer(helper);
        Zombie thrall = thrallOf(helper, player);
        // Unlike the other tests, this one adds the player to the level, so that
        // removePlayerImmediately below has a player to remove.
        helper.getLevel().addNewPlayer(player);

        if (!Inhabiting.enter(player, helper.absolutePos(VOLVA), thrall)) helper.fail("the dream should start");
        // Breaks the upper half of the volva while the dream is active.
        helper.destroyBlock(VOLVA.above());

        helper.getLevel().removePlayerImmediately(player, Entity.RemovalReason.DISCARDED);

        // A POSSESSING value of -1 is what the test treats as not possessing anything.
        if (ModAttachments.inhabiting(player) || player.getData(ModAttachments.POSSESSING) != -1)
            helper.fail("breaking the volva should end the dream");
        if (!thrall.getData(ModAttachments.THRALL_PACK).items().get(0).is(Items.COBBLESTONE))
            helper.fail("the thrall should keep its pack");

        helper.succeed();
    }

    // --- A following thrall gathers what it walks over ---

    @GameTest(template = "arena")
    public static void aFollowingThrallGathersWhatItWalksOver(GameTestHelper helper) {
        // The owner is only needed to mark the zombie as a thrall; this test starts no dream.
        Zombie thrall = thrallOf(helper, dreamer(helper));

        // 60 cobblestone beside a thrall whose pack already holds 10.
        ItemEntity loose = new ItemEntity(helper.getLevel(), thrall.getX() + 0.5, thrall.getY(),
                thrall.getZ(), new ItemStack(Items.COBBLESTONE, 60));
        // Clears any pickup delay so it cannot keep gather from taking the stack.
        loose.setNoPickUpDelay();
        helper.getLevel().addFreshEntity(loose);

        ThrallPack.gather(thrall);

        ItemStash pack = thrall.getData(ModAttachments.THRALL_PACK);
        // Worked case: 10 carried plus 60 loose makes 70, so slot 0 tops up to the 64 stack limit
        // and the remaining 6 start slot 1.
        if (pack.items().get(0).getCount() != 64 || pack.items().get(1).getCount() != 6)
            helper.fail("the cobblestone should top up the stack it carries and start a new one");
        // The entity must be gone, which only happens if all 60 items were taken.
        if (loose.isAlive())
            helper.fail("what was gathered should leave the ground");

        helper.succeed();
    }

    // --- A dreamer stays in the thrall ---

    @GameTest(template = "arena")
    public static void aDreamerCannotClimbIntoSomethingElse(GameTestHelper helper) {
        ServerPlayer player = dreamer(helper);
        Zombie thrall = thrallOf(helper, player);
        if (!Inhabiting.enter(player, helper.absolutePos(VOLVA), thrall)) helper.fail("the dream should start");

        // Mounting a boat mid-dream is refused; the dreamer keeps riding the thrall.
        Boat boat = helper.spawn(EntityType.BOAT, new BlockPos(2, 1, 5));
        // Three conditions must all hold: the boat mount is refused, the player still rides the
        // thrall, and the dream is still active.
        if (player.startRiding(boat) || player.getVehicle() != thrall || !ModAttachments.inhabiting(player))
            helper.fail("the dreamer should stay in the thrall");

        PossessionEvents.endPossession(player);
        helper.succeed();
    }

    // --- The dreamer's armour stays on ---

    @GameTest(template = "arena")
    public static void aDreamerCannotSwapTheirArmourForThePack(GameTestHelper helper) {
        ServerPlayer player = dreamer(helper);
        Zombie thrall = thrallOf(helper, player);
        // Sets the player's own chestplate before entering, so that it belongs to the player
        // rather than to the pack.
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.DIAMOND_CHESTPLATE));

        if (!Inhabiting.enter(player, helper.absolutePos(VOLVA), thrall)) helper.fail("the dream should start");

        // Right-click a chestplate from the pack while dreaming.
        ItemStack worn = new ItemStack(Items.IRON_CHESTPLATE);
        // Puts an iron chestplate in the selected hotbar slot, and uses that same stack, so the
        // use acts on a real inventory item.
        player.getInventory().items.set(player.getInventory().selected, worn);
        // Using a chestplate would normally equip it in place of the worn one; during the dream,
        // the diamond chestplate is expected to stay.
        player.gameMode.useItem(player, helper.getLevel(), worn, InteractionHand.MAIN_HAND);
        if (!player.getItemBySlot(EquipmentSlot.CHEST).is(Items.DIAMOND_CHESTPLATE))
            helper.fail("the dreamer's own armour should stay on");

        PossessionEvents.endPossession(player);
        helper.succeed();
    }

    // --- Conversion cannot strand the dreamer ---

    @GameTest(template = "arena")
    public static void aThrallConvertingMidDreamKeepsItsPack(GameTestHelper helper) {
        ServerPlayer player = dreamer(helper);
        Zombie thrall = thrallOf(helper, player);
        if (!Inhabiting.enter(player, helper.absolutePos(VOLVA), thrall)) helper.fail("the dream should start");

        // A ridden thrall may still convert.
        if (!EventHooks.canLivingConvert(thrall, EntityType.DROWNED, timer -> {}))
            helper.fail("the zombie should be allowed to convert");

        Drowned drowned = thrall.convertTo(EntityType.DROWNED, true);
        if (drowned == null) helper.fail("the zombie should convert");
        // The event is posted by hand, as in the other conversion test; the dream is expected to
        // end and the pack to pass to the drowned.
        EventHooks.onLivingConvert(thrall, drowned);

        if (ModAttachments.inhabiting(player)) helper.fail("the conversion should wake the dreamer");
        if (!drowned.getData(ModAttachments.THRALL_PACK).items().get(0).is(Items.COBBLESTONE))
            helper.fail("the drowned should carry the pack");

        helper.succeed();
    }

    // --- A freed mob drops the pack ---

    @GameTest(template = "arena")
    public static void aThrallFreedMidDreamDropsThePack(GameTestHelper helper) {
        ServerPlayer player = dreamer(helper);
        Zombie thrall = thrallOf(helper, player);
        if (!Inhabiting.enter(player, helper.absolutePos(VOLVA), thrall)) helper.fail("the dream should start");

        // Releases the thrall while the player is still in it; waking comes afterwards, so both
        // paths must leave the pack out of the mob.
        ThrallEvents.releaseThrall(thrall);
        PossessionEvents.endPossession(player);

        if (thrall.hasData(ModAttachments.THRALL_PACK))
            helper.fail("a freed mob should not keep the pack");
        // Looks for cobblestone within 2 blocks of the mob's block, since the freed mob keeps no
        // pack and the items must be on the ground.
        boolean spilt = !helper.getLevel().getEntitiesOfClass(ItemEntity.class,
                new AABB(thrall.blockPosition()).inflate(2.0),
                item -> item.getItem().is(Items.COBBLESTONE)).isEmpty();
        if (!spilt) helper.fail("the pack should drop where the mob stands");

        helper.succeed();
    }

    // --- A riding thrall is refused before the dreamer is moved ---

    @GameTest(template = "arena")
    public static void aTakenThrallIsRefusedBeforeTheDreamerMoves(GameTestHelper helper) {
        ServerPlayer player = dreamer(helper);
        Zombie thrall = thrallOf(helper, player);
        // Passing true forces the mount, so the thrall is already riding a boat before the dream
        // is tried.
        thrall.startRiding(helper.spawn(EntityType.BOAT, new BlockPos(2, 1, 5)), true);

        // Records the player's block position so the test can check that the refusal happens
        // before any teleport.
        BlockPos before = player.blockPosition();
        if (Inhabiting.enter(player, helper.absolutePos(VOLVA), thrall))
            helper.fail("a riding thrall should be refused");
        if (!player.blockPosition().equals(before))
            helper.fail("a refused dream should not move the dreamer");

        helper.succeed();
    }

    // --- Pack parsing: an unknown id costs one slot, not the whole pack ---

    @GameTest(template = "arena")
    public static void aMissingItemLosesOnlyItsOwnSlot(GameTestHelper helper) {
        ListTag slots = new ListTag();
        // Slot 0 names a real item and slot 1 an id that is not registered.
        slots.add(slot(0, "minecraft:cobblestone"));
        slots.add(slot(1, "mycomancy:long_gone"));

        // The codec is built for 18 slots, matching the pack size that thrallOf uses.
        Codec<ItemStash> codec = ItemStash.codec(18);
        // Uses registry-aware operations, so item ids can be resolved while parsing.
        var ops = helper.getLevel().registryAccess().createSerializationContext(NbtOps.INSTANCE);
        // A failed parse becomes null, and the next check fails on that null.
        ItemStash stash = codec.parse(ops, slots).result().orElse(null);

        if (stash == null || !stash.items().get(0).is(Items.COBBLESTONE)
                || !stash.items().get(1).isEmpty())
            helper.fail("the known item should survive the unknown one");

        helper.succeed();
    }

    /**
     * Builds one slot entry, an index plus an item tag holding an id and a count of 1, in the
     * shape fed to ItemStash.codec.
     */
    private static CompoundTag slot(int index, String id) {
        CompoundTag item = new CompoundTag();
        item.putString("id", id);
        item.putInt("count", 1);
        CompoundTag slot = new CompoundTag();
        slot.putInt("slot", index);
        slot.put("item", item);
        return slot;
    }

    // --- Helpers ---

    /** A fake creative player whose connection swallows every packet. */
    static ServerPlayer dreamer(GameTestHelper helper) {
        MinecraftServer server = helper.getLevel().getServer();
        // Builds a fresh login cookie with a random profile; the false marks it as a normal join
        // rather than a transfer.
        CommonListenerCookie cookie = CommonListenerCookie.createInitial(
                new GameProfile(UUID.randomUUID(), "dreamer"), false);
        ServerPlayer player = new ServerPlayer(server, helper.getLevel(),
                cookie.gameProfile(), cookie.clientInformation()) {
            @Override
            public boolean isCreative() {
                return true;
            }
        };
        // The listener constructor attaches itself to the player as the connection, so the object
        // does not need to be kept. Both send overloads do nothing, because the Connection has no
        // network channel behind it.
        new ServerGamePacketListenerImpl(server, new Connection(PacketFlow.SERVERBOUND), player, cookie) {
            @Override
            public void send(Packet<?> packet) {
            }

            @Override
            public void send(Packet<?> packet, @Nullable PacketSendListener listener) {
            }
        };
        return player;
    }

    /** A stone floor, the volva at (1,1,1), and a zombie owned by {@code owner} at (1,1,5)
     *  carrying cobblestone. */
    static Zombie thrallOf(GameTestHelper helper, ServerPlayer owner) {
        // Lays a 4 by 8 stone floor at y 0, under the volva at z 1 and the zombie at z 5.
        for (int x = 0; x < 4; x++)
            for (int z = 0; z < 8; z++)
                helper.setBlock(new BlockPos(x, 0, z), Blocks.STONE);
        BlockState volva = ModBlocks.DREAM_VOLVA.get().defaultBlockState();
        helper.setBlock(VOLVA, volva);
        // The upper half is the default state with HALF set to UPPER, so the two blocks form one
        // complete volva.
        helper.setBlock(VOLVA.above(), volva.setValue(DreamVolvaBlock.HALF, DoubleBlockHalf.UPPER));

        Zombie thrall = helper.spawn(EntityType.ZOMBIE, new BlockPos(1, 1, 5));
        // Setting the owner attachment is what makes the zombie a thrall of this player.
        thrall.setData(ModAttachments.THRALL_OWNER, owner.getUUID());
        // An 18-slot pack holding 10 cobblestone in slot 0; the other tests check for this stack.
        ItemStash pack = new ItemStash(18);
        pack.items().set(0, new ItemStack(Items.COBBLESTONE, 10));
        ThrallPack.put(thrall, pack);
        return thrall;
    }
}
