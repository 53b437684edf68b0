/*
 * Runs the shared startup for the mod on NeoForge. It loads PlayerTrailsConfigs, sets up the
 * client-preference networking, and then hooks command registration and a post-tick server handler
 * that calls TrailSpawner_neoforge.tick. A static flag lets init run its body only once, and id
 * builds mod-namespaced resource locations.
 */
package com.elvitec.playertrails;

import com.mojang.logging.LogUtils;
import com.elvitec.playertrails.command.PlayerTrailCommands_neoforge;
import com.elvitec.playertrails.config.ClientTrailPreferences_neoforge;
import com.elvitec.playertrails.config.PlayerTrailsConfigs;
import com.elvitec.playertrails.trail.TrailSpawner_neoforge;

import dev.architectury.event.events.common.CommandRegistrationEvent;
import dev.architectury.event.events.common.TickEvent;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

public final class PlayerTrails_neoforge {
    public static final String MOD_ID = "player_particle_trails";
    public static final Logger LOGGER = LogUtils.getLogger();

    private static boolean initialized = false;

    public static void init() {
        if (initialized) {
            return;
        }

        // The flag is set before any step runs, so a repeated call returns early even if a later
        // step threw, and no handler is registered twice.
        initialized = true;

        PlayerTrailsConfigs.init();
        ClientTrailPreferences_neoforge.initNetworking();

        CommandRegistrationEvent.EVENT.register((dispatcher, registryAccess, selection) ->
                PlayerTrailCommands_neoforge.register(dispatcher)
        );

        TickEvent.SERVER_POST.register(TrailSpawner_neoforge::tick);

        LOGGER.info("Initialized {}", MOD_ID);
    }

    /**
     * Builds a ResourceLocation with MOD_ID as the namespace; for example, id("x") yields
     * player_particle_trails:x.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }

    private PlayerTrails_neoforge() {
    }
}
