// Stand-in for owo-lib's ConfigSynchronizer (outside library, small working replacement): the INFORM_SERVER options
// a joining client reports, kept on the server per player.
package io.wispforest.owo.config;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_3222;

public final class ConfigSynchronizer {
    private static final Map<class_3222, Map<String, Map<Option.Key, ?>>> CLIENT_OPTIONS = new WeakHashMap<>();

    private ConfigSynchronizer() {
    }

    public static void informServer(class_3222 player) {
        Map<String, Map<Option.Key, ?>> reported = new HashMap<>();
        ConfigWrapper.all().forEach(wrapper -> reported.put(wrapper.name(), wrapper.informServerOptions()));
        CLIENT_OPTIONS.put(player, reported);
    }

    /**
     * Null when that player's client reported nothing for this config.
     */
    public static Map<Option.Key, ?> getClientOptions(class_3222 player, ConfigWrapper<?> wrapper) {
        Map<String, Map<Option.Key, ?>> reported = CLIENT_OPTIONS.get(player);
        return reported == null ? null : reported.get(wrapper.name());
    }
}
