/*
 * Holds the overworld in permanent night once the endless night has begun, and protects undead
 * that burn in daylight when they are near players. activate sets the persistent flag and jumps
 * the clock to midnight. After that, tickLevel runs once per level each tick but acts only for the
 * overworld: it re-checks the clock every 100 server ticks and refreshes undead protection every
 * 40. Night is held by pausing the dimension's default clock at midnight while the advance-time
 * rule stays on, and rain and thunder are cleared at each check.
 */
package io.github.solmevex.huntcore.apocalypse;

import io.github.solmevex.huntcore.world.HuntcoreWorldState;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.clock.ClockTimeMarkers;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.skeleton.AbstractSkeleton;
import net.minecraft.world.entity.monster.skeleton.Bogged;
import net.minecraft.world.entity.monster.skeleton.Stray;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.AABB;

public final class EndlessNightManager {
    /**
     * Both intervals are tested by modulo on the server tick count, so checks run on exact
     * multiples: every 100 ticks for the clock and every 40 for fire resistance.
     */
    private static final long NIGHT_LOCK_CHECK_INTERVAL = 100L;
    private static final long FIRE_RESISTANCE_REFRESH_INTERVAL = 40L;
    /**
     * These are half-extents added to each player's bounding box: 96 blocks each way on X and Z,
     * and 24 above and below.
     */
    private static final double FIRE_RESISTANCE_RADIUS = 96.0;
    private static final double FIRE_RESISTANCE_VERTICAL_RADIUS = 24.0;

    public void activate(ServerLevel world, HuntcoreWorldState state) {
        state.startEndlessNight();
        forceNight(world);
    }

    public void tickLevel(ServerLevel world) {
        if (!world.dimension().equals(Level.OVERWORLD)) {
            return;
        }

        HuntcoreWorldState state = HuntcoreWorldState.get(world);
        if (!state.isEndlessNightStarted()) {
            return;
        }

        if (world.getServer().getTickCount() % NIGHT_LOCK_CHECK_INTERVAL == 0L) {
            ensureNightLocked(world);
        }

        maintainSunproofUndead(world);
    }

    private void forceNight(ServerLevel world) {
        // The game rule stays on, and time is stopped by pausing the clock itself instead.
        setTimeAdvancement(world, true);
        Holder<WorldClock> defaultClock = getDefaultClock(world);
        // A dimension without a default clock skips the time jump but still gets clear weather.
        if (defaultClock != null) {
            // The clock is unpaused for the jump to midnight and paused again right after, so it
            // stays frozen there.
            world.getServer().clockManager().setPaused(defaultClock, false);
            world.getServer().clockManager().moveToTimeMarker(defaultClock, ClockTimeMarkers.MIDNIGHT);
            world.getServer().clockManager().setPaused(defaultClock, true);
        }
        applyNightWeather(world);
    }

    private void ensureNightLocked(ServerLevel world) {
        Holder<WorldClock> defaultClock = getDefaultClock(world);
        if (defaultClock == null) {
            return;
        }

        // Either the night or the midnight marker counts as night; any other clock position
        // triggers a full forceNight again.
        boolean atNight = world.getServer().clockManager().isAtTimeMarker(defaultClock, ClockTimeMarkers.NIGHT)
            || world.getServer().clockManager().isAtTimeMarker(defaultClock, ClockTimeMarkers.MIDNIGHT);

        if (!atNight) {
            forceNight(world);
            return;
        }

        // When it is already night, the rule, the pause and the weather are set again in case
        // anything changed them since the last check.
        setTimeAdvancement(world, true);
        world.getServer().clockManager().setPaused(defaultClock, true);
        applyNightWeather(world);
    }

    private Holder<WorldClock> getDefaultClock(ServerLevel world) {
        return world.dimensionTypeRegistration().value().defaultClock().orElse(null);
    }

    private void applyNightWeather(ServerLevel world) {
        world.getWeatherData().setClearWeatherTime(6000);
        world.getWeatherData().setRainTime(0);
        world.getWeatherData().setThunderTime(0);
        world.getWeatherData().setRaining(false);
        world.getWeatherData().setThundering(false);
    }

    private void setTimeAdvancement(ServerLevel world, boolean enabled) {
        // The rule is written only when it differs, so the periodic check does not keep setting
        // the same value.
        if (world.getGameRules().get(GameRules.ADVANCE_TIME) == enabled) {
            return;
        }

        world.getGameRules().set(GameRules.ADVANCE_TIME, enabled, world.getServer());
    }

    private void maintainSunproofUndead(ServerLevel world) {
        if (world.getServer().getTickCount() % FIRE_RESISTANCE_REFRESH_INTERVAL != 0L) {
            return;
        }

        // Search boxes of players who are near each other overlap, so ids already handled in this
        // pass are skipped and no mob is treated twice.
        Set<Integer> processedEntityIds = new HashSet<>();
        for (ServerPlayer player : world.getPlayers(candidate -> !candidate.isSpectator())) {
            AABB searchBox = player.getBoundingBox().inflate(
                FIRE_RESISTANCE_RADIUS,
                FIRE_RESISTANCE_VERTICAL_RADIUS,
                FIRE_RESISTANCE_RADIUS
            );

            for (Monster monster : world.getEntitiesOfClass(Monster.class, searchBox, this::isSunproofTarget)) {
                if (!processedEntityIds.add(monster.getId())) {
                    continue;
                }

                // Extinguish burning undead immediately.
                if (monster.isOnFire()) {
                    monster.clearFire();
                }

                MobEffectInstance existingEffect = monster.getEffect(MobEffects.FIRE_RESISTANCE);
                // The effect lasts 120 ticks and this runs every 40. A fresh effect reads about 80
                // at the next pass and is skipped, then about 40 and is renewed, so protection
                // never lapses while the mob stays in range.
                if (existingEffect != null && existingEffect.getDuration() > 60) {
                    continue;
                }

                monster.addEffect(new MobEffectInstance(
                    MobEffects.FIRE_RESISTANCE,
                    120,
                    0,
                    false,
                    false,
                    false
                ));
            }
        }
    }

    private boolean isSunproofTarget(Monster monster) {
        // instanceof also matches subclasses, so types extending these classes are covered as
        // well.
        return monster instanceof Zombie
            || monster instanceof AbstractSkeleton
            || monster instanceof Stray
            || monster instanceof Bogged;
    }
}
