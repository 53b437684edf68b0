/*
 * Holds one dimension's particle trail rules as a SavedData: a filter mode plus allowlist and
 * blocklist sets of ResourceLocation ids. isAllowed first requires
 * TrailParticles_neoforge.validSimpleParticle, then checks only the set that the mode selects. The
 * add methods keep the two sets disjoint by moving an id out of the other set. Each set mutator
 * calls setDirty only when something changed, while the filterMode setter calls it every time.
 * load reads the mode and both lists and again strips allowed ids from the blocklist, and save
 * writes both lists sorted.
 */
package com.elvitec.playertrails.data;

import com.elvitec.playertrails.trail.ParticleFilterMode;
import com.elvitec.playertrails.trail.TrailParticles_neoforge;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class WorldTrailRulesData_neoforge extends SavedData {
    private static final String DATA_NAME = "player_particle_trails_world_rules";
    private static final SavedData.Factory<WorldTrailRulesData_neoforge> FACTORY = new SavedData.Factory<>(
            WorldTrailRulesData_neoforge::new,
            WorldTrailRulesData_neoforge::load,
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
    private final Set<ResourceLocation> allowedParticles = new LinkedHashSet<>();
    private final Set<ResourceLocation> blockedParticles = new LinkedHashSet<>();

    public static WorldTrailRulesData_neoforge get(ServerLevel level) {
        // Uses the given level's own storage, so each dimension keeps separate rules.
        // computeIfAbsent calls load when saved data exists and the constructor otherwise.
        return level.getDataStorage().computeIfAbsent(FACTORY, DATA_NAME);
    }

    public ParticleFilterMode filterMode() {
        return this.filterMode;
    }

    public void filterMode(ParticleFilterMode filterMode) {
        this.filterMode = filterMode == null ? ParticleFilterMode.BLOCKLIST : filterMode;
        // setDirty runs even when the mode is unchanged.
        this.setDirty();
    }

    public Set<ResourceLocation> allowedParticles() {
        // Read-only view over the live set: later adds and removes show through it, but callers
        // cannot change the set through it.
        return Collections.unmodifiableSet(this.allowedParticles);
    }

    public Set<ResourceLocation> blockedParticles() {
        return Collections.unmodifiableSet(this.blockedParticles);
    }

    public boolean isAllowed(ResourceLocation id) {
        if (!TrailParticles_neoforge.validSimpleParticle(id)) {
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

    public boolean addAllowed(ResourceLocation id) {
        boolean added = this.allowedParticles.add(id);
        // Removing the id from the blocklist keeps it in at most one set. Example: an id that is
        // blocked and not allowed gives added=true and unblocked=true, so the result is true. An
        // id that is already allowed and not blocked gives false and no setDirty call.
        boolean unblocked = this.blockedParticles.remove(id);
        if (added || unblocked) {
            this.setDirty();
        }

        return added || unblocked;
    }

    public boolean removeAllowed(ResourceLocation id) {
        // Only the allowlist changes, and the id is not put back on the blocklist.
        boolean changed = this.allowedParticles.remove(id);
        if (changed) {
            this.setDirty();
        }

        return changed;
    }

    public boolean addBlocked(ResourceLocation id) {
        boolean added = this.blockedParticles.add(id);
        boolean unallowed = this.allowedParticles.remove(id);
        if (added || unallowed) {
            this.setDirty();
        }

        return added || unallowed;
    }

    public boolean removeBlocked(ResourceLocation id) {
        boolean changed = this.blockedParticles.remove(id);
        if (changed) {
            this.setDirty();
        }

        return changed;
    }

    public static WorldTrailRulesData_neoforge load(CompoundTag tag, HolderLookup.Provider registries) {
        WorldTrailRulesData_neoforge data = new WorldTrailRulesData_neoforge();
        data.filterMode = ParticleFilterMode.byId(tag.getString("filterMode"));
        loadIds(tag.getList("allowedParticles", 8), data.allowedParticles);
        loadIds(tag.getList("blockedParticles", 8), data.blockedParticles);
        // Stored data may list an id in both sets. The allowlist wins here, as it does in
        // addAllowed.
        data.blockedParticles.removeAll(data.allowedParticles);
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putString("filterMode", this.filterMode.id());
        tag.put("allowedParticles", saveIds(this.allowedParticles));
        tag.put("blockedParticles", saveIds(this.blockedParticles));
        return tag;
    }

    private static void loadIds(ListTag listTag, Set<ResourceLocation> target) {
        for (int index = 0; index < listTag.size(); index++) {
            // tryParse returns null for a malformed id, and such entries are skipped silently
            // instead of failing the whole load.
            ResourceLocation id = ResourceLocation.tryParse(listTag.getString(index));
            if (id != null) {
                target.add(id);
            }
        }
    }

    private static ListTag saveIds(Set<ResourceLocation> ids) {
        ListTag tag = new ListTag();
        ids.stream()
                .map(ResourceLocation::toString)
                .sorted()
                .forEach(id -> tag.add(StringTag.valueOf(id)));
        return tag;
    }
}
