// Stand-in for owo-lib's ConfigWrapper (outside library): a small working replacement.
package io.wispforest.owo.config;

import blue.endless.jankson.Jankson;
import blue.endless.jankson.JsonGrammar;

import io.wispforest.owo.config.annotation.Config;
import io.wispforest.owo.config.annotation.Sync;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** A model instance with an Option per public field, kept in config/NAME.json5. */
public abstract class ConfigWrapper<C> {
    /**
     * Options are the model class's public instance fields alone, read and written by reflection
     * on the one model object; unlike owo-lib, nested sections, value constraints and option
     * observers are not supported.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(ConfigWrapper.class);
    private static final Map<String, ConfigWrapper<?>> ALL = new LinkedHashMap<>();
    final C instance;
    private final Class<C> clazz;
    private final Path file;
    private final Jankson jankson;
    private final Map<Option.Key, Option<?>> options = new LinkedHashMap<>();

    protected ConfigWrapper(Class<C> clazz) {
        this(clazz, builder -> { });
    }

    protected ConfigWrapper(Class<C> clazz, Consumer<Jankson.Builder> janksonBuilder) {
        this.clazz = clazz;
        this.file = Path.of("config", name() + ".json5");
        Jankson.Builder builder = Jankson.builder();
        janksonBuilder.accept(builder);
        this.jankson = builder.build();
        try {
            this.instance = clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (Field field : clazz.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                options.put(new Option.Key(field.getName()), new Option<>(this, field));
            }
        }
        ALL.putIfAbsent(name(), this); // the first wrapper of a name is the one synced
    }

    public static List<ConfigWrapper<?>> all() {
        return List.copyOf(ALL.values());
    }

    public String name() {
        return clazz.getAnnotation(Config.class).name();
    }

    public void load() {
        if (!Files.exists(file)) {
            save();
            return;
        }
        try {
            C loaded = jankson.fromJson(jankson.load(file.toFile()), clazz);
            for (Option<?> option : options.values()) {
                option.field.set(instance, option.field.get(loaded));
            }
        } catch (Exception e) {
            LOGGER.warn("Could not read config {}, keeping current values", file, e);
        }
    }

    public void save() {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, jankson.toJson(instance).toJson(JsonGrammar.JSON5));
        } catch (IOException e) {
            LOGGER.warn("Could not save config {}", file, e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> Option<T> optionForKey(Option.Key key) {
        return (Option<T>) options.get(key);
    }

    public Map<Option.Key, Object> informServerOptions() {
        Map<Option.Key, Object> values = new LinkedHashMap<>();
        for (Option<?> option : options.values()) {
            if (!option.field.isAnnotationPresent(Sync.class)) { // INFORM_SERVER is the only mode
                continue;
            }
            Object value = option.value();
            values.put(option.key(), value instanceof List<?> list ? new ArrayList<>(list) : value);
        }
        return values;
    }
}
