// Stand-in for net.minecraft.client.DeltaTracker (Minecraft): keeps the partial tick handed to HUD and level rendering.
package net.minecraft.client;

public class DeltaTracker {
    public float partialTick;

    public float getGameTimeDeltaPartialTick(boolean runsNormally) {
        return this.partialTick;
    }
}
