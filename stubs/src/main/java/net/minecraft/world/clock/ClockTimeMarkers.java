// Stand-in for net.minecraft.world.clock.ClockTimeMarkers (Minecraft): the day's time markers the mod moves to and compares with.
package net.minecraft.world.clock;

public final class ClockTimeMarkers {
    public static final ClockTimeMarker NIGHT = new ClockTimeMarker("night", 13000L);
    public static final ClockTimeMarker MIDNIGHT = new ClockTimeMarker("midnight", 18000L);

    private ClockTimeMarkers() {
    }
}
