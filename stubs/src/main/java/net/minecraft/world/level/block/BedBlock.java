// Stand-in for net.minecraft.world.level.block.BedBlock (Minecraft): a bed half with PART (head/foot) and FACING (foot towards head).
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * No OCCUPIED property here, unlike Minecraft's bed.
 */
public class BedBlock extends HorizontalDirectionalBlock {
    public static final EnumProperty<BedPart> PART = EnumProperty.create("part", BedPart.class);

    public BedBlock(String id) {
        super(id, 0.2F, 0);
        registerDefaultState(new BlockState(this, Map.of(FACING, Direction.NORTH, PART, BedPart.FOOT)));
    }
}
