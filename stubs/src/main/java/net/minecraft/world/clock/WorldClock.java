// Stand-in for net.minecraft.world.clock.WorldClock (Minecraft): a clock's time in ticks and its paused flag.
package net.minecraft.world.clock;

public class WorldClock {
    private long time;
    private boolean paused;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
