// Stand-in for Minecraft's ParticleType (host, plain stand-in); one that is not simple needs options of its own.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
}
