package com.dalletia.mycomancy.client;

import com.dalletia.mycomancy.client.guidebook.GuidebookBaseScreen;
import com.dalletia.mycomancy.client.screen.CoreScreen;
import com.dalletia.mycomancy.client.screen.CoreState;
import com.dalletia.mycomancy.client.screen.FruitingBodyScreen;
import com.dalletia.mycomancy.client.screen.FungalCoreScreen;
import com.dalletia.mycomancy.client.screen.VolvaScreen;
import com.dalletia.mycomancy.entity.PossessedBodyEntity;
import com.dalletia.mycomancy.network.HyphalCordPayload;
import com.dalletia.mycomancy.network.JournalAdvancementsPayload;
import com.dalletia.mycomancy.network.OpenFruitingBodyPayload;
import com.dalletia.mycomancy.network.OpenFungalCorePayload;
import com.dalletia.mycomancy.network.OpenVolvaPayload;
import com.dalletia.mycomancy.network.PossessorReturnedPayload;
import com.dalletia.mycomancy.network.TunnelStatePayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * Client-side handlers for server→client Mycomancy payloads.
 */
public final class ClientPayloadHandlers {

    // ── The fungal-core console ────────────────────────────────────────────────

    /** A fungal core hands us the panel's state — the first ever open, or a live re-sync. */
    public static void openFungalCore(OpenFungalCorePayload p) {
        // The state is built once so both the in-place refresh and the fresh open below get the
        // same snapshot.
        CoreState s = new CoreState(p.corePos(), p.roomEntries(), p.corridors(), p.builtRooms(), p.collapsedRooms(), p.isBuilding(),
                p.ichor(), p.maxIchor(), p.roomsBuilt(), p.costScale(), p.geastrumMaterials(), p.thrallEntries(), p.thrallLimit(),
                p.sites(), p.growing());
        Screen cur = Minecraft.getInstance().screen;
        // Only a CoreScreen for this same core position is refreshed. A refresh payload that finds
        // no matching panel is dropped rather than opening one.
        if (cur instanceof CoreScreen cs && cs.corePos().equals(p.corePos())) cs.refresh(s);      // sync without resetting the tab
        else if (!p.refresh()) Minecraft.getInstance().setScreen(new FungalCoreScreen(s));        // open fresh — but leave another open panel alone
    }

    // ── The Volva ──────────────────────────────────────────────────────────────

    public static void openVolva(OpenVolvaPayload p) {
        // Always replaces whatever screen is currently open.
        Minecraft.getInstance().setScreen(new VolvaScreen(p));
    }

    /** A fruiting body hands us the body-picker — its destinations and which of them are occupied. */
    public static void openFruitingBody(OpenFruitingBodyPayload p) {
        Minecraft.getInstance().setScreen(new FruitingBodyScreen(p.sourcePos(), p.destinations(), p.occupied()));
    }

    /** Set the local tunnel flag — {@code entering} sets it, {@code down} picks the direction; otherwise both are cleared. */
    public static void tunnelState(TunnelStatePayload p) {
        LocalPlayer player = Minecraft.getInstance().player;
        // With no local player the flag is not stored, and the payload is dropped.
        if (player == null) return;
        var pd = player.getPersistentData();
        // Both keys are cleared first, so at most one direction is ever set. When entering is
        // false, neither key remains.
        pd.remove("mycomancy:tunnel_down");
        pd.remove("mycomancy:tunnel_up");
        if (p.entering()) pd.putBoolean(p.down() ? "mycomancy:tunnel_down" : "mycomancy:tunnel_up", true);
    }

    /** The synced research entries — cache for the Guidebook, and reopen it if it's already on screen. */
    public static void journalAdvancements(JournalAdvancementsPayload p) {
        // The cache is cleared, then filled, so it mirrors exactly the last payload. An empty list
        // empties it.
        GuidebookBaseScreen.SYNCED_ADVANCEMENTS.clear();
        GuidebookBaseScreen.SYNCED_ADVANCEMENTS.addAll(p.advancements());
        var mc = net.minecraft.client.Minecraft.getInstance();
        // Setting the current screen again re-initialises it, so it redraws from the refreshed
        // cache.
        if (mc.screen instanceof GuidebookBaseScreen) mc.setScreen(mc.screen);
    }

    /** Hand the hyphal cord over to {@link HyphalCords}. */
    public static void hyphalCord(HyphalCordPayload p) {
        HyphalCords.cast(p);
    }

    /** The server tore a possession: play the lurch effect. */
    public static void possessionTorn() {
        PossessionLurch.torn();
    }

    /** The possessor is back in its own body: dismount and snap its position and rotations to the sent pose. */
    public static void possessorReturned(PossessorReturnedPayload p) {
        var level = Minecraft.getInstance().level;
        // Nothing is done if the entity isn't loaded on this client or isn't living.
        if (level == null || !(level.getEntity(p.playerId()) instanceof LivingEntity player)) {
            return;
        }

        // Dismount before moving, so the vehicle does not reposition the passenger after the snap.
        player.stopRiding();

        var body = p.body();
        player.moveTo(body.x(), body.y(), body.z(), body.yaw(), p.pitch());
        // A zero-step lerp to the same pose clears any pending interpolation that would drag the
        // entity back toward an older position.
        player.lerpTo(body.x(), body.y(), body.z(), body.yaw(), p.pitch(), 0);

        float bodyYaw;
        // The husk's shown yaw is preferred, so the body lines up with what was on screen. The
        // sent yaw is used when the husk isn't loaded here.
        if (level.getEntity(p.huskId()) instanceof PossessedBodyEntity husk) {
            bodyYaw = husk.shownBodyYaw();
        } else {
            bodyYaw = p.bodyYaw();
        }

        // Current and previous values are set together, so no interpolated swing from the old
        // rotation shows for a frame.
        player.yBodyRot = player.yBodyRotO = bodyYaw;
        player.yHeadRot = player.yHeadRotO = body.yaw();
    }

    /**
     * Static handlers only, so there are no instances.
     */
    private ClientPayloadHandlers() {}
}
