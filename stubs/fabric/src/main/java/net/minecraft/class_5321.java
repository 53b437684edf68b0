// Stand-in for Minecraft's class_5321 (ResourceKey in Mojang names) (host, plain stand-in): a typed key, equal by value.
package net.minecraft;

public record class_5321<T>(class_2960 location) {
}
