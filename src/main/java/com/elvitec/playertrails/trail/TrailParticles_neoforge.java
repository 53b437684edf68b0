/*
 * Finds which particle types in the built-in particle registry are SimpleParticleType, for command
 * suggestions, validation and display. SIMPLE_PARTICLES and simpleParticleIds rescan every
 * registry key on each call, resolveSimple and validSimpleParticle check a single id, and join
 * turns a collection of ids into one sorted, comma-separated line.
 */
package com.elvitec.playertrails.trail;

import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class TrailParticles_neoforge {
    /**
     * Recomputes the sorted list per request; suggestResource then offers only ids matching what
     * has been typed so far.
     */
    public static final SuggestionProvider<CommandSourceStack> SIMPLE_PARTICLES = (context, builder) -> {
        List<ResourceLocation> ids = simpleParticleIds();
        return SharedSuggestionProvider.suggestResource(ids, builder);
    };

    private TrailParticles_neoforge() {
    }

    public static Optional<SimpleParticleType> resolveSimple(ResourceLocation id) {
        Optional<ParticleType<?>> particleType = BuiltInRegistries.PARTICLE_TYPE.getOptional(id);
        // Returns a value only when the id is registered and its type is a SimpleParticleType;
        // anything else gives an empty Optional.
        if (particleType.isPresent() && particleType.get() instanceof SimpleParticleType simpleParticleType) {
            return Optional.of(simpleParticleType);
        }
        return Optional.empty();
    }

    /**
     * Sorting by string form keeps the order stable across calls; the returned list cannot be
     * modified.
     */
    public static List<ResourceLocation> simpleParticleIds() {
        return BuiltInRegistries.PARTICLE_TYPE.keySet().stream()
            .filter(id -> BuiltInRegistries.PARTICLE_TYPE.getOptional(id).orElse(null) instanceof SimpleParticleType)
            .sorted(Comparator.comparing(ResourceLocation::toString))
            .toList();
    }

    /**
     * True exactly when resolveSimple finds a SimpleParticleType for the id.
     */
    public static boolean validSimpleParticle(ResourceLocation id) {
        return resolveSimple(id).isPresent();
    }

    /**
     * Empty input gives "<empty>"; otherwise ids are sorted by string form and joined with ", ",
     * e.g. {minecraft:x, a:b} gives "a:b, minecraft:x".
     */
    public static String join(Collection<ResourceLocation> ids) {
        if (ids.isEmpty()) {
            return "<empty>";
        }

        return ids.stream()
            .map(ResourceLocation::toString)
            .sorted()
            .reduce((left, right) -> left + ", " + right)
            .orElse("<empty>");
    }
}
