// Stand-in for net.minecraft.world.effect.MobEffects (Minecraft): holders of the effects the mod names.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    public static final Holder<MobEffect> SPEED = register("speed");
    public static final Holder<MobEffect> STRENGTH = register("strength");
    public static final Holder<MobEffect> REGENERATION = register("regeneration");
    public static final Holder<MobEffect> FIRE_RESISTANCE = register("fire_resistance");

    private MobEffects() {
    }

    /**
     * These are direct holders that belong to no registry, whereas Minecraft registers each effect
     * and hands out registry references.
     */
    private static Holder<MobEffect> register(String id) {
        return Holder.direct(new MobEffect(id));
    }
}
