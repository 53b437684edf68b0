/*
 * Fabric client entry point that hands all client-side setup to PlayerTrailsClient_fabric.init()
 * once the client initializes.
 */
package com.elvitec.playertrails.fabric.client;

import com.elvitec.playertrails.client.PlayerTrailsClient_fabric;

import net.fabricmc.api.ClientModInitializer;

public final class PlayerTrailsFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        PlayerTrailsClient_fabric.init();
    }
}
