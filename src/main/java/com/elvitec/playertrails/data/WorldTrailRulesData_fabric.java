/*
 * Holds one world's particle trail rules: a filter mode plus allowlist and blocklist sets of
 * class_2960 ids, obtained per class_3218 through get. isAllowed first requires
 * TrailParticles_fabric.validSimpleParticle, then checks only the set that the mode selects. The
 * add methods keep the two sets disjoint by moving an id out of the other set. Each set mutator
 * calls method_80 only when something changed, while the filterMode setter calls it every time.
 * load reads the mode and both lists and again strips allowed ids from the blocklist, and
 * method_75 writes both lists sorted.
 */
package com.elvitec.playertrails.data;

import com.elvitec.playertrails.trail.ParticleFilterMode;
import com.elvitec.playertrails.trail.TrailParticles_fabric;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7225;

public final class WorldTrailRulesData_fabric extends class_18 {
    private static final String DATA_NAME = "player_particle_trails_world_rules";
    private static final class_18.class_8645<WorldTrailRulesData_fabric> FACTORY = new class_18.class_8645<>(
            WorldTrailRulesData_fabric::new,
            WorldTrailRulesData_fabric::load,
            null
    );

    /**
     * BLOCKLIST is the starting mode and also the fallback for a null setter argument, so with
     * both sets empty every valid particle passes.
     */
    private ParticleFilterMode filterMode = ParticleFilterMode.BLOCKLIST;
    /**
     * LinkedHashSet keeps insertion order in memory. The saved order comes from the sorting in
     * saveIds instead.
     */
    private final Set<class_2960> allowedParticles = new LinkedHashSet<>();
    private final Set<class_2960> blockedParticles = new LinkedHashSet<>();

    public static WorldTrailRulesData_fabric get(class_3218 level) {
        return level.method_17983().method_17924(FACTORY, DATA_NAME);
    }

    public ParticleFilterMode filterMode() {
        return this.filterMode;
    }

    public void filterMode(ParticleFilterMode filterMode) {
        // method_80 runs even when the mode is unchanged.
        this.filterMode = filterMode == null ? ParticleFilterMode.BLOCKLIST : filterMode;
        this.method_80();
    }

    public Set<class_2960> allowedParticles() {
        // Read-only view over the live set: later adds and removes show through it, but callers
        // cannot change the set through it.
        return Collections.unmodifiableSet(this.allowedParticles);
    }

    public Set<class_2960> blockedParticles() {
        return Collections.unmodifiableSet(this.blockedParticles);
    }

    public boolean isAllowed(class_2960 id) {
        if (!TrailParticles_fabric.validSimpleParticle(id)) {
            return false;
        }

        // The set for the inactive mode is ignored. Example: in ALLOWLIST mode with allowed empty
        // and blocked = {x}, every id gives false. Switching to BLOCKLIST lets every valid id
        // except x pass.
        return switch (this.filterMode) {
            case BLOCKLIST -> !this.blockedParticles.contains(id);
            case ALLOWLIST -> this.allowedParticles.contains(id);
        };
    }

    public boolean addAllowed(class_2960 id) {
        boolean added = this.allowedParticles.add(id);
        // Removing the id from the blocklist keeps it in at most one set. Example: an id that is
        // blocked and not allowed gives added=true and unblocked=true, so the result is true. An
        // id that is already allowed and not blocked gives false and no method_80 call.
        boolean unblocked = this.blockedParticles.remove(id);
        if (added || unblocked) {
            this.method_80();
        }

        return added || unblocked;
    }

    public boolean removeAllowed(class_2960 id) {
        // Only the allowlist changes, and the id is not put back on the blocklist.
        boolean changed = this.allowedParticles.remove(id);
        if (changed) {
            this.method_80();
        }

        return changed;
    }

    public boolean addBlocked(class_2960 id) {
        boolean added = this.blockedParticles.add(id);
        boolean unallowed = this.allowedParticles.remove(id);
        if (added || unallowed) {
            this.method_80();
        }

        return added || unallowed;
    }

    public boolean removeBlocked(class_2960 id) {
        boolean changed = this.blockedParticles.remove(id);
        if (changed) {
            this.method_80();
        }

        return changed;
    }

    public static WorldTrailRulesData_fabric load(class_2487 tag, class_7225.class_7874 registries) {
        WorldTrailRulesData_fabric data = new WorldTrailRulesData_fabric();
        data.filterMode = ParticleFilterMode.byId(tag.method_10558("filterMode"));
        loadIds(tag.method_10554("allowedParticles", 8), data.allowedParticles);
        loadIds(tag.method_10554("blockedParticles", 8), data.blockedParticles);
        // Stored data may list an id in both sets. The allowlist wins here, as it does in
        // addAllowed.
        data.blockedParticles.removeAll(data.allowedParticles);
        return data;
    }

    @Override
    public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
        tag.method_10582("filterMode", this.filterMode.id());
        tag.method_10566("allowedParticles", saveIds(this.allowedParticles));
        tag.method_10566("blockedParticles", saveIds(this.blockedParticles));
        return tag;
    }

    private static void loadIds(class_2499 listTag, Set<class_2960> target) {
        for (int index = 0; index < listTag.size(); index++) {
            // Entries for which method_12829 returns null are skipped silently instead of failing
            // the whole load.
            class_2960 id = class_2960.method_12829(listTag.method_10608(index));
            if (id != null) {
                target.add(id);
            }
        }
    }

    private static class_2499 saveIds(Set<class_2960> ids) {
        class_2499 tag = new class_2499();
        ids.stream()
                .map(class_2960::toString)
                .sorted()
                .forEach(id -> tag.add(class_2519.method_23256(id)));
        return tag;
    }
}
