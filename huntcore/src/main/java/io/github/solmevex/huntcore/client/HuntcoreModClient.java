/*
 * Connects Huntcore's client side to the server and the game loop. Cinematic, night-stats and run
 * payloads are each handed to the client thread before they touch one shared cinematic overlay,
 * one shared supply-beam renderer or the local run history. The overlay and the renderer are also
 * driven by tick, HUD and level-render events, and both are cleared on disconnect. On join,
 * locally deleted run ids are sent to the server, and the title screen gets a button to the
 * survival records.
 */
package io.github.solmevex.huntcore.client;

import io.github.solmevex.huntcore.client.stats.HuntcoreRunHistory;
import io.github.solmevex.huntcore.client.ui.HuntcoreCinematicOverlay;
import io.github.solmevex.huntcore.client.ui.HuntcoreSupplyBeamRenderer;
import io.github.solmevex.huntcore.client.ui.HuntcoreSurvivalLeaderboardScreen;
import io.github.solmevex.huntcore.network.HuntcoreCinematicPayload;
import io.github.solmevex.huntcore.network.HuntcoreDeleteRunPayload;
import io.github.solmevex.huntcore.network.HuntcoreNightStatsPayload;
import io.github.solmevex.huntcore.network.HuntcoreRunPayload;
import io.github.solmevex.huntcore.network.HuntcoreUiPackets;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;

public final class HuntcoreModClient implements ClientModInitializer {
    /**
     * Single static instances, so network handlers, tick and render callbacks all read and change
     * the same overlay and renderer state.
     */
    private static final HuntcoreCinematicOverlay CINEMATIC_OVERLAY = new HuntcoreCinematicOverlay();
    private static final HuntcoreSupplyBeamRenderer SUPPLY_BEAM_RENDERER = new HuntcoreSupplyBeamRenderer();

    @Override
    public void onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(HuntcoreCinematicPayload.TYPE, (payload, context) ->
                context.client().execute(() -> {
                    CINEMATIC_OVERLAY.handleSequence(payload.sequenceId());
                    // The same sequence id goes to both, so the cinematic and the supply beam
                    // start and stop together.
                    SUPPLY_BEAM_RENDERER.handleSequence(payload.sequenceId());
                }));

        ClientPlayNetworking.registerGlobalReceiver(HuntcoreNightStatsPayload.TYPE, (payload, context) ->
                context.client().execute(() -> CINEMATIC_OVERLAY.updateNightStats(
                        payload.active(),
                        payload.hostileKills(),
                        payload.survivedSeconds(),
                        0L
                )));
        ClientPlayNetworking.registerGlobalReceiver(HuntcoreRunPayload.TYPE, (payload, context) ->
                context.client().execute(() -> HuntcoreRunHistory.add(payload)));

        ClientTickEvents.END_CLIENT_TICK.register(CINEMATIC_OVERLAY::tick);
        // Tell the server about runs deleted locally so it stops resending them.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // The delete packet is only sent when the server has registered its channel, so
            // servers without Huntcore get no unknown packets.
            if (ClientPlayNetworking.canSend(HuntcoreDeleteRunPayload.TYPE)) {
                HuntcoreRunHistory.deletedIds().forEach(id -> ClientPlayNetworking.send(new HuntcoreDeleteRunPayload(id)));
            }
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // Dropping cinematic and beam state here keeps a sequence from one server from showing
            // up after joining another.
            CINEMATIC_OVERLAY.clear();
            SUPPLY_BEAM_RENDERER.clear();
        });
        HudElementRegistry.addLast(HuntcoreUiPackets.CINEMATIC, CINEMATIC_OVERLAY::extractRenderState);
        LevelRenderEvents.COLLECT_SUBMITS.register(SUPPLY_BEAM_RENDERER::render);
        // The survival records open from the title screen, which they return to on close.
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            if (screen instanceof TitleScreen) {
                // The button keeps the title screen as its parent. On a 427x240 scaled screen it
                // sits at x = 213 + 104 = 317 and y = 60 + 48 = 108, to the right of the centre
                // column.
                Screens.getWidgets(screen).add(Button.builder(Component.literal("Survival Records"),
                        button -> client.setScreen(new HuntcoreSurvivalLeaderboardScreen(screen)))
                        .bounds(scaledWidth / 2 + 104, scaledHeight / 4 + 48, 98, 20).build());
            }
        });
    }
}
