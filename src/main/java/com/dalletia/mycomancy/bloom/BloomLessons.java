package com.dalletia.mycomancy.bloom;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/**
 * The advancement gate on Bloom's parts: a player knows a block or a choice
 * once the advancement of its lesson is done.
 */
public final class BloomLessons {
    private BloomLessons() {}

    /**
     * The parts one player knows. {@link #ALL} knows everything,
     * {@link #NONE} nothing.
     */
    public record Known(Set<BloomBlockType> blocks, Set<BloomChoice> choices) {
        public static final Known ALL = new Known(
            EnumSet.allOf(BloomBlockType.class), EnumSet.allOf(BloomChoice.class));
        public static final Known NONE = new Known(Set.of(), Set.of());

        /**
         * Is this placed instance known? A value with a {@link BloomChoice}
         * is gated by that choice, anything else by its block type.
         */
        public boolean knows(BloomBlockType type, int value) {
            // When the value has a choice, only the choice is checked. The block type's own lesson
            // is then ignored.
            BloomChoice choice = type.choice(value);
            return choice != null ? choices.contains(choice) : blocks.contains(type);
        }

        /** Is this part shown? A type with choices shows once any of its
         *  choices is known. */
        public boolean shows(BloomBlockType type) {
            // A type with choices is shown by its choices alone. Its block lesson does not matter.
            if (!type.hasChoices()) return blocks.contains(type);
            for (BloomChoice choice : type.choices()) {
                if (choices.contains(choice)) return true;
            }
            return false;
        }
    }

    /** Everything the player has learned; creative players know it all. */
    public static Known knownTo(ServerPlayer player) {
        EnumSet<BloomBlockType> blocks = EnumSet.noneOf(BloomBlockType.class);
        for (BloomBlockType type : BloomBlockType.values()) {
            // Creative short-circuits, so no advancement is looked up.
            if (player.isCreative() || learned(player, type.lesson()))
                blocks.add(type);
        }
        EnumSet<BloomChoice> choices = EnumSet.noneOf(BloomChoice.class);
        for (BloomChoice choice : BloomChoice.values()) {
            if (player.isCreative() || learned(player, choice.lesson()))
                choices.add(choice);
        }
        return new Known(blocks, choices);
    }

    /** No lesson means known, and so does a lesson whose advancement isn't
     *  loaded — otherwise that part could never be learned. */
    private static boolean learned(ServerPlayer player, @Nullable ResourceLocation lesson) {
        if (lesson == null) return true;
        AdvancementHolder advancement = player.server.getAdvancements().get(lesson);
        // A missing advancement counts as done.
        return advancement == null
            || player.getAdvancements().getOrStartProgress(advancement).isDone();
    }

    /**
     * The layout is a count then ids for blocks, then a count then keys for choices. read() must
     * consume in exactly this order.
     */
    public static void write(FriendlyByteBuf buf, Known known) {
        buf.writeVarInt(known.blocks().size());
        for (BloomBlockType type : known.blocks()) buf.writeUtf(type.id());
        buf.writeVarInt(known.choices().size());
        for (BloomChoice choice : known.choices()) buf.writeUtf(choice.key());
    }

    public static Known read(FriendlyByteBuf buf) {
        EnumSet<BloomBlockType> blocks = EnumSet.noneOf(BloomBlockType.class);
        int count = buf.readVarInt();
        for (int i = 0; i < count; i++) {
            // Unknown ids are dropped, but each string is still read, so the buffer stays aligned
            // when the two sides know different types.
            BloomBlockType type = BloomBlockType.byId(buf.readUtf());
            if (type != null) blocks.add(type);
        }
        EnumSet<BloomChoice> choices = EnumSet.noneOf(BloomChoice.class);
        count = buf.readVarInt();
        for (int i = 0; i < count; i++) {
            BloomChoice choice = BloomChoice.byKey(buf.readUtf());
            if (choice != null) choices.add(choice);
        }
        return new Known(blocks, choices);
    }

    /** True when every known part type in the network (all strands, their
     *  alternative branches included) is known. */
    public static boolean knowsAll(BloomNetworkData network, Known known) {
        for (BloomNetworkData.Strand strand : network.strands()) {
            if (!knowsAll(strand.blocks(), known)) return false;
        }
        return true;
    }

    private static boolean knowsAll(List<BloomNetworkData.Placed> blocks, Known known) {
        for (BloomNetworkData.Placed placed : blocks) {
            // A part whose id is unknown is skipped, not rejected. Its alternatives are still
            // checked below.
            BloomBlockType type = BloomBlockType.byId(placed.id());
            if (type != null && !known.knows(type, placed.value())) return false;
            // Alternatives are walked recursively, so a part hidden in any branch is gated too.
            if (!knowsAll(placed.otherwise(), known)) return false;
        }
        return true;
    }
}
