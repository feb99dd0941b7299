// Stand-in for Minecraft's net.minecraft.server.MinecraftServer: holds only the members Mycomancy calls.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.function.BooleanSupplier;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * The integrated server: an overworld (plus nether and end), one player list, data from the
 * classpath's data/ folder, a world folder to save to, and a tick loop at 20 ticks a second.
 * Start: {@code new MinecraftServer(worldDir)}, {@link #loadData()}, then
 * {@code getPlayerList().placeNewPlayer(...)}; tick with {@link #runTicks(int)} or {@link #runLoop}.
 */
public class MinecraftServer implements CommandSource, AutoCloseable {
    public static final int TICKS_PER_SECOND = 20;

    private final Path worldDir;
    private final RegistryAccess.Frozen registryAccess;
    private final ResourceManager resourceManager = ResourceManager.classpath("data");
    private final StructureTemplateManager structureManager = new StructureTemplateManager(resourceManager, BuiltInRegistries.BLOCK.asLookup());
    /** The game's own data pack, below the mod's: kept under vanilla/data so the mod's generated files don't overwrite it. */
    private final List<ResourceManager> packs = List.of(ResourceManager.classpath("vanilla/data"), resourceManager);
    private final RecipeManager recipeManager = new RecipeManager();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final ReloadableServerRegistries.Holder reloadableRegistries;
    private final GameRules gameRules = new GameRules();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final GameProfileCache profileCache = new GameProfileCache();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final Thread serverThread = Thread.currentThread();
    private Commands commands;
    private final net.minecraft.world.item.alchemy.PotionBrewing potionBrewing;
    private int tickCount;
    private volatile boolean running = true;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        this.registryAccess = RegistryAccess.of(List.of(new MappedRegistry<>(Registries.BIOME), new MappedRegistry<>(Registries.ENCHANTMENT),
                new MappedRegistry<>(Registries.CONFIGURED_FEATURE), new MappedRegistry<>(Registries.PLACED_FEATURE),
                new MappedRegistry<>(net.neoforged.neoforge.registries.NeoForgeRegistries.Keys.BIOME_MODIFIERS), new MappedRegistry<>(Registries.LOOT_TABLE), new MappedRegistry<>(Registries.DAMAGE_TYPE)));
        Biomes.bootstrap(registryAccess.<Biome>registryOrThrow(Registries.BIOME));
        net.minecraft.world.item.enchantment.Enchantments.bootstrap(registryAccess.registryOrThrow(Registries.ENCHANTMENT));
        this.reloadableRegistries = new ReloadableServerRegistries.Holder(registryAccess);
        net.minecraft.world.item.alchemy.PotionBrewing.Builder brewing = new net.minecraft.world.item.alchemy.PotionBrewing.Builder();
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.brewing.RegisterBrewingRecipesEvent(brewing));
        this.potionBrewing = brewing.build();
        this.playerList = new PlayerList(this, worldDir == null ? null : worldDir.resolve("playerdata"));
        // Every level gets seed 0 in this stub, whereas Minecraft takes the seed from the world's
        // generation settings.
        long seed = 0;
        addLevel(Level.OVERWORLD, seed, worldDir);
        addLevel(Level.NETHER, seed, worldDir == null ? null : worldDir.resolve("DIM-1"));
        addLevel(Level.END, seed, worldDir == null ? null : worldDir.resolve("DIM1"));
    }

    private void addLevel(ResourceKey<Level> key, long seed, Path folder) { levels.put(key, new ServerLevel(this, key, seed, folder)); }

    /**
     * Loads the worldgen entries and biome modifiers, tags, recipes, advancements and loot tables from data/ on the classpath, then the
     * levels' saved state from the world folder, then makes the commands (posting
     * RegisterCommandsEvent). Run after the registries are filled.
     */
    public void loadData() {
        loadRegistryContents(Registries.ENCHANTMENT, net.minecraft.world.item.enchantment.Enchantment.DIRECT_CODEC);
        loadRegistryContents(Registries.CONFIGURED_FEATURE, net.minecraft.world.level.levelgen.feature.ConfiguredFeature.DIRECT_CODEC);
        loadRegistryContents(Registries.PLACED_FEATURE, net.minecraft.world.level.levelgen.placement.PlacedFeature.DIRECT_CODEC);
        loadRegistryContents(net.neoforged.neoforge.registries.NeoForgeRegistries.Keys.BIOME_MODIFIERS, net.neoforged.neoforge.common.world.BiomeModifier.DIRECT_CODEC);
        loadTags();
        recipeManager.load(readJson("recipe"), registryAccess);
        advancements.load(readJson("advancement"), registryAccess);
        reloadableRegistries.load(readJson("loot_table"));
        for (ServerLevel l : levels.values()) l.load();
        CommandBuildContext context = CommandBuildContext.simple(registryAccess);
        commands = new Commands(Commands.CommandSelection.INTEGRATED, context);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher(), Commands.CommandSelection.INTEGRATED, context));
    }

    /** Registers the data-driven entries of a dynamic registry from data/<ns>/<registry dir>/*.json. */
    private <T> void loadRegistryContents(ResourceKey<? extends Registry<T>> key, com.mojang.serialization.Codec<T> codec) {
        Registry<T> registry = registryAccess.registryOrThrow(key);
        var ops = registryAccess.createSerializationContext(com.mojang.serialization.JsonOps.INSTANCE);
        readJson(Registries.elementsDirPath(key)).forEach((id, json) -> {
            if (registry.containsKey(id)) return;
            // A bad entry is printed and skipped here, whereas Minecraft's registry loading
            // collects such errors and fails the load.
            codec.parse(ops, json).resultOrPartial(err -> System.err.println("Bad " + key.location() + " entry " + id + ": " + err))
                    .ifPresent(v -> registry.register(ResourceKey.create(key, id), v));
        });
    }

    /**
     * Reads data/<ns>/tags/<registry dir>/<name>.json of each pack, appended in order, for every registry ({"replace",
     * "values": ids, "#tag" references, or {"id", "required"}}) and binds the resolved tags; unknown ids are skipped.
     */
    public void loadTags() {
        registryAccess.registries().forEach(this::loadTags);
    }
    private <T> void loadTags(Registry<T> registry) {
        String dir = Registries.tagsDirPath(registry.key());
        Map<ResourceLocation, List<JsonElement>> raw = new LinkedHashMap<>();
        for (ResourceManager pack : packs) pack.listResources(dir, l -> l.getPath().endsWith(".json")).forEach((l, r) -> {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(l.getNamespace(), l.getPath().substring(dir.length() + 1, l.getPath().length() - 5));
            JsonElement json = parse(r);
            List<JsonElement> values = raw.computeIfAbsent(id, k -> new ArrayList<>());
            if (json.getAsJsonObject().has("replace") && json.getAsJsonObject().get("replace").getAsBoolean()) values.clear();
            json.getAsJsonObject().getAsJsonArray("values").forEach(values::add);
        });
        Map<TagKey<T>, List<net.minecraft.core.Holder<T>>> bound = new LinkedHashMap<>();
        for (ResourceLocation id : raw.keySet()) bound.put(TagKey.create(registry.key(), id), resolveTag(registry, raw, id, new java.util.HashSet<>()));
        registry.bindTags(bound);
    }
    private <T> List<net.minecraft.core.Holder<T>> resolveTag(Registry<T> registry, Map<ResourceLocation, List<JsonElement>> raw, ResourceLocation id, java.util.Set<ResourceLocation> seen) {
        java.util.LinkedHashSet<net.minecraft.core.Holder<T>> out = new java.util.LinkedHashSet<>();
        if (!seen.add(id)) return List.of();
        for (JsonElement v : raw.getOrDefault(id, List.of())) {
            // The required flag of {"id", "required"} entries is not read, so an unknown id or tag
            // is dropped either way; Minecraft instead rejects a tag whose required references are
            // missing and skips only optional misses quietly.
            String ref = v.isJsonObject() ? v.getAsJsonObject().get("id").getAsString() : v.getAsString();
            if (ref.startsWith("#")) out.addAll(resolveTag(registry, raw, ResourceLocation.parse(ref.substring(1)), seen));
            else registry.getHolder(ResourceLocation.parse(ref)).ifPresent(out::add);
        }
        return new ArrayList<>(out);
    }

    /** Every JSON file under data/<ns>/<dir>/, keyed by its id without the .json suffix (the mod's pack wins). */
    public Map<ResourceLocation, JsonElement> readJson(String dir) {
        Map<ResourceLocation, JsonElement> out = new LinkedHashMap<>();
        for (ResourceManager pack : packs) pack.listResources(dir, l -> l.getPath().endsWith(".json")).forEach((l, r) -> {
            String path = l.getPath().substring(dir.length() + 1, l.getPath().length() - 5);
            out.put(ResourceLocation.fromNamespaceAndPath(l.getNamespace(), path), parse(r));
        });
        return out;
    }
    private static JsonElement parse(Resource r) {
        try (Reader reader = r.openAsReader()) {
            return JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new IllegalStateException("Could not read " + r.sourcePackId(), e);
        }
    }

    // ---- access ----
    public RegistryAccess.Frozen registryAccess() { return registryAccess; }
    public ReloadableServerRegistries.Holder reloadableRegistries() { return reloadableRegistries; }
    public ResourceManager getResourceManager() { return resourceManager; }
    public StructureTemplateManager getStructureManager() { return structureManager; }
    public RecipeManager getRecipeManager() { return recipeManager; }
    /** The brewing stand's mixes, registered through RegisterBrewingRecipesEvent when the server is made. */
    public net.minecraft.world.item.alchemy.PotionBrewing potionBrewing() { return potionBrewing; }
    public ServerAdvancementManager getAdvancements() { return advancements; }
    public GameRules getGameRules() { return gameRules; }
    public PlayerList getPlayerList() { return playerList; }
    public GameProfileCache getProfileCache() { return profileCache; }
    public Commands getCommands() { return commands; }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public Path getServerDirectory() { return worldDir == null ? Path.of(".") : worldDir; }
    public int getTickCount() { return tickCount; }
    public boolean isSameThread() { return Thread.currentThread() == serverThread; }
    public boolean isRunning() { return running; }
    public int getPlayerCount() { return playerList.getPlayerCount(); }
    public CommandSourceStack createCommandSourceStack() {
        ServerLevel o = overworld();
        // The source sits at Vec3.ZERO in this stub, whereas Minecraft places the server's command
        // source at the overworld's shared spawn position.
        return new CommandSourceStack(this, Vec3.ZERO, o, 4, "Server", Component.literal("Server"), this, null);
    }

    // ---- tasks and ticking ----
    /** Queues work for the start of the next tick. */
    public void execute(Runnable task) { synchronized (tasks) { tasks.add(task); } }
    /**
     * execute always queues here, even on the server thread, whereas Minecraft's execute runs the
     * task at once when called from the server thread; tell queues in both.
     */
    public void tell(Runnable task) { execute(task); }
    private void runTasks() {
        while (true) {
            Runnable r;
            synchronized (tasks) { r = tasks.poll(); }
            if (r == null) return;
            r.run();
        }
    }

    /** One server tick: tasks, each level (with LevelTickEvent.Pre/Post), inside ServerTickEvent.Pre/Post. */
    public void tickServer(BooleanSupplier hasTime) {
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(hasTime, this));
        // Queued tasks run only here, after ServerTickEvent.Pre, whereas Minecraft runs them
        // between ticks while it waits for the next one.
        runTasks();
        for (ServerLevel level : levels.values()) {
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(hasTime, level));
            level.tick(hasTime);
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(hasTime, level));
        }
        playerList.tick();
        // No autosave happens in this stub, whereas Minecraft saves its levels on its own at a
        // fixed tick interval.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(hasTime, this));
    }

    /** Runs n ticks at once, without waiting (for tests). */
    public void runTicks(int n) {
        for (int i = 0; i < n; i++) tickServer(() -> true);
    }

    /** Ticks 20 times a second until stopped (or keepRunning turns false). */
    public void runLoop(BooleanSupplier keepRunning) {
        long next = System.nanoTime();
        while (running && keepRunning.getAsBoolean()) {
            long deadline = next + 50_000_000L;
            tickServer(() -> System.nanoTime() < deadline);
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            // Any lateness resets the schedule here, so missed ticks are never made up; Minecraft
            // runs late ticks back to back to catch up and skips them only when it falls more than
            // about two seconds behind.
            if (wait > 0) java.util.concurrent.locks.LockSupport.parkNanos(wait);
            else next = System.nanoTime();
        }
    }


    /** Saves players, level data and every level to the world folder. */
    public void saveAll() {
        playerList.saveAll();
        for (ServerLevel l : levels.values()) l.save();
    }

    /** Logs every player out, saves, and stops the loop. */
    public void stopServer() {
        running = false;
        for (var p : List.copyOf(playerList.getPlayers())) playerList.remove(p);
        saveAll();
    }
    @Override public void close() { stopServer(); }

    // ---- the server as a command source: prints to standard output ----
    @Override public void sendSystemMessage(Component message) { System.out.println(message.getString()); }
    @Override public boolean acceptsSuccess() { return true; }
    @Override public boolean acceptsFailure() { return true; }
    @Override public boolean shouldInformAdmins() { return true; }
}
