/*
 * Drives one client session through the mod's HUD. While Ichor Surge is active, a stored ichor
 * value must draw a bar fill of the expected size. The chestplate's socket strip beside the
 * inventory's chest slot must open the socket menu and its screen when clicked. Once the player's
 * possession attachment names a zombie, the possession layer, registered right after the hotbar,
 * must cancel the vanilla experience bar but leave the hotbar drawn. A layer counts as hidden when
 * a render-layer pre event posted for it comes back cancelled.
 */
package com.dalletia.mycomancy.client;

import static org.junit.jupiter.api.Assertions.*;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.TestWorld;
import com.dalletia.mycomancy.client.screen.ArmorSocketScreen;
import com.dalletia.mycomancy.ichor.ModEffects;
import com.dalletia.mycomancy.item.ModItems;
import com.dalletia.mycomancy.menu.ArmorSocketMenu;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

/** The HUD (ichor bar, possession HUD layer over the hidden vanilla bars) and the chestplate's socket strip in the inventory. */
class ClientHudTest {
    @Test
    void theSocketStripOpensTheSocketsAndThePossessionHudTakesOverTheBars() {
        try (TestWorld w = TestWorld.start()) {
            Minecraft mc = w.client();
            // The ichor bar: 30 of the 100 that Ichor Surge IV holds fills 24 of its 80 px.
            GuiGraphics[] gui = new GuiGraphics[1];
            // A one-slot array lets the lambda keep the GuiGraphics of the latest post event,
            // whose filled rectangles the assertion below inspects.
            NeoForge.EVENT_BUS.addListener(RenderGuiEvent.Post.class, e -> gui[0] = e.getGuiGraphics());
            // Amplifier 3 is level IV, the level whose capacity of 100 the comment above relies
            // on.
            w.player.addEffect(new MobEffectInstance(ModEffects.ICHOR_SURGE, 1000, 3));
            w.player.setData(ModAttachments.ICHOR, 30);
            mc.renderFrame(0, 0, 0);
            // Each filled rectangle is read as {x1, y1, x2, y2}; the fill sought is 30 / 100 × 80
            // = 24 px wide and 4 px tall.
            assertTrue(gui[0].filled.stream().anyMatch(r -> r[2] - r[0] == 24 && r[3] - r[1] == 4));
            ItemStack chest = new ItemStack(ModItems.WOOD_FUNGAL_CHESTPLATE.get());
            w.player.setItemSlot(EquipmentSlot.CHEST, chest);
            w.player.setData(ModAttachments.GROWN_PIECES, 8);
            mc.pressKey(69);
            mc.tick();
            AbstractContainerScreen<?> inv = assertInstanceOf(InventoryScreen.class, mc.screen);
            // The chest slot is found by stack identity, not by index, so the check does not
            // depend on the menu's slot order.
            Slot slot = inv.getMenu().slots.stream().filter(s -> s.getItem() == chest).findFirst().orElseThrow();
            // The point lies 41 px left of the chest slot's corner and 4 px below it, then 2 px
            // further in on each axis so it is not on the socket's edge.
            int x = inv.getGuiLeft() + slot.x - 41 + 2, y = inv.getGuiTop() + slot.y + 4 + 2; // inside socket 0
            // A frame at the cursor position comes before the click, the same order as a player's
            // input.
            mc.renderFrame(0, x, y);
            mc.clickMouse(x, y, 0);
            assertInstanceOf(ArmorSocketMenu.class, w.player.containerMenu);
            assertInstanceOf(ArmorSocketScreen.class, mc.screen);
            mc.renderFrame(0, x, y);
            // Closes the socket menu so the possession checks start with no container open.
            w.player.closeContainer();

            // Finds where the possession HUD sits in the client's layer list; the next assertion
            // requires it to come straight after the vanilla hotbar.
            int hud = mc.guiLayers.stream().map(e -> e.getKey()).toList().indexOf(ResourceLocation.parse("mycomancy:possession_hud"));
            assertEquals(VanillaGuiLayers.HOTBAR, mc.guiLayers.get(hud - 1).getKey());
            Zombie z = EntityType.ZOMBIE.create(w.level);
            z.moveTo(2.5, 64, 0.5, 0, 0);
            w.level.addFreshEntity(z);
            // The experience bar is drawn before possession, so the later hidden result comes from
            // possession alone.
            assertFalse(hidden(VanillaGuiLayers.EXPERIENCE_BAR));
            // Possession is stored on the player as the zombie's entity id; the tick lets the
            // client take it up before the frame.
            w.player.setData(ModAttachments.POSSESSING, z.getId());
            mc.tick();
            mc.renderFrame(0, 0, 0); // the possessed zombie's vitality bar
            assertTrue(hidden(VanillaGuiLayers.EXPERIENCE_BAR));
            assertFalse(hidden(VanillaGuiLayers.HOTBAR));
        }
    }

    /**
     * Posts a bare pre-render event for the given layer with a no-op layer body and reports
     * whether any listener cancelled it.
     */
    private static boolean hidden(ResourceLocation layer) {
        return NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(new GuiGraphics(), net.minecraft.client.DeltaTracker.of(0), layer, (g, d) -> { })).isCanceled();
    }
}
