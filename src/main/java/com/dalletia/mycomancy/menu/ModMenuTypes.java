/*
 * Registers the mod's seven menu types in the vanilla menu registry under "mycomancy". Each
 * factory builds the menu on the client. IMenuTypeExtension gives it the extra-data buffer the
 * server wrote when it opened the menu. A factory that reads the buffer must read it in the same
 * order the server wrote it, or the decode fails.
 */
package com.dalletia.mycomancy.menu;

import com.dalletia.mycomancy.network.OpenVolvaPayload;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModMenuTypes {
    public static final DeferredRegister<MenuType<?>> MENU_TYPES =
            DeferredRegister.create(Registries.MENU, "mycomancy");

    /**
     * The buffer is ignored here, because the armor socket menu is built from the player's
     * inventory alone.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<ArmorSocketMenu>> ARMOR_SOCKET = MENU_TYPES.register(
            "armor_socket", () -> IMenuTypeExtension.create((id, inv, buf) -> new ArmorSocketMenu(id, inv)));

    public static final DeferredHolder<MenuType<?>, MenuType<GeastrumMenu>> GEASTRUM = MENU_TYPES.register(
            "geastrum", () -> IMenuTypeExtension.create((id, inv, buf) -> new GeastrumMenu(id, inv, buf)));

    public static final DeferredHolder<MenuType<?>, MenuType<CultureJarMenu>> CULTURE_JAR = MENU_TYPES.register(
            "culture_jar", () -> IMenuTypeExtension.create((id, inv, buf) -> new CultureJarMenu(id, inv, buf)));

    /**
     * The fermenter's front and side are separate menu types, each with its own menu class and its
     * own buffer decoding.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<FermenterFrontMenu>> FERMENTER_FRONT = MENU_TYPES.register(
            "fermenter_front", () -> IMenuTypeExtension.create((id, inv, buf) -> new FermenterFrontMenu(id, inv, buf)));
    public static final DeferredHolder<MenuType<?>, MenuType<FermenterSideMenu>> FERMENTER_SIDE = MENU_TYPES.register(
            "fermenter_side", () -> IMenuTypeExtension.create((id, inv, buf) -> new FermenterSideMenu(id, inv, buf)));

    /**
     * The buffer is decoded by OpenVolvaPayload.readEntries, not by the menu, so the server has to
     * write that payload's format.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<ThrallHandsMenu>> THRALL_HANDS = MENU_TYPES.register(
            "thrall_hands", () -> IMenuTypeExtension.create((id, inv, buf) -> new ThrallHandsMenu(id, inv, OpenVolvaPayload.readEntries(buf))));

    /**
     * BloomNodeMenu's buffer constructor reads the node position, the network, the strand name and
     * the known lessons, in that order.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<BloomNodeMenu>> BLOOM_NODE = MENU_TYPES.register(
            "bloom_node", () -> IMenuTypeExtension.create((id, inv, buf) -> new BloomNodeMenu(id, inv, buf)));
}
