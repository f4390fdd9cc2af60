/*
 * Checks the mod's server-side flow across a world's life. That covers the game rules that switch
 * it on and set difficulty, what a player gets on joining, the preparation day, how endless night
 * pins time and weather, the night-stats sequences, and what survives a restart. Helpers spawn
 * zombies at the host's ground height, move game time to 12000 between two ticks, and tick up to
 * the next multiple of a period so that periodic work has run once. Sequence and run checks read
 * the client's received payloads, which tests clear when only later ones matter.
 */
package io.github.solmevex.huntcore;

import static org.junit.jupiter.api.Assertions.*;

import io.github.solmevex.huntcore.config.HuntcoreDifficulty;
import io.github.solmevex.huntcore.config.HuntcoreGameRules;
import io.github.solmevex.huntcore.network.HuntcoreRunPayload;
import io.github.solmevex.huntcore.world.HuntcoreTrialProgressState;
import io.github.solmevex.huntcore.world.HuntcoreWorldState;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.impl.launch.StandInHost;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.gamerules.GameRules;

import org.junit.jupiter.api.Test;

class ServerFlowTest extends HostTest {
    private ServerLevel level() {
        return host.server.overworld();
    }

    private Zombie zombie(double x) {
        Zombie zombie = new Zombie(EntityType.ZOMBIE, level());
        zombie.setPos(x, StandInHost.GROUND_HEIGHT, 0.5);
        level().addFreshEntity(zombie);
        return zombie;
    }

    private void toNight() {
        host.tick();
        level().setGameTime(12000);
        host.tick();
    }

    /**
     * Ticks until the server tick count is a multiple of the given period. For example, at tick
     * 12053 with multiple 20 it ticks 7 to reach 12060; at an exact multiple it ticks a full
     * period, never zero.
     */
    private void tickTo(int multiple) {
        host.tick(multiple - host.server.getTickCount() % multiple);
    }

    private static List<HuntcoreRunPayload> runs() {
        return ClientPlayNetworking.RECEIVED.stream().filter(p -> p instanceof HuntcoreRunPayload).map(p -> (HuntcoreRunPayload) p).toList();
    }

    private static long count(String sequence) {
        return sequences().stream().filter(sequence::equals).count();
    }

    @Test
    void job02GameRules() {
        toNight();
        level().getGameRules().set(HuntcoreGameRules.ENABLED, false, host.server);
        // With the mod disabled, a zombie 20 blocks away picks no target over 20 ticks. After it
        // is enabled again, the zombie targets the player within the next 20.
        Zombie idle = zombie(20.5);
        host.tick(20);
        assertNull(idle.getTarget());
        level().getGameRules().set(HuntcoreGameRules.ENABLED, true, host.server);
        host.tick(20);
        assertSame(player, idle.getTarget());

        Zombie hard = zombie(30.5);
        level().getGameRules().set(HuntcoreGameRules.DIFFICULTY, HuntcoreDifficulty.EASY, host.server);
        Zombie easy = zombie(30.5);
        // A zombie spawned after switching to EASY must have exactly half the movement speed of
        // one spawned under the earlier HARD setting.
        assertEquals(hard.getAttributeValue(Attributes.MOVEMENT_SPEED) * 0.5, easy.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
    }

    @Test
    void job03Join() {
        assertTrue(chat().contains("Huntcore difficulty: HARD"));
        // The intro plays once on first join. After dying and rejoining it is not played again,
        // and exactly one run record arrives.
        assertEquals(1, count("intro"));
        toNight();
        host.die(player);
        host.disconnect(player);
        ClientPlayNetworking.RECEIVED.clear();
        player = host.join("Player");
        assertEquals(0, count("intro"));
        assertEquals(1, runs().size());
        assertEquals("Player", runs().get(0).playerName());
    }

    @Test
    void job04PreparationDay() {
        // Starts with time frozen and rain on. The first 20 ticks must turn time advance back on,
        // stop the rain, and remove two zombies: one put straight into the entity list and one
        // added after those ticks.
        level().getGameRules().set(GameRules.ADVANCE_TIME, false, host.server);
        level().getWeatherData().setRaining(true);
        Zombie early = new Zombie(EntityType.ZOMBIE, level());
        level().entities.add(early);
        host.tick(20);
        assertTrue(level().getGameRules().get(GameRules.ADVANCE_TIME));
        // Day time 19 after 20 ticks shows that time advanced for nearly all of that window.
        assertEquals(19, level().getDayTime());
        assertFalse(level().getWeatherData().isRaining());
        assertTrue(early.isRemoved());
        assertTrue(zombie(5.5).isRemoved());
        host.tick(20);
        // After the intro, prep_stats sequences count down by one every 20 ticks, starting from
        // 600.
        assertEquals(List.of("intro", "prep_stats:600", "prep_stats:599"), sequences());
        // 20 + 20 + 11960 = 12000 ticks, and endless night has not started yet; it starts on the
        // very next tick.
        host.tick(11960);
        assertFalse(HuntcoreWorldState.get(level()).isEndlessNightStarted());
        host.tick();
        assertTrue(HuntcoreWorldState.get(level()).isEndlessNightStarted());
    }

    @Test
    void job05EndlessNight() {
        // 12001 ticks reach endless night. From then on day time stays at 18000 within each
        // 24000-tick cycle, and only one survive sequence is sent.
        host.tick(12001);
        level().getWeatherData().setThundering(true);
        assertEquals(18000, level().getDayTime() % 24000);
        host.tick(50);
        assertEquals(18000, level().getDayTime() % 24000);
        assertEquals(1, count("survive"));

        // Day time forced to 1000, and thunder set earlier, are both undone by the next 100-tick
        // point.
        level().setDayTime(1000);
        tickTo(100);
        assertEquals(18000, level().getDayTime() % 24000);
        assertFalse(level().getWeatherData().isThundering());

        Zombie burning = zombie(10.5);
        // A burning zombie is put out and given fire resistance by the next 40-tick point.
        burning.setRemainingFireTicks(1000);
        tickTo(40);
        assertFalse(burning.isOnFire());
        assertNotNull(burning.getEffect(MobEffects.FIRE_RESISTANCE));

        player.killMob(new Zombie(EntityType.ZOMBIE, level()));
        tickTo(20);
        // One kill shows up as 1 in the first field of the next night_stats sequence. After death
        // and respawn that field reads 0 and the second reads 1, day time snaps back to 18000, and
        // survive is not sent again.
        assertTrue(sequences().get(sequences().size() - 1).startsWith("night_stats:1:"));
        level().setDayTime(1000);
        host.die(player);
        player = host.respawn(player);
        assertEquals(18000, level().getDayTime() % 24000);
        tickTo(20);
        assertTrue(sequences().get(sequences().size() - 1).startsWith("night_stats:0:1:"));
        assertEquals(1, count("survive"));
    }

    @Test
    void job06NightStats() {
        host.tick();
        player.killMob(new Zombie(EntityType.ZOMBIE, level()));
        level().setGameTime(12000);
        host.tick();
        ClientPlayNetworking.RECEIVED.clear();
        host.tick(18);
        // The kill made before night is not counted, so the first stats read 0:0:300. Two kills
        // then appear across the next two 20-tick sends, and the last field drops by one each
        // time.
        assertEquals(List.of("night_stats:0:0:300"), sequences());
        player.killMob(new Zombie(EntityType.ZOMBIE, level()));
        player.killMob(new Zombie(EntityType.ZOMBIE, level()));
        host.tick(40);
        assertEquals(List.of("night_stats:0:0:300", "night_stats:2:1:299", "night_stats:2:2:298"), sequences());
    }

    @Test
    void job22Persistence() {
        toNight();
        host.die(player);
        // A death and one completed trial happen before the restart. Afterwards the intro is not
        // replayed, the run is sent once, endless night is still on, and the next trial records as
        // 2, so the first was saved.
        HuntcoreMod.getTrialMilestoneManager().onTrialCompleted(player);
        host = host.restart();
        ClientPlayNetworking.RECEIVED.clear();
        player = host.join("Player");
        assertEquals(0, count("intro"));
        assertEquals(1, runs().size());
        assertTrue(HuntcoreWorldState.get(level()).isEndlessNightStarted());
        assertEquals(2, HuntcoreTrialProgressState.get(level()).recordCompletedTrial(player.getUUID()));
        host.tick(20);
        assertTrue(sequences().get(sequences().size() - 1).startsWith("night_stats:"));
    }
}
