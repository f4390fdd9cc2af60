// Stand-in for net.minecraft.client.Minecraft (Minecraft): the client singleton with level, player, user, window, font, options, camera and open screen; renderFrame/tick/click are host hooks.
// The host creates it with new Minecraft() (which becomes the instance; getInstance() makes one if none exists) and sets
// level (the stand-in reuses the shared Level, e.g. the server's overworld, instead of a separate ClientLevel), player and user.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.PlayerSkinRenderCache;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static Minecraft instance;

    public Level level;
    public LocalPlayer player;
    public User user = User.offline("Player");
    public Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    public GuiGraphicsExtractor lastFrame;
    public double mouseX;
    public double mouseY;
    private final Window window = new Window();
    private final DeltaTracker deltaTracker = new DeltaTracker();
    private final PlayerSkinRenderCache playerSkinRenderCache = new PlayerSkinRenderCache();

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        if (instance == null) {
            new Minecraft();
        }
        return instance;
    }

    public Window getWindow() {
        return this.window;
    }

    public User getUser() {
        return this.user;
    }

    public DeltaTracker getDeltaTracker() {
        return this.deltaTracker;
    }

    public PlayerSkinRenderCache playerSkinRenderCache() {
        return this.playerSkinRenderCache;
    }

    /**
     * Vanilla may queue the task for the client thread; here it always runs at once on the calling
     * thread.
     */
    public void execute(Runnable task) {
        task.run();
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this.window.getGuiScaledWidth(), this.window.getGuiScaledHeight());
        }
    }

    /**
     * Only END_CLIENT_TICK fires; Fabric's START_CLIENT_TICK and vanilla's own client ticking of
     * level, entities and screen are skipped.
     */
    public void tick() {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    public void renderFrame() {
        GuiGraphicsExtractor frame = new GuiGraphicsExtractor();
        if (this.level != null && this.player != null) {
            this.gameRenderer.getMainCamera().setPosition(this.player.getEyePosition());
            LevelRenderEvents.COLLECT_SUBMITS.invoker().collectSubmits(new LevelRenderContext(new PoseStack(), new SubmitNodeCollector(frame)));
            // options.hideGui is not read here, so HUD elements draw even when vanilla would hide
            // the HUD; a mod honouring the flag must check it itself.
            for (HudElement element : HudElementRegistry.elements()) {
                element.extractRenderState(frame, this.deltaTracker);
            }
        }
        if (this.screen != null) {
            this.screen.extractRenderState(frame, (int) this.mouseX, (int) this.mouseY, this.deltaTracker.getGameTimeDeltaPartialTick(false));
        }
        this.lastFrame = frame;
    }

    public boolean click(double x, double y) {
        this.mouseX = x;
        this.mouseY = y;
        return this.screen != null && this.screen.mouseClicked(new MouseButtonEvent(x, y, 0), false);
    }
}
