package com.dalletia.mycomancy.client;

import com.dalletia.mycomancy.ModAttachments;
import com.dalletia.mycomancy.entity.PossessedBodyEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.common.util.TriState;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side handling of possessed bodies: hides players whose body is
 * vacated, suppresses the name tag on the local player's own stand-in, and
 * builds the stand-in players the body renderer draws.
 */
@EventBusSubscriber(modid = "mycomancy", value = Dist.CLIENT)
public final class PossessedBodies {

    /**
     * Stand-in players per owner, rebuilt when the level changes and dropped
     * on logout.
     */
    private static final Map<UUID, RemotePlayer> STAND_INS = new HashMap<>();

    private PossessedBodies() {
    }

    /** A player whose body is vacated is drawn by the body entity instead. */
    @SubscribeEvent
    public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
        // Cancelling Pre skips the whole player render; the body entity draws the model in its
        // place.
        if (event.getEntity().getData(ModAttachments.VACATED_BODY).isSet()) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onNameTag(RenderNameTagEvent event) {
        Minecraft mc = Minecraft.getInstance();
        // only the local player's own stand-in loses its name tag
        if (event.getEntity() instanceof RemotePlayer standIn && mc.player != null
                && standIn.getUUID().equals(mc.player.getUUID())
                && STAND_INS.get(standIn.getUUID()) == standIn) {
            event.setCanRender(TriState.FALSE);
        }
    }

    @SubscribeEvent
    public static void onLeavingWorld(ClientPlayerNetworkEvent.LoggingOut event) {
        STAND_INS.clear();
    }

    /**
     * The owner's stand-in, posed on the body, or null when the level, the
     * connection, the owner or the owner's player info is missing.
     */
    @Nullable
    public static RemotePlayer standInFor(PossessedBodyEntity body, float partial) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        UUID owner = body.ownerId();
        if (level == null || owner == null || mc.getConnection() == null) {
            return null;
        }
        PlayerInfo known = mc.getConnection().getPlayerInfo(owner);
        if (known == null) {
            return null;
        }
        RemotePlayer standIn = STAND_INS.get(owner);
        if (standIn == null || standIn.level() != level) {
            standIn = new RemotePlayer(level, known.getProfile());
            STAND_INS.put(owner, standIn);
        }

        // position and rotation come from the body
        standIn.setPos(body.getX(), body.getY(), body.getZ());
        float bodyYaw = body.shownBodyYaw();
        standIn.setYRot(bodyYaw);
        standIn.yRotO = bodyYaw;
        standIn.yBodyRot = bodyYaw;
        standIn.yBodyRotO = bodyYaw;
        standIn.yHeadRot = body.getYHeadRot();
        standIn.yHeadRotO = body.getYHeadRot();
        standIn.setXRot(body.getXRot());
        standIn.xRotO = body.getXRot();
        standIn.setPose(Pose.STANDING);

        // animations key off tickCount: borrowed from the owner while they
        // are loaded, from the body otherwise
        Player away = level.getPlayerByUUID(owner);
        standIn.tickCount = away != null ? away.tickCount : body.tickCount;

        // same equipment as the body
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            standIn.setItemSlot(slot, body.getItemBySlot(slot));
        }
        return standIn;
    }
}
