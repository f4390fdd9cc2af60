// Stand-in for net.minecraft.client.gui.screens.TitleScreen (Minecraft): the main menu, a plain screen whose buttons come from AFTER_INIT listeners.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.literal("Title Screen"));
    }
}
