// Stand-in for net.minecraft.world.InteractionHand (Minecraft): the hand a player uses.
package net.minecraft.world;

public enum InteractionHand {
    /**
     * Minecraft also has OFF_HAND.
     */
    MAIN_HAND
}
