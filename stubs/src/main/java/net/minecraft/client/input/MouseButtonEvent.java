// Stand-in for net.minecraft.client.input.MouseButtonEvent (Minecraft): a mouse click at a GUI position with a button number (0 = left).
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
