// Stand-in for net.minecraft.world.level.storage.loot.LootTable (Minecraft): only used as a registry key type.
package net.minecraft.world.level.storage.loot;

public final class LootTable {
    private LootTable() {
    }
}
