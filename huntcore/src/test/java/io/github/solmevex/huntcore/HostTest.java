package io.github.solmevex.huntcore;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.impl.launch.StandInHost;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.TestInfo;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the mod in the stand-in host the way its launcher does: a game directory of its own per
 * test class (each class runs in a fresh JVM), a fresh world per test, one player joined.
 */
public abstract class HostTest {
    /**
     * Static, so every test in the class shares one directory, while each test still gets its own
     * world.
     */
    @TempDir
    protected static Path gameDir;

    protected StandInHost host;
    protected ServerPlayer player;

    @BeforeEach
    void startHost(TestInfo info) {
        // Set before the host starts, so anything read during startup already sees this class's
        // directory.
        System.setProperty("huntcore.gameDir", gameDir.toString());
        // RECEIVED is static and outlives a test; clearing it keeps sequences() to this test's
        // payloads.
        ClientPlayNetworking.RECEIVED.clear();
        // The world is named after the test method, so no two tests in a class share a world.
        host = StandInHost.start(info.getTestMethod().orElseThrow().getName());
        player = host.join("Player");
    }

    @AfterEach
    void stopHost() {
        // Iterates a copy because disconnect takes players off the list being walked.
        for (ServerPlayer online : List.copyOf(host.server.getPlayerList().getPlayers())) {
            host.disconnect(online);
        }
    }

    /** Cinematic sequence ids the client received, in order. */
    protected static List<String> sequences() {
        return ClientPlayNetworking.RECEIVED.stream()
            .filter(payload -> payload instanceof io.github.solmevex.huntcore.network.HuntcoreCinematicPayload)
            .map(payload -> ((io.github.solmevex.huntcore.network.HuntcoreCinematicPayload) payload).sequenceId())
            .toList();
    }

    protected List<String> chat() {
        return player.receivedChat.stream().map(Component::getString).toList();
    }
}
