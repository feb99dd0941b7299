package com.dalletia.mycomancy.bloom;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

/**
 * The flow graph as pure data plus the tree operations over it.
 *
 * <p>Topology is explicit: each {@link PlacedBloomBlock} links to the block that follows it and,
 * for {@code GATE} blocks, to its {@link PlacedBloomBlock#alt otherwise} chain. The script can
 * hold many disconnected trees. The layout invariant is a one-row snap: a {@code next} continues
 * to the right of its parent, a {@code GATE}'s {@code alt} forks below it.
 *
 * <p>None of this knows Minecraft: plain coordinates and topology, with one injected seam
 * ({@link Metrics}) for the layout numbers.
 */
public class BloomScript {

    /**
     * How two trees join. {@code NEXT} continues the chain; {@code ALT} forks below a
     * {@link BloomBlockType.Kind#GATE gate}.
     */
    public enum Socket {
        NEXT, ALT
    }

    /**
     * The layout numbers the tree needs but does not fetch itself: block widths and the fork
     * offset.
     */
    public interface Metrics {
        /** Width of a node, used to lay successive blocks end to end. */
        int widthOf(BloomBlockType type);

        /** Vertical distance between a block and the row its {@code alt} path hangs on. */
        int forkOffset();
    }

    /**
     * Heads of every tree, including chains split off by detach. Attach and remove take a chain
     * back out.
     */
    private final List<PlacedBloomBlock> roots = new ArrayList<>();

    // ---------- graph access ----------

    public List<PlacedBloomBlock> roots() {
        // This is the live list, not a copy, so changes made through it change the script.
        return roots;
    }

    public void addRoot(PlacedBloomBlock block) {
        roots.add(block);
    }

    public void forEach(Consumer<PlacedBloomBlock> action) {
        for (PlacedBloomBlock root : roots) {
            walk(root, action);
        }
    }

    /** All blocks of a chain, following {@code alt} branches depth-first. */
    public static void walk(PlacedBloomBlock from, Consumer<PlacedBloomBlock> action) {
        // A gate's otherwise chain is visited in full before the block that follows the gate.
        for (PlacedBloomBlock b = from; b != null; b = b.next) {
            action.accept(b);
            if (b.alt != null) walk(b.alt, action);
        }
    }

    /** Blocks in a chain, alts included. */
    public static int size(PlacedBloomBlock chain) {
        // The count lives in an array because a local captured by the lambda must be effectively
        // final.
        int[] n = {0};
        walk(chain, b -> n[0]++);
        return n[0];
    }

    // ---------- topology mutations ----------

    /** The block that links to {@code block}, or null for a root. */
    public @Nullable PlacedBloomBlock parentOf(PlacedBloomBlock block) {
        // Scans every tree, so each call costs a walk of the whole script.
        for (PlacedBloomBlock root : roots) {
            PlacedBloomBlock found = parentIn(root, block);
            if (found != null) return found;
        }
        return null;
    }

    private static @Nullable PlacedBloomBlock parentIn(PlacedBloomBlock from, PlacedBloomBlock block) {
        for (PlacedBloomBlock b = from; b != null; b = b.next) {
            // Both slots of this block are checked before descending into its alt.
            if (b.next == block || b.alt == block) return b;
            if (b.alt != null) {
                PlacedBloomBlock found = parentIn(b.alt, block);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Detach the chain starting at {@code block} from wherever it hangs; it becomes a root. */
    public void detach(PlacedBloomBlock block) {
        PlacedBloomBlock parent = parentOf(block);
        // A root or an unlinked block is left as it is and is not added to the roots a second
        // time.
        if (parent == null) return;
        if (parent.next == block) parent.next = null;
        else parent.alt = null;
        // The chain keeps its coordinates until something reflows it.
        roots.add(block);
    }

    /**
     * Link {@code chain} into the slot {@code socket} of {@code parent} and reflow the tree.
     *
     * <p>A head block never attaches, and an {@code alt} only forms off a gate. The block
     * {@code chain} displaces rejoins at the tail of {@code chain}. Joining within one tree is
     * fine as long as {@code chain} does not contain {@code parent}.
     */
    public void attach(PlacedBloomBlock parent, Socket socket, PlacedBloomBlock chain, Metrics metrics) {
        if (chain.type.kind().isHead()) return;
        if (socket == Socket.ALT && parent.type.kind() != BloomBlockType.Kind.GATE) return;
        // Linking a chain into its own descendant would make a cycle, and walk, reflow and tailOf
        // would then never end.
        if (contains(chain, parent)) return; // would cut the parent out of its own tree

        // Detach appends the chain to the roots when it had a parent, so the removal must come
        // after it. A chain that was already a root is taken out here too.
        detach(chain);
        roots.remove(chain);

        // Read before the slot is overwritten. With parent -> A and chain B -> C on NEXT, the
        // result is parent -> B -> C -> A.
        PlacedBloomBlock displaced = socket == Socket.ALT ? parent.alt : parent.next;
        if (socket == Socket.ALT) parent.alt = chain;
        else parent.next = chain;

        // The displaced block follows on next even when it came from the alt slot.
        if (displaced != null) tailOf(chain).next = displaced;

        // The whole tree is reflowed from its head, because the new chain arrives at arbitrary
        // coordinates and everything after it shifts.
        reflow(rootOf(parent), metrics);
    }

    /** Remove a whole tree: sever it and drop it from the roots. */
    public void remove(PlacedBloomBlock chain) {
        // Same order as in attach: detach re-adds the chain as a root, and the next line takes it
        // out. The chain's own links are kept.
        detach(chain);
        roots.remove(chain);
    }

    /**
     * Move an entire chain by the same delta. The whole subtree rides together so relative
     * placement is stable.
     */
    public void moveChain(PlacedBloomBlock chain, int dx, int dy) {
        // Only positions change. Nothing is reflowed, so a moved non-root leaves the snap until
        // the next reflow.
        walk(chain, b -> {
            b.x += dx;
            b.y += dy;
        });
    }

    /**
     * Re-snap {@code root}'s tree to the one-row layout: a {@code next} continues to the right of
     * its parent, and a {@code GATE}'s {@code alt} hangs {@link Metrics#forkOffset()} below it.
     */
    public void reflow(PlacedBloomBlock root, Metrics metrics) {
        // The root itself never moves; it anchors the tree. Each successor is placed before the
        // loop reaches it. With width 40 and fork offset 20, a root at (0, 0) puts its next at
        // (40, 0) and its alt at (40, 20).
        for (PlacedBloomBlock b = root; b != null; b = b.next) {
            int right = b.x + metrics.widthOf(b.type);
            if (b.next != null) {
                b.next.x = right;
                // Larger y is lower, so a gate following a gate rises by the fork offset.
                b.next.y = docksLow(b, Socket.NEXT, b.next) ? b.y - metrics.forkOffset() : b.y;
            }
            if (b.alt != null) {
                b.alt.x = right;
                b.alt.y = b.y + metrics.forkOffset();
                // The alt chain is laid out from the position just set for the alt.
                reflow(b.alt, metrics);
            }
        }
    }

    /**
     * Whether a {@code next} sits one fork offset above its parent rather than continuing on the
     * row: the case of a gate following a gate on the {@code NEXT} socket.
     */
    public static boolean docksLow(PlacedBloomBlock parent, Socket socket, PlacedBloomBlock chain) {
        return socket == Socket.NEXT
                && parent.type.kind() == BloomBlockType.Kind.GATE
                && chain.type.kind() == BloomBlockType.Kind.GATE;
    }

    // ---------- persistence ----------

    /**
     * Snapshot the graph: one strand per root, carrying the root's position and the wiring of
     * its chain. Values serialize as stored.
     */
    public BloomNetworkData toData() {
        java.util.List<BloomNetworkData.Strand> strands = new java.util.ArrayList<>(roots.size());
        for (PlacedBloomBlock root : roots) {
            // Only the root's position is stored. The reflow in load recomputes every other block.
            strands.add(new BloomNetworkData.Strand(root.x, root.y, chainToData(root)));
        }
        return new BloomNetworkData(strands);
    }

    private static java.util.List<BloomNetworkData.Placed> chainToData(PlacedBloomBlock from) {
        java.util.List<BloomNetworkData.Placed> out = new java.util.ArrayList<>();
        for (PlacedBloomBlock b = from; b != null; b = b.next) {
            // A block without an otherwise chain stores an empty list.
            out.add(new BloomNetworkData.Placed(b.type.id(), b.value,
                    b.alt == null ? java.util.List.of() : chainToData(b.alt)));
        }
        return out;
    }

    /**
     * Replace the graph with {@code data}: one tree per strand, its blocks clamped to each
     * value domain, laid back out as a clean one-row snap anchored at the strand's own offset.
     * Unknown ids and empty strands are skipped (see {@link #chainFromData}).
     */
    public void load(BloomNetworkData data, Metrics metrics) {
        // Existing trees are dropped even when the data places nothing.
        roots.clear();
        for (BloomNetworkData.Strand strand : data.strands()) {
            PlacedBloomBlock head = chainFromData(strand.blocks(), strand.x(), strand.y());
            if (head == null) continue; // an empty or all-unknown strand places nothing
            roots.add(head);
            reflow(head, metrics);
        }
    }

    /**
     * Build a chain from stored blocks, tolerant of registry drift: an unregistered id drops
     * only its own block and the survivors re-link around it (its {@code otherwise} chain
     * dropped with it). {@code x}, {@code y} stand in until the {@link #reflow} that follows
     * lays the whole tree out. Returns null for an empty chain.
     */
    private static @Nullable PlacedBloomBlock chainFromData(java.util.List<BloomNetworkData.Placed> blocks, int x, int y) {
        PlacedBloomBlock head = null;
        PlacedBloomBlock tail = null;
        for (BloomNetworkData.Placed p : blocks) {
            BloomBlockType type = BloomBlockType.byId(p.id());
            // Skipping here links the next survivor straight to the previous one.
            if (type == null) continue; // unknown id
            // Every block starts at the strand offset, and only the head keeps it after reflow.
            PlacedBloomBlock block = new PlacedBloomBlock(type, x, y);
            // Clamp whatever was stored to the type's value domain.
            BloomBlockType.ValueRange range = type.valueRange();
            // Stored values are forced into the type's domain. FloorMod wraps, so -1 with three
            // choices becomes 2. A key binding is kept as stored. Any other type keeps the
            // constructor's value.
            if (range != null) block.value = range.clamp(p.value());
            else if (type.hasChoices()) block.value = Math.floorMod(p.value(), type.choices().size());
            else if (type.bindsKey()) block.value = p.value();
            // Only a gate restores its otherwise chain. One stored on any other type is discarded.
            if (type.kind() == BloomBlockType.Kind.GATE) {
                block.alt = chainFromData(p.otherwise(), x, y);
            }
            if (head == null) head = block;
            else tail.next = block;
            tail = block;
        }
        return head;
    }

    // ---------- helpers ----------

    /** The last block of a chain, following {@code next} only. */
    public static PlacedBloomBlock tailOf(PlacedBloomBlock chain) {
        // The chain must not be null.
        PlacedBloomBlock b = chain;
        while (b.next != null) b = b.next;
        return b;
    }

    /** Whether {@code target} sits anywhere in {@code chain}'s tree, alts included. */
    private static boolean contains(PlacedBloomBlock chain, PlacedBloomBlock target) {
        for (PlacedBloomBlock b = chain; b != null; b = b.next) {
            if (b == target) return true;
            if (b.alt != null && contains(b.alt, target)) return true;
        }
        return false;
    }

    /** Walk a block up to the head of its own tree, by its parent links. */
    private PlacedBloomBlock rootOf(PlacedBloomBlock block) {
        PlacedBloomBlock b = block;
        // Each step up is a full parentOf scan, so the cost is depth times the script's size.
        for (PlacedBloomBlock parent = parentOf(b); parent != null; parent = parentOf(b)) b = parent;
        return b;
    }
}
