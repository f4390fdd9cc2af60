// Stand-in for net.minecraft.world.level.block.HorizontalDirectionalBlock (Minecraft): a block facing one horizontal direction.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.FluidState;

/**
 * Forces a solid, fluid-free block; the game lets each subclass choose.
 */
public abstract class HorizontalDirectionalBlock extends Block {
    public static final EnumProperty<Direction> FACING = EnumProperty.create("facing", Direction.class, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);

    protected HorizontalDirectionalBlock(String id, float destroySpeed, int lightEmission) {
        super(id, destroySpeed, true, lightEmission, false, FluidState.EMPTY);
    }
}
