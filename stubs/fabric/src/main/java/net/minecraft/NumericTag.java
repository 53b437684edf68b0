// Stand-in for Minecraft's numeric tags (host, plain stand-in): byte (1), int (3) and double (6).
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public record NumericTag(byte getId, Number value) implements Tag {
    @Override
    public void write(DataOutput out) throws IOException {
        switch (getId) {
            case 1 -> out.writeByte(value.byteValue());
            case 3 -> out.writeInt(value.intValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }
}
