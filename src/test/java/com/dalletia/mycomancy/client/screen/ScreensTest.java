/*
 * Drives the mod's block screens through a client in a test world, using shared helpers. button
 * finds a widget by its translated label, and press clicks and releases one pixel inside it. show
 * opens a block's menu with an empty hand, then checks, ticks and renders its screen, and core
 * places an empty core and wakes it with a strand. The tests check that the core's Construct
 * button does nothing until ichor arrives, and that the bloom node's weave button sends nothing
 * without a weave. They also check that a fruiting body carries the player and later ejects, and
 * that abandoning a thrall needs a confirming click.
 */
package com.dalletia.mycomancy.client.screen;

import static org.junit.jupiter.api.Assertions.*;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.block.BloomNodeBlockEntity;
import com.dalletia.mycomancy.block.FungalCoreBlockEntity;
import com.dalletia.mycomancy.block.ModBlocks;
import com.dalletia.mycomancy.bloom.BloomNetworkData;
import com.dalletia.mycomancy.item.ModDataComponents;
import com.dalletia.mycomancy.item.ModItems;
import com.dalletia.mycomancy.item.MutatedStrandData;
import com.dalletia.mycomancy.menu.BloomNodeMenu;
import com.dalletia.mycomancy.network.WeavePayload;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

/** The screens (fungal core with build and thralls, fruiting body, fermenter, culture jar, geastrum, bloom node) opened from their payloads and menus, ticked, rendered and pressed; a button whose action is not allowed does nothing. */
class ScreensTest {
    /** The open screen's widget labelled with that key. */
    static AbstractWidget button(Minecraft mc, String key) {
        // Matching is done on the translated text, so the lookup follows whatever language the
        // client is using.
        String label = Component.translatable(key).getString();
        for (var child : mc.screen.children())
            if (child instanceof AbstractWidget b && b.getMessage().getString().equals(label)) return b;
        // fail throws, and its generic return type lets it serve as the method's return value.
        return fail("no button " + label + " on " + mc.screen);
    }

    static void press(Minecraft mc, AbstractWidget b) {
        // A full click, press then release, at the same spot one pixel inside the widget's
        // top-left corner.
        mc.clickMouse(b.getX() + 1, b.getY() + 1, 0);
        mc.releaseMouse(b.getX() + 1, b.getY() + 1, 0);
    }

    /** The player opens the block's menu: its screen shows, ticks and renders. */
    static void show(TestWorld w, Minecraft mc, BlockPos pos, Direction face, Class<?> screen) {
        // An empty hand on the given face opens the block's menu; the face matters where one block
        // offers different screens, as the fermenter does.
        w.useOn(ItemStack.EMPTY, pos, face);
        assertInstanceOf(screen, mc.screen);
        mc.tick();
        mc.renderFrame(0, 100, 100);
    }

    /** A fungal core woken by the player's strand. */
    static FungalCoreBlockEntity core(TestWorld w, BlockPos at) {
        // Flag 3 both updates neighbours and sends the change to clients.
        w.level.setBlock(at, ModBlocks.EMPTY_CORE.get().defaultBlockState(), 3);
        ItemStack strand = new ItemStack(ModItems.MUTATED_STRAND_SPORE.get());
        // The strand is given explicit data (1.2, 0.4, 64), so every test wakes the core from the
        // same values.
        strand.set(ModDataComponents.MUTATED_STRAND_DATA.get(), new MutatedStrandData(1.2f, 0.4f, 64));
        w.useOn(strand, at, Direction.UP);
        // One tick lets the core wake before its block entity is read and cast.
        w.tick(1);
        return (FungalCoreBlockEntity) w.level.getBlockEntity(at);
    }

    @Test
    void theCoreScreenOrdersARoomOnceTheIchorIsThere() {
        try (TestWorld w = TestWorld.start()) {
            Minecraft mc = w.client();
            BlockPos at = new BlockPos(-2, 64, 2);
            FungalCoreBlockEntity core = core(w, at);
            // An empty-handed use on the core's top face opens its main screen.
            w.useOn(ItemStack.EMPTY, at, Direction.UP);
            FungalCoreScreen view = assertInstanceOf(FungalCoreScreen.class, mc.screen);
            mc.renderFrame(0, 120, 80);
            // Expand replaces the core screen with the build screen.
            press(mc, button(mc, "gui.mycomancy.fungal_core.expand"));
            FungalCoreBuildScreen build = assertInstanceOf(FungalCoreBuildScreen.class, mc.screen);
            mc.renderFrame(0, 120, 80);
            // No ichor: Construct is greyed and its press orders nothing.
            AbstractWidget construct = button(mc, "gui.mycomancy.fungal_core.construct");
            assertFalse(construct.active);
            press(mc, construct);
            assertSame(build, mc.screen);
            assertEquals(0, core.getRooms().size());
            // Fed, the core answers the screen's once-a-second poll and the button wakes.
            core.addIchor(20);
            // Twenty client ticks make one second, so at least one poll falls inside the loop.
            for (int i = 0; i < 20; i++) mc.tick();
            construct = button(mc, "gui.mycomancy.fungal_core.construct");
            assertTrue(construct.active);
            press(mc, construct);
            // A granted build closes the screen, and the new room and its cost then show on the
            // core.
            assertNull(mc.screen);
            assertEquals(1, core.getRooms().size(), "ichor " + core.getIchor() + " " + core.getRooms());
            assertEquals(15, core.getIchor()); // the sanctum: round(5 × 1.075)
        }
    }

    @Test
    void blockMenusShowTheirScreensAndTheBloomNodeWeavesNothingWithoutAWeave() {
        try (TestWorld w = TestWorld.start()) {
            Minecraft mc = w.client();
            // The fermenter stands on a stone floor at (0, 63, 2); the jar and the geastrum stand
            // three blocks west and east of it.
            BlockPos floor = new BlockPos(0, 63, 2), fermenter = floor.above(), jar = new BlockPos(-3, 64, 2), geastrum = new BlockPos(3, 64, 2);
            // Stone goes under the fermenter, the block east of it, the jar and the geastrum.
            for (BlockPos p : List.of(floor, floor.east(), jar.below(), geastrum.below())) w.level.setBlockAndUpdate(p, Blocks.STONE.defaultBlockState());
            w.useOn(new ItemStack(ModItems.FERMENTER.get()), floor, Direction.UP);
            w.useOn(new ItemStack(ModItems.CULTURE_JAR.get()), jar.below(), Direction.UP);
            w.useOn(new ItemStack(ModItems.GEASTRUM.get()), geastrum.below(), Direction.UP);
            // The block east of the fermenter answers on its north face with the front screen, and
            // the fermenter itself answers on its west face with the side screen.
            show(w, mc, fermenter.east(), Direction.NORTH, FermenterFrontScreen.class);
            show(w, mc, fermenter, Direction.WEST, FermenterSideScreen.class);
            show(w, mc, jar, Direction.NORTH, CultureJarScreen.class);
            show(w, mc, geastrum, Direction.UP, GeastrumScreen.class);

            BlockPos node = new BlockPos(0, 64, -2);
            w.level.setBlockAndUpdate(node, ModBlocks.BLOOM_NODE.get().defaultBlockState());
            // A one-strand network, a striking stimulus followed by a spore cloud, kept to compare
            // with the payload sent at the end.
            BloomNetworkData spite = new BloomNetworkData(List.of(new BloomNetworkData.Strand(0, 0,
                    List.of(new BloomNetworkData.Placed("when_striking", 0), new BloomNetworkData.Placed("spore_cloud", 0)))));
            // The first-possession advancement is awarded before the node is opened.
            w.player.getAdvancements().award(w.server.getAdvancements().get(ResourceLocation.parse("mycomancy:story/first_possession")), "possessed");
            w.useOn(ItemStack.EMPTY, node, Direction.UP);
            assertInstanceOf(BloomNodeScreen.class, mc.screen);
            mc.renderFrame(0, 0, 0);
            AbstractWidget weave = button(mc, "gui.mycomancy.bloom_node.weave");
            assertFalse(weave.active, "no weave on the bench");
            // Clearing the sent list first means only payloads caused by this press are seen.
            NetworkRegistry.SENT_TO_SERVER.clear();
            press(mc, weave);
            assertFalse(NetworkRegistry.SENT_TO_SERVER.stream().anyMatch(p -> p instanceof WeavePayload));
            // A weave carrying a learned pattern, shift-clicked onto the bench through the open screen: the editor takes its pattern up, and weaves it.
            ItemStack carrying = new ItemStack(ModItems.WEAVE.get());
            carrying.set(ModDataComponents.BLOOM_NETWORK.get(), spite);
            // Slot 9 is the first main-inventory slot; the tick lets the open menu pick up the new
            // stack.
            w.player.getInventory().setItem(9, carrying);
            mc.tick();
            var bench = (BloomNodeScreen) mc.screen;
            // The key held down across the click turns it into the shift-click described above,
            // and it is released right after.
            mc.pressKey(340);
            // The point is one pixel inside the menu's INV_X, INV_Y offset from the screen's
            // corner.
            mc.clickMouse(bench.getGuiLeft() + BloomNodeMenu.INV_X + 1, bench.getGuiTop() + BloomNodeMenu.INV_Y + 1, 0);
            mc.releaseKey(340);
            // The shift-click moved the weave into the bench's slot 0.
            assertTrue(((BloomNodeBlockEntity) w.level.getBlockEntity(node)).getItem(0).is(ModItems.WEAVE.get()));
            mc.renderFrame(0, 0, 0);
            press(mc, button(mc, "gui.mycomancy.bloom_node.weave"));
            // The payload must carry exactly the pattern the weave held.
            assertTrue(NetworkRegistry.SENT_TO_SERVER.stream().anyMatch(p -> p instanceof WeavePayload woven && woven.network().equals(spite)));
        }
    }

    @Test
    void theFruitingBodyScreenTravelsAndEjects() {
        try (TestWorld w = TestWorld.start()) {
            Minecraft mc = w.client();
            // Two fruiting bodies three blocks apart, at x 50 and 53, each on stone, with the
            // player placed between them.
            BlockPos a = new BlockPos(50, 64, 0), b = a.offset(3, 0, 0);
            for (BlockPos p : List.of(a, b)) w.level.setBlockAndUpdate(p.below(), Blocks.STONE.defaultBlockState());
            w.player.teleportTo(51.5, 64, 2.5);
            w.useOn(new ItemStack(ModItems.FRUITING_BODY.get()), a.below(), Direction.UP);
            w.useOn(new ItemStack(ModItems.FRUITING_BODY.get()), b.below(), Direction.UP);
            w.useOn(ItemStack.EMPTY, a, Direction.UP);
            assertInstanceOf(FruitingBodyScreen.class, mc.screen);
            mc.renderFrame(0, 0, 0);
            // Five diamonds go in slot 3 before travel; after the travel the player holds none.
            w.player.getInventory().setItem(3, new ItemStack(Items.DIAMOND, 5));
            press(mc, (AbstractWidget) mc.screen.children().getFirst()); // the one destination
            assertEquals(b.above(), w.player.blockPosition());
            assertEquals(0, w.player.getInventory().countItem(Items.DIAMOND));
            // The player is put back beside the first body before its screen is reopened.
            w.player.teleportTo(51.5, 64, 2.5);
            w.useOn(ItemStack.EMPTY, a, Direction.UP);
            press(mc, (AbstractWidget) mc.screen.children().getFirst()); // occupied: Eject
            // Ejecting clears the block's OCCUPIED state.
            assertFalse(w.level.getBlockState(a).getValue(com.dalletia.mycomancy.block.FruitingBodyBlock.OCCUPIED));
        }
    }

    @Test
    void theThrallsViewAbandonsAThrallOnlyOnTheSecondClick() {
        try (TestWorld w = TestWorld.start()) {
            Minecraft mc = w.client();
            // A 33 × 33 slab of rooted dirt from y 40 to 63 under the core's area; flag 2 sends
            // the change to clients without updating neighbours.
            for (int x = -16; x <= 16; x++) for (int z = -16; z <= 16; z++) for (int y = 40; y < 64; y++)
                w.level.setBlock(new BlockPos(x, y, z), Blocks.ROOTED_DIRT.defaultBlockState(), 2);
            BlockPos at = new BlockPos(-2, 64, 2);
            core(w, at);
            // The room and thrall commands set the core up directly rather than through its
            // screens.
            w.command("/mycomancy room sanctum");
            w.command("/mycomancy room inoculation_chamber");
            Zombie z = EntityType.ZOMBIE.create(w.level);
            z.moveTo(2.5, 64, -2.5, 0, 0);
            w.level.addFreshEntity(z);
            w.command("/mycomancy thrall add");
            assertTrue(ModAttachments.isThrall(z));
            w.useOn(ItemStack.EMPTY, at, Direction.UP);
            press(mc, button(mc, "gui.mycomancy.fungal_core.thralls"));
            assertInstanceOf(ThrallsScreen.class, mc.screen);
            mc.renderFrame(0, 0, 0);
            press(mc, button(mc, "gui.mycomancy.thralls.abandon"));
            assertTrue(ModAttachments.isThrall(z), "the first click only asks");
            press(mc, button(mc, "gui.mycomancy.thralls.abandon_confirm"));
            assertFalse(ModAttachments.isThrall(z));
            assertEquals(1, mc.screen.children().size(), "refreshed: only Back is left");
        }
    }
}
