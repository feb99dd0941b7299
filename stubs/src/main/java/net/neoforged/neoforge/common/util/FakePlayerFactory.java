// Stand-in for NeoForge's net.neoforged.neoforge.common.util.FakePlayerFactory: holds only the members Mycomancy calls.
package net.neoforged.neoforge.common.util;

import com.mojang.authlib.GameProfile;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.level.ServerLevel;

/** One fake player per (level, profile), made on first use and handed back after. */
public class FakePlayerFactory {
    private static final GameProfile MINECRAFT = new GameProfile(UUID.fromString("41C82C87-7AfB-4024-BA57-13D2C99CAE77"), "[Minecraft]");
    private static final Map<ServerLevel, Map<GameProfile, FakePlayer>> PLAYERS = new HashMap<>();

    public static FakePlayer getMinecraft(ServerLevel level) {
        return get(level, MINECRAFT);
    }

    public static FakePlayer get(ServerLevel level, GameProfile username) {
        return PLAYERS.computeIfAbsent(level, l -> new HashMap<>()).computeIfAbsent(username, p -> new FakePlayer(level, p));
    }
}
