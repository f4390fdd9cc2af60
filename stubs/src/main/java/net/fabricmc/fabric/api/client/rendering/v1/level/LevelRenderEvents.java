// Stand-in for net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents (Fabric API): COLLECT_SUBMITS, fired by Minecraft.renderFrame().
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;

public final class LevelRenderEvents {
    public interface CollectSubmits {
        void collectSubmits(LevelRenderContext context);
    }

    public static final Event<CollectSubmits> COLLECT_SUBMITS = EventFactory.createArrayBacked(CollectSubmits.class,
            listeners -> context -> {
                for (CollectSubmits listener : listeners) {
                    listener.collectSubmits(context);
                }
            });

    private LevelRenderEvents() {
    }
}
