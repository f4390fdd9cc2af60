/*
 * Drives the client through a simulated host. Tests advance server ticks, render client frames and
 * click fixed screen coordinates. They then assert on the drawn texts, the beams, the open screen
 * and the received payloads. night() moves the server into the endless night. frame() and beams()
 * render a fresh frame before reading it. runs() picks run records out of the client's received
 * payloads. The click points follow each screen's layout, so moving a widget breaks these tests.
 */
package io.github.solmevex.huntcore.client;

import static org.junit.jupiter.api.Assertions.*;

import io.github.solmevex.huntcore.HostTest;
import io.github.solmevex.huntcore.client.stats.HuntcoreRunHistory;
import io.github.solmevex.huntcore.client.ui.HuntcoreDifficultySelectionScreen;
import io.github.solmevex.huntcore.client.ui.HuntcoreSurvivalLeaderboardScreen;
import io.github.solmevex.huntcore.config.HuntcoreDifficulty;
import io.github.solmevex.huntcore.network.HuntcoreRunPayload;
import io.github.solmevex.huntcore.world.HuntcoreWorldState;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.User;
import net.minecraft.client.gui.GuiGraphicsExtractor.Beam;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.zombie.Zombie;
import org.junit.jupiter.api.Test;

class ClientJobsTest extends HostTest {
    /**
     * Ticks once before reading the end time, because a fresh world state reports -1 until a check
     * initializes it. It then sets the clock to that end, when preparation is over, and runs 20
     * ticks so the night starts.
     */
    private void night() {
        host.tick();
        var level = host.server.overworld();
        level.setGameTime(HuntcoreWorldState.get(level).getPreparationEndsAtGameTime());
        host.tick(20);
    }

    /**
     * Rendering first makes the texts reflect the current state rather than an older frame;
     * beams() does the same for beams.
     */
    private List<String> frame() {
        host.client.renderFrame();
        return host.client.lastFrame.texts;
    }

    private List<Beam> beams() {
        host.client.renderFrame();
        return host.client.lastFrame.beams;
    }

    /**
     * Keeps only the run records from the client's received payloads, in arrival order.
     */
    private List<HuntcoreRunPayload> runs() {
        return ClientPlayNetworking.RECEIVED.stream().filter(HuntcoreRunPayload.class::isInstance).map(HuntcoreRunPayload.class::cast).toList();
    }

    @Test
    void job23CinematicOverlay() {
        host.tick(20);
        var texts = frame();
        assertTrue(texts.containsAll(List.of("HUNTCORE", "PREPARATION DAY", "Until night")), texts.toString());
        assertFalse(texts.contains("ENDLESS NIGHT"));
        night();
        player.killMob(new Zombie(EntityType.ZOMBIE, host.server.overworld()));
        host.tick(20);
        texts = frame();
        assertTrue(texts.containsAll(List.of("ENDLESS NIGHT", "Mobs killed", "Survived", "Next chest")), texts.toString());
        // The count is drawn as the text right after its label, so indexOf(label) + 1 reads it.
        assertEquals("1", texts.get(texts.indexOf("Mobs killed") + 1));
        assertFalse(texts.contains("PREPARATION DAY"));
    }

    @Test
    void job24SupplyBeam() {
        night();
        // 6000 ticks into the night a supply drop exists, and its position arrives as a
        // supply_beam:x:y:z sequence.
        host.tick(6000);
        String[] at = sequences().stream().filter(s -> s.startsWith("supply_beam:")).findFirst().orElseThrow().split(":");
        int x = Integer.parseInt(at[1]), y = Integer.parseInt(at[2]), z = Integer.parseInt(at[3]);
        var drawn = beams();
        assertEquals(1, drawn.size());
        assertEquals(List.of((double) x, (double) y, (double) z), List.of(drawn.get(0).x(), drawn.get(0).y(), drawn.get(0).z()));
        // With the client player six blocks from the beam's column, the beam is no longer drawn.
        host.client.player.setPos(x + 6.5, y, z + 0.5);
        assertTrue(beams().isEmpty());
        // When the server player stands on the drop, the server sends supply_beam_clear.
        player.setPos(x + 0.5, y, z + 0.5);
        host.tick();
        assertTrue(sequences().contains("supply_beam_clear"));
        // Moving the client player away again still draws nothing, because the clear removed the
        // beam.
        host.client.player.setPos(0.5, 64, 0.5);
        assertTrue(beams().isEmpty());
    }

    @Test
    void job25RunHistory() throws Exception {
        night();
        // Dying ends the run, and that run's payload id must reach the per-player history file
        // under config.
        host.die(player);
        String id = runs().get(0).id();
        var file = gameDir.resolve("config/huntcore-survival-history-" + player.getUUID() + ".json");
        assertTrue(Files.readString(file).contains(id));
        assertTrue(HuntcoreRunHistory.list().stream().anyMatch(run -> run.id().equals(id)));
        assertTrue(HuntcoreRunHistory.delete(id));
        // Two rejoins, each with the received payloads cleared first, check that a deleted run is
        // neither sent again nor listed on later joins.
        for (int join = 0; join < 2; join++) {
            host.disconnect(player);
            ClientPlayNetworking.RECEIVED.clear();
            player = host.join("Player");
        }
        assertTrue(runs().isEmpty());
        assertTrue(HuntcoreRunHistory.list().stream().noneMatch(run -> run.id().equals(id)));
    }

    @Test
    void job26SurvivalRecordsScreen() {
        host.client.user = User.offline("Records");
        for (int i = 1; i <= 2; i++) {
            // 1200L * i ticks is i minutes at 20 ticks per second, so r1 shows 00:01:00 and r2
            // shows 00:02:00, each with i kills.
            ServerPlayNetworking.send(player, new HuntcoreRunPayload("r" + i, "w", "World", player.getUUID().toString(), "Player", "EASY", 1200L * i, i, 0L));
        }
        var title = new TitleScreen();
        host.client.setScreen(title);
        host.client.click(320, 110);
        assertInstanceOf(HuntcoreSurvivalLeaderboardScreen.class, host.client.screen);
        var texts = frame();
        assertTrue(texts.containsAll(List.of("Page 1/1  |  2 lives", "00:02:00", "Kills: 2", "00:01:00")), texts.toString());
        // Selects the top row, the longer run r2, and deletes it, leaving 1 life and r2 as the
        // only deleted id.
        host.client.click(100, 106);
        host.client.click(150, 215);
        texts = frame();
        assertTrue(texts.contains("Page 1/1  |  1 lives") && !texts.contains("00:02:00"), texts.toString());
        assertEquals(java.util.Set.of("r2"), HuntcoreRunHistory.deletedIds());
        host.client.click(240, 215);
        assertSame(title, host.client.screen);
    }

    @Test
    void job27DifficultyAtWorldCreation() {
        var uiState = new WorldCreationUiState();
        uiState.setHardcore(true);
        var create = new CreateWorldScreen(uiState);
        List<HuntcoreDifficulty> chosen = new ArrayList<>();
        host.client.setScreen(new HuntcoreDifficultySelectionScreen(create, chosen::add, uiState.isHardcore()));
        // While hardcore is set, the rows at y 95 and 121 are refused and a hint says HARD is
        // required. The row at 147 is accepted and gives HARD.
        host.client.click(200, 95);
        host.client.click(200, 121);
        assertTrue(chosen.isEmpty());
        assertTrue(frame().contains("Hardcore worlds require HARD"));
        host.client.click(200, 147);
        // Without hardcore, the row at 121 is accepted and gives MEDIUM.
        host.client.setScreen(new HuntcoreDifficultySelectionScreen(create, chosen::add, false));
        host.client.click(200, 121);
        assertEquals(List.of(HuntcoreDifficulty.HARD, HuntcoreDifficulty.MEDIUM), chosen);
        // Closing returns to the parent CreateWorldScreen without adding a choice.
        host.client.screen.onClose();
        assertSame(create, host.client.screen);
        assertEquals(2, chosen.size());
    }
}
