/*
 * Serves as the mod's entry point, which the mod loader constructs once at startup. The
 * constructor aliases a renamed content ID and binds each deferred register to the mod event bus.
 * It then subscribes static handlers: on the mod bus for data generation, network payloads,
 * item-handler capabilities, entity attributes and chunk tickets, and on the game bus for player
 * login, logout and tick, and for sclerotia block events. The class holds no state of its own;
 * every handler hands its work to the block, entity and network classes it names, and runs later,
 * whenever its bus fires the matching event.
 */
package com.dalletia.mycomancy;

import com.dalletia.mycomancy.advancement.ModAdvancements;
import com.dalletia.mycomancy.block.FermenterBlock;
import com.dalletia.mycomancy.block.FermenterBlockEntity;
import com.dalletia.mycomancy.block.FungalCoreBlockEntity;
import com.dalletia.mycomancy.block.ModBlockEntities;
import com.dalletia.mycomancy.block.ModBlocks;
import com.dalletia.mycomancy.block.MycelialTunnelBlock;
import com.dalletia.mycomancy.datagen.ModDataGenerators;
import com.dalletia.mycomancy.entity.Inhabiting;
import com.dalletia.mycomancy.entity.MirrorDoubleEntity;
import com.dalletia.mycomancy.entity.ModEntities;
import com.dalletia.mycomancy.entity.PossessedBodyEntity;
import com.dalletia.mycomancy.entity.ShoulderBuddy;
import com.dalletia.mycomancy.ichor.ModEffects;
import com.dalletia.mycomancy.ichor.ModPotions;
import com.dalletia.mycomancy.item.ModDataComponents;
import com.dalletia.mycomancy.item.ModItems;
import com.dalletia.mycomancy.loot.ModLootModifiers;
import com.dalletia.mycomancy.menu.ModMenuTypes;
import com.dalletia.mycomancy.network.AbandonThrallPayload;
import com.dalletia.mycomancy.network.BloomGesturePayload;
import com.dalletia.mycomancy.network.BloomNetworkPayload;
import com.dalletia.mycomancy.network.BloomPressPayload;
import com.dalletia.mycomancy.network.CollapseRoomPayload;
import com.dalletia.mycomancy.network.DreamThroughPayload;
import com.dalletia.mycomancy.network.EjectFruitingBodyPayload;
import com.dalletia.mycomancy.network.FruitingBodyTeleportPayload;
import com.dalletia.mycomancy.network.FungalCoreActionPayload;
import com.dalletia.mycomancy.network.HyphalCordPayload;
import com.dalletia.mycomancy.network.JournalAdvancementsPayload;
import com.dalletia.mycomancy.network.OpenFruitingBodyPayload;
import com.dalletia.mycomancy.network.OpenFungalCorePayload;
import com.dalletia.mycomancy.network.OpenSocketPayload;
import com.dalletia.mycomancy.network.OpenThrallHandsPayload;
import com.dalletia.mycomancy.network.OpenVolvaPayload;
import com.dalletia.mycomancy.network.PossessedStrikePayload;
import com.dalletia.mycomancy.network.PossessionTornPayload;
import com.dalletia.mycomancy.network.PossessorReturnedPayload;
import com.dalletia.mycomancy.network.RecallThrallPayload;
import com.dalletia.mycomancy.network.ReconstructRoomPayload;
import com.dalletia.mycomancy.network.RefreshFungalCorePayload;
import com.dalletia.mycomancy.network.SetDownBuddyPayload;
import com.dalletia.mycomancy.network.SwitchDreamPayload;
import com.dalletia.mycomancy.network.TunnelClimbPayload;
import com.dalletia.mycomancy.network.TunnelRidePayload;
import com.dalletia.mycomancy.network.TunnelStatePayload;
import com.dalletia.mycomancy.network.WakePayload;
import com.dalletia.mycomancy.network.WeavePayload;
import com.dalletia.mycomancy.particle.ModParticles;
import com.dalletia.mycomancy.recipe.ModRecipeTypes;
import com.dalletia.mycomancy.sclerotia.SclerotiaBlock;
import com.dalletia.mycomancy.sound.ModSounds;
import com.dalletia.mycomancy.tab.ModCreativeTabs;
import com.dalletia.mycomancy.worldgen.ModFeatures;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * The loader finds this class by the MODID given here and calls the constructor with the mod's
 * event bus and container.
 */
@Mod(Mycomancy.MODID)
public class Mycomancy {
    /**
     * Serves as the namespace for the alias IDs built in aliasRenamed and as the channel name
     * passed to the payload registrar.
     */
    public static final String MODID = "mycomancy";

    /**
     * modEventBus carries the mod's loading-phase events, while NeoForge.EVENT_BUS, used further
     * down, carries in-game events such as login and ticks.
     */
    public Mycomancy(IEventBus modEventBus, ModContainer modContainer) {
        // Old content ID -> new content ID, so content saved under the old ID still resolves.
        aliasRenamed("bloom_vessel", "culture_jar");

        // Register the deferred register with the mod event bus so blocks get registered
        ModBlocks.BLOCKS.register(modEventBus);
        // The alias from aliasRenamed was already added to this register, as well as to the block
        // and item registers, before these register calls.
        ModBlockEntities.BLOCK_ENTITIES.register(modEventBus);
        // Recipe types and their serializers live in two separate registers, so both must be
        // bound.
        ModRecipeTypes.RECIPE_TYPES.register(modEventBus);
        ModRecipeTypes.RECIPE_SERIALIZERS.register(modEventBus);
        // Register the deferred register with the mod event bus so attachment types get registered
        ModAttachments.ATTACHMENT_TYPES.register(modEventBus);
        // Register the deferred register with the mod event bus so items get registered
        ModItems.ITEMS.register(modEventBus);
        ModDataComponents.DATA_COMPONENTS.register(modEventBus);
        ModMenuTypes.MENU_TYPES.register(modEventBus);
        ModEffects.MOB_EFFECTS.register(modEventBus);
        ModPotions.POTIONS.register(modEventBus);
        ModCreativeTabs.CREATIVE_MODE_TABS.register(modEventBus);
        // registerEntityAttributes later looks up three of these entity types with get(), so they
        // must be registered through this register.
        ModEntities.ENTITY_TYPES.register(modEventBus);
        ModLootModifiers.LOOT_MODIFIER_SERIALIZERS.register(modEventBus);
        ModSounds.SOUND_EVENTS.register(modEventBus);
        ModParticles.PARTICLE_TYPES.register(modEventBus);
        ModFeatures.FEATURES.register(modEventBus);
        ModFeatures.TREE_DECORATORS.register(modEventBus);
        // Unlike the lines above, advancements are bound through a method that takes the bus
        // itself, not a register field.
        ModAdvancements.register(modEventBus);

        // GatherDataEvent fires only during data-generation runs, so this listener does nothing in
        // normal play.
        modEventBus.addListener(ModDataGenerators::gatherData);
        // With a method reference, the bus infers which event to listen for from the handler's
        // parameter type, so no event class is named here.
        modEventBus.addListener(Mycomancy::registerPayloads);
        modEventBus.addListener(Mycomancy::registerCapabilities);
        modEventBus.addListener(Mycomancy::ensureAttackDamage);
        modEventBus.addListener(Mycomancy::registerEntityAttributes);
        // Chunk-ticket registration is handed to Inhabiting, which owns those tickets.
        modEventBus.addListener(Inhabiting::registerTickets);

        // Clear any lingering tunnel state when a player joins.
        NeoForge.EVENT_BUS.addListener(Mycomancy::onPlayerLogin);
        // Eject anything riding a player who logs out.
        NeoForge.EVENT_BUS.addListener(Mycomancy::onPlayerLogout);
        // Fires after every player's tick on both sides; onPlayerTick keeps only server players.
        NeoForge.EVENT_BUS.addListener(Mycomancy::onPlayerTick);
        // LOWEST priority so other handlers see the break first.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, SclerotiaBlock::onBreak);
        // Registered at default priority, unlike onBreak above.
        NeoForge.EVENT_BUS.addListener(SclerotiaBlock::onSneakUse);
    }

    /**
     * Aliases an old ID to its renamed ID in the block, item and block entity registers.
     */
    private static void aliasRenamed(String from, String to) {
        // Both IDs take the mod's namespace, so "bloom_vessel" becomes mycomancy:bloom_vessel and
        // maps to mycomancy:culture_jar.
        ResourceLocation oldId = ResourceLocation.fromNamespaceAndPath(MODID, from);
        ResourceLocation newId = ResourceLocation.fromNamespaceAndPath(MODID, to);
        // The same pair is aliased in three registers so a saved block, its item and its block
        // entity all resolve under the new ID.
        ModBlocks.BLOCKS.addAlias(oldId, newId);
        ModItems.ITEMS.addAlias(oldId, newId);
        ModBlockEntities.BLOCK_ENTITIES.addAlias(oldId, newId);
    }

    /**
     * Each custom living entity type gets its complete attribute map from the builder its class
     * provides; build() turns the builder into the finished map.
     */
    private static void registerEntityAttributes(EntityAttributeCreationEvent event) {
        event.put(ModEntities.POSSESSED_BODY.get(), PossessedBodyEntity.createAttributes()
                .build());
        event.put(ModEntities.SHOULDER_BUDDY.get(), ShoulderBuddy.createAttributes().build());
        event.put(ModEntities.MIRROR_DOUBLE.get(),
                MirrorDoubleEntity.createAttributes().build());
    }

    /** Gives every living entity type lacking an attack-damage attribute a base of 2. */
    private static void ensureAttackDamage(EntityAttributeModificationEvent event) {
        // Walks every living entity type the event offers for modification.
        for (EntityType<? extends LivingEntity> type : event.getTypes()) {
            // Only fills a gap: a type that already has attack damage keeps its value, e.g. 3.0
            // stays 3.0, while a type with none gets 2.0.
            if (!event.has(type, Attributes.ATTACK_DAMAGE)) {
                event.add(type, Attributes.ATTACK_DAMAGE, 2.0);
            }
        }
    }

    /**
     * Only server-side player instances are passed on; the instanceof check skips any other player
     * object.
     */
    private static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            MycelialTunnelBlock.clearTunnelState(sp);
        }
    }

    private static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // isVehicle is true when the player has passengers; ejecting them ensures nothing stays
        // mounted on a player who is no longer in the world.
        if (event.getEntity().isVehicle()) event.getEntity().ejectPassengers();
    }

    /**
     * Uses the Post phase, so tunnel handling runs after the player's own tick each tick, and only
     * for server players.
     */
    private static void onPlayerTick(PlayerTickEvent.Post event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            MycelialTunnelBlock.serverTickPlayer(sp);
        }
    }

    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // The fungal core returns the same fuelIntake handler for every side, including a null
        // side, so automation can insert fuel from any face.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, ModBlockEntities.FUNGAL_CORE.get(),
                (FungalCoreBlockEntity core, Direction side) -> core.fuelIntake);
        // Side faces take yeast, the bottom gives output, every other face takes input.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, ModBlockEntities.FERMENTER.get(),
                (FermenterBlockEntity be, Direction dir) -> {
                    // A null direction means a query with no side; the fermenter then exposes no
                    // handler at all, unlike the fungal core.
                    if (dir == null) {
                        return null;
                    }
                    // Facing is read from the live block state on each query, so the handler
                    // layout turns with the block; this assumes the block entity has a level.
                    Direction facing = be.getLevel().getBlockState(be.getBlockPos()).getValue(FermenterBlock.FACING);
                    // Worked example for facing NORTH: clockwise is EAST and counter-clockwise is
                    // WEST, which get yeast; DOWN gets output; UP, NORTH and SOUTH get input.
                    if (dir != facing.getClockWise() && dir != facing.getCounterClockWise()) {
                        // DOWN is never a horizontal neighbour of facing, so this check runs only
                        // for faces that are not side faces.
                        if (dir == Direction.DOWN) {
                            return be.outputHandler;
                        }
                        return be.inputHandler;
                    }
                    return be.yeastHandler;
                });
    }

    /**
     * Binds each payload's type, its stream codec and its handler under the mod's namespace; both
     * sides must register the same set for connections to agree.
     */
    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // playToServer entries are sent by the client and handled on the server, and playToClient
        // entries go the other way, so each handler runs only on the side its direction names.
        event.registrar(MODID)
                .playToServer(OpenSocketPayload.TYPE, OpenSocketPayload.STREAM_CODEC, OpenSocketPayload::handle)
                .playToServer(TunnelRidePayload.TYPE, TunnelRidePayload.STREAM_CODEC, TunnelRidePayload::handle)
                .playToServer(TunnelClimbPayload.TYPE, TunnelClimbPayload.STREAM_CODEC, TunnelClimbPayload::handle)
                .playToServer(FungalCoreActionPayload.TYPE, FungalCoreActionPayload.STREAM_CODEC, FungalCoreActionPayload::handle)
                .playToServer(ReconstructRoomPayload.TYPE, ReconstructRoomPayload.STREAM_CODEC, ReconstructRoomPayload::handle)
                .playToServer(CollapseRoomPayload.TYPE, CollapseRoomPayload.STREAM_CODEC, CollapseRoomPayload::handle)
                .playToServer(RefreshFungalCorePayload.TYPE, RefreshFungalCorePayload.STREAM_CODEC, RefreshFungalCorePayload::handle)
                .playToClient(OpenFungalCorePayload.TYPE, OpenFungalCorePayload.STREAM_CODEC, OpenFungalCorePayload::handle)
                .playToClient(TunnelStatePayload.TYPE, TunnelStatePayload.STREAM_CODEC, TunnelStatePayload::handle)
                .playToClient(OpenFruitingBodyPayload.TYPE, OpenFruitingBodyPayload.STREAM_CODEC, OpenFruitingBodyPayload::handle)
                .playToServer(FruitingBodyTeleportPayload.TYPE, FruitingBodyTeleportPayload.STREAM_CODEC, FruitingBodyTeleportPayload::handle)
                .playToServer(EjectFruitingBodyPayload.TYPE, EjectFruitingBodyPayload.STREAM_CODEC, EjectFruitingBodyPayload::handle)
                .playToClient(JournalAdvancementsPayload.TYPE, JournalAdvancementsPayload.STREAM_CODEC, JournalAdvancementsPayload::handle)
                .playToClient(HyphalCordPayload.TYPE, HyphalCordPayload.STREAM_CODEC, HyphalCordPayload::handle)
                .playToClient(PossessionTornPayload.TYPE, PossessionTornPayload.STREAM_CODEC, PossessionTornPayload::handle)
                .playToClient(PossessorReturnedPayload.TYPE, PossessorReturnedPayload.STREAM_CODEC, PossessorReturnedPayload::handle)
                .playToServer(WeavePayload.TYPE, WeavePayload.STREAM_CODEC, WeavePayload::handle)
                .playToServer(BloomNetworkPayload.TYPE, BloomNetworkPayload.STREAM_CODEC, BloomNetworkPayload::handle)
                .playToServer(BloomPressPayload.TYPE, BloomPressPayload.STREAM_CODEC, BloomPressPayload::handle)
                .playToServer(BloomGesturePayload.TYPE, BloomGesturePayload.STREAM_CODEC, BloomGesturePayload::handle)
                .playToServer(RecallThrallPayload.TYPE, RecallThrallPayload.STREAM_CODEC, RecallThrallPayload::handle)
                .playToServer(AbandonThrallPayload.TYPE, AbandonThrallPayload.STREAM_CODEC, AbandonThrallPayload::handle)
                .playToServer(SetDownBuddyPayload.TYPE, SetDownBuddyPayload.STREAM_CODEC, SetDownBuddyPayload::handle)
                .playToServer(PossessedStrikePayload.TYPE, PossessedStrikePayload.STREAM_CODEC, PossessedStrikePayload::handle)
                .playToClient(OpenVolvaPayload.TYPE, OpenVolvaPayload.STREAM_CODEC, OpenVolvaPayload::handle)
                .playToServer(DreamThroughPayload.TYPE, DreamThroughPayload.STREAM_CODEC, DreamThroughPayload::handle)
                .playToServer(OpenThrallHandsPayload.TYPE, OpenThrallHandsPayload.STREAM_CODEC, OpenThrallHandsPayload::handle)
                .playToServer(WakePayload.TYPE, WakePayload.STREAM_CODEC, WakePayload::handle)
                .playToServer(SwitchDreamPayload.TYPE, SwitchDreamPayload.STREAM_CODEC, SwitchDreamPayload::handle);
    }
}
