/*
 * NeoForge entry point for mod id player_particle_trails: the constructor always runs the shared
 * PlayerTrails_neoforge setup, then the client setup only on the client side.
 */
package com.elvitec.playertrails.neoforge;

import com.elvitec.playertrails.PlayerTrails_neoforge;
import com.elvitec.playertrails.client.PlayerTrailsClient_neoforge;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;

@Mod("player_particle_trails")
public final class PlayerTrailsNeoForge {
    public PlayerTrailsNeoForge(IEventBus modBus) {
        PlayerTrails_neoforge.init();

        // On a dedicated server the dist is not CLIENT, so the client-only setup is skipped there.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            PlayerTrailsClient_neoforge.init();
        }
    }
}
