// Stand-in for Minecraft's HolderLookup (host, plain stand-in): the registry lookup passed to saved data.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
