// Stand-in for net.minecraft.world.item.Item (Minecraft): an item kind with its registry id, description key and max stack size.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final String path;
    private final String descriptionId;
    private final int maxStackSize;

    public Item(String path, String descriptionPrefix, int maxStackSize) {
        this.path = path;
        this.descriptionId = descriptionPrefix + ".minecraft." + path;
        this.maxStackSize = maxStackSize;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    @Override
    public String toString() {
        return "minecraft:" + path;
    }
}
