// Stand-in for the game's start (Minecraft's integrated server, loaded by NeoForge's FML): not the game.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import mezz.jei.library.load.PluginLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.StandInLoader;
import snownee.jade.impl.WailaRegistrar;

/**
 * Boots the mod as the loader would, starts a server over the world folder (first argument, default
 * "world") with one logged-in player (played by the stand-in client in the same JVM), ticks both 20
 * times a second and runs each line of standard
 * input as a command typed by that player, printing what the player is told. End of input saves
 * the world and stops.
 */
public final class Main {
    public static final UUID PLAYER_ID = UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8));

    private Main() {
    }

    private static ServerPlayer shownFor;
    private static int shown;

    /** Prints what the player was told since the last call. */
    private static void printMessages(MinecraftServer server) {
        ServerPlayer player = server.getPlayerList().getPlayer(PLAYER_ID);
        if (player == null) return;
        if (player != shownFor) {
            shownFor = player;
            shown = 0;
        }
        while (shown < player.messages.size()) System.out.println(player.messages.get(shown++).getString());
    }

    public static void main(String[] args) {
        StandInLoader.Result loaded = StandInLoader.load(true);
        Minecraft client = Minecraft.getInstance();
        client.registerClient(loaded.modBus());
        System.out.println(loaded.summary());
        MinecraftServer server = new MinecraftServer(Path.of(args.length > 0 ? args[0] : "world"));
        server.loadData();
        ServerPlayer player = server.getPlayerList().placeNewPlayer(new GameProfile(PLAYER_ID, "Player"));
        System.out.println("Data: " + server.getRecipeManager().getRecipes().size() + " recipes, "
                + server.getAdvancements().getAllAdvancements().size() + " advancements, "
                + server.registryAccess().registryOrThrow(Registries.ENCHANTMENT).keySet().size() + " enchantments, "
                + server.getCommands().getDispatcher().getRoot().getChildren().size() + " commands");
        client.connect(server.overworld(), player);
        System.out.println("JEI: " + PluginLoader.runtime().categories.size() + " categories, "
                + PluginLoader.runtime().recipes.values().stream().mapToInt(List::size).sum() + " recipes; Jade: "
                + WailaRegistrar.instance().plugins.size() + " plugins");
        System.out.println(player.getGameProfile().getName() + " joined " + server.overworld().dimension().location()
                + " at " + player.blockPosition() + "; type commands, end input to stop");

        AtomicBoolean inputOpen = new AtomicBoolean(true);
        AtomicInteger pending = new AtomicInteger();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String command = line.strip();
                    if (command.isEmpty()) continue;
                    pending.incrementAndGet();
                    server.execute(() -> {
                        System.out.println("> " + command);
                        // Looked up each time: a respawn replaces the player object.
                        ServerPlayer typist = server.getPlayerList().getPlayer(PLAYER_ID);
                        server.getCommands().performPrefixedCommand(typist.createCommandSourceStack(), command);
                        pending.decrementAndGet();
                    });
                }
            } catch (IOException e) {
                System.err.println("Input closed: " + e.getMessage());
            }
            inputOpen.set(false);
        }, "Console reader");
        reader.setDaemon(true);
        reader.start();
        server.runLoop(() -> {
            printMessages(server);
            // One JVM plays the client too: it follows the player (a respawn replaces it) and ticks with the server.
            ServerPlayer now = server.getPlayerList().getPlayer(PLAYER_ID);
            if (now != null && (client.player == null || client.player.serverPlayer() != now)) client.connect(now.serverLevel(), now);
            client.tick();
            return inputOpen.get() || pending.get() > 0;
        });
        client.disconnect();
        printMessages(server);
        server.stopServer();
        System.out.println("Saved " + server.getServerDirectory().toAbsolutePath() + " after " + server.getTickCount() + " ticks");
    }
}
