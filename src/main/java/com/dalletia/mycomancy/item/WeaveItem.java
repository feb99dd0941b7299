package com.dalletia.mycomancy.item;

import com.dalletia.mycomancy.ModTags;
import com.dalletia.mycomancy.bloom.BloomBlockType;
import com.dalletia.mycomancy.bloom.BloomNetworkData;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.StringUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.jetbrains.annotations.Nullable;

/**
 * A weave carries a bloom network strand whose head block is its stimulus. Weaves are socketed into the wood
 * fungal chestplate; caster items hold strands of their own.
 */
public class WeaveItem extends Item {
    private static final int ICHOR_AMBER = 0xFFAA30;

    /** Stimuli one weave of this kind may hold at once: 1 by default, more for a braided weave. */
    private final int maxStimuli;

    public WeaveItem(Properties properties) {
        this(properties, 1);
    }

    public WeaveItem(Properties properties, int maxStimuli) {
        super(properties);
        this.maxStimuli = maxStimuli;
    }

    /** The stimulus capacity of a weave stack, 1 for anything that isn't a {@link WeaveItem}. */
    public static int maxStimuli(ItemStack weave) {
        return weave.getItem() instanceof WeaveItem item ? item.maxStimuli : 1;
    }

    @Override
    public boolean isEnchantable(ItemStack stack) {
        return true;
    }

    @Override
    public int getEnchantmentValue() {
        return 1;
    }

    /** Anything that can hold a strand at all: the weaves themselves plus caster items. */
    public static boolean holdsStrand(ItemStack stack) {
        return stack.is(ModTags.WEAVES) || CasterItem.is(stack);
    }

    /** Whether a stack holds a strand and isn't a sealed weave. */
    public static boolean writable(ItemStack weave) {
        return holdsStrand(weave) && !weave.is(ModTags.SEALED_WEAVES);
    }

    public static BloomNetworkData strandOf(ItemStack weave) {
        return weave.getOrDefault(ModDataComponents.BLOOM_NETWORK.get(), BloomNetworkData.EMPTY);
    }

    public static boolean isWoven(ItemStack weave) {
        // A network made only of headless strands reads as not woven.
        return firstStimulus(strandOf(weave)) != null;
    }

    /** Writes a network onto a stack; an empty network removes the component outright. */
    public static void write(ItemStack weave, BloomNetworkData network) {
        // Stacks without a strand carry no component; strandOf still reads them as EMPTY.
        if (network.isEmpty()) weave.remove(ModDataComponents.BLOOM_NETWORK.get());
        else weave.set(ModDataComponents.BLOOM_NETWORK.get(), network);
    }

    /** The custom name of a stack, or an empty string if it has none. */
    public static String nameOf(ItemStack weave) {
        @Nullable Component custom = weave.get(DataComponents.CUSTOM_NAME);
        return custom == null ? "" : custom.getString();
    }

    /** Sets (non-empty) or clears (blank) a stack's custom name after filtering the input. */
    public static void rename(ItemStack weave, String input) {
        // A name that is whitespace only, or empties out after filtering, clears the custom name.
        String name = StringUtil.filterText(input).strip();
        if (name.isEmpty()) weave.remove(DataComponents.CUSTOM_NAME);
        else weave.set(DataComponents.CUSTOM_NAME, Component.literal(name));
    }

    /**
     * Whether a network fits a stack: on a caster each stimulus may appear only once, any other stack may hold
     * at most {@link #maxStimuli(ItemStack)} stimuli.
     */
    public static boolean fits(ItemStack weave, BloomNetworkData network) {
        // Casters reject a repeated stimulus but have no count limit; other stacks allow repeats
        // up to maxStimuli. Strands without a head block are ignored.
        boolean caster = CasterItem.is(weave);
        Set<BloomBlockType> omni = EnumSet.noneOf(BloomBlockType.class);
        int stimuli = 0;
        for (BloomNetworkData.Strand strand : network.strands()) {
            BloomBlockType stimulus = stimulusOf(strand);
            if (stimulus == null) continue;
            if (caster && !omni.add(stimulus)) return false;
            stimuli++;
        }
        // For example, a braided weave with capacity 2 and three head strands does not fit, while
        // a caster with three different stimuli does.
        return caster || stimuli <= maxStimuli(weave);
    }

    /**
     * Whether every stimulus in the network matches the stack's kind: caster stimuli on casters, the rest on
     * everything else.
     */
    public static boolean offers(ItemStack weave, BloomNetworkData network) {
        boolean caster = CasterItem.is(weave);
        for (BloomNetworkData.Strand strand : network.strands()) {
            BloomBlockType stimulus = stimulusOf(strand);
            // Headless strands are skipped, so an empty network is offered by any stack.
            if (stimulus != null && stimulus.forCasters() != caster) return false;
        }
        return true;
    }

    /** Collects the stimulus strands of the socketed weaves, in socket order, into one network on the chest. */
    public static void stitch(ItemStack chest, List<ItemStack> sockets) {
        List<BloomNetworkData.Strand> strands = new ArrayList<>();
        for (ItemStack socketed : sockets) {
            // Only tagged weaves contribute; a caster in a socket adds nothing.
            if (!socketed.is(ModTags.WEAVES)) continue;
            for (BloomNetworkData.Strand strand : strandOf(socketed).strands()) {
                if (stimulusOf(strand) != null) strands.add(strand);
            }
        }
        // With no stimulus strands, write removes the chest's network component instead of storing
        // an empty one.
        write(chest, new BloomNetworkData(strands));
    }

    /** The first stimulus of a network, or null if it has none. */
    @Nullable
    static BloomBlockType firstStimulus(BloomNetworkData network) {
        for (BloomNetworkData.Strand strand : network.strands()) {
            BloomBlockType stimulus = stimulusOf(strand);
            if (stimulus != null) return stimulus;
        }
        return null;
    }

    /** A strand's stimulus (its head block), or null if the strand is empty or doesn't start with a head block. */
    @Nullable
    public static BloomBlockType stimulusOf(BloomNetworkData.Strand strand) {
        if (strand.blocks().isEmpty()) return null;
        // byId may give null for an unknown id, which leads to a null stimulus.
        BloomBlockType head = BloomBlockType.byId(strand.blocks().get(0).id());
        return head != null && head.kind().isHead() ? head : null;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
        // one line per stimulus
        boolean woven = false;
        for (BloomNetworkData.Strand strand : strandOf(stack).strands()) {
            BloomBlockType stimulus = stimulusOf(strand);
            if (stimulus == null) continue;
            lines.add(stimulus.label().copy().withStyle(style -> style.withColor(stimulus.kind().highlight)));
            woven = true;
        }
        if (!woven) {
            lines.add(Component.translatable("tooltip.mycomancy.weave.blank").withStyle(ChatFormatting.GRAY));
        }
        // The braided line shows only when capacity exceeds 1.
        if (maxStimuli > 1) {
            lines.add(Component.translatable("tooltip.mycomancy.weave.braided", maxStimuli)
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
        lines.add(Component.translatable("tooltip.mycomancy.weave.socket", ModItems.WOOD_FUNGAL_CHESTPLATE.get().getDescription())
                .withStyle(style -> style.withColor(ICHOR_AMBER).withItalic(true)));
    }
}
