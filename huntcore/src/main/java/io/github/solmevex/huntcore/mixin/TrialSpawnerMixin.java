/*
 * Ties trial spawners to Huntcore progress. Overworld spawners are frozen each tick until the
 * world state reports that the endless night has started. When a spawner ejects the Huntcore event
 * reward table, the first player in its detected set is credited with a completed trial through
 * the trial milestone manager.
 */
package io.github.solmevex.huntcore.mixin;

import io.github.solmevex.huntcore.HuntcoreMod;
import io.github.solmevex.huntcore.world.HuntcoreWorldState;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.trialspawner.TrialSpawner;
import net.minecraft.world.level.storage.loot.LootTable;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TrialSpawner.class)
public abstract class TrialSpawnerMixin {
	/**
	 * Only ejections of this loot table count as completed Huntcore trials; other reward tables
	 * are ignored.
	 */
	@Unique
	private static final ResourceKey<LootTable> HUNTCORE_EVENT_REWARD = ResourceKey.create(
			Registries.LOOT_TABLE,
			Identifier.fromNamespaceAndPath("huntcore", "spawners/event1/reward")
	);

	// Overworld trial spawners stay idle until the endless night has begun.
	@Inject(method = "tickServer", at = @At("HEAD"), cancellable = true)
	private void huntcore$waitForEndlessNight(ServerLevel world, BlockPos pos, boolean playerNearby, CallbackInfo ci) {
		// Spawners in other dimensions tick normally whatever the night state.
		if (!world.dimension().equals(Level.OVERWORLD)) {
			return;
		}
		if (!HuntcoreWorldState.get(world).isEndlessNightStarted()) {
			// Cancelling at HEAD skips the whole vanilla tick, so no state changes or spawns
			// happen.
			ci.cancel();
		}
	}

	@Inject(method = "ejectReward", at = @At("HEAD"))
	private void huntcore$recordCompletedTrial(ServerLevel world, BlockPos pos, ResourceKey<LootTable> lootTable, CallbackInfo ci) {
		if (!HUNTCORE_EVENT_REWARD.equals(lootTable)) {
			return;
		}

		TrialSpawner spawner = (TrialSpawner) (Object) this;
		TrialSpawnerStateDataAccessor data = (TrialSpawnerStateDataAccessor) spawner.getStateData();
		// One player is credited per ejection: with several detected players the set's iteration
		// order picks one, and an empty set credits nobody.
		UUID playerId = data.huntcore$getDetectedPlayers().stream().findFirst().orElse(null);
		if (playerId == null) {
			return;
		}

		// A detected player who has since logged off yields null and is skipped.
		ServerPlayer player = world.getServer().getPlayerList().getPlayer(playerId);
		if (player != null) {
			HuntcoreMod.getTrialMilestoneManager().onTrialCompleted(player);
		}
	}
}
