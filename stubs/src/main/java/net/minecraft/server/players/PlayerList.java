// Stand-in for Minecraft's net.minecraft.server.players.PlayerList: holds only the members Mycomancy calls.
package net.minecraft.server.players;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.attachment.AttachmentHolder;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** The logged-in players; their data is saved as playerdata/<uuid>.dat (advancements as <uuid>.json). */
public class PlayerList {
    private final MinecraftServer server;
    private final Path playerDir;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();

    public PlayerList(MinecraftServer server, Path playerDir) { this.server = server; this.playerDir = playerDir; }

    public List<ServerPlayer> getPlayers() { return players; }
    public int getPlayerCount() { return players.size(); }
    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    /** Logs a player in: gives it a connection, loads its saved data, adds it to its level, posts PlayerLoggedInEvent. */
    public ServerPlayer placeNewPlayer(Connection connection, ServerPlayer player, CommonListenerCookie cookie) {
        server.getProfileCache().add(player.getGameProfile());
        CompoundTag saved = load(player);
        ServerLevel level = player.serverLevel();
        if (saved != null && saved.contains("Dimension")) {
            ServerLevel l = server.getLevel(net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.DIMENSION,
                    net.minecraft.resources.ResourceLocation.parse(saved.getString("Dimension"))));
            if (l != null) level = l;
        }
        player.setServerLevel(level);
        // A null connection is replaced here by a new, unconnected serverbound one, while the game
        // always logs a player in over a real connection.
        new ServerGamePacketListenerImpl(server, connection == null ? new Connection(PacketFlow.SERVERBOUND) : connection, player, cookie);
        players.add(player);
        level.addNewPlayer(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }
    /** Logs in a new player with the given profile in the overworld (the start's one player). */
    public ServerPlayer placeNewPlayer(com.mojang.authlib.GameProfile profile) {
        CommonListenerCookie cookie = CommonListenerCookie.createInitial(profile, false);
        ServerPlayer p = new ServerPlayer(server, server.overworld(), profile, cookie.clientInformation());
        return placeNewPlayer(null, p, cookie);
    }

    private CompoundTag load(ServerPlayer player) {
        Path file = playerDir == null ? null : playerDir.resolve(player.getStringUUID() + ".dat");
        if (file == null || !Files.exists(file)) return null;
        try {
            CompoundTag tag = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
            player.load(tag);
            if (tag.contains("playerGameType")) player.setGameMode(net.minecraft.world.level.GameType.values()[tag.getInt("playerGameType")]);
            return tag;
        } catch (IOException e) {
            throw new IllegalStateException("Could not read player data " + file, e);
        }
    }

    /**
     * No statistics are saved here, while the game also writes the player's stats file when it
     * saves the player.
     */
    public void save(ServerPlayer player) {
        if (playerDir == null) return;
        try {
            Files.createDirectories(playerDir);
            CompoundTag tag = player.saveWithoutId(new CompoundTag());
            tag.putString("Dimension", player.level().dimension().location().toString());
            tag.putInt("playerGameType", player.gameMode.getGameModeForPlayer().getId());
            NbtIo.writeCompressed(tag, playerDir.resolve(player.getStringUUID() + ".dat"));
        } catch (IOException e) {
            throw new IllegalStateException("Could not save player " + player.getGameProfile().getName(), e);
        }
        PlayerAdvancements adv = advancements.get(player.getUUID());
        if (adv != null) adv.save();
    }
    public void saveAll() { for (ServerPlayer p : players) save(p); }

    /** Logs a player out: posts PlayerLoggedOutEvent, saves it and takes it out of its level. */
    public void remove(ServerPlayer player) {
        if (!players.contains(player)) return;
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        save(player);
        player.serverLevel().removePlayerImmediately(player, Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player);
        PlayerAdvancements adv = advancements.remove(player.getUUID());
        if (adv != null) adv.stopListening();
    }

    /**
     * Replaces a dead (or returning-from-the-end) player by a fresh one in the overworld, copying
     * attachments (all when alive, copy-on-death ones after a death), then posts PlayerEvent.Clone.
     */
    public ServerPlayer respawn(ServerPlayer old, boolean keepAllPlayerData) {
        // The player always comes back in the overworld here, while the game uses the player's
        // respawn point and its dimension and falls back to the world spawn.
        ServerLevel level = server.overworld();
        ServerPlayer fresh = new ServerPlayer(server, level, old.getGameProfile(), old.clientInformation());
        fresh.connection = old.connection;
        fresh.setId(old.getId());
        fresh.setGameMode(old.gameMode.getGameModeForPlayer());
        fresh.restoreFrom(old, keepAllPlayerData);
        AttachmentHolder.copyAttachments(server.registryAccess(), old, fresh, !keepAllPlayerData);
        old.serverLevel().removePlayerImmediately(old, Entity.RemovalReason.DISCARDED);
        players.set(players.indexOf(old), fresh);
        level.addNewPlayer(fresh);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old, !keepAllPlayerData));
        PlayerAdvancements adv = advancements.get(fresh.getUUID());
        if (adv != null) adv.setPlayer(fresh);
        return fresh;
    }

    /** Each tick: a player whose body was removed after dying (20 ticks) respawns, as if the respawn button were pressed. */
    public void tick() {
        for (ServerPlayer p : List.copyOf(players)) {
            if (p.isRemoved() && p.getRemovalReason() == Entity.RemovalReason.KILLED) respawn(p, false);
        }
    }

    public PlayerAdvancements getPlayerAdvancements(ServerPlayer player) {
        return advancements.computeIfAbsent(player.getUUID(), id -> new PlayerAdvancements(server.getAdvancements(),
                playerDir == null ? null : playerDir.resolve(id + ".json"), player));
    }
}
