// Stand-in for net.minecraft.world.level.block.entity.trialspawner.TrialSpawner (Minecraft): state data; tickServer detects players within 14 blocks, ejectReward records the loot table ejected. No mob spawning.
package net.minecraft.world.level.block.entity.trialspawner;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.loot.LootTable;

public class TrialSpawner {
    private static final double PLAYER_DETECTION_RANGE = 14.0;

    private final TrialSpawnerStateData stateData = new TrialSpawnerStateData();
    public final List<ResourceKey<LootTable>> ejectedRewards = new ArrayList<>();

    public TrialSpawnerStateData getStateData() {
        return stateData;
    }

    /**
     * Only records non-spectators within 14 blocks of the centre and ignores playerNearby; spawns
     * nothing.
     */
    public void tickServer(ServerLevel level, BlockPos pos, boolean playerNearby) {
        double rangeSqr = PLAYER_DETECTION_RANGE * PLAYER_DETECTION_RANGE;
        for (ServerPlayer player : level.players()) {
            if (!player.isSpectator() && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= rangeSqr) {
                stateData.detectedPlayers().add(player.getUUID());
            }
        }
    }

    public void ejectReward(ServerLevel level, BlockPos pos, ResourceKey<LootTable> lootTable) {
        // Records the table; rolls and drops no loot.
        ejectedRewards.add(lootTable);
    }
}
