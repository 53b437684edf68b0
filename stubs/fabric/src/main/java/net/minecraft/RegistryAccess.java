// Stand-in for Minecraft's RegistryAccess (host, plain stand-in): the registries of a server or connection.
package net.minecraft;

public interface RegistryAccess extends class_7225.class_7874 {
}
