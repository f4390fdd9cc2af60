// Stand-in for net.minecraft.world.InteractionResult (Minecraft): the outcome of using a block or item.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    CONSUME,
    /**
     * Minecraft also has FAIL.
     */
    PASS
}
