package com.dalletia.mycomancy;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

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
        NetworkRegistry.serverPlayer = () -> player; // payloads to the server come from this world's player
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

    /** The player right-clicks the given face of pos with stack in the main hand (the game's use-item-on path). */
    public InteractionResult useOn(ItemStack stack, BlockPos pos, Direction face) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return player.gameMode.useItemOn(player, level, stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false));
    }

    /** Turns the player to look at target; the client's crosshair follows on its next tick. */
    public void lookAt(Vec3 target) {
        Vec3 d = target.subtract(player.getEyePosition());
        player.setYRot((float) Math.toDegrees(Math.atan2(-d.x, d.z)));
        player.setXRot((float) Math.toDegrees(Math.atan2(-d.y, Math.sqrt(d.x * d.x + d.z * d.z))));
    }

    private static boolean clientRegistered;
    private Minecraft client;

    /** Joins the stand-in client as this player (client registrations once per JVM): keys, screens and payloads run as in single player. */
    public Minecraft client() {
        StandInLoader.Result loaded = StandInLoader.load(true);
        client = Minecraft.getInstance();
        if (!clientRegistered) {
            clientRegistered = true;
            client.registerClient(loaded.modBus());
        }
        client.connect(level, player);
        return client;
    }

    @Override
    public void close() {
        if (client != null) client.disconnect();
        server.stopServer();
    }
}
