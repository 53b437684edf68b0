/*
 * Two particle filter modes, each tied to a lowercase text id, with a lenient lookup from text
 * back to a mode.
 */
package com.elvitec.playertrails.trail;

import java.util.Locale;

public enum ParticleFilterMode {
    BLOCKLIST("blocklist"),
    ALLOWLIST("allowlist");

    private final String id;

    ParticleFilterMode(String id) {
        this.id = id;
    }

    public String id() {
        return this.id;
    }

    /**
     * Matching is case-insensitive, so "AllowList" gives ALLOWLIST; null or any unknown text falls
     * back to BLOCKLIST, and the result is never null.
     */
    public static ParticleFilterMode byId(String id) {
        if (id == null) {
            return BLOCKLIST;
        }

        String normalized = id.toLowerCase(Locale.ROOT);
        for (ParticleFilterMode mode : values()) {
            if (mode.id.equals(normalized)) {
                return mode;
            }
        }

        return BLOCKLIST;
    }
}
