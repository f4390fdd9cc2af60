/*
 * Unit tests for HuntcoreWorldState. They cover when preparation ends and the endless night may
 * start, night tick progress and the supply drop schedule, and per-player night stats and intro
 * flags. They also check that a save and reload across a server restart keeps the listed values.
 */
package io.github.solmevex.huntcore.world;

import static org.junit.jupiter.api.Assertions.*;

import io.github.solmevex.huntcore.HostTest;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.Test;

class HuntcoreWorldStateTest extends HostTest {
    /**
     * A fixed id for a player who never joins.
     */
    private static final UUID OTHER = UUID.nameUUIDFromBytes(new byte[] {1});

    private ServerLevel level() {
        return host.server.overworld();
    }

    /**
     * Gathers the state's values so a single equality check compares them before and after
     * restart.
     */
    private static List<Object> fields(HuntcoreWorldState s) {
        return Arrays.asList(s.getPreparationEndsAtGameTime(), s.isEndlessNightStarted(), s.isSurvivalWarningShown(),
            s.isPhaseTwoWarningShown(), s.isWitherEventSpawned(), s.getEndlessNightTicks(), s.getLastSupplyDropNightTick(),
            s.getSupplyDropCount(), s.getActiveSupplyDrop(), s.getNightKillBaselines(), s.getNightSurvivalStartTicks(),
            s.getIntroShownPlayers(), s.getUnopenedSupplyDrops(), s.getSupplyCachesOpened());
    }

    @Test
    void rulesNightAndPreparation() {
        HuntcoreWorldState state = HuntcoreWorldState.get(level());
        // A fresh state has no end time (-1). After the checks below it reads 17000, the first
        // tick that is no longer preparation.
        assertEquals(-1L, state.getPreparationEndsAtGameTime());
        level().setGameTime(5000);
        assertTrue(state.isPreparationActive(level()));
        // 16999 is the last preparation tick. At 17000 the night may start, but it has not started
        // yet.
        level().setGameTime(16999);
        assertTrue(state.isPreparationActive(level()));
        assertFalse(state.shouldStartEndlessNight(level()));
        level().setGameTime(17000);
        assertFalse(state.isPreparationActive(level()));
        assertTrue(state.shouldStartEndlessNight(level()));
        assertEquals(17000L, state.getPreparationEndsAtGameTime());
        assertFalse(state.isEndlessNightStarted());
        assertFalse(state.isSupplyDropDue(0));

        state.startEndlessNight();
        // Once the night has started, the flag wins over the clock: even at time 0, neither
        // preparation nor a new start applies.
        level().setGameTime(0);
        assertFalse(state.isPreparationActive(level()));
        assertFalse(state.shouldStartEndlessNight(level()));
        for (int i = 0; i < 10; i++) {
            state.tickEndlessNightProgress();
        }
        // Starting again keeps the 10 ticks already counted.
        state.startEndlessNight();
        assertEquals(10L, state.getEndlessNightTicks());
        // After 10 night ticks with no drop, isSupplyDropDue(10) holds and isSupplyDropDue(11)
        // does not. Once a drop is marked, 10 is no longer due.
        assertTrue(state.isSupplyDropDue(10));
        assertFalse(state.isSupplyDropDue(11));
        state.markSupplyDropSpawned();
        assertFalse(state.isSupplyDropDue(10));

        // Resetting stores the kill baseline and takes the current night tick, 10, as the survival
        // start.
        state.resetNightStats(OTHER, 7);
        assertEquals(7, state.getNightKillBaseline(OTHER));
        assertEquals(10L, state.getNightSurvivalStartTick(OTHER));

        // The joined test player has already seen the intro; OTHER has not until marked.
        assertTrue(state.hasSeenIntro(player.getUUID()));
        assertFalse(state.hasSeenIntro(OTHER));
        state.markIntroShown(OTHER);
        assertTrue(state.hasSeenIntro(OTHER));
    }

    @Test
    void rulesCodecRoundTrip() {
        HuntcoreWorldState state = HuntcoreWorldState.get(level());
        level().setGameTime(300);
        state.ensureInitialized(level());
        state.startEndlessNight();
        for (int i = 0; i < 25; i++) {
            state.tickEndlessNightProgress();
        }
        state.markSupplyDropSpawned();
        state.setActiveSupplyDrop(new BlockPos(120, 65, -140));
        state.registerSupplyDrop(new BlockPos(1, 2, 3));
        state.registerSupplyDrop(new BlockPos(4, 5, 6));
        // Opening a drop returns the running count of opened drops, 1 here. After reload,
        // reopening the same drop gives -1 and opening the second drop gives 2.
        assertEquals(1, state.recordSupplyDropOpened(new BlockPos(1, 2, 3), OTHER));
        state.setNightKillBaseline(OTHER, 4);
        state.setNightSurvivalStartTick(OTHER, 9L);
        state.markSurvivalWarningShown();
        state.markPhaseTwoWarningShown();
        state.markWitherEventSpawned();
        List<Object> before = fields(state);

        // restart() gives a new host, and assertNotSame proves the state was reloaded from the
        // save rather than reused.
        host = host.restart();
        HuntcoreWorldState loaded = HuntcoreWorldState.get(level());
        assertNotSame(state, loaded);
        assertEquals(before, fields(loaded));
        assertEquals(-1, loaded.recordSupplyDropOpened(new BlockPos(1, 2, 3), OTHER));
        assertEquals(2, loaded.recordSupplyDropOpened(new BlockPos(4, 5, 6), OTHER));
    }
}
