// Stand-in for net.minecraft.client.gui.screens.worldselection.CreateWorldScreen (Minecraft): holds the world settings; its Create button runs onCreate, which counts worlds created.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CreateWorldScreen extends Screen {
    private final WorldCreationUiState uiState;
    public int worldsCreated;

    public CreateWorldScreen(WorldCreationUiState uiState) {
        super(Component.literal("Create New World"));
        this.uiState = uiState;
    }

    @Override
    protected void init() {
        this.addRenderableWidget(Button.builder(Component.literal("Create New World"), button -> this.onCreate())
                .bounds(this.width / 2 - 155, this.height - 28, 150, 20)
                .build());
    }

    /**
     * Only counts the click here; in Minecraft, onCreate goes on to create and load the new world.
     */
    protected void onCreate() {
        this.worldsCreated++;
    }
}
