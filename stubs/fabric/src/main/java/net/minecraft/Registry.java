// Stand-in for Minecraft's Registry (host, plain stand-in): values by id.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Unlike Minecraft's registries, entries here can only take the minecraft namespace.
 */
public class Registry<T> {
    private final Map<class_2960, T> entries = new LinkedHashMap<>();

    public void register(String path, T value) {
        entries.put(class_2960.method_60655("minecraft", path), value);
    }

    public Optional<T> method_17966(class_2960 id) {
        return Optional.ofNullable(entries.get(id));
    }

    public Set<class_2960> method_10235() {
        return entries.keySet();
    }

    public class_2960 getKey(T value) {
        return entries.entrySet().stream().filter(entry -> entry.getValue() == value).map(Map.Entry::getKey).findFirst().orElse(null);
    }
}
