// Stand-in for net.minecraft.world.level.block.Block (Minecraft): a block type with hardness, collision, light emission and fluid; makes its block entity if it has one.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class Block {
    public static final int UPDATE_ALL = 3;

    private final String id;
    private final float destroySpeed;
    private final boolean blocksMotion;
    /**
     * Light, motion blocking and fluid are fixed per block here; the game works them out per
     * state, so a lit and an unlit furnace differ in light.
     */
    private final int lightEmission;
    private final boolean air;
    private final FluidState fluid;
    private BlockState defaultBlockState;

    public Block(String id, float destroySpeed, boolean blocksMotion, int lightEmission, boolean air, FluidState fluid) {
        this.id = id;
        this.destroySpeed = destroySpeed;
        this.blocksMotion = blocksMotion;
        this.lightEmission = lightEmission;
        this.air = air;
        this.fluid = fluid;
        this.defaultBlockState = new BlockState(this, Map.of());
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultBlockState = state;
    }

    public BlockState defaultBlockState() {
        return defaultBlockState;
    }

    public float getDestroySpeed() {
        return destroySpeed;
    }

    public boolean blocksMotion() {
        return blocksMotion;
    }

    public int getLightEmission() {
        return lightEmission;
    }

    public boolean isAir() {
        return air;
    }

    public FluidState getFluidState() {
        return fluid;
    }

    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return null;
    }

    @Override
    public String toString() {
        return "Block{minecraft:" + id + "}";
    }
}
