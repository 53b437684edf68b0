// Stand-in for Minecraft's Registry (host, plain stand-in): values by id.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();

    /**
     * Minecraft's Registry has no such method; this files every value under the minecraft
     * namespace.
     */
    public void register(String path, T value) {
        entries.put(ResourceLocation.fromNamespaceAndPath("minecraft", path), value);
    }

    public Optional<T> getOptional(ResourceLocation id) {
        return Optional.ofNullable(entries.get(id));
    }

    public Set<ResourceLocation> keySet() {
        return entries.keySet();
    }

    public ResourceLocation getKey(T value) {
        return entries.entrySet().stream().filter(entry -> entry.getValue() == value).map(Map.Entry::getKey).findFirst().orElse(null);
    }
}
