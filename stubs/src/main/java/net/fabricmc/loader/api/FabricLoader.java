// Stand-in for net.fabricmc.loader.api.FabricLoader (Fabric Loader): the game directory (system property huntcore.gameDir, default "run") and its config folder.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        // Unlike Fabric Loader's fixed directory, each call rereads the property, so later changes
        // move it.
        return Path.of(System.getProperty("huntcore.gameDir", "run")).toAbsolutePath().normalize();
    }

    public Path getConfigDir() {
        Path configDir = this.getGameDir().resolve("config");
        try {
            Files.createDirectories(configDir);
        } catch (IOException exception) {
            throw new UncheckedIOException("Creating config directory", exception);
        }
        return configDir;
    }
}
