// Stand-in for net.minecraft.world.item.alchemy.Potions (Minecraft): holders of the potions the mod names.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;

public final class Potions {
    public static final Holder<Potion> STRONG_SWIFTNESS = Holder.direct(new Potion("swiftness"));
    public static final Holder<Potion> STRONG_HEALING = Holder.direct(new Potion("healing"));
    public static final Holder<Potion> STRONG_STRENGTH = Holder.direct(new Potion("strength"));

    private Potions() {
    }
}
