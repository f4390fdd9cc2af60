// Stand-in for com.mojang.blaze3d.pipeline.RenderPipeline (Minecraft): a named pipeline constant.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}
