// Stand-in for net.minecraft.world.item.enchantment.EnchantmentHelper (Minecraft): enchantItem adds one random enchantment from the registry, its level scaled by the enchanting level.
package net.minecraft.world.item.enchantment;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    public static ItemStack enchantItem(RandomSource random, ItemStack stack, int enchantLevel, RegistryAccess registryAccess, Optional<?> options) {
        List<ResourceKey<Enchantment>> keys = Enchantments.keys();
        if (stack.isEmpty() || keys.isEmpty()) {
            return stack;
        }
        // One enchantment is picked uniformly, with level 1 to min(max, 1 + enchantLevel / 10);
        // the real helper weights by enchantability.
        Holder<Enchantment> enchantment = registryAccess.lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(keys.get(random.nextInt(keys.size())));
        int maxLevel = Math.max(1, Math.min(enchantment.value().getMaxLevel(), 1 + enchantLevel / 10));
        stack.enchant(enchantment, 1 + random.nextInt(maxLevel));
        return stack;
    }
}
