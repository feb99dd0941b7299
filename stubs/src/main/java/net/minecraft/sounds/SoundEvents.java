// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents: the vanilla sounds Mycomancy uses (never played).
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    /**
     * These holders are direct and carry no registry key, while the game's are registered
     * references into the sound event registry.
     */
    public static final Holder<SoundEvent> AMBIENT_CAVE = Holder.direct(event("ambient_cave"));
    public static final Holder<SoundEvent> ARMOR_EQUIP_CHAIN = Holder.direct(event("armor_equip_chain"));
    public static final Holder<SoundEvent> ARMOR_EQUIP_LEATHER = Holder.direct(event("armor_equip_leather"));
    public static final SoundEvent AMETHYST_BLOCK_CHIME = event("amethyst_block_chime");
    public static final SoundEvent AMETHYST_BLOCK_RESONATE = event("amethyst_block_resonate");
    public static final SoundEvent BEACON_ACTIVATE = event("beacon_activate");
    public static final SoundEvent BEACON_DEACTIVATE = event("beacon_deactivate");
    public static final SoundEvent BREEZE_SHOOT = event("breeze_shoot");
    public static final SoundEvent BUBBLE_COLUMN_BUBBLE_POP = event("bubble_column_bubble_pop");
    public static final SoundEvent BUNDLE_DROP_CONTENTS = event("bundle_drop_contents");
    public static final SoundEvent BUNDLE_INSERT = event("bundle_insert");
    public static final SoundEvent DISPENSER_LAUNCH = event("dispenser_launch");
    public static final SoundEvent ENDERMAN_AMBIENT = event("enderman_ambient");
    public static final SoundEvent FROG_EAT = event("frog_eat");
    public static final SoundEvent FROG_TONGUE = event("frog_tongue");
    public static final SoundEvent FUNGUS_PLACE = event("fungus_place");
    public static final SoundEvent FUNGUS_STEP = event("fungus_step");
    public static final SoundEvent HONEY_BLOCK_PLACE = event("honey_block_place");
    public static final SoundEvent HONEY_BLOCK_SLIDE = event("honey_block_slide");
    public static final SoundEvent HONEY_DRINK = event("honey_drink");
    public static final SoundEvent ITEM_PICKUP = event("item_pickup");
    public static final SoundEvent MOSS_BREAK = event("moss_break");
    public static final SoundEvent MUD_STEP = event("mud_step");
    public static final SoundEvent PHANTOM_AMBIENT = event("phantom_ambient");
    public static final SoundEvent ROOTED_DIRT_BREAK = event("rooted_dirt_break");
    public static final SoundEvent ROOTED_DIRT_STEP = event("rooted_dirt_step");
    public static final SoundEvent SCULK_BLOCK_BREAK = event("sculk_block_break");
    public static final SoundEvent SCULK_CATALYST_BLOOM = event("sculk_catalyst_bloom");
    public static final SoundEvent SCULK_SHRIEKER_SHRIEK = event("sculk_shrieker_shriek");
    public static final SoundEvent SKELETON_AMBIENT = event("skeleton_ambient");
    public static final SoundEvent SKELETON_SHOOT = event("skeleton_shoot");
    public static final SoundEvent SLIME_DEATH = event("slime_death");
    public static final SoundEvent SLIME_SQUISH = event("slime_squish");
    public static final SoundEvent SLIME_SQUISH_SMALL = event("slime_squish_small");
    public static final SoundEvent SNIFFER_SNIFFING = event("sniffer_sniffing");
    public static final SoundEvent SPIDER_AMBIENT = event("spider_ambient");
    public static final SoundEvent SPORE_BLOSSOM_PLACE = event("spore_blossom_place");
    public static final SoundEvent WEEPING_VINES_PLACE = event("weeping_vines_place");
    public static final SoundEvent WITCH_THROW = event("witch_throw");
    public static final SoundEvent ZOMBIE_AMBIENT = event("zombie_ambient");
    public static final SoundEvent ZOMBIE_VILLAGER_CURE = event("zombie_villager_cure");

    private SoundEvents() {
    }

    /**
     * The event is only created here and never registered, while the game registers every sound in
     * the sound event registry.
     */
    private static SoundEvent event(String id) { return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(id)); }
}
