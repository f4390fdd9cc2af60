// Stand-in for com.mojang.serialization.MapCodec (DataFixerUpper serialization): reads and writes named entries of a Gson JsonObject.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

public abstract class MapCodec<A> {
    public abstract void encodeInto(A value, JsonObject out);

    public abstract A decodeFrom(JsonObject in);

    static <A> MapCodec<A> field(String name, Codec<A> codec, boolean optional, A defaultValue) {
        return new MapCodec<>() {
            @Override
            public void encodeInto(A value, JsonObject out) {
                // The entry is written even when an optional field holds its default, which
                // DataFixerUpper's optional field codecs leave out.
                out.add(name, codec.encodeJson(value));
            }

            @Override
            public A decodeFrom(JsonObject in) {
                JsonElement element = in.get(name);
                if (element == null || element.isJsonNull()) {
                    if (optional) {
                        return defaultValue;
                    }
                    // A missing required key throws here, where DataFixerUpper gives an error
                    // DataResult.
                    throw new IllegalArgumentException("No key " + name + " in " + in);
                }
                try {
                    return codec.decodeJson(element);
                } catch (RuntimeException exception) {
                    throw new IllegalArgumentException(name + ": " + exception.getMessage(), exception);
                }
            }
        };
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    public Codec<A> codec() {
        MapCodec<A> self = this;
        return Codec.json(value -> {
            JsonObject object = new JsonObject();
            self.encodeInto(value, object);
            return object;
        }, json -> {
            if (!json.isJsonObject()) {
                throw new IllegalArgumentException("Not a map: " + json);
            }
            return self.decodeFrom(json.getAsJsonObject());
        });
    }
}
