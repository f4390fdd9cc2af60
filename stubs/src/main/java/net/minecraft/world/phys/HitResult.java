// Stand-in for net.minecraft.world.phys.HitResult (Minecraft): where a ray stopped and what it hit.
package net.minecraft.world.phys;

public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public abstract Type getType();

    /**
     * Minecraft's Type also has ENTITY; this stub doesn't.
     */
    public enum Type {
        MISS,
        BLOCK
    }
}
