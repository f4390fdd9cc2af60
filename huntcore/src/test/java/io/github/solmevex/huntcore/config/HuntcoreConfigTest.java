/*
 * Tests how HuntcoreConfig reads, clamps and rewrites its JSON file under config, and how it falls
 * back to defaults. Methods run in name order, so job01Config runs first. It checks
 * HuntcoreMod.CONFIG as loaded from the file written in @BeforeAll, before any other test rewrites
 * that file. The later tests call load() directly.
 */
package io.github.solmevex.huntcore.config;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.github.solmevex.huntcore.HostTest;
import io.github.solmevex.huntcore.HuntcoreMod;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.MethodName.class)
class HuntcoreConfigTest extends HostTest {
    private static Path file() {
        return gameDir.resolve("config").resolve("huntcore-slowdig-26.1.1-26.1.2.json");
    }

    private static void write(String json) throws Exception {
        Files.createDirectories(file().getParent());
        Files.writeString(file(), json);
    }

    private static JsonObject saved() throws Exception {
        return JsonParser.parseString(Files.readString(file())).getAsJsonObject();
    }

    private static HuntcoreConfig load(String json) throws Exception {
        write(json);
        return HuntcoreConfig.load();
    }

    @BeforeAll
    static void writeConfigBeforeFirstStart() throws Exception {
        // These values are chosen to trip rules: the base radius exceeds the maximum, the pearl
        // chance is above 1, and both speeds exceed what is kept. The file also has a key the
        // config does not know.
        write("{\"baseDetectionRadius\":200.0,\"maximumDetectionRadius\":150.0,\"zombiePearlChance\":3.0,"
            + "\"creeperMovementSpeed\":0.31,\"spiderMovementSpeed\":0.38,\"unknownKey\":1}");
    }

    @Test
    void job01Config() throws Exception {
        HuntcoreConfig config = HuntcoreMod.CONFIG;
        // The maximum is raised to the 200 base, the chance is capped at 1.0 and the creeper speed
        // is lowered to 0.27. The missing retarget interval gets 10.
        assertEquals(200.0, config.maximumDetectionRadius);
        assertEquals(1.0, config.zombiePearlChance);
        assertEquals(0.27, config.creeperMovementSpeed);
        assertEquals(10, config.retargetIntervalTicks);
        // The saved file holds the corrected values, such as spider speed 0.33, and drops the
        // unknown key.
        JsonObject saved = saved();
        assertEquals(200.0, saved.get("maximumDetectionRadius").getAsDouble());
        assertEquals(0.33, saved.get("spiderMovementSpeed").getAsDouble());
        assertEquals(10, saved.get("retargetIntervalTicks").getAsInt());
        assertFalse(saved.has("unknownKey"));

        // With no file present, load writes one that equals the defaults.
        Files.delete(file());
        HuntcoreConfig.load();
        assertEquals(new Gson().toJsonTree(new HuntcoreConfig()), saved());
    }

    @Test
    void unreadableFileFallsBackToDefaults() throws Exception {
        // An empty file, truncated JSON and a wrongly typed value each load as defaults.
        for (String unreadable : new String[] {"", "{\"retargetIntervalTicks\":", "{\"retargetIntervalTicks\":\"often\"}"}) {
            assertEquals(new Gson().toJsonTree(new HuntcoreConfig()), new Gson().toJsonTree(load(unreadable)), unreadable);
        }
    }

    @Test
    void rulesSanitizeAndPresetChain() throws Exception {
        HuntcoreConfig clamped = load("{\"baseDetectionRadius\":2.0,\"maximumDetectionRadius\":1.0,\"zombiePearlMinRange\":30.0,"
            + "\"zombiePearlMaxRange\":10.0,\"creeperSwellBoost\":0,\"creeperAirborneSwellBoost\":0,\"phaseTwoNightTicks\":5,"
            + "\"phaseThreeNightTicks\":1,\"creeperJockeyChance\":5.0,\"zombiePearlChance\":-1.0,\"retargetIntervalTicks\":0,"
            + "\"maxNearbySkeletonsPerPlayer\":-3,\"maxNearbyPhantomsPerPlayer\":0}");
        // Radii are raised to 8, and the maximum is kept at least as large as the base. The pearl
        // max range is lifted to the min range. Phases two and three reach 1200, and phase four
        // keeps its default. Chances stay between 0 and 1. The retarget interval and the phantom
        // cap are raised to 1, and the skeleton cap to 0.
        assertEquals(8.0, clamped.baseDetectionRadius);
        assertEquals(8.0, clamped.maximumDetectionRadius);
        assertEquals(30.0, clamped.zombiePearlMaxRange);
        assertEquals(1, clamped.creeperSwellBoost);
        assertEquals(1, clamped.creeperAirborneSwellBoost);
        assertEquals(1200, clamped.phaseTwoNightTicks);
        assertEquals(1200, clamped.phaseThreeNightTicks);
        assertEquals(72000, clamped.phaseFourNightTicks);
        assertEquals(1.0, clamped.creeperJockeyChance);
        assertEquals(0.0, clamped.zombiePearlChance);
        assertEquals(1, clamped.retargetIntervalTicks);
        assertEquals(0, clamped.maxNearbySkeletonsPerPlayer);
        assertEquals(1, clamped.maxNearbyPhantomsPerPlayer);

        HuntcoreConfig chained = load("{\"monsterScanIntervalTicks\":6,\"maxSiegeActorsPerTick\":12,\"extraNightSpawnAttempts\":6,"
            + "\"maxNearbyNightHuntersPerPlayer\":34,\"remoteMonsterCleanupIntervalTicks\":100,\"nightSpawnCheckRadius\":48.0}");
        // This exact set of values is replaced by another set, for example 34 hunters become 18,
        // and the new set is written back. These are not clamps, since the hand-tuned 28 and 8
        // below are kept.
        assertEquals(18, chained.maxNearbyNightHuntersPerPlayer);
        assertEquals(10, chained.monsterScanIntervalTicks);
        assertEquals(4, chained.extraNightSpawnAttempts);
        assertEquals(8, chained.maxSiegeActorsPerTick);
        assertEquals(60, chained.remoteMonsterCleanupIntervalTicks);
        assertEquals(40.0, chained.nightSpawnCheckRadius);
        assertEquals(18, saved().get("maxNearbyNightHuntersPerPlayer").getAsInt());

        String handTuned = "{\"monsterScanIntervalTicks\":8,\"extraNightSpawnAttempts\":5,\"maxNearbyNightHuntersPerPlayer\":28,"
            + "\"remoteMonsterCleanupIntervalTicks\":60,\"nightSpawnCheckRadius\":41.0,\"zombieNightSpawnWeight\":7,"
            + "\"skeletonNightSpawnWeight\":1,\"spiderNightSpawnWeight\":1,\"creeperNightSpawnWeight\":2}";
        HuntcoreConfig kept = load(handTuned);
        assertEquals(28, kept.maxNearbyNightHuntersPerPlayer);
        assertEquals(8, kept.monsterScanIntervalTicks);
        assertEquals(7, kept.zombieNightSpawnWeight);
        assertEquals(2, kept.creeperNightSpawnWeight);
        // The file text is unchanged, so load did not rewrite a file whose values needed no
        // change.
        assertEquals(handTuned, Files.readString(file()));
    }
}
