// Stand-in for the NeoForge launcher and game (host, plain stand-in): loads the @Mod class named by
// META-INF/neoforge.mods.toml with an IEventBus, starts a server in the game folder (the working directory) with
// the local client joined (or, with --dedicated, a dedicated server), and runs the lines of standard input:
// "<player>: <command>", "tick [N]", "move <player> <x> <y> <z> [level]", "suggest <player>: <partial command>", "stop".
package net.neoforged.fml.loading;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

public final class Launcher {
    private static final Pattern AS_PLAYER = Pattern.compile("(suggest )?(\\S+): (.*)");

    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        boolean dedicated = List.of(args).contains("--dedicated");
        List<String> names = Stream.of(args).filter(arg -> !arg.startsWith("--")).toList();
        FMLEnvironment.dist = dedicated ? Dist.DEDICATED_SERVER : Dist.CLIENT;
        loadMod();
        MinecraftServer server = new MinecraftServer(Path.of("world"), dedicated);
        for (String name : names.isEmpty() ? List.of("Dev", "Alex") : names) {
            server.addPlayer(name, server.getPlayerList().getPlayers().isEmpty());
        }
        if (!dedicated) {
            Minecraft.getInstance().join(server.getPlayerList().getPlayers().get(0), server.registryAccess());
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                run(server, line.stripLeading(), dedicated);
            } catch (RuntimeException exception) {
                System.out.println("error: " + exception.getMessage());
            }
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                String name = player.getGameProfile().getName();
                player.chat.forEach(message -> System.out.println("[" + name + "] " + message));
                player.particles.forEach(particle -> System.out.println("particle to " + name + ": " + particle));
                player.chat.clear();
                player.particles.clear();
            }
        }
        server.stopServer();
        Minecraft.getInstance().leave();
        System.out.println("Saved the world and stopped.");
    }

    /**
     * Scans the classes beside the mods.toml for the @Mod class of its mod id, and constructs it with a mod bus.
     */
    private static void loadMod() throws Exception {
        URL toml = Launcher.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        Matcher modId = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(toml.openStream().readAllBytes()));
        // Only the first modId is used; NeoForge loads every [[mods]] entry of the file.
        modId.find();
        Path root = Path.of(toml.toURI()).getParent().getParent();
        List<Path> classFiles;
        try (Stream<Path> files = Files.walk(root)) {
            classFiles = files.filter(file -> file.toString().endsWith(".class")).toList();
        }
        for (Path file : classFiles) {
            String className = root.relativize(file).toString().replace(".class", "").replace(file.getFileSystem().getSeparator(), ".");
            Class<?> modClass = Class.forName(className, false, Launcher.class.getClassLoader());
            Mod mod = modClass.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId.group(1))) {
                // Only a constructor taking just an IEventBus works here; NeoForge also accepts
                // ModContainer and Dist parameters in any order, or none.
                modClass.getConstructor(IEventBus.class).newInstance(BusBuilder.builder().build());
            }
        }
    }

    private static void run(MinecraftServer server, String line, boolean dedicated) {
        String[] words = line.split("\\s+");
        Matcher asPlayer = AS_PLAYER.matcher(line);
        if (words[0].equals("tick")) {
            for (int count = words.length > 1 ? Integer.parseInt(words[1]) : 1; count > 0; count--) {
                server.tickServer();
                if (!dedicated) {
                    // Server and client tick in turn on this one thread; Minecraft runs the
                    // integrated server on a thread of its own.
                    Minecraft.getInstance().tick();
                }
            }
        } else if (words[0].equals("move") && words.length >= 5) {
            ServerLevel level = words.length > 5 ? server.getLevel(new ResourceKey<>(ResourceLocation.tryParse(words[5]))) : player(server, words[1]).serverLevel();
            if (level == null) {
                throw new IllegalArgumentException("No level " + words[5]);
            }
            player(server, words[1]).moveTo(level, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
        } else if (asPlayer.matches()) {
            CommandSourceStack source = new CommandSourceStack(server, player(server, asPlayer.group(2)));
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

    private static ServerPlayer player(MinecraftServer server, String name) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) {
            throw new IllegalArgumentException("No player " + name);
        }
        return player;
    }
}
