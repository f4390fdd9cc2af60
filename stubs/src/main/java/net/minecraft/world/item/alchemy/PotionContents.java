// Stand-in for net.minecraft.world.item.alchemy.PotionContents (Minecraft): the potion held by a potion item stack.
package net.minecraft.world.item.alchemy;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Potion only; the real record also has custom color, effects and name.
 */
public record PotionContents(Optional<Holder<Potion>> potion) {
    public PotionContents(Holder<Potion> potion) {
        this(Optional.of(potion));
    }

    public static ItemStack createItemStack(Item item, Holder<Potion> potion) {
        ItemStack stack = new ItemStack(item);
        stack.setPotionContents(new PotionContents(potion));
        return stack;
    }
}
