// Stand-in for NeoForge's net.neoforged.neoforge.common.ItemAbilities: holds only the members Mycomancy calls.
package net.neoforged.neoforge.common;

import java.util.Set;

public class ItemAbilities {
    public static final Set<ItemAbility> DEFAULT_AXE_ACTIONS = Set.of(ItemAbility.get("axe_dig"), ItemAbility.get("axe_strip"),
            ItemAbility.get("axe_scrape"), ItemAbility.get("axe_wax_off"));
    public static final Set<ItemAbility> DEFAULT_PICKAXE_ACTIONS = Set.of(ItemAbility.get("pickaxe_dig"));
}
