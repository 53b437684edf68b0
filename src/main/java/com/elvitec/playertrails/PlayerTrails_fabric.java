/*
 * Runs the shared startup for the mod on Fabric. It loads PlayerTrailsConfigs, sets up the
 * client-preference networking, and then hooks command registration and a post-tick server handler
 * that calls TrailSpawner_fabric.tick. A static flag lets init run its body only once. The id
 * method builds a class_2960 in the MOD_ID namespace from a path.
 */
package com.elvitec.playertrails;

import com.mojang.logging.LogUtils;
import com.elvitec.playertrails.command.PlayerTrailCommands_fabric;
import com.elvitec.playertrails.config.ClientTrailPreferences_fabric;
import com.elvitec.playertrails.config.PlayerTrailsConfigs;
import com.elvitec.playertrails.trail.TrailSpawner_fabric;

import dev.architectury.event.events.common.CommandRegistrationEvent;
import dev.architectury.event.events.common.TickEvent;

import net.minecraft.class_2960;

import org.slf4j.Logger;

public final class PlayerTrails_fabric {
    public static final String MOD_ID = "player_particle_trails";
    public static final Logger LOGGER = LogUtils.getLogger();

    private static boolean initialized = false;

    public static void init() {
        if (initialized) {
            return;
        }

        // The flag is set before any step runs, so a second call returns early even if a later
        // step threw, and the event handlers are never registered twice.
        initialized = true;

        PlayerTrailsConfigs.init();
        ClientTrailPreferences_fabric.initNetworking();

        CommandRegistrationEvent.EVENT.register((dispatcher, registryAccess, selection) ->
                PlayerTrailCommands_fabric.register(dispatcher)
        );

        TickEvent.SERVER_POST.register(TrailSpawner_fabric::tick);

        LOGGER.info("Initialized {}", MOD_ID);
    }

    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }

    private PlayerTrails_fabric() {
    }
}
