// Stand-in for Minecraft's ResourceKey (host, plain stand-in): a typed key, equal by value.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
}
