// Stand-in for net.minecraft.core.registries.BuiltInRegistries (Minecraft): ENTITY_TYPE, built from EntityType's public static EntityType fields.
package net.minecraft.core.registries;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;

public final class BuiltInRegistries {
    public static final Registry<EntityType<?>> ENTITY_TYPE = entityTypes();

    private BuiltInRegistries() {
    }

    private static Registry<EntityType<?>> entityTypes() {
        Registry<EntityType<?>> registry = new Registry<>(Registries.ENTITY_TYPE);
        // Ids come from lowercased field names, and order from getFields, which Java does not
        // promise follows declaration order as Minecraft's registration does.
        for (Field field : EntityType.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && EntityType.class.isAssignableFrom(field.getType())) {
                try {
                    EntityType<?> type = (EntityType<?>) field.get(null);
                    registry.register(ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(field.getName().toLowerCase(Locale.ROOT))), type);
                } catch (IllegalAccessException exception) {
                    throw new IllegalStateException(exception);
                }
            }
        }
        return registry;
    }
}
