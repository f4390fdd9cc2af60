/*
 * Turns right-clicking a bed into setting the player's spawn point instead of the normal bed use.
 * register hooks one block-use callback; on the server it maps the clicked block to the bed's
 * head, stores that as the respawn point through setRespawnPosition, and sends the vanilla
 * spawn-set message.
 */
package io.github.solmevex.huntcore.apocalypse;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.storage.LevelData;

public final class BedRespawnManager {
    public void register() {
        // Any result other than PASS ends Fabric's handling of the click, so both SUCCESS and
        // CONSUME keep the vanilla bed interaction from running.
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            if (!(world.getBlockState(hitResult.getBlockPos()).getBlock() instanceof BedBlock)) {
                return InteractionResult.PASS;
            }

            // The client side only reports success and never touches spawn data; the server
            // performs the change.
            if (world.isClientSide()) {
                return InteractionResult.SUCCESS;
            }

            if (player instanceof ServerPlayer serverPlayer) {
                BlockPos bedPos = resolveRespawnBedPos(world.getBlockState(hitResult.getBlockPos()), hitResult.getBlockPos());
                setRespawnPosition(serverPlayer, world.dimension(), bedPos);
                serverPlayer.sendSystemMessage(Component.translatable("block.minecraft.set_spawn"));
                return InteractionResult.CONSUME;
            }

            return InteractionResult.CONSUME;
        });
    }

    /**
     * A two-block bed can be clicked on either half, and this returns the head half: a foot at
     * (10, 64, 5) facing north gives (10, 64, 4).
     */
    private BlockPos resolveRespawnBedPos(BlockState state, BlockPos clickedPos) {
        if (!(state.getBlock() instanceof BedBlock) || !state.hasProperty(BedBlock.PART)) {
            return clickedPos;
        }

        BedPart part = state.getValue(BedBlock.PART);
        if (part == BedPart.HEAD) {
            return clickedPos;
        }

        // The foot part faces toward the head.
        return clickedPos.relative(state.getValue(BedBlock.FACING));
    }

    private void setRespawnPosition(ServerPlayer player, ResourceKey<Level> dimension, BlockPos bedPos) {
        // The player's current yaw and pitch are stored along with the position and dimension.
        LevelData.RespawnData respawnData = LevelData.RespawnData.of(dimension, bedPos, player.getYRot(), player.getXRot());
        ServerPlayer.RespawnConfig respawnConfig = new ServerPlayer.RespawnConfig(respawnData, false);
        player.setRespawnPosition(respawnConfig, false);
    }
}
