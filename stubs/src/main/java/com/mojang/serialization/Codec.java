// Stand-in for com.mojang.serialization.Codec (DataFixerUpper serialization): encodes values to and decodes them from Gson JsonElements.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public interface Codec<A> {
    Codec<String> STRING = json(JsonPrimitive::new, element -> primitive(element, "string").getAsString());
    Codec<Integer> INT = json(JsonPrimitive::new, element -> number(element).intValue());
    Codec<Long> LONG = json(JsonPrimitive::new, element -> number(element).longValue());
    Codec<Boolean> BOOL = json(JsonPrimitive::new, element -> {
        JsonPrimitive primitive = primitive(element, "boolean");
        return primitive.isBoolean() ? primitive.getAsBoolean() : primitive.getAsInt() != 0;
    });

    JsonElement encodeJson(A value);

    A decodeJson(JsonElement json);

    static <A> Codec<A> json(Function<A, JsonElement> encoder, Function<JsonElement, A> decoder) {
        return new Codec<>() {
            @Override
            public JsonElement encodeJson(A value) {
                if (value == null) {
                    throw new IllegalArgumentException("Cannot encode null");
                }
                return encoder.apply(value);
            }

            @Override
            public A decodeJson(JsonElement json) {
                if (json == null || json.isJsonNull()) {
                    throw new IllegalArgumentException("Missing value");
                }
                return decoder.apply(json);
            }
        };
    }

    private static JsonPrimitive primitive(JsonElement element, String what) {
        if (!element.isJsonPrimitive()) {
            throw new IllegalArgumentException("Not a " + what + ": " + element);
        }
        return element.getAsJsonPrimitive();
    }

    private static Number number(JsonElement element) {
        JsonPrimitive primitive = primitive(element, "number");
        if (!primitive.isNumber()) {
            throw new IllegalArgumentException("Not a number: " + element);
        }
        return primitive.getAsNumber();
    }

    /**
     * Ignores ops and hands back the JsonElement itself as T, whereas the real Codec encodes
     * through the given DynamicOps.
     */
    @SuppressWarnings("unchecked")
    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
        try {
            return DataResult.success((T) this.encodeJson(value));
        } catch (RuntimeException exception) {
            return DataResult.error(String.valueOf(exception.getMessage()));
        }
    }

    /**
     * Ignores ops and casts input to JsonElement, so input of any other type ends as an error
     * result. The real Codec reads through the given ops.
     */
    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        try {
            return DataResult.success(this.decodeJson((JsonElement) input));
        } catch (RuntimeException exception) {
            return DataResult.error(String.valueOf(exception.getMessage()));
        }
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return json(value -> self.encodeJson(from.apply(value)), json -> to.apply(self.decodeJson(json)));
    }

    default Codec<List<A>> listOf() {
        Codec<A> self = this;
        return json(list -> {
            JsonArray array = new JsonArray();
            for (A element : list) {
                array.add(self.encodeJson(element));
            }
            return array;
        }, json -> {
            if (!json.isJsonArray()) {
                throw new IllegalArgumentException("Not a list: " + json);
            }
            List<A> list = new ArrayList<>();
            for (JsonElement element : json.getAsJsonArray()) {
                list.add(self.decodeJson(element));
            }
            return Collections.unmodifiableList(list);
        });
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return json(map -> {
            JsonObject object = new JsonObject();
            for (Map.Entry<K, V> entry : map.entrySet()) {
                object.add(keyCodec.encodeJson(entry.getKey()).getAsString(), valueCodec.encodeJson(entry.getValue()));
            }
            return object;
        }, json -> {
            if (!json.isJsonObject()) {
                throw new IllegalArgumentException("Not a map: " + json);
            }
            Map<K, V> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                map.put(keyCodec.decodeJson(new JsonPrimitive(entry.getKey())), valueCodec.decodeJson(entry.getValue()));
            }
            return Collections.unmodifiableMap(map);
        });
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.field(name, this, false, null);
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return MapCodec.field(name, this, true, defaultValue);
    }
}
