// Stand-in for Minecraft's net.minecraft.client.Minecraft: holds only the members Mycomancy calls, plus the client's paths the stand-in start drives (connect, tick, keys, clicks, a frame).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.function.Supplier;
import mezz.jei.library.load.PluginLoader;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerListener;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.IItemDecorator;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RenderBlockScreenEffectEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import snownee.jade.impl.WailaRegistrar;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public HitResult hitResult;
    public Entity cameraEntity;
    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui = new Gui();
    public final File gameDirectory = new File(System.getProperty("mycomancy.gameDir", "run"));
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final Window window = new Window();
    private final Camera camera = new Camera();
    private final ModelManager modelManager = new ModelManager();
    private final TextureManager textureManager = new TextureManager();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();
    private final ItemRenderer itemRenderer = new ItemRenderer(modelManager);
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher(modelManager);
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(itemInHandRenderer);
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final ResourceManager resourceManager = ResourceManager.classpath("assets");
    private ClientPacketListener connection;
    private final Set<Integer> keysDown = new HashSet<>();
    private IEventBus menuListenersOn;
    /** GUI layers in drawing order (vanilla ids hold no-op layers). */
    public final List<Map.Entry<ResourceLocation, LayeredDraw.Layer>> guiLayers = new ArrayList<>();
    public final Map<Item, List<IItemDecorator>> itemDecorators = new HashMap<>();
    public final List<KeyMapping> modKeyMappings = new ArrayList<>();
    /** What the last frame computed for the camera: yaw, pitch, roll, fov and fog colour. */
    public float[] lastView = new float[8];

    public static synchronized Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    // ---- the client's registrations, posted on the mod bus as the game does at start ----

    public void registerClient(IEventBus modBus) {
        modBus.post(new RegisterKeyMappingsEvent(modKeyMappings));
        modBus.post(new RegisterParticleProvidersEvent(particleEngine));
        modBus.post(new RegisterMenuScreensEvent());
        guiLayers.clear();
        for (ResourceLocation id : VanillaGuiLayers.ORDER) guiLayers.add(Map.entry(id, (g, d) -> { }));
        modBus.post(new RegisterGuiLayersEvent(guiLayers));
        modBus.post(new RegisterItemDecorationsEvent(itemDecorators));
        modBus.post(new RegisterClientExtensionsEvent());
        Map<ModelLayerLocation, Supplier<LayerDefinition>> layers = new HashMap<>();
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(layers));
        layers.forEach(entityModels::register);
        Map<EntityType<?>, EntityRendererProvider<?>> entities = EntityRenderers.vanilla();
        Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockEntities = new HashMap<>();
        modBus.post(new EntityRenderersEvent.RegisterRenderers(entities, blockEntities));
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(entityRenderDispatcher, itemRenderer, blockRenderer,
                itemInHandRenderer, resourceManager, entityModels, modelManager, font);
        blockEntityRenderDispatcher.build(blockEntities, new BlockEntityRendererProvider.Context(blockEntityRenderDispatcher, blockRenderer,
                itemRenderer, entityRenderDispatcher, entityModels, font));
        entityRenderDispatcher.build(entities, context);
        modBus.post(new EntityRenderersEvent.AddLayers(entityRenderDispatcher.renderers, entityRenderDispatcher.getSkinMap(), context));
        List<Object> listeners = new ArrayList<>();
        modBus.post(new RegisterClientReloadListenersEvent(listeners));
        reload(listeners);
        WailaRegistrar.load();
    }

    private void reload(List<Object> listeners) {
        // The barrier gives its value back at once, and both executors run tasks on this thread
        // with no profilers, so each listener finishes before the next one starts; the game
        // prepares its listeners on background threads and waits at the barrier until all of them
        // have prepared.
        PreparableReloadListener.PreparationBarrier barrier = new PreparableReloadListener.PreparationBarrier() {
            @Override
            public <T> CompletableFuture<T> wait(T value) {
                return CompletableFuture.completedFuture(value);
            }
        };
        for (Object listener : listeners) {
            if (listener instanceof ResourceManagerReloadListener simple) simple.onResourceManagerReload(resourceManager);
            else ((PreparableReloadListener) listener).reload(barrier, resourceManager, null, null, Runnable::run, Runnable::run).join();
        }
    }

    // ---- joining and leaving the single-player world ----

    /** Joins the server's level as that player: payloads to the client now reach this client, and menus the player opens show their screens. */
    public void connect(ServerLevel serverLevel, Player serverPlayer) {
        level = new ClientLevel(serverLevel);
        player = new LocalPlayer(level, serverPlayer);
        cameraEntity = player;
        connection = new ClientPacketListener(level);
        NetworkRegistry.clientPlayer = () -> player;
        if (menuListenersOn != NeoForge.EVENT_BUS) {
            menuListenersOn = NeoForge.EVENT_BUS;
            NeoForge.EVENT_BUS.addListener(PlayerContainerEvent.Open.class, this::onMenuOpened);
            NeoForge.EVENT_BUS.addListener(PlayerContainerEvent.Close.class, this::onMenuClosed);
            NeoForge.EVENT_BUS.addListener(LivingEvent.LivingJumpEvent.class, this::onJump);
        }
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(player));
        PluginLoader.load(); // JEI starts once the world's recipes have reached the client
    }

    /** As the open-screen packet does: the client builds its own copy of the menu from the open data, the server menu's slots and data slots are sent to it as they change, and the screen opens on it. */
    private void onMenuOpened(PlayerContainerEvent.Open event) {
        if (player == null || !(event.getEntity() instanceof ServerPlayer sp) || sp != player.serverPlayer()) return;
        AbstractContainerMenu served = event.getContainer();
        if (!MenuScreens.hasScreen(served.getType())) return;
        AbstractContainerMenu copy = served.getType().create(served.containerId, player.clientInventory(), sp.openData);
        served.addSlotListener(new ContainerListener() {
            @Override public void slotChanged(AbstractContainerMenu menu, int slot, ItemStack stack) { copy.setItem(slot, 0, stack.copy()); }
            @Override public void dataChanged(AbstractContainerMenu menu, int id, int value) { copy.setData(id, value); }
        });
        MenuScreens.open(copy, Component.empty());
    }

    /** The client side of a jump: the game posts LivingJumpEvent for the local player too. */
    private void onJump(LivingEvent.LivingJumpEvent event) {
        if (player != null && event.getEntity() == player.serverPlayer()) NeoForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(player));
    }

    private void onMenuClosed(PlayerContainerEvent.Close event) {
        if (screen instanceof AbstractContainerScreen<?> open && open.getMenu().containerId == event.getContainer().containerId) {
            screen = null;
            open.removed();
        }
    }

    public void disconnect() {
        if (player != null) NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(player));
        setScreen(null);
        particleEngine.particles().clear();
        NetworkRegistry.clientPlayer = () -> null;
        player = null;
        level = null;
        cameraEntity = null;
        connection = null;
    }

    // ---- the client tick ----

    public void tick() {
        if (player != null) player.syncFromServer();
        Entity viewer = cameraEntity != null ? cameraEntity : player;
        hitResult = viewer == null || level == null || player == null ? null : pick(viewer);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (screen != null) screen.tick();
        else if (player != null) handleKeybinds();
        if (player != null) player.aiStep();
        if (player != null) level.animateTick(player.getBlockX(), player.getBlockY(), player.getBlockZ());
        particleEngine.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** As the game picks: the block in reach, unless an entity within the player's entity reach comes first along the view. */
    private HitResult pick(Entity viewer) {
        Player self = player.serverPlayer();
        double reach = self.entityInteractionRange() + (player.isCreative() ? 2.0 : 0.0);
        // Block reach is fixed here at 4.5, or 5.0 in creative, unlike the game, which reads the
        // player's block interaction range attribute.
        HitResult block = viewer.pick(player.isCreative() ? 5.0 : 4.5, 1.0F, false);
        Vec3 eye = viewer.getEyePosition(1.0F), view = viewer.getViewVector(1.0F).scale(reach);
        double nearest = block.getType() == HitResult.Type.MISS ? reach * reach : Math.min(reach * reach, block.getLocation().distanceToSqr(eye));
        EntityHitResult entity = ProjectileUtil.getEntityHitResult(viewer, eye, eye.add(view), viewer.getBoundingBox().expandTowards(view).inflate(1.0),
                e -> e != self && !e.isSpectator() && e.isPickable(), nearest);
        return entity != null ? entity : block;
    }

    private void handleKeybinds() {
        // Letting go of use ends the item's use on the server, as the release action does.
        if (player.serverPlayer().isUsingItem() && !options.keyUse.isDown()) {
            connection.send(new ServerboundPlayerActionPacket(ServerboundPlayerActionPacket.Action.RELEASE_USE_ITEM, BlockPos.ZERO, Direction.DOWN));
        }
        while (options.keyInventory.consumeClick()) setScreen(new InventoryScreen(player));
        while (options.keyAttack.consumeClick()) {
            if (!interactionKey(0, options.keyAttack)) continue;
            if (hitResult instanceof EntityHitResult hit) player.serverPlayer().attack(hit.getEntity());
            else if (hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK)
                connection.send(new ServerboundPlayerActionPacket(ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, hit.getBlockPos(), hit.getDirection()));
        }
        while (options.keyDrop.consumeClick()) {
            if (player.drop(Screen.hasControlDown())) player.swing(InteractionHand.MAIN_HAND);
        }
        while (options.keySwapOffhand.consumeClick()) {
            // This is sent for a spectator too, whereas the game skips the swap while the player
            // is a spectator.
            connection.send(new ServerboundPlayerActionPacket(ServerboundPlayerActionPacket.Action.SWAP_ITEM_WITH_OFFHAND, BlockPos.ZERO, Direction.DOWN));
        }
        while (options.keyUse.consumeClick()) {
            if (interactionKey(1, options.keyUse)) useItem();
        }
    }

    /** The use key: an entity in sight is interacted with first; else the item runs on the client (on a copy of the stack), then the server uses it on the block or in the air. */
    private void useItem() {
        // Only the main hand is tried here, whereas the game's use key tries the main hand and
        // then the off hand until one of them consumes the action.
        InteractionHand hand = InteractionHand.MAIN_HAND;
        if (hitResult instanceof EntityHitResult hit && player.serverPlayer().interactOn(hit.getEntity(), hand).consumesAction()) return;
        ItemStack held = player.getItemInHand(hand);
        if (!held.isEmpty() && !(hitResult instanceof BlockHitResult)) held.copy().use(level, player, hand);
        if (!(player.serverPlayer() instanceof ServerPlayer sp)) return;
        if (hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK
                && sp.gameMode.useItemOn(sp, sp.level(), held, hand, hit).consumesAction()) return;
        if (!held.isEmpty() && hitResult instanceof BlockHitResult) held.copy().use(level, player, hand);
        sp.gameMode.useItem(sp, sp.level(), held, hand);
    }

    /** Posts the interaction event; true when no handler cancelled it (the game would then attack or use). */
    private boolean interactionKey(int button, KeyMapping key) {
        return !NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(button, key, InteractionHand.MAIN_HAND)).isCanceled();
    }

    // ---- input ----

    public boolean isKeyDown(int key) {
        return keysDown.contains(key);
    }

    public void pressKey(int key) {
        keysDown.add(key);
        NeoForge.EVENT_BUS.post(new InputEvent.Key(key, 0, 1, 0));
        if (screen != null) {
            screen.keyPressed(key, 0, 0);
            return;
        }
        InputConstants.Key k = InputConstants.Type.KEYSYM.getOrCreate(key);
        KeyMapping.click(k);
        KeyMapping.set(k, true);
    }

    public void releaseKey(int key) {
        keysDown.remove(key);
        NeoForge.EVENT_BUS.post(new InputEvent.Key(key, 0, 0, 0));
        // The open screen is never told of the release, whereas the game calls the screen's
        // keyReleased.
        KeyMapping.set(InputConstants.Type.KEYSYM.getOrCreate(key), false);
    }

    public void typeChar(char c) {
        if (screen != null) screen.charTyped(c, 0);
    }

    /** A mouse button pressed: on the open screen at (x, y), else as the attack/use key. */
    public void clickMouse(double x, double y, int button) {
        // With no screen open, no InputEvent.MouseButton events are posted, whereas the game posts
        // them so that handlers can cancel the click.
        if (screen == null) {
            InputConstants.Key k = InputConstants.Type.MOUSE.getOrCreate(button);
            KeyMapping.click(k);
            KeyMapping.set(k, true);
            return;
        }
        Screen target = screen;
        if (NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(target, x, y, button)).isCanceled()) return;
        boolean handled = target.mouseClicked(x, y, button);
        NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Post(target, x, y, button, handled));
    }

    public void releaseMouse(double x, double y, int button) {
        // The screen gets the release without the ScreenEvent.MouseButtonReleased events that the
        // game posts around it.
        KeyMapping.set(InputConstants.Type.MOUSE.getOrCreate(button), false);
        if (screen != null) screen.mouseReleased(x, y, button);
    }

    public void scrollMouse(double x, double y, double delta) {
        if (screen != null) {
            // The screen handles the scroll directly, without the ScreenEvent.MouseScrolled events
            // that the game posts around it.
            screen.mouseScrolled(x, y, 0, delta);
            return;
        }
        // No hotbar change follows, whereas in the game an uncancelled scroll with no screen open
        // moves the selected hotbar slot.
        NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(0, delta, x, y));
    }

    // ---- screens ----

    public void setScreen(Screen newScreen) {
        ScreenEvent.Opening opening = null;
        // A null screen simply clears the current one in this stub, whereas the game puts up the
        // title screen when no world is loaded and the death screen when the player is dead.
        if (newScreen != null) {
            opening = NeoForge.EVENT_BUS.post(new ScreenEvent.Opening(screen, newScreen));
            if (opening.isCanceled()) return;
            newScreen = opening.getNewScreen();
        }
        Screen old = screen;
        if (old != null && old != newScreen) {
            NeoForge.EVENT_BUS.post(new ScreenEvent.Closing(old));
            old.removed();
        }
        screen = newScreen;
        if (newScreen != null) newScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    // ---- one frame: camera, the entities and block entities near it, hand and GUI (drawing itself is a no-op) ----

    public void renderFrame(float partialTick, int mouseX, int mouseY) {
        Entity viewer = cameraEntity != null ? cameraEntity : player;
        camera.setup(viewer);
        DeltaTracker delta = DeltaTracker.of(partialTick);
        if (viewer != null && level != null) {
            ViewportEvent.ComputeCameraAngles angles = NeoForge.EVENT_BUS.post(
                    new ViewportEvent.ComputeCameraAngles(camera, partialTick, viewer.getYRot(), viewer.getXRot(), 0));
            // The starting field of view is fixed at 70 instead of coming from the player's
            // setting, and the fog colour and fog range above and below are fixed values too.
            ViewportEvent.ComputeFov fov = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(camera, partialTick, 70.0));
            ViewportEvent.ComputeFogColor fog = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFogColor(camera, partialTick, 0.5F, 0.7F, 1.0F));
            NeoForge.EVENT_BUS.post(new ViewportEvent.RenderFog(camera, partialTick, 0, 192, com.mojang.blaze3d.shaders.FogShape.SPHERE));
            lastView = new float[]{angles.getYaw(), angles.getPitch(), angles.getRoll(), (float) fov.getFOV(),
                    fog.getRed(), fog.getGreen(), fog.getBlue(), partialTick};
            PoseStack pose = new PoseStack();
            Vec3 eye = camera.getPosition();
            for (Entity entity : level.getAllEntities()) {
                if (player != null && entity == player.serverPlayer() || !entity.position().closerThan(eye, 64)) continue;
                // Every entity is drawn at offset zero with full-bright light 0xF000F0, whereas
                // the game passes each entity's position relative to the camera and its own light
                // level.
                entityRenderDispatcher.render(entity, 0, 0, 0, entity.getYRot(), partialTick, pose, renderBuffers.bufferSource(), 0xF000F0);
            }
            for (LevelChunk chunk : level.loadedChunks()) {
                for (BlockEntity be : List.copyOf(chunk.getBlockEntities().values())) {
                    if (!be.isRemoved() && Vec3.atCenterOf(be.getBlockPos()).closerThan(eye, 64)) {
                        blockEntityRenderDispatcher.render(be, partialTick, pose, renderBuffers.bufferSource());
                    }
                }
            }
            // This is the only level stage posted here, whereas the game posts an event for each
            // of its render stages.
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, pose,
                    (int) level.getGameTime(), delta, camera, new Frustum()));
            if (player != null && options.getCameraType().isFirstPerson() && !options.hideGui) {
                for (InteractionHand hand : InteractionHand.values()) {
                    NeoForge.EVENT_BUS.post(new RenderHandEvent(hand, new PoseStack(), renderBuffers.bufferSource(), 0xF000F0,
                            partialTick, viewer.getXRot(), 0, 0, player.getItemInHand(hand)));
                }
                screenEffects(player.serverPlayer());
            }
        }
        GuiGraphics graphics = new GuiGraphics();
        if (player != null && !options.hideGui && !NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre(graphics, delta)).isCanceled()) {
            for (Map.Entry<ResourceLocation, LayeredDraw.Layer> layer : List.copyOf(guiLayers)) {
                if (NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(graphics, delta, layer.getKey(), layer.getValue())).isCanceled()) continue;
                layer.getValue().render(graphics, delta);
                NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Post(graphics, delta, layer.getKey(), layer.getValue()));
            }
            NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics, delta));
        }
        if (screen != null) screen.render(graphics, mouseX, mouseY, partialTick);
    }

    /** The overlays the game lays over a first-person view: the solid block the eyes sit in, water over the eyes, fire while burning. */
    private void screenEffects(Player body) {
        BlockPos eye = BlockPos.containing(body.getEyePosition()), feet = body.blockPosition();
        if (!body.noPhysics && level.getBlockState(eye).isSolidRender(level, eye)) screenEffect(RenderBlockScreenEffectEvent.OverlayType.BLOCK, eye);
        if (body.isSpectator()) return;
        if (body.isEyeInFluid(FluidTags.WATER)) screenEffect(RenderBlockScreenEffectEvent.OverlayType.WATER, eye);
        if (body.isOnFire()) screenEffect(RenderBlockScreenEffectEvent.OverlayType.FIRE, feet);
    }

    private void screenEffect(RenderBlockScreenEffectEvent.OverlayType type, BlockPos pos) {
        NeoForge.EVENT_BUS.post(new RenderBlockScreenEffectEvent(player, new PoseStack(), type, level.getBlockState(pos), pos));
    }

    // ---- accessors the mod calls ----

    public void setCameraEntity(Entity entity) {
        cameraEntity = entity;
    }

    public Entity getCameraEntity() {
        return cameraEntity;
    }

    public Window getWindow() {
        return window;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public Function<ResourceLocation, TextureAtlasSprite> getTextureAtlas(ResourceLocation atlas) {
        return modelManager.getAtlas(atlas)::getSprite;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }
}
