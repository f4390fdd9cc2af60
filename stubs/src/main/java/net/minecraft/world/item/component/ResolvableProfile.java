// Stand-in for net.minecraft.world.item.component.ResolvableProfile (Minecraft): a player profile reference by id and/or name, not yet resolved.
package net.minecraft.world.item.component;

import java.util.Optional;
import java.util.UUID;

public record ResolvableProfile(Optional<String> name, Optional<UUID> id) {
    public static ResolvableProfile createUnresolved(UUID id) {
        return new ResolvableProfile(Optional.empty(), Optional.of(id));
    }
}
