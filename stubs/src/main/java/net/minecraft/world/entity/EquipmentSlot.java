// Stand-in for net.minecraft.world.entity.EquipmentSlot (Minecraft): the equipment slots of living entities.
package net.minecraft.world.entity;

/**
 * Lacks Minecraft's OFFHAND and BODY slots.
 */
public enum EquipmentSlot {
    MAINHAND,
    FEET,
    LEGS,
    CHEST,
    HEAD
}
