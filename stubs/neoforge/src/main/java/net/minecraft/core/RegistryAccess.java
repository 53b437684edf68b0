// Stand-in for Minecraft's RegistryAccess (host, plain stand-in): the registries of a server or connection.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
}
