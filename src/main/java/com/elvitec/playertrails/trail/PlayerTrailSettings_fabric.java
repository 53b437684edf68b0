/*
 * Holds trail options with their defaults and limits and converts them to and from a class_2487
 * tag. Each setter normalizes its input: null falls back to a default, numbers are clamped into
 * the MIN_/MAX_ ranges. load starts from a fresh default object and passes each present key
 * through those setters, so stored values are normalized again on the way in. Gravity is kept as
 * an explicit override flag beside its value.
 */
package com.elvitec.playertrails.trail;

import net.minecraft.class_2487;
import net.minecraft.class_2960;

public final class PlayerTrailSettings_fabric {
    public static final class_2960 DEFAULT_PARTICLE = class_2960.method_60655("minecraft", "end_rod");
    public static final double MIN_RADIUS = 0.15D;
    public static final double MAX_RADIUS = 6.0D;
    public static final double MIN_GRAVITY = -1.0D;
    public static final double MAX_GRAVITY = 1.0D;
    public static final int MIN_INTERVAL = 1;
    public static final int MAX_INTERVAL = 40;

    /**
     * These initializers are also what load keeps for any key missing from the tag.
     */
    private boolean enabled = true;
    private TrailMode mode = TrailMode.AMBIENT;
    private class_2960 particleId = DEFAULT_PARTICLE;
    private double radius = 1.5D;
    private boolean gravityOverride = false;
    private double gravity = 0.0D;
    private int intervalTicks = 2;

    /**
     * Field-by-field copy, so setters called on the result leave this object unchanged; the same
     * particleId reference is assigned to both.
     */
    public PlayerTrailSettings_fabric copy() {
        PlayerTrailSettings_fabric copy = new PlayerTrailSettings_fabric();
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
        // Null becomes AMBIENT, so save can always call mode.id().
        this.mode = mode == null ? TrailMode.AMBIENT : mode;
    }

    public class_2960 particleId() {
        return this.particleId;
    }

    public void particleId(class_2960 particleId) {
        this.particleId = particleId == null ? DEFAULT_PARTICLE : particleId;
    }

    public double radius() {
        return this.radius;
    }

    public void radius(double radius) {
        // Out-of-range values pin to the nearest limit: 10.0 becomes 6.0, 0.0 becomes 0.15.
        this.radius = clamp(radius, MIN_RADIUS, MAX_RADIUS);
    }

    public boolean hasGravityOverride() {
        return this.gravityOverride;
    }

    public double gravity() {
        return this.gravity;
    }

    public void gravity(double gravity) {
        // Any call sets the override, even with 0.0, which differs from default gravity; -3.0 is
        // clamped to -1.0.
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
        // Limited to 1..40 ticks: 0 or a negative value becomes 1, 100 becomes 40.
        this.intervalTicks = Math.max(MIN_INTERVAL, Math.min(MAX_INTERVAL, intervalTicks));
    }

    public class_2487 save() {
        class_2487 tag = new class_2487();
        tag.method_10556("enabled", this.enabled);
        tag.method_10582("mode", this.mode.id());
        tag.method_10582("particle", this.particleId.toString());
        tag.method_10549("radius", this.radius);
        tag.method_10556("gravityOverride", this.gravityOverride);
        // Gravity is written only with an override; load treats gravityOverride=false as default
        // gravity.
        if (this.gravityOverride) {
            tag.method_10549("gravity", this.gravity);
        }
        tag.method_10569("intervalTicks", this.intervalTicks);
        return tag;
    }

    public static PlayerTrailSettings_fabric load(class_2487 tag) {
        PlayerTrailSettings_fabric settings = new PlayerTrailSettings_fabric();

        if (tag.method_10545("enabled")) {
            settings.enabled(tag.method_10577("enabled"));
        }
        if (tag.method_10545("mode")) {
            settings.mode(TrailMode.byId(tag.method_10558("mode")));
        }
        if (tag.method_10545("particle")) {
            class_2960 parsed = class_2960.method_12829(tag.method_10558("particle"));
            // A null parse result keeps the default particle rather than passing null on.
            if (parsed != null) {
                settings.particleId(parsed);
            }
        }
        if (tag.method_10545("radius")) {
            settings.radius(tag.method_10574("radius"));
        }
        if (tag.method_10545("gravityOverride")) {
            // With the flag present, the override is restored only when it is true and a gravity
            // value exists; false, or true without gravity, both give default gravity.
            if (tag.method_10577("gravityOverride") && tag.method_10545("gravity")) {
                settings.gravity(tag.method_10574("gravity"));
            } else {
                settings.useDefaultGravity();
            }
        } else if (tag.method_10545("gravity")) {
            double legacyGravity = tag.method_10574("gravity");
            if (legacyGravity != 0.0D) {
                settings.gravity(legacyGravity);
            }
        }
        if (tag.method_10545("intervalTicks")) {
            settings.intervalTicks(tag.method_10550("intervalTicks"));
        }

        return settings;
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
