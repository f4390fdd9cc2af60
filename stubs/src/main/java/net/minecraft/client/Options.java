// Stand-in for net.minecraft.client.Options (Minecraft): keeps the hideGui switch (F1).
package net.minecraft.client;

public class Options {
    public boolean hideGui;
}
