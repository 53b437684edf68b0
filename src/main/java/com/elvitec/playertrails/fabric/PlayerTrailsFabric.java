/*
 * Fabric entry point whose only job at mod initialization is calling PlayerTrails_fabric.init().
 */
package com.elvitec.playertrails.fabric;

import com.elvitec.playertrails.PlayerTrails_fabric;

import net.fabricmc.api.ModInitializer;

public final class PlayerTrailsFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        PlayerTrails_fabric.init();
    }
}
