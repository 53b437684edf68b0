// Stand-in for Minecraft's MinecraftServer (host, plain stand-in): the overworld and the nether with their saved
// data in the world folder, the players, the command dispatcher, and ticks that fire Architectury's SERVER_POST.
package net.minecraft.server;

import dev.architectury.event.events.common.TickEvent;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class MinecraftServer {
    private final RegistryAccess registryAccess = new RegistryAccess() {
    };
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands;
    private int tickCount;
    private boolean stopped;

    public MinecraftServer(Path worldFolder, boolean dedicated) {
        // Only the overworld and the nether exist here; Minecraft also has the end, kept under
        // DIM1.
        levels.put(Level.OVERWORLD, new ServerLevel(Level.OVERWORLD, new DimensionDataStorage(worldFolder.resolve("data"), registryAccess)));
        levels.put(Level.NETHER, new ServerLevel(Level.NETHER, new DimensionDataStorage(worldFolder.resolve("DIM-1/data"), registryAccess)));
        commands = new Commands(dedicated ? Commands.CommandSelection.DEDICATED : Commands.CommandSelection.INTEGRATED, registryAccess);
    }

    public ServerPlayer addPlayer(String name, boolean operator) {
        ServerPlayer player = new ServerPlayer(name, overworld());
        player.permissionLevel = operator ? 4 : 0;
        playerList.getPlayers().add(player);
        return player;
    }

    public void tickServer() {
        tickCount++;
        // Only SERVER_POST fires; a Minecraft tick also fires Architectury's SERVER_PRE first and
        // ticks the levels.
        TickEvent.SERVER_POST.invoker().tick(this);
    }

    /**
     * Saves every level's data into the world folder.
     */
    public void stopServer() {
        // Minecraft also saves chunks and players when stopping; this writes only dirty saved
        // data.
        stopped = true;
        levels.values().forEach(level -> level.getDataStorage().save());
    }

    public boolean isStopped() {
        return stopped;
    }

    public int getTickCount() {
        return tickCount;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Commands getCommands() {
        return commands;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }
}
