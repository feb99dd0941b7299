package com.dalletia.mycomancy.bloom;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Every block a bloom strand can hold, grouped by kind: stimuli head a strand, gates branch it,
 * mutations reshape the aim, actions spend ichor, and modifiers are dials on the block they follow.
 *
 * <p>Each type's label reads {@code bloom.mycomancy.<id>}.
 */
public enum BloomBlockType {

    /* Stimuli: heads of a strand. */
    WHEN_DAMAGE_TAKEN("when_damage_taken", Kind.STIMULI),
    WHEN_LOW_HEALTH("when_low_health", Kind.STIMULI),
    WHEN_SNEAKING("when_sneaking", Kind.STIMULI),
    WHEN_PRESSED("when_pressed", Kind.STIMULI),
    /**
     * A trailing string is the lesson, the story entry tied to the block.
     */
    WHEN_STRIKING("when_striking", Kind.STIMULI, "first_possession"),
    ON_CAST("on_cast", Kind.STIMULI),
    WHILE_USING("while_using", Kind.STIMULI),

    /* Gates. */
    IF("if", Kind.GATE),
    ONLY("only", Kind.GATE),

    /* Mutations: reshape the aim, then land. */
    AT("at", Kind.MUTATION),
    AROUND_IT("around_it", Kind.MUTATION, "room_snare_room"),
    /** Defers the rest of its line instead of running it now. */
    SET_TRAP("set_trap", Kind.MUTATION, "room_snare_room"),

    /* Actions: each spends ichor. */
    SPORE_CLOUD("spore_cloud", Kind.ACTION),
    CALL_THRALL("call_thrall", Kind.ACTION, "room_inoculation_chamber"),
    EXTEND_MYCELIUM("extend_mycelium", Kind.ACTION, "room_hyphae_nexus"),
    HYPHAL_PULL("hyphal_pull", Kind.ACTION),
    SENSE("sense", Kind.ACTION),
    MARK("mark", Kind.ACTION),
    POSSESS("possess", Kind.ACTION, "first_possession"),
    MIRROR_ROT("mirror_rot", Kind.ACTION, "room_sclerotia_room"),

    /* Modifiers: dials on the block they follow. */
    NOURISH("nourish", Kind.MODIFIER, new ValueRange(-3, 3, 3), "room_drip_room"),
    DURATION("duration", Kind.MODIFIER, new ValueRange(-3, 3, 3), "room_ichor_vault"),
    /**
     * Wait takes 1..6 but never adds to a price; see dialPrice.
     */
    WAIT("wait", Kind.MODIFIER, new ValueRange(1, 6, 1), "room_snare_room"),
    REDIRECT("redirect", Kind.MODIFIER, "room_sclerotia_room");

    /** Id index over all types. */
    private static final Map<String, BloomBlockType> BY_ID = Arrays.stream(values())
            .collect(Collectors.toUnmodifiableMap(BloomBlockType::id, t -> t));

    @Nullable
    public static BloomBlockType byId(String id) {
        // Null for an unknown id.
        return BY_ID.get(id);
    }

    /**
     * A dial's range. {@link #scale} turns a value into a multiplier that doubles every
     * {@code stepsPerDouble} steps.
     */
    public record ValueRange(int min, int max, int stepsPerDouble) {

        public int clamp(int value) {
            return Math.max(min, Math.min(max, value));
        }

        /** The multiplier a (clamped) value buys: {@code stepsPerDouble} per doubling. */
        public double scale(int value) {
            // The value is clamped first, and the int is divided as a double, so the exponent can
            // be fractional. For nourish, 1 gives 2^(1/3) ≈ 1.26, and 5 clamps to 3 and gives 2.0.
            // A stepsPerDouble of zero would give an infinite or NaN result.
            return Math.pow(2.0, (double) clamp(value) / stepsPerDouble);
        }
    }

    /** The five kinds, with the colours their blocks are drawn in. */
    public enum Kind {
        /**
         * Colours are ARGB with full alpha: body, highlight, shadow.
         */
        STIMULI(0xFF8A6329, 0xFFA87B38, 0xFF5C4119),
        GATE(0xFF5E4258, 0xFF77556F, 0xFF3E2B3A),
        MUTATION(0xFF3F6157, 0xFF547E72, 0xFF2A423B),
        ACTION(0xFF5A6B33, 0xFF748743, 0xFF3A4620),
        MODIFIER(0xFF8A7B62, 0xFFA6957A, 0xFF5C5240);

        public final int body;
        public final int highlight;
        public final int shadow;

        /** Translated name of the kind. */
        private final Component title;

        Kind(int body, int highlight, int shadow) {
            this.body = body;
            this.highlight = highlight;
            this.shadow = shadow;
            // Locale.ROOT keeps the key the same under any default locale. STIMULI gives
            // bloom.mycomancy.kind.stimuli.
            this.title = Component.translatable("bloom.mycomancy.kind." + name().toLowerCase(Locale.ROOT));
        }

        public boolean isHead() {
            return this == STIMULI;
        }

        public Component title() {
            return title;
        }
    }

    private final String id;
    private final Kind kind;
    private final Component label;
    /** Non-null marks a dial. */
    @Nullable
    private final ValueRange valueRange;
    /** The story entry under {@code story/} tied to this block; null for none. */
    @Nullable
    private final String lesson;

    private static final int DIAL_COST = 12;
    /** Floor on a dialled price, as a share of the block's base cost. */
    private static final double MIN_PRICE_SHARE = 0.20;

    BloomBlockType(String id, Kind kind) {
        this(id, kind, null, null);
    }

    BloomBlockType(String id, Kind kind, ValueRange valueRange) {
        this(id, kind, valueRange, null);
    }

    BloomBlockType(String id, Kind kind, String lesson) {
        this(id, kind, null, lesson);
    }

    BloomBlockType(String id, Kind kind, @Nullable ValueRange valueRange, @Nullable String lesson) {
        this.id = id;
        this.kind = kind;
        this.label = Component.translatable("bloom.mycomancy." + id);
        this.valueRange = valueRange;
        this.lesson = lesson;
    }

    public String id() {
        return id;
    }

    public Kind kind() {
        return kind;
    }

    public Component label() {
        return label;
    }

    /** The label for a block taking {@code value}: a chosen option names the block. */
    public Component label(int value) {
        BloomChoice choice = choice(value);
        return choice == null ? label : choice.label();
    }

    /** Non-null marks a dial. */
    @Nullable
    public ValueRange valueRange() {
        return valueRange;
    }

    @Nullable
    public ResourceLocation lesson() {
        return story(lesson);
    }

    /** The story entry id for a lesson name, or null for none. */
    @Nullable
    static ResourceLocation story(@Nullable String lesson) {
        return lesson == null ? null : ResourceLocation.fromNamespaceAndPath("mycomancy", "story/" + lesson);
    }

    public boolean hasValue() {
        return valueRange != null;
    }

    /** The options this block offers; empty for most. */
    public List<BloomChoice> choices() {
        return BloomChoice.of(this);
    }

    public boolean hasChoices() {
        return !choices().isEmpty();
    }

    /** The option a value names (floor-modded, total). */
    @Nullable
    public BloomChoice choice(int value) {
        List<BloomChoice> choices = choices();
        // floorMod maps any int onto a choice. With 5 choices, -1 names index 4 and 7 names index
        // 2.
        return choices.isEmpty() ? null : choices.get(Math.floorMod(value, choices.size()));
    }

    public boolean bindsKey() {
        return this == WHEN_PRESSED;
    }

    public boolean forCasters() {
        return this == ON_CAST || this == WHILE_USING;
    }

    public boolean deliberate() {
        return this == WHEN_PRESSED || this == ON_CAST;
    }

    public double costShare() {
        return this == WHILE_USING ? 0.5 : 1.0;
    }

    public int nourishBias() {
        return this == WHILE_USING ? -2 : 0;
    }

    /** The share of the cost paid when no target is an entity. */
    public double inanimateShare() {
        return this == MIRROR_ROT ? 0.5 : 1.0;
    }

    /** The price against these targets: with no entity among them, {@link #inanimateShare} of it. */
    public int priceOn(int price, java.util.List<BloomTarget> targets) {
        // Only a share below 1 (mirror rot) discounts; zero or negative prices pass through
        // unchanged.
        if (price <= 0 || inanimateShare() >= 1.0) {
            return price;
        }
        for (BloomTarget t : targets) {
            if (t.isEntity()) return price;
        }
        // An empty target list counts as no entity. Mirror rot at 29 becomes ceil(14.5) = 15.
        return (int) Math.ceil(price * inanimateShare());
    }

    /** Hold the rest of the line to fire later rather than now. */
    public boolean defers() {
        return this == SET_TRAP;
    }

    /** Whether this block can stand in a redirect's landing. */
    public boolean lands() {
        // Reads as (mutation and not deferring) or ONLY. So AT and AROUND_IT land, while SET_TRAP
        // and IF do not.
        return kind == Kind.MUTATION && !defers() || this == ONLY;
    }

    /** What a block leaves the strand aimed at. */
    public enum Aim {
        /** Keeps whatever aim came before. */
        UNCHANGED,
        LIVING,
        PLACES,
        EITHER;

        public Aim after(Aim previous) {
            return this == UNCHANGED ? previous : this;
        }
    }

    /** The aim this block leaves, from its chosen option if it has one, else from the type. */
    public Aim aim(int value) {
        // A chosen option's aim overrides the type's. AT with "below" leaves PLACES.
        BloomChoice choice = choice(value);
        if (choice != null) {
            return choice.aim();
        }
        return switch (this) {
            case WHEN_DAMAGE_TAKEN, WHEN_LOW_HEALTH, WHEN_SNEAKING, WHEN_STRIKING -> Aim.LIVING;
            case WHEN_PRESSED, ON_CAST, WHILE_USING -> Aim.EITHER;
            case AROUND_IT -> Aim.EITHER;
            case SET_TRAP -> Aim.LIVING;
            default -> Aim.UNCHANGED;
        };
    }

    /** Whether this block at {@code value} needs a living target. */
    public boolean needsLiving(int value) {
        BloomChoice choice = choice(value);
        return choice != null ? choice.needsLiving() : this == POSSESS;
    }

    /** Whether this block reads the given modifier at all. */
    public boolean reads(BloomBlockType modifier, int value) {
        // Every action and mutation reads wait, whatever the switch below says.
        if (modifier == WAIT) {
            return kind == Kind.ACTION || kind == Kind.MUTATION;
        }
        return switch (this) {
            case AROUND_IT, SET_TRAP, SPORE_CLOUD -> modifier == NOURISH;
            case CALL_THRALL -> modifier == NOURISH || modifier == REDIRECT;
            case EXTEND_MYCELIUM, HYPHAL_PULL -> modifier == NOURISH || modifier == DURATION || modifier == REDIRECT;
            case SENSE, MARK -> modifier == DURATION;
            case MIRROR_ROT -> modifier == DURATION || modifier == REDIRECT;
            default -> false;
        };
    }

    /** Verbs that act on the whole aim at once. */
    public boolean takesWholeAim() {
        return switch (this) {
            case SPORE_CLOUD, CALL_THRALL, EXTEND_MYCELIUM, HYPHAL_PULL, SENSE, MARK,
                 POSSESS, MIRROR_ROT -> true;
            default -> false;
        };
    }

    /** Base ichor cost of the block. */
    public int ichorCost(int value) {
        return switch (this) {
            case SPORE_CLOUD -> 16;
            case CALL_THRALL -> 24;
            case EXTEND_MYCELIUM -> 30;
            case HYPHAL_PULL -> 20;
            case SENSE -> 8;
            case MARK -> 6;
            case POSSESS -> 0;
            case MIRROR_ROT -> 28;
            default -> 0;
        };
    }

    /** Base cost plus what the dials add, never below {@link #MIN_PRICE_SHARE} of the base. */
    public int priceWith(int value, int dials) {
        int base = ichorCost(value);
        // The floor is ceil(20% of base). Spore cloud (16) with dials -14 gives max(4, 2) = 4.
        // With base 0 (possess) the price is max(0, dials), so it is never negative.
        return Math.max((int) Math.ceil(base * MIN_PRICE_SHARE), base + dials);
    }

    /** What this dial adds to a price at this setting: zero at the neutral value, {@value #DIAL_COST}
     * at a doubling. Wait adds nothing. */
    public int dialPrice(int value) {
        if (valueRange == null || this == WAIT) {
            return 0;
        }
        // Rounded, so dials can be negative and lower the price. Nourish 3 adds 12, -3 adds -6 and
        // 1 adds round(3.1) = 3. Redirect has no range and adds 0.
        return (int) Math.round(DIAL_COST * (valueRange.scale(value) - 1.0));
    }

    /** Ichor one heart is worth: only Possess trades hearts. */
    public int ichorPerHeart() {
        return switch (this) {
            case POSSESS -> 8;
            default -> 0;
        };
    }
}
