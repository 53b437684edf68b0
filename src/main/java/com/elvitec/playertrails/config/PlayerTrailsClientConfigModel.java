/*
 * Declares the three client trail filter options, each synced with INFORM_SERVER so the server can
 * read them per player through ConfigSynchronizer. The defaults, rendering enabled with an empty
 * BLOCKLIST, let every particle through.
 */
package com.elvitec.playertrails.config;

import com.elvitec.playertrails.trail.ParticleFilterMode;

import io.wispforest.owo.config.Option;
import io.wispforest.owo.config.annotation.Config;
import io.wispforest.owo.config.annotation.Expanded;
import io.wispforest.owo.config.annotation.Modmenu;
import io.wispforest.owo.config.annotation.SectionHeader;
import io.wispforest.owo.config.annotation.Sync;

import java.util.ArrayList;
import java.util.List;

@Modmenu(modId = "player_particle_trails")
@Config(name = "player-trails-client", wrapperName = "PlayerTrailsClientConfig")
public class PlayerTrailsClientConfigModel {
    @SectionHeader("clientTrailFiltering")
    @Sync(Option.SyncMode.INFORM_SERVER)
    public boolean clientTrailRenderingEnabled = true;

    @Sync(Option.SyncMode.INFORM_SERVER)
    public ParticleFilterMode particleFilterMode = ParticleFilterMode.BLOCKLIST;

    /**
     * Entries are plain strings; readers lowercase, trim and parse them, dropping any that fail to
     * parse.
     */
    @Expanded
    @Sync(Option.SyncMode.INFORM_SERVER)
    public List<String> particleFilter = new ArrayList<>();
}
