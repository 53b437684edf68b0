// Stand-in for Minecraft's client class_310 (Minecraft in Mojang names) (host, plain stand-in): player and connection set while joined, owo's config
// report on joining, and ticks that fire Architectury's CLIENT_POST.
package net.minecraft;

import dev.architectury.event.events.client.ClientTickEvent;

import io.wispforest.owo.config.ConfigSynchronizer;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public LocalPlayer field_1724;
    private ClientPacketListener connection;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public ClientPacketListener method_1562() {
        return connection;
    }

    public void join(class_3222 serverPlayer, RegistryAccess registryAccess) {
        field_1724 = new LocalPlayer();
        connection = new ClientPacketListener(serverPlayer, registryAccess);
        ConfigSynchronizer.informServer(serverPlayer);
    }

    public void leave() {
        field_1724 = null;
        connection = null;
    }

    public void tick() {
        ClientTickEvent.CLIENT_POST.invoker().tick(this);
    }
}
