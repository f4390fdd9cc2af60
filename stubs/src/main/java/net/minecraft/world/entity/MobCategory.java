// Stand-in for net.minecraft.world.entity.MobCategory (Minecraft): the spawn categories of entity types.
package net.minecraft.world.entity;

/**
 * Only three of Minecraft's categories.
 */
public enum MobCategory {
    MONSTER,
    CREATURE,
    MISC
}
