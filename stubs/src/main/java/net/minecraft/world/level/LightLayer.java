// Stand-in for net.minecraft.world.level.LightLayer (Minecraft): sky or block light.
package net.minecraft.world.level;

public enum LightLayer {
    SKY,
    BLOCK
}
