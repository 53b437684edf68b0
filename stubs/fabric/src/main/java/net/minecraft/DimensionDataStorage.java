// Stand-in for Minecraft's DimensionDataStorage (host, plain stand-in): saved data of one level, read from and
// written to <folder>/<name>.dat as compressed binary NBT.
package net.minecraft;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Unlike Minecraft, which wraps saved data under a data key with a DataVersion and logs an
 * unreadable file then starts fresh, files here hold the bare tag and a read error throws.
 */
public class DimensionDataStorage {
    private final Map<String, class_18> cache = new HashMap<>();
    private final Path folder;
    private final class_7225.class_7874 registries;

    public DimensionDataStorage(Path folder, class_7225.class_7874 registries) {
        this.folder = folder;
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_18.class_8645<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, key -> {
            Path file = folder.resolve(key + ".dat");
            if (!Files.exists(file)) {
                return factory.constructor().get();
            }
            try (DataInputStream in = new DataInputStream(new GZIPInputStream(Files.newInputStream(file)))) {
                return factory.deserializer().apply(class_2487.read(in), registries);
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        });
    }

    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) {
                return;
            }
            try {
                Files.createDirectories(folder);
                try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(folder.resolve(name + ".dat"))))) {
                    data.method_75(new class_2487(), registries).write(out);
                }
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
            data.setDirty(false);
        });
    }
}
