// Stand-in for net.minecraft.world.level.block.state.properties.BedPart (Minecraft): which half of a bed a block is.
package net.minecraft.world.level.block.state.properties;

public enum BedPart {
    HEAD,
    FOOT
}
