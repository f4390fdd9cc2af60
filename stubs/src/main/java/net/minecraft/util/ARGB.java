// Stand-in for net.minecraft.util.ARGB (Minecraft): packed ARGB colour helpers the mod calls.
package net.minecraft.util;

public final class ARGB {
    private ARGB() {
    }

    public static int white(float alpha) {
        return (Math.round(Math.max(0.0F, Math.min(1.0F, alpha)) * 255.0F) << 24) | 0xFFFFFF;
    }
}
