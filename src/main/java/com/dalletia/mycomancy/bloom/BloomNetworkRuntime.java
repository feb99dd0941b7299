/*
 * Runs a bloom network, a list of strands stored as an item data component, when a stimulus
 * arrives. The public entry points pick the network from the chest item or from a caster, plus the
 * purse that pays. The private fire method then checks possession, rest time and miscast. After
 * that, each strand whose head matches is walked by runChain, which carries a list of targets from
 * block to block. A block may hand the rest of its chain to BloomDelays or BloomTraps, which come
 * back through resume with a depth. Rest time is shared per player in a weak map.
 */
package com.dalletia.mycomancy.bloom;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.item.ModDataComponents;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Der Bloom-Ablauf: ein Stimulus öffnet die passenden Stränge eines Netzes,
 * deren Blöcke der Reihe nach auf die Ziele wirken. Jeder Block zahlt seinen
 * Preis aus der Börse; ist sie leer, stoppt die Kette.
 */
public final class BloomNetworkRuntime {

    /**
     * Base radius for AROUND_IT before the NOURISH modifier is added. With NOURISH 2 the radius is
     * 3, and with NOURISH -3 it is clamped to 0. The two limits below are passed unchanged to
     * BloomTargeting.around.
     */
    private static final int AROUND_BASE_RADIUS = 1;
    private static final int AROUND_MAX = 81;
    private static final int AROUND_CREATURES_MAX = 32;

    /**
     * Bound used by canDefer: depths 0, 1 and 2 may still defer, and depth 3 may not.
     */
    private static final int MAX_DEFER_DEPTH = 3;

    /** Blöcke Umleitungsweite je Ichor. */
    private static final double REDIRECT_BLOCKS_PER_ICHOR = 4.0;

    /**
     * Reason shown by refund when a redirect leaves no subject with a landing place.
     */
    private static final Component NOWHERE =
            Component.translatable("message.mycomancy.bloom.nowhere");

    /** Spielzeit, bis zu der ein Spieler ruht. */
    private static final Map<Player, Long> REST_UNTIL = new WeakHashMap<>();
    /**
     * Rest in ticks set each time a non-pulse strand fires. At 20 ticks a second this is half a
     * second.
     */
    private static final int GLOBAL_REST = 10;

    /**
     * Text colors for the leading star and the body of the out-of-ichor and refund messages.
     */
    private static final int DRY_HEAD = 11171652;
    private static final int DRY = 14258041;

    /**
     * Only static members, so there are no instances.
     */
    private BloomNetworkRuntime() {
    }

    /**
     * Darf ein Block auf {@code depth} noch aufschieben?
     */
    public static boolean canDefer(int depth) {
        return depth < MAX_DEFER_DEPTH;
    }

    /**
     * Eine Taste wurde gedrückt: das Netz auf der Brust feuert, bezahlt vom Spieler.
     */
    public static void press(ServerPlayer player, int key) {
        // WHEN_PRESSED together with the pressed key, so only strands whose head is bound to that
        // key fire. The seed target is where the player aims.
        fire(player, networkOn(player), BloomBlockType.WHEN_PRESSED, key,
                BloomTargeting.aim(player), BloomPurse.OWN);
    }

    /**
     * Feuert das Netz auf der Brust mit einem vorgegebenen Ziel, bezahlt vom Spieler.
     */
    public static void fire(ServerPlayer player, BloomBlockType stimulus, BloomTarget seed) {
        // Key 0, the same as cast, so only heads that do not depend on a key can match.
        fire(player, networkOn(player), stimulus, 0, seed, BloomPurse.OWN);
    }

    /**
     * Ein Caster wurde benutzt: sein eigenes Netz feuert, bezahlt aus dem Caster.
     */
    public static void cast(ServerPlayer player, ItemStack caster, BloomBlockType stimulus) {
        // A caster without the component acts as an empty network.
        BloomNetworkData network = caster.getOrDefault(
                ModDataComponents.BLOOM_NETWORK.get(), BloomNetworkData.EMPTY);
        // Ohne passenden Kopf kein Zauber.
        if (!network.heads(stimulus, 0)) {
            // A caster whose network has no head for this stimulus does nothing and never reaches
            // the rest or miscast checks.
            return;
        }
        // BloomPurse.of takes the stimulus's cost share and nourish bias. The same blocks can
        // therefore cost and act differently from a caster than from the chest.
        fire(player, network, stimulus, 0, BloomTargeting.aim(player),
                BloomPurse.of(caster, stimulus));
    }

    /**
     * The checks run in a fixed order: possession, server level, rest, miscast, empty network,
     * then the strands. A miscast that goes off ends the call before any strand runs or pays.
     */
    private static void fire(ServerPlayer player, BloomNetworkData network,
            BloomBlockType stimulus, int key, BloomTarget seed, BloomPurse purse) {
        // Besessene zaubern nur über einen Caster, während sie innewohnen.
        if (player.getData(ModAttachments.POSSESSING) != -1
                && (purse.caster() == null || !ModAttachments.inhabiting(player))) {
            return;
        }
        // The pattern binds the server level used by every later step; any other level ends here.
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        // Ruhezeit bremst jeden Schuss — der Puls bremst sich nicht selbst.
        boolean hum = stimulus == BloomBlockType.WHILE_USING;
        // WHILE_USING neither checks nor sets the rest time.
        if (!hum && !rested(player)) {
            return;
        }
        // The miscast roll applies only to deliberate stimuli paid from the player's own ichor,
        // outside creative, and only when the network has a head for this stimulus and key. When
        // backfire returns true, the shot is spent.
        if (stimulus.deliberate() && purse.backfires()
                && BloomMiscast.rejects(player) && !player.isCreative()
                && network.heads(stimulus, key)
                && BloomMiscast.backfire(player, 2, 1)) {
            return;
        }
        if (network.isEmpty()) {
            return;
        }

        // Strands are tested one by one, so a single stimulus can fire several strands. Each of
        // them pays separately.
        for (var strand : network.strands()) {
            List<BloomNetworkData.Placed> chain = strand.blocks();
            if (!strand.heads(stimulus, key)) {
                continue;
            }
            // Ein Strang ohne Aktion oder Aufschub wird übersprungen.
            if (!worthRunning(player, chain)) {
                // tracing guards every trace call so that the names and chain summaries are built
                // only when debug logging is on.
                if (tracing()) {
                    // Start index 1 leaves out the head block at index 0, just as runChain does
                    // below.
                    trace("{} | {} -- skipped, nothing on it is ready",
                            player.getName().getString(), chainOf(chain, 1));
                }
                continue;
            }
            if (tracing()) {
                trace("{} | {} -- fires, aimed at {}",
                        player.getName().getString(), chainOf(chain, 1), describe(seed));
            }
            // Der Puls setzt keine Ruhezeit.
            if (!hum) {
                // rest merges with max, so several strands in one call leave a single 10-tick rest
                // rather than a sum.
                rest(player, GLOBAL_REST);
            }
            // Index 1 skips the head, the seed is the only subject, and depth starts at 0.
            runChain(level, player, chain, 1, List.of(seed), 0, stimulus.deliberate(), purse);
        }
    }

    /**
     * Bezahlt {@code steps} aus der Börse. Reicht es nicht und ist
     * {@code verbose} gesetzt, gibt es eine Fehlzündung oder eine Meldung.
     */
    private static boolean afford(ServerPlayer player, BloomPurse purse, int steps,
                                  boolean verbose) {
        // Zero or negative steps, and any creative player, succeed without touching the purse.
        if (steps <= 0 || player.isCreative()) {
            return true;
        }
        int held = purse.held(player);
        // Nothing is taken when the purse is short. With 3 held and a price of 5, the purse stays
        // at 3 and the result is false.
        if (held < steps) {
            // For the player's own ichor, backfire(player, steps, held) is tried first, and the
            // text is sent only if it returns false. A caster purse always gets the text.
            if (verbose && (!purse.backfires()
                    || !BloomMiscast.backfire(player, steps, held))) {
                player.sendSystemMessage(Component.literal("✦ ")
                        .withStyle(s -> s.withColor(DRY_HEAD))
                        .append(Component.translatable("message.mycomancy.bloom.dry",
                                        steps, held)
                                .withStyle(s -> s.withColor(DRY))));
            }
            return false;
        }
        purse.set(player, held - steps);
        return true;
    }

    /**
     * The chest slot is read on every call. A missing component gives EMPTY, so callers never see
     * null.
     */
    public static BloomNetworkData networkOn(Player player) {
        ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
        BloomNetworkData network = chest.get(ModDataComponents.BLOOM_NETWORK.get());
        return network != null ? network : BloomNetworkData.EMPTY;
    }

    /**
     * Setzt eine aufgeschobene Kette mit ihren Zielen fort.
     */
    public static void resume(ServerLevel level, ServerPlayer caster, List<BloomNetworkData.Placed> chain,
                              List<BloomTarget> subjects, int depth, BloomPurse purse) {
        // Stored chains begin at the block to run, not at a head, so runChain starts at index 0.
        // With deliberate false, a failed payment stays silent.
        if (subjects.isEmpty() || !worthRunning(caster, chain)) {
            return;
        }
        runChain(level, caster, chain, 0, subjects, depth, false, purse);
    }

    /**
     * Enthält die Kette (oder ein Sonst-Zweig) eine Aktion oder einen Aufschub?
     */
    private static boolean worthRunning(ServerPlayer caster, List<BloomNetworkData.Placed> chain) {
        // Recurses into each block's otherwise branch. Unknown ids are skipped, and the first
        // deferring or ACTION block is enough to return true.
        for (var block : chain) {
            BloomBlockType type = BloomBlockType.byId(block.id());
            if (type == null) {
                continue;
            }
            if (type.defers()) {
                return true;
            }
            if (type.kind() == BloomBlockType.Kind.ACTION) {
                return true;
            }
            if (worthRunning(caster, block.otherwise())) {
                return true;
            }
        }
        return false;
    }

    /**
     * subjects is replaced as mutations run. The method returns early when work is handed on
     * (wait, trap, gate), when payment fails, when a redirect lands nowhere, when a whole-aim
     * action is refused, or when no subjects remain.
     */
    private static void runChain(ServerLevel level, ServerPlayer caster,
                                 List<BloomNetworkData.Placed> chain, int start,
                                 List<BloomTarget> subjects, int depth, boolean deliberate,
                                 BloomPurse purse) {
        for (int i = start; i < chain.size(); i++) {
            var block = chain.get(i);
            BloomBlockType type = BloomBlockType.byId(block.id());
            if (type == null) {
                continue; // Ein Block, der nicht mehr existiert, wirkt nicht.
            }
            // read holds the raw modifiers after this block and drives wait, redirect and price.
            // mods has the purse's nourish bias applied and is what traps and actions receive.
            BloomModifiers read = modifiersAfter(chain, i);
            BloomModifiers mods = purse.tune(read);

            // WAIT applies only if this block type reads it for its value. WAIT 3 gives 60 ticks.
            // Nothing is paid before the delay: the list from withoutWait starts at this block, so
            // the block pays when it runs later.
            if (read.has(BloomBlockType.WAIT) && type.reads(BloomBlockType.WAIT, block.value())) {
                int ticks = BloomBlockType.WAIT.valueRange().clamp(read.valueOf(BloomBlockType.WAIT)) * 20;
                BloomDelays.schedule(level, caster, subjects, ticks, depth,
                        withoutWait(chain, i), purse);
                return; // der Rest läuft nach der Wartezeit
            }
            Redirected redirected = null;
            if (read.has(BloomBlockType.REDIRECT) && type.reads(BloomBlockType.REDIRECT, block.value())) {
                // The landing run starts after this block's own modifiers. For example, with this
                // block at 0, one modifier at 1, and AT and ONLY landing at 2 and 3, landing is 2
                // and end is 4.
                int landing = i + 1 + modifierRun(chain, i);
                int end = landingEnd(chain, landing);
                if (end > landing) {
                    redirected = redirect(level, caster, chain, landing, end, subjects, purse);
                    // Minus one because the loop adds one. The landing blocks are not run again as
                    // ordinary blocks.
                    i = end - 1; // die Landeführung wurde gelaufen
                    if (tracing()) {
                        trace("   {} redirected to {}", type.id(), describe(redirected.landings()));
                    }
                    if (redirected.subjects().isEmpty()) {
                        // Nothing has been paid yet, so price 0 only sends the message.
                        refund(caster, purse, 0, NOWHERE, deliberate);
                        return; // kein Ziel hat einen Landeort
                    }
                }
            }

            // Ein weckender Spiegel kostet nichts.
            boolean mirrored = BloomMirror.wakes(caster, type, subjects);
            // priceWith adds the modifier price to the block's value price, and priceOn scales it
            // to the subjects that will be hit. The redirect cost is added on top. purse.price
            // then scales by the share and rounds up: 7 steps at share 0.5 become 4.
            int steps = mirrored ? 0 : purse.price(
                    type.priceOn(
                            type.priceWith(block.value(), read.priceFor(type, block.value())),
                            redirected == null ? subjects : redirected.subjects())
                            + (redirected == null ? 0 : redirected.price()));
            // A failed payment drops the rest of this chain, including any gates and branches
            // after it.
            if (!afford(caster, purse, steps, deliberate)) {
                if (tracing()) {
                    trace("   {} -- stopped, not enough ichor", type.id());
                }
                return;
            }

            switch (type.kind()) {
                case MUTATION -> {
                    // A deferring mutation hands the blocks after its modifiers to BloomTraps,
                    // along with the current subjects, the tuned mods and the depth, and then
                    // stops here.
                    if (type.defers()) {
                        int skip = modifierRun(chain, i);
                        BloomTraps.plant(level, caster, subjects, mods, depth,
                                List.copyOf(chain.subList(i + 1 + skip, chain.size())), purse);
                        return;
                    }
                    subjects = mutate(level, caster, type, block.value(), subjects, mods);
                    if (tracing()) {
                        trace("   {} -> {}", type.id(), describe(subjects));
                    }
                }
                case GATE -> {
                    List<BloomTarget> pass = new java.util.ArrayList<>(subjects.size());
                    List<BloomTarget> fail = new java.util.ArrayList<>();
                    // ONLY as a gate lets at most one target pass and sends every other target to
                    // the else branch, compared by identity. If nothing is chosen, for example
                    // WEAKEST with no living targets, all of them fail.
                    if (type == BloomBlockType.ONLY) {
                        pass = only(level, caster, type.choice(block.value()), subjects);
                        // Alles außer dem Gewählten geht in den Sonst-Zweig.
                        BloomTarget kept = pass.isEmpty() ? null : pass.get(0);
                        for (BloomTarget t : subjects) {
                            if (t != kept) {
                                fail.add(t);
                            }
                        }
                    } else {
                        for (BloomTarget t : subjects) {
                            // Every other gate tests each target on its own, and both lists keep
                            // the input order.
                            boolean holds = passes(level, caster, type.choice(block.value()), t);
                            (holds ? pass : fail).add(t);
                        }
                    }
                    if (!pass.isEmpty()) {
                        // The pass list runs first from the next block. The fail list then runs
                        // the otherwise branch from its start, with the same purse and depth.
                        runChain(level, caster, chain, i + 1, pass, depth, deliberate, purse);
                    }
                    if (tracing()) {
                        trace("   {} -> {} pass, {} fail{}", type.id(), pass.size(), fail.size(),
                                block.otherwise().isEmpty() ? " (no false branch)" : "");
                    }
                    if (!fail.isEmpty() && !block.otherwise().isEmpty()) {
                        runChain(level, caster, block.otherwise(), 0, fail, depth, deliberate, purse);
                    }
                    // Both branches have already run the rest of the work, so continuing the loop
                    // would run blocks twice.
                    return; // Beide Zweige liefen rekursiv weiter.
                }
                case ACTION -> {
                    if (tracing()) {
                        trace("   {} on {}{}", type.id(), describe(subjects),
                                mods.isEmpty() ? "" : " with " + mods.settings());
                    }
                    // A whole-aim action gets one call with every subject, plus the landings after
                    // a redirect. A non-null result is a refusal: the full price is refunded and
                    // the chain stops. Other actions run once per subject, each with its own
                    // context.
                    if (type.takesWholeAim()) {
                        Component spent = redirected == null
                                ? BloomActions.performOver(level, caster, type, subjects, null, mods, depth, deliberate, purse)
                                : BloomActions.performOver(level, caster, type, redirected.subjects(),
                                        redirected.landings(), mods, depth, deliberate, purse);
                        if (spent != null) {
                            // Abgelehnt: den Preis zurückerstatten.
                            refund(caster, purse, steps, spent, deliberate);
                            return;
                        }
                    } else {
                        subjects.forEach(it -> BloomActions.perform(
                                new BloomContext(level, caster, it, depth), type, mods));
                    }
                }
                // Modifier blocks and other kinds do nothing here. Their values are read through
                // modifiersAfter.
                default -> {
                }
            }
            // A mutation or gate that leaves no target ends the chain after this block has been
            // paid.
            if (subjects.isEmpty()) {
                return;
            }
        }
    }

    private static final Logger LOGGER = LoggerFactory.getLogger("mycomancy/bloom");

    private static boolean tracing() {
        return LOGGER.isDebugEnabled();
    }

    private static void trace(String line, Object... args) {
        // The prefix is joined into the SLF4J pattern, and args fill its {} slots.
        LOGGER.debug("[bloom] " + line, args);
    }

    private static String describe(List<BloomTarget> subjects) {
        if (subjects.isEmpty()) {
            return "nothing";
        }
        if (subjects.size() == 1) {
            return describe(subjects.get(0));
        }
        // Three targets read as "3 targets, first" followed by the first target's name or
        // position.
        return subjects.size() + " targets, first " + describe(subjects.get(0));
    }

    private static String describe(BloomTarget target) {
        LivingEntity e = target.entity();
        if (e != null) {
            return e.getName().getString();
        }
        Vec3 c = target.pos();
        // Targets without an entity are shown by position, rounded to one decimal.
        return String.format("(%.1f, %.1f, %.1f)", c.x, c.y, c.z);
    }

    /** Kurzform einer Kette für die Spur. */
    private static String chainOf(List<BloomNetworkData.Placed> chain, int start) {
        // Unknown ids are left out. A block shows its choice id if it has one, otherwise its raw
        // value when it has a value or binds a key. Else branches are nested in brackets.
        StringBuilder out = new StringBuilder();
        for (int i = start; i < chain.size(); i++) {
            var block = chain.get(i);
            BloomBlockType type = BloomBlockType.byId(block.id());
            if (type == null) {
                continue;
            }
            if (!out.isEmpty()) {
                out.append(" -> ");
            }
            out.append(type.id());
            BloomChoice wing = type.choice(block.value());
            if (wing != null) {
                out.append(' ').append(wing.id());
            } else if (type.hasValue() || type.bindsKey()) {
                out.append(' ').append(block.value());
            }
            if (!block.otherwise().isEmpty()) {
                out.append(" [else ").append(chainOf(block.otherwise(), 0)).append(']');
            }
        }
        return out.isEmpty() ? "(empty)" : out.toString();
    }

    /** Die Modifikatoren stehen direkt nach dem Block. */
    private static BloomModifiers modifiersAfter(List<BloomNetworkData.Placed> chain, int index) {
        // When no modifier follows, the shared NONE is returned without building a map.
        if (modifierRun(chain, index) == 0) {
            return BloomModifiers.NONE;
        }
        EnumMap<BloomBlockType, Integer> mods = new EnumMap<>(BloomBlockType.class);
        for (int i = index + 1; i < chain.size(); i++) {
            BloomBlockType type = BloomBlockType.byId(chain.get(i).id());
            if (type == null || type.kind() != BloomBlockType.Kind.MODIFIER) {
                break;
            }
            // Doppelt gesetzt: der frühere gilt.
            mods.putIfAbsent(type, chain.get(i).value());
        }
        return new BloomModifiers(mods);
    }

    /**
     * Die Kette ab {@code index} ohne den WAIT-Modifikator, damit sie nach der
     * Pause nicht erneut wartet.
     */
    private static List<BloomNetworkData.Placed> withoutWait(List<BloomNetworkData.Placed> chain, int index) {
        // For [A, WAIT 3, NOURISH 1, B] at index 0, the result is [A, NOURISH 1, B].
        int end = index + 1 + modifierRun(chain, index);
        List<BloomNetworkData.Placed> rest = new java.util.ArrayList<>(chain.size() - index);
        rest.add(chain.get(index));
        for (BloomNetworkData.Placed dial : chain.subList(index + 1, end)) {
            if (BloomBlockType.byId(dial.id()) != BloomBlockType.WAIT) {
                rest.add(dial);
            }
        }
        rest.addAll(chain.subList(end, chain.size()));
        return rest;
    }

    /**
     * Counts the consecutive MODIFIER blocks after index. An unknown id or any other kind ends the
     * count, so a block followed directly by an action gives 0.
     */
    private static int modifierRun(List<BloomNetworkData.Placed> chain, int index) {
        int run = 0;
        for (int i = index + 1; i < chain.size(); i++) {
            BloomBlockType type = BloomBlockType.byId(chain.get(i).id());
            if (type == null || type.kind() != BloomBlockType.Kind.MODIFIER) {
                break;
            }
            run++;
        }
        return run;
    }

    /** Das Ergebnis: Träger, Ort je Träger, Preis des Wechsels. */
    private record Redirected(List<BloomTarget> subjects, List<BloomTarget> landings, int price) {
    }

    /** Das Ende der Landeführung: der erste Block, der nicht landet. */
    private static int landingEnd(List<BloomNetworkData.Placed> chain, int start) {
        // Steps over each landing block together with its modifiers. Returns start when the first
        // block there does not land, and an unknown id fails the pattern and stops the loop.
        int i = start;
        while (i < chain.size()) {
            BloomBlockType type = BloomBlockType.byId(chain.get(i).id());
            if (!(type instanceof BloomBlockType b) || !b.lands()) {
                break;
            }
            i += 1 + modifierRun(chain, i);
        }
        return i;
    }

    /**
     * Bestimmt für jeden Träger einen Landeort über die Landeführung. Der Preis
     * ist die Summe der Landeblöcke plus ein Aufschlag für die größte Weite.
     */
    private static Redirected redirect(ServerLevel level, ServerPlayer caster,
                                       List<BloomNetworkData.Placed> chain, int start,
                                       int end, List<BloomTarget> carried, BloomPurse purse) {
        // The sum uses the raw modifiers with no purse share. Share scaling happens once, later,
        // through purse.price in runChain.
        int price = 0;
        for (int k = start; k < end; k += 1 + modifierRun(chain, k)) {
            var wish = chain.get(k);
            BloomBlockType gesture = BloomBlockType.byId(wish.id());
            price += gesture.priceWith(wish.value(),
                    modifiersAfter(chain, k).priceFor(gesture, wish.value()));
        }

        // Beginnt die Landeführung beim Zaubernden, teilen sich alle Träger dieselben Orte.
        boolean mine = startsFromCaster(chain.get(start));
        // AT SELF and AT MARKED ignore their input, so land runs once with an empty list and every
        // subject shares its result. Otherwise land runs separately for each subject.
        List<BloomTarget> land = mine ? land(level, caster, chain, start, end, List.of(), purse) : null;

        List<BloomTarget> subjects = new java.util.ArrayList<>(carried.size());
        List<BloomTarget> landings = new java.util.ArrayList<>(carried.size());
        double reach = 0;
        for (BloomTarget subject : carried) {
            List<BloomTarget> places = land != null ? land : land(level, caster, chain, start, end, List.of(subject), purse);
            if (places.isEmpty()) {
                continue; // dieser Träger findet keinen Ort
            }
            // Places are handed out round-robin by the count of subjects already accepted. With 2
            // places, three accepted subjects get places 0, 1 and 0.
            BloomTarget to = places.get(subjects.size() % places.size());
            // A landing in an unloaded position drops this subject.
            if (!level.isLoaded(to.place())) {
                continue;
            }
            subjects.add(subject);
            landings.add(to);
            reach = Math.max(reach, subject.center().distanceTo(to.center()));
        }
        // The surcharge is ceil(reach / 4). A farthest move of 9 blocks adds 3.
        return new Redirected(subjects, landings, price
                + (int) Math.ceil(reach / REDIRECT_BLOCKS_PER_ICHOR));
    }

    /** Läuft die Landeführung auf den gegebenen Zielen ab. */
    private static List<BloomTarget> land(ServerLevel level, ServerPlayer caster,
                                          List<BloomNetworkData.Placed> chain, int start, int end,
                                          List<BloomTarget> current, BloomPurse purse) {
        for (int k = start; k < end; k += 1 + modifierRun(chain, k)) {
            // The first landing block always runs, even on an empty list, which the shared AT SELF
            // case needs. After that, an empty result stops the run.
            if (k != start && current.isEmpty()) {
                break;
            }
            var wish = chain.get(k);
            // The effects use purse-tuned modifiers, while redirect prices with the raw ones.
            current = mutate(level, caster, BloomBlockType.byId(wish.id()), wish.value(),
                    current, purse.tune(modifiersAfter(chain, k)));
        }
        return current;
    }

    /** Beginnt die Landeführung mit AT auf den Zaubernden oder die Markierten? */
    private static boolean startsFromCaster(BloomNetworkData.Placed first) {
        // True only for AT with SELF or MARKED, the two choices aimAt resolves without reading
        // subjects.
        if (BloomBlockType.byId(first.id()) != BloomBlockType.AT) {
            return false;
        }
        var to = BloomBlockType.AT.choice(first.value());
        return to == BloomChoice.SELF || to == BloomChoice.MARKED;
    }

    private static List<BloomTarget> mutate(ServerLevel level, ServerPlayer caster,
                                            BloomBlockType type, int value, List<BloomTarget> subjects,
                                            BloomModifiers mods) {
        // Only AT, ONLY and AROUND_IT change the list; every other type returns it unchanged.
        return switch (type) {
            case AT -> aimAt(level, caster, type.choice(value), subjects);
            case ONLY -> only(level, caster, type.choice(value), subjects);
            case AROUND_IT -> {
                int radius = Math.max(0, AROUND_BASE_RADIUS
                        + mods.valueOf(BloomBlockType.NOURISH));
                yield BloomTargeting.around(level, subjects, radius,
                        AROUND_MAX, AROUND_CREATURES_MAX);
            }
            default -> subjects;
        };
    }

    private static List<BloomTarget> aimAt(ServerLevel level, ServerPlayer caster, BloomChoice choice,
                                           List<BloomTarget> subjects) {
        return switch (choice) {
            // Replaces every subject with the caster's body.
            case SELF -> List.of(BloomTarget.of(BloomTargeting.bodyOf(caster)));
            case GAZE -> {
                List<BloomTarget> aimed = new java.util.ArrayList<>();
                for (BloomTarget it : subjects) {
                    if (it.entity() != null) {
                        // Each entity subject looks up to 24 blocks; position-only subjects are
                        // dropped.
                        aimed.add(BloomTargeting.gaze(it.entity(), 24.0));
                    }
                }
                yield aimed;
            }
            case LAST_FOE -> {
                List<BloomTarget> foes = new java.util.ArrayList<>();
                for (BloomTarget it : subjects) {
                    LivingEntity foe = it.entity() == null
                            ? null : it.entity().getLastHurtByMob();
                    // Attackers are deduplicated by identity. Subjects without an attacker add
                    // nothing.
                    if (foe != null && foes.stream().noneMatch(f -> f.entity() == foe)) {
                        foes.add(BloomTarget.of(foe));
                    }
                }
                yield foes;
            }
            case BELOW -> subjects.stream()
                    .map(it -> BloomTargeting.ground(level, it))
                    .toList();
            // Ignores the subjects and returns the caster's marked targets.
            case MARKED -> BloomMarks.marked(level, caster);
            default -> subjects;
        };
    }

    private static List<BloomTarget> only(ServerLevel level, ServerPlayer caster, BloomChoice choice,
                                          List<BloomTarget> subjects) {
        // Returns at most one target. An empty input comes back as the same list.
        if (subjects.isEmpty()) {
            return subjects;
        }
        Vec3 caretaker = BloomTargeting.bodyOf(caster).position();
        // Compares squared distances to the caster's body; the order matches true distance, so
        // squaring loses nothing.
        Comparator<BloomTarget> near = Comparator.comparingDouble(t -> t.center().distanceToSqr(caretaker));
        Comparator<BloomTarget> hale = Comparator.comparingDouble(t -> t.entity().getHealth());
        // Nach Gesundheit wird nur unter Lebewesen gewählt.
        List<BloomTarget> bodies = subjects.stream().filter(BloomTarget::isEntity).toList();
        return switch (choice) {
            case NEAREST -> subjects.stream().min(near).map(List::of).orElse(List.of());
            case FARTHEST -> subjects.stream().max(near).map(List::of).orElse(List.of());
            // With no living targets, WEAKEST and STRONGEST return empty. Choices without a case
            // also return empty.
            case WEAKEST -> bodies.stream().min(hale).map(List::of).orElse(List.of());
            case STRONGEST -> bodies.stream().max(hale).map(List::of).orElse(List.of());
            case RANDOM -> List.of(subjects.get(level.getRandom().nextInt(subjects.size())));
            default -> List.of();
        };
    }

    private static boolean passes(ServerLevel level, ServerPlayer caster, BloomChoice gate, BloomTarget subject) {
        var entity = subject.entity();
        return switch (gate) {
            case UNDEAD -> entity != null && entity.isInvertedHealAndHarm();
            // Tests the caster rather than the subject, so all subjects pass or fail together.
            // Choices without a case pass.
            case SNEAKING -> caster.isShiftKeyDown();
            case ADULT -> entity != null && !entity.isBaby();
            case BLOCK -> BloomTargeting.onBlock(level, subject);
            case PLAYER -> entity instanceof Player;
            default -> true;
        };
    }

    /**
     * Erstattet {@code price} zurück und meldet auf Wunsch den Grund in der Aktionsleiste.
     */
    private static void refund(ServerPlayer player, BloomPurse purse, int price, Component reason,
                               boolean announce) {
        // Creative players and zero prices leave the purse alone. The message goes to the action
        // bar.
        if (!player.isCreative() && price > 0) {
            purse.set(player, purse.held(player) + price);
        }
        if (announce) {
            player.displayClientMessage(Component.literal("✦ ")
                    .withStyle(s -> s.withColor(DRY_HEAD))
                    .append(reason.copy().withStyle(s -> s.withColor(DRY))), true);
        }
    }

    public static boolean rested(ServerPlayer player) {
        Long until = REST_UNTIL.get(player);
        // A player with no entry is rested, and the stored tick itself already counts as rested.
        return until == null || player.level().getGameTime() >= until;
    }

    public static void rest(ServerPlayer player, int ticks) {
        // Max keeps a longer rest that is already set. The weak map does not keep the player
        // object alive.
        REST_UNTIL.merge(player, player.level().getGameTime() + ticks, Math::max);
    }
}
