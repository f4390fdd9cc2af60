/*
 * Draws a green beacon-style beam over a supply drop whose position arrives in server sequence
 * ids. handleSequence stores the position from an "x:y:z" payload, and clears it on the clear id.
 * clear also drops it, for example when leaving a world. render runs during level rendering and
 * skips the beam when no position is set, when there is no level or player, when the player is
 * within 10 blocks, when the camera is more than 512 blocks away, or when the context has no pose
 * stack.
 */
package io.github.solmevex.huntcore.client.ui;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.solmevex.huntcore.network.HuntcoreUiPackets;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BeaconRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

public final class HuntcoreSupplyBeamRenderer {
    private static final Identifier BEAM_TEXTURE = Identifier.fromNamespaceAndPath("huntcore", "textures/entity/supply_beam.png");
    private static final int BEAM_COLOR = 0xFF32FF32;
    private static final int BEAM_HEIGHT = 160;
    /**
     * Squared distance, so the beam hides within 10 blocks of the drop's centre.
     */
    private static final double HIDE_RADIUS_SQR = 100.0;
    private BlockPos activeDropPos;

    public void handleSequence(String sequenceId) {
        if (sequenceId.startsWith(HuntcoreUiPackets.SUPPLY_BEAM_PREFIX)) {
            String payload = sequenceId.substring(HuntcoreUiPackets.SUPPLY_BEAM_PREFIX.length());
            // Example payload "120:64:-35"; any other part count is ignored and the old position
            // is kept.
            String[] parts = payload.split(":");
            if (parts.length != 3) {
                return;
            }
            try {
                // A non-numeric part also keeps the previous position.
                this.activeDropPos = new BlockPos(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
            } catch (NumberFormatException ignored) {
            }
        } else if (HuntcoreUiPackets.SUPPLY_BEAM_CLEAR_SEQUENCE.equals(sequenceId)) {
            this.activeDropPos = null;
        }
    }

    public void clear() {
        this.activeDropPos = null;
    }

    public void render(LevelRenderContext context) {
        if (this.activeDropPos == null) {
            return;
        }
        Minecraft client = Minecraft.getInstance();
        if (client.level == null || client.player == null) {
            return;
        }
        Vec3 dropCenter = Vec3.atCenterOf(this.activeDropPos);
        if (client.player.distanceToSqr(dropCenter.x, dropCenter.y, dropCenter.z) <= HIDE_RADIUS_SQR) {
            return;
        }
        Vec3 cameraPos = client.gameRenderer.getMainCamera().position();
        // Skip the beam when the camera is more than 512 blocks away.
        if (cameraPos.distanceToSqr(dropCenter) > 262144.0) {
            return;
        }
        PoseStack poseStack = context.poseStack();
        if (poseStack == null) {
            return;
        }
        float partialTick = client.getDeltaTracker().getGameTimeDeltaPartialTick(true);
        // floorMod keeps the animation clock cycling through 0 to 40, and partialTick smooths it
        // between ticks.
        float animationTime = Math.floorMod(client.level.getGameTime(), 40L) + partialTick;
        poseStack.pushPose();
        // Subtracting the camera position places the beam relative to the camera, at the drop
        // block's corner.
        poseStack.translate(this.activeDropPos.getX() - cameraPos.x, this.activeDropPos.getY() - cameraPos.y, this.activeDropPos.getZ() - cameraPos.z);
        // The beam rises 160 blocks from the drop block in opaque green 0xFF32FF32, with the two
        // radii 0.2 and 0.25.
        BeaconRenderer.submitBeaconBeam(
                poseStack,
                context.submitNodeCollector(),
                BEAM_TEXTURE,
                partialTick,
                animationTime,
                0,
                BEAM_HEIGHT,
                BEAM_COLOR,
                0.2f,
                0.25f
        );
        poseStack.popPose();
    }
}
