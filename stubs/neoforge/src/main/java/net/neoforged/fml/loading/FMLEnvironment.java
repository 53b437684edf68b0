// Stand-in for NeoForge FML's FMLEnvironment (loader, plain stand-in): the side this run is, set by the launcher.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist dist;

    private FMLEnvironment() {
    }
}
