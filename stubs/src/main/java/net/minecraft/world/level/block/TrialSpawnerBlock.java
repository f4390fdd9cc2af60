// Stand-in for net.minecraft.world.level.block.TrialSpawnerBlock (Minecraft): a solid, lit block whose block entity holds a TrialSpawner.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.TrialSpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

/**
 * No STATE or OMINOUS property, unlike Minecraft's block.
 */
public class TrialSpawnerBlock extends Block {
    public TrialSpawnerBlock(String id) {
        super(id, 50.0F, true, 4, false, FluidState.EMPTY);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TrialSpawnerBlockEntity(pos, state);
    }
}
