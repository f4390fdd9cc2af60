/*
 * Persists world-wide progression in the overworld's data storage. A preparation window ends
 * PREPARATION_DAY_TICKS after the first initialization, and an endless night phase follows with
 * its own tick counter. That counter drives supply drop timing and per-player night statistics.
 * The state also holds the active drop position, a ledger of unopened drop chests, per-player open
 * counts and one-shot warning flags. Before the night starts, tickEndlessNightProgress and
 * isSupplyDropDue change nothing and report no drop. Mutators mark the data dirty only when a
 * value actually changes, except resetNightStats and the throttled tick counter.
 */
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

public final class HuntcoreWorldState extends SavedData {
    private static final String DATA_NAME = "huntcore_world_state";
    /**
     * This is added to the world game time on the first initialization. At 20 ticks per second it
     * is ten minutes.
     */
    private static final int PREPARATION_DAY_TICKS = 12000;

    private static final Codec<UUID> UUID_CODEC = Codec.STRING.xmap(UUID::fromString, UUID::toString);
    private static final Codec<Map<UUID, Integer>> UUID_INT_MAP_CODEC = Codec.unboundedMap(UUID_CODEC, Codec.INT);
    private static final Codec<Map<UUID, Long>> UUID_LONG_MAP_CODEC = Codec.unboundedMap(UUID_CODEC, Codec.LONG);

    /**
     * Each field is optional, and its default matches the field initializer, so a missing key
     * loads as fresh state. This group already uses sixteen fields, the most the group overloads
     * accept.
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
            UUID_CODEC.listOf().optionalFieldOf("IntroShownPlayers", List.of()).forGetter(HuntcoreWorldState::getIntroShownPlayers),
            Codec.LONG.listOf().optionalFieldOf("UnopenedSupplyDrops", List.of()).forGetter(HuntcoreWorldState::getUnopenedSupplyDrops),
            UUID_INT_MAP_CODEC.optionalFieldOf("SupplyCachesOpened", Map.of()).forGetter(HuntcoreWorldState::getSupplyCachesOpened)
    ).apply(instance, HuntcoreWorldState::fromCodec));

    private static final SavedDataType<HuntcoreWorldState> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("huntcore", DATA_NAME),
            HuntcoreWorldState::new,
            CODEC,
            DataFixTypes.LEVEL
    );

    /**
     * A negative value means the deadline has not been set, and ensureInitialized then fills it
     * in.
     */
    private long preparationEndsAtGameTime = -1L;
    private boolean endlessNightStarted;
    private boolean survivalWarningShown;
    private boolean phaseTwoWarningShown;
    private boolean witherEventSpawned;
    /**
     * Counts ticks since the endless night started, not world game time. Supply drop spacing and
     * survival start ticks are measured against it.
     */
    private long endlessNightTicks;
    private long lastSupplyDropNightTick;
    private int supplyDropCount;
    /**
     * Integer.MIN_VALUE in all three coordinates means there is no active drop.
     * hasActiveSupplyDrop requires all three to differ from it.
     */
    private int activeSupplyDropX = Integer.MIN_VALUE;
    private int activeSupplyDropY = Integer.MIN_VALUE;
    private int activeSupplyDropZ = Integer.MIN_VALUE;
    private final Map<UUID, Integer> nightKillBaselines = new HashMap<>();
    private final Map<UUID, Long> nightSurvivalStartTicks = new HashMap<>();
    private final Set<UUID> introShownPlayers = new HashSet<>();
    /**
     * Positions are packed with BlockPos.asLong. An entry means a registered chest that has not
     * yet been opened or forgotten.
     */
    private final Set<Long> unopenedSupplyDrops = new HashSet<>();
    private final Map<UUID, Integer> supplyCachesOpened = new HashMap<>();

    /**
     * Always reads the overworld's storage, so state is shared across dimensions. Missing data is
     * created with the no-argument constructor.
     */
    public static HuntcoreWorldState get(ServerLevel world) {
        return world.getServer().overworld().getDataStorage().computeIfAbsent(TYPE);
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
            List<UUID> introShownPlayers,
            List<Long> unopenedSupplyDrops,
            Map<UUID, Integer> supplyCachesOpened
    ) {
        // The decoded values are copied into this instance's own mutable final collections.
        // Duplicate entries in the decoded lists collapse into the sets.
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
        state.unopenedSupplyDrops.addAll(unopenedSupplyDrops);
        state.supplyCachesOpened.putAll(supplyCachesOpened);
        return state;
    }

    /**
     * The deadline is set once. For example, at game time 5000 it becomes 17000, and later calls
     * return early.
     */
    public void ensureInitialized(ServerLevel world) {
        if (this.preparationEndsAtGameTime >= 0L) {
            return;
        }

        this.preparationEndsAtGameTime = world.getGameTime() + PREPARATION_DAY_TICKS;
        this.setDirty();
    }

    public boolean isPreparationActive(ServerLevel world) {
        this.ensureInitialized(world);
        // With a deadline of 17000, this is true at 16999. At 17000 shouldStartEndlessNight
        // becomes true instead, and both are false once the night has started.
        return !this.endlessNightStarted && world.getGameTime() < this.preparationEndsAtGameTime;
    }

    public boolean shouldStartEndlessNight(ServerLevel world) {
        this.ensureInitialized(world);
        return !this.endlessNightStarted && world.getGameTime() >= this.preparationEndsAtGameTime;
    }

    /**
     * Repeated calls do nothing. The reset covers the night clock, the drop timer, the phase two
     * and wither flags and the per-player baselines. It leaves survivalWarningShown,
     * supplyDropCount, the active drop and the unopened ledger as they were.
     */
    public void startEndlessNight() {
        if (this.endlessNightStarted) {
            return;
        }

        this.endlessNightStarted = true;
        this.endlessNightTicks = 0L;
        this.lastSupplyDropNightTick = 0L;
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

        this.endlessNightTicks += 1L;
        // Dirty is marked only on every 20th tick, so the saved counter can lag the live one by up
        // to 19 ticks.
        if (this.endlessNightTicks % 20L == 0L) {
            this.setDirty();
        }
        return this.endlessNightTicks;
    }

    public boolean isSupplyDropDue(long intervalTicks) {
        // Due means the time since the last drop is at least the interval. For example, with an
        // interval of 600 and a last drop at 1200, it becomes true at night tick 1800. The first
        // drop is due once the night tick reaches the interval, since the start resets the last
        // drop to 0.
        return this.endlessNightStarted && this.endlessNightTicks - this.lastSupplyDropNightTick >= intervalTicks;
    }

    public void markSupplyDropSpawned() {
        // Moving the baseline to the current night tick restarts the interval. supplyDropCount is
        // never reset in this class.
        this.lastSupplyDropNightTick = this.endlessNightTicks;
        this.supplyDropCount += 1;
        this.setDirty();
    }

    public void setActiveSupplyDrop(BlockPos pos) {
        // Overwrites any previous active drop.
        this.activeSupplyDropX = pos.getX();
        this.activeSupplyDropY = pos.getY();
        this.activeSupplyDropZ = pos.getZ();
        this.setDirty();
    }

    /** Records a freshly generated chest before anyone has opened it. */
    public void registerSupplyDrop(BlockPos pos) {
        // add returns false for a position already registered, and then nothing is marked dirty.
        if (this.unopenedSupplyDrops.add(pos.asLong())) {
            this.setDirty();
        }
    }

    /**
     * Records that {@code pos} was just opened by {@code playerUuid}.
     *
     * @return that player's new open count, or {@code -1} if {@code pos} is not
     *     a registered unopened drop
     */
    public int recordSupplyDropOpened(BlockPos pos, UUID playerUuid) {
        // remove both checks and consumes the entry, so opening the same chest a second time
        // returns -1 and credits no one.
        if (!this.unopenedSupplyDrops.remove(pos.asLong())) {
            return -1;
        }

        // Counts start at 1 on a player's first open.
        int opened = this.supplyCachesOpened.merge(playerUuid, 1, Integer::sum);
        this.setDirty();
        return opened;
    }

    /** Drops an unopened chest from the contribution ledger without crediting anyone. */
    public void forgetSupplyDrop(BlockPos pos) {
        if (this.unopenedSupplyDrops.remove(pos.asLong())) {
            this.setDirty();
        }
    }

    public BlockPos getActiveSupplyDrop() {
        if (!this.hasActiveSupplyDrop()) {
            return null;
        }

        // A new BlockPos is built on each call, and null is returned when there is no active drop.
        return new BlockPos(this.activeSupplyDropX, this.activeSupplyDropY, this.activeSupplyDropZ);
    }

    public boolean hasActiveSupplyDrop() {
        return this.activeSupplyDropX != Integer.MIN_VALUE
            && this.activeSupplyDropY != Integer.MIN_VALUE
            && this.activeSupplyDropZ != Integer.MIN_VALUE;
    }

    public void clearActiveSupplyDrop() {
        // Returning early avoids marking the data dirty when nothing is stored.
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
        // A stored 0 and a missing entry both return 0. hasNightKillBaseline tells them apart.
        return this.nightKillBaselines.getOrDefault(playerUuid, 0);
    }

    public void setNightKillBaseline(UUID playerUuid, int hostileKillCount) {
        Integer previous = this.nightKillBaselines.put(playerUuid, hostileKillCount);
        // previous is unboxed for the comparison with the int, so the values are compared
        // numerically, not by reference.
        if (previous == null || previous != hostileKillCount) {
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
        Long previous = this.nightSurvivalStartTicks.put(playerUuid, startTick);
        // As with the kill baseline, the Long is unboxed and compared by value.
        if (previous == null || previous != startTick) {
            this.setDirty();
        }
    }

    /**
     * Both values are written without a change check and always marked dirty. The start tick comes
     * from the night counter, not world game time.
     */
    public void resetNightStats(UUID playerUuid, int hostileKillCount) {
        this.nightKillBaselines.put(playerUuid, hostileKillCount);
        this.nightSurvivalStartTicks.put(playerUuid, this.endlessNightTicks);
        this.setDirty();
    }

    public void markIntroShown(UUID playerUuid) {
        // add returns false for a player already recorded, so a repeat does not mark the data
        // dirty.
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
     * Returns a copy in the HashSet's iteration order, so a caller's changes never reach the
     * stored state. The codec encodes from this copy.
     */
    public List<UUID> getIntroShownPlayers() {
        return new ArrayList<>(this.introShownPlayers);
    }

    public Map<UUID, Integer> getNightKillBaselines() {
        // These map getters also return copies, which the codec uses when encoding.
        return new HashMap<>(this.nightKillBaselines);
    }

    public Map<UUID, Long> getNightSurvivalStartTicks() {
        return new HashMap<>(this.nightSurvivalStartTicks);
    }

    public List<Long> getUnopenedSupplyDrops() {
        // Each element is a packed position that BlockPos.of can turn back into a position.
        return new ArrayList<>(this.unopenedSupplyDrops);
    }

    public Map<UUID, Integer> getSupplyCachesOpened() {
        return new HashMap<>(this.supplyCachesOpened);
    }
}
