// Stand-in for net.minecraft.world.clock.ClockTimeMarker (Minecraft): a named time of day, in ticks within the 24000-tick day.
package net.minecraft.world.clock;

public record ClockTimeMarker(String name, long ticks) {
}
