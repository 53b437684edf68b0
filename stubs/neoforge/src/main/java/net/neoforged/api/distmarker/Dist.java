// Stand-in for NeoForge's Dist (loader, plain stand-in).
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
