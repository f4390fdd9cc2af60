// Stand-in for net.minecraft.world.clock.ServerClockManager (Minecraft): pauses clocks, moves them to the next time marker and compares them with one.
package net.minecraft.world.clock;

import net.minecraft.core.Holder;

public class ServerClockManager {
    public static final long DAY_LENGTH = 24000L;

    public void setPaused(Holder<WorldClock> clock, boolean paused) {
        clock.value().setPaused(paused);
    }

    public void moveToTimeMarker(Holder<WorldClock> clock, ClockTimeMarker marker) {
        long time = clock.value().getTime();
        long target = Math.floorDiv(time, DAY_LENGTH) * DAY_LENGTH + marker.ticks();
        if (target < time) {
            target += DAY_LENGTH;
        }
        clock.value().setTime(target);
    }

    public boolean isAtTimeMarker(Holder<WorldClock> clock, ClockTimeMarker marker) {
        return Math.floorMod(clock.value().getTime(), DAY_LENGTH) == marker.ticks();
    }
}
