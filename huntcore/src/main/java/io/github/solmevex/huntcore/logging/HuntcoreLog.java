package io.github.solmevex.huntcore.logging;

import io.github.solmevex.huntcore.HuntcoreMod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mod's one logger, named after the mod id, so every Huntcore line in the host's log carries
 * the same name.
 */
public final class HuntcoreLog {
    private static final Logger LOGGER = LoggerFactory.getLogger(HuntcoreMod.MOD_ID);

    private HuntcoreLog() {
    }

    public static void info(String message) {
        LOGGER.info(message);
    }

    public static void warn(String message) {
        LOGGER.warn(message);
    }

    /**
     * Passing the throwable as the last argument makes SLF4J log its stack trace along with the
     * message.
     */
    public static void error(String message, Throwable throwable) {
        LOGGER.error(message, throwable);
    }
}
