// Stand-in for NeoForge's net.neoforged.neoforge.client.model.generators.VariantBlockStateBuilder: holds only the members Mycomancy calls.
package net.neoforged.neoforge.client.model.generators;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/** A variants blockstate: one model list per full state, keyed "prop=value,..." (sorted by name). */
public class VariantBlockStateBuilder {
    private final Block owner;
    private final Map<String, ConfiguredModel[]> models = new LinkedHashMap<>();

    VariantBlockStateBuilder(Block owner) {
        this.owner = owner;
    }

    public VariantBlockStateBuilder forAllStates(Function<BlockState, ConfiguredModel[]> mapper) {
        for (BlockState state : owner.getStateDefinition().getPossibleStates()) {
            // A state that already has models gets them replaced here, unlike NeoForge, whose
            // builder refuses to set models twice for one state.
            models.put(key(state), mapper.apply(state));
        }
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String key(BlockState state) {
        return state.getProperties().stream().sorted(Comparator.comparing(Property::getName))
                .map(p -> p.getName() + "=" + ((Property) p).getName(state.getValue((Property) p)))
                .collect(Collectors.joining(","));
    }

    JsonObject toJson() {
        JsonObject variants = new JsonObject();
        models.forEach((k, ms) -> {
            JsonElement e;
            if (ms.length == 1) {
                e = ms[0].toJson();
            } else {
                JsonArray arr = new JsonArray();
                for (ConfiguredModel m : ms) arr.add(m.toJson());
                e = arr;
            }
            variants.add(k, e);
        });
        JsonObject root = new JsonObject();
        root.add("variants", variants);
        return root;
    }
}
