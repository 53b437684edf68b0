// Stand-in for Minecraft's ClientPacketListener (host, plain stand-in): the client's connection to the server player.
package net.minecraft;

public class ClientPacketListener {
    private final class_3222 serverPlayer;
    private final RegistryAccess registryAccess;

    public ClientPacketListener(class_3222 serverPlayer, RegistryAccess registryAccess) {
        this.serverPlayer = serverPlayer;
        this.registryAccess = registryAccess;
    }

    public class_3222 serverPlayer() {
        return serverPlayer;
    }

    public RegistryAccess method_29091() {
        return registryAccess;
    }
}
