// Stand-in for Minecraft's class_2519 (StringTag in Mojang names) (host, plain stand-in).
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public record class_2519(String value) implements Tag {
    public static class_2519 method_23256(String value) {
        return new class_2519(value);
    }

    @Override
    public byte getId() {
        return 8;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeUTF(value);
    }
}
