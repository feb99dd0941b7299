package com.dalletia.mycomancy;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.StandInLoader;

/**
 * What a test plays in: the mod booted once through the start's loader, then a fresh in-memory
 * server with the mod's data loaded and one logged-in player, as the start makes them.
 */
public final class TestWorld implements AutoCloseable {
    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;

    private TestWorld() {
        StandInLoader.load();
        server = new MinecraftServer(null);
        server.loadData();
        level = server.overworld();
        player = server.getPlayerList().placeNewPlayer(new GameProfile(UUID.randomUUID(), "Tester"));
    }

    public static TestWorld start() {
        return new TestWorld();
    }

    /** Runs n server ticks at once. */
    public void tick(int n) {
        server.runTicks(n);
    }

    /** Everything the player was told, joined by newlines. */
    public String said() {
        return String.join("\n", player.messages.stream().map(m -> m.getString()).toList());
    }

    /** Runs a command typed by the player. */
    public void command(String line) {
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
    }

    @Override
    public void close() {
        server.stopServer();
    }
}
