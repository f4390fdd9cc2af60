// Stand-in for com.mojang.blaze3d.vertex.PoseStack (Minecraft): a stack of translations (x, y, z).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<double[]> stack = new ArrayDeque<>();

    public PoseStack() {
        this.stack.push(new double[3]);
    }

    /**
     * Copies only the translation, whereas the real PoseStack copies pose and normal matrices.
     */
    public void pushPose() {
        this.stack.push(this.stack.peek().clone());
    }

    public void popPose() {
        this.stack.pop();
    }

    public void translate(double x, double y, double z) {
        double[] top = this.stack.peek();
        top[0] += x;
        top[1] += y;
        top[2] += z;
    }

    public double[] translation() {
        return this.stack.peek().clone();
    }
}
