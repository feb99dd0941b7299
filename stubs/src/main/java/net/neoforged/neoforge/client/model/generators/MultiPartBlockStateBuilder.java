// Stand-in for NeoForge's net.neoforged.neoforge.client.model.generators.MultiPartBlockStateBuilder: holds only the members Mycomancy calls.
package net.neoforged.neoforge.client.model.generators;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.level.block.state.properties.Property;

/** A multipart blockstate: parts, each a model applied when all its property conditions hold. */
public class MultiPartBlockStateBuilder {
    private final List<PartBuilder> parts = new ArrayList<>();

    public ConfiguredModel.Builder<PartBuilder> part() {
        PartBuilder part = new PartBuilder();
        return new ConfiguredModel.Builder<>(part);
    }

    JsonObject toJson() {
        JsonArray arr = new JsonArray();
        for (PartBuilder p : parts) {
            JsonObject o = new JsonObject();
            if (!p.conditions.isEmpty()) {
                JsonObject when = new JsonObject();
                p.conditions.forEach(when::addProperty);
                o.add("when", when);
            }
            o.add("apply", p.model.toJson());
            arr.add(o);
        }
        JsonObject root = new JsonObject();
        root.add("multipart", arr);
        return root;
    }

    public class PartBuilder {
        ConfiguredModel model;
        private final Map<String, String> conditions = new LinkedHashMap<>();

        @SafeVarargs
        public final <T extends Comparable<T>> PartBuilder condition(Property<T> prop, T... values) {
            StringBuilder sb = new StringBuilder();
            for (T v : values) {
                if (!sb.isEmpty()) sb.append('|');
                sb.append(prop.getName(v));
            }
            // A second condition on the same property replaces the first here, unlike NeoForge,
            // whose PartBuilder rejects a repeated property with an exception.
            conditions.put(prop.getName(), sb.toString());
            return this;
        }

        public MultiPartBlockStateBuilder end() {
            parts.add(this);
            return MultiPartBlockStateBuilder.this;
        }
    }
}
