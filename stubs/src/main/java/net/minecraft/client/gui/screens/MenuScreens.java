// Stand-in for Minecraft's net.minecraft.client.gui.screens.MenuScreens: holds only the members Mycomancy calls (the menu type to screen table: the game's own container screens, and those RegisterMenuScreensEvent adds).
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AnvilScreen;
import net.minecraft.client.gui.screens.inventory.BrewingStandScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    static {
        for (MenuType<ChestMenu> type : List.of(MenuType.GENERIC_9x1, MenuType.GENERIC_9x2, MenuType.GENERIC_9x3,
                MenuType.GENERIC_9x4, MenuType.GENERIC_9x5, MenuType.GENERIC_9x6)) register(type, ContainerScreen::new);
        register(MenuType.ANVIL, AnvilScreen::new);
        register(MenuType.BREWING_STAND, BrewingStandScreen::new);
    }

    public static <M extends AbstractContainerMenu, U extends Screen> void register(MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        SCREENS.put(type, factory);
    }

    public static boolean hasScreen(MenuType<?> type) {
        return SCREENS.containsKey(type);
    }

    /** Opens the screen registered for the menu's type over that menu; false when none is registered. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean open(AbstractContainerMenu menu, Component title) {
        ScreenConstructor factory = SCREENS.get(menu.getType());
        Minecraft mc = Minecraft.getInstance();
        if (factory == null || mc.player == null) return false;
        mc.setScreen(factory.create(menu, mc.player.getInventory(), title));
        return true;
    }

    /** U is bounded by Screen alone (the host also asks for MenuAccess): javac cannot infer an intersection bound from the mod's lambdas. */
    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }
}
