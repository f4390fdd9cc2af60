/*
 * Tests two client UI pieces directly. One is the cinematic overlay: how it parses stat sequences
 * and how long each card shows. The other is the survival records screen: its filters, sort order,
 * paging and deletion.
 */
package io.github.solmevex.huntcore.client.ui;

import static org.junit.jupiter.api.Assertions.*;

import io.github.solmevex.huntcore.HostTest;
import io.github.solmevex.huntcore.client.stats.HuntcoreRunHistory;
import io.github.solmevex.huntcore.network.HuntcoreRunPayload;
import java.util.List;
import java.util.Set;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import org.junit.jupiter.api.Test;

class ClientUiRulesTest extends HostTest {
    /**
     * Runs exactly the given number of overlay ticks, then renders into a new extractor so only
     * this frame's texts come back.
     */
    private List<String> draw(HuntcoreCinematicOverlay overlay, int ticks) {
        for (int i = 0; i < ticks; i++) {
            overlay.tick(host.client);
        }
        var frame = new GuiGraphicsExtractor();
        overlay.extractRenderState(frame, host.client.getDeltaTracker());
        return frame.texts;
    }

    private List<String> screen() {
        host.client.renderFrame();
        return host.client.lastFrame.texts;
    }

    @Test
    void overlayParsesStatsAndTimesCards() {
        var overlay = new HuntcoreCinematicOverlay();
        // Each id is malformed (an unknown name, a non-numeric field, or a missing field), so none
        // of them shows anything.
        for (String id : List.of("bogus", "prep_stats:x", "night_stats:1:2", "night_stats:1:x:3")) {
            overlay.handleSequence(id);
        }
        assertTrue(draw(overlay, 0).isEmpty());
        overlay.handleSequence("prep_stats:125");
        assertTrue(draw(overlay, 0).containsAll(List.of("PREPARATION DAY", "02:05")));
        // 3725 s shows as 1:02:05 with an hour part, and 61 s shows as 01:01. The malformed
        // sequence that follows changes nothing, so the kill count stays 7.
        overlay.handleSequence("night_stats:7:3725:61");
        overlay.handleSequence("night_stats:8:x:1");
        assertEquals(List.of("ENDLESS NIGHT", "Mobs killed", "7", "Survived", "1:02:05", "Next chest", "01:01"), draw(overlay, 0));

        overlay.clear();
        overlay.handleSequence("survive");
        overlay.handleSequence("wither");
        overlay.handleSequence("intro");
        // Cards play one after another. SURVIVE still shows after 197 ticks, and one tick later
        // the frame is blank. The intro title, credit line and tagline then each appear after the
        // tick counts shown, until nothing is left.
        assertEquals(List.of("SURVIVE"), draw(overlay, 197));
        assertEquals(List.of(), draw(overlay, 1));
        assertEquals(List.of("HUNTCORE"), draw(overlay, 1));
        assertEquals(List.of("by solmevex"), draw(overlay, 152));
        assertEquals(List.of("Prepare before nightfall. The night will not end."), draw(overlay, 144));
        assertEquals(List.of(), draw(overlay, 244));
    }

    @Test
    void recordsScreenFiltersSortsPagesAndDeletes() {
        for (int i = 0; i < 7; i++) {
            // The runs last 1 to 7 minutes with 10 down to 4 kills. Even indices are HARD (r0, r2,
            // r4, r6) and odd ones are EASY.
            HuntcoreRunHistory.add(new HuntcoreRunPayload("r" + i, "w", "World", "p", "P", i % 2 == 0 ? "HARD" : "EASY", 1200L * (i + 1), 10 - i, 0L));
        }
        host.client.setScreen(new HuntcoreSurvivalLeaderboardScreen(null));
        var texts = screen();
        // With five rows per page, longest first, page 1 holds the 7- to 3-minute runs.
        assertTrue(texts.containsAll(List.of("Page 1/2  |  7 lives", "00:07:00", "00:03:00")) && !texts.contains("00:02:00"), texts.toString());
        // Two clicks on next still leave page 2 of 2.
        host.client.click(330, 215);
        host.client.click(330, 215);
        texts = screen();
        assertTrue(texts.containsAll(List.of("Page 2/2  |  7 lives", "6.", "00:02:00", "7.", "00:01:00")) && !texts.contains("00:03:00"), texts.toString());

        // Sorting by kills puts the most kills first and returns to page 1. A second click
        // reverses the order to fewest first, so 10 kills drops off page 1.
        host.client.click(280, 85);
        texts = screen();
        assertTrue(texts.contains("Page 1/2  |  7 lives") && texts.indexOf("Kills: 10") < texts.indexOf("Kills: 9"), texts.toString());
        host.client.click(280, 85);
        texts = screen();
        assertTrue(texts.indexOf("Kills: 4") < texts.indexOf("Kills: 5") && !texts.contains("Kills: 10"), texts.toString());

        host.client.click(170, 40);
        assertTrue(screen().contains("Page 1/1  |  3 lives"));
        host.client.click(315, 40);
        assertTrue(screen().contains("Page 1/1  |  4 lives"));
        // Changing the filter after selecting a row clears the selection, so delete removes
        // nothing.
        host.client.click(100, 106);
        host.client.click(100, 40);
        host.client.click(150, 215);
        assertTrue(screen().contains("Page 1/2  |  7 lives"));

        // Under HARD with fewest kills first, the top row is r6 with 4 kills, and it is deleted.
        host.client.click(315, 40);
        host.client.click(100, 106);
        host.client.click(150, 215);
        assertTrue(screen().contains("Page 1/1  |  3 lives"));
        // Sorting the six remaining runs by fewest kills leaves r0, with 10 kills, alone on page
        // 2, so deleting that page's first row removes r0.
        host.client.click(100, 40);
        host.client.click(330, 215);
        host.client.click(100, 106);
        host.client.click(150, 215);
        assertTrue(screen().contains("Page 1/1  |  5 lives"));
        assertEquals(Set.of("r6", "r0"), HuntcoreRunHistory.deletedIds());
    }
}
