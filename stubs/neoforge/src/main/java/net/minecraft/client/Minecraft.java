// Stand-in for Minecraft's client (host, plain stand-in): player and connection set while joined, owo's config
// report on joining, and ticks that fire Architectury's CLIENT_POST.
package net.minecraft.client;

import dev.architectury.event.events.client.ClientTickEvent;

import io.wispforest.owo.config.ConfigSynchronizer;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    private ClientPacketListener connection;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public void join(ServerPlayer serverPlayer, RegistryAccess registryAccess) {
        player = new LocalPlayer();
        connection = new ClientPacketListener(serverPlayer, registryAccess);
        ConfigSynchronizer.informServer(serverPlayer);
    }

    public void leave() {
        player = null;
        connection = null;
    }

    public void tick() {
        ClientTickEvent.CLIENT_POST.invoker().tick(this);
    }
}
