// Stand-in for the Fabric launcher and game (host, plain stand-in): calls the "main" entrypoints of fabric.mod.json
// (and the "client" ones unless --dedicated), starts a server in the game folder (the working directory) with
// the local client joined (or, with --dedicated, a dedicated server), and runs the lines of standard input:
// "<player>: <command>", "tick [N]", "move <player> <x> <y> <z> [level]", "suggest <player>: <partial command>", "stop".
package net.fabricmc.loader;

import blue.endless.jankson.Jankson;
import blue.endless.jankson.JsonArray;
import blue.endless.jankson.JsonObject;
import blue.endless.jankson.JsonPrimitive;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

import net.minecraft.class_310;
import net.minecraft.class_2168;
import net.minecraft.class_5321;
import net.minecraft.class_2960;
import net.minecraft.server.MinecraftServer;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Time moves only when a tick input line is read: each step runs one server tick, then one client
 * tick unless dedicated, all on this thread. The real game ticks on its own at 20 per second, with
 * the integrated server on a separate thread.
 */
public final class Launcher {
    private static final Pattern AS_PLAYER = Pattern.compile("(suggest )?(\\S+): (.*)");

    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        boolean dedicated = List.of(args).contains("--dedicated");
        List<String> names = Stream.of(args).filter(arg -> !arg.startsWith("--")).toList();
        JsonObject entrypoints = Jankson.builder().build().load(Launcher.class.getClassLoader().getResourceAsStream("fabric.mod.json")).getObject("entrypoints");
        for (Object main : entrypoints.get(JsonArray.class, "main")) {
            ((ModInitializer) entrypoint(main)).onInitialize();
        }
        for (Object client : dedicated ? new JsonArray() : entrypoints.get(JsonArray.class, "client")) {
            ((ClientModInitializer) entrypoint(client)).onInitializeClient();
        }
        MinecraftServer server = new MinecraftServer(Path.of("world"), dedicated);
        for (String name : names.isEmpty() ? List.of("Dev", "Alex") : names) {
            server.addPlayer(name, server.method_3760().method_14571().isEmpty());
        }
        if (!dedicated) {
            class_310.method_1551().join(server.method_3760().method_14571().get(0), server.registryAccess());
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                run(server, line.stripLeading(), dedicated);
            } catch (RuntimeException exception) {
                System.out.println("error: " + exception.getMessage());
            }
            for (class_3222 player : server.method_3760().method_14571()) {
                String name = player.method_7334().getName();
                player.chat.forEach(message -> System.out.println("[" + name + "] " + message));
                player.particles.forEach(particle -> System.out.println("particle to " + name + ": " + particle));
                player.chat.clear();
                player.particles.clear();
            }
        }
        server.stopServer();
        class_310.method_1551().leave();
        System.out.println("Saved the world and stopped.");
    }

    private static Object entrypoint(Object className) throws ReflectiveOperationException {
        return Class.forName(((JsonPrimitive) className).asString()).getConstructor().newInstance();
    }

    private static void run(MinecraftServer server, String line, boolean dedicated) {
        String[] words = line.split("\\s+");
        Matcher asPlayer = AS_PLAYER.matcher(line);
        if (words[0].equals("tick")) {
            for (int count = words.length > 1 ? Integer.parseInt(words[1]) : 1; count > 0; count--) {
                server.tickServer();
                if (!dedicated) {
                    class_310.method_1551().tick();
                }
            }
        } else if (words[0].equals("move") && words.length >= 5) {
            class_3218 level = words.length > 5 ? server.getLevel(new class_5321<>(class_2960.method_12829(words[5]))) : player(server, words[1]).method_51469();
            if (level == null) {
                throw new IllegalArgumentException("No level " + words[5]);
            }
            player(server, words[1]).moveTo(level, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
        } else if (asPlayer.matches()) {
            class_2168 source = new class_2168(server, player(server, asPlayer.group(2)));
            String command = asPlayer.group(3).startsWith("/") ? asPlayer.group(3).substring(1) : asPlayer.group(3);
            if (asPlayer.group(1) != null) {
                System.out.println("suggestions: " + String.join(", ", server.getCommands().getDispatcher().getCompletionSuggestions(command, source)));
            } else {
                server.getCommands().performPrefixedCommand(source, command);
            }
        } else if (!line.isEmpty()) {
            System.out.println("error: unknown input line");
        }
    }

    private static class_3222 player(MinecraftServer server, String name) {
        class_3222 player = server.method_3760().getPlayerByName(name);
        if (player == null) {
            throw new IllegalArgumentException("No player " + name);
        }
        return player;
    }
}
