// Stand-in for Minecraft's ParticleOptions (host, plain stand-in): what a particle packet carries.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
