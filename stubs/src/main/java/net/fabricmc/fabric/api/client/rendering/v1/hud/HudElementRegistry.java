// Stand-in for net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry (Fabric API): the HUD elements in drawing order, by id.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    private HudElementRegistry() {
    }

    /**
     * Only appending exists here; Fabric's registry can also insert elsewhere, replace and remove
     * elements.
     */
    public static void addLast(Identifier id, HudElement element) {
        if (ELEMENTS.containsKey(id)) {
            throw new IllegalArgumentException("HUD element already registered: " + id);
        }
        ELEMENTS.put(id, element);
    }

    public static List<HudElement> elements() {
        return new ArrayList<>(ELEMENTS.values());
    }
}
