/*
 * Keeps a saved count of completed trials for each player. Any level passed to get resolves to the
 * overworld's data storage, so every dimension shares one instance. That instance is either
 * decoded through CODEC, which rebuilds it with fromCodec, or created empty. recordCompletedTrial
 * is the only mutator, and it marks the data dirty so the new count is written on the next save.
 */
package io.github.solmevex.huntcore.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class HuntcoreTrialProgressState extends SavedData {
    private static final String DATA_NAME = "huntcore_trial_progress";

    /**
     * UUIDs are written in their canonical string form so they can be the keys of the saved map.
     */
    private static final Codec<UUID> UUID_CODEC = Codec.STRING.xmap(UUID::fromString, UUID::toString);
    private static final Codec<Map<UUID, Integer>> UUID_INT_MAP_CODEC = Codec.unboundedMap(UUID_CODEC, Codec.INT);

    /**
     * A save with no TrialsCompleted entry decodes as an empty map, so every player starts at
     * zero.
     */
    private static final Codec<HuntcoreTrialProgressState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            UUID_INT_MAP_CODEC.optionalFieldOf("TrialsCompleted", Map.of()).forGetter(HuntcoreTrialProgressState::getTrialsCompleted)
    ).apply(instance, HuntcoreTrialProgressState::fromCodec));

    private static final SavedDataType<HuntcoreTrialProgressState> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("huntcore", DATA_NAME),
            HuntcoreTrialProgressState::new,
            CODEC,
            DataFixTypes.LEVEL
    );

    private final Map<UUID, Integer> trialsCompleted = new HashMap<>();

    public static HuntcoreTrialProgressState get(ServerLevel world) {
        return world.getServer().overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    private static HuntcoreTrialProgressState fromCodec(Map<UUID, Integer> trialsCompleted) {
        HuntcoreTrialProgressState state = new HuntcoreTrialProgressState();
        state.trialsCompleted.putAll(trialsCompleted);
        return state;
    }

    public int recordCompletedTrial(UUID playerId) {
        // merge stores 1 for a player's first completion and otherwise adds 1, for example 2
        // becomes 3, and 3 is returned.
        int completed = this.trialsCompleted.merge(playerId, 1, Integer::sum);
        this.setDirty();
        return completed;
    }

    /**
     * The codec encodes from this immutable snapshot rather than the live map.
     */
    private Map<UUID, Integer> getTrialsCompleted() {
        return Map.copyOf(this.trialsCompleted);
    }
}
