// Stand-in for net.minecraft.world.item.alchemy.Potion (Minecraft): a potion kind with its base name.
package net.minecraft.world.item.alchemy;

public record Potion(String name) {
}
