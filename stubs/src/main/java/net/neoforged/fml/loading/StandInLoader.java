// Stand-in for NeoForge's FML mod loading (net.neoforged.fml.loading): builds the buses, constructs the mod and posts its registration events.
package net.neoforged.fml.loading;

import com.mojang.serialization.JsonOps;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.DataGenerator;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.loot.LootModifierManager;
import net.neoforged.neoforge.common.data.ExistingFileHelper;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.common.world.chunk.TicketController;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Loads the mod once per JVM, as FML does: initializes the game's content holders (Blocks, Items,
 * ...) so the built-in registries hold the vanilla entries, finds META-INF/neoforge.mods.toml on the classpath,
 * scans the classes under its root (outside the stand-in's own packages) for the @Mod class and
 * the @EventBusSubscriber classes, builds the mod bus and a fresh game bus (NeoForge.EVENT_BUS),
 * registers every static @SubscribeEvent method on the bus its event type belongs to
 * (IModBusEvent: mod bus; else game bus), constructs the mod with (modBus, container), then posts
 * RegisterEvent per registry, attribute creation and modification, ticket controllers,
 * capabilities, payload handlers and common setup, and reads the global loot modifiers from the
 * classpath's data. With client=true it also registers
 * client-only subscribers and posts each given client registration event on the mod bus.
 */
public final class StandInLoader {
    /**
     * Classes whose names start with any of these prefixes are skipped even when the mod ships
     * them, whereas FML scans every class in the mod file.
     */
    private static final List<String> HOST_PACKAGES = List.of("net.minecraft.", "net.neoforged.", "com.mojang.",
            "software.bernie.", "mezz.jei.", "snownee.jade.", "top.theillusivec4.", "org.", "io.", "it.", "com.google.");

    private static final List<String> VANILLA_CONTENT = List.of("net.minecraft.core.component.DataComponents",
            "net.minecraft.sounds.SoundEvents", "net.minecraft.core.particles.ParticleTypes", "net.minecraft.world.effect.MobEffects",
            "net.minecraft.world.item.alchemy.Potions", "net.minecraft.world.entity.ai.attributes.Attributes",
            "net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items", "net.minecraft.world.entity.EntityType",
            "net.minecraft.world.level.block.entity.BlockEntityType", "net.minecraft.world.inventory.MenuType",
            "net.minecraft.world.item.crafting.RecipeType", "net.minecraft.world.item.crafting.RecipeSerializer",
            "net.minecraft.advancements.CriteriaTriggers", "net.minecraft.world.level.levelgen.feature.Feature");

    public record Result(String modId, Object mod, IEventBus modBus, ModContainer container,
                         Map<String, Integer> registered, List<Class<?>> subscribers, int listeners,
                         Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes,
                         List<EntityAttributeModificationEvent.Addition> attributeAdditions,
                         List<TicketController> ticketControllers, int payloads) {
        /** One line per count, for a start to print. */
        public String summary() {
            StringBuilder sb = new StringBuilder("Loaded mod " + modId + ": " + subscribers.size() + " event subscriber classes, "
                    + listeners + " listeners, " + payloads + " payload types, " + attributes.size() + " attribute sets, "
                    + ticketControllers.size() + " ticket controllers, " + LootModifierManager.getAllLootMods().size() + " loot modifiers");
            registered.forEach((k, v) -> sb.append("\n  ").append(k).append(": ").append(v));
            return sb.toString();
        }
    }

    private static Result loaded;
    private static boolean clientDone;
    private static Path modRoot;
    private static List<Class<?>> modClasses;
    private static final List<Class<?>> registeredClasses = new ArrayList<>();

    private StandInLoader() {
    }

    public static synchronized Result load() {
        return load(false);
    }

    /** Loads the mod (first call only; later calls answer the same result), adding the client side when asked. */
    public static synchronized Result load(boolean client, Event... clientEvents) {
        if (loaded == null) loaded = doLoad();
        if (client && !clientDone) {
            clientDone = true;
            int n = registerSubscribers(loaded.modBus(), loaded.modId(), true);
            for (Event e : clientEvents) loaded.modBus().post(e);
            loaded = new Result(loaded.modId(), loaded.mod(), loaded.modBus(), loaded.container(), loaded.registered(),
                    List.copyOf(registeredClasses), loaded.listeners() + n, loaded.attributes(), loaded.attributeAdditions(),
                    loaded.ticketControllers(), loaded.payloads());
        }
        return loaded;
    }

    private static Result doLoad() {
        bootstrapVanilla();
        String modId = findMod();
        ModList.get().add(modId);
        // NeoForge.EVENT_BUS is reassigned here, so listeners added to it before the first load
        // are lost; in NeoForge it is a fixed final field.
        NeoForge.EVENT_BUS = BusBuilder.builder().build();
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(modId, modBus);
        Class<?> modClass = modClasses.stream().filter(c -> c.isAnnotationPresent(Mod.class)
                && c.getAnnotation(Mod.class).value().equals(modId)).findFirst()
                .orElseThrow(() -> new IllegalStateException("No @Mod(\"" + modId + "\") class found under " + modRoot));
        int listeners = registerSubscribers(modBus, modId, false);
        Object mod = construct(modClass, modBus, container);

        Map<String, Integer> registered = new LinkedHashMap<>();
        for (ResourceKey<? extends Registry<?>> key : registryOrder()) {
            Registry<?> registry = RegisterEvent.registryFor(key);
            if (registry == null) throw new IllegalStateException("No registry for " + key.location());
            int before = count(registry, modId);
            modBus.post(new RegisterEvent(key, registry));
            registered.put(key.location().toString(), count(registry, modId) - before);
        }

        Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new LinkedHashMap<>();
        modBus.post(new EntityAttributeCreationEvent(attributes));
        Map<EntityType<? extends LivingEntity>, AttributeSupplier> known = DefaultAttributes.all();
        known.putAll(attributes);
        EntityAttributeModificationEvent modification = new EntityAttributeModificationEvent(known);
        modBus.post(modification);
        Map<EntityType<? extends LivingEntity>, AttributeSupplier.Builder> merged = new LinkedHashMap<>();
        attributes.forEach((type, supplier) -> merged.put(type, new AttributeSupplier.Builder(supplier)));
        for (EntityAttributeModificationEvent.Addition a : modification.getAdditions()) {
            merged.computeIfAbsent(a.type(), t -> new AttributeSupplier.Builder(DefaultAttributes.getSupplier(t))).add(a.attribute(), a.value());
        }
        merged.forEach((type, builder) -> {
            attributes.put(type, builder.build());
            DefaultAttributes.put(type, attributes.get(type));
        });
        List<TicketController> tickets = new ArrayList<>();
        modBus.post(new RegisterTicketControllersEvent(tickets));
        modBus.post(new RegisterCapabilitiesEvent());
        int payloadsBefore = NetworkRegistry.count();
        modBus.post(new RegisterPayloadHandlersEvent());
        // Common setup runs synchronously on the calling thread here; FML dispatches it as a
        // parallel event across mods.
        modBus.post(new FMLCommonSetupEvent());
        // Global loot modifiers are read once from the classpath at load; in the game they come
        // from data packs and are read again on each reload.
        LootModifierManager.loadFromClasspath(JsonOps.INSTANCE);
        List<Class<?>> subscribers = List.copyOf(registeredClasses);
        return new Result(modId, mod, modBus, container, registered, subscribers, listeners, attributes,
                modification.getAdditions(), tickets, NetworkRegistry.count() - payloadsBefore);
    }

    /** The mod's classes carrying this annotation, as FML's scan data lists them for other mods (JEI, Jade) to find their plugins. */
    public static synchronized List<Class<?>> annotated(Class<? extends java.lang.annotation.Annotation> annotation) {
        load();
        return modClasses.stream().filter(c -> c.isAnnotationPresent(annotation)).toList();
    }

    /** Runs the mod's data providers into outputDir, as the host's runData does. Loads the mod first. */
    public static synchronized void runData(Path outputDir, HolderLookup.Provider lookup) {
        Result result = load();
        DataGenerator generator = new DataGenerator(outputDir);
        // Both client and server providers are always requested, unlike a real data run, whose
        // arguments choose them.
        result.modBus().post(new GatherDataEvent(result.container(), generator, new ExistingFileHelper(),
                CompletableFuture.completedFuture(lookup), true, true));
        generator.run();
    }

    public static void runData(Path outputDir) {
        runData(outputDir, RegistryAccess.of(List.of()));
    }

    /** The data run: java ... net.neoforged.fml.loading.StandInLoader OUTPUT_DIR */
    public static void main(String[] args) {
        Path out = Path.of(args.length > 0 ? args[0] : "target/generated-data");
        runData(out);
        System.out.println("Data written to " + out.toAbsolutePath());
    }

    /** Fills the built-in registries with the game's own entries first, as the game's bootstrap does. */
    private static void bootstrapVanilla() {
        for (String name : VANILLA_CONTENT) {
            try {
                Class.forName(name, true, StandInLoader.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                // this part of the game has no stand-in
            }
        }
    }

    private static int count(Registry<?> registry, String modId) {
        int n = 0;
        for (var id : registry.keySet()) if (id.getNamespace().equals(modId)) n++;
        return n;
    }

    private static List<ResourceKey<? extends Registry<?>>> registryOrder() {
        Set<ResourceKey<? extends Registry<?>>> order = new LinkedHashSet<>(List.<ResourceKey<? extends Registry<?>>>of(Registries.DATA_COMPONENT_TYPE,
                Registries.SOUND_EVENT, Registries.PARTICLE_TYPE, Registries.MOB_EFFECT, Registries.POTION, Registries.BLOCK,
                Registries.ITEM, Registries.ENTITY_TYPE, Registries.BLOCK_ENTITY_TYPE));
        // Only registries that some DeferredRegister used get a RegisterEvent here, so a listener
        // for any other registry never fires; NeoForge posts the event for every registry.
        order.retainAll(DeferredRegister.USED_KEYS);
        order.addAll(DeferredRegister.USED_KEYS);
        return new ArrayList<>(order);
    }

    private static Object construct(Class<?> modClass, IEventBus modBus, ModContainer container) {
        try {
            for (Constructor<?> ctor : modClass.getConstructors()) {
                Class<?>[] types = ctor.getParameterTypes();
                Object[] args = new Object[types.length];
                boolean ok = true;
                for (int i = 0; i < types.length; i++) {
                    if (types[i] == IEventBus.class) args[i] = modBus;
                    else if (types[i] == ModContainer.class) args[i] = container;
                    else if (types[i] == Dist.class) args[i] = Dist.DEDICATED_SERVER;
                    else ok = false;
                }
                if (ok) return ctor.newInstance(args);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + modClass.getName(), e.getCause() != null ? e.getCause() : e);
        }
        throw new IllegalStateException(modClass.getName() + " has no constructor taking (IEventBus, ModContainer)");
    }

    /** Registers the subscribers for one side (client: only those whose dist list lacks the server). */
    private static int registerSubscribers(IEventBus modBus, String modId, boolean clientOnly) {
        int n = 0;
        for (Class<?> c : modClasses) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(modId))) continue;
            List<Dist> dists = List.of(sub.value());
            boolean serverSide = dists.contains(Dist.DEDICATED_SERVER);
            // A client load adds only the client-only subscribers to those already registered, so
            // subscribers listing just DEDICATED_SERVER stay active; FML on a client skips any
            // subscriber that does not list CLIENT.
            if (clientOnly ? serverSide || !dists.contains(Dist.CLIENT) : !serverSide) continue;
            registeredClasses.add(c);
            for (Method m : c.getDeclaredMethods()) {
                SubscribeEvent se = m.getAnnotation(SubscribeEvent.class);
                if (se == null) continue;
                if (!Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                    throw new IllegalStateException("Bad @SubscribeEvent method " + c.getName() + "." + m.getName());
                }
                addListener(IModBusEvent.class.isAssignableFrom(m.getParameterTypes()[0]) ? modBus : NeoForge.EVENT_BUS, m, se);
                n++;
            }
        }
        return n;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Event> void addListener(IEventBus bus, Method m, SubscribeEvent se) {
        m.setAccessible(true);
        Class<T> type = (Class<T>) m.getParameterTypes()[0];
        bus.addListener(se.priority(), se.receiveCanceled(), type, event -> {
            try {
                m.invoke(null, event);
            } catch (java.lang.reflect.InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException re) throw re;
                if (e.getCause() instanceof Error err) throw err;
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Reads the mod id from the mods.toml and collects the classes under its classpath root. */
    private static String findMod() {
        URL toml = StandInLoader.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        if (toml == null) throw new IllegalStateException("META-INF/neoforge.mods.toml is not on the classpath");
        String text;
        try (InputStream in = toml.openStream()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Only the first modId in the file is taken; FML loads every mod the file declares.
        Matcher m = Pattern.compile("modId\\s*=\\s*\"([a-z0-9_]+)\"").matcher(text);
        if (!m.find()) throw new IllegalStateException("No modId in " + toml);
        modClasses = scan(toml);
        return m.group(1);
    }

    /** Scans the mods.toml's root and every directory root of the classpath (resources may sit apart from classes). */
    private static List<Class<?>> scan(URL toml) {
        Set<Class<?>> classes = new LinkedHashSet<>();
        try {
            Set<URI> roots = new LinkedHashSet<>();
            roots.add(toml.toURI());
            for (URL url : Collections.list(StandInLoader.class.getClassLoader().getResources(""))) roots.add(url.toURI());
            for (URI uri : roots) {
                FileSystem fs = null;
                Path root;
                if (uri.getScheme().equals("jar")) {
                    fs = FileSystems.newFileSystem(uri, Map.of());
                    root = fs.getPath("/");
                } else {
                    root = Path.of(uri);
                    if (uri.equals(toml.toURI())) root = root.getParent().getParent();
                }
                if (modRoot == null) modRoot = root;
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path p : (Iterable<Path>) files::iterator) {
                        String rel = root.relativize(p).toString().replace('\\', '/');
                        if (!rel.endsWith(".class") || rel.contains("-")) continue;
                        String name = rel.substring(0, rel.length() - 6).replace('/', '.');
                        if (HOST_PACKAGES.stream().anyMatch(name::startsWith)) continue;
                        // Each class is loaded, though not initialized, to read its annotations;
                        // FML reads them from the bytecode without loading the class.
                        classes.add(Class.forName(name, false, StandInLoader.class.getClassLoader()));
                    }
                } finally {
                    if (fs != null) fs.close();
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot scan the mod's classes", e);
        }
        List<Class<?>> sorted = new ArrayList<>(classes);
        sorted.sort((a, b) -> a.getName().compareTo(b.getName()));
        return sorted;
    }
}
