// Stand-in for net.minecraft.core.Registry (Minecraft): keyed values in registration order, looked up by key or value.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceKey<T>, Holder.Reference<T>> entries = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        Holder.Reference<T> holder = new Holder.Reference<>(entryKey, value);
        // A repeated key quietly replaces the earlier entry here, whereas Minecraft's registries
        // reject a duplicate key.
        entries.put(entryKey, holder);
        return holder;
    }

    public Holder.Reference<T> getOrThrow(ResourceKey<T> entryKey) {
        Holder.Reference<T> holder = entries.get(entryKey);
        if (holder == null) {
            throw new IllegalStateException("Missing key in " + key + ": " + entryKey);
        }
        return holder;
    }

    public Identifier getKey(T value) {
        for (Holder.Reference<T> holder : entries.values()) {
            if (holder.value() == value) {
                return holder.key().identifier();
            }
        }
        return null;
    }

    public Stream<T> stream() {
        return entries.values().stream().map(Holder.Reference::value);
    }
}
