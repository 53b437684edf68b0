package com.elvitec.playertrails;

import com.elvitec.playertrails.config.PlayerTrailsConfigs;
import com.elvitec.playertrails.neoforge.PlayerTrailsNeoForge;
import com.elvitec.playertrails.trail.ParticleFilterMode;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.loading.FMLEnvironment;

/**
 * The mod started as NeoForge starts it, on a stand-in server in the given world folder: Dev (an operator and the
 * local client's player) and Alex, 100 blocks apart, with the client config at its defaults.
 */
final class Game {
    final Path world;
    final MinecraftServer server;
    final ServerPlayer dev;
    final ServerPlayer alex;

    Game(Path world) {
        FMLEnvironment.dist = Dist.CLIENT;
        new PlayerTrailsNeoForge(BusBuilder.builder().build());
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
        Minecraft.getInstance().join(dev, server.registryAccess());
    }

    Game restart() {
        server.stopServer();
        return new Game(world);
    }

    List<String> run(ServerPlayer player, String command) {
        player.chat.clear();
        server.getCommands().performPrefixedCommand(new CommandSourceStack(server, player), command);
        return List.copyOf(player.chat);
    }

    List<String> suggest(String partial) {
        return server.getCommands().getDispatcher().getCompletionSuggestions(partial, new CommandSourceStack(server, dev));
    }

    void tick(int count) {
        for (int tick = 0; tick < count; tick++) {
            server.tickServer();
            Minecraft.getInstance().tick();
        }
    }

    /**
     * The particles the viewer received from the trail of the given player.
     */
    static List<ServerPlayer.ReceivedParticle> seen(ServerPlayer viewer, ServerPlayer trailOf) {
        return viewer.particles.stream().filter(particle -> Math.abs(particle.x() - trailOf.getX()) < 10).toList();
    }
}
