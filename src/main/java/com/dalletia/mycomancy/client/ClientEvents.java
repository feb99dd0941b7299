/*
 * Client-side event handlers and registrations for the mod's possession, tunnel, burrowing,
 * hallucination, root sense, tooltip, ichor HUD and chestplate socket features. onClientTick runs
 * every tick and advances the hallucination timers, the jump-started tunnel climb, the possession
 * camera and the root sense outlines, all kept in static fields. Camera, fog, sound, input and
 * screen handlers read that state while rendering, and most of them check the POSSESSING
 * attachment, where -1 means not possessing. Tooltip and HUD handlers work only on the stack or
 * player they are given. The registration handlers at the end bind menus, renderers, layers,
 * reload listeners and item or effect client extensions.
 */
package com.dalletia.mycomancy.client;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.ModTags;
import com.dalletia.mycomancy.block.ModBlockEntities;
import com.dalletia.mycomancy.block.MycelialTunnelBlock;
import com.dalletia.mycomancy.block.TunnelRide;
import com.dalletia.mycomancy.bloom.BloomBlockType;
import com.dalletia.mycomancy.bloom.BloomNetworkData;
import com.dalletia.mycomancy.client.screen.CultureJarScreen;
import com.dalletia.mycomancy.client.screen.FermenterFrontScreen;
import com.dalletia.mycomancy.client.screen.FermenterSideScreen;
import com.dalletia.mycomancy.client.screen.GeastrumScreen;
import com.dalletia.mycomancy.client.screen.bloom.BloomBlockRenderer;
import com.dalletia.mycomancy.entity.ModEntities;
import com.dalletia.mycomancy.ichor.IchorHelper;
import com.dalletia.mycomancy.ichor.ModEffects;
import com.dalletia.mycomancy.ichor.ModPotions;
import com.dalletia.mycomancy.item.CasterItem;
import com.dalletia.mycomancy.item.ImitationItem;
import com.dalletia.mycomancy.item.ModDataComponents;
import com.dalletia.mycomancy.item.ModEnchantments;
import com.dalletia.mycomancy.item.ModItems;
import com.dalletia.mycomancy.item.WeaveItem;
import com.dalletia.mycomancy.item.WoodFungalArmorItem;
import com.dalletia.mycomancy.menu.ModMenuTypes;
import com.dalletia.mycomancy.mixin.AmbientSoundInvoker;
import com.dalletia.mycomancy.network.OpenSocketPayload;
import com.dalletia.mycomancy.network.OpenThrallHandsPayload;
import com.dalletia.mycomancy.network.PossessedStrikePayload;
import com.dalletia.mycomancy.network.TunnelClimbPayload;
import com.mojang.blaze3d.shaders.FogShape;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ContainerScreenEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RenderBlockScreenEffectEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.event.sound.PlaySoundEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.IClientMobEffectExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

@EventBusSubscriber(modid = "mycomancy", value = Dist.CLIENT)
public class ClientEvents {

    /**
     * Thrall the camera was last switched to. Keeping it lets the tick call setCameraEntity only
     * when the target changes, and hand the camera back to the player once possession ends.
     */
    @Nullable
    private static Entity possessionCamera;
    /**
     * Socket strip geometry in container-relative GUI pixels: each socket is 8 px square, sockets
     * start 10 px apart, and the strip sits 3 px left of the chest slot.
     */
    private static final int SOCKET_SIZE = 8;
    private static final int SOCKET_X_STEP = 10;
    private static final int SOCKET_GAP = 3;
    /**
     * Four sockets with the last one ending its own width past the third step: 3 * 10 + 8 = 38 px
     * wide.
     */
    private static final int SOCKET_STRIP_W = (4 - 1) * SOCKET_X_STEP + SOCKET_SIZE;
    /**
     * Ids of entities whose glowing flag this class turned on, so it can turn them off again when
     * they leave range or the effect ends.
     */
    private static final Set<Integer> rootSensedIds = new HashSet<>();
    /**
     * Starts at -1 so the first HUD frame always counts as a change and shows the bar.
     */
    private static int lastIchorValue = -1;
    private static long lastChangeTime = 0;
    /**
     * Allows one possessed strike per attack press. Cleared when a strike is sent and set again
     * only once the attack key is released.
     */
    private static boolean strikeArmed = true;
    private static float hallucinationRoll = 0, hallucinationRollTarget = 0;
    private static int hallucinationRollTimer = 0;
    private static int fogTimer = 0;
    /**
     * Countdowns in client ticks until the next hallucination event of each kind. They are
     * decremented only while the effect is active.
     */
    private static int nextFog = 200, nextRoll = 300, nextMessage = 200, nextSound = 250, nextLookFlip = 600;
    private static final Random HALL_RAND = new Random();
    private static final int HALL_MESSAGES = 10;
    /**
     * How far above the head top onJump looks for a tunnel block. Probes step one block at a time,
     * so this gives two probes: head + 0.01 and head + 1.01.
     */
    private static final double JUMP_REACH = 1.25;
    public static final float BURROW_SIGHT = 10.0f;
    /**
     * Tunnel cell found by onJump and waiting for tickClimb to reach it. Null when no climb is
     * pending.
     */
    @Nullable
    private static BlockPos climbTarget;
    /**
     * Plain RGB values for Style.withColor, with no alpha byte.
     */
    private static final int AMBER = 0xFFAA30;
    private static final int TOOLTIP_LABEL = 0xAAAAAA;
    private static final int ICHOR_AMBER = 0xAA6622;

    /**
     * Runs on the client for the local player's jump. It records the first mycelial tunnel block
     * straight above the head, within reach, as a climb target. It skips the search while a tunnel
     * ride flag is in persistent data, and stops at the first block with a collision shape, so a
     * tunnel behind a solid block is never targeted. Example: with the head top at y = 64.8, it
     * probes cells y = 64 (at 64.81) and y = 65 (at 65.81). The next probe, 65.81 + 1 = 66.81, is
     * past 64.8 + 1.25 = 66.05.
     */
    @SubscribeEvent
    public static void onJump(LivingEvent.LivingJumpEvent event) {

        Minecraft minecraft = Minecraft.getInstance();
        if (event.getEntity() != minecraft.player) return;
        CompoundTag playerData = minecraft.player.getPersistentData();
        if (playerData.contains("mycomancy:tunnel_up") || playerData.contains("mycomancy:tunnel_down")) return;
        double head = minecraft.player.getBoundingBox().maxY;
        for (double probe = head + 0.01; probe <= head + JUMP_REACH; probe += 1.0) {
            BlockPos cell = BlockPos.containing(minecraft.player.getX(), probe, minecraft.player.getZ());
            BlockState state = minecraft.player.level().getBlockState(cell);
            if (state.getBlock() instanceof MycelialTunnelBlock) { climbTarget = cell; return; }
            if (!state.getCollisionShape(minecraft.player.level(), cell).isEmpty()) return;
        }
    }

    /**
     * Completes or drops a climb started by onJump, using the block cell just above the head top.
     */
    private static void tickClimb(Minecraft minecraft) {
        if (climbTarget == null) return;
        BlockPos current = BlockPos.containing(minecraft.player.getX(), minecraft.player.getBoundingBox().maxY + 0.01, minecraft.player.getZ());
        // Sends the climb request once the head enters the target cell. If the player is falling
        // or standing before that, the empty branch falls through and the target is dropped
        // without a request. While still rising, it returns and tries again next tick.
        if (current.equals(climbTarget))
            PacketDistributor.sendToServer(new TunnelClimbPayload(climbTarget));
        else if (minecraft.player.getDeltaMovement().y <= 0 || minecraft.player.onGround()) {}
        else return;
        climbTarget = null;
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) return;
        // Hallucination and smoke ticks run before the possession early return, so they keep going
        // while possessing.
        tickHallucination(minecraft);
        VesperCapSmoke.tick(minecraft);
        // Re-arms the possessed strike only after the attack key is let go, so holding the key
        // sends one strike.
        if (!minecraft.options.keyAttack.isDown()) strikeArmed = true;
        int possessed = minecraft.player.getData(ModAttachments.POSSESSING);
        if (possessed != -1) {
            // The thrall may not be loaded on the client yet. In that case nothing changes and the
            // switch is retried next tick, while climb and root sense work stay skipped.
            Entity thrall = minecraft.level != null ? minecraft.level.getEntity(possessed) : null;
            if (thrall != null && possessionCamera != thrall) { minecraft.setCameraEntity(thrall); possessionCamera = thrall; }
            return;
        }
        if (possessionCamera != null) {
            // Only takes the camera back if it is still on the thrall, so a camera entity set by
            // something else is left alone.
            if (minecraft.cameraEntity == possessionCamera) minecraft.setCameraEntity(minecraft.player);
            possessionCamera = null;
        }
        tickClimb(minecraft);
        if (minecraft.level == null) return;
        // Shared flag 6 is the glowing outline
        if (!minecraft.player.hasEffect(ModEffects.ROOT_SENSE)) {
            // Without the effect, clears the glow on every tracked entity that is still loaded and
            // empties the set, because the predicate is always true.
            rootSensedIds.removeIf(id -> { Entity entity = minecraft.level.getEntity(id);
                if (entity instanceof LivingEntity living) living.setSharedFlag(6, false); return true; });
        } else if (minecraft.player.tickCount % 20 == 0) {
            // Every 20 ticks it rescans a box grown by 12 blocks on each side for grounded living
            // entities other than the player. Only grounded mobs are sensed, so flying or jumping
            // ones drop out at the next scan.
            AABB area = minecraft.player.getBoundingBox().inflate(12.0);
            Set<Integer> fresh = new HashSet<>();
            minecraft.level.getEntitiesOfClass(LivingEntity.class, area, mob -> mob != minecraft.player && mob.onGround()).forEach(mob -> fresh.add(mob.getId()));
            // Entities that were tracked but are not in the new scan lose their glow before the
            // set is replaced.
            rootSensedIds.stream()
                    .filter(id -> !fresh.contains(id))
                    .forEach(id -> {
                        Entity entity = minecraft.level.getEntity(id);
                        if (entity instanceof LivingEntity living) living.setSharedFlag(6, false);
                    });
            rootSensedIds.clear();
            rootSensedIds.addAll(fresh);
            fresh.forEach(id -> {
                Entity entity = minecraft.level.getEntity(id);
                if (entity instanceof LivingEntity living) living.setSharedFlag(6, true);
            });
        } else if (!rootSensedIds.isEmpty()) {
            // Between scans the flag is set again every tick on tracked entities that are still
            // alive, so a reset of the flag between scans lasts at most a tick. Dead or unloaded
            // entities are dropped from the set here.
            rootSensedIds.removeIf(id -> {
                Entity entity = minecraft.level.getEntity(id);
                if (entity instanceof LivingEntity living && living.isAlive()) { living.setSharedFlag(6, true); return false; }
                return true;
            });
        }
    }

    /**
     * Handles attack and use keys while possessing. Use on a tunnel block becomes a climb request.
     * Input that handsAt accepts goes to vanilla handling. All other input is cancelled, and an
     * attack sends at most one strike per press.
     */
    @SubscribeEvent
    public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {

        if (!possessing()) return;
        if (climbsTunnel(event)) { event.setCanceled(true); return; }
        if (handsAt(event)) return;
        event.setCanceled(true);
        if (event.isAttack() && strikeArmed) { strikeArmed = false; PacketDistributor.sendToServer(new PossessedStrikePayload()); }
    }

    /**
     * True only when inhabiting, the use key is pressed, the crosshair is on a mycelial tunnel
     * block, the possessed entity is a loaded LivingEntity, and TunnelRide.askClimb accepts the
     * climb. A false return lets the event go on to handsAt.
     */
    private static boolean climbsTunnel(InputEvent.InteractionKeyMappingTriggered event) {

        Minecraft minecraft = Minecraft.getInstance();
        if (!inhabiting() || !event.isUseItem() || !(minecraft.hitResult instanceof BlockHitResult hit)
                || !(minecraft.level.getBlockState(hit.getBlockPos()).getBlock() instanceof MycelialTunnelBlock)) return false;
        return minecraft.level.getEntity(minecraft.player.getData(ModAttachments.POSSESSING)) instanceof LivingEntity creature
                && TunnelRide.askClimb(creature, hit.getBlockPos());
    }

    /**
     * Decides which possessed input vanilla may handle. Without inhabiting, nothing passes. The
     * use key always passes. An attack on a block passes. An attack on an entity never passes, so
     * it becomes a strike. An attack at empty air passes only with an item in the main hand.
     */
    private static boolean handsAt(InputEvent.InteractionKeyMappingTriggered event) {

        if (!inhabiting()) return false;
        Minecraft minecraft = Minecraft.getInstance();
        // A null hitResult is treated as a miss.
        HitResult.Type target = minecraft.hitResult == null ? HitResult.Type.MISS : minecraft.hitResult.getType();
        if (event.isAttack() && target != HitResult.Type.BLOCK) return target == HitResult.Type.MISS && !minecraft.player.getMainHandItem().isEmpty();
        return true;
    }

    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        // Possessing without inhabiting hides the first-person hand. Otherwise
        // VesperCapHand.render may draw the hand itself and ask for the vanilla hand to be
        // cancelled.
        if (possessing() && !inhabiting()) event.setCanceled(true);
        else if (VesperCapHand.render(event)) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        // Blocks hotbar scrolling in the same state where the hand is hidden.
        if (possessing() && !inhabiting()) event.setCanceled(true);
    }

    /**
     * POSSESSING holds the possessed entity's id, and -1 means none.
     */
    private static boolean possessing() {

        Minecraft minecraft = Minecraft.getInstance();
        return minecraft.player != null && minecraft.player.getData(ModAttachments.POSSESSING) != -1;
    }

    private static boolean inhabiting() {

        Minecraft minecraft = Minecraft.getInstance();
        return minecraft.player != null && ModAttachments.inhabiting(minecraft.player);
    }

    /**
     * Mutes the possessed mob's own ambient sound near it, so the player controlling it does not
     * hear it. A sound is dropped only if all of these match: its source is the mob's sound
     * source, its location is the mob's current ambient sound (read through the
     * AmbientSoundInvoker mixin), and it plays within 2 blocks of the mob. Sounds from other mobs
     * of the same kind farther away still play.
     */
    @SubscribeEvent
    public static void onPlaySound(PlaySoundEvent event) {

        SoundInstance sound = event.getSound();
        Minecraft minecraft = Minecraft.getInstance();
        if (sound == null || minecraft.player == null || minecraft.level == null) return;
        int id = minecraft.player.getData(ModAttachments.POSSESSING);
        if (id == -1) return;
        if (!(minecraft.level.getEntity(id) instanceof Mob creature) || sound.getSource() != creature.getSoundSource()) return;
        SoundEvent ambient = ((AmbientSoundInvoker) creature).mycomancy$getAmbientSound();
        if (ambient == null || !ambient.getLocation().equals(sound.getLocation())) return;
        // Compares squared distances to avoid a square root: 2 blocks means a limit of 4.0.
        if (creature.distanceToSqr(sound.getX(), sound.getY(), sound.getZ()) <= OWN_SOUND_RADIUS * OWN_SOUND_RADIUS)
            event.setSound(null);
    }

    /**
     * A compile-time constant, so the earlier use in onPlaySound is legal.
     */
    private static final double OWN_SOUND_RADIUS = 2.0;

    /**
     * While possessing, stops the player's own inventory from opening, both in creative and in any
     * container screen on the player's inventory menu. When inhabiting, it asks the server to open
     * the thrall's hands menu instead.
     */
    @SubscribeEvent
    public static void onScreenOpening(ScreenEvent.Opening event) {

        if (!possessing()) return;
        if (event.getNewScreen() instanceof CreativeModeInventoryScreen
                || event.getNewScreen() instanceof AbstractContainerScreen<?> screen
                        && screen.getMenu() == Minecraft.getInstance().player.inventoryMenu) {
            event.setCanceled(true);
            if (inhabiting()) PacketDistributor.sendToServer(new OpenThrallHandsPayload());
        }
    }

    @SubscribeEvent
    public static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) return;
        // While possessing, the camera is on the thrall, but yaw and pitch are taken from the
        // player's rotation so mouse look still steers the view.
        if (minecraft.player.getData(ModAttachments.POSSESSING) != -1) {
            event.setYaw(minecraft.player.getYRot());
            event.setPitch(minecraft.player.getXRot());
        }
        // Adds the eased hallucination roll, in degrees, on top of any roll already set.
        if (hallucinationRoll != 0) event.setRoll(event.getRoll() + hallucinationRoll);
        PossessionLurch.shake(event);
    }

    private static void tickHallucination(Minecraft minecraft) {
        // Eases the roll 5% of the remaining gap per tick. Example: a target of 5 gives 0.25 after
        // one tick and 0.4875 after two. Once the target is 0, a roll under 0.01 snaps to exactly
        // 0, so the camera handler stops adding it.
        hallucinationRoll = Mth.lerp(0.05f, hallucinationRoll, hallucinationRollTarget);
        if (Math.abs(hallucinationRoll) < 0.01f && hallucinationRollTarget == 0) hallucinationRoll = 0;
        // When the roll timer runs out, the target goes back to 0 and the roll eases back level.
        if (hallucinationRollTimer > 0 && --hallucinationRollTimer == 0) hallucinationRollTarget = 0;
        if (fogTimer > 0) fogTimer--;
        // This runs after the easing, so when the effect ends the roll still eases back and fog
        // stops at once, while the countdowns freeze where they are.
        if (!minecraft.player.hasEffect(ModEffects.HALLUCINATING)) { hallucinationRollTarget = 0; fogTimer = 0; return; }
        // Fog bursts last 60 to 139 ticks and start 200 to 399 ticks apart.
        if (--nextFog <= 0) { fogTimer = 60 + HALL_RAND.nextInt(80); nextFog = 200 + HALL_RAND.nextInt(200); }
        // Roll target is 3 to 8 degrees with a random sign, held for 100 to 199 ticks, with the
        // next roll 300 to 599 ticks later.
        if (--nextRoll <= 0) { hallucinationRollTarget = (HALL_RAND.nextBoolean() ? 1f : -1f) * (3f + HALL_RAND.nextFloat() * 5f); hallucinationRollTimer = 100 + HALL_RAND.nextInt(100); nextRoll = 300 + HALL_RAND.nextInt(300); }
        if (--nextMessage <= 0) {
            // Picks one of ten translation keys, suffixes 0 to 9, shown on the action bar in
            // violet.
            minecraft.player.displayClientMessage(Component.translatable("message.mycomancy.hallucination." + HALL_RAND.nextInt(HALL_MESSAGES))
                    .withStyle(s -> s.withColor(0xCC88FF)), true);
            nextMessage = 200 + HALL_RAND.nextInt(300);
        }
        // The countdown is decremented even with no level. The sound simply waits until a level
        // exists.
        if (--nextSound <= 0 && minecraft.level != null) {
            // Seven outcomes with cases 5 and default both giving cave ambience, so that sound has
            // a 2 in 7 chance.
            SoundEvent sound = switch (HALL_RAND.nextInt(7)) {
                case 0 -> SoundEvents.ZOMBIE_AMBIENT; case 1 -> SoundEvents.ENDERMAN_AMBIENT;
                case 2 -> SoundEvents.SKELETON_AMBIENT; case 3 -> SoundEvents.SPIDER_AMBIENT;
                case 4 -> SoundEvents.PHANTOM_AMBIENT; case 5 -> SoundEvents.AMBIENT_CAVE.value();
                default -> SoundEvents.AMBIENT_CAVE.value(); };
            // Plays only for this client at the player's position, with volume 0.25 to 0.55 and
            // pitch 0.6 to 1.2.
            minecraft.level.playLocalSound(minecraft.player.getX(), minecraft.player.getY(), minecraft.player.getZ(), sound, SoundSource.AMBIENT,
                    0.25f + HALL_RAND.nextFloat() * 0.3f, 0.6f + HALL_RAND.nextFloat() * 0.6f, false);
            nextSound = 160 + HALL_RAND.nextInt(200);
        }
        // Turns the player around by 180 degrees every 500 to 699 ticks.
        if (--nextLookFlip <= 0) { minecraft.player.setYRot(minecraft.player.getYRot() + 180); nextLookFlip = 500 + HALL_RAND.nextInt(200); }
    }

    private static boolean hasLore(ItemStack stack) {

        // A lore line is shown only when the language has a key named after the item's description
        // id plus ".lore".
        return I18n.exists(loreKey(stack));
    }

    private static String loreKey(ItemStack stack) {

        return stack.getDescriptionId() + ".lore";
    }

    /**
     * Builds one tooltip line for a weave strand by joining its blocks' labels with arrows. Ids
     * with no BloomBlockType are skipped. An arrow is added only once something has been appended,
     * so skipped blocks leave no stray arrow. Key-binding blocks show the bound key's name instead
     * of their label.
     */
    private static Component chainOf(BloomNetworkData.Strand strand) {
        MutableComponent chain = Component.empty();
        for (BloomNetworkData.Placed placed : strand.blocks()) {
            BloomBlockType type = BloomBlockType.byId(placed.id());
            if (type == null) continue;
            if (!chain.getSiblings().isEmpty()) chain.append(" → ");
            chain.append(type.bindsKey()
                    ? Component.translatable("bloom.mycomancy.when_pressed.key", BloomBlockRenderer.keyName(placed.value()))
                    : type.label(placed.value()));
        }
        return chain;
    }

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {

        // An imitation's tooltip is replaced by the mimicked stack's own tooltip, and nothing
        // below runs for it. An imitation with an empty mimic keeps its vanilla tooltip.
        if (event.getItemStack().is(ModItems.IMITATION.get())) {
            ItemStack mimic = ImitationItem.mimic(event.getItemStack());
            if (mimic.isEmpty()) return;
            List<Component> tip = mimic.getTooltipLines(event.getContext(), event.getEntity(), event.getFlags());
            event.getToolTip().clear();
            event.getToolTip().addAll(tip);
            return;
        }
        Item item = event.getItemStack().getItem();
        // The order of these steps sets the line order: borrowed enchantments go in just after the
        // name, and the rest is appended at the end.
        stripAntifungalEffectLine(event);
        listBorrowedEnchantments(event);
        if (hasLore(event.getItemStack()))
            event.getToolTip().add(Component.translatable(loreKey(event.getItemStack()))
                    .withStyle(s -> s.withColor(AMBER).withItalic(true)));
        if (item == ModItems.WOOD_FUNGAL_CHESTPLATE.get())
            event.getToolTip().add(Component.translatable("tooltip.mycomancy.poison_resistance")
                    .withStyle(s -> s.withColor(AMBER).withItalic(true)));
        if (event.getItemStack().is(ModTags.SEALED_WEAVES)) {
            event.getToolTip().add(Component.empty());
            event.getToolTip().add(Component.translatable("tooltip.mycomancy.sealed_weave")
                    .withStyle(s -> s.withColor(TOOLTIP_LABEL)));
            // Each strand of the sealed weave gets its own indented line.
            for (BloomNetworkData.Strand strand : WeaveItem.strandOf(event.getItemStack()).strands())
                event.getToolTip().add(Component.literal(" ").append(chainOf(strand))
                        .withStyle(s -> s.withColor(ICHOR_AMBER)));
        }
        showReservoir(event);
        if (item == ModItems.SCALYCAP.get()) {
            event.getToolTip().add(Component.empty());
            event.getToolTip().add(Component.translatable("tooltip.mycomancy.when_socketed")
                    .withStyle(s -> s.withColor(TOOLTIP_LABEL)));
            event.getToolTip().add(Component.translatable("tooltip.mycomancy.scalycap.socketed")
                    .withStyle(s -> s.withColor(AMBER)));
        }
    }

    /**
     * Adds the reservoir enchantment section for any non-caster item. The ichor reserve shown is
     * 25 per level, so level 2 shows 50. The context may have no registries, for example with no
     * level loaded, and then nothing is added.
     */
    private static void showReservoir(ItemTooltipEvent event) {

        HolderLookup.Provider registries = event.getContext().registries();
        if (registries == null) return;
        Holder<Enchantment> reservoir = ModEnchantments.reservoir(registries);
        if (reservoir == null) return;
        ItemStack stack = event.getItemStack();
        int level = stack.getEnchantmentLevel(reservoir);
        if (level == 0 || CasterItem.is(stack)) return;
        // When the level does not come from the stack's own enchantment component, the vanilla
        // tooltip would not list it. In that case the name is added right after the item name, at
        // index 1.
        if (stack.getTagEnchantments().getLevel(reservoir) == 0 && !event.getToolTip().isEmpty())
            event.getToolTip().add(1, Enchantment.getFullname(reservoir, level));
        event.getToolTip().add(Component.empty());
        event.getToolTip().add(Component.translatable("tooltip.mycomancy.when_socketed")
                .withStyle(s -> s.withColor(TOOLTIP_LABEL)));
        event.getToolTip().add(Component.translatable("tooltip.mycomancy.ichor_reserve", level * 25)
                .withStyle(s -> s.withColor(ICHOR_AMBER)));
    }

    /**
     * Lists enchantments stored in the borrowed enchantments component with vanilla formatting.
     * They are inserted after the name line, or at the top if the tooltip is empty.
     */
    private static void listBorrowedEnchantments(ItemTooltipEvent event) {

        ItemEnchantments borrowed = event.getItemStack().get(ModDataComponents.BORROWED_ENCHANTMENTS.get());
        if (borrowed == null) return;
        List<Component> lines = new ArrayList<>();
        borrowed.addToTooltip(event.getContext(), lines::add, event.getFlags());
        event.getToolTip().addAll(Math.min(1, event.getToolTip().size()), lines);
    }

    /**
     * For the antifungal potion only, removes tooltip lines that mention the antifungal effect's
     * translation key.
     */
    private static void stripAntifungalEffectLine(ItemTooltipEvent event) {
        PotionContents contents = event.getItemStack().get(DataComponents.POTION_CONTENTS);
        if (contents == null || contents.potion().isEmpty()) return;
        if (contents.potion().get().value() != ModPotions.ANTIFUNGAL.get()) return;
        String key = ModEffects.ANTIFUNGAL.get().getDescriptionId();
        event.getToolTip().removeIf(line -> names(line, key));
    }

    /**
     * Recursively checks a translatable line and its component arguments for the key. This finds
     * effect names wrapped inside another translatable, such as a potency or duration line.
     * Literal lines and sibling components are not searched.
     */
    private static boolean names(Component line, String key) {
        if (line.getContents() instanceof TranslatableContents translatable) {
            if (key.equals(translatable.getKey())) return true;
            for (Object arg : translatable.getArgs())
                if (arg instanceof Component c && names(c, key)) return true;
        }
        return false;
    }

    @SubscribeEvent
    public static void onTooltipColor(RenderTooltipEvent.Color event) {
        // Items with lore and weaves get an amber-to-brown border gradient and a dark, slightly
        // transparent background.
        if (!hasLore(event.getItemStack()) && !event.getItemStack().is(ModTags.WEAVES)) return;
        event.setBorderStart(0xFFAA6622);
        event.setBorderEnd(0xFF3A1A08);
        event.setBackgroundStart(0xF0160A03);
        event.setBackgroundEnd(0xF0160A03);
    }

    @SubscribeEvent
    public static void onRenderBurrowedPlayer(RenderPlayerEvent.Pre event) {

        Player player = event.getEntity();
        // Only a burrowed player who is also invisible is skipped. A burrowed player who is
        // visible still renders.
        if (player.getData(ModAttachments.BURROWED) && player.isInvisible()) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onBlockScreenEffect(RenderBlockScreenEffectEvent event) {

        // Burrowing hides every screen overlay. Possession hides only the in-block overlay and
        // keeps the fire and water overlays.
        if (event.getPlayer().getData(ModAttachments.BURROWED)) event.setCanceled(true);
        else if (event.getOverlayType() == RenderBlockScreenEffectEvent.OverlayType.BLOCK
                && event.getPlayer().getData(ModAttachments.POSSESSING) != -1)
            event.setCanceled(true);
    }

    /**
     * Burrowed players see a spherical fog closing in at 10 blocks. Cancelling the event is what
     * makes NeoForge apply the plane distances and shape set here.
     */
    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || !minecraft.player.getData(ModAttachments.BURROWED)) return;
        event.setNearPlaneDistance(0);
        event.setFarPlaneDistance(10);
        event.setFogShape(FogShape.SPHERE);
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onComputeFogColor(ViewportEvent.ComputeFogColor event) {

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) return;
        // Burrowed fog color is a fixed dark brown, and it overrides any hallucination tint.
        if (minecraft.player.getData(ModAttachments.BURROWED)) { event.setRed(0.07f); event.setGreen(0.04f); event.setBlue(0.01f); return; }
        if (fogTimer <= 0 || !minecraft.player.hasEffect(ModEffects.HALLUCINATING)) return;
        // Tint strength is 1 until the last 20 fog ticks, then fades to 0. Example: with fogTimer
        // 10, f = 0.5, which gives red = r * 0.825 + 0.225, green = g * 0.675 and blue = b * 0.975
        // + 0.425. This pushes the fog toward violet.
        float f = Math.min(1f, fogTimer / 20f);
        event.setRed(event.getRed() * (1f - f * 0.35f) + f * 0.45f);
        event.setGreen(event.getGreen() * (1f - f * 0.65f));
        event.setBlue(event.getBlue() * (1f - f * 0.05f) + f * 0.85f);
    }

    /**
     * Draws the ichor bar beside the hotbar, only briefly after the ichor value changes. It is
     * skipped for a dead player or one with no maximum ichor.
     */
    @SubscribeEvent
    public static void onRenderHud(RenderGuiEvent.Post event) {

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.player.isDeadOrDying()) return;
        int current = IchorHelper.getIchor(minecraft.player);
        int max = IchorHelper.getMaxIchor(minecraft.player);
        int min = IchorHelper.getMinIchor(minecraft.player);
        if (max <= 0) return;
        if (current != lastIchorValue) { lastIchorValue = current; lastChangeTime = System.currentTimeMillis(); }
        long since = System.currentTimeMillis() - lastChangeTime;
        // Full opacity for 3 seconds after a change, then a linear fade over 0.5 seconds, then
        // hidden. Example: 3250 ms after a change, the alpha is 0.5.
        float barAlpha = since < 3000 ? 1.0f : since < 3500 ? 1.0f - (since - 3000) / 500.0f : -1f;
        if (barAlpha < 0) return;
        int screenW = minecraft.getWindow().getGuiScaledWidth();
        int screenH = minecraft.getWindow().getGuiScaledHeight();
        int BAR_H = 6;
        // Half the width plus 91 is the right edge of the 182-pixel hotbar. Another 29 pixels
        // clears the offhand slot when it is drawn on the right.
        int left = screenW / 2 + 91;
        if (!minecraft.player.getOffhandItem().isEmpty() && minecraft.player.getMainArm().getOpposite() == HumanoidArm.RIGHT)
            left += 29;
        // Width is capped at 80 and shrunk to keep a 5-pixel right margin. The bar is hidden if
        // fewer than 16 pixels are left.
        int BAR_X = left + 4, BAR_W = Math.min(80, screenW - 5 - BAR_X);
        if (BAR_W < 16) return;
        // Centres the 6-pixel bar in the 22-pixel hotbar band, one pixel lower: screenH - 22 + 7 +
        // 1 = screenH - 14.
        int BAR_Y = screenH - 22 + (20 - BAR_H) / 2 + 1;
        // Fill is measured from min to max. Example: min 20, max 100 and current 60 give 0.5,
        // which is 40 of 80 pixels. A current value below min gives a negative width, so the fill
        // is skipped.
        float fillFrac = max > min ? (float)(current - min) / (max - min) : 0.0f;
        int fillW = (int)(fillFrac * BAR_W);
        // Pulse moves between 0 and 1 with a 1600 ms period. It brightens the glow and the fill
        // colors more the fuller the bar is.
        float pulse = (float)(Math.sin((double) System.currentTimeMillis() / 800.0 * Math.PI) * 0.5 + 0.5);
        float glowA = (0.08f + fillFrac * pulse * 0.3f) * barAlpha;
        GuiGraphics g = event.getGuiGraphics();
        g.pose().pushPose();
        // Raised to z 300 so the bar draws over other HUD elements.
        g.pose().translate(0, 0, 300);
        // Three halo rectangles, each one pixel tighter and more opaque, around the dark bar
        // background.
        g.fill(BAR_X - 3, BAR_Y - 3, BAR_X + BAR_W + 3, BAR_Y + BAR_H + 3, argb((int)(glowA * 255), 0xCC, 0x77, 0x22));
        g.fill(BAR_X - 2, BAR_Y - 2, BAR_X + BAR_W + 2, BAR_Y + BAR_H + 2, argb((int)((glowA + 0.12f * barAlpha) * 255), 0xAA, 0x66, 0x22));
        g.fill(BAR_X - 1, BAR_Y - 1, BAR_X + BAR_W + 1, BAR_Y + BAR_H + 1, argb((int)((glowA + 0.22f * barAlpha) * 255), 0x88, 0x55, 0x1A));
        g.fill(BAR_X, BAR_Y, BAR_X + BAR_W, BAR_Y + BAR_H, withAlpha(0xFF1A0E05, barAlpha));
        if (fillW > 0) {
            // The fill is a bright top row, a middle band and a dark bottom row, each faded by
            // barAlpha.
            int high = withAlpha(lerpColor(0xFFAA6622, 0xFFFFBB44, pulse), barAlpha);
            g.fill(BAR_X, BAR_Y, BAR_X + fillW, BAR_Y + 1, high);
            int mid = withAlpha(lerpColor(0xFF7A4010, 0xFFAA6622, pulse * 0.65f), barAlpha);
            g.fill(BAR_X, BAR_Y + 1, BAR_X + fillW, BAR_Y + BAR_H - 1, mid);
            g.fill(BAR_X, BAR_Y + BAR_H - 1, BAR_X + fillW, BAR_Y + BAR_H, withAlpha(0xFF3A1A08, barAlpha));
        }
        if (min > 0 && max > 0) {
            // The min marker is placed at min out of max across the bar width. Example: min 20,
            // max 100 and width 80 put it 16 pixels in.
            int minX = BAR_X + (min * BAR_W / max);
            g.fill(minX, BAR_Y, minX + 1, BAR_Y + BAR_H, withAlpha(0xFFDD9944, barAlpha));
        }
        g.pose().popPose();
    }

    private static int argb(int a, int r, int g, int b) {
        // Only alpha is clamped. The r, g and b values must already be within 0 to 255.
        return Mth.clamp(a, 0, 255) << 24 | r << 16 | g << 8 | b;
    }

    private static int withAlpha(int color, float alpha) {
        // Scales the color's existing alpha by the factor and keeps the RGB. Example: 0xFF at 0.5
        // becomes 127.
        int a = (int)(((color >> 24) & 0xFF) * alpha);
        return (Mth.clamp(a, 0, 255) << 24) | (color & 0x00FFFFFF);
    }

    /**
     * Linear per-channel blend from ca at t = 0 to cb at t = 1. It truncates toward ca, and the
     * result is always fully opaque whatever the input alphas are.
     */
    private static int lerpColor(int ca, int cb, float t) {
        int ar = (ca >> 16) & 0xFF, ag = (ca >> 8) & 0xFF, ab = ca & 0xFF;
        int br = (cb >> 16) & 0xFF, bg = (cb >> 8) & 0xFF, bb = cb & 0xFF;
        return 0xFF000000 | (ar + (int)((br - ar) * t)) << 16 | (ag + (int)((bg - ag) * t)) << 8 | (ab + (int)((bb - ab) * t));
    }

    /**
     * Socket strip position for one chest slot, in container-relative coordinates. x and y are the
     * strip's top-left corner, and slotX and slotY are the slot it belongs to.
     */
    private record SocketStrip(int x, int y, int slotX, int slotY) {

        static SocketStrip leftOf(Slot slot) {
            // Ends the strip 3 pixels left of the slot, at slot.x - 41, and centres the 8-pixel
            // sockets on the 16-pixel slot, at slot.y + 4.
            return new SocketStrip(slot.x - SOCKET_GAP - SOCKET_STRIP_W, slot.y + (16 - SOCKET_SIZE) / 2, slot.x, slot.y);
        }

        int socketX(int i) {
            return x + i * SOCKET_X_STEP;
        }

        boolean revealedAt(double lx, double ly) {
            // The strip shows while the mouse is anywhere from the strip's left edge to the slot's
            // right edge, within the slot's height, with a 1-pixel margin. Every point over a
            // socket lies inside this area.
            return lx >= x - 1 && lx <= slotX + 16 + 1 && ly >= slotY - 1 && ly <= slotY + 16 + 1;
        }

        boolean overSocket(int i, double lx, double ly) {
            // Hit box of one socket, with a 1-pixel margin that matches its drawn border.
            return lx >= socketX(i) - 1 && lx <= socketX(i) + SOCKET_SIZE + 1 && ly >= y - 1 && ly <= y + SOCKET_SIZE + 1;
        }
    }

    /**
     * Returns the strip only in the player inventory or the creative inventory tab, with a wood
     * fungal chestplate worn. It finds the slot holding that exact stack instance, comparing by
     * reference, and returns null if no slot holds it.
     */
    @Nullable
    private static SocketStrip socketStrip(AbstractContainerScreen<?> screen) {

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) return null;
        if (!(screen instanceof InventoryScreen)
                && !(screen instanceof CreativeModeInventoryScreen creativeScreen && creativeScreen.isInventoryOpen()))
            return null;
        ItemStack chest = minecraft.player.getItemBySlot(EquipmentSlot.CHEST);
        if (!(chest.getItem() instanceof WoodFungalArmorItem armor) || armor.getType() != ArmorItem.Type.CHESTPLATE)
            return null;
        for (Slot slot : screen.getMenu().slots)
            if (slot.getItem() == chest) return SocketStrip.leftOf(slot);
        return null;
    }

    @SubscribeEvent
    public static void onInventoryRender(ContainerScreenEvent.Render.Foreground event) {
        AbstractContainerScreen<?> screen = event.getContainerScreen();
        SocketStrip strip = socketStrip(screen);
        if (strip == null) return;
        // Mouse position is converted to the same container-relative space as the strip, and the
        // strip is drawn in that space too.
        double lx = event.getMouseX() - screen.getGuiLeft();
        double ly = event.getMouseY() - screen.getGuiTop();
        if (!strip.revealedAt(lx, ly)) return;
        ItemStack chest = Minecraft.getInstance().player.getItemBySlot(EquipmentSlot.CHEST);
        ItemContainerContents contents = chest.get(ModDataComponents.SOCKETS.get());
        // Always shows four sockets. Stored contents are copied in and any missing entries stay
        // empty.
        NonNullList<ItemStack> items = NonNullList.withSize(4, ItemStack.EMPTY);
        if (contents != null) contents.copyInto(items);
        GuiGraphics graphics = event.getGuiGraphics();
        for (int i = 0; i < 4; i++) {
            int sx = strip.socketX(i), sy = strip.y();
            boolean hover = strip.overSocket(i, lx, ly);
            // The border is brighter under the mouse. The guiOverlay render type puts the sockets
            // above the slot items.
            graphics.fill(RenderType.guiOverlay(), sx - 1, sy - 1, sx + SOCKET_SIZE + 1, sy + SOCKET_SIZE + 1, hover ? 0xFFAA6622 : 0xFF5A3A1A);
            graphics.fill(RenderType.guiOverlay(), sx, sy, sx + SOCKET_SIZE, sy + SOCKET_SIZE, 0xFF2A1A0E);
            if (!items.get(i).isEmpty()) {
                graphics.pose().pushPose();
                graphics.pose().translate(sx, sy, 0);
                // Half scale fits a 16-pixel item render into the 8-pixel socket.
                graphics.pose().scale(0.5f, 0.5f, 1f);
                graphics.renderItem(items.get(i), 0, 0);
                graphics.pose().popPose();
            }
        }
    }

    @SubscribeEvent
    public static void onInventoryClick(ScreenEvent.MouseButtonPressed.Pre event) {
        // Left-clicking any socket asks the server to open the socket menu and cancels the click,
        // so the chest slot under the strip does not get it.
        if (event.getButton() != 0) return;
        if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)) return;
        SocketStrip strip = socketStrip(screen);
        if (strip == null) return;
        double lx = event.getMouseX() - screen.getGuiLeft();
        double ly = event.getMouseY() - screen.getGuiTop();
        for (int i = 0; i < 4; i++)
            if (strip.overSocket(i, lx, ly)) { PacketDistributor.sendToServer(new OpenSocketPayload()); event.setCanceled(true); return; }
    }

    @SubscribeEvent
    public static void registerMenuScreens(RegisterMenuScreensEvent event) {
        event.register(ModMenuTypes.GEASTRUM.get(), (menu, inventory, title) -> new GeastrumScreen(menu, inventory, title));
        event.register(ModMenuTypes.CULTURE_JAR.get(), (menu, inventory, title) -> new CultureJarScreen(menu, inventory, title));
        event.register(ModMenuTypes.FERMENTER_FRONT.get(), (menu, inventory, title) -> new FermenterFrontScreen(menu, inventory, title));
        event.register(ModMenuTypes.FERMENTER_SIDE.get(), (menu, inventory, title) -> new FermenterSideScreen(menu, inventory, title));
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModBlockEntities.FUNGAL_STUMP.get(), FungalStumpRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.ICHOR_TANK.get(), IchorTankRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.GEASTRUM.get(), GeastrumRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.CULTURE_JAR.get(), CultureJarRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.FERMENTER.get(), FermenterRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.FRUITING_BODY.get(), FruitingBodyRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.INOCULATION_SPIKE.get(), CorruptionSpikeRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.BLOOM_SPIKE.get(), BloomSpikeRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.LAZULINA.get(), LazulinaRenderer::new);
        event.registerEntityRenderer(ModEntities.PARASITE_PROJECTILE.get(), ParasiteProjectileRenderer::new);
        event.registerEntityRenderer(ModEntities.POSSESSED_BODY.get(), PossessedBodyRenderer::new);
        event.registerEntityRenderer(ModEntities.SHOULDER_BUDDY.get(), ShoulderBuddyRenderer::new);
        event.registerEntityRenderer(ModEntities.RISING_BLOCK.get(), RisingBlockRenderer::new);
        event.registerEntityRenderer(ModEntities.MIRROR_DOUBLE.get(), MirrorDoubleRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.MIRROR_BLOCK.get(), MirrorBlockRenderer::new);
    }

    /**
     * Adds the mycelium vein layer to every living renderer and every player skin renderer. It
     * adds an arm-length item layer to humanoid-model renderers that have no ItemInHandLayer yet,
     * so renderers that already draw held items do not get a second layer.
     */
    @SubscribeEvent
    public static void addEntityLayers(EntityRenderersEvent.AddLayers event) {
        for (EntityType<?> type : event.getEntityTypes()) {
            if (event.getRenderer(type) instanceof LivingEntityRenderer<?, ?> renderer) {
                addVeinLayer(renderer);
                if (renderer.getModel() instanceof HumanoidModel
                        && renderer.layers.stream().noneMatch(layer -> layer instanceof ItemInHandLayer))
                    addHandLayer(renderer, event.getContext().getItemInHandRenderer());
            }
        }
        for (PlayerSkin.Model skin : event.getSkins())
            if (event.getSkin(skin) instanceof LivingEntityRenderer<?, ?> renderer) addVeinLayer(renderer);
    }

    private static <T extends LivingEntity, M extends EntityModel<T>> void addVeinLayer(LivingEntityRenderer<T, M> renderer) {
        renderer.addLayer(new MyceliumVeinLayer<>(renderer));
    }

    private static <T extends LivingEntity, M extends HumanoidModel<T>> void addHandLayer(LivingEntityRenderer<?, ?> renderer, ItemInHandRenderer items) {
        // The renderer arrives with wildcard type parameters, and the caller has already checked
        // that its model is a HumanoidModel. The cast only gives it type parameters the layer
        // constructor accepts.
        @SuppressWarnings("unchecked")
        LivingEntityRenderer<T, M> humanoid = (LivingEntityRenderer<T, M>) renderer;
        humanoid.addLayer(new ArmLengthItemLayer<>(humanoid, items));
    }

    @SubscribeEvent
    public static void registerClientReloadListeners(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener(VeinMaskCache.INSTANCE);
        event.registerReloadListener(MouldSkins.INSTANCE);
    }

    @SubscribeEvent
    public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(WoodFungalHelmetModel.LAYER_LOCATION, WoodFungalHelmetModel::createBodyLayer);
        event.registerLayerDefinition(WoodFungalChestModel.LAYER_LOCATION, WoodFungalChestModel::createBodyLayer);
        event.registerLayerDefinition(WoodFungalLegginModel.LAYER_LOCATION, WoodFungalLegginModel::createBodyLayer);
        event.registerLayerDefinition(WoodFungalbootsModel.LAYER_LOCATION, WoodFungalbootsModel::createBodyLayer);
        event.registerLayerDefinition(ParasiteProjectileModel.LAYER_LOCATION, ParasiteProjectileModel::createBodyLayer);
    }

    @SubscribeEvent
    public static void registerClientExtensions(RegisterClientExtensionsEvent event) {
        event.registerItem(new IClientItemExtensions() {
            private ImitationItemRenderer renderer;

            @Override
            @SuppressWarnings("removal")
            public BlockEntityWithoutLevelRenderer getCustomRenderer()
            {
                // The renderer is built the first time it is asked for and then reused.
                if (renderer == null)
                    renderer = new ImitationItemRenderer();
                return renderer;
            }
        }, ModItems.IMITATION.get());
        event.registerItem(new IClientItemExtensions() {
            private WoodFungalHelmetModel model;

            @Override
            public HumanoidModel<?> getHumanoidArmorModel(LivingEntity livingEntity, ItemStack itemStack, EquipmentSlot equipmentSlot, HumanoidModel<?> original) {
                // One armor model instance is shared by every wearer. Its crouching, riding and
                // young pose flags are copied from the vanilla model on every call before it is
                // returned.
                if (this.model == null) {
                    this.model = new WoodFungalHelmetModel(Minecraft.getInstance().getEntityModels().bakeLayer(WoodFungalHelmetModel.LAYER_LOCATION));
                }
                this.model.crouching = original.crouching;
                this.model.riding = original.riding;
                this.model.young = original.young;
                return this.model;
            }
        }, ModItems.WOOD_FUNGAL_HELMET.get());
        event.registerItem(new IClientItemExtensions() {
            private WoodFungalChestModel model;

            @Override
            public HumanoidModel<?> getHumanoidArmorModel(LivingEntity livingEntity, ItemStack itemStack, EquipmentSlot equipmentSlot, HumanoidModel<?> original) {
                if (this.model == null) {
                    this.model = new WoodFungalChestModel(Minecraft.getInstance().getEntityModels().bakeLayer(WoodFungalChestModel.LAYER_LOCATION));
                }
                this.model.crouching = original.crouching;
                this.model.riding = original.riding;
                this.model.young = original.young;
                return this.model;
            }
        }, ModItems.WOOD_FUNGAL_CHESTPLATE.get());
        event.registerItem(new IClientItemExtensions() {
            private WoodFungalLegginModel model;

            @Override
            public HumanoidModel<?> getHumanoidArmorModel(LivingEntity livingEntity, ItemStack itemStack, EquipmentSlot equipmentSlot, HumanoidModel<?> original) {
                if (this.model == null) {
                    this.model = new WoodFungalLegginModel(Minecraft.getInstance().getEntityModels().bakeLayer(WoodFungalLegginModel.LAYER_LOCATION));
                }
                this.model.crouching = original.crouching;
                this.model.riding = original.riding;
                this.model.young = original.young;
                return this.model;
            }
        }, ModItems.WOOD_FUNGAL_LEGGINGS.get());
        event.registerItem(new IClientItemExtensions() {
            private WoodFungalbootsModel model;

            @Override
            public HumanoidModel<?> getHumanoidArmorModel(LivingEntity livingEntity, ItemStack itemStack, EquipmentSlot equipmentSlot, HumanoidModel<?> original) {
                if (this.model == null) {
                    this.model = new WoodFungalbootsModel(Minecraft.getInstance().getEntityModels().bakeLayer(WoodFungalbootsModel.LAYER_LOCATION));
                }
                this.model.crouching = original.crouching;
                this.model.riding = original.riding;
                this.model.young = original.young;
                return this.model;
            }
        }, ModItems.WOOD_FUNGAL_BOOTS.get());
        event.registerItem(new IClientItemExtensions() {
            private BlockEntityWithoutLevelRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) {
                    var mc = Minecraft.getInstance();
                    renderer = new GeastrumItemRenderer(mc.getBlockEntityRenderDispatcher(), mc.getEntityModels());
                }
                return renderer;
            }
        }, ModItems.GEASTRUM.get());
        event.registerItem(new IClientItemExtensions() {
            private BlockEntityWithoutLevelRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) {
                    var mc = Minecraft.getInstance();
                    renderer = new InoculationSpikeItemRenderer(mc.getBlockEntityRenderDispatcher(), mc.getEntityModels());
                }
                return renderer;
            }
        }, ModItems.INOCULATION_SPIKE.get());
        event.registerItem(new IClientItemExtensions() {
            private BlockEntityWithoutLevelRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) {
                    var mc = Minecraft.getInstance();
                    renderer = new CultureJarItemRenderer(mc.getBlockEntityRenderDispatcher(), mc.getEntityModels());
                }
                return renderer;
            }
        }, ModItems.CULTURE_JAR.get());
        event.registerItem(new IClientItemExtensions() {
            private BlockEntityWithoutLevelRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) {
                    var mc = Minecraft.getInstance();
                    renderer = new FermenterItemRenderer(mc.getBlockEntityRenderDispatcher(), mc.getEntityModels());
                }
                return renderer;
            }
        }, ModItems.FERMENTER.get());
        event.registerItem(new IClientItemExtensions() {
            private BlockEntityWithoutLevelRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) {
                    var mc = Minecraft.getInstance();
                    renderer = new FruitingBodyItemRenderer(mc.getBlockEntityRenderDispatcher(), mc.getEntityModels());
                }
                return renderer;
            }
        }, ModItems.FRUITING_BODY.get());
        event.registerItem(new IClientItemExtensions() {
            private RootClawRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) renderer = new RootClawRenderer();
                return renderer;
            }
        }, ModItems.ROOT_CLAW.get());
        event.registerItem(new IClientItemExtensions() {
            private VesperCapRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) renderer = new VesperCapRenderer();
                return renderer;
            }

            @Override
            public HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack stack) {
                // The arm pose comes from VesperCapPose.PROXY, whatever the entity, hand or stack.
                return VesperCapPose.PROXY.getValue();
            }
        }, ModItems.VESPER_CAP.get());
        // Effect icons are drawn as item stacks, cached on first use. Returning true from each
        // method tells NeoForge the icon is already drawn.
        event.registerMobEffect(new IClientMobEffectExtensions() {
            private ItemStack icon;

            private ItemStack icon() {
                if (icon == null) icon = new ItemStack(ModItems.DREAM_MASH.get());
                return icon;
            }

            @Override
            public boolean renderInventoryIcon(MobEffectInstance effect, EffectRenderingInventoryScreen<?> screen, GuiGraphics graphics, int x, int y, int blitOffset) {
                graphics.renderItem(icon(), x + 1, y + 1); return true;
            }

            @Override
            public boolean renderGuiIcon(MobEffectInstance effect, Gui gui, GuiGraphics graphics, int x, int y, float z, float alpha) {
                graphics.renderItem(icon(), x + 1, y + 1); return true;
            }
        }, ModEffects.HALLUCINATING);
        event.registerMobEffect(new IClientMobEffectExtensions() {
            private ItemStack icon;

            private ItemStack icon() {
                if (icon == null) icon = new ItemStack(ModItems.VIOLET_ROOT.get());
                return icon;
            }

            @Override
            public boolean renderInventoryIcon(MobEffectInstance effect, EffectRenderingInventoryScreen<?> screen, GuiGraphics graphics, int x, int y, int blitOffset) {
                // The root sense icon uses different offsets in the inventory and on the HUD than
                // the hallucination icon does.
                graphics.renderItem(icon(), x + 1, y + 8); return true;
            }

            @Override
            public boolean renderGuiIcon(MobEffectInstance effect, Gui gui, GuiGraphics graphics, int x, int y, float z, float alpha) {
                graphics.renderItem(icon(), x + 3, y + 4); return true;
            }
        }, ModEffects.ROOT_SENSE);
    }
}
