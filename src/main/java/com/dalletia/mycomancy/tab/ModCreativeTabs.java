/*
 * Registers a single creative tab for the mod and fills it with the mod's items in a fixed order.
 * The tab is built lazily inside the register supplier, and its icon and contents are lambdas too,
 * so item holders are read only when the game asks for them. Besides plain items it adds Reservoir
 * enchanted books, a prefilled gorged cap stack and two potion stacks built by hand.
 */
package com.dalletia.mycomancy.tab;

import com.dalletia.mycomancy.ichor.ModPotions;
import com.dalletia.mycomancy.item.GorgedCapItem;
import com.dalletia.mycomancy.item.ModEnchantments;
import com.dalletia.mycomancy.item.ModItems;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The mod's creative tab.
 */
public class ModCreativeTabs {
    /**
     * The tab exists only once this register is attached to the mod event bus, and its id uses the
     * "mycomancy" namespace.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "mycomancy");

    /**
     * The registry name gives the id mycomancy:mycomancy_tab, while the shown title comes from the
     * translation key itemGroup.mycomancy.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MYCOMANCY_TAB = CREATIVE_MODE_TABS.register(
            "mycomancy_tab",
            // CreativeModeTab.builder() fluent API
            () -> CreativeModeTab.builder()
                // .title() sets the translatable name of the creative tab
                .title(Component.translatable("itemGroup.mycomancy"))
                // .icon() sets the tab's icon -- uses our Wood Fungal Chestplate as a recognizable item
                .icon(() -> ModItems.WOOD_FUNGAL_CHESTPLATE.get().getDefaultInstance())
                // .displayItems() defines the items shown in the tab
                // The lambda receives CreativeModeTab.ItemDisplayParameters and an Output collector
                .displayItems((params, output) -> {
                    // output.accept() adds an item to the tab display
                    output.accept(ModItems.DERELIC_JOURNAL.get());
                    // The order of the accept calls is the order the stacks appear in the tab, so
                    // a new item goes wherever its call is placed.
                    output.accept(ModItems.EMPTY_CORE.get());
                    output.accept(ModItems.FUNGAL_CORE.get());
                    output.accept(ModItems.BLOOM_NODE.get());
                    output.accept(ModItems.MYCELIAL_TUNNEL.get());
                    output.accept(ModItems.FRUITING_BODY.get());
                    output.accept(ModItems.DREAM_VOLVA.get());
                    output.accept(ModItems.SCLEROTIA.get());
                    output.accept(ModItems.PLASMODIUM.get());
                    output.accept(ModItems.GEASTRUM.get());
                    output.accept(ModItems.WEAVE.get());
                    output.accept(ModItems.BRAIDED_WEAVE.get());
                    output.accept(ModItems.BROODFANG.get());
                    output.accept(ModItems.VESPER_CAP.get());
                    // Reservoir enchanted books for levels 1 to 4, looked up through the enchantment registry
                    // available from the display parameters; skipped if the enchantment isn't present.
                    params.holders().lookup(Registries.ENCHANTMENT)
                            .flatMap(enchantments -> enchantments.get(ModEnchantments.RESERVOIR))
                            .ifPresent(reservoir -> {
                                // Runs for levels 1, 2, 3 and 4, adding four books right after the
                                // Vesper Cap; enchantments are a data-driven registry, which is
                                // why Reservoir is looked up through the display parameters
                                // instead of a static holder.
                                for (int level = 1; level <= 4; level++) {
                                    // Each book stores Reservoir at the loop's level as a stored
                                    // enchantment rather than an applied one.
                                    output.accept(EnchantedBookItem.createForEnchantment(
                                            new EnchantmentInstance(reservoir, level)));
                                }
                            });
                    // The chestplate is also the tab icon, read through a supplier so its holder
                    // is resolved only when the icon is first needed.
                    output.accept(ModItems.WOOD_FUNGAL_CHESTPLATE.get());
                    output.accept(ModItems.SCALYCAP.get());
                    output.accept(ModItems.FOXFIRE_CAP.get());
                    output.accept(ModItems.ROOT_CLAW.get());
                    output.accept(ModItems.WOOD_SUBSTRATE.get());
                    output.accept(ModItems.BONE_SUBSTRATE.get());
                    output.accept(ModItems.SPORE_PRINT.get());
                    output.accept(ModItems.SPORE_SAMPLE.get());
                    output.accept(ModItems.MUTATED_STRAND_SPORE.get());
                    output.accept(ModItems.POLYMORPHIC_SPORE.get());
                    output.accept(ModItems.CULTURE_JAR.get());
                    output.accept(ModItems.OAK_STUMP.get());
                    output.accept(ModItems.FUNGAL_STUMP.get());
                    output.accept(ModItems.INOCULATED_LOG.get());
                    // A gorged cap holding 100.
                    output.accept(GorgedCapItem.holding(100));
                    output.accept(ModItems.PORTOBELLO_MUSHROOM.get());
                    output.accept(ModItems.ENOKI_MUSHROOM.get());
                    output.accept(ModItems.OYSTERS.get());
                    output.accept(ModItems.OYSTER_CLUSTER.get());
                    output.accept(ModItems.LAZULINA.get());
                    output.accept(ModItems.FERMENTER.get());
                    output.accept(ModItems.YEAST.get());
                    output.accept(ModItems.ERGOT_WHEAT.get());
                    output.accept(ModItems.ERGOT_BREAD.get());
                    output.accept(ModItems.SUGAR_DENSE_BEETROOT.get());
                    output.accept(ModItems.DREAM_MASH.get());
                    output.accept(ModItems.VIOLET_ROOT.get());
                    output.accept(ModItems.VIOLET_TINCTURE.get());
                    // The antifungal potion and its splash variant.
                    ItemStack antifungal = new ItemStack(Items.POTION);
                    // Setting the potion contents component on the stack is what turns the generic
                    // potion item into the antifungal potion.
                    antifungal.set(DataComponents.POTION_CONTENTS, new PotionContents(ModPotions.ANTIFUNGAL));
                    output.accept(antifungal);
                    // A second stack is needed because the splash form is a different item; only
                    // the base item differs, the potion contents are the same.
                    ItemStack antifungalSplash = new ItemStack(Items.SPLASH_POTION);
                    antifungalSplash.set(DataComponents.POTION_CONTENTS, new PotionContents(ModPotions.ANTIFUNGAL));
                    output.accept(antifungalSplash);
                    output.accept(ModItems.ICHOR_GLASS.get());
                    output.accept(ModItems.GILL_BLOCK.get());
                    output.accept(ModItems.DENSE_HYPHAE.get());
                    output.accept(ModItems.BROWN_MOSS.get());
                    output.accept(ModItems.BROWN_MOSS_CARPET.get());
                    output.accept(ModItems.BROWN_MOSS_SLAB.get());
                    output.accept(ModItems.ROOTED_DIRT_SLAB.get());
                    // As the last call, this entry is the final stack in the tab; entries added
                    // below it appear after it.
                    output.accept(ModItems.HANGING_GLOAM_SPROUTS.get());
                })
                // .build() finalizes the tab specification
                .build()
    );

}
