// Stand-in for Minecraft's class_2400 (SimpleParticleType in Mojang names) (host, plain stand-in): a particle type that is its own options.
package net.minecraft;

public class class_2400 extends class_2396<class_2400> implements ParticleOptions {
    @Override
    public class_2400 getType() {
        return this;
    }
}
