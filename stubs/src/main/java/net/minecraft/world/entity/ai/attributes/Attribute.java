// Stand-in for net.minecraft.world.entity.ai.attributes.Attribute (Minecraft): an attribute kind with its id and default value.
package net.minecraft.world.entity.ai.attributes;

/**
 * There is no value range here, unlike Minecraft's ranged attributes.
 */
public class Attribute {
    private final String id;
    private final double defaultValue;

    public Attribute(String id, double defaultValue) {
        this.id = id;
        this.defaultValue = defaultValue;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    @Override
    public String toString() {
        return "minecraft:" + id;
    }
}
