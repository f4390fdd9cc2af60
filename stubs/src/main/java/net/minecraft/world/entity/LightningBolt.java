// Stand-in for net.minecraft.world.entity.LightningBolt (Minecraft): a lightning strike with its visual-only flag.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/**
 * This stub never burns or damages anything, unlike Minecraft's bolt.
 */
public class LightningBolt extends Entity {
    private boolean visualOnly;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    public void setVisualOnly(boolean visualOnly) {
        this.visualOnly = visualOnly;
    }

    public boolean isVisualOnly() {
        return visualOnly;
    }
}
