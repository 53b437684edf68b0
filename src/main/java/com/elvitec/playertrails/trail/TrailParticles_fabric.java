/*
 * Finds which particle ids in class_7923.field_41180 map to a class_2400 type, for command
 * suggestions, validation and display. SIMPLE_PARTICLES and simpleParticleIds scan every id on
 * each call, resolveSimple and validSimpleParticle check one id, and join renders a collection of
 * ids as a single sorted line.
 */
package com.elvitec.playertrails.trail;

import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_2168;
import net.minecraft.class_2172;
import net.minecraft.class_2396;
import net.minecraft.class_2400;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class TrailParticles_fabric {
    /**
     * The id list is rebuilt on every request, so it reflects the lookup at that moment.
     */
    public static final SuggestionProvider<class_2168> SIMPLE_PARTICLES = (context, builder) -> {
        List<class_2960> ids = simpleParticleIds();
        return class_2172.method_9270(ids, builder);
    };

    private TrailParticles_fabric() {
    }

    public static Optional<class_2400> resolveSimple(class_2960 id) {
        Optional<class_2396<?>> particleType = class_7923.field_41180.method_17966(id);
        // An unknown id and an id of another type both give an empty Optional.
        if (particleType.isPresent() && particleType.get() instanceof class_2400 simpleParticleType) {
            return Optional.of(simpleParticleType);
        }
        return Optional.empty();
    }

    /**
     * Ids are ordered by their string form, and Stream.toList returns an unmodifiable list.
     */
    public static List<class_2960> simpleParticleIds() {
        return class_7923.field_41180.method_10235().stream()
            .filter(id -> class_7923.field_41180.method_17966(id).orElse(null) instanceof class_2400)
            .sorted(Comparator.comparing(class_2960::toString))
            .toList();
    }

    public static boolean validSimpleParticle(class_2960 id) {
        return resolveSimple(id).isPresent();
    }

    /**
     * Empty input gives "<empty>"; otherwise string forms are sorted and joined with ", ", so
     * {b:y, a:x} gives "a:x, b:y".
     */
    public static String join(Collection<class_2960> ids) {
        if (ids.isEmpty()) {
            return "<empty>";
        }

        return ids.stream()
            .map(class_2960::toString)
            .sorted()
            .reduce((left, right) -> left + ", " + right)
            .orElse("<empty>");
    }
}
