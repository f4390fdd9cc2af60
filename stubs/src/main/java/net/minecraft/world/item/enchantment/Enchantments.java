// Stand-in for net.minecraft.world.item.enchantment.Enchantments (Minecraft): the enchantment keys the mod names; bootstrap registers an Enchantment for each.
package net.minecraft.world.item.enchantment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Enchantments {
    private static final Map<ResourceKey<Enchantment>, Enchantment> VALUES = new LinkedHashMap<>();

    public static final ResourceKey<Enchantment> PROTECTION = key("protection", 4);
    public static final ResourceKey<Enchantment> THORNS = key("thorns", 3);
    public static final ResourceKey<Enchantment> SHARPNESS = key("sharpness", 5);
    public static final ResourceKey<Enchantment> SMITE = key("smite", 5);
    public static final ResourceKey<Enchantment> KNOCKBACK = key("knockback", 2);
    public static final ResourceKey<Enchantment> SWEEPING_EDGE = key("sweeping_edge", 3);
    public static final ResourceKey<Enchantment> EFFICIENCY = key("efficiency", 5);
    public static final ResourceKey<Enchantment> UNBREAKING = key("unbreaking", 3);
    public static final ResourceKey<Enchantment> POWER = key("power", 5);
    public static final ResourceKey<Enchantment> PUNCH = key("punch", 2);
    public static final ResourceKey<Enchantment> QUICK_CHARGE = key("quick_charge", 3);
    public static final ResourceKey<Enchantment> LUNGE = key("lunge", 3);
    public static final ResourceKey<Enchantment> MENDING = key("mending", 1);

    private Enchantments() {
    }

    private static ResourceKey<Enchantment> key(String path, int maxLevel) {
        ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(path));
        VALUES.put(key, new Enchantment(path, maxLevel));
        return key;
    }

    /**
     * Returns a snapshot of the keys in declaration order, from which the stub enchantItem picks
     * at random.
     */
    public static List<ResourceKey<Enchantment>> keys() {
        return Collections.unmodifiableList(new ArrayList<>(VALUES.keySet()));
    }

    /**
     * Each key gets only an id and max level; the real bootstrap builds full definitions with
     * costs, slots and effects through a BootstrapContext.
     */
    public static void bootstrap(BiConsumer<ResourceKey<Enchantment>, Enchantment> register) {
        VALUES.forEach(register);
    }
}
