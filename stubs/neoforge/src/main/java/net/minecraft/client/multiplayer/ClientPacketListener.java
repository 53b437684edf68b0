// Stand-in for Minecraft's ClientPacketListener (host, plain stand-in): the client's connection to the server player.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    private final ServerPlayer serverPlayer;
    private final RegistryAccess registryAccess;

    public ClientPacketListener(ServerPlayer serverPlayer, RegistryAccess registryAccess) {
        this.serverPlayer = serverPlayer;
        this.registryAccess = registryAccess;
    }

    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }
}
