// Stand-in for Minecraft's class_1657 (Player in Mojang names) (host, plain stand-in).
package net.minecraft;

public abstract class class_1657 {
}
