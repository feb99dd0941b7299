// Stand-in for NeoForge's net.neoforged.neoforge.network.registration.NetworkRegistry: holds only the members Mycomancy calls.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * The payload table and the in-JVM link: a sent payload is encoded with its stream codec, decoded
 * and handed to the handler registered for its direction. The start sets the registry access and
 * the two players (the server-side player and, when a client runs, the local player); by default the
 * built-in registries are used, and a clientbound payload with no client player is only recorded.
 */
public final class NetworkRegistry {
    public record Entry<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {}

    private static final Map<ResourceLocation, Entry<?>> TO_SERVER = new HashMap<>();
    private static final Map<ResourceLocation, Entry<?>> TO_CLIENT = new HashMap<>();
    private static final RegistryAccess DEFAULT_ACCESS = RegistryAccess.of(List.of());
    public static final List<CustomPacketPayload> SENT_TO_SERVER = new ArrayList<>();
    public static final List<CustomPacketPayload> SENT_TO_CLIENT = new ArrayList<>();
    public static Supplier<? extends Player> clientPlayer = () -> null;
    /** By default the server twin of the local player (single player); a start without a client sets it. */
    public static Supplier<? extends Player> serverPlayer = () -> clientPlayer.get() instanceof LocalPlayer local ? local.serverPlayer() : null;

    /** By default the registries of that player's level, else the built-in ones. */
    public static Supplier<RegistryAccess> registryAccess = () -> serverPlayer.get() instanceof Player p ? p.level().registryAccess() : DEFAULT_ACCESS;

    private NetworkRegistry() {
    }

    static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toServer) {
        Map<ResourceLocation, Entry<?>> map = toServer ? TO_SERVER : TO_CLIENT;
        if (map.putIfAbsent(type.id(), new Entry<>(codec, handler)) != null) {
            throw new IllegalStateException("Payload registered twice: " + type.id());
        }
    }

    public static int count() {
        return TO_SERVER.size() + TO_CLIENT.size();
    }

    /** Delivers to the server handler, as the given (server-side) player. */
    public static void sendToServer(Player sender, CustomPacketPayload payload) {
        SENT_TO_SERVER.add(payload);
        deliver(TO_SERVER, payload, sender, "server");
    }

    /**
     * Delivers to the client handler when the target is the start's player and a client player is
     * set; otherwise (no client, or a player no client plays, e.g. a fake one) only records it.
     */
    public static void sendToClient(Player target, CustomPacketPayload payload) {
        if (!TO_CLIENT.containsKey(payload.type().id())) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to be sent to the client");
        }
        SENT_TO_CLIENT.add(payload);
        Player client = clientPlayer.get();
        if (client != null && (target == null || target == serverPlayer.get())) deliver(TO_CLIENT, payload, client, "client");
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(Map<ResourceLocation, Entry<?>> map, T payload, Player receiver, String side) {
        Entry<T> entry = (Entry<T>) map.get(payload.type().id());
        if (entry == null) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to be sent to the " + side);
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), registryAccess.get());
        try {
            entry.codec().encode(buf, payload);
            T decoded = entry.codec().decode(buf);
            entry.handler().handle(decoded, new IPayloadContext() {
                @Override
                public Player player() {
                    return receiver;
                }

                @Override
                public CompletableFuture<Void> enqueueWork(Runnable task) {
                    task.run();
                    return CompletableFuture.completedFuture(null);
                }
            });
        } finally {
            buf.release();
        }
    }
}
