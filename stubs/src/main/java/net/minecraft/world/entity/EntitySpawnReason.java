// Stand-in for net.minecraft.world.entity.EntitySpawnReason (Minecraft): why an entity was spawned.
package net.minecraft.world.entity;

/**
 * Only two of Minecraft's many spawn reasons.
 */
public enum EntitySpawnReason {
    NATURAL,
    EVENT
}
