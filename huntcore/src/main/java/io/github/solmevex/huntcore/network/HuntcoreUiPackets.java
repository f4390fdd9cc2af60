/*
 * Shared constants for the UI payloads: two channel ids, fixed cinematic sequence names, and
 * prefixes ending in a colon for sequence strings that carry more text after them.
 */
package io.github.solmevex.huntcore.network;

import net.minecraft.resources.Identifier;

public final class HuntcoreUiPackets {
    public static final Identifier CINEMATIC = Identifier.fromNamespaceAndPath("huntcore", "cinematic");
    public static final Identifier NIGHT_STATS = Identifier.fromNamespaceAndPath("huntcore", "night_stats");
    public static final String INTRO_SEQUENCE = "intro";
    public static final String SURVIVE_SEQUENCE = "survive";
    public static final String PHASE_TWO_SEQUENCE = "phase_two";
    public static final String WITHER_SEQUENCE = "wither";
    public static final String KILL_CARD_PREFIX = "kill_card:";
    public static final String PREPARATION_STATS_PREFIX = "prep_stats:";
    public static final String NIGHT_STATS_PREFIX = "night_stats:";
    public static final String SUPPLY_BEAM_PREFIX = "supply_beam:";
    public static final String SUPPLY_BEAM_CLEAR_SEQUENCE = "supply_beam_clear";

    /**
     * The private constructor keeps this constant holder from being instantiated.
     */
    private HuntcoreUiPackets() {
    }
}
