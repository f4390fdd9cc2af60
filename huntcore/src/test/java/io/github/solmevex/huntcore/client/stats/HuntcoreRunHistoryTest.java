/*
 * Checks that HuntcoreRunHistory saves runs per client user in a JSON file under config. It also
 * checks that older entries get player fields filled in, that each id keeps one entry with the
 * longest run listed first, and that deleted ids stay hidden when re-added.
 */
package io.github.solmevex.huntcore.client.stats;

import static org.junit.jupiter.api.Assertions.*;

import io.github.solmevex.huntcore.HostTest;
import io.github.solmevex.huntcore.network.HuntcoreRunPayload;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import net.minecraft.client.User;
import org.junit.jupiter.api.Test;

class HuntcoreRunHistoryTest extends HostTest {
    private static HuntcoreRunPayload run(String id, long ticks, int kills) {
        return new HuntcoreRunPayload(id, "w", "World", "p", "Someone", "HARD", ticks, kills, 0L);
    }

    /**
     * Listing as another user and then as this one makes the history read this user's file again,
     * so the ids come from what was saved.
     */
    private List<String> reloadedIds(User user) {
        host.client.user = User.offline("Elsewhere");
        HuntcoreRunHistory.list();
        host.client.user = user;
        return HuntcoreRunHistory.list().stream().map(HuntcoreRunHistory.RunEntry::id).toList();
    }

    @Test
    void historyFileKeepsRunsAndDeletedIds() throws Exception {
        User user = User.offline("Old");
        var file = gameDir.resolve("config/huntcore-survival-history-" + user.getProfileId() + ".json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "[{\"id\":\"a\",\"worldId\":\"w\",\"worldName\":\"World\",\"difficulty\":\"HARD\",\"survivedTicks\":100,\"hostileKills\":2,\"diedAt\":0}]");
        assertEquals(List.of("a"), reloadedIds(user));
        var old = HuntcoreRunHistory.list().get(0);
        // The old entry had no playerId or playerName, so it takes the current user's name and
        // profile id.
        assertEquals(List.of("Old", user.getProfileId().toString()), List.of(old.playerName(), old.playerId()));

        HuntcoreRunHistory.add(run("b", 100, 5));
        HuntcoreRunHistory.add(run("c", 90, 9));
        // The second c replaces the first. At 300 ticks it sorts ahead of b, whereas at 90 it
        // would have come last.
        HuntcoreRunHistory.add(run("c", 300, 9));
        assertEquals(List.of("c", "b", "a"), reloadedIds(user));

        assertTrue(HuntcoreRunHistory.delete("a"));
        assertFalse(HuntcoreRunHistory.delete("missing"));
        // a is in the deleted set, so adding it again, even twice, leaves it out of the list.
        HuntcoreRunHistory.add(run("a", 100, 2));
        assertEquals(List.of("c", "b"), reloadedIds(user));
        assertEquals(Set.of("a"), HuntcoreRunHistory.deletedIds());
        HuntcoreRunHistory.add(run("a", 100, 2));
        assertEquals(List.of("c", "b"), reloadedIds(user));
    }
}
