/*
 * Gives typed read and write access to the player-trails client config through owo's
 * ConfigWrapper, backed by PlayerTrailsClientConfigModel. Each option is looked up once by key,
 * and every getter and setter goes through that Option. Instances are made only by createAndLoad,
 * which loads stored values before returning the wrapper.
 */
package com.elvitec.playertrails.config;

import blue.endless.jankson.Jankson;

import com.elvitec.playertrails.trail.ParticleFilterMode;

import io.wispforest.owo.config.ConfigWrapper;
import io.wispforest.owo.config.Option;

import java.util.List;
import java.util.function.Consumer;

public class PlayerTrailsClientConfig extends ConfigWrapper<PlayerTrailsClientConfigModel> {
    /**
     * Declared before the option fields because initializers run in order and optionForKey needs
     * the keys set. Key names must match the model's field names, and ClientTrailPreferences uses
     * these same keys to find synced values.
     */
    public final Keys keys = new Keys();

    private final Option<Boolean> clientTrailRenderingEnabled = optionForKey(keys.clientTrailRenderingEnabled);
    private final Option<ParticleFilterMode> particleFilterMode = optionForKey(keys.particleFilterMode);
    private final Option<List<String>> particleFilter = optionForKey(keys.particleFilter);

    private PlayerTrailsClientConfig() {
        super(PlayerTrailsClientConfigModel.class);
    }

    private PlayerTrailsClientConfig(Consumer<Jankson.Builder> janksonBuilder) {
        super(PlayerTrailsClientConfigModel.class, janksonBuilder);
    }

    public static PlayerTrailsClientConfig createAndLoad() {
        PlayerTrailsClientConfig wrapper = new PlayerTrailsClientConfig();
        // Loading here means no caller gets a wrapper before its stored values are read.
        wrapper.load();
        return wrapper;
    }

    /**
     * Variant that passes a hook for configuring the Jankson builder used by the wrapper.
     */
    public static PlayerTrailsClientConfig createAndLoad(Consumer<Jankson.Builder> janksonBuilder) {
        PlayerTrailsClientConfig wrapper = new PlayerTrailsClientConfig(janksonBuilder);
        wrapper.load();
        return wrapper;
    }

    public boolean clientTrailRenderingEnabled() {
        return clientTrailRenderingEnabled.value();
    }

    public void clientTrailRenderingEnabled(boolean value) {
        clientTrailRenderingEnabled.set(value);
    }

    public ParticleFilterMode particleFilterMode() {
        return particleFilterMode.value();
    }

    public void particleFilterMode(ParticleFilterMode value) {
        particleFilterMode.set(value);
    }

    public List<String> particleFilter() {
        return particleFilter.value();
    }

    public void particleFilter(List<String> value) {
        particleFilter.set(value);
    }

    public static class Keys {
        public final Option.Key clientTrailRenderingEnabled = new Option.Key("clientTrailRenderingEnabled");
        public final Option.Key particleFilterMode = new Option.Key("particleFilterMode");
        public final Option.Key particleFilter = new Option.Key("particleFilter");
    }
}
