/*
 * Exposes the private set of player UUIDs that a trial spawner's state data has detected, so
 * mixins can read who triggered it.
 */
package io.github.solmevex.huntcore.mixin;

import java.util.Set;
import java.util.UUID;

import net.minecraft.world.level.block.entity.trialspawner.TrialSpawnerStateData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(TrialSpawnerStateData.class)
public interface TrialSpawnerStateDataAccessor {
	@Accessor("detectedPlayers")
	Set<UUID> huntcore$getDetectedPlayers();
}
