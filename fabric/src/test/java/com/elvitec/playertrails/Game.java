package com.elvitec.playertrails;

import com.elvitec.playertrails.config.PlayerTrailsConfigs;
import com.elvitec.playertrails.fabric.PlayerTrailsFabric;
import com.elvitec.playertrails.fabric.client.PlayerTrailsFabricClient;
import com.elvitec.playertrails.trail.ParticleFilterMode;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_2168;
import net.minecraft.server.MinecraftServer;
import net.minecraft.class_3222;

/**
 * The mod started as Fabric starts it, on a stand-in server in the given world folder: Dev (an operator and the
 * local client's player) and Alex, 100 blocks apart, with the client config at its defaults.
 */
final class Game {
    final Path world;
    final MinecraftServer server;
    final class_3222 dev;
    final class_3222 alex;

    Game(Path world) {
        new PlayerTrailsFabric().onInitialize();
        new PlayerTrailsFabricClient().onInitializeClient();
        PlayerTrailsConfigs.CLIENT.clientTrailRenderingEnabled(true);
        PlayerTrailsConfigs.CLIENT.particleFilterMode(ParticleFilterMode.BLOCKLIST);
        PlayerTrailsConfigs.CLIENT.particleFilter(new ArrayList<>());
        this.world = world;
        server = new MinecraftServer(world, false);
        // With nobody online, a tick drops what the mod kept per player for an earlier test's server.
        server.tickServer();
        dev = server.addPlayer("Dev", true);
        alex = server.addPlayer("Alex", false);
        alex.x = 100.5D;
        class_310.method_1551().join(dev, server.registryAccess());
    }

    Game restart() {
        server.stopServer();
        return new Game(world);
    }

    List<String> run(class_3222 player, String command) {
        player.chat.clear();
        server.getCommands().performPrefixedCommand(new class_2168(server, player), command);
        return List.copyOf(player.chat);
    }

    List<String> suggest(String partial) {
        return server.getCommands().getDispatcher().getCompletionSuggestions(partial, new class_2168(server, dev));
    }

    void tick(int count) {
        for (int tick = 0; tick < count; tick++) {
            server.tickServer();
            class_310.method_1551().tick();
        }
    }

    /**
     * The particles the viewer received from the trail of the given player.
     */
    static List<class_3222.ReceivedParticle> seen(class_3222 viewer, class_3222 trailOf) {
        return viewer.particles.stream().filter(particle -> Math.abs(particle.x() - trailOf.method_23317()) < 10).toList();
    }
}
