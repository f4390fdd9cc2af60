package io.github.solmevex.huntcore.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.level.storage.SavedDataStorage;

/**
 * Saved per-world progress for the hunt: the preparation deadline, endless night flags and tick
 * count, supply drop bookkeeping, and per-player night stats and intro records.
 */
public final class HuntcoreWorldState extends SavedData {
    private static final String DATA_NAME = "huntcore_world_state";
    private static final int PREPARATION_DAY_TICKS = 12000;

    private static final Codec<UUID> UUID_CODEC = Codec.STRING.xmap(UUID::fromString, UUID::toString);
    private static final Codec<Map<UUID, Integer>> UUID_INT_MAP_CODEC = Codec.unboundedMap(UUID_CODEC, Codec.INT);
    private static final Codec<Map<UUID, Long>> UUID_LONG_MAP_CODEC = Codec.unboundedMap(UUID_CODEC, Codec.LONG);
    /**
     * Each field has a default, so a save missing a key loads the same as a fresh state: -1 for
     * the preparation end, 0 or false for counters and flags, and Integer.MIN_VALUE for the supply
     * drop coordinates.
     */
    private static final Codec<HuntcoreWorldState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        Codec.LONG.optionalFieldOf("PreparationEndsAtGameTime", -1L).forGetter(HuntcoreWorldState::getPreparationEndsAtGameTime),
        Codec.BOOL.optionalFieldOf("EndlessNightStarted", false).forGetter(HuntcoreWorldState::isEndlessNightStarted),
        Codec.BOOL.optionalFieldOf("SurvivalWarningShown", false).forGetter(HuntcoreWorldState::isSurvivalWarningShown),
        Codec.BOOL.optionalFieldOf("PhaseTwoWarningShown", false).forGetter(HuntcoreWorldState::isPhaseTwoWarningShown),
        Codec.BOOL.optionalFieldOf("WitherEventSpawned", false).forGetter(HuntcoreWorldState::isWitherEventSpawned),
        Codec.LONG.optionalFieldOf("EndlessNightTicks", 0L).forGetter(HuntcoreWorldState::getEndlessNightTicks),
        Codec.LONG.optionalFieldOf("LastSupplyDropNightTick", 0L).forGetter(HuntcoreWorldState::getLastSupplyDropNightTick),
        Codec.INT.optionalFieldOf("SupplyDropCount", 0).forGetter(HuntcoreWorldState::getSupplyDropCount),
        Codec.INT.optionalFieldOf("ActiveSupplyDropX", Integer.MIN_VALUE).forGetter(HuntcoreWorldState::getActiveSupplyDropX),
        Codec.INT.optionalFieldOf("ActiveSupplyDropY", Integer.MIN_VALUE).forGetter(HuntcoreWorldState::getActiveSupplyDropY),
        Codec.INT.optionalFieldOf("ActiveSupplyDropZ", Integer.MIN_VALUE).forGetter(HuntcoreWorldState::getActiveSupplyDropZ),
        UUID_INT_MAP_CODEC.optionalFieldOf("NightKillBaselines", Map.of()).forGetter(HuntcoreWorldState::getNightKillBaselines),
        UUID_LONG_MAP_CODEC.optionalFieldOf("NightSurvivalStartTicks", Map.of()).forGetter(HuntcoreWorldState::getNightSurvivalStartTicks),
        UUID_CODEC.listOf().optionalFieldOf("IntroShownPlayers", List.of()).forGetter(HuntcoreWorldState::getIntroShownPlayers)
    ).apply(instance, HuntcoreWorldState::fromCodec));
    private static final SavedDataType<HuntcoreWorldState> TYPE = new SavedDataType<>(
        Identifier.fromNamespaceAndPath("huntcore", DATA_NAME),
        HuntcoreWorldState::new,
        CODEC,
        DataFixTypes.LEVEL
    );

    /**
     * A negative value means preparation has not been scheduled yet; see ensureInitialized.
     */
    private long preparationEndsAtGameTime = -1L;
    private boolean endlessNightStarted;
    private boolean survivalWarningShown;
    private boolean phaseTwoWarningShown;
    private boolean witherEventSpawned;
    private long endlessNightTicks;
    private long lastSupplyDropNightTick;
    private int supplyDropCount;
    /**
     * Integer.MIN_VALUE on any axis means no active supply drop.
     */
    private int activeSupplyDropX = Integer.MIN_VALUE;
    private int activeSupplyDropY = Integer.MIN_VALUE;
    private int activeSupplyDropZ = Integer.MIN_VALUE;
    private final Map<UUID, Integer> nightKillBaselines = new HashMap<>();
    private final Map<UUID, Long> nightSurvivalStartTicks = new HashMap<>();
    private final Set<UUID> introShownPlayers = new HashSet<>();

    /**
     * Always read from the overworld's storage, so every dimension shares a single state.
     */
    public static HuntcoreWorldState get(ServerLevel world) {
        ServerLevel overworld = world.getServer().overworld();
        SavedDataStorage storage = overworld.getDataStorage();
        return storage.computeIfAbsent(TYPE);
    }

    private static HuntcoreWorldState fromCodec(
        long preparationEndsAtGameTime,
        boolean endlessNightStarted,
        boolean survivalWarningShown,
        boolean phaseTwoWarningShown,
        boolean witherEventSpawned,
        long endlessNightTicks,
        long lastSupplyDropNightTick,
        int supplyDropCount,
        int activeSupplyDropX,
        int activeSupplyDropY,
        int activeSupplyDropZ,
        Map<UUID, Integer> nightKillBaselines,
        Map<UUID, Long> nightSurvivalStartTicks,
        List<UUID> introShownPlayers
    ) {
        HuntcoreWorldState state = new HuntcoreWorldState();
        state.preparationEndsAtGameTime = preparationEndsAtGameTime;
        state.endlessNightStarted = endlessNightStarted;
        state.survivalWarningShown = survivalWarningShown;
        state.phaseTwoWarningShown = phaseTwoWarningShown;
        state.witherEventSpawned = witherEventSpawned;
        state.endlessNightTicks = endlessNightTicks;
        state.lastSupplyDropNightTick = lastSupplyDropNightTick;
        state.supplyDropCount = supplyDropCount;
        state.activeSupplyDropX = activeSupplyDropX;
        state.activeSupplyDropY = activeSupplyDropY;
        state.activeSupplyDropZ = activeSupplyDropZ;
        state.nightKillBaselines.putAll(nightKillBaselines);
        state.nightSurvivalStartTicks.putAll(nightSurvivalStartTicks);
        state.introShownPlayers.addAll(introShownPlayers);
        return state;
    }

    public void ensureInitialized(ServerLevel world) {
        // The deadline is set only once; afterwards it stays fixed, so the game time when it was
        // first set decides when preparation ends.
        if (this.preparationEndsAtGameTime >= 0L) {
            return;
        }

        // 12000 ticks after the first call, which at 20 ticks per second is 10 minutes.
        this.preparationEndsAtGameTime = world.getGameTime() + PREPARATION_DAY_TICKS;
        this.setDirty();
    }

    public boolean isPreparationActive(ServerLevel world) {
        this.ensureInitialized(world);
        // Both checks call ensureInitialized, so the first query schedules the deadline. Once the
        // night has started, neither check reports true again.
        return !this.endlessNightStarted && world.getGameTime() < this.preparationEndsAtGameTime;
    }

    public boolean shouldStartEndlessNight(ServerLevel world) {
        this.ensureInitialized(world);
        return !this.endlessNightStarted && world.getGameTime() >= this.preparationEndsAtGameTime;
    }

    public void startEndlessNight() {
        // Does nothing if the night has already started, so calling it again will not reset the
        // night tick count or the per-player stats.
        if (this.endlessNightStarted) {
            return;
        }

        this.endlessNightStarted = true;
        this.endlessNightTicks = 0L;
        this.lastSupplyDropNightTick = 0L;
        // The survival warning flag is left set; only the phase-two and wither flags and the
        // per-player stats start over with the night.
        this.phaseTwoWarningShown = false;
        this.witherEventSpawned = false;
        this.nightKillBaselines.clear();
        this.nightSurvivalStartTicks.clear();
        this.setDirty();
    }

    public long tickEndlessNightProgress() {
        if (!this.endlessNightStarted) {
            return this.endlessNightTicks;
        }

        this.endlessNightTicks++;
        // Marked dirty once every 20 ticks rather than every tick; a save between those marks may
        // hold a tick count that is up to 19 ticks behind.
        if (this.endlessNightTicks % 20L == 0L) {
            this.setDirty();
        }

        return this.endlessNightTicks;
    }

    public boolean isSupplyDropDue(long intervalTicks) {
        // The first drop comes after one full interval, because the last drop tick starts at 0
        // when the night begins.
        return this.endlessNightStarted && (this.endlessNightTicks - this.lastSupplyDropNightTick) >= intervalTicks;
    }

    public void markSupplyDropSpawned() {
        // The next interval is measured from this tick, not from when the drop was due.
        this.lastSupplyDropNightTick = this.endlessNightTicks;
        this.supplyDropCount++;
        this.setDirty();
    }

    public void setActiveSupplyDrop(BlockPos pos) {
        this.activeSupplyDropX = pos.getX();
        this.activeSupplyDropY = pos.getY();
        this.activeSupplyDropZ = pos.getZ();
        this.setDirty();
    }

    public BlockPos getActiveSupplyDrop() {
        // Returns null when any coordinate still holds the sentinel.
        if (!this.hasActiveSupplyDrop()) {
            return null;
        }

        return new BlockPos(this.activeSupplyDropX, this.activeSupplyDropY, this.activeSupplyDropZ);
    }

    public boolean hasActiveSupplyDrop() {
        // A real drop at x, y or z equal to Integer.MIN_VALUE would be read as no drop.
        return this.activeSupplyDropX != Integer.MIN_VALUE
            && this.activeSupplyDropY != Integer.MIN_VALUE
            && this.activeSupplyDropZ != Integer.MIN_VALUE;
    }

    public void clearActiveSupplyDrop() {
        if (!this.hasActiveSupplyDrop()) {
            return;
        }

        this.activeSupplyDropX = Integer.MIN_VALUE;
        this.activeSupplyDropY = Integer.MIN_VALUE;
        this.activeSupplyDropZ = Integer.MIN_VALUE;
        this.setDirty();
    }

    public boolean hasSeenIntro(UUID playerUuid) {
        return this.introShownPlayers.contains(playerUuid);
    }

    public boolean hasNightKillBaseline(UUID playerUuid) {
        return this.nightKillBaselines.containsKey(playerUuid);
    }

    public int getNightKillBaseline(UUID playerUuid) {
        return this.nightKillBaselines.getOrDefault(playerUuid, 0);
    }

    public void setNightKillBaseline(UUID playerUuid, int hostileKillCount) {
        Integer existing = this.nightKillBaselines.put(playerUuid, hostileKillCount);
        // Unboxed comparison by value; marking dirty only on a change keeps repeated identical
        // writes from forcing a save.
        if (existing == null || existing != hostileKillCount) {
            this.setDirty();
        }
    }

    public long getNightSurvivalStartTick(UUID playerUuid) {
        return this.nightSurvivalStartTicks.getOrDefault(playerUuid, 0L);
    }

    public boolean hasNightSurvivalStartTick(UUID playerUuid) {
        return this.nightSurvivalStartTicks.containsKey(playerUuid);
    }

    public void setNightSurvivalStartTick(UUID playerUuid, long startTick) {
        Long existing = this.nightSurvivalStartTicks.put(playerUuid, startTick);
        if (existing == null || existing != startTick) {
            this.setDirty();
        }
    }

    public void resetNightStats(UUID playerUuid, int hostileKillCount) {
        this.nightKillBaselines.put(playerUuid, hostileKillCount);
        // The survival start is stored in night ticks, not game time, so survived time is measured
        // against endlessNightTicks.
        this.nightSurvivalStartTicks.put(playerUuid, this.endlessNightTicks);
        this.setDirty();
    }

    public void markIntroShown(UUID playerUuid) {
        // Set.add returns false for a duplicate, so the state is marked dirty only for a new
        // player.
        if (this.introShownPlayers.add(playerUuid)) {
            this.setDirty();
        }
    }

    public void markSurvivalWarningShown() {
        if (!this.survivalWarningShown) {
            this.survivalWarningShown = true;
            this.setDirty();
        }
    }

    public boolean isPhaseTwoWarningShown() {
        return this.phaseTwoWarningShown;
    }

    public void markPhaseTwoWarningShown() {
        if (!this.phaseTwoWarningShown) {
            this.phaseTwoWarningShown = true;
            this.setDirty();
        }
    }

    public boolean isWitherEventSpawned() {
        return this.witherEventSpawned;
    }

    public void markWitherEventSpawned() {
        if (!this.witherEventSpawned) {
            this.witherEventSpawned = true;
            this.setDirty();
        }
    }

    public long getPreparationEndsAtGameTime() {
        return this.preparationEndsAtGameTime;
    }

    public boolean isEndlessNightStarted() {
        return this.endlessNightStarted;
    }

    public boolean isSurvivalWarningShown() {
        return this.survivalWarningShown;
    }

    public long getEndlessNightTicks() {
        return this.endlessNightTicks;
    }

    public long getLastSupplyDropNightTick() {
        return this.lastSupplyDropNightTick;
    }

    public int getSupplyDropCount() {
        return this.supplyDropCount;
    }

    public int getActiveSupplyDropX() {
        return this.activeSupplyDropX;
    }

    public int getActiveSupplyDropY() {
        return this.activeSupplyDropY;
    }

    public int getActiveSupplyDropZ() {
        return this.activeSupplyDropZ;
    }

    /**
     * Returns copies, so changing the result never changes the stored state.
     */
    public List<UUID> getIntroShownPlayers() {
        return new ArrayList<>(this.introShownPlayers);
    }

    public Map<UUID, Integer> getNightKillBaselines() {
        return new HashMap<>(this.nightKillBaselines);
    }

    public Map<UUID, Long> getNightSurvivalStartTicks() {
        return new HashMap<>(this.nightSurvivalStartTicks);
    }
}
