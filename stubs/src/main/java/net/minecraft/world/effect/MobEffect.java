// Stand-in for net.minecraft.world.effect.MobEffect (Minecraft): an effect kind with its id.
package net.minecraft.world.effect;

public class MobEffect {
    private final String id;

    public MobEffect(String id) {
        this.id = id;
    }

    public String getDescriptionId() {
        return "effect.minecraft." + id;
    }

    @Override
    public String toString() {
        return "minecraft:" + id;
    }
}
