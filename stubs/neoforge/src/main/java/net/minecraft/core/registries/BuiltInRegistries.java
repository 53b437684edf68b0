// Stand-in for Minecraft's BuiltInRegistries (host, plain stand-in): the particle registry, with simple types and
// some that are not simple.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;

public final class BuiltInRegistries {
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = new Registry<>();

    static {
        for (String simple : new String[] {"end_rod", "flame", "soul_fire_flame", "smoke", "heart", "cloud", "crit", "enchant", "happy_villager", "note", "portal", "ash"}) {
            PARTICLE_TYPE.register(simple, new SimpleParticleType());
        }
        for (String withOptions : new String[] {"dust", "block", "item"}) {
            PARTICLE_TYPE.register(withOptions, new ParticleType<>());
        }
    }

    private BuiltInRegistries() {
    }
}
