package com.elvitec.playertrails.config;

public final class PlayerTrailsConfigs {
    /**
     * Created and loaded once, during class initialization.
     */
    public static final PlayerTrailsClientConfig CLIENT = PlayerTrailsClientConfig.createAndLoad();

    private PlayerTrailsConfigs() {
    }

    /**
     * Calling this only triggers the static field above.
     */
    public static void init() {
        /*
         * Calling this forces the class to load, which loads the config
         * through the static field above.
         */
    }
}
