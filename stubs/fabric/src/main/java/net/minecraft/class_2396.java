// Stand-in for Minecraft's class_2396 (ParticleType in Mojang names) (host, plain stand-in); one that is not simple needs options of its own.
package net.minecraft;

public class class_2396<T extends ParticleOptions> {
}
