/*
 * Declares the mod's items in one deferred item register: plain block items built from ModBlocks
 * holders, hand-built block items, foods with potion effects, armor, tools, a spawn egg and items
 * whose default properties already hold data component values. Each field is a holder whose
 * supplier runs only when items are registered, so blocks, effects, entity types and data
 * components referenced inside a supplier must be bound by then. The Broodfang and Vesper Cap read
 * ModDataComponents holders through get() inside their suppliers, which ties them to that
 * component registration. A private helper builds the unbreakable properties shared by three of
 * the four Wood Fungal armor pieces.
 */
package com.dalletia.mycomancy.item;

import com.dalletia.mycomancy.block.ModBlocks;
import com.dalletia.mycomancy.bloom.BloomBlockType;
import com.dalletia.mycomancy.bloom.BloomChoice;
import com.dalletia.mycomancy.bloom.BloomNetworkData;
import com.dalletia.mycomancy.entity.ModEntities;
import com.dalletia.mycomancy.ichor.ModEffects;
import com.dalletia.mycomancy.sclerotia.SclerotiaItem;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.StandingAndWallBlockItem;
import net.minecraft.world.item.component.Unbreakable;
import net.minecraft.world.item.context.UseOnContext;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Static fields are initialised when the class loads, but only the register calls run then; each
 * item object is created later, when its supplier is invoked during registration.
 */
public class ModItems {
    /**
     * Must be registered on the mod event bus for any holder below to resolve; until then every
     * get() on these holders fails.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("mycomancy");

    // Block items
    public static final DeferredItem<BlockItem> INOCULATED_LOG = ITEMS.registerSimpleBlockItem(ModBlocks.INOCULATED_LOG);
    /**
     * registerSimpleBlockItem names the item after its block's id and gives it default properties,
     * so renaming a block in ModBlocks also renames its item and any assets keyed to that name.
     */
    public static final DeferredItem<BlockItem> ICHOR_GLASS = ITEMS.registerSimpleBlockItem(ModBlocks.ICHOR_GLASS);
    public static final DeferredItem<BlockItem> SNARE_BULB = ITEMS.registerSimpleBlockItem(ModBlocks.SNARE_BULB);
    public static final DeferredItem<BlockItem> QUICKMUD = ITEMS.registerSimpleBlockItem(ModBlocks.QUICKMUD);
    public static final DeferredItem<BlockItem> PORTOBELLO_MUSHROOM_BUD = ITEMS.registerSimpleBlockItem(ModBlocks.PORTOBELLO_MUSHROOM_BUD);
    public static final DeferredItem<BlockItem> ENOKI_MUSHROOM_BUD = ITEMS.registerSimpleBlockItem(ModBlocks.ENOKI_MUSHROOM_BUD);
    public static final DeferredItem<BlockItem> PORTOBELLO_MUSHROOM = ITEMS.registerSimpleBlockItem(ModBlocks.PORTOBELLO_MUSHROOM);
    public static final DeferredItem<BlockItem> ENOKI_MUSHROOM = ITEMS.registerSimpleBlockItem(ModBlocks.ENOKI_MUSHROOM);
    public static final DeferredItem<BlockItem> WOOD_SUBSTRATE = ITEMS.registerSimpleBlockItem(ModBlocks.WOOD_SUBSTRATE);
    public static final DeferredItem<BlockItem> BONE_SUBSTRATE = ITEMS.registerSimpleBlockItem(ModBlocks.BONE_SUBSTRATE);
    public static final DeferredItem<BlockItem> OAK_STUMP = ITEMS.registerSimpleBlockItem(ModBlocks.OAK_STUMP);
    public static final DeferredItem<BlockItem> FUNGAL_STUMP = ITEMS.registerSimpleBlockItem(ModBlocks.FUNGAL_STUMP);
    public static final DeferredItem<BlockItem> EMPTY_CORE = ITEMS.registerSimpleBlockItem(ModBlocks.EMPTY_CORE);
    public static final DeferredItem<BlockItem> FUNGAL_CORE = ITEMS.registerSimpleBlockItem(ModBlocks.FUNGAL_CORE);
    public static final DeferredItem<BlockItem> MYCELIAL_TUNNEL = ITEMS.registerSimpleBlockItem(ModBlocks.MYCELIAL_TUNNEL);
    public static final DeferredItem<BlockItem> DECAY_PIT = ITEMS.registerSimpleBlockItem(ModBlocks.DECAY_PIT);
    public static final DeferredItem<BlockItem> ICHOR_TANK = ITEMS.registerSimpleBlockItem(ModBlocks.ICHOR_TANK);
    public static final DeferredItem<BlockItem> GEASTRUM = ITEMS.registerSimpleBlockItem(ModBlocks.GEASTRUM);
    /**
     * Built by hand instead of through registerSimpleBlockItem so that it can use SclerotiaItem
     * with a stack size of one and fire resistance. ModBlocks.SCLEROTIA.get() runs inside the
     * supplier, so the block holder must be bound before this item is created.
     */
    public static final DeferredItem<SclerotiaItem> SCLEROTIA = ITEMS.register("sclerotia",
            () -> new SclerotiaItem(ModBlocks.SCLEROTIA.get(), new Item.Properties().stacksTo(1).fireResistant()));
    public static final DeferredItem<BlockItem> ERGOT_WHEAT = ITEMS.registerSimpleBlockItem(ModBlocks.ERGOT_WHEAT);
    // A BlockItem whose useOn returns PASS, so using it on a block never places the block.
    public static final DeferredItem<BlockItem> VIOLET_ROOT = ITEMS.register("violet_root", () -> new BlockItem(ModBlocks.VIOLET_ROOT.get(), new Item.Properties()) {
        @Override
        public InteractionResult useOn(UseOnContext ctx) {
            // PASS, unlike FAIL, does not mark the click as handled, so the game can go on to
            // other use handling for the same interaction.
            return InteractionResult.PASS;
        }
    });
    public static final DeferredItem<BlockItem> CULTURE_JAR = ITEMS.registerSimpleBlockItem(ModBlocks.CULTURE_JAR);
    public static final DeferredItem<BlockItem> INFECTED_FARMLAND = ITEMS.registerSimpleBlockItem(ModBlocks.INFECTED_FARMLAND);
    public static final DeferredItem<BlockItem> FERMENTER = ITEMS.registerSimpleBlockItem(ModBlocks.FERMENTER);

    public static final DeferredItem<BlockItem> FRUITING_BODY = ITEMS.registerSimpleBlockItem(ModBlocks.FRUITING_BODY);
    public static final DeferredItem<BlockItem> PLASMODIUM = ITEMS.registerSimpleBlockItem(ModBlocks.PLASMODIUM);

    public static final DeferredItem<BlockItem> DENSE_HYPHAE = ITEMS.registerSimpleBlockItem(ModBlocks.DENSE_HYPHAE);

    public static final DeferredItem<BlockItem> INOCULATION_SPIKE = ITEMS.registerSimpleBlockItem(ModBlocks.INOCULATION_SPIKE);

    public static final DeferredItem<BlockItem> LAZULINA = ITEMS.registerSimpleBlockItem(ModBlocks.LAZULINA);
    public static final DeferredItem<BlockItem> BUDDING_LAZULINA = ITEMS.registerSimpleBlockItem(ModBlocks.BUDDING_LAZULINA);

    public static final DeferredItem<BlockItem> BLOOM_SPIKE = ITEMS.registerSimpleBlockItem(ModBlocks.BLOOM_SPIKE);
    public static final DeferredItem<BlockItem> BLOOM_NODE = ITEMS.registerSimpleBlockItem(ModBlocks.BLOOM_NODE);
    public static final DeferredItem<BlockItem> DREAM_VOLVA = ITEMS.registerSimpleBlockItem(ModBlocks.DREAM_VOLVA);
    public static final DeferredItem<BlockItem> BROWN_MOSS = ITEMS.registerSimpleBlockItem(ModBlocks.BROWN_MOSS);
    public static final DeferredItem<BlockItem> BROWN_MOSS_CARPET = ITEMS.registerSimpleBlockItem(ModBlocks.BROWN_MOSS_CARPET);
    public static final DeferredItem<BlockItem> BROWN_MOSS_SLAB = ITEMS.registerSimpleBlockItem(ModBlocks.BROWN_MOSS_SLAB);
    public static final DeferredItem<BlockItem> ROOTED_DIRT_SLAB = ITEMS.registerSimpleBlockItem(ModBlocks.ROOTED_DIRT_SLAB);
    public static final DeferredItem<BlockItem> OYSTER_CLUSTER = ITEMS.registerSimpleBlockItem(ModBlocks.OYSTER_CLUSTER);
    /**
     * StandingAndWallBlockItem tries the player's nearest looking directions in order. It skips
     * UP, the opposite of DOWN, so the block is never hung from a ceiling. It picks OYSTERS when
     * the direction is DOWN and WALL_OYSTERS for a horizontal direction. For example, aiming at
     * the floor gives OYSTERS, while aiming at the side of a block gives WALL_OYSTERS.
     */
    public static final DeferredItem<BlockItem> OYSTERS = ITEMS.register("oysters", () -> new StandingAndWallBlockItem(
            ModBlocks.OYSTERS.get(), ModBlocks.WALL_OYSTERS.get(),
            new Item.Properties(), Direction.DOWN));
    public static final DeferredItem<Item> YEAST = ITEMS.register("yeast", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> SUGAR_DENSE_BEETROOT = ITEMS.register("sugar_dense_beetroot", () -> new Item(new Item.Properties()));
    /**
     * Saturation comes from nutrition times the modifier times two, so 3 × 0.3 × 2 gives 1.8.
     * Hallucinating lasts 3600 ticks, which is three minutes at 20 ticks per second, at amplifier
     * 0, which is level I. The chance of 1.0 means every meal applies it. The effect is given as a
     * supplier, so the ModEffects holder is read when the effect instance is made, not when the
     * item is built.
     */
    public static final DeferredItem<Item> DREAM_MASH = ITEMS.register("dream_mash", () -> new Item(new Item.Properties()
            .food(new FoodProperties.Builder()
                    .nutrition(3).saturationModifier(0.3f)
                    .effect(() -> new MobEffectInstance(ModEffects.HALLUCINATING, 3600, 0), 1.0f)
                    .build())));
    /**
     * Works the same way as Dream Mash, with larger numbers: 8 × 0.9 × 2 gives 14.4 saturation,
     * and Hallucinating lasts 2400 ticks, which is two minutes.
     */
    public static final DeferredItem<Item> ERGOT_BREAD = ITEMS.register("ergot_bread", () -> new Item(new Item.Properties()
            .food(new FoodProperties.Builder()
                    .nutrition(8).saturationModifier(0.9f)
                    .effect(() -> new MobEffectInstance(ModEffects.HALLUCINATING, 2400, 0), 1.0f)
                    .build())));

    /** An unbreakable properties bag (no durability bar). */
    private static Item.Properties unbreakable() {
        // The false flag hides the Unbreakable line in the tooltip. Each call returns a new
        // Properties object, so the items that use it never share one mutable builder.
        return new Item.Properties().component(DataComponents.UNBREAKABLE, new Unbreakable(false));
    }

    // Wood Fungal Armor — unbreakable, except the chestplate, which has durability.
    public static final DeferredItem<WoodFungalArmorItem> WOOD_FUNGAL_HELMET = ITEMS.register("wood_fungal_helmet", () -> new WoodFungalArmorItem(ModArmorMaterials.WOOD_FUNGAL, ArmorItem.Type.HELMET, unbreakable()));
    /**
     * Built with durability(240) instead of unbreakable(), so this piece takes damage and shows a
     * durability bar, while the helmet, leggings and boots carry the Unbreakable component.
     */
    public static final DeferredItem<WoodFungalArmorItem> WOOD_FUNGAL_CHESTPLATE = ITEMS.register("wood_fungal_chestplate", () -> new WoodFungalArmorItem(ModArmorMaterials.WOOD_FUNGAL, ArmorItem.Type.CHESTPLATE, new Item.Properties().durability(240)));
    public static final DeferredItem<WoodFungalArmorItem> WOOD_FUNGAL_LEGGINGS = ITEMS.register("wood_fungal_leggings", () -> new WoodFungalArmorItem(ModArmorMaterials.WOOD_FUNGAL, ArmorItem.Type.LEGGINGS, unbreakable()));
    public static final DeferredItem<WoodFungalArmorItem> WOOD_FUNGAL_BOOTS = ITEMS.register("wood_fungal_boots", () -> new WoodFungalArmorItem(ModArmorMaterials.WOOD_FUNGAL, ArmorItem.Type.BOOTS, unbreakable()));

    public static final DeferredItem<SporeSampleItem> SPORE_SAMPLE = ITEMS.register("spore_sample", () -> new SporeSampleItem(new Item.Properties()));
    // A mutated mycelium strand.
    public static final DeferredItem<MutatedStrandItem> MUTATED_STRAND_SPORE = ITEMS.register("mutated_strand_spore", () -> new MutatedStrandItem(new Item.Properties()));
    // A Spore Print.
    public static final DeferredItem<SporePrintItem> SPORE_PRINT = ITEMS.register("spore_print", () -> new SporePrintItem(new Item.Properties()));
    // A single 16/16 strand running when_striking > if undead > if adult > possess.
    private static final BloomNetworkData BROODFANG_STRAND = new BloomNetworkData(List.of(
            new BloomNetworkData.Strand(16, 16, List.of(
                    new BloomNetworkData.Placed(BloomBlockType.WHEN_STRIKING.id(), 0),
                    new BloomNetworkData.Placed(BloomBlockType.IF.id(), BloomChoice.UNDEAD.value()),
                    new BloomNetworkData.Placed(BloomBlockType.IF.id(), BloomChoice.ADULT.value(),
                            List.of(new BloomNetworkData.Placed(BloomBlockType.POSSESS.id(), 0)))))));
    // The Broodfang: a ParasiteItem pre-loaded with the possess strand.
    public static final DeferredItem<ParasiteItem> BROODFANG = ITEMS.register("broodfang",
            () -> new ParasiteItem(new Item.Properties().component(ModDataComponents.BLOOM_NETWORK.get(), BROODFANG_STRAND)));
    /**
     * A plain item capped at one per stack; it has no class of its own.
     */
    public static final DeferredItem<Item> FOXFIRE_CAP = ITEMS.register("foxfire_cap", () -> new Item(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<ScalycapItem> SCALYCAP = ITEMS.register("scalycap", () -> new ScalycapItem(new Item.Properties().stacksTo(1)));

    // Weaves.
    public static final DeferredItem<WeaveItem> WEAVE = ITEMS.register("weave", () -> new WeaveItem(new Item.Properties().stacksTo(1)));

    public static final DeferredItem<Item> POLYMORPHIC_SPORE = ITEMS.register("polymorphic_spore", () -> new Item(new Item.Properties()));

    // Food granting Root Sense, with poison.
    public static final DeferredItem<Item> VIOLET_TINCTURE = ITEMS.register("violet_tincture", () -> new Item(new Item.Properties()
            .food(new FoodProperties.Builder()
                    .nutrition(8).saturationModifier(0.8f)
                    .effect(() -> new MobEffectInstance(ModEffects.ROOT_SENSE, 4800, 0), 1.0f)
                    .effect(() -> new MobEffectInstance(MobEffects.POISON, 300, 0), 1.0f)
                    .build())));

    /**
     * Passed as a constructor reference, so DerelicJournalItem takes no arguments and must build
     * its own properties.
     */
    public static final DeferredItem<DerelicJournalItem> DERELIC_JOURNAL = ITEMS.register("derelic_journal", DerelicJournalItem::new);
    // A digging tool at MYCO tier.
    public static final DeferredItem<RootClawItem> ROOT_CLAW = ITEMS.register("root_claw", () ->
            new RootClawItem(ModToolTier.MYCO, new Item.Properties()
                    .durability(750)
                    .attributes(DiggerItem.createAttributes(ModToolTier.MYCO, 2.0f, -2.8f))));
    // Starts with 100 stored ichor.
    public static final DeferredItem<VesperCapItem> VESPER_CAP = ITEMS.register("vesper_cap", () -> new VesperCapItem(
            new Item.Properties().stacksTo(1).component(ModDataComponents.STORED_ICHOR.get(), 100)));

    public static final DeferredItem<BlockItem> GILL_BLOCK = ITEMS.registerSimpleBlockItem(ModBlocks.GILL_BLOCK);
    public static final DeferredItem<BlockItem> HANGING_GLOAM_SPROUTS = ITEMS.registerSimpleBlockItem(ModBlocks.HANGING_GLOAM_SPROUTS);

    /**
     * DeferredSpawnEggItem takes the entity holder rather than the entity type itself, so the type
     * only needs to be bound when the egg is used. The two hex numbers are the egg's base and spot
     * colours in RGB.
     */
    public static final DeferredItem<DeferredSpawnEggItem> SHOULDER_BUDDY_SPAWN_EGG = ITEMS.register("shoulder_buddy_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.SHOULDER_BUDDY, 0x3B2F26, 0x7E8C4A, new Item.Properties()));

    // Braided: an uncommon Weave, second tier.
    public static final DeferredItem<WeaveItem> BRAIDED_WEAVE = ITEMS.register("braided_weave", () -> new WeaveItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON), 2));
    public static final DeferredItem<ImitationItem> IMITATION = ITEMS.register("imitation", () -> new ImitationItem(new Item.Properties()));

    /**
     * Like Sclerotia, this is a block item of its own class, tied to ModBlocks.GORGED_CAP and
     * limited to one per stack. The block holder is read inside the supplier, so it must be bound
     * before item registration.
     */
    public static final DeferredItem<GorgedCapItem> GORGED_CAP = ITEMS.register("gorged_cap", () -> new GorgedCapItem(ModBlocks.GORGED_CAP.get(), new Item.Properties().stacksTo(1)));
}
