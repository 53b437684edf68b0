// Stand-in for Minecraft's class_2960 (ResourceLocation in Mojang names) (host, plain stand-in): a namespaced id with its parse rules.
package net.minecraft;

public final class class_2960 {
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static class_2960 method_60655(String namespace, String path) {
        class_2960 id = tryBuild(namespace, path);
        if (id == null) {
            throw new IllegalArgumentException("Non [a-z0-9/._-] character in id: " + namespace + ":" + path);
        }
        return id;
    }

    /**
     * Null when malformed; without a namespace the id is in "minecraft", e.g. "flame".
     */
    public static class_2960 method_12829(String id) {
        int colon = id.indexOf(':');
        return tryBuild(colon > 0 ? id.substring(0, colon) : "minecraft", id.substring(colon + 1));
    }

    private static class_2960 tryBuild(String namespace, String path) {
        return namespace.matches("[a-z0-9_.-]+") && path.matches("[a-z0-9_./-]*") ? new class_2960(namespace, path) : null;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2960 id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }
}
