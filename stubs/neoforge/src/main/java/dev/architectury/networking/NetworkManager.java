// Stand-in for Architectury's NetworkManager (outside library, small working replacement): client-to-server
// receivers by id, and the joined client's packets handed to them on the server.
package dev.architectury.networking;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public final class NetworkManager {
    private static final Map<ResourceLocation, NetworkReceiver<RegistryFriendlyByteBuf>> C2S_RECEIVERS = new HashMap<>();

    private NetworkManager() {
    }

    public static Side c2s() {
        return Side.C2S;
    }

    public static void registerReceiver(Side side, ResourceLocation id, NetworkReceiver<RegistryFriendlyByteBuf> receiver) {
        C2S_RECEIVERS.put(id, receiver);
    }

    public static boolean canServerReceive(ResourceLocation id) {
        return C2S_RECEIVERS.containsKey(id);
    }

    /**
     * The server reads a copy of the buffer's bytes, as the sending client's player. The integrated server runs on
     * this thread, so a queued task runs at once.
     */
    public static void sendToServer(ResourceLocation id, RegistryFriendlyByteBuf buf) {
        NetworkReceiver<RegistryFriendlyByteBuf> receiver = C2S_RECEIVERS.get(id);
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (receiver == null || connection == null) {
            return;
        }
        receiver.receive(new RegistryFriendlyByteBuf(Unpooled.copiedBuffer(buf.unwrap()), connection.registryAccess()), new PacketContext() {
            @Override
            public Player getPlayer() {
                return connection.serverPlayer();
            }

            @Override
            public void queue(Runnable task) {
                task.run();
            }
        });
    }

    public enum Side {
        C2S
    }

    @FunctionalInterface
    public interface NetworkReceiver<T> {
        void receive(T buf, PacketContext context);
    }

    public interface PacketContext {
        Player getPlayer();

        void queue(Runnable task);
    }
}
