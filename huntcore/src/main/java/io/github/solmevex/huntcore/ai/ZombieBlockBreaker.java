/*
 * Lets a hostile mob break blocks that stand between it and a player, destroying at most one block
 * per break tick. tick runs the pipeline: it checks the config flag and game rule, the break
 * interval and whether a siege applies, then updates a per-mob stuck counter. It then reuses the
 * remembered target if that block is still valid, or runs selectBreakTarget, a priority chain of
 * selectors (dig down, break overhead, open the last seal near the player, tunnel or clear
 * obstacles when blocked or stuck, then breach a wall). Three maps keyed by the mob's UUID hold
 * the state shared across calls, and clear drops all three entries together.
 */
package io.github.solmevex.huntcore.ai;

import io.github.solmevex.huntcore.config.HuntcoreConfig;
import io.github.solmevex.huntcore.config.HuntcoreGameRules;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ZombieBlockBreaker {
    private static final Direction[] HORIZONTAL_DIRECTIONS = {
        Direction.NORTH,
        Direction.SOUTH,
        Direction.EAST,
        Direction.WEST,
    };
    /**
     * Block each mob last chose to break. getPersistedTarget re-checks it on every break tick and
     * ignores it, without removing it, once it is out of reach or no longer breakable, for example
     * after destroyBlock has removed it.
     */
    private final Map<UUID, BlockPos> targetedBlocks = new HashMap<>();
    /**
     * Mob position at the previous break-tick sample, compared by updateStuckState to measure how
     * far the mob moved between samples.
     */
    private final Map<UUID, Vec3> lastPositions = new HashMap<>();
    /**
     * Consecutive samples in which the mob barely moved while near the player; a count of six or
     * more means it is stuck.
     */
    private final Map<UUID, Integer> stuckSamples = new HashMap<>();

    /**
     * Entry point, meant to be called for a mob and the player it is chasing. The two early exits
     * that call clear reset all per-mob state, while the interval exit leaves state untouched so
     * that stuck sampling continues across off ticks.
     */
    public void tick(ServerLevel world, Monster attacker, ServerPlayer player, HuntcoreConfig config, double aggressionMultiplier) {
        // Both the config flag and the world game rule must be on. Otherwise state is cleared on
        // every call, so turning the feature back on starts with a fresh position and a zero stuck
        // count.
        if (!config.zombieBlockBreakingEnabled || !world.getGameRules().get(HuntcoreGameRules.ZOMBIE_BLOCK_BREAKING)) {
            clear(attacker);
            return;
        }

        // Returning here, before updateStuckState, means stuck samples are taken only on break
        // ticks. With an interval of 20, the first sample only records the position, and the count
        // reaches six on the seventh sample, 120 ticks later.
        if (!isBreakTick(attacker, config)) {
            return;
        }

        // Once the mob is too far away or no siege condition holds, its remembered target and
        // stuck history are discarded.
        if (!shouldAttemptSiege(attacker, player, config)) {
            clear(attacker);
            return;
        }

        // The stuck sample is taken before any target is chosen, so every break tick counts as one
        // sample even when a remembered target is reused.
        boolean stuckAgainstObstacle = updateStuckState(attacker, player, config);
        // A remembered block takes priority over a fresh search, so the mob keeps working on the
        // same block while it stays valid.
        BlockPos blockPos = getPersistedTarget(world, attacker, config);
        if (blockPos == null) {
            blockPos = selectBreakTarget(world, attacker, player, config, stuckAgainstObstacle);
        }
        // With nothing to break, the position history and stuck count are kept, so a mob that stays
        // put becomes stuck and may tunnel on a later sample.
        if (blockPos == null) {
            return;
        }

        // The chosen block is stored so that the next break tick can try it again before running
        // the full search.
        UUID zombieId = attacker.getUUID();
        BlockPos previousTarget = targetedBlocks.get(zombieId);
        if (previousTarget == null || !previousTarget.equals(blockPos)) {
            targetedBlocks.put(zombieId, blockPos.immutable());
        }

        // The block is destroyed at once with drops disabled, and the mob is passed as the entity
        // doing the breaking.
        world.destroyBlock(blockPos, false, attacker);
    }

    /**
     * Math.max keeps the modulus at least 1, so an interval of zero or less breaks on every tick
     * instead of dividing by zero. With an interval of 10, tickCount 30 is a break tick and 31 is
     * not.
     */
    static boolean isBreakTick(Monster attacker, HuntcoreConfig config) {
        return attacker.tickCount % Math.max(1, config.zombieBreakIntervalTicks) == 0;
    }

    /**
     * Distance is measured squared from the mob's position to the block centre. With a reach of 4,
     * the block centre must lie within 16 squared units, and the block must still pass
     * isAssaultBreakable.
     */
    private BlockPos getPersistedTarget(ServerLevel world, Monster attacker, HuntcoreConfig config) {
        BlockPos existingTarget = targetedBlocks.get(attacker.getUUID());
        if (existingTarget == null) {
            return null;
        }

        if (existingTarget.distToCenterSqr(attacker.position()) > config.zombieBreakMaxReach * config.zombieBreakMaxReach) {
            return null;
        }

        return isAssaultBreakable(world.getBlockState(existingTarget), world, existingTarget, config) ? existingTarget : null;
    }

    /**
     * Tries the selectors in a fixed priority order and returns the first non-null result.
     * blockedFromTarget is computed once here and shared by the final-seal, tunnel and wall-breach
     * steps.
     */
    private BlockPos selectBreakTarget(ServerLevel world, Monster attacker, ServerPlayer player, HuntcoreConfig config, boolean stuckAgainstObstacle) {
        BlockPos zombiePos = attacker.blockPosition();
        boolean blockedFromTarget = isBlockedFromTarget(attacker, player, config);

        BlockPos forcedVerticalTarget = selectVerticalDigTarget(world, attacker, player, zombiePos, config);
        if (forcedVerticalTarget != null) {
            return forcedVerticalTarget;
        }

        BlockPos overheadTarget = selectOverheadBreachTarget(world, attacker, player, zombiePos, config);
        if (overheadTarget != null) {
            return overheadTarget;
        }

        BlockPos finalSealTarget = selectFinalSealTarget(world, attacker, player, zombiePos, config, blockedFromTarget);
        if (finalSealTarget != null) {
            return finalSealTarget;
        }

        // Returning null here means nothing is broken this tick. The vertical, overhead and
        // final-seal selectors have already run above, so this only suppresses the tunnel,
        // obstacle and wall paths while the player is within pillaring range above the mob.
        if (shouldYieldToPillaring(attacker, player, config)) {
            return null;
        }

        // Tunnelling is attempted only when the mob is blocked or stuck: the scored face search
        // first, then the fixed direct line, then the 3x3x3 neighbourhood around the mob.
        if (blockedFromTarget || stuckAgainstObstacle) {
            BlockPos tunnelFaceTarget = selectTunnelFaceTarget(world, attacker, player, zombiePos, config);
            if (tunnelFaceTarget != null) {
                return tunnelFaceTarget;
            }

            BlockPos tunnelTarget = selectDirectTunnelTarget(world, attacker, player, zombiePos, config);
            if (tunnelTarget != null) {
                return tunnelTarget;
            }

            BlockPos localObstacleTarget = selectLocalObstacleTarget(world, attacker, player, zombiePos, config);
            if (localObstacleTarget != null) {
                return localObstacleTarget;
            }
        }

        if (stuckAgainstObstacle) {
            BlockPos forcedAssaultTarget = selectImmediateAssaultTarget(world, attacker, player, zombiePos, config);
            if (forcedAssaultTarget != null) {
                return forcedAssaultTarget;
            }
        }

        // Returns null unless blockedFromTarget, so a mob that is only stuck never reaches the
        // wall breach.
        BlockPos forcedWallBreachTarget = selectWallBreachTarget(world, attacker, player, zombiePos, config, blockedFromTarget);
        if (forcedWallBreachTarget != null) {
            return forcedWallBreachTarget;
        }

        return null;
    }

    /**
     * True when pillaring is enabled, the player is within the larger of the pillar and stair
     * horizontal ranges, and the player is above the mob by an amount between the threshold and
     * the maximum height, both inclusive. With ranges 6 and 8 the limit is 64 squared; with
     * threshold 2 and maximum 10, a player 3 blocks above yields.
     */
    private boolean shouldYieldToPillaring(Monster attacker, ServerPlayer player, HuntcoreConfig config) {
        if (!config.zombiePillaringEnabled) {
            return false;
        }

        double deltaX = attacker.getX() - player.getX();
        double deltaZ = attacker.getZ() - player.getZ();
        double horizontalDistanceSqr = deltaX * deltaX + deltaZ * deltaZ;
        double maxHorizontalRange = Math.max(config.zombiePillarHorizontalRange, config.zombieStairHorizontalRange);
        double verticalDifference = player.getY() - attacker.getY();
        return horizontalDistanceSqr <= maxHorizontalRange * maxHorizontalRange
            && verticalDifference >= config.zombiePillarVerticalThreshold
            && verticalDifference <= config.zombiePillarMaxHeight;
    }

    /**
     * Checks eight fixed neighbours in order (forward and below, forward, forward and above, two
     * forward, the two forward diagonals, then the two sides) and returns the first that passes
     * tryBreakCandidate, falling back to the line tunnel search.
     */
    private BlockPos selectWallBreachTarget(ServerLevel world, Monster attacker, ServerPlayer player, BlockPos zombiePos, HuntcoreConfig config, boolean blockedFromTarget) {
        if (!blockedFromTarget) {
            return null;
        }

        double deltaX = player.getX() - attacker.getX();
        double deltaZ = player.getZ() - attacker.getZ();

        Direction preferredDirection = getPrimaryDirection(deltaX, deltaZ);
        Direction clockwiseDirection = preferredDirection.getClockWise();
        Direction counterClockwiseDirection = preferredDirection.getCounterClockWise();
        double maxReachSqr = config.zombieBreakMaxReach * config.zombieBreakMaxReach;
        BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();

        // Each attempt resets mutablePos to the mob's block before moving it, so offsets never
        // carry over from one attempt to the next; the returned value is an immutable copy.
        if (tryBreakCandidate(world, attacker, zombiePos, maxReachSqr, mutablePos.set(zombiePos).move(preferredDirection).move(Direction.DOWN), config)) {
            return mutablePos.immutable();
        }

        if (tryBreakCandidate(world, attacker, zombiePos, maxReachSqr, mutablePos.set(zombiePos).move(preferredDirection), config)) {
            return mutablePos.immutable();
        }

        if (tryBreakCandidate(world, attacker, zombiePos, maxReachSqr, mutablePos.set(zombiePos).move(preferredDirection).move(Direction.UP), config)) {
            return mutablePos.immutable();
        }

        if (tryBreakCandidate(world, attacker, zombiePos, maxReachSqr, mutablePos.set(zombiePos).move(preferredDirection).move(preferredDirection), config)) {
            return mutablePos.immutable();
        }

        if (tryBreakCandidate(world, attacker, zombiePos, maxReachSqr, mutablePos.set(zombiePos).move(preferredDirection).move(clockwiseDirection), config)) {
            return mutablePos.immutable();
        }

        if (tryBreakCandidate(world, attacker, zombiePos, maxReachSqr, mutablePos.set(zombiePos).move(preferredDirection).move(counterClockwiseDirection), config)) {
            return mutablePos.immutable();
        }

        if (tryBreakCandidate(world, attacker, zombiePos, maxReachSqr, mutablePos.set(zombiePos).move(clockwiseDirection), config)) {
            return mutablePos.immutable();
        }

        if (tryBreakCandidate(world, attacker, zombiePos, maxReachSqr, mutablePos.set(zombiePos).move(counterClockwiseDirection), config)) {
            return mutablePos.immutable();
        }

        return selectLineTunnelTarget(world, attacker, player, zombiePos, config);
    }

    /**
     * Runs only when the player is within a per-axis horizontal window of at least 2.75 blocks and
     * below the mob by more than the burrow threshold. Depth is the larger of burrowDepth (at
     * least 1) and the height gap plus one: with the mob at Y 70, the player at 64.5 and
     * burrowDepth 3, the depth is ceil(5.5)+1 = 7.
     */
    private BlockPos selectVerticalDigTarget(ServerLevel world, Monster attacker, ServerPlayer player, BlockPos zombiePos, HuntcoreConfig config) {
        double deltaX = player.getX() - attacker.getX();
        double deltaZ = player.getZ() - attacker.getZ();
        double horizontalWindow = Math.max(config.zombieVerticalDigFocusRange, 2.75D);

        if (Math.abs(deltaX) > horizontalWindow || Math.abs(deltaZ) > horizontalWindow) {
            return null;
        }

        // Uses >=, so a player exactly at the threshold below returns null here even though
        // shouldAttemptSiege accepts that height.
        if (player.getY() >= attacker.getY() - config.zombieBurrowVerticalThreshold) {
            return null;
        }

        Direction preferredDirection = getPrimaryDirection(deltaX, deltaZ);
        int maxDepth = Math.max(
            Math.max(1, config.zombieBurrowDepth),
            Mth.ceil(attacker.getY() - player.getY()) + 1
        );
        // Squared reach is at least 20.25, so blocks within 4.5 blocks stay in range even when the
        // configured reach is smaller.
        double maxReachSqr = Math.max(config.zombieBreakMaxReach * config.zombieBreakMaxReach, 20.25D);
        BlockPos bestPos = null;
        double bestScore = Double.MAX_VALUE;

        // A breakable block straight down at any depth is returned at once, even over a side
        // candidate already scored at a shallower depth.
        for (int depth = 1; depth <= maxDepth; depth++) {
            BlockPos straightDown = zombiePos.below(depth);
            if (straightDown.distToCenterSqr(attacker.position()) <= maxReachSqr) {
                BlockState straightDownState = world.getBlockState(straightDown);
                if (isVerticalDigBreakable(straightDownState, world, straightDown, config)) {
                    return straightDown.immutable();
                }
            }

            BlockPos[] candidates = new BlockPos[] {
                zombiePos.relative(preferredDirection).below(depth),
                zombiePos.relative(preferredDirection).relative(preferredDirection).below(depth),
                zombiePos.relative(preferredDirection.getClockWise()).below(depth),
                zombiePos.relative(preferredDirection.getCounterClockWise()).below(depth)
            };

            for (BlockPos candidate : candidates) {
                if (candidate.distToCenterSqr(attacker.position()) > maxReachSqr) {
                    continue;
                }

                BlockState state = world.getBlockState(candidate);
                if (!isVerticalDigBreakable(state, world, candidate, config)) {
                    continue;
                }

                // No candidate equals the straight-down block, so only the block one step forward
                // skips the sight check; the two-ahead and side blocks need a clear ray from the
                // mob's eyes.
                boolean requiresSight = !candidate.equals(zombiePos.below(depth))
                    && !candidate.equals(zombiePos.relative(preferredDirection).below(depth));
                if (requiresSight && !canSeeBlock(attacker, world, candidate)) {
                    continue;
                }

                // The depth bonus favours deeper blocks: two candidates at squared distance 10
                // score 9.65 at depth 1 and 8.95 at depth 3, so the deeper one wins.
                double score = candidate.distToCenterSqr(player.position()) - (depth * 0.35D);
                if (score < bestScore) {
                    bestScore = score;
                    bestPos = candidate.immutable();
                }
            }
        }

        return bestPos;
    }

    /**
     * Runs when the player is within the horizontal window and more than half a block above the
     * mob. The height scanned is the gap rounded up and clamped to 2..5: a gap of 3.2 gives 4, 0.8
     * gives 2 and 9 gives 5. No sight check is made, and each height adds 0.2 to the score, so
     * among equal distances lower blocks win.
     */
    private BlockPos selectOverheadBreachTarget(ServerLevel world, Monster attacker, ServerPlayer player, BlockPos attackerPos, HuntcoreConfig config) {
        double deltaX = Math.abs(player.getX() - attacker.getX());
        double deltaZ = Math.abs(player.getZ() - attacker.getZ());
        double horizontalWindow = Math.max(config.zombieVerticalDigFocusRange, config.zombiePillarHorizontalRange + 1.5D);

        if (deltaX > horizontalWindow || deltaZ > horizontalWindow) {
            return null;
        }

        if (player.getY() <= attacker.getY() + 0.5D) {
            return null;
        }

        int maxHeight = Math.min(5, Math.max(2, Mth.ceil(player.getY() - attacker.getY())));
        double bestScore = Double.MAX_VALUE;
        BlockPos bestPos = null;
        Direction preferredDirection = getPrimaryDirection(player.getX() - attacker.getX(), player.getZ() - attacker.getZ());
        BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();

        for (int height = 1; height <= maxHeight; height++) {
            BlockPos[] candidates = new BlockPos[] {
                attackerPos.above(height),
                attackerPos.relative(preferredDirection).above(height),
                attackerPos.relative(preferredDirection).relative(preferredDirection).above(height),
                attackerPos.relative(preferredDirection.getClockWise()).above(height),
                attackerPos.relative(preferredDirection.getCounterClockWise()).above(height)
            };

            for (BlockPos candidate : candidates) {
                mutablePos.set(candidate);
                // Like the vertical dig, this uses a squared reach floor of 20.25.
                if (mutablePos.distToCenterSqr(attacker.position()) > Math.max(config.zombieBreakMaxReach * config.zombieBreakMaxReach, 20.25D)) {
                    continue;
                }

                if (!isAssaultBreakable(world.getBlockState(mutablePos), world, mutablePos, config)) {
                    continue;
                }

                double score = mutablePos.distToCenterSqr(player.position()) + (height * 0.2D);
                if (score < bestScore) {
                    bestScore = score;
                    bestPos = mutablePos.immutable();
                }
            }
        }

        return bestPos;
    }

    /**
     * Scores the 26 blocks around the mob in a 3x3x3 cube. It uses isBreakable, which skips dirt,
     * and requires line of sight. The score is the squared distance to the player plus the side
     * penalty, with a 1.25 bonus for the lower layer when the player is below the mob.
     */
    private BlockPos selectLocalObstacleTarget(ServerLevel world, Monster attacker, ServerPlayer player, BlockPos zombiePos, HuntcoreConfig config) {
        double maxReachSqr = config.zombieBreakMaxReach * config.zombieBreakMaxReach;
        Direction preferredDirection = getPrimaryDirection(player.getX() - attacker.getX(), player.getZ() - attacker.getZ());
        BlockPos bestPos = null;
        double bestScore = Double.MAX_VALUE;
        BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();

        for (int yOffset = -1; yOffset <= 1; yOffset++) {
            for (int xOffset = -1; xOffset <= 1; xOffset++) {
                for (int zOffset = -1; zOffset <= 1; zOffset++) {
                    if (xOffset == 0 && yOffset == 0 && zOffset == 0) {
                        continue;
                    }

                    mutablePos.set(zombiePos.getX() + xOffset, zombiePos.getY() + yOffset, zombiePos.getZ() + zOffset);
                    if (mutablePos.distToCenterSqr(attacker.position()) > maxReachSqr) {
                        continue;
                    }

                    BlockState state = world.getBlockState(mutablePos);
                    if (!isBreakable(state, world, mutablePos, config) || !canSeeBlock(attacker, world, mutablePos)) {
                        continue;
                    }

                    double score = mutablePos.distToCenterSqr(player.position());
                    // A block straight above or below has offsets (0, 0), which
                    // getPrimaryDirection maps to EAST, so its penalty depends on whether the
                    // player lies to the east.
                    score += sidePriorityPenalty(zombiePos, mutablePos, preferredDirection);

                    if (yOffset < 0 && player.getY() < attacker.getY()) {
                        score -= 1.25D;
                    }

                    if (score < bestScore) {
                        bestScore = score;
                        bestPos = mutablePos.immutable();
                    }
                }
            }
        }

        return bestPos;
    }

    /**
     * Searches a 3x3 face (side by height) at one, two and three blocks ahead, 27 positions in
     * all, with a squared reach of at least 12.25. Side -1 moves clockwise and side +1
     * counter-clockwise. tryBreakCandidate limits each block to 2 levels from the mob and requires
     * line of sight.
     */
    private BlockPos selectTunnelFaceTarget(ServerLevel world, Monster attacker, ServerPlayer player, BlockPos attackerPos, HuntcoreConfig config) {
        double deltaX = player.getX() - attacker.getX();
        double deltaZ = player.getZ() - attacker.getZ();
        Direction preferredDirection = getPrimaryDirection(deltaX, deltaZ);
        double maxReachSqr = Math.max(config.zombieBreakMaxReach * config.zombieBreakMaxReach, 12.25D);
        BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();
        BlockPos bestPos = null;
        double bestScore = Double.MAX_VALUE;

        for (int forward = 1; forward <= 3; forward++) {
            BlockPos faceOrigin = attackerPos.relative(preferredDirection, forward);
            for (int yOffset = -1; yOffset <= 1; yOffset++) {
                for (int side = -1; side <= 1; side++) {
                    mutablePos.set(faceOrigin);

                    if (side != 0) {
                        Direction lateral = side < 0
                            ? preferredDirection.getClockWise()
                            : preferredDirection.getCounterClockWise();
                        mutablePos.move(lateral);
                    }

                    if (yOffset != 0) {
                        mutablePos.move(yOffset > 0 ? Direction.UP : Direction.DOWN, Math.abs(yOffset));
                    }

                    if (!tryBreakCandidate(world, attacker, attackerPos, maxReachSqr, mutablePos, config)) {
                        continue;
                    }

                    // Small penalties favour near, central and level blocks: forward 2, side 1,
                    // level adds 0.7 + 0.4 = 1.1 to the squared distance.
                    double score = mutablePos.distToCenterSqr(player.position())
                        + (forward * 0.35D)
                        + (Math.abs(side) * 0.4D)
                        + (Math.abs(yOffset) * 0.25D);
                    if (score < bestScore) {
                        bestScore = score;
                        bestPos = mutablePos.immutable();
                    }
                }
            }
        }

        return bestPos;
    }

    /**
     * Checks level, above and below at one, two and three blocks ahead, in that order, and returns
     * the first that passes. It uses the configured reach with no floor and then falls back to the
     * line tunnel search.
     */
    private BlockPos selectDirectTunnelTarget(ServerLevel world, Monster attacker, ServerPlayer player, BlockPos attackerPos, HuntcoreConfig config) {
        double deltaX = player.getX() - attacker.getX();
        double deltaZ = player.getZ() - attacker.getZ();
        Direction preferredDirection = getPrimaryDirection(deltaX, deltaZ);
        double maxReachSqr = config.zombieBreakMaxReach * config.zombieBreakMaxReach;
        BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();

        BlockPos[] candidates = new BlockPos[] {
            attackerPos.relative(preferredDirection),
            attackerPos.relative(preferredDirection).above(),
            attackerPos.relative(preferredDirection).below(),
            attackerPos.relative(preferredDirection).relative(preferredDirection),
            attackerPos.relative(preferredDirection).relative(preferredDirection).above(),
            attackerPos.relative(preferredDirection).relative(preferredDirection).below(),
            attackerPos.relative(preferredDirection).relative(preferredDirection).relative(preferredDirection),
            attackerPos.relative(preferredDirection).relative(preferredDirection).relative(preferredDirection).above(),
            attackerPos.relative(preferredDirection).relative(preferredDirection).relative(preferredDirection).below()
        };

        for (BlockPos candidate : candidates) {
            mutablePos.set(candidate);
            if (tryBreakCandidate(world, attacker, attackerPos, maxReachSqr, mutablePos, config)) {
                return mutablePos.immutable();
            }
        }

        return selectLineTunnelTarget(world, attacker, player, attackerPos, config);
    }

    /**
     * Tries only the block directly ahead, then ahead and up, then ahead and down, using the same
     * checks as the direct tunnel.
     */
    private BlockPos selectImmediateAssaultTarget(ServerLevel world, Monster attacker, ServerPlayer player, BlockPos zombiePos, HuntcoreConfig config) {
        double deltaX = player.getX() - attacker.getX();
        double deltaZ = player.getZ() - attacker.getZ();
        Direction preferredDirection = getPrimaryDirection(deltaX, deltaZ);
        double maxReachSqr = config.zombieBreakMaxReach * config.zombieBreakMaxReach;
        BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();

        if (tryBreakCandidate(world, attacker, zombiePos, maxReachSqr, mutablePos.set(zombiePos).move(preferredDirection), config)) {
            return mutablePos.immutable();
        }

        if (tryBreakCandidate(world, attacker, zombiePos, maxReachSqr, mutablePos.set(zombiePos).move(preferredDirection).move(Direction.UP), config)) {
            return mutablePos.immutable();
        }

        if (tryBreakCandidate(world, attacker, zombiePos, maxReachSqr, mutablePos.set(zombiePos).move(preferredDirection).move(Direction.DOWN), config)) {
            return mutablePos.immutable();
        }

        return null;
    }

    /**
     * Acts only when blocked and within 3 blocks of the player (9 squared). It first takes the
     * nearest block hit by rays toward the player. Otherwise it tries, in order, the blocks around
     * the player's block and returns the first breakable one, with no sight check.
     */
    private BlockPos selectFinalSealTarget(ServerLevel world, Monster attacker, ServerPlayer player, BlockPos zombiePos, HuntcoreConfig config, boolean blockedFromTarget) {
        if (!blockedFromTarget || attacker.distanceToSqr(player) > 9.0D) {
            return null;
        }

        BlockPos directHit = findNearestBlockingBlock(world, attacker, player, zombiePos, config);
        if (directHit != null) {
            return directHit;
        }

        Direction preferredDirection = getPrimaryDirection(player.getX() - attacker.getX(), player.getZ() - attacker.getZ());
        double maxReachSqr = Math.max(config.zombieBreakMaxReach * config.zombieBreakMaxReach, 9.0D);
        BlockPos playerPos = player.blockPosition();
        BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();
        // The opposite of the preferred direction points from the player back toward the mob, so
        // the first three candidates are the player's mob-facing side at level, above and below,
        // followed by the two flanks and the block over the player.
        BlockPos[] candidates = new BlockPos[] {
            playerPos.relative(preferredDirection.getOpposite()),
            playerPos.relative(preferredDirection.getOpposite()).above(),
            playerPos.relative(preferredDirection.getOpposite()).below(),
            playerPos.relative(preferredDirection.getClockWise()),
            playerPos.relative(preferredDirection.getCounterClockWise()),
            playerPos.above()
        };

        for (BlockPos candidate : candidates) {
            mutablePos.set(candidate);
            if (mutablePos.distToCenterSqr(attacker.position()) > maxReachSqr) {
                continue;
            }

            // Candidates more than 3 levels from the mob are skipped, which keeps the mob from
            // breaking far above or below itself.
            if (Math.abs(candidate.getY() - zombiePos.getY()) > 3) {
                continue;
            }

            BlockState state = world.getBlockState(candidate);
            if (isAssaultBreakable(state, world, candidate, config)) {
                return candidate.immutable();
            }
        }

        return null;
    }

    /**
     * Casts rays from the mob's eyes to the player's eyes, mid-body and a point 0.2 above the
     * feet, using collision shapes and ignoring fluids. Among hits within reach (squared reach at
     * least 9), within 3 levels of the mob and breakable, it keeps the one closest to the mob.
     */
    private BlockPos findNearestBlockingBlock(ServerLevel world, Monster attacker, ServerPlayer player, BlockPos zombiePos, HuntcoreConfig config) {
        Vec3[] targetPoints = new Vec3[] {
            player.getEyePosition(),
            player.position().add(0.0D, player.getBbHeight() * 0.5D, 0.0D),
            player.position().add(0.0D, 0.2D, 0.0D)
        };

        double maxReachSqr = Math.max(config.zombieBreakMaxReach * config.zombieBreakMaxReach, 9.0D);
        BlockPos bestPos = null;
        double bestDistance = Double.MAX_VALUE;

        for (Vec3 targetPoint : targetPoints) {
            BlockHitResult hitResult = world.clip(new ClipContext(
                attacker.getEyePosition(),
                targetPoint,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                attacker
            ));
            if (hitResult.getType() != HitResult.Type.BLOCK) {
                continue;
            }

            BlockPos hitPos = hitResult.getBlockPos();
            double distance = hitPos.distToCenterSqr(attacker.position());
            if (distance > maxReachSqr) {
                continue;
            }

            if (Math.abs(hitPos.getY() - zombiePos.getY()) > 3) {
                continue;
            }

            if (!isAssaultBreakable(world.getBlockState(hitPos), world, hitPos, config)) {
                continue;
            }

            if (distance < bestDistance) {
                bestDistance = distance;
                bestPos = hitPos.immutable();
            }
        }

        return bestPos;
    }

    /**
     * Walks the straight line from the mob's eyes toward a point at 35% of the player's height,
     * sampling every half block, and returns the first block that is in reach, breakable and
     * visible. Step count is twice the smaller of reach + 1.5 and the line length, at least 2:
     * with reach 4 and length 10, 11 steps cover 5.5 blocks.
     */
    private BlockPos selectLineTunnelTarget(ServerLevel world, Monster attacker, ServerPlayer player, BlockPos zombiePos, HuntcoreConfig config) {
        double maxReachSqr = config.zombieBreakMaxReach * config.zombieBreakMaxReach;
        BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();
        Vec3 zombieEyes = attacker.getEyePosition();
        Vec3 playerCenter = player.position().add(0.0D, player.getBbHeight() * 0.35D, 0.0D);
        Vec3 delta = playerCenter.subtract(zombieEyes);
        // The 0.001 floor avoids dividing by zero when the two points coincide.
        double length = Math.max(0.001D, delta.length());
        double stepX = delta.x / length;
        double stepY = delta.y / length;
        double stepZ = delta.z / length;
        int steps = Math.max(2, Mth.ceil(Math.min(config.zombieBreakMaxReach + 1.5D, length) * 2.0D));

        for (int step = 1; step <= steps; step++) {
            double scale = step * 0.5D;
            mutablePos.set(
                Mth.floor(zombieEyes.x + (stepX * scale)),
                Mth.floor(zombieEyes.y + (stepY * scale)),
                Mth.floor(zombieEyes.z + (stepZ * scale))
            );

            if (mutablePos.distToCenterSqr(attacker.position()) > maxReachSqr) {
                continue;
            }

            BlockState state = world.getBlockState(mutablePos);
            if (!isAssaultBreakable(state, world, mutablePos, config)) {
                continue;
            }

            if (canSeeBlock(attacker, world, mutablePos)) {
                return mutablePos.immutable();
            }
        }

        return null;
    }

    /**
     * Shared check for the wall-breach, tunnel-face, direct-tunnel and immediate-assault searches:
     * within squared reach, at most 2 levels from the mob, breakable and visible. The ray is cast
     * only after the cheaper checks pass.
     */
    private boolean tryBreakCandidate(ServerLevel world, Monster attacker, BlockPos zombiePos, double maxReachSqr, BlockPos.MutableBlockPos candidate, HuntcoreConfig config) {
        if (candidate.distToCenterSqr(attacker.position()) > maxReachSqr) {
            return false;
        }

        if (Math.abs(candidate.getY() - zombiePos.getY()) > 2) {
            return false;
        }

        BlockState state = world.getBlockState(candidate);
        return isAssaultBreakable(state, world, candidate, config) && canSeeBlock(attacker, world, candidate);
    }

    /**
     * Blocked means colliding horizontally, or being within a horizontal range of at least 12
     * blocks without line of sight to the player. A pillar range of 6 gives max(8, 12) = 12, while
     * 15 gives 17.
     */
    private boolean isBlockedFromTarget(Monster attacker, ServerPlayer player, HuntcoreConfig config) {
        if (attacker.horizontalCollision) {
            return true;
        }

        double horizontalDistanceSqr = Mth.square(attacker.getX() - player.getX()) + Mth.square(attacker.getZ() - player.getZ());
        double closeShelterRange = Math.max(config.zombiePillarHorizontalRange + 2.0D, 12.0D);
        return horizontalDistanceSqr <= closeShelterRange * closeShelterRange && !attacker.hasLineOfSight(player);
    }

    /**
     * Requires the player to be within the larger of the break distance and the detection radius,
     * measured in 3D. After that, any one condition is enough: horizontal collision, no sight
     * within close range, the player at least the pillar threshold minus 0.25 above, or the player
     * at least the burrow threshold below.
     */
    private boolean shouldAttemptSiege(Monster attacker, ServerPlayer player, HuntcoreConfig config) {
        double distanceSqr = attacker.distanceToSqr(player);
        double siegeRange = Math.max(config.zombieBreakDistance, config.maximumDetectionRadius);
        if (distanceSqr > siegeRange * siegeRange) {
            return false;
        }

        if (attacker.horizontalCollision) {
            return true;
        }

        double horizontalDistanceSqr = Mth.square(attacker.getX() - player.getX()) + Mth.square(attacker.getZ() - player.getZ());
        double closeShelterRange = Math.max(config.zombiePillarHorizontalRange + 2.0D, 12.0D);
        if (horizontalDistanceSqr <= closeShelterRange * closeShelterRange && !attacker.hasLineOfSight(player)) {
            return true;
        }

        double verticalDifference = player.getY() - attacker.getY();
        if (verticalDifference >= config.zombiePillarVerticalThreshold - 0.25D) {
            return true;
        }

        return verticalDifference <= -config.zombieBurrowVerticalThreshold;
    }

    /**
     * Map.put returns the previous position, so one call both reads and replaces it. The first
     * sample only records the position and resets the count. The count then grows on each sample
     * where the mob barely moved and is within assault range, and any other sample resets it to
     * zero.
     */
    private boolean updateStuckState(Monster attacker, ServerPlayer player, HuntcoreConfig config) {
        UUID zombieId = attacker.getUUID();
        Vec3 currentPosition = attacker.position();
        Vec3 lastPosition = lastPositions.put(zombieId, currentPosition);

        if (lastPosition == null) {
            stuckSamples.put(zombieId, 0);
            return false;
        }

        double horizontalMovement = currentPosition.subtract(lastPosition).horizontalDistanceSqr();
        double assaultRange = Math.max(config.zombieBreakDistance, config.maximumDetectionRadius);
        boolean closeEnoughToAssault = attacker.distanceToSqr(player) <= assaultRange * assaultRange;
        // The limit is squared, so it means less than 0.05 blocks of horizontal movement since the
        // last sample.
        boolean nearlyStopped = horizontalMovement < 0.0025D;
        int stuckCount = nearlyStopped && closeEnoughToAssault
            ? stuckSamples.getOrDefault(zombieId, 0) + 1
            : 0;

        stuckSamples.put(zombieId, stuckCount);
        return stuckCount >= 6;
    }

    /**
     * Compares the candidate's horizontal direction from the mob with the preferred direction:
     * straight ahead adds 0, perpendicular sides subtract 1.5 and so are favoured, and behind adds
     * 1.5.
     */
    private double sidePriorityPenalty(BlockPos zombiePos, BlockPos candidate, Direction preferredDirection) {
        int offsetX = candidate.getX() - zombiePos.getX();
        int offsetZ = candidate.getZ() - zombiePos.getZ();
        Direction candidateDirection = getPrimaryDirection(offsetX, offsetZ);

        if (candidateDirection == preferredDirection) {
            return 0.0D;
        }

        if (candidateDirection == preferredDirection.getClockWise()
            || candidateDirection == preferredDirection.getCounterClockWise()) {
            return -1.5D;
        }

        return 1.5D;
    }

    /**
     * Picks the axis with the larger magnitude, with ties going to X, and maps zero to the
     * positive direction. Offsets (3, -5) give NORTH, (2, 2) give EAST, and (0, 0) gives EAST.
     */
    private Direction getPrimaryDirection(double deltaX, double deltaZ) {
        if (Math.abs(deltaX) >= Math.abs(deltaZ)) {
            return deltaX >= 0.0D ? Direction.EAST : Direction.WEST;
        }

        return deltaZ >= 0.0D ? Direction.SOUTH : Direction.NORTH;
    }

    /**
     * Used only by the local obstacle search. It rejects air, bedrock and blocks with a negative
     * destroy speed (unbreakable), then accepts only blocks whose destroy speed does not exceed
     * the configured hardness.
     */
    private boolean isBreakable(BlockState state, ServerLevel world, BlockPos blockPos, HuntcoreConfig config) {
        if (state.isAir() || state.is(Blocks.BEDROCK) || state.getDestroySpeed(world, blockPos) < 0.0F) {
            return false;
        }

        // Only the plain dirt block is excluded, and only in this check; the vertical dig and
        // assault checks can still break it.
        if (state.is(Blocks.DIRT)) {
            return false;
        }

        return state.getDestroySpeed(world, blockPos) <= config.zombieBreakHardness;
    }

    /**
     * Applies the same checks as isAssaultBreakable without the dirt exclusion; it serves only the
     * vertical dig.
     */
    private boolean isVerticalDigBreakable(BlockState state, ServerLevel world, BlockPos blockPos, HuntcoreConfig config) {
        if (state.isAir() || state.is(Blocks.BEDROCK) || state.getDestroySpeed(world, blockPos) < 0.0F) {
            return false;
        }

        return state.getDestroySpeed(world, blockPos) <= config.zombieBreakHardness;
    }

    private boolean isAssaultBreakable(BlockState state, ServerLevel world, BlockPos blockPos, HuntcoreConfig config) {
        if (state.isAir() || state.is(Blocks.BEDROCK) || state.getDestroySpeed(world, blockPos) < 0.0F) {
            return false;
        }

        return state.getDestroySpeed(world, blockPos) <= config.zombieBreakHardness;
    }

    /**
     * Casts a ray from the mob's eyes to the block centre using collision shapes and ignoring
     * fluids. The block counts as visible if nothing is hit or if the first hit is the block
     * itself, so a block with no collision shape in the ray's path also passes.
     */
    private boolean canSeeBlock(Monster attacker, ServerLevel world, BlockPos blockPos) {
        Vec3 eyePos = attacker.getEyePosition();
        Vec3 targetPos = Vec3.atCenterOf(blockPos);
        BlockHitResult hitResult = world.clip(new ClipContext(
            eyePos,
            targetPos,
            ClipContext.Block.COLLIDER,
            ClipContext.Fluid.NONE,
            attacker
        ));

        return hitResult.getType() == HitResult.Type.MISS || hitResult.getBlockPos().equals(blockPos);
    }

    /**
     * Removes all three per-mob entries together, so the next sample records a fresh position, the
     * stuck count restarts at zero and no old target is reused.
     */
    private void clear(Monster attacker) {
        UUID zombieId = attacker.getUUID();
        targetedBlocks.remove(zombieId);
        lastPositions.remove(zombieId);
        stuckSamples.remove(zombieId);
    }
}
