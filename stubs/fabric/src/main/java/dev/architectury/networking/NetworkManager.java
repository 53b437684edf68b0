// Stand-in for Architectury's NetworkManager (outside library, small working replacement): client-to-server
// receivers by id, and the joined client's packets handed to them on the server.
package dev.architectury.networking;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_310;
import net.minecraft.ClientPacketListener;
import net.minecraft.class_9129;
import net.minecraft.class_2960;
import net.minecraft.class_1657;

public final class NetworkManager {
    private static final Map<class_2960, NetworkReceiver<class_9129>> C2S_RECEIVERS = new HashMap<>();

    private NetworkManager() {
    }

    public static Side c2s() {
        return Side.C2S;
    }

    public static void registerReceiver(Side side, class_2960 id, NetworkReceiver<class_9129> receiver) {
        C2S_RECEIVERS.put(id, receiver);
    }

    public static boolean canServerReceive(class_2960 id) {
        return C2S_RECEIVERS.containsKey(id);
    }

    /**
     * The server reads a copy of the buffer's bytes, as the sending client's player. The integrated server runs on
     * this thread, so a queued task runs at once.
     */
    public static void sendToServer(class_2960 id, class_9129 buf) {
        NetworkReceiver<class_9129> receiver = C2S_RECEIVERS.get(id);
        ClientPacketListener connection = class_310.method_1551().method_1562();
        if (receiver == null || connection == null) {
            return;
        }
        receiver.receive(new class_9129(Unpooled.copiedBuffer(buf.unwrap()), connection.method_29091()), new PacketContext() {
            @Override
            public class_1657 getPlayer() {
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
        class_1657 getPlayer();

        void queue(Runnable task);
    }
}
