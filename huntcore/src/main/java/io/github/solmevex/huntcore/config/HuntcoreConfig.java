/*
 * Holds the mod's tunable switches, distances, chances, tick intervals and per-player caps as
 * public mutable fields, and stores them as pretty-printed JSON in the Fabric config directory.
 * load() is the entry point. With no file, it writes and returns defaults. Otherwise it lays the
 * file's keys over a serialized default object, deserializes that, raises out-of-range values in
 * sanitize(), then runs seven check-and-apply preset pairs in a fixed order, saving after each one
 * that fires. A read or parse failure gives a fresh default instance that is not written back, and
 * no instance is cached here.
 */
package io.github.solmevex.huntcore.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import io.github.solmevex.huntcore.logging.HuntcoreLog;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.util.Mth;

public final class HuntcoreConfig {
    /**
     * Pretty printing writes one key per line. Gson maps each public field name straight to a JSON
     * key, so renaming a field makes existing files fall back to the default for that setting.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved once, at class initialization. load() creates the parent directory before any
     * write, and save() depends on it existing.
     */
    private static final Path CONFIG_PATH = FabricLoader.getInstance()
            .getConfigDir()
            .resolve("huntcore-slowdig-26.1.1-26.1.2.json");

    public boolean relentlessAggroEnabled = true;
    public boolean neverForgetTargets = true;
    public boolean allowTrackingThroughWalls = true;
    public boolean zombieBlockBreakingEnabled = true;
    public boolean buffCreepers = true;
    public boolean buffSpiders = true;
    public boolean buffSkeletons = true;
    public boolean zombiePillaringEnabled = true;
    public boolean extraNightSpawnsEnabled = true;
    public boolean phantomSpawnsEnabled = true;
    public boolean chargedCreeperSpawnsEnabled = true;
    public boolean witherEventEnabled = true;
    public boolean phaseTwoGearEnabled = true;
    public boolean scalingDifficultyEnabled = true;

    public double baseDetectionRadius = 96.0;
    public double maximumDetectionRadius = 192.0;
    public double pursuitRadiusMultiplier = 1.75;
    public double creeperMovementSpeed = 0.27;
    public double spiderMovementSpeed = 0.33;
    public double skeletonFollowRange = 112.0;
    public double skeletonEffectiveRange = 40.0;
    public double zombieBreakDistance = 128.0;
    public double zombiePillarHorizontalRange = 14.0;
    public double zombiePillarVerticalThreshold = 1.75;
    public double zombieBurrowVerticalThreshold = 1.5;
    public double skeletonAccuracyMultiplier = 0.45;
    public double nightSpawnCheckRadius = 40.0;
    public double progressiveAggressionBonus = 1.25;
    public double creeperExplosionDistance = 11.0;
    public double creeperCommitDistance = 4.5;
    public double creeperLaunchHorizontalRange = 6.0;
    public double creeperLaunchVerticalThreshold = 2.0;
    public double creeperLaunchVerticalBoost = 1.6;
    public double creeperLaunchForwardBoost = 0.34;
    public double zombieStairHorizontalRange = 16.0;
    public double zombieBreakSelectionRadius = 1.75;
    public double zombieBreakMaxReach = 3.0;
    public double zombieBreakHardness = 4.0;
    public double zombieVerticalDigFocusRange = 1.35;
    public double zombiePearlChance = 0.06;
    public double zombiePearlMinRange = 6.0;
    public double zombiePearlMaxRange = 28.0;
    public double creeperJockeyChance = 0.035;
    public double remoteMonsterDespawnDistance = 88.0;
    public double remoteMonsterVerticalBuffer = 18.0;
    public double waterPursuitHorizontalBoost = 0.06;
    public double waterPursuitVerticalBoost = 0.04;
    public double waterPursuitMaxHorizontalSpeed = 0.24;
    public double chargedCreeperSpawnChance = 0.24;
    public double phaseTwoArmorChance = 0.28;
    public double phaseTwoWeaponChance = 0.22;
    public double nightSpawnVerticalRadius = 4.0;

    public int retargetIntervalTicks = 10;
    public int attributeRefreshIntervalTicks = 80;
    public int monsterScanIntervalTicks = 10;
    public int zombieBreakIntervalTicks = 20;
    public int zombiePillarIntervalTicks = 5;
    public int zombiePillarMaxHeight = 128;
    public int maxSiegeActorsPerTick = 8;
    public int zombieBurrowDepth = 3;
    public int zombiePearlCooldownTicks = 100;
    public int remoteMonsterCleanupIntervalTicks = 60;
    public int difficultyRampDays = 16;
    public int extraNightSpawnAttempts = 4;
    public int nightSpawnIntervalTicks = 160;
    public int phaseTwoNightTicks = 36000;
    public int phaseThreeNightTicks = 54000;
    public int phaseFourNightTicks = 72000;
    public int phantomStartNightTicks = 0;
    public int phantomSpawnIntervalTicks = 700;
    public int chargedCreeperStartNightTicks = 72000;
    public int chargedCreeperSpawnIntervalTicks = 1500;
    public int witherEventNightTicks = 72000;
    public int maxNearbyNightHuntersPerPlayer = 18;
    public int playerSpawnGroupRadius = 64;
    public int additionalNightHuntersPerNearbyPlayer = 6;
    public int maxNearbyPhantomsPerPlayer = 3;
    public int maxNearbyChargedCreepersPerPlayer = 1;
    public int maxNearbySkeletonsPerPlayer = 1;
    public int maxNearbySpidersPerPlayer = 4;
    public int maxNearbyCreepersPerPlayer = 3;
    public int creeperSwellBoost = 4;
    public int creeperAirborneSwellBoost = 10;
    public int creeperLaunchIntervalTicks = 10;
    public int zombieNightSpawnWeight = 48;
    public int skeletonNightSpawnWeight = 0;
    public int spiderNightSpawnWeight = 0;
    public int creeperNightSpawnWeight = 0;

    /**
     * Keys present in the file override defaults and absent keys keep their default, so a file
     * listing only a few settings is enough. The file is rewritten only when it is missing or when
     * a preset fires. Values raised by sanitize() alone are therefore not persisted.
     */
    public static HuntcoreConfig load() {
        try {
            // createDirectories succeeds when the directory already exists, so this runs on every
            // load without a check.
            Files.createDirectories(CONFIG_PATH.getParent());
            // A first run writes the defaults and returns them without sanitize() or presets,
            // which the default values already satisfy.
            if (Files.notExists(CONFIG_PATH)) {
                HuntcoreConfig defaults = new HuntcoreConfig();
                defaults.save();
                return defaults;
            }

            try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
                HuntcoreConfig defaults = new HuntcoreConfig();
                // Serializing a fresh instance gives a tree with each field at its default value,
                // which forms the base for the file's entries.
                JsonObject mergedObject = GSON.toJsonTree(defaults).getAsJsonObject();
                // getAsJsonObject throws IllegalStateException when the top level is not an
                // object. An empty file parses to JSON null and hits this, and the outer catch
                // turns it into defaults.
                JsonObject loadedObject = JsonParser.parseReader(reader).getAsJsonObject();
                // Each file key replaces the default entry wholesale. Keys with no matching field
                // are carried along and ignored by Gson when binding. Example: a file holding only
                // {"buffSpiders": false} yields all defaults except buffSpiders.
                for (String key : loadedObject.keySet()) {
                    mergedObject.add(key, loadedObject.get(key));
                }

                // A value of the wrong shape, such as an object where a number is expected, raises
                // a JsonParseException subtype. The whole config then falls back to defaults, not
                // just that key.
                HuntcoreConfig loaded = GSON.fromJson(mergedObject, HuntcoreConfig.class);
                if (loaded == null) {
                    HuntcoreLog.warn("Huntcore config was empty. Falling back to defaults.");
                    loaded = defaults;
                    loaded.save();
                }
                // Sanitizing runs before the preset checks, so they see clamped values. For
                // example, a monsterScanIntervalTicks of 0 is seen as 1 by
                // shouldApplyLowLagPreset.
                loaded.sanitize();
                // Order matters because each check reads values earlier steps may have written.
                // For example, applySlowDigSiegePreset sets maxSiegeActorsPerTick to 12, which can
                // satisfy one clause of shouldApplyLowLagPreset below.
                if (loaded.shouldRetuneSlowDigSiege()) {
                    loaded.applySlowDigSiegePreset();
                    loaded.save();
                }
                if (loaded.shouldPromoteZombieMajority()) {
                    loaded.applyZombieMajorityPreset();
                    loaded.save();
                }
                if (loaded.shouldApplyVersion101BalancePreset()) {
                    loaded.applyVersion101BalancePreset();
                    loaded.save();
                }
                // These three chain within one load. applyLowLagPreset leaves 8, 5, 28, 60 and
                // 40.0, which is exactly what shouldApplyLowerLagPreset tests. That step sets 10,
                // 4 and 24, which is exactly what shouldApplyMobCapPreset tests, and that lowers
                // the hunter cap to 18, with three saves along the way.
                if (loaded.shouldApplyLowLagPreset()) {
                    loaded.applyLowLagPreset();
                    loaded.save();
                }
                if (loaded.shouldApplyLowerLagPreset()) {
                    loaded.applyLowerLagPreset();
                    loaded.save();
                }
                if (loaded.shouldApplyMobCapPreset()) {
                    loaded.applyMobCapPreset();
                    loaded.save();
                }
                if (loaded.shouldApplyWaterMovementTuning()) {
                    loaded.applyWaterMovementTuning();
                    loaded.save();
                }
                // Each apply step leaves values that fail its own check, so loading the saved file
                // again changes and writes nothing.
                return loaded;
            }
        } catch (IOException | JsonParseException | IllegalStateException exception) {
            HuntcoreLog.error("Failed to load Huntcore config. Using defaults.", exception);
            return new HuntcoreConfig();
        }
    }

    /**
     * Overwrites the file with the current fields, creating it if needed. Failures are only
     * logged, so callers cannot tell whether the write happened.
     */
    public void save() {
        try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
            GSON.toJson(this, writer);
        } catch (IOException exception) {
            HuntcoreLog.error("Failed to save Huntcore config.", exception);
        }
    }

    /**
     * Only raises values to floors, except probabilities, which are clamped to [0, 1]; no other
     * field gets an upper bound. Where a bound is another field, the lower field is fixed first
     * and the dependent one is compared with the result.
     */
    private void sanitize() {
        this.baseDetectionRadius = Math.max(8.0, this.baseDetectionRadius);
        // Example: a base of 4 and a maximum of 6 become 8 and 8, keeping the maximum at least the
        // base.
        this.maximumDetectionRadius = Math.max(this.baseDetectionRadius, this.maximumDetectionRadius);
        this.pursuitRadiusMultiplier = Math.max(1.0, this.pursuitRadiusMultiplier);
        this.skeletonFollowRange = Math.max(8.0, this.skeletonFollowRange);
        this.skeletonEffectiveRange = Math.max(8.0, this.skeletonEffectiveRange);
        this.zombieBreakDistance = Math.max(1.5, this.zombieBreakDistance);
        this.zombiePillarHorizontalRange = Math.max(1.0, this.zombiePillarHorizontalRange);
        this.zombiePillarVerticalThreshold = Math.max(0.5, this.zombiePillarVerticalThreshold);
        this.zombieBurrowVerticalThreshold = Math.max(0.5, this.zombieBurrowVerticalThreshold);
        this.nightSpawnCheckRadius = Math.max(8.0, this.nightSpawnCheckRadius);
        this.creeperExplosionDistance = Math.max(2.0, this.creeperExplosionDistance);
        this.creeperCommitDistance = Math.max(1.5, this.creeperCommitDistance);
        this.creeperLaunchHorizontalRange = Math.max(1.0, this.creeperLaunchHorizontalRange);
        this.creeperLaunchVerticalThreshold = Math.max(0.5, this.creeperLaunchVerticalThreshold);
        this.creeperLaunchVerticalBoost = Math.max(0.1, this.creeperLaunchVerticalBoost);
        this.creeperLaunchForwardBoost = Math.max(0.05, this.creeperLaunchForwardBoost);
        this.zombieStairHorizontalRange = Math.max(1.0, this.zombieStairHorizontalRange);
        this.zombieBreakSelectionRadius = Math.max(1.0, this.zombieBreakSelectionRadius);
        this.zombieBreakMaxReach = Math.max(1.0, this.zombieBreakMaxReach);
        this.zombieBreakHardness = Math.max(0.5, this.zombieBreakHardness);
        this.zombieVerticalDigFocusRange = Math.max(0.5, this.zombieVerticalDigFocusRange);
        // A file value of 1.5 becomes 1.0, and -0.2 becomes 0.0.
        this.zombiePearlChance = Mth.clamp(this.zombiePearlChance, 0.0, 1.0);
        this.zombiePearlMinRange = Math.max(1.0, this.zombiePearlMinRange);
        // Same pairing as the detection radii: a min of 0.5 becomes 1.0, and a max of 0.8 then
        // rises to 1.0.
        this.zombiePearlMaxRange = Math.max(this.zombiePearlMinRange, this.zombiePearlMaxRange);
        this.creeperJockeyChance = Mth.clamp(this.creeperJockeyChance, 0.0, 1.0);
        this.remoteMonsterDespawnDistance = Math.max(24.0, this.remoteMonsterDespawnDistance);
        this.remoteMonsterVerticalBuffer = Math.max(6.0, this.remoteMonsterVerticalBuffer);
        this.waterPursuitHorizontalBoost = Math.max(0.01, this.waterPursuitHorizontalBoost);
        this.waterPursuitVerticalBoost = Math.max(0.0, this.waterPursuitVerticalBoost);
        this.waterPursuitMaxHorizontalSpeed = Math.max(0.05, this.waterPursuitMaxHorizontalSpeed);
        this.chargedCreeperSpawnChance = Mth.clamp(this.chargedCreeperSpawnChance, 0.0, 1.0);
        this.phaseTwoArmorChance = Mth.clamp(this.phaseTwoArmorChance, 0.0, 1.0);
        this.phaseTwoWeaponChance = Mth.clamp(this.phaseTwoWeaponChance, 0.0, 1.0);
        this.nightSpawnVerticalRadius = Math.max(1.0, this.nightSpawnVerticalRadius);
        this.retargetIntervalTicks = Math.max(1, this.retargetIntervalTicks);
        this.attributeRefreshIntervalTicks = Math.max(1, this.attributeRefreshIntervalTicks);
        this.monsterScanIntervalTicks = Math.max(1, this.monsterScanIntervalTicks);
        this.zombieBreakIntervalTicks = Math.max(1, this.zombieBreakIntervalTicks);
        this.zombiePillarIntervalTicks = Math.max(1, this.zombiePillarIntervalTicks);
        this.zombiePillarMaxHeight = Math.max(2, this.zombiePillarMaxHeight);
        this.maxSiegeActorsPerTick = Math.max(1, this.maxSiegeActorsPerTick);
        this.zombieBurrowDepth = Math.max(1, this.zombieBurrowDepth);
        this.zombiePearlCooldownTicks = Math.max(20, this.zombiePearlCooldownTicks);
        this.remoteMonsterCleanupIntervalTicks = Math.max(20, this.remoteMonsterCleanupIntervalTicks);
        this.difficultyRampDays = Math.max(1, this.difficultyRampDays);
        this.extraNightSpawnAttempts = Math.max(1, this.extraNightSpawnAttempts);
        this.nightSpawnIntervalTicks = Math.max(20, this.nightSpawnIntervalTicks);
        // The phase thresholds form a non-decreasing chain: 500, 900 and 1000 become 1200, 1200
        // and 1200.
        this.phaseTwoNightTicks = Math.max(1200, this.phaseTwoNightTicks);
        this.phaseThreeNightTicks = Math.max(this.phaseTwoNightTicks, this.phaseThreeNightTicks);
        this.phaseFourNightTicks = Math.max(this.phaseThreeNightTicks, this.phaseFourNightTicks);
        this.phantomStartNightTicks = Math.max(0, this.phantomStartNightTicks);
        this.phantomSpawnIntervalTicks = Math.max(100, this.phantomSpawnIntervalTicks);
        this.chargedCreeperStartNightTicks = Math.max(1200, this.chargedCreeperStartNightTicks);
        this.chargedCreeperSpawnIntervalTicks = Math.max(200, this.chargedCreeperSpawnIntervalTicks);
        this.witherEventNightTicks = Math.max(1200, this.witherEventNightTicks);
        this.maxNearbyNightHuntersPerPlayer = Math.max(1, this.maxNearbyNightHuntersPerPlayer);
        this.playerSpawnGroupRadius = Math.max(8, this.playerSpawnGroupRadius);
        this.additionalNightHuntersPerNearbyPlayer = Math.max(0, this.additionalNightHuntersPerNearbyPlayer);
        this.maxNearbyPhantomsPerPlayer = Math.max(1, this.maxNearbyPhantomsPerPlayer);
        this.maxNearbyChargedCreepersPerPlayer = Math.max(1, this.maxNearbyChargedCreepersPerPlayer);
        this.maxNearbySkeletonsPerPlayer = Math.max(0, this.maxNearbySkeletonsPerPlayer);
        this.maxNearbySpidersPerPlayer = Math.max(0, this.maxNearbySpidersPerPlayer);
        this.maxNearbyCreepersPerPlayer = Math.max(0, this.maxNearbyCreepersPerPlayer);
        this.creeperSwellBoost = Math.max(1, this.creeperSwellBoost);
        // The airborne boost is kept at or above the ground boost after that is floored, so 0 and
        // 0 become 1 and 1.
        this.creeperAirborneSwellBoost = Math.max(this.creeperSwellBoost, this.creeperAirborneSwellBoost);
        this.creeperLaunchIntervalTicks = Math.max(1, this.creeperLaunchIntervalTicks);
        this.zombieNightSpawnWeight = Math.max(0, this.zombieNightSpawnWeight);
        this.skeletonNightSpawnWeight = Math.max(0, this.skeletonNightSpawnWeight);
        this.spiderNightSpawnWeight = Math.max(0, this.spiderNightSpawnWeight);
        this.creeperNightSpawnWeight = Math.max(0, this.creeperNightSpawnWeight);
    }

    /**
     * True only when the four night spawn weights (zombie, skeleton, spider, creeper) equal one of
     * four exact tuples: 7/1/1/1, 10/1/1/1, 18/1/1/0 or 28/1/0/0. Any other mix is left alone.
     */
    private boolean shouldPromoteZombieMajority() {
        boolean oldBalancedPreset = this.zombieNightSpawnWeight == 7
                && this.skeletonNightSpawnWeight == 1
                && this.spiderNightSpawnWeight == 1
                && this.creeperNightSpawnWeight == 1;
        boolean oldLegacyPreset = this.zombieNightSpawnWeight == 10
                && this.skeletonNightSpawnWeight == 1
                && this.spiderNightSpawnWeight == 1
                && this.creeperNightSpawnWeight == 1;
        boolean oldZombieHeavyPreset = this.zombieNightSpawnWeight == 18
                && this.skeletonNightSpawnWeight == 1
                && this.spiderNightSpawnWeight == 1
                && this.creeperNightSpawnWeight == 0;
        boolean oldMostlyZombiePreset = this.zombieNightSpawnWeight == 28
                && this.skeletonNightSpawnWeight == 1
                && this.spiderNightSpawnWeight == 0
                && this.creeperNightSpawnWeight == 0;
        return oldBalancedPreset
                || oldLegacyPreset
                || oldZombieHeavyPreset
                || oldMostlyZombiePreset;
    }

    /**
     * Fires on any of three siege shapes. With the defaults (break 20, actors 8, pillar range 14,
     * stair range 16, pillar interval 5), none match: the first needs pillar range ≤ 10, the
     * second actors ≤ 4, the third pillar interval ≤ 2.
     */
    private boolean shouldRetuneSlowDigSiege() {
        boolean oldSlowDigPreset = this.zombieBreakIntervalTicks == 20
                && this.maxSiegeActorsPerTick <= 8
                && this.zombiePillarHorizontalRange <= 10.0
                && this.zombieStairHorizontalRange <= 11.0
                && this.zombiePillarIntervalTicks >= 4;
        boolean tooRestrictiveSiege = this.zombieBreakIntervalTicks >= 20
                && this.maxSiegeActorsPerTick <= 4
                && this.zombiePillarHorizontalRange <= 12.0;
        boolean tooFastPillaring = this.zombieBreakIntervalTicks >= 20
                && this.zombiePillarHorizontalRange >= 14.0
                && this.zombieStairHorizontalRange >= 16.0
                && this.zombiePillarIntervalTicks <= 2;
        return oldSlowDigPreset || tooRestrictiveSiege || tooFastPillaring;
    }

    /**
     * Makes zombies the only weighted night spawn, and only ever lowers the nearby caps. A spider
     * cap of 2 stays 2, and a cap of 6 becomes 4.
     */
    private void applyZombieMajorityPreset() {
        this.zombieNightSpawnWeight = 48;
        this.skeletonNightSpawnWeight = 0;
        this.spiderNightSpawnWeight = 0;
        this.creeperNightSpawnWeight = 0;
        this.maxNearbySkeletonsPerPlayer = Math.min(this.maxNearbySkeletonsPerPlayer, 1);
        this.maxNearbySpidersPerPlayer = Math.min(this.maxNearbySpidersPerPlayer, 4);
        this.maxNearbyCreepersPerPlayer = Math.min(this.maxNearbyCreepersPerPlayer, 3);
    }

    /**
     * Restores the siege defaults except maxSiegeActorsPerTick, which becomes 12. The result
     * matches none of the three shapes in shouldRetuneSlowDigSiege.
     */
    private void applySlowDigSiegePreset() {
        this.zombieBreakIntervalTicks = 20;
        this.zombieBreakDistance = 128.0;
        this.zombieBreakHardness = 4.0;
        this.zombiePillarHorizontalRange = 14.0;
        this.zombieStairHorizontalRange = 16.0;
        this.zombiePillarIntervalTicks = 5;
        this.maxSiegeActorsPerTick = 12;
    }

    /**
     * Both speeds must match within 0.0001, so 0.3100001 counts as a match but 0.311 does not.
     */
    private boolean shouldApplyVersion101BalancePreset() {
        return Math.abs(this.creeperMovementSpeed - 0.31) < 0.0001D && Math.abs(this.spiderMovementSpeed - 0.38) < 0.0001D;
    }

    private void applyVersion101BalancePreset() {
        this.creeperMovementSpeed = 0.27;
        this.spiderMovementSpeed = 0.33;
    }

    /**
     * All six settings must be at or past their thresholds. The defaults fail at once because
     * monsterScanIntervalTicks is 10, above 6.
     */
    private boolean shouldApplyLowLagPreset() {
        return this.monsterScanIntervalTicks <= 6
                && this.maxSiegeActorsPerTick >= 12
                && this.extraNightSpawnAttempts >= 6
                && this.maxNearbyNightHuntersPerPlayer >= 34
                && this.remoteMonsterCleanupIntervalTicks >= 100
                && this.nightSpawnCheckRadius >= 48.0;
    }

    private void applyLowLagPreset() {
        this.monsterScanIntervalTicks = 8;
        this.maxSiegeActorsPerTick = 8;
        this.extraNightSpawnAttempts = 5;
        this.maxNearbyNightHuntersPerPlayer = 28;
        this.remoteMonsterCleanupIntervalTicks = 60;
        this.nightSpawnCheckRadius = 40.0;
    }

    /**
     * Matches exactly the values applyLowLagPreset writes; maxSiegeActorsPerTick is not checked.
     */
    private boolean shouldApplyLowerLagPreset() {
        return this.monsterScanIntervalTicks == 8
                && this.extraNightSpawnAttempts == 5
                && this.maxNearbyNightHuntersPerPlayer == 28
                && this.remoteMonsterCleanupIntervalTicks == 60
                && Math.abs(this.nightSpawnCheckRadius - 40.0) < 0.0001D;
    }

    private void applyLowerLagPreset() {
        this.monsterScanIntervalTicks = 10;
        this.extraNightSpawnAttempts = 4;
        this.maxNearbyNightHuntersPerPlayer = 24;
    }

    /**
     * Also fires on a hand-written file with 10, 4 and 24, not only after applyLowerLagPreset.
     */
    private boolean shouldApplyMobCapPreset() {
        return this.monsterScanIntervalTicks == 10
                && this.extraNightSpawnAttempts == 4
                && this.maxNearbyNightHuntersPerPlayer == 24;
    }

    private void applyMobCapPreset() {
        this.maxNearbyNightHuntersPerPlayer = 18;
    }

    /**
     * All three water values must match within 0.0001. The apply step restores the field defaults
     * 0.06, 0.04 and 0.24.
     */
    private boolean shouldApplyWaterMovementTuning() {
        return Math.abs(this.waterPursuitHorizontalBoost - 0.085) < 0.0001D
                && Math.abs(this.waterPursuitVerticalBoost - 0.055) < 0.0001D
                && Math.abs(this.waterPursuitMaxHorizontalSpeed - 0.34) < 0.0001D;
    }

    private void applyWaterMovementTuning() {
        this.waterPursuitHorizontalBoost = 0.06;
        this.waterPursuitVerticalBoost = 0.04;
        this.waterPursuitMaxHorizontalSpeed = 0.24;
    }
}
