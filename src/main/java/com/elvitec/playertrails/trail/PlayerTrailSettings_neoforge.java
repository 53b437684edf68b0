package com.elvitec.playertrails.trail;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

/**
 * Trail options with defaults and limits, convertible to and from a CompoundTag. Each setter
 * normalizes input, replacing null with a default and clamping numbers into the MIN_/MAX_ ranges.
 * save writes every option under a fixed key, and load begins from a default object and routes
 * each present key back through the same setters, so loaded values are clamped again. Gravity is
 * an explicit override flag plus a value.
 */
public final class PlayerTrailSettings_neoforge {
    public static final ResourceLocation DEFAULT_PARTICLE = ResourceLocation.fromNamespaceAndPath("minecraft", "end_rod");
    public static final double MIN_RADIUS = 0.15D;
    public static final double MAX_RADIUS = 6.0D;
    public static final double MIN_GRAVITY = -1.0D;
    public static final double MAX_GRAVITY = 1.0D;
    public static final int MIN_INTERVAL = 1;
    public static final int MAX_INTERVAL = 40;

    private boolean enabled = true;
    private TrailMode mode = TrailMode.AMBIENT;
    private ResourceLocation particleId = DEFAULT_PARTICLE;
    private double radius = 1.5D;
    private boolean gravityOverride = false;
    private double gravity = 0.0D;
    /**
     * A new object, and each key absent from a loaded tag, keeps these initial values.
     */
    private int intervalTicks = 2;

    /**
     * Copies field by field, so later setter calls on either object don't affect the other; the
     * particleId reference is shared.
     */
    public PlayerTrailSettings_neoforge copy() {
        PlayerTrailSettings_neoforge copy = new PlayerTrailSettings_neoforge();
        copy.enabled = this.enabled;
        copy.mode = this.mode;
        copy.particleId = this.particleId;
        copy.radius = this.radius;
        copy.gravityOverride = this.gravityOverride;
        copy.gravity = this.gravity;
        copy.intervalTicks = this.intervalTicks;
        return copy;
    }

    public boolean enabled() {
        return this.enabled;
    }

    public void enabled(boolean enabled) {
        this.enabled = enabled;
    }

    public TrailMode mode() {
        return this.mode;
    }

    public void mode(TrailMode mode) {
        // Null becomes AMBIENT, keeping mode.id() in save from failing.
        this.mode = mode == null ? TrailMode.AMBIENT : mode;
    }

    public ResourceLocation particleId() {
        return this.particleId;
    }

    public void particleId(ResourceLocation particleId) {
        // Null becomes DEFAULT_PARTICLE, so save can call toString() on it.
        this.particleId = particleId == null ? DEFAULT_PARTICLE : particleId;
    }

    public double radius() {
        return this.radius;
    }

    public void radius(double radius) {
        // Values outside 0.15..6.0 snap to the nearest limit, e.g. 7.5 gives 6.0.
        this.radius = clamp(radius, MIN_RADIUS, MAX_RADIUS);
    }

    public boolean hasGravityOverride() {
        return this.gravityOverride;
    }

    public double gravity() {
        return this.gravity;
    }

    public void gravity(double gravity) {
        // Calling this always marks an override, including 0.0; 1.4 is stored as 1.0.
        this.gravityOverride = true;
        this.gravity = clamp(gravity, MIN_GRAVITY, MAX_GRAVITY);
    }

    public void useDefaultGravity() {
        this.gravityOverride = false;
        this.gravity = 0.0D;
    }

    public int intervalTicks() {
        return this.intervalTicks;
    }

    public void intervalTicks(int intervalTicks) {
        // Kept within 1..40 ticks, e.g. -5 gives 1 and 41 gives 40.
        this.intervalTicks = Math.max(MIN_INTERVAL, Math.min(MAX_INTERVAL, intervalTicks));
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("enabled", this.enabled);
        tag.putString("mode", this.mode.id());
        tag.putString("particle", this.particleId.toString());
        tag.putDouble("radius", this.radius);
        tag.putBoolean("gravityOverride", this.gravityOverride);
        // Without an override no gravity key is written, and load then restores default gravity.
        if (this.gravityOverride) {
            tag.putDouble("gravity", this.gravity);
        }
        tag.putInt("intervalTicks", this.intervalTicks);
        return tag;
    }

    public static PlayerTrailSettings_neoforge load(CompoundTag tag) {
        PlayerTrailSettings_neoforge settings = new PlayerTrailSettings_neoforge();

        if (tag.contains("enabled")) {
            settings.enabled(tag.getBoolean("enabled"));
        }
        if (tag.contains("mode")) {
            settings.mode(TrailMode.byId(tag.getString("mode")));
        }
        if (tag.contains("particle")) {
            // tryParse yields null for text that is not a valid resource location, and that case
            // keeps the default particle.
            ResourceLocation parsed = ResourceLocation.tryParse(tag.getString("particle"));
            if (parsed != null) {
                settings.particleId(parsed);
            }
        }
        if (tag.contains("radius")) {
            settings.radius(tag.getDouble("radius"));
        }
        if (tag.contains("gravityOverride")) {
            // The override comes back only if the flag is true and gravity exists; otherwise
            // default gravity is used.
            if (tag.getBoolean("gravityOverride") && tag.contains("gravity")) {
                settings.gravity(tag.getDouble("gravity"));
            } else {
                settings.useDefaultGravity();
            }
        } else if (tag.contains("gravity")) {
            double legacyGravity = tag.getDouble("gravity");
            if (legacyGravity != 0.0D) {
                settings.gravity(legacyGravity);
            }
        }
        if (tag.contains("intervalTicks")) {
            settings.intervalTicks(tag.getInt("intervalTicks"));
        }

        return settings;
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
