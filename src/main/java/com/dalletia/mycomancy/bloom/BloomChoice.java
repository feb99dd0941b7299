/*
 * Each constant ties an option to its owning block type and records the aim it leaves, whether it
 * needs a living target, and an optional story lesson. BY_OWNER groups the constants per owner in
 * declaration order, which makes a choice's stored value its position there. BloomBlockType.choice
 * maps any int onto that list with floorMod. BY_KEY resolves the dot-joined key back to a
 * constant.
 */
package com.dalletia.mycomancy.bloom;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * The options a choice-taking block offers, as data. A choice's value is its index among its
 * owner's choices.
 */
public enum BloomChoice {

    /**
     * IF options keep the aim; undead, adult and player need a living target, so BloomCompiler
     * errors on them under a PLACES aim and warns under EITHER.
     */
    UNDEAD(BloomBlockType.IF, "undead", BloomBlockType.Aim.UNCHANGED, true, "room_decay_pit"),
    SNEAKING(BloomBlockType.IF, "sneaking", BloomBlockType.Aim.UNCHANGED, false, null),
    ADULT(BloomBlockType.IF, "adult", BloomBlockType.Aim.UNCHANGED, true, "room_decay_pit"),
    BLOCK(BloomBlockType.IF, "block", BloomBlockType.Aim.UNCHANGED, false, null),
    PLAYER(BloomBlockType.IF, "player", BloomBlockType.Aim.UNCHANGED, true, null),

    /**
     * AT options set the aim: self and last_foe give LIVING, below gives PLACES, gaze and marked
     * give EITHER; by order self is value 0 and marked is 4.
     */
    SELF(BloomBlockType.AT, "self", BloomBlockType.Aim.LIVING, false, null),
    GAZE(BloomBlockType.AT, "gaze", BloomBlockType.Aim.EITHER, true, null),
    LAST_FOE(BloomBlockType.AT, "last_foe", BloomBlockType.Aim.LIVING, true, "first_possession"),
    BELOW(BloomBlockType.AT, "below", BloomBlockType.Aim.PLACES, false, null),
    MARKED(BloomBlockType.AT, "marked", BloomBlockType.Aim.EITHER, false, null),

    /**
     * ONLY options keep the aim except weakest and strongest, which narrow it to LIVING and need a
     * living target.
     */
    NEAREST(BloomBlockType.ONLY, "nearest", BloomBlockType.Aim.UNCHANGED, false, "room_hyphae_nexus"),
    FARTHEST(BloomBlockType.ONLY, "farthest", BloomBlockType.Aim.UNCHANGED, false, "room_hyphae_nexus"),
    WEAKEST(BloomBlockType.ONLY, "weakest", BloomBlockType.Aim.LIVING, true, "room_hyphae_nexus"),
    STRONGEST(BloomBlockType.ONLY, "strongest", BloomBlockType.Aim.LIVING, true, "room_hyphae_nexus"),
    RANDOM(BloomBlockType.ONLY, "random", BloomBlockType.Aim.UNCHANGED, false, "room_hyphae_nexus");

    /* Indexes over the constants, by owner and by key. */
    private static final Map<BloomBlockType, List<BloomChoice>> BY_OWNER = Arrays.stream(values())
            .collect(Collectors.groupingBy(
                    BloomChoice::owner,
                    () -> new EnumMap<>(BloomBlockType.class),
                    Collectors.toUnmodifiableList()));
    /**
     * toUnmodifiableMap throws on a repeated key, so each owner and id pair must be unique, as in
     * "if.undead".
     */
    private static final Map<String, BloomChoice> BY_KEY = Arrays.stream(values())
            .collect(Collectors.toUnmodifiableMap(BloomChoice::key, c -> c));

    private final BloomBlockType owner;
    private final String id;
    private final BloomBlockType.Aim aim;
    private final boolean needsLiving;
    @Nullable
    private final String lesson; // story entry, as for block types
    private final Component label;

    BloomChoice(BloomBlockType owner, String id, BloomBlockType.Aim aim, boolean needsLiving,
                @Nullable String lesson) {
        this.owner = owner;
        this.id = id;
        this.aim = aim;
        this.needsLiving = needsLiving;
        this.lesson = lesson;
        // key() reads owner and id, so both must be assigned before this line; statics such as
        // BY_OWNER are still null while constants are built.
        this.label = Component.translatable("bloom.mycomancy." + key());
    }

    static List<BloomChoice> of(BloomBlockType verb) {
        // An owner with no options gets an empty list, which BloomBlockType reads as having no
        // choices.
        return BY_OWNER.getOrDefault(verb, List.of());
    }

    @Nullable
    public static BloomChoice byKey(String key) {
        return BY_KEY.get(key);
    }

    public BloomBlockType owner() {
        return owner;
    }

    public String id() {
        return id;
    }

    /** Owner id and choice id, dot-joined. */
    public String key() {
        return owner.id() + "." + id;
    }

    /** Index among the owner's choices. */
    public int value() {
        // Linear search of the owner's list, so reordering constants changes the stored values:
        // NEAREST is 0 and RANDOM is 4.
        return of(owner).indexOf(this);
    }

    public BloomBlockType.Aim aim() {
        return aim;
    }

    public boolean needsLiving() {
        return needsLiving;
    }

    @Nullable
    public ResourceLocation lesson() {
        // A null lesson gives null.
        return BloomBlockType.story(lesson);
    }

    public Component label() {
        return label;
    }
}
