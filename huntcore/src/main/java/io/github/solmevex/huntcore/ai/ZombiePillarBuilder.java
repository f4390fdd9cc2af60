/*
 * Lets a hostile mob below its target place dirt to bridge or climb toward a player. tick returns
 * early unless the config switch and game rule are on, the mob's interval tick has come and it
 * stands on the ground. It then tries a bridge block when the player is slightly higher, and
 * otherwise a pillar step, first under the mob and then beside it. Both placement helpers require
 * empty space before setting dirt, and only the step under the mob also lifts it. The result is
 * true only when a block was placed.
 */
package io.github.solmevex.huntcore.ai;

import io.github.solmevex.huntcore.config.HuntcoreConfig;
import io.github.solmevex.huntcore.config.HuntcoreGameRules;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class ZombiePillarBuilder {
	public boolean tick(ServerLevel world, Monster attacker, ServerPlayer player, HuntcoreConfig config) {
		if (!config.zombiePillaringEnabled || !world.getGameRules().get(HuntcoreGameRules.ZOMBIE_BLOCK_BREAKING)) {
			return false;
		}
		// The mob's own tickCount drives the interval, so mobs of different ages act on different
		// ticks; for example, an interval of 20 fires at ticks 0, 20 and 40. Math.max stops a zero
		// interval from causing a modulo by zero.
		if (attacker.tickCount % Math.max(1, config.zombiePillarIntervalTicks) != 0) {
			return false;
		}
		if (!attacker.onGround()) {
			return false;
		}

		double horizontalDistanceSqr = horizontalDistanceSqr(attacker.getX(), attacker.getZ(), player.getX(), player.getZ());
		// The larger of the two ranges is checked first so that either branch can run; the bridge
		// branch narrows this to the stair range below.
		double maxHorizontalRange = Math.max(config.zombiePillarHorizontalRange, config.zombieStairHorizontalRange);
		if (horizontalDistanceSqr > maxHorizontalRange * maxHorizontalRange) {
			return false;
		}

		double verticalDifference = player.getY() - attacker.getY();
		Direction directionToPlayer = getPrimaryDirection(player.getX() - attacker.getX(), player.getZ() - attacker.getZ());
		BlockPos zombiePos = attacker.blockPosition();
		double sameLevelGap = Math.abs(verticalDifference);
		// The mob counts as obstructed when it is pushing against a block or cannot see the
		// player.
		boolean blockedOrSheltered = attacker.horizontalCollision || !attacker.hasLineOfSight(player);
		boolean perchedOnSiegeStructure = isPerchedOnSiegeStructure(world, zombiePos);
		boolean canContinueVerticalSiege = verticalDifference >= config.zombiePillarVerticalThreshold
			&& (blockedOrSheltered || perchedOnSiegeStructure);

		// Because verticalDifference must be at least 0.15, sameLevelGap equals it here, so
		// bridging applies only when the player is between 0.15 and 4 blocks higher.
		boolean shouldSiegeBridge = verticalDifference >= 0.15
			&& sameLevelGap <= 4.0
			&& (blockedOrSheltered || perchedOnSiegeStructure)
			&& horizontalDistanceSqr <= config.zombieStairHorizontalRange * config.zombieStairHorizontalRange;

		if (shouldSiegeBridge && tryBuildBridgeTowardPlayer(world, attacker, player, directionToPlayer)) {
			return true;
		}

		// Pillaring needs the height gap to fall between the threshold and the maximum, and the
		// mob must be obstructed or perched.
		if (verticalDifference < config.zombiePillarVerticalThreshold || verticalDifference > config.zombiePillarMaxHeight || !canContinueVerticalSiege) {
			return false;
		}

		BlockPos[] pillarCandidates = new BlockPos[] {
			zombiePos,
			zombiePos.relative(directionToPlayer),
			zombiePos.relative(directionToPlayer.getClockWise()),
			zombiePos.relative(directionToPlayer.getCounterClockWise()),
			zombiePos.relative(directionToPlayer).relative(directionToPlayer.getClockWise()),
			zombiePos.relative(directionToPlayer).relative(directionToPlayer.getCounterClockWise())
		};

		// The mob's own cell is tried first with a lift, which needs three empty blocks stacked
		// upward so the mob can rise onto the new dirt.
		if (tryBuildStep(world, attacker, pillarCandidates[0], true)) {
			return true;
		}

		// The remaining candidates are tried in a rotated order that starts at an offset derived from the entity id.
		int startIndex = 1 + Math.floorMod(attacker.getId(), pillarCandidates.length - 1);
		for (int offset = 0; offset < pillarCandidates.length - 1; offset++) {
			// With 5 side candidates and id 7, startIndex is 3, giving the order 3, 4, 5, 1, 2.
			// floorMod keeps negative ids in range.
			int index = 1 + Math.floorMod(startIndex - 1 + offset, pillarCandidates.length - 1);
			if (tryBuildStep(world, attacker, pillarCandidates[index], false)) {
				return true;
			}
		}

		return false;
	}

	private double horizontalDistanceSqr(double firstX, double firstZ, double secondX, double secondZ) {
		double deltaX = firstX - secondX;
		double deltaZ = firstZ - secondZ;
		return deltaX * deltaX + deltaZ * deltaZ;
	}

	private boolean tryBuildStep(ServerLevel world, Monster attacker, BlockPos buildPos, boolean liftAttacker) {
		BlockPos abovePos = buildPos.above();
		BlockPos secondAbovePos = abovePos.above();
		BlockPos belowPos = buildPos.below();
		// The placed block needs empty air above it so the mob can stand on it.
		if (!world.isEmptyBlock(buildPos) || !world.isEmptyBlock(abovePos)) {
			return false;
		}

		if (liftAttacker && !world.isEmptyBlock(secondAbovePos)) {
			return false;
		}

		BlockState supportState = world.getBlockState(belowPos);
		// An air or non-solid block underneath rejects the step, so pillar blocks always rest on
		// something that blocks motion.
		if (supportState.isAir() || !supportState.blocksMotion()) {
			return false;
		}

		world.setBlockAndUpdate(buildPos, Blocks.DIRT.defaultBlockState());
		if (liftAttacker) {
			// snapTo raises the mob by one block, keeping its rotation, so it ends up on top of
			// the dirt just placed in its own cell.
			attacker.snapTo(attacker.getX(), attacker.getY() + 1.0, attacker.getZ(), attacker.getYRot(), attacker.getXRot());
		}
		return true;
	}

	private boolean tryBuildBridgeTowardPlayer(ServerLevel world, Monster attacker, ServerPlayer player, Direction directionToPlayer) {
		BlockPos attackerPos = attacker.blockPosition();
		BlockPos[] bridgeCandidates = new BlockPos[] {
			attackerPos.relative(directionToPlayer).below(),
			attackerPos.relative(directionToPlayer).relative(directionToPlayer).below(),
			attackerPos.relative(directionToPlayer).relative(directionToPlayer).relative(directionToPlayer).below(),
			attackerPos.relative(directionToPlayer),
			attackerPos.relative(directionToPlayer).relative(directionToPlayer),
			attackerPos.relative(directionToPlayer).relative(directionToPlayer).relative(directionToPlayer),
			attackerPos.relative(directionToPlayer.getClockWise()).below(),
			attackerPos.relative(directionToPlayer.getCounterClockWise()).below(),
			attackerPos.relative(directionToPlayer.getClockWise()),
			attackerPos.relative(directionToPlayer.getCounterClockWise()),
			attackerPos.relative(directionToPlayer).above(),
			attackerPos.relative(directionToPlayer).relative(directionToPlayer).above()
		};

		for (BlockPos candidate : bridgeCandidates) {
			// A candidate is skipped when its center is more than 4 squared units farther from the
			// player than the mob's own block center, so bridges do not grow away from the target.
			if (candidate.distToCenterSqr(player.position()) > attackerPos.distToCenterSqr(player.position()) + 4.0) {
				continue;
			}

			if (tryBuildBridgeSupport(world, candidate)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Unlike tryBuildStep, no support below is checked, so this block can hang out over a gap as
	 * long as it and the two cells above are empty.
	 */
	private boolean tryBuildBridgeSupport(ServerLevel world, BlockPos buildPos) {
		BlockPos walkPos = buildPos.above();
		BlockPos headPos = walkPos.above();
		if (!world.isEmptyBlock(buildPos) || !world.isEmptyBlock(walkPos) || !world.isEmptyBlock(headPos)) {
			return false;
		}

		world.setBlockAndUpdate(buildPos, Blocks.DIRT.defaultBlockState());
		return true;
	}

	/**
	 * The mob counts as perched when it stands on a motion-blocking block and at least two of that
	 * block's four horizontal neighbours do not block motion. A one-wide pillar, for example, has
	 * all four sides exposed.
	 */
	private boolean isPerchedOnSiegeStructure(ServerLevel world, BlockPos attackerPos) {
		BlockState supportState = world.getBlockState(attackerPos.below());
		if (!supportState.blocksMotion()) {
			return false;
		}

		int exposedSides = 0;
		for (Direction direction : Direction.Plane.HORIZONTAL) {
			BlockState neighborSupport = world.getBlockState(attackerPos.below().relative(direction));
			if (!neighborSupport.blocksMotion()) {
				exposedSides++;
			}
		}

		return exposedSides >= 2;
	}

	/**
	 * The axis with the larger change wins, and ties go to X. For example, dx 3 and dz -5 gives
	 * NORTH.
	 */
	private Direction getPrimaryDirection(double deltaX, double deltaZ) {
		if (Math.abs(deltaX) >= Math.abs(deltaZ)) {
			return deltaX >= 0.0 ? Direction.EAST : Direction.WEST;
		}

		return deltaZ >= 0.0 ? Direction.SOUTH : Direction.NORTH;
	}
}
