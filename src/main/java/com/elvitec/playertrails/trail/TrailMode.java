package com.elvitec.playertrails.trail;

import java.util.Locale;

/**
 * Two trail modes with lowercase text ids, plus a lookup that tolerates case and bad input.
 */
public enum TrailMode {
    AMBIENT("ambient"),
    FEET("feet");

    private final String id;

    TrailMode(String id) {
        this.id = id;
    }

    public String id() {
        return this.id;
    }

    /**
     * "FEET" gives FEET; null or unrecognized text gives AMBIENT, matching the settings default,
     * never null.
     */
    public static TrailMode byId(String id) {
        if (id == null) {
            return AMBIENT;
        }

        String normalized = id.toLowerCase(Locale.ROOT);
        for (TrailMode mode : values()) {
            if (mode.id.equals(normalized)) {
                return mode;
            }
        }

        return AMBIENT;
    }
}
