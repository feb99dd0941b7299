/*
 * Registers the operator-only /mycomancy command tree when NeoForge fires RegisterCommandsEvent.
 * Its branches export sclerotia, hand out strand items, force-grow rooms from a nearby Fungal
 * Core, place test rooms, networks, special rooms and colonies, and list, add or release a
 * player's thralls. Each branch parses its arguments and then calls either a private helper here
 * or the mod's own classes. The placement helpers follow one pattern: seed a RandomSource, resolve
 * a palette or report a failure, collect parallel position and state lists, then write them with
 * place. Every subcommand requires permission level 2, reports its outcome in chat, and returns a
 * count as its command result.
 */
package com.dalletia.mycomancy.command;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.block.FungalCoreBlockEntity;
import com.dalletia.mycomancy.block.FungalCoreRegistry;
import com.dalletia.mycomancy.block.ModBlocks;
import com.dalletia.mycomancy.block.RoomType;
import com.dalletia.mycomancy.block.underground.NetworkBuilder;
import com.dalletia.mycomancy.block.underground.NetworkPalette;
import com.dalletia.mycomancy.block.underground.RoomDecor;
import com.dalletia.mycomancy.block.underground.RoomPiece;
import com.dalletia.mycomancy.block.underground.RoomPlan;
import com.dalletia.mycomancy.block.underground.RoomProfile;
import com.dalletia.mycomancy.data.ThrallRegistry;
import com.dalletia.mycomancy.entity.ThrallBehaviour;
import com.dalletia.mycomancy.entity.ThrallEvents;
import com.dalletia.mycomancy.item.ModDataComponents;
import com.dalletia.mycomancy.item.ModItems;
import com.dalletia.mycomancy.item.MutatedStrandData;
import com.dalletia.mycomancy.sclerotia.SclerotiaExport;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import org.jetbrains.annotations.Nullable;

import static net.minecraft.commands.Commands.argument;
import static net.minecraft.commands.Commands.literal;

@EventBusSubscriber(modid = "mycomancy")
public class DebugCommands {

    /** How far in front of the player the colony's core is placed by /mycomancy testnetwork full|nexus. */
    private static final int COLONY_CORE_AHEAD = 3;
    /** Plain rooms /mycomancy testnetwork full grows before every other room type. */
    private static final int COLONY_OPENING_ROOMS = 4;
    /**
     * Builds the whole tree in one register call. The root literal has no executes and no
     * permission check of its own; each branch carries its own requires(2).
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(
            literal("mycomancy")

                .then(literal("sclerotia")
                    .requires(src -> src.hasPermission(2))
                    .then(literal("export")
                        .then(argument("name", StringArgumentType.word())
                            .executes(ctx -> {
                                // getPlayerOrException throws a CommandSyntaxException when the
                                // source is not a player, so export only ever runs for a player.
                                ServerPlayer player = ctx.getSource().getPlayerOrException();
                                // The Component that SclerotiaExport returns is echoed unchanged,
                                // and the command reports 1 whatever that message says.
                                Component result = SclerotiaExport.export(player, StringArgumentType.getString(ctx, "name"));
                                ctx.getSource().sendSuccess(() -> result, false);
                                return 1;
                            })
                        )
                    )
                )

                // /mycomancy strand — give 3 preset strands (dry / mangrove / lush)
                // /mycomancy strand <temperature> <downfall> <yLevel> — give a custom strand
                .then(literal("strand")
                    .requires(src -> src.hasPermission(2))
                    .executes(ctx -> {
                        ServerPlayer player = ctx.getSource().getPlayerOrException();
                        giveStrand(player, 1.5f, 0.1f, 64);  // dry
                        giveStrand(player, 0.8f, 0.5f, 32);  // mangrove — temp 0.8, downfall 0.5
                        giveStrand(player, 0.5f, 0.9f, 20);  // lush — temp 0.5, downfall 0.9
                        ctx.getSource().sendSuccess(
                            () -> Component.literal("Gave 3 test strands: dry (0.1) / mangrove (0.5) / lush (0.9)"), false);
                        // Returns 3, one per strand, whether each one went into the inventory or
                        // was dropped by giveStrand.
                        return 3;
                    })
                    .then(argument("temperature", FloatArgumentType.floatArg(-1.0f, 2.0f))
                        .then(argument("downfall", FloatArgumentType.floatArg(0.0f, 1.0f))
                            .then(argument("yLevel", IntegerArgumentType.integer(-64, 320))
                                .executes(ctx -> {
                                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                                    // Brigadier enforces the declared ranges (temperature -1..2,
                                    // downfall 0..1, yLevel -64..320), so out-of-range input fails
                                    // during parsing and never reaches this code.
                                    float temp     = FloatArgumentType.getFloat(ctx, "temperature");
                                    float downfall = FloatArgumentType.getFloat(ctx, "downfall");
                                    int   yLevel   = IntegerArgumentType.getInteger(ctx, "yLevel");
                                    giveStrand(player, temp, downfall, yLevel);
                                    ctx.getSource().sendSuccess(
                                        () -> Component.literal(String.format(
                                            "Gave strand: temp=%.2f downfall=%.2f y=%d", temp, downfall, yLevel)),
                                        false);
                                    return 1;
                                })
                            )
                        )
                    )
                )

                // /mycomancy room <type> — force-grow a room from a Fungal Core within 3 blocks
                .then(literal("room")
                    .requires(src -> src.hasPermission(2))
                    .then(argument("type", StringArgumentType.word())
                        .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(
                            RoomType.ALL.stream().map(RoomType::id), builder))
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().getPlayerOrException();
                            String type = StringArgumentType.getString(ctx, "type");
                            if (!(player.level() instanceof ServerLevel level))
                                return 0;
                            // The seed comes from game time alone, unlike testRng, so two runs in
                            // the same tick make identical random choices.
                            RandomSource rng = RandomSource.create(level.getGameTime());
                            BlockPos playerPos = player.blockPosition();
                            // Scans a 7×7×7 cube centred on the player's block, with dx as the
                            // outer loop. The first core found in that order is used, and the
                            // command returns after it whether or not the build succeeded.
                            for (int dx = -3; dx <= 3; dx++)
                            for (int dy = -3; dy <= 3; dy++)
                            for (int dz = -3; dz <= 3; dz++) {
                                BlockPos check = playerPos.offset(dx, dy, dz);
                                if (!(level.getBlockEntity(check) instanceof FungalCoreBlockEntity core))
                                    continue;
                                // An unknown id yields null, which folds into ok = false. An
                                // unknown type is therefore only reported when a core is nearby;
                                // otherwise the "No Fungal Core" failure is sent instead.
                                RoomType room = RoomType.byId(type);
                                boolean ok = room != null && core.forceBuild(room, rng);
                                ctx.getSource().sendSuccess(
                                    () -> Component.literal(ok
                                        ? "Built " + type
                                        : "Failed to build " + type + " (no valid location or unknown type)"),
                                    false);
                                return ok ? 1 : 0;
                            }
                            // Reached only when none of the 343 scanned positions holds a
                            // FungalCoreBlockEntity.
                            ctx.getSource().sendFailure(Component.literal("No Fungal Core found within 3 blocks"));
                            return 0;
                        })
                    )
                )

                // /mycomancy testroom [plan] [profile] [palette] [wx] [wz] [h] [depth] — place a grown room
                // on the floor under the player; omit everything for a fully random room.
                .then(literal("testroom")
                    .requires(src -> src.hasPermission(2))
                    .executes(ctx -> placeTestRoom(ctx, "random", "random", "random", -1, -1, -1, -1))
                    .then(argument("plan", StringArgumentType.word())
                        .suggests((c, b) -> SharedSuggestionProvider.suggest(planNames(), b))
                        .then(argument("profile", StringArgumentType.word())
                            .suggests((c, b) -> SharedSuggestionProvider.suggest(profileNames(), b))
                            .then(argument("palette", StringArgumentType.word())
                                .suggests((c, b) -> SharedSuggestionProvider.suggest(PALETTE_NAMES, b))
                                .executes(ctx -> placeTestRoom(ctx,
                                    StringArgumentType.getString(ctx, "plan"),
                                    StringArgumentType.getString(ctx, "profile"),
                                    StringArgumentType.getString(ctx, "palette"), -1, -1, -1, -1))
                                .then(argument("wx", IntegerArgumentType.integer(2, 12))
                                    .then(argument("wz", IntegerArgumentType.integer(2, 12))
                                        .then(argument("h", IntegerArgumentType.integer(3, 16))
                                            .then(argument("depth", IntegerArgumentType.integer(0, 4))
                                                .executes(ctx -> placeTestRoom(ctx,
                                                    StringArgumentType.getString(ctx, "plan"),
                                                    StringArgumentType.getString(ctx, "profile"),
                                                    StringArgumentType.getString(ctx, "palette"),
                                                    IntegerArgumentType.getInteger(ctx, "wx"),
                                                    IntegerArgumentType.getInteger(ctx, "wz"),
                                                    IntegerArgumentType.getInteger(ctx, "h"),
                                                    IntegerArgumentType.getInteger(ctx, "depth")))))))))))

                // /mycomancy testnetwork [rooms] [palette] — grow a network of connected rooms
                // /mycomancy testnetwork full|nexus [palette] — grow a colony around a new Fungal Core
                .then(literal("testnetwork")
                    .requires(src -> src.hasPermission(2))
                    .executes(ctx -> placeTestNetwork(ctx, 10, "random"))
                    .then(literal("full")
                        .executes(ctx -> placeColony(ctx, "random", DebugCommands::growEveryRoom))
                        .then(argument("palette", StringArgumentType.word())
                            .suggests((c, b) -> SharedSuggestionProvider.suggest(PALETTE_NAMES, b))
                            .executes(ctx -> placeColony(ctx, StringArgumentType.getString(ctx, "palette"),
                                DebugCommands::growEveryRoom))))
                    .then(literal("nexus")
                        .executes(ctx -> placeColony(ctx, "random", DebugCommands::growNexusRequirements))
                        .then(argument("palette", StringArgumentType.word())
                            .suggests((c, b) -> SharedSuggestionProvider.suggest(PALETTE_NAMES, b))
                            .executes(ctx -> placeColony(ctx, StringArgumentType.getString(ctx, "palette"),
                                DebugCommands::growNexusRequirements))))
                    .then(argument("rooms", IntegerArgumentType.integer(1, 40))
                        .executes(ctx -> placeTestNetwork(ctx, IntegerArgumentType.getInteger(ctx, "rooms"), "random"))
                        .then(argument("palette", StringArgumentType.word())
                            .suggests((c, b) -> SharedSuggestionProvider.suggest(PALETTE_NAMES, b))
                            .executes(ctx -> placeTestNetwork(ctx,
                                IntegerArgumentType.getInteger(ctx, "rooms"),
                                StringArgumentType.getString(ctx, "palette"))))))

                // /mycomancy testspecial <type> [palette] — build a special room for visual testing
                .then(literal("testspecial")
                    .requires(src -> src.hasPermission(2))
                    .then(argument("type", StringArgumentType.word())
                        .suggests((c, b) -> SharedSuggestionProvider.suggest(
                            NetworkBuilder.DEBUG_PIECE_TYPES, b))
                        .executes(ctx -> placeSpecialRoom(ctx, StringArgumentType.getString(ctx, "type"), "default"))
                        .then(argument("palette", StringArgumentType.word())
                            .suggests((c, b) -> SharedSuggestionProvider.suggest(PALETTE_NAMES, b))
                            .executes(ctx -> placeSpecialRoom(ctx,
                                StringArgumentType.getString(ctx, "type"),
                                StringArgumentType.getString(ctx, "palette"))))))

                // /mycomancy thrall — manage the Colony Thrall set
                .then(literal("thrall")
                    .requires(src -> src.hasPermission(2))

                    // /mycomancy thrall — list all current thralls
                    .executes(ctx -> {
                        // Lists the caller's thralls, preferring live mob data and falling back to
                        // what the registry last stored.
                        ServerPlayer player = ctx.getSource().getPlayerOrException();
                        ThrallRegistry registry = ThrallRegistry.get(player.getServer());
                        Set<UUID> ids = registry.getThrallIds(player.getUUID());
                        int count = ids.size();
                        // The "/4" is fixed text and is not read from any limit in this code.
                        ctx.getSource().sendSuccess(() -> Component.literal("Colony Thralls (" + count + "/4):"), false);
                        // A one-element array serves as the counter. It only advances for printed
                        // entries, so skipped ids leave no gaps in the #n numbering.
                        int[] idx = {1};
                        for (var thrallId : ids) {
                            ThrallRegistry.ThrallInfo info = registry.getInfo(thrallId);
                            // An id without info is skipped but still counted in the header and in
                            // the returned count.
                            if (info == null) continue;
                            Entity e = null;
                            // getEntity only finds entities that are currently loaded, so a mob in
                            // unloaded chunks falls through to the stored-info branch below.
                            for (ServerLevel sl : player.getServer().getAllLevels()) {
                                e = sl.getEntity(info.lastKnownMobUUID);
                                if (e != null) break;
                            }
                            String name, behaviour, pos;
                            // Anything that is not a live Mob, including null, takes the else
                            // branch and is labelled "(unloaded)".
                            if (e instanceof Mob mob) {
                                name      = mob.getName().getString();
                                behaviour = ThrallBehaviour.id(mob.getData(ModAttachments.THRALL_BEHAVIOUR));
                                BlockPos bp = mob.blockPosition();
                                pos = bp.getX() + ", " + bp.getY() + ", " + bp.getZ();
                            } else {
                                name      = info.displayName;
                                behaviour = ThrallBehaviour.id(info.lastBehaviour) + " (unloaded)";
                                // Only the dimension path is shown, for example "the_nether" for
                                // minecraft:the_nether; "?" is shown when no dimension was stored.
                                String dimName = info.lastDim != null ? info.lastDim.location().getPath() : "?";
                                pos       = info.lastPos != null
                                                ? (info.lastPos.getX() + ", " + info.lastPos.getY() + ", " + info.lastPos.getZ()) + " [" + dimName + "]"
                                                : "unknown";
                            }
                            int i = idx[0]++;
                            ctx.getSource().sendSuccess(() -> Component.literal(
                                "  #" + i + " " + name + " — " + behaviour + " — " + pos), false);
                        }
                        if (count == 0)
                            ctx.getSource().sendSuccess(() -> Component.literal("  (none)"), false);
                        // Returns the registry size, which can exceed the number of lines printed
                        // when some ids lacked info.
                        return count;
                    })

                    // /mycomancy thrall add — inoculate the nearest eligible mob within 16 blocks
                    .then(literal("add")
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().getPlayerOrException();
                            if (!(player.level() instanceof ServerLevel sl)) return 0;

                            // inflate(16) grows the player's bounding box by 16 on every axis. The
                            // search area is a box, so a mob near a corner can be more than 16
                            // blocks away in a straight line.
                            AABB box = player.getBoundingBox().inflate(16);
                            // Any living Mob subclass that is not already a thrall qualifies; the
                            // closest one by distanceTo wins, and ties go to whichever the stream
                            // meets first.
                            Mob target = sl.getEntitiesOfClass(Mob.class, box,
                                    m -> m.isAlive() && !ModAttachments.isThrall(m))
                                    .stream()
                                    .min(java.util.Comparator.comparingDouble(m -> m.distanceTo(player)))
                                    .orElse(null);

                            if (target == null) {
                                ctx.getSource().sendFailure(Component.literal("No eligible mob within 16 blocks."));
                                return 0;
                            }

                            // The core is looked up around the target rather than the player,
                            // within radius 64. A null result is passed on, and the message below
                            // then says recall is unavailable.
                            BlockPos corePos = FungalCoreRegistry.get(sl).getNearest(target.blockPosition(), 64);
                            ThrallEvents.inoculate(player, target, corePos);
                            // Past the limit inoculate refuses and has already said why.
                            if (!ModAttachments.isThrall(target)) return 0;
                            // Reached only once the target is confirmed a thrall, so corePos here
                            // is either the linked core or null.
                            String coreName = corePos != null
                                    ? " (linked to core at " + corePos.getX() + ", " + corePos.getY() + ", " + corePos.getZ() + ")"
                                    : " (no nearby core — recall unavailable)";
                            String msg = "Inoculated " + target.getName().getString() + coreName;
                            ctx.getSource().sendSuccess(() -> Component.literal(msg), false);
                            return 1;
                        })
                    )

                    // /mycomancy thrall release — release all thralls and clear their registry slots
                    .then(literal("release")
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().getPlayerOrException();
                            ThrallRegistry registry = ThrallRegistry.get(player.getServer());
                            // Looping over a copy means registry.remove below cannot alter the set
                            // being iterated, whether or not getThrallIds returns a live view.
                            Set<UUID> ids = new HashSet<>(registry.getThrallIds(player.getUUID()));
                            int released = 0, ghosts = 0;
                            for (var thrallId : ids) {
                                // A thrall whose mob cannot be found counts as a ghost. Its slot
                                // is still removed, so a release always leaves the player with no
                                // registered thralls.
                                Mob mob = ThrallEvents.findThrallMob(player.getServer(), thrallId, registry);
                                if (mob != null) {
                                    ThrallEvents.releaseThrall(mob);
                                    released++;
                                } else {
                                    ghosts++;
                                }
                                // Runs for both live and ghost entries, after releaseThrall when a
                                // mob was found.
                                registry.remove(thrallId);
                            }
                            // Final copies are needed because the chat lambda cannot capture
                            // released and ghosts, which change in the loop.
                            final int r = released, g = ghosts;
                            ctx.getSource().sendSuccess(
                                () -> Component.literal("Released " + r + " thrall" + (r == 1 ? "" : "s")
                                        + (g > 0 ? " (+" + g + " ghost slot" + (g == 1 ? "" : "s") + " cleared)" : "") + "."), false);
                            // Returns every cleared slot, for example 2 live thralls plus 1 ghost
                            // gives 3.
                            return released + ghosts;
                        })
                    )
                )
        );
    }

    /**
     * Builds a single spore item carrying the three climate values as a data component. If addItem
     * reports the inventory full, the stack is dropped at the player instead of being lost.
     */
    private static void giveStrand(ServerPlayer player, float temperature, float downfall, int yLevel) {
        ItemStack stack = new ItemStack(ModItems.MUTATED_STRAND_SPORE.get());
        stack.set(ModDataComponents.MUTATED_STRAND_DATA.get(), new MutatedStrandData(temperature, downfall, yLevel));
        if (!player.addItem(stack)) player.drop(stack, false);
    }

    // -------------------------------------------------------------------------
    // Test structure placement helpers
    // -------------------------------------------------------------------------

    private static final List<String> PALETTE_NAMES = List.of("default", "lush", "mangrove", "random");

    /**
     * Lowercased enum names plus "random", used both for tab completion and for the error text.
     * placeTestRoom uppercases the typed name again before valueOf.
     */
    private static List<String> planNames() {
        List<String> names = new ArrayList<>();
        for (RoomPlan p : RoomPlan.values()) names.add(p.name().toLowerCase());
        names.add("random");
        return names;
    }

    /**
     * Same shape as planNames, for RoomProfile; the two lists feed the same error message.
     */
    private static List<String> profileNames() {
        List<String> names = new ArrayList<>();
        for (RoomProfile p : RoomProfile.values()) names.add(p.name().toLowerCase());
        names.add("random");
        return names;
    }

    /**
     * A negative wx, wz, h or depth means "pick at random". Only the nine-argument form supplies
     * real values, and Brigadier has already range-checked those (wx and wz 2..12, h 3..16, depth
     * 0..4).
     */
    private static int placeTestRoom(CommandContext<CommandSourceStack> ctx, String planName,
            String profileName, String paletteName, int wx, int wz, int h, int depth)
            throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        if (!(player.level() instanceof ServerLevel level)) return 0;
        // testRng mixes in the player id, so two players running this in the same tick get
        // different rooms.
        RandomSource rng = testRng(level, player);

        // nextInt(3) yields 0..2, so a random half-width is 3, 4 or 5. The same applies to wz on
        // the next line.
        if (wx < 0) wx = 3 + rng.nextInt(3);      // 3..5
        if (wz < 0) wz = 3 + rng.nextInt(3);
        // Sizes must be settled before the plan and profile, because RoomPlan.pick takes wx and wz
        // and RoomProfile.pick takes h.
        if (h < 0)  h  = 3 + rng.nextInt(5);      // 3..7

        RoomPlan plan;
        RoomProfile profile;
        try {
            // valueOf throws IllegalArgumentException for an unknown name, and the catch turns
            // that into a chat failure listing both sets of valid names.
            plan = planName.equalsIgnoreCase("random") ? RoomPlan.pick(rng, wx, wz)
                    : RoomPlan.valueOf(planName.toUpperCase());
            profile = profileName.equalsIgnoreCase("random") ? RoomProfile.pick(rng, h)
                    : RoomProfile.valueOf(profileName.toUpperCase());
        } catch (IllegalArgumentException e) {
            ctx.getSource().sendFailure(Component.literal("Unknown plan or profile. Plans: "
                    + String.join(", ", planNames()) + " — Profiles: " + String.join(", ", profileNames())));
            return 0;
        }
        // A random depth can only be 1 when both half-widths are at least 4, and then with a 1 in
        // 4 chance. For example wx=3 always gives depth 0.
        if (depth < 0) depth = Math.min(wx, wz) >= 4 && rng.nextInt(4) == 0 ? 1 : 0;

        // nextInt(size - 1) = nextInt(3) picks index 0..2, that is default, lush or mangrove,
        // never the trailing "random". Resolving here rather than in paletteOrFail lets the
        // summary name the palette actually used.
        String resolvedPalette = paletteName.equalsIgnoreCase("random")
                ? PALETTE_NAMES.get(rng.nextInt(PALETTE_NAMES.size() - 1)) : paletteName.toLowerCase();
        // The name is already concrete at this point, so resolvePalette consumes no further random
        // numbers.
        NetworkPalette palette = paletteOrFail(ctx, resolvedPalette, rng);
        if (palette == null) return 0;

        // The block under the player's feet is the anchor handed to RoomPiece.
        BlockPos floor = player.blockPosition().below();
        List<BlockPos> positions = new ArrayList<>();
        List<BlockState> states = new ArrayList<>();
        // collectBlocks fills the two lists in step, one state per position, which is what place
        // expects.
        new RoomPiece(floor, wx, wz, h, depth, plan, profile, palette,
                RoomDecor.GROWN, RoomPiece.Furniture.NONE).collectBlocks(positions, states);
        place(level, positions, states);

        // Reports the exterior size as 2·w+1 by 2·w+1 by h+depth+1; for example wx=3, wz=4, h=5,
        // depth=1 gives 7×9×7.
        String summary = String.format("%s / %s / %s — %d×%d×%d exterior, depth %d (%d blocks)",
                plan.name().toLowerCase(), profile.name().toLowerCase(), resolvedPalette,
                2 * wx + 1, 2 * wz + 1, h + depth + 1, depth, positions.size());
        ctx.getSource().sendSuccess(() -> Component.literal(summary), false);
        return 1;
    }

    /**
     * count is 10 for the bare command, otherwise a value from 1 to 40 checked by Brigadier.
     */
    private static int placeTestNetwork(CommandContext<CommandSourceStack> ctx, int count, String paletteName)
            throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        if (!(player.level() instanceof ServerLevel level)) return 0;
        RandomSource rng = testRng(level, player);
        NetworkPalette palette = paletteOrFail(ctx, paletteName, rng);
        if (palette == null) return 0;

        List<BlockPos> positions = new ArrayList<>();
        List<BlockState> states = new ArrayList<>();
        // NetworkBuilder returns how many rooms it fit, which can be fewer than count; it fills
        // positions and states for place.
        int built = NetworkBuilder.buildTestNetwork(player.blockPosition().below(),
                count, rng, palette, positions, states);
        place(level, positions, states);

        // A shortfall is reported as running out of space rather than as a failure.
        String summary = built < count
                ? String.format("Built %d of %d rooms (ran out of space) — %d blocks", built, count, positions.size())
                : String.format("Built %d connected rooms — %d blocks", built, positions.size());
        ctx.getSource().sendSuccess(() -> Component.literal(summary), false);
        // Returning built means a network of zero rooms gives the command a result of 0.
        return built;
    }

    /**
     * Places a Fungal Core 3 blocks ahead of the player, wakes it with the
     * given palette, grows rooms via {@code growth} and places all pending
     * blocks.
     */
    private static int placeColony(CommandContext<CommandSourceStack> ctx, String paletteName,
            ColonyGrowth growth) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        // Used by both testnetwork full and testnetwork nexus; the growth strategy is the only
        // difference between them.
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        if (!(player.level() instanceof ServerLevel level)) return 0;
        RandomSource rng = testRng(level, player);
        NetworkPalette palette = paletteOrFail(ctx, paletteName, rng);
        if (palette == null) return 0;

        // relative() moves along the player's horizontal facing at foot level, so the core sits 3
        // blocks ahead at the player's own height.
        BlockPos corePos = player.blockPosition().relative(player.getDirection(), COLONY_CORE_AHEAD);
        // Flag 3 updates neighbours and notifies clients, and it overwrites whatever block was
        // there.
        level.setBlock(corePos, ModBlocks.FUNGAL_CORE.get().defaultBlockState(), 3);
        // Guards against the block entity not existing or not being a FungalCoreBlockEntity right
        // after placement.
        if (!(level.getBlockEntity(corePos) instanceof FungalCoreBlockEntity core)) {
            ctx.getSource().sendFailure(Component.literal(
                    "Could not place a Fungal Core at " + corePos.toShortString()));
            return 0;
        }
        // The owner is set and the core is woken with the palette before growth runs, so rooms
        // grow from an active core. placeAllPending runs last, so whatever growth left pending is
        // in the world before the summary is sent.
        core.setOwnerUUID(player.getUUID());
        core.wakeNow(palette, rng);
        List<String> missed = growth.grow(core, rng);
        core.placeAllPending();

        // The room count comes from the core itself, so it includes rooms the growth step built
        // and lists by id any that found no space.
        String summary = missed.isEmpty()
                ? String.format("Grew a colony of %d rooms", core.getRooms().size())
                : String.format("Grew a colony of %d rooms, no space for: %s",
                        core.getRooms().size(), String.join(", ", missed));
        ctx.getSource().sendSuccess(() -> Component.literal(summary), false);
        return 1;
    }

    /**
     * Lets full and nexus share placeColony; each is passed in as a method reference with this
     * signature.
     */
    @FunctionalInterface
    private interface ColonyGrowth {
        /** Grows the colony in place; returns the ids of rooms that couldn't be placed. */
        List<String> grow(FungalCoreBlockEntity core, RandomSource rng);
    }

    /** Four plain rooms first, then every room type the core doesn't have yet. */
    private static List<String> growEveryRoom(FungalCoreBlockEntity core, RandomSource rng) {
        // Builds the complete order before any room is grown. The has() checks therefore see the
        // core as it was on entry, not after the four opening rooms.
        List<RoomType> order = new ArrayList<>();
        RoomType start = RoomType.byId("room");
        for (int i = 0; i < COLONY_OPENING_ROOMS; i++) order.add(start);
        for (RoomType type : RoomType.ALL) {
            if (!core.has(type.id())) order.add(type);
        }
        List<String> missed = new ArrayList<>();
        for (RoomType type : order) {
            // Every failed attempt adds its id, so several failed opening rooms appear as repeated
            // "room" entries.
            if (!core.forceBuild(type, rng)) missed.add(type.id());
        }
        return missed;
    }

    /**
     * Grows only the rooms the Hyphae Nexus requires; returns the required
     * ids that are still missing.
     */
    private static List<String> growNexusRequirements(FungalCoreBlockEntity core, RandomSource rng) {
        // nexus.requires() supplies the ids; each missing one gets exactly one forceBuild attempt,
        // and its result is not checked here.
        RoomType nexus = RoomType.byId("hyphae_nexus");
        for (String id : nexus.requires()) {
            RoomType type = RoomType.byId(id);
            // Ids that RoomType.byId does not resolve are skipped here, and they show up in the
            // returned list unless the core already has them.
            if (type != null && !core.has(id)) core.forceBuild(type, rng);
        }
        RoomType room = RoomType.byId("room");
        // Filler rooms until a spore crypt exists (at most 4 tries).
        for (int i = 0; i < 4 && !core.has("spore_crypt"); i++) core.forceBuild(room, rng);
        // Computed after the filler loop, so a spore crypt produced by a filler room is not
        // reported as missing.
        return nexus.requires().stream().filter(id -> !core.has(id)).toList();
    }

    /**
     * Multiplying game time by 31 and adding the entity id gives distinct seeds per player and
     * tick. The same player in the same tick gets the same seed, and so the same layout.
     */
    private static RandomSource testRng(ServerLevel level, ServerPlayer player) {
        return RandomSource.create(level.getGameTime() * 31L + player.getId());
    }

    /** Resolves a palette name ("random" included), or {@code null} with a chat failure. */
    @Nullable
    private static NetworkPalette paletteOrFail(CommandContext<CommandSourceStack> ctx,
            String name, RandomSource rng) {
        // Any unresolved name, including a mistyped one, gets the same failure listing all four
        // options, and the caller stops on the null result.
        NetworkPalette palette = resolvePalette(name, rng);
        if (palette == null) {
            ctx.getSource().sendFailure(Component.literal(
                    "Unknown palette. Options: " + String.join(", ", PALETTE_NAMES)));
        }
        return palette;
    }

    /**
     * positions and states are parallel lists, and state i goes to position i.
     */
    private static void place(ServerLevel level, List<BlockPos> positions, List<BlockState> states) {
        for (int i = 0; i < positions.size(); i++) {
            // Flag 18 notifies clients and skips neighbour shape updates, so placed blocks keep
            // exactly the states that were collected.
            level.setBlock(positions.get(i), states.get(i), 18);
        }
    }

    @Nullable
    private static NetworkPalette resolvePalette(String name, RandomSource rng) {
        // "random" draws from the first three names only, as in placeTestRoom, and this draw
        // consumes one value from rng.
        String resolved = name.equalsIgnoreCase("random")
                ? PALETTE_NAMES.get(rng.nextInt(PALETTE_NAMES.size() - 1))
                : name.toLowerCase();
        // Matching is on the lowercased name, so "LUSH" and "lush" both resolve, and anything else
        // returns null.
        return switch (resolved) {
            case "default" -> NetworkPalette.DEFAULT;
            case "lush" -> NetworkPalette.LUSH;
            case "mangrove" -> NetworkPalette.MANGROVE;
            default -> null;
        };
    }

    /** /mycomancy testspecial <type> [palette] */
    private static int placeSpecialRoom(CommandContext<CommandSourceStack> ctx,
            String type, String paletteName)
            throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        if (!(player.level() instanceof ServerLevel level)) return 0;
        RandomSource rng = testRng(level, player);
        NetworkPalette palette = paletteOrFail(ctx, paletteName, rng);
        if (palette == null) return 0;

        // The entry side is opposite the direction the player faces.
        net.minecraft.core.Direction entryDir = player.getDirection().getOpposite();
        List<BlockPos> positions = new ArrayList<>();
        List<BlockState> states = new ArrayList<>();
        // debugBuild returns false for a type it does not know, which is reported with the list of
        // valid types and places nothing.
        if (!NetworkBuilder.debugBuild(type, player.blockPosition().below(),
                entryDir, palette, rng, positions, states)) {
            ctx.getSource().sendFailure(Component.literal(
                    "Unknown room type. Options: " + String.join(", ", NetworkBuilder.DEBUG_PIECE_TYPES)));
            return 0;
        }
        place(level, positions, states);
        // The palette is shown as the player typed it, so a random pick appears as "random" rather
        // than as the palette chosen.
        String summary = String.format("Built %s (%s palette, entry %s) — %d blocks",
                type.toLowerCase(), paletteName.toLowerCase(), entryDir.getName(), positions.size());
        ctx.getSource().sendSuccess(() -> Component.literal(summary), false);
        return 1;
    }
}
