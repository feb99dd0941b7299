// Stand-in for Minecraft's net.minecraft.world.item.Items: holds only the members Mycomancy calls.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class Items {
    public static final Item AIR = register("air", new AirItem(Blocks.AIR, new Item.Properties()));
    public static final Item ALLIUM = block("allium");
    public static final Item BONE_BLOCK = block("bone_block");
    public static final Item BROWN_MUSHROOM = block("brown_mushroom");
    public static final Item CHEST = block("chest");
    public static final Item COBBLESTONE = block("cobblestone");
    public static final Item COPPER_BLOCK = block("copper_block");
    public static final Item CRIMSON_FUNGUS = block("crimson_fungus");
    public static final Item CRIMSON_NYLIUM = block("crimson_nylium");
    public static final Item DIRT = block("dirt");
    public static final Item GLASS = block("glass");
    public static final Item MOSSY_COBBLESTONE = block("mossy_cobblestone");
    public static final Item MOSSY_STONE_BRICKS = block("mossy_stone_bricks");
    public static final Item MOSS_BLOCK = block("moss_block");
    public static final Item MYCELIUM = block("mycelium");
    public static final Item NETHERRACK = block("netherrack");
    public static final Item OAK_LOG = block("oak_log");
    public static final Item OAK_PLANKS = block("oak_planks");
    public static final Item OCHRE_FROGLIGHT = block("ochre_froglight");
    public static final Item RED_MUSHROOM = block("red_mushroom");
    public static final Item ROOTED_DIRT = block("rooted_dirt");
    public static final Item STONE = block("stone");
    public static final Item STONE_BRICKS = block("stone_bricks");
    public static final Item WARPED_FUNGUS = block("warped_fungus");
    public static final Item WARPED_NYLIUM = block("warped_nylium");
    public static final Item TORCH = block("torch");
    public static final Item ANVIL = block("anvil");
    public static final Item BREWING_STAND = block("brewing_stand");
    public static final Item HOPPER = block("hopper");
    /**
     * None of these get a food component, so they cannot be eaten in this stub, while in the game
     * beetroot, bread, carrots, potatoes, berries and the like are edible.
     */
    public static final Item BEETROOT = register("beetroot", new Item(new Item.Properties()));
    public static final Item BEETROOT_SEEDS = register("beetroot_seeds", new Item(new Item.Properties()));
    public static final Item BLAZE_POWDER = register("blaze_powder", new Item(new Item.Properties()));
    public static final Item BONE = register("bone", new Item(new Item.Properties()));
    public static final Item BREAD = register("bread", new Item(new Item.Properties()));
    public static final Item CARROT = register("carrot", new Item(new Item.Properties()));
    public static final Item CHICKEN = register("chicken", new Item(new Item.Properties()));
    public static final Item CHORUS_FRUIT = register("chorus_fruit", new Item(new Item.Properties()));
    public static final Item COPPER_INGOT = register("copper_ingot", new Item(new Item.Properties()));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item FEATHER = register("feather", new Item(new Item.Properties()));
    public static final Item FERMENTED_SPIDER_EYE = register("fermented_spider_eye", new Item(new Item.Properties()));
    public static final Item FLINT = register("flint", new Item(new Item.Properties()));
    public static final Item GLOWSTONE_DUST = register("glowstone_dust", new Item(new Item.Properties()));
    public static final Item GLOW_BERRIES = register("glow_berries", new Item(new Item.Properties()));
    public static final Item GLOW_INK_SAC = register("glow_ink_sac", new Item(new Item.Properties()));
    public static final Item GOLD_NUGGET = register("gold_nugget", new Item(new Item.Properties()));
    public static final Item GREEN_DYE = register("green_dye", new Item(new Item.Properties()));
    public static final Item HONEY_BOTTLE = register("honey_bottle", new Item(new Item.Properties()));
    public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item LEATHER = register("leather", new Item(new Item.Properties()));
    public static final Item PAPER = register("paper", new Item(new Item.Properties()));
    public static final Item PHANTOM_MEMBRANE = register("phantom_membrane", new Item(new Item.Properties()));
    public static final Item POISONOUS_POTATO = register("poisonous_potato", new Item(new Item.Properties()));
    public static final Item POTATO = register("potato", new Item(new Item.Properties()));
    public static final Item ROTTEN_FLESH = register("rotten_flesh", new Item(new Item.Properties()));
    public static final Item SLIME_BALL = register("slime_ball", new Item(new Item.Properties()));
    public static final Item SPIDER_EYE = register("spider_eye", new Item(new Item.Properties()));
    public static final Item SUGAR = register("sugar", new Item(new Item.Properties()));
    public static final Item SWEET_BERRIES = register("sweet_berries", new Item(new Item.Properties()));
    public static final Item TORCHFLOWER_SEEDS = register("torchflower_seeds", new Item(new Item.Properties()));
    public static final Item WHEAT = register("wheat", new Item(new Item.Properties()));
    public static final Item WHEAT_SEEDS = register("wheat_seeds", new Item(new Item.Properties()));
    public static final Item ARROW = register("arrow", new Item(new Item.Properties()));
    public static final Item IRON_HOE = register("iron_hoe", new HoeItem(Tiers.IRON, new Item.Properties().attributes(DiggerItem.createAttributes(Tiers.IRON, -2.0F, -1.0F))));
    /**
     * A plain item with durability, while the game's iron sword also carries attack damage and
     * attack speed modifiers.
     */
    public static final Item IRON_SWORD = register("iron_sword", new Item(new Item.Properties().durability(250)));
    /**
     * These are plain items, so unlike the game's armour items they give no armour and cannot be
     * equipped by use.
     */
    public static final Item IRON_CHESTPLATE = register("iron_chestplate", new Item(new Item.Properties().durability(240)));
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate", new Item(new Item.Properties().durability(528)));
    public static final Item BOW = register("bow", new BowItem(new Item.Properties().durability(384)));
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new EnchantedBookItem(new Item.Properties().stacksTo(1)));
    /**
     * A plain item, while the game's glass bottle fills with water when used.
     */
    public static final Item GLASS_BOTTLE = register("glass_bottle", new Item(new Item.Properties()));
    public static final Item POTION = register("potion", new PotionItem(new Item.Properties().stacksTo(1).component(DataComponents.POTION_CONTENTS, PotionContents.EMPTY)));
    public static final Item SPLASH_POTION = register("splash_potion", new SplashPotionItem(new Item.Properties().stacksTo(1).component(DataComponents.POTION_CONTENTS, PotionContents.EMPTY)));

    /** A block item when the stand-in has that block, a plain item otherwise. */
    private static Item block(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        return register(name, BuiltInRegistries.BLOCK.containsKey(id)
                ? new BlockItem(BuiltInRegistries.BLOCK.get(id), new Item.Properties()) : new Item(new Item.Properties()));
    }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }

    static class AirItem extends BlockItem {
        AirItem(Block block, Item.Properties properties) {
            super(block, properties);
        }

        @Override
        public String getDescriptionId() {
            return "block.minecraft.air";
        }
    }
}
