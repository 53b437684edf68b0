// Stand-in for Minecraft's class_2499 (ListTag in Mojang names) (host, plain stand-in): tags of one type.
package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class class_2499 implements Tag {
    private final List<Tag> list = new ArrayList<>();

    public boolean add(Tag tag) {
        return list.add(tag);
    }

    public int size() {
        return list.size();
    }

    /**
     * Empty when the entry is not a string or the index is out of range.
     */
    public String method_10608(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof class_2519 string ? string.value() : "";
    }

    /**
     * The type of the entries; 0 for an empty list.
     */
    public byte getElementType() {
        return list.isEmpty() ? 0 : list.get(0).getId();
    }

    @Override
    public byte getId() {
        return 9;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(getElementType());
        out.writeInt(list.size());
        for (Tag tag : list) {
            tag.write(out);
        }
    }

    static class_2499 read(DataInput in) throws IOException {
        class_2499 tag = new class_2499();
        byte type = in.readByte();
        for (int size = in.readInt(); size > 0; size--) {
            tag.add(Tag.read(type, in));
        }
        return tag;
    }
}
