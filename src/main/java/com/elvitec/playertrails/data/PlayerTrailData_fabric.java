/*
 * Keeps one PlayerTrailSettings_fabric per player UUID in a HashMap inside a class_18 subclass,
 * and get reaches that instance through FACTORY and DATA_NAME. Callers read through getOrCreate or
 * getCopy and write through set or reset. set and reset call method_80 after changing the map, but
 * getOrCreate does not. load builds an instance from a tag's "players" compound keyed by UUID
 * strings, and method_75 writes that same layout back.
 */
package com.elvitec.playertrails.data;

import com.elvitec.playertrails.PlayerTrails_fabric;
import com.elvitec.playertrails.trail.PlayerTrailSettings_fabric;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

public final class PlayerTrailData_fabric extends class_18 {
    private static final String DATA_NAME = "player_particle_trails_players";
    /**
     * Pairs the no-argument constructor, for a fresh instance, with load, for stored data.
     */
    private static final class_18.class_8645<PlayerTrailData_fabric> FACTORY = new class_18.class_8645<>(
            PlayerTrailData_fabric::new,
            PlayerTrailData_fabric::load,
            null
    );

    private final Map<UUID, PlayerTrailSettings_fabric> settingsByPlayer = new HashMap<>();

    public static PlayerTrailData_fabric get(MinecraftServer server) {
        return server.method_30002().method_17983().method_17924(FACTORY, DATA_NAME);
    }

    public PlayerTrailSettings_fabric getOrCreate(UUID playerId) {
        // Returns the stored object itself, so edits to it change the map entry. A missing player
        // gets a default entry inserted here without a method_80 call.
        return settingsByPlayer.computeIfAbsent(playerId, ignored -> new PlayerTrailSettings_fabric());
    }

    public PlayerTrailSettings_fabric getCopy(UUID playerId) {
        // Goes through getOrCreate, so even this read inserts a default entry for an unknown
        // player.
        return getOrCreate(playerId).copy();
    }

    public void set(UUID playerId, PlayerTrailSettings_fabric settings) {
        // Stores what copy() returns, not the caller's object. After reset removes an entry, the
        // next getOrCreate starts over from a new default.
        settingsByPlayer.put(playerId, settings.copy());
        method_80();
    }

    public void reset(UUID playerId) {
        settingsByPlayer.remove(playerId);
        method_80();
    }

    public static PlayerTrailData_fabric load(class_2487 tag, class_7225.class_7874 registries) {
        PlayerTrailData_fabric data = new PlayerTrailData_fabric();
        class_2487 players = tag.method_10562("players");
        for (String key : players.method_10541()) {
            // The try covers both the UUID parse and the settings load, so an
            // IllegalArgumentException from either skips only that key and loading continues.
            try {
                UUID uuid = UUID.fromString(key);
                data.settingsByPlayer.put(uuid, PlayerTrailSettings_fabric.load(players.method_10562(key)));
            } catch (IllegalArgumentException exception) {
                PlayerTrails_fabric.LOGGER.warn("Ignoring invalid saved Player Trails UUID '{}'", key);
            }
        }

        return data;
    }

    @Override
    public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
        class_2487 players = new class_2487();
        for (Map.Entry<UUID, PlayerTrailSettings_fabric> entry : settingsByPlayer.entrySet()) {
            // Keys are UUID strings, the form UUID.fromString in load accepts. HashMap order
            // decides the write order.
            players.method_10566(entry.getKey().toString(), entry.getValue().save());
        }

        tag.method_10566("players", players);
        return tag;
    }
}
