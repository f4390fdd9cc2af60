// Stand-in for net.minecraft.world.level.block.ChestBlock (Minecraft): a facing chest whose block entity is a 27-slot container.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlock extends HorizontalDirectionalBlock {
    public ChestBlock(String id) {
        super(id, 2.5F, 0);
        // Only FACING here; the game's chest state also has TYPE and WATERLOGGED.
        registerDefaultState(new BlockState(this, Map.of(FACING, Direction.NORTH)));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ChestBlockEntity(pos, state);
    }
}
