// Stand-in for net.minecraft.world.item.enchantment.Enchantment (Minecraft): an enchantment with its id and max level.
package net.minecraft.world.item.enchantment;

public record Enchantment(String id, int maxLevel) {
    public int getMaxLevel() {
        return maxLevel;
    }

    @Override
    public String toString() {
        return "minecraft:" + id;
    }
}
