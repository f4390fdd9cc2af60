/*
 * Converts elapsed server ticks into a progress value between 0 and 1 and scales mob aggression
 * and detection radius linearly from it. Progress is 0 when either the config switch or the
 * difficulty-scaling game rule is off.
 */
package io.github.solmevex.huntcore.ai;

import io.github.solmevex.huntcore.config.HuntcoreConfig;
import io.github.solmevex.huntcore.config.HuntcoreGameRules;

import net.minecraft.server.level.ServerLevel;

public final class HuntcoreDifficultyScaler {
	// One normalized progress value keeps every scaling helper aligned with the same day ramp.
	public double getProgress(ServerLevel world, HuntcoreConfig config) {
		if (!config.scalingDifficultyEnabled || !world.getGameRules().get(HuntcoreGameRules.DIFFICULTY_SCALING)) {
			return 0.0;
		}

		long totalTicks = world.getServer().getTickCount();
		// A ramp of 24000 ticks per day, floored at 1 tick, avoids division by zero. For example,
		// 5 days gives 120000 ticks, and a tick count of 60000 yields 0.5.
		long rampTicks = Math.max(1L, config.difficultyRampDays * 24000L);
		return Math.min(1.0, totalTicks / (double) rampTicks);
	}

	public double getAggressionMultiplier(ServerLevel world, HuntcoreConfig config) {
		// With progress 0.5 and a bonus of 1.0, the multiplier is 1.5.
		return 1.0 + (getProgress(world, config) * config.progressiveAggressionBonus);
	}

	public double getDetectionRadius(ServerLevel world, HuntcoreConfig config) {
		double progress = getProgress(world, config);
		// The radius moves from the base value at progress 0 to the maximum at progress 1.
		return config.baseDetectionRadius + ((config.maximumDetectionRadius - config.baseDetectionRadius) * progress);
	}
}
