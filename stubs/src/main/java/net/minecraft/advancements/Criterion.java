// Stand-in for Minecraft's net.minecraft.advancements.Criterion: holds only the members Mycomancy calls.
package net.minecraft.advancements;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** {"trigger": id, "conditions": {...}}: the trigger is looked up in the trigger registry. */
public record Criterion<T extends CriterionTriggerInstance>(CriterionTrigger<T> trigger, T triggerInstance) {
    public static final Codec<Criterion<?>> CODEC = new Codec<>() {
        @Override
        @SuppressWarnings("unchecked")
        public <O> DataResult<O> encode(Criterion<?> c, DynamicOps<O> ops, O prefix) {
            // The prefix argument is ignored and a new map is returned, whereas DataFixerUpper
            // codecs normally merge their output into the prefix.
            ResourceLocation id = BuiltInRegistries.TRIGGER_TYPES.getKey(c.trigger);
            if (id == null) return DataResult.error(() -> "Unregistered trigger " + c.trigger);
            DataResult<O> cond = ((Codec<Object>) (Codec<?>) c.trigger.codec()).encodeStart(ops, c.triggerInstance);
            if (cond.isError()) return DataResult.error(() -> cond.error().get().message());
            Map<String, O> out = new LinkedHashMap<>();
            out.put("trigger", ops.createString(id.toString()));
            out.put("conditions", cond.getOrThrow());
            return DataResult.success(ops.createMap(out));
        }

        @Override
        public <O> DataResult<Pair<Criterion<?>, O>> decode(DynamicOps<O> ops, O input) {
            return ops.getMap(input).flatMap(m -> {
                O t = m.get("trigger");
                if (t == null) return DataResult.error(() -> "Criterion without trigger");
                return ops.getStringValue(t).flatMap(s -> {
                    ResourceLocation id = ResourceLocation.tryParse(s);
                    CriterionTrigger<?> trigger = id == null ? null : BuiltInRegistries.TRIGGER_TYPES.get(id);
                    if (trigger == null) return DataResult.error(() -> "Unknown trigger " + s);
                    return decodeWith(trigger, ops, m.containsKey("conditions") ? m.get("conditions") : ops.emptyMap());
                });
            });
        }

        private <O, I extends CriterionTriggerInstance> DataResult<Pair<Criterion<?>, O>> decodeWith(CriterionTrigger<I> trigger, DynamicOps<O> ops, O cond) {
            return trigger.codec().parse(ops, cond).map(inst -> Pair.of(new Criterion<>(trigger, inst), ops.empty()));
        }
    };
}
