// Stand-in for Minecraft's net.minecraft.advancements.critereon.PlayerPredicate: holds only the members Mycomancy calls.
package net.minecraft.advancements.critereon;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** {"type": "minecraft:player", "advancements": {id: done}}: the player must have (or lack) each advancement. */
public record PlayerPredicate(Map<ResourceLocation, Boolean> advancements) {
    public static final Codec<PlayerPredicate> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.optionalFieldOf("type", "minecraft:player").forGetter(p -> "minecraft:player"),
            Codec.unboundedMap(ResourceLocation.CODEC, Codec.BOOL).optionalFieldOf("advancements", Map.of()).forGetter(PlayerPredicate::advancements)
    ).apply(i, (type, adv) -> new PlayerPredicate(adv)));

    public boolean matches(ServerPlayer player) {
        for (Map.Entry<ResourceLocation, Boolean> e : advancements.entrySet()) {
            AdvancementHolder holder = player.getServer().getAdvancements().get(e.getKey());
            // An unknown id counts as not done here, so {unknown: false} passes; Minecraft fails
            // the whole predicate on any unknown advancement id.
            boolean done = holder != null && player.getAdvancements().getOrStartProgress(holder).isDone();
            if (done != e.getValue()) return false;
        }
        return true;
    }

    public static class Builder {
        private final Map<ResourceLocation, Boolean> advancements = new LinkedHashMap<>();

        public static Builder player() {
            return new Builder();
        }

        public Builder checkAdvancementDone(ResourceLocation id, boolean done) {
            advancements.put(id, done);
            return this;
        }

        public PlayerPredicate build() {
            return new PlayerPredicate(Map.copyOf(advancements));
        }
    }
}
