// Stand-in for net.minecraft.world.level.block.entity.trialspawner.TrialSpawnerStateData (Minecraft): the private set of detected player ids (read by TrialSpawnerStateDataAccessor).
package net.minecraft.world.level.block.entity.trialspawner;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class TrialSpawnerStateData {
    private final Set<UUID> detectedPlayers = new LinkedHashSet<>();

    public Set<UUID> detectedPlayers() {
        return detectedPlayers;
    }
}
