// Stand-in for the Fabric loader's ClientModInitializer (loader, plain stand-in): the "client" entrypoint.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
