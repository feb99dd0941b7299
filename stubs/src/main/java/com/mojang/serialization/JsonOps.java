// Stand-in for DataFixerUpper's com.mojang.serialization.JsonOps: DynamicOps over Gson's JsonElement.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * Maps DynamicOps calls onto Gson's JsonElement, with JsonNull as empty and objects read into
 * insertion-ordered maps.
 */
public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    protected JsonOps() {
    }

    @Override public JsonElement empty() { return JsonNull.INSTANCE; }
    @Override public JsonElement createNumeric(Number n) { return new JsonPrimitive(n); }
    @Override public JsonElement createBoolean(boolean v) { return new JsonPrimitive(v); }
    @Override public JsonElement createString(String v) { return new JsonPrimitive(v); }

    @Override
    public JsonElement createList(Stream<JsonElement> values) {
        JsonArray a = new JsonArray();
        values.forEach(a::add);
        return a;
    }

    @Override
    public JsonElement createMap(Map<String, JsonElement> map) {
        JsonObject o = new JsonObject();
        map.forEach(o::add);
        return o;
    }

    @Override
    public DataResult<Number> getNumberValue(JsonElement input) {
        if (input instanceof JsonPrimitive p) {
            if (p.isNumber()) return DataResult.success(p.getAsNumber());
            if (p.isBoolean()) return DataResult.success(p.getAsBoolean() ? 1 : 0);
            // Unlike DFU, which parses only int strings and only when compressed, any numeric
            // string parses here as a double.
            try {
                return DataResult.success(Double.parseDouble(p.getAsString()));
            } catch (NumberFormatException e) {
                // falls through to the error
            }
        }
        return DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(JsonElement input) {
        if (input instanceof JsonPrimitive p) {
            if (p.isBoolean()) return DataResult.success(p.getAsBoolean());
            if (p.isNumber()) return DataResult.success(p.getAsNumber().byteValue() != 0);
        }
        return DataResult.error(() -> "Not a boolean: " + input);
    }

    @Override
    public DataResult<String> getStringValue(JsonElement input) {
        // Numbers read as strings here too, which DFU allows only in compressed mode.
        if (input instanceof JsonPrimitive p && (p.isString() || p.isNumber())) return DataResult.success(p.getAsString());
        return DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<Stream<JsonElement>> getStream(JsonElement input) {
        if (input instanceof JsonArray a) return DataResult.success(StreamSupport.stream(a.spliterator(), false));
        return DataResult.error(() -> "Not a json array: " + input);
    }

    @Override
    public DataResult<Map<String, JsonElement>> getMap(JsonElement input) {
        if (input instanceof JsonObject o) {
            Map<String, JsonElement> m = new LinkedHashMap<>();
            o.entrySet().forEach(e -> m.put(e.getKey(), e.getValue()));
            return DataResult.success(m);
        }
        return DataResult.error(() -> "Not a json object: " + input);
    }

    @Override
    public <U> U convertTo(DynamicOps<U> out, JsonElement input) {
        if (out == this) {
            @SuppressWarnings("unchecked") U u = (U) input;
            return u;
        }
        if (input instanceof JsonObject o) {
            Map<String, U> m = new LinkedHashMap<>();
            o.entrySet().forEach(e -> m.put(e.getKey(), convertTo(out, e.getValue())));
            return out.createMap(m);
        }
        if (input instanceof JsonArray a) {
            return out.createList(StreamSupport.stream(a.spliterator(), false).map(e -> convertTo(out, e)));
        }
        if (input instanceof JsonPrimitive p) {
            if (p.isBoolean()) return out.createBoolean(p.getAsBoolean());
            if (p.isString()) return out.createString(p.getAsString());
            Number n = p.getAsNumber();
            double d = n.doubleValue();
            // DFU picks the narrowest type from byte to double; here 3 gives createInt, 3e9
            // createLong and 2.5 createDouble.
            if (d == Math.rint(d) && Math.abs(d) < Integer.MAX_VALUE) return out.createInt((int) d);
            if (d == Math.rint(d)) return out.createLong((long) d);
            return out.createDouble(d);
        }
        return out.empty();
    }

    @Override
    public String toString() { return "JSON"; }
}
