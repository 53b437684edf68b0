/*
 * Keeps one PlayerTrailSettings_neoforge per player UUID in a SavedData held in the overworld's
 * data storage under DATA_NAME. Callers read through getOrCreate or getCopy and write through set
 * or reset. set and reset call setDirty so the storage writes the data on its next save, while
 * getOrCreate does not. load rebuilds the map from a "players" compound keyed by UUID strings, and
 * save writes that same layout back.
 */
package com.elvitec.playertrails.data;

import com.elvitec.playertrails.PlayerTrails_neoforge;
import com.elvitec.playertrails.trail.PlayerTrailSettings_neoforge;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class PlayerTrailData_neoforge extends SavedData {
    private static final String DATA_NAME = "player_particle_trails_players";
    private static final SavedData.Factory<PlayerTrailData_neoforge> FACTORY = new SavedData.Factory<>(
            PlayerTrailData_neoforge::new,
            PlayerTrailData_neoforge::load,
            null
    );

    private final Map<UUID, PlayerTrailSettings_neoforge> settingsByPlayer = new HashMap<>();

    public static PlayerTrailData_neoforge get(MinecraftServer server) {
        // Uses the overworld's storage, so every dimension shares one instance. computeIfAbsent
        // calls load when saved data exists and the constructor otherwise.
        return server.overworld().getDataStorage().computeIfAbsent(FACTORY, DATA_NAME);
    }

    public PlayerTrailSettings_neoforge getOrCreate(UUID playerId) {
        // Returns the stored object itself, so edits to it change the entry. A default inserted
        // here is not marked dirty, so it is written only when another change sets the dirty flag.
        return settingsByPlayer.computeIfAbsent(playerId, ignored -> new PlayerTrailSettings_neoforge());
    }

    public PlayerTrailSettings_neoforge getCopy(UUID playerId) {
        // Goes through getOrCreate, so even this read inserts a default entry for an unknown
        // player.
        return getOrCreate(playerId).copy();
    }

    public void set(UUID playerId, PlayerTrailSettings_neoforge settings) {
        // Stores what copy() returns, not the caller's object. After reset removes an entry, the
        // next getOrCreate starts over from a new default.
        settingsByPlayer.put(playerId, settings.copy());
        setDirty();
    }

    public void reset(UUID playerId) {
        settingsByPlayer.remove(playerId);
        setDirty();
    }

    public static PlayerTrailData_neoforge load(CompoundTag tag, HolderLookup.Provider registries) {
        PlayerTrailData_neoforge data = new PlayerTrailData_neoforge();
        // getCompound yields an empty tag when "players" is absent, so such a tag loads as no
        // players.
        CompoundTag players = tag.getCompound("players");
        for (String key : players.getAllKeys()) {
            // The try covers both the UUID parse and the settings load, so an
            // IllegalArgumentException from either skips only that key and the rest still load.
            try {
                UUID uuid = UUID.fromString(key);
                data.settingsByPlayer.put(uuid, PlayerTrailSettings_neoforge.load(players.getCompound(key)));
            } catch (IllegalArgumentException exception) {
                PlayerTrails_neoforge.LOGGER.warn("Ignoring invalid saved Player Trails UUID '{}'", key);
            }
        }

        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag players = new CompoundTag();
        for (Map.Entry<UUID, PlayerTrailSettings_neoforge> entry : settingsByPlayer.entrySet()) {
            players.put(entry.getKey().toString(), entry.getValue().save());
        }

        tag.put("players", players);
        return tag;
    }
}
