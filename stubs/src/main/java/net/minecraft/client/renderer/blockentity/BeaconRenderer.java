// Stand-in for net.minecraft.client.renderer.blockentity.BeaconRenderer (Minecraft): submitBeaconBeam records the beam (world position from pose + camera) into the frame.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

public final class BeaconRenderer {
    private BeaconRenderer() {
    }

    public static void submitBeaconBeam(PoseStack poseStack, SubmitNodeCollector collector, Identifier texture, float partialTick,
                                        float animationTime, int yOffset, int height, int color, float beamRadius, float glowRadius) {
        // Records the beam rather than drawing it and ignores partialTick, animationTime and both
        // radii, which Minecraft uses to shape the beam.
        double[] offset = poseStack.translation();
        Vec3 camera = Minecraft.getInstance().gameRenderer.getMainCamera().position();
        collector.frame().beams.add(new GuiGraphicsExtractor.Beam(texture, camera.x + offset[0], camera.y + offset[1], camera.z + offset[2], yOffset, height, color));
    }
}
