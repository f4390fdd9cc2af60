// Stand-in for net.minecraft.ChatFormatting (Minecraft): the text colours the mod names.
package net.minecraft;

/**
 * Only three of Minecraft's formats.
 */
public enum ChatFormatting {
    GREEN,
    YELLOW,
    RED
}
