// Stand-in for net.fabricmc.api.ClientModInitializer (Fabric Loader): the client entry point the launcher calls once.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
