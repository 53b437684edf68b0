// Stand-in for owo-lib's config Option (outside library): a small working replacement.
package io.wispforest.owo.config;

import java.lang.reflect.Field;

/**
 * Unlike owo-lib, a key is one field name, and options have no observers or default.
 */
public class Option<T> {
    final Field field;
    private final ConfigWrapper<?> wrapper;

    Option(ConfigWrapper<?> wrapper, Field field) {
        this.wrapper = wrapper;
        this.field = field;
    }

    @SuppressWarnings("unchecked")
    public T value() {
        try {
            return (T) field.get(wrapper.instance);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public void set(T value) {
        try {
            field.set(wrapper.instance, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        wrapper.save();
    }

    public Key key() {
        return new Key(field.getName());
    }

    public record Key(String name) {
        public String asString() {
            return name;
        }
    }

    public enum SyncMode { INFORM_SERVER }
}
