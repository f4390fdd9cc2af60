// Stand-in for net.minecraft.util.datafix.DataFixTypes (Minecraft): names the data-fixer kind of saved data; nothing is upgraded here.
package net.minecraft.util.datafix;

public enum DataFixTypes {
    LEVEL
}
