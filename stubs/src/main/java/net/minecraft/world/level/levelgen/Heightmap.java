// Stand-in for net.minecraft.world.level.levelgen.Heightmap (Minecraft): the heightmap kinds the mod asks the level for.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    private Heightmap() {
    }

    public enum Types {
        MOTION_BLOCKING_NO_LEAVES
    }
}
