/*
 * Spawns one Wither per world during the overworld's endless night, near a non-creative,
 * non-spectator player who has survived the configured number of night ticks. Each tick it records
 * when each eligible player was first seen in the night, picks a random qualified player, and
 * tries random surface positions 16 to 32 blocks away. Only a successful spawn marks the event in
 * HuntcoreWorldState, which makes later ticks return early, and triggers the UI warning and chat
 * line. Otherwise the whole check repeats next tick.
 */
package io.github.solmevex.huntcore.apocalypse;

import io.github.solmevex.huntcore.HuntcoreMod;
import io.github.solmevex.huntcore.world.HuntcoreWorldState;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

public final class WitherEventManager {
	private static final int MIN_WITHER_DISTANCE = 16;
	private static final int MAX_WITHER_DISTANCE = 32;
	private static final int SPAWN_ATTEMPTS = 32;

	public void tickLevel(ServerLevel world) {
		if (!world.dimension().equals(Level.OVERWORLD) || !HuntcoreMod.CONFIG.witherEventEnabled) {
			return;
		}

		HuntcoreWorldState state = HuntcoreWorldState.get(world);
		// Once the world state records the spawn, later ticks return here.
		if (!state.isEndlessNightStarted() || state.isWitherEventSpawned()) {
			return;
		}

		// Creative and spectator players neither qualify nor get a survival start recorded.
		List<ServerPlayer> players = world.getPlayers(player -> !player.isSpectator() && !player.isCreative());
		if (players.isEmpty()) {
			return;
		}

		ServerPlayer triggerPlayer = findQualifiedPlayer(world, state, players);
		if (triggerPlayer == null) {
			return;
		}

		if (!trySpawnWither(world, triggerPlayer)) {
			return;
		}

		state.markWitherEventSpawned();
		HuntcoreMod.getUiManager().broadcastWitherWarning(world);
		broadcastWitherArrival(world);
	}

	private ServerPlayer findQualifiedPlayer(ServerLevel world, HuntcoreWorldState state, List<ServerPlayer> players) {
		List<ServerPlayer> qualifiedPlayers = new ArrayList<>();
		for (ServerPlayer player : players) {
			// A player's start tick is set the first time this method sees them during the night,
			// so time spent offline or in creative before that does not count.
			if (!state.hasNightSurvivalStartTick(player.getUUID())) {
				state.setNightSurvivalStartTick(player.getUUID(), state.getEndlessNightTicks());
			}

			// For example, with witherEventNightTicks at 24000, a player first seen at night tick
			// 1000 qualifies from night tick 25000.
			long survivedNightTicks = state.getEndlessNightTicks() - state.getNightSurvivalStartTick(player.getUUID());
			if (survivedNightTicks >= HuntcoreMod.CONFIG.witherEventNightTicks) {
				qualifiedPlayers.add(player);
			}
		}

		if (qualifiedPlayers.isEmpty()) {
			return null;
		}

		// Every qualified player has an equal chance of being the trigger.
		return qualifiedPlayers.get(world.getRandom().nextInt(qualifiedPlayers.size()));
	}

	private boolean trySpawnWither(ServerLevel world, ServerPlayer anchor) {
		RandomSource random = world.getRandom();
		for (int attempt = 0; attempt < SPAWN_ATTEMPTS; attempt++) {
			double angle = random.nextDouble() * (Math.PI * 2.0);
			// nextInt(17) gives 16 to 32 blocks, measured horizontally from the trigger player.
			int distance = MIN_WITHER_DISTANCE + random.nextInt(MAX_WITHER_DISTANCE - MIN_WITHER_DISTANCE + 1);
			BlockPos horizontalCandidate = BlockPos.containing(
				anchor.getX() + Math.cos(angle) * distance,
				anchor.getY(),
				anchor.getZ() + Math.sin(angle) * distance
			);
			BlockPos spawnPos = world.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, horizontalCandidate);
			if (!isValidWitherSpawn(world, spawnPos)) {
				continue;
			}

			WitherBoss wither = new WitherBoss(EntityType.WITHER, world);
			// The Wither is centred on the block with a random yaw and level pitch.
			wither.snapTo(spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5, random.nextFloat() * 360.0F, 0.0F);
			wither.finalizeSpawn(world, world.getCurrentDifficultyAt(spawnPos), EntitySpawnReason.EVENT, null);
			// makeInvulnerable starts the spawn charge; setInvulnerable keeps the Wither from taking
			// damage once present, after the charge too.
			wither.makeInvulnerable();
			wither.setInvulnerable(true);
			// The trigger player is set as the Wither's initial target.
			wither.setTarget(anchor);
			world.addFreshEntity(wither);
			spawnArrivalLightning(world, spawnPos, random);
			world.playSound(null, spawnPos, SoundEvents.WITHER_SPAWN, SoundSource.HOSTILE, 1.5F, 0.95F);
			return true;
		}

		return false;
	}

	private boolean isValidWitherSpawn(ServerLevel world, BlockPos spawnPos) {
		// The spawn needs open sky, no fluid at the spawn block or the one below it, and
		// motion-blocking ground below.
		if (!world.canSeeSky(spawnPos) || !world.getFluidState(spawnPos).isEmpty() || !world.getFluidState(spawnPos.below()).isEmpty()) {
			return false;
		}
		if (!world.getBlockState(spawnPos.below()).blocksMotion()) {
			return false;
		}
		// Four empty blocks from the spawn position upward give the Wither headroom.
		for (int yOffset = 0; yOffset < 4; yOffset++) {
			BlockPos checkPos = spawnPos.above(yOffset);
			if (!world.isEmptyBlock(checkPos)) {
				return false;
			}
		}
		return true;
	}

	private void spawnArrivalLightning(ServerLevel world, BlockPos witherPos, RandomSource random) {
		// Offsets of -4 to 4 on X and Z place the bolt near the Wither, and the heightmap then
		// moves it onto the surface.
		BlockPos strikePos = witherPos.offset(random.nextInt(9) - 4, 0, random.nextInt(9) - 4);
		BlockPos surfacePos = world.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, strikePos);
		LightningBolt lightningBolt = new LightningBolt(EntityType.LIGHTNING_BOLT, world);
		lightningBolt.snapTo(surfacePos.getX() + 0.5, surfacePos.getY(), surfacePos.getZ() + 0.5, 0.0F, 0.0F);
		// Visual-only lightning shows the strike without its damage or fire.
		lightningBolt.setVisualOnly(true);
		world.addFreshEntity(lightningBolt);
	}

	private void broadcastWitherArrival(ServerLevel world) {
		Component message = Component.literal("A Wither has awakened nearby.");
		// Only players in this level receive the chat line.
		for (ServerPlayer player : world.players()) {
			player.sendSystemMessage(message, false);
		}
	}
}
