// Stand-in for Minecraft's MinecraftServer (host, plain stand-in): the overworld and the nether with their saved
// data in the world folder, the players, the command dispatcher, and ticks that fire Architectury's SERVER_POST.
package net.minecraft.server;

import dev.architectury.event.events.common.TickEvent;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2170;
import net.minecraft.RegistryAccess;
import net.minecraft.class_5321;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.PlayerList;
import net.minecraft.class_1937;
import net.minecraft.DimensionDataStorage;

public class MinecraftServer {
    private final RegistryAccess registryAccess = new RegistryAccess() {
    };
    private final Map<class_5321<class_1937>, class_3218> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final class_2170 commands;
    private int tickCount;
    private boolean stopped;

    public MinecraftServer(Path worldFolder, boolean dedicated) {
        levels.put(class_1937.OVERWORLD, new class_3218(class_1937.OVERWORLD, new DimensionDataStorage(worldFolder.resolve("data"), registryAccess)));
        levels.put(class_1937.NETHER, new class_3218(class_1937.NETHER, new DimensionDataStorage(worldFolder.resolve("DIM-1/data"), registryAccess)));
        commands = new class_2170(dedicated ? class_2170.CommandSelection.DEDICATED : class_2170.CommandSelection.INTEGRATED, registryAccess);
    }

    public class_3222 addPlayer(String name, boolean operator) {
        class_3222 player = new class_3222(name, method_30002());
        player.permissionLevel = operator ? 4 : 0;
        playerList.method_14571().add(player);
        return player;
    }

    /**
     * Only counts the tick and fires SERVER_POST; unlike Minecraft, no level, entity or autosave
     * work runs here, so listeners see the world unchanged between ticks.
     */
    public void tickServer() {
        tickCount++;
        TickEvent.SERVER_POST.invoker().tick(this);
    }

    /**
     * Saves every level's data into the world folder.
     */
    public void stopServer() {
        stopped = true;
        levels.values().forEach(level -> level.method_17983().save());
    }

    public boolean method_3750() {
        return stopped;
    }

    public int method_3780() {
        return tickCount;
    }

    public PlayerList method_3760() {
        return playerList;
    }

    public class_3218 method_30002() {
        return levels.get(class_1937.OVERWORLD);
    }

    public class_3218 getLevel(class_5321<class_1937> dimension) {
        return levels.get(dimension);
    }

    public class_2170 getCommands() {
        return commands;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }
}
