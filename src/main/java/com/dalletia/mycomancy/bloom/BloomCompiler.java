package com.dalletia.mycomancy.bloom;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/** Checks a {@link BloomScript} for errors and warnings without running it. */
public final class BloomCompiler {

    private BloomCompiler() {}

    public static List<BloomDiagnostic> check(BloomScript script) {
        List<BloomDiagnostic> out = new ArrayList<>();
        for (PlacedBloomBlock root : script.roots()) {
            checkStrand(root, out);
        }
        return out;
    }

    private static void checkStrand(PlacedBloomBlock root, List<BloomDiagnostic> out) {
        // An over-long strand is an error, but the rest of it is still checked.
        if (BloomScript.size(root) > 12) {
            error(out, root, Component.translatable("bloom.mycomancy.check.too_long", 12));
        }
        if (root.type.kind() != BloomBlockType.Kind.STIMULI) {
            error(out, root, Component.translatable("bloom.mycomancy.check.no_stimulus"));
            return; // with no stimulus there is no strand to walk
        }
        if (!acts(root)) {
            error(out, root, Component.translatable("bloom.mycomancy.check.no_action"));
        }
        // The walk starts after the head, carrying the stimulus's aim. Stimulus aims are always
        // LIVING or EITHER.
        walk(root.next, root.type.aim(root.value), out);
    }

    /** Whether anything in the strand is an action or a trap. */
    private static boolean acts(PlacedBloomBlock root) {
        // A one-slot array, since the lambda can only capture an effectively final local.
        boolean[] found = {false};
        BloomScript.walk(root, b -> {
            // A trap counts as acting though it spends nothing when it fires.
            if (b.type.kind() == BloomBlockType.Kind.ACTION || b.type.defers()) {
                found[0] = true;
            }
        });
        return found[0];
    }

    /** Walks one line, carrying the aim along; gates recurse into their branch. */
    private static void walk(@Nullable PlacedBloomBlock head, BloomBlockType.Aim aim, List<BloomDiagnostic> out) {
        // Flatten the linked line so it can be read by index.
        List<PlacedBloomBlock> line = new ArrayList<>();
        for (PlacedBloomBlock b = head; b != null; b = b.next) {
            line.add(b);
        }
        for (int i = 0; i < line.size(); i++) {
            PlacedBloomBlock block = line.get(i);
            BloomBlockType type = block.type;
            switch (type.kind()) {
                case MODIFIER -> {
                    // Dials after an owner are checked by checkDials. This only flags a run that
                    // follows a gate, a stimulus or nothing.
                    if (ownerOf(line, i) == null) {
                        warn(out, block, Component.translatable("bloom.mycomancy.check.loose_dial", type.label()));
                    }
                }
                case MUTATION -> {
                    checkDials(line, i, out);
                    if (type.defers() && bodyLength(line, i) == 0) {
                        error(out, block, Component.translatable("bloom.mycomancy.check.empty_trap"));
                    }
                    // A mutation the aim cannot reach ends the line. Later blocks get no
                    // diagnostics.
                    if (!aimReaches(block, aim, out)) {
                        return;
                    }
                    aim = type.aim(block.value).after(aim);
                }
                case GATE -> {
                    // A gate error does not stop the walk. Its branch gets the aim from before the
                    // gate; the main line continues with the gate's aim.
                    aimReaches(block, aim, out);
                    walk(block.alt, aim, out);
                    aim = type.aim(block.value).after(aim);
                }
                case ACTION -> {
                    checkDials(line, i, out);
                    aimReaches(block, aim, out);
                    // A redirect among the action's dials carries it through the landing
                    // blocks after them; continue past those.
                    int end = landing(line, i, aim, out);
                    // end - 1 because the loop's i++ then lands on end. An end of line.size() ends
                    // the walk.
                    if (end >= 0) {
                        i = end - 1;
                    }
                }
                default -> {}
            }
        }
    }

    /**
     * Whether the aim can give the block the living target it needs. An EITHER aim only warns.
     * Returns false only for a mutation, which stops the walk.
     */
    private static boolean aimReaches(PlacedBloomBlock block, BloomBlockType.Aim aim, List<BloomDiagnostic> out) {
        // Past the EITHER check only PLACES reaches the switch, since the aim is never UNCHANGED
        // here.
        if (!block.type.needsLiving(block.value) || aim == BloomBlockType.Aim.LIVING) {
            return true;
        }
        Component label = block.type.label(block.value);
        if (aim == BloomBlockType.Aim.EITHER) {
            // The label fills both placeholders of the message.
            warn(out, block, Component.translatable("bloom.mycomancy.check.maybe_place", label, label));
            return true;
        }
        switch (block.type.kind()) {
            case MUTATION -> {
                error(out, block, Component.translatable("bloom.mycomancy.check.mutation_on_place", label));
                return false;
            }
            case GATE -> error(out, block, Component.translatable("bloom.mycomancy.check.gate_on_place", label));
            default -> error(out, block, Component.translatable("bloom.mycomancy.check.action_on_place", label));
        }
        return true;
    }

    /** Warns on the dials following {@code index} that repeat or that the block does not read. */
    private static void checkDials(List<PlacedBloomBlock> line, int index, List<BloomDiagnostic> out) {
        PlacedBloomBlock owning = line.get(index);
        BloomBlockType owner = owning.type;
        // A repeated dial gets the repeat warning only, not also the ignored one.
        EnumSet<BloomBlockType> seen = EnumSet.noneOf(BloomBlockType.class);
        for (int i = index + 1; i < line.size(); i++) {
            PlacedBloomBlock dial = line.get(i);
            if (dial.type.kind() != BloomBlockType.Kind.MODIFIER) break;
            if (!seen.add(dial.type)) {
                warn(out, dial, Component.translatable("bloom.mycomancy.check.second_dial", dial.type.label()));
            } else if (!owner.reads(dial.type, owning.value)) {
                warn(out, dial, Component.translatable("bloom.mycomancy.check.ignored_dial",
                        owner.label(owning.value), dial.type.label()));
            }
        }
    }

    /**
     * For an action at {@code index} with a redirect it reads, checks the landing blocks after its
     * dials and returns the index past them; -1 when there is no redirect or no landing.
     */
    private static int landing(List<PlacedBloomBlock> line, int index, BloomBlockType.Aim aim,
                               List<BloomDiagnostic> out) {
        PlacedBloomBlock owning = line.get(index);
        PlacedBloomBlock redirect = null;
        int i = index + 1;
        while (i < line.size() && line.get(i).type.kind() == BloomBlockType.Kind.MODIFIER) {
            // Only the first redirect counts; checkDials warns on any later one.
            if (redirect == null && line.get(i).type == BloomBlockType.REDIRECT) {
                redirect = line.get(i);
            }
            i++;
        }
        // An unread redirect falls back to the normal walk; checkDials has already warned it is
        // ignored.
        if (redirect == null || !owning.type.reads(BloomBlockType.REDIRECT, owning.value)) {
            return -1;
        }
        int from = i;
        // Landing blocks are AT, AROUND_IT and ONLY. For [MARK, REDIRECT, AT, NOURISH, SENSE],
        // from = 2, AT and its dial take i to 4, and SENSE stops the run.
        while (i < line.size() && line.get(i).type.lands()) {
            PlacedBloomBlock step = line.get(i);
            checkDials(line, i, out);
            // A landing step's branch is warned about and never walked.
            if (step.alt != null) {
                warn(out, step, Component.translatable("bloom.mycomancy.check.landing_branch",
                        step.type.label(step.value)));
            }
            for (int d = i + 1; d < line.size() && line.get(d).type.kind() == BloomBlockType.Kind.MODIFIER; d++) {
                if (line.get(d).type == BloomBlockType.WAIT) {
                    warn(out, line.get(d), Component.translatable("bloom.mycomancy.check.landing_wait"));
                }
            }
            if (!aimReaches(step, aim, out)) {
                // line.size() makes the caller end the walk, as for a failed mutation.
                return line.size();
            }
            aim = step.type.aim(step.value).after(aim);
            i += 1 + dialRun(line, i);
        }
        if (i == from) {
            error(out, redirect, Component.translatable("bloom.mycomancy.check.redirect_no_at"));
        }
        // With no landing, the normal walk resumes right after the dials.
        return i == from ? -1 : i;
    }

    /** Number of modifiers directly after {@code index}. */
    private static int dialRun(List<PlacedBloomBlock> line, int index) {
        int run = 0;
        while (index + 1 + run < line.size()
                && line.get(index + 1 + run).type.kind() == BloomBlockType.Kind.MODIFIER) run++;
        return run;
    }

    /** The action or mutation a modifier run belongs to, else null. */
    @Nullable
    private static PlacedBloomBlock ownerOf(List<PlacedBloomBlock> line, int index) {
        int i = index - 1;
        while (i >= 0 && line.get(i).type.kind() == BloomBlockType.Kind.MODIFIER) i--;
        // A run at the start of the line has no owner.
        if (i < 0) return null;
        BloomBlockType.Kind kind = line.get(i).type.kind();
        return kind == BloomBlockType.Kind.ACTION || kind == BloomBlockType.Kind.MUTATION ? line.get(i) : null;
    }

    /** How many blocks follow the block at {@code index} once its dials are skipped. */
    private static int bodyLength(List<PlacedBloomBlock> line, int index) {
        int i = index + 1;
        while (i < line.size() && line.get(i).type.kind() == BloomBlockType.Kind.MODIFIER) i++;
        // [SET_TRAP, WAIT, MARK] at index 0 gives 1. A trap followed only by dials gives 0.
        return line.size() - i;
    }

    private static void error(List<BloomDiagnostic> out, PlacedBloomBlock block, Component message) {
        out.add(new BloomDiagnostic(BloomDiagnostic.Severity.ERROR, block, message));
    }

    private static void warn(List<BloomDiagnostic> out, PlacedBloomBlock block, Component message) {
        out.add(new BloomDiagnostic(BloomDiagnostic.Severity.WARNING, block, message));
    }
}
