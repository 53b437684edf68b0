// Stand-in for Minecraft's class_2168 (CommandSourceStack in Mojang names) (host, plain stand-in): who runs a command, where, and with which
// permission level; replies go to the player's chat.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;

    /**
     * A null player is the server console, in the overworld with permission level 4.
     */
    public class_2168(MinecraftServer server, class_3222 player) {
        this.server = server;
        this.player = player;
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public class_3218 method_9225() {
        return player == null ? server.method_30002() : player.method_51469();
    }

    public boolean method_9259(int level) {
        return (player == null ? 4 : player.permissionLevel) >= level;
    }

    public void method_9226(Supplier<class_2561> message, boolean broadcastToOps) {
        if (player != null) {
            player.chat.add(message.get().getString());
        }
    }

    public void method_9213(class_2561 message) {
        if (player != null) {
            player.chat.add("[failure] " + message.getString());
        }
    }
}
