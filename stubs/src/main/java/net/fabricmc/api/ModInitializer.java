// Stand-in for net.fabricmc.api.ModInitializer (Fabric Loader): the common/server entry point the launcher calls once.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
