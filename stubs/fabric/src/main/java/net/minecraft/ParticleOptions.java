// Stand-in for Minecraft's ParticleOptions (host, plain stand-in): what a particle packet carries.
package net.minecraft;

public interface ParticleOptions {
    class_2396<?> getType();
}
