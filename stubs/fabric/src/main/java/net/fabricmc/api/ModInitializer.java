// Stand-in for the Fabric loader's ModInitializer (loader, plain stand-in): the "main" entrypoint.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
