// Stand-in for net.minecraft.world.level.block.entity.TrialSpawnerBlockEntity (Minecraft): holds the block's TrialSpawner.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.trialspawner.TrialSpawner;
import net.minecraft.world.level.block.state.BlockState;

public class TrialSpawnerBlockEntity extends BlockEntity {
    private final TrialSpawner trialSpawner = new TrialSpawner();

    public TrialSpawnerBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public TrialSpawner getTrialSpawner() {
        return trialSpawner;
    }
}
