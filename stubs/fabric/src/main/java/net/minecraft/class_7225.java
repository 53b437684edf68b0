// Stand-in for Minecraft's class_7225 (HolderLookup in Mojang names) (host, plain stand-in): the registry lookup passed to saved data.
package net.minecraft;

public interface class_7225 {
    interface class_7874 {
    }
}
