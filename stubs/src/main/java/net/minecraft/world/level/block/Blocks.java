// Stand-in for net.minecraft.world.level.block.Blocks (Minecraft): the blocks the mod names plus a few a run builds worlds from.
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.FluidState;

public final class Blocks {
    public static final Block AIR = new Block("air", 0.0F, false, 0, true, FluidState.EMPTY);
    public static final Block STONE = new Block("stone", 1.5F, true, 0, false, FluidState.EMPTY);
    public static final Block GRASS_BLOCK = new Block("grass_block", 0.6F, true, 0, false, FluidState.EMPTY);
    public static final Block DIRT = new Block("dirt", 0.5F, true, 0, false, FluidState.EMPTY);
    public static final Block BEDROCK = new Block("bedrock", -1.0F, true, 0, false, FluidState.EMPTY);
    public static final Block WATER = new Block("water", 100.0F, false, 0, false, FluidState.WATER);
    public static final Block TORCH = new Block("torch", 0.0F, false, 14, false, FluidState.EMPTY);
    public static final Block CHEST = new ChestBlock("chest");
    public static final Block RED_BED = new BedBlock("red_bed");
    public static final Block TRIAL_SPAWNER = new TrialSpawnerBlock("trial_spawner");

    private Blocks() {
    }
}
