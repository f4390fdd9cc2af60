// Stand-in for net.minecraft.client.renderer.PlayerSkinRenderCache (Minecraft): skins by profile id (host-set, else a default skin), lookups cached per profile.
package net.minecraft.client.renderer;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.item.component.ResolvableProfile;

public class PlayerSkinRenderCache {
    public record RenderInfo(UUID profileId, PlayerSkin playerSkin) {
    }

    private static final String[] DEFAULT_SKINS = {"steve", "alex"};
    public final Map<UUID, PlayerSkin> skins = new HashMap<>();
    private final Map<UUID, RenderInfo> cache = new HashMap<>();

    public Supplier<RenderInfo> createLookup(ResolvableProfile profile) {
        UUID id = profile.id().orElseGet(() -> UUID.nameUUIDFromBytes(("OfflinePlayer:" + profile.name().orElse(""))
                .getBytes(StandardCharsets.UTF_8)));
        return () -> this.cache.computeIfAbsent(id, key -> new RenderInfo(key, this.skins.getOrDefault(key, defaultSkin(key))));
    }

    private static PlayerSkin defaultSkin(UUID id) {
        // Chooses between just two wide default skins, while Minecraft's default skin set has
        // more, including slim ones.
        String name = DEFAULT_SKINS[Math.floorMod(id.hashCode(), DEFAULT_SKINS.length)];
        return new PlayerSkin(Identifier.fromNamespaceAndPath("minecraft", "textures/entity/player/wide/" + name + ".png"));
    }
}
