// Stand-in for net.minecraft.world.inventory.AbstractContainerMenu (Minecraft): the menu a player has open; counts the slot-change broadcasts sent to the client.
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
    private int broadcastCount;

    public void broadcastChanges() {
        // Only counts calls; Minecraft sends the changed slots to the client.
        broadcastCount++;
    }
}
