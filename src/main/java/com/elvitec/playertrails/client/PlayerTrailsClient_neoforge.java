/*
 * Watches the local trail preferences on each client post-tick and pushes them to the server when
 * they change or a new connection appears. State lives in static fields: an init guard, the last
 * packet sent, the last connection seen, and a countdown that spaces out the checks. Having no
 * player or no connection resets everything, so a fresh join always triggers a send once the
 * server can receive it.
 */
package com.elvitec.playertrails.client;

import com.elvitec.playertrails.config.ClientTrailPreferences_neoforge;
import com.elvitec.playertrails.config.PlayerTrailsConfigs;

import dev.architectury.event.events.client.ClientTickEvent;

import net.minecraft.client.Minecraft;

/**
 * Client-side hook that sends the local trail preferences to the server.
 */
public final class PlayerTrailsClient_neoforge {
    private static boolean initialized = false;
    private static ClientTrailPreferences_neoforge.ClientPreferencesPacket_neoforge lastSentPreferences = null;
    private static Object lastConnection = null;
    private static int ticksUntilNextCheck = 0;

    public static void init() {
        if (initialized) {
            return;
        }

        initialized = true;

        PlayerTrailsConfigs.init();

        // Push the local preferences to the server on connect and whenever they change.
        ClientTickEvent.CLIENT_POST.register(PlayerTrailsClient_neoforge::clientTick);
    }

    /**
     * After a check the counter is set to 10. The post-decrement test then skips the ticks where
     * it reads 10 through 1, so the next check comes eleven ticks later, while a new connection
     * skips the wait entirely. Sending requires both a change by equals and
     * canServerReceiveClientPreferences. If the server cannot receive yet, lastSentPreferences
     * stays unchanged and the same packet is tried again at the next check.
     */
    private static void clientTick(Minecraft minecraft) {
        if (minecraft.player == null || minecraft.getConnection() == null) {
            lastSentPreferences = null;
            lastConnection = null;
            ticksUntilNextCheck = 0;
            return;
        }

        Object connection = minecraft.getConnection();
        // Identity comparison, so reconnecting produces a different object and counts as new even
        // with identical preferences.
        boolean newConnection = connection != lastConnection;
        if (newConnection) {
            lastConnection = connection;
            // Sending preferences again after joining or relogging.
            lastSentPreferences = null;
            ticksUntilNextCheck = 0;
        }

        if (!newConnection && ticksUntilNextCheck-- > 0) {
            return;
        }

        ticksUntilNextCheck = 10;
        ClientTrailPreferences_neoforge.ClientPreferencesPacket_neoforge currentPreferences = ClientTrailPreferences_neoforge.currentClientPacket();

        if (!currentPreferences.equals(lastSentPreferences) && ClientTrailPreferences_neoforge.canServerReceiveClientPreferences()) {
            ClientTrailPreferences_neoforge.sendToServer(currentPreferences);
            lastSentPreferences = currentPreferences;
        }
    }

    private PlayerTrailsClient_neoforge() {
    }
}
