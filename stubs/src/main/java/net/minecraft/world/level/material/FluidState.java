// Stand-in for net.minecraft.world.level.material.FluidState (Minecraft): the fluid in a block: none or water.
package net.minecraft.world.level.material;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState(false);
    public static final FluidState WATER = new FluidState(true);

    private final boolean water;

    private FluidState(boolean water) {
        this.water = water;
    }

    public boolean isEmpty() {
        return !water;
    }

    @Override
    public String toString() {
        return water ? "FluidState{water}" : "FluidState{empty}";
    }
}
