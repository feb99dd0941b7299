// Stand-in for Minecraft's net.minecraft.world.level.block.SoundType: holds only the members Mycomancy calls (sounds are not played).
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType EMPTY = of("empty");
    public static final SoundType STONE = of("stone");
    public static final SoundType WOOD = of("wood");
    public static final SoundType GRAVEL = of("gravel");
    public static final SoundType GRASS = of("grass");
    public static final SoundType SAND = of("sand");
    public static final SoundType GLASS = of("glass");
    public static final SoundType CROP = of("crop");
    public static final SoundType WET_GRASS = of("wet_grass");
    public static final SoundType MOSS = of("moss");
    public static final SoundType MOSS_CARPET = of("moss_carpet");
    public static final SoundType MUD = of("mud");
    public static final SoundType ROOTED_DIRT = of("rooted_dirt");
    public static final SoundType MANGROVE_ROOTS = of("mangrove_roots");
    public static final SoundType BONE_BLOCK = of("bone_block");
    public static final SoundType CALCITE = of("calcite");
    public static final SoundType COPPER_GRATE = of("copper_grate");
    public static final SoundType NETHER_SPROUTS = of("nether_sprouts");
    public static final SoundType SHROOMLIGHT = of("shroomlight");
    public static final SoundType SLIME_BLOCK = of("slime_block");
    public static final SoundType WART_BLOCK = of("wart_block");
    public static final SoundType WET_SPONGE = of("wet_sponge");
    public static final SoundType FUNGUS = of("fungus");

    public final float volume;
    public final float pitch;
    private final SoundEvent breakSound;
    private final SoundEvent placeSound;

    /**
     * This stub drops the step, hit and fall sounds and has no getters for them, unlike the game's
     * SoundType, which keeps and returns all five.
     */
    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound,
                     SoundEvent hitSound, SoundEvent fallSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.breakSound = breakSound;
        this.placeSound = placeSound;
    }

    private static SoundType of(String name) {
        return new SoundType(1f, 1f, event(name, "break"), event(name, "step"), event(name, "place"), event(name, "hit"), event(name, "fall"));
    }

    private static SoundEvent event(String name, String what) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("block." + name + "." + what));
    }

    public float getVolume() {
        return volume;
    }

    public float getPitch() {
        return pitch;
    }

    public SoundEvent getBreakSound() {
        return breakSound;
    }

    public SoundEvent getPlaceSound() {
        return placeSound;
    }

}
