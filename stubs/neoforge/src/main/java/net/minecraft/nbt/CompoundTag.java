// Stand-in for Minecraft's CompoundTag (host, plain stand-in): named tags; a getter gives the type's empty value
// when the key is absent or holds another type.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new HashMap<>();

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    public boolean getBoolean(String key) {
        return tags.get(key) instanceof NumericTag number && number.value().byteValue() != 0;
    }

    public int getInt(String key) {
        return tags.get(key) instanceof NumericTag number ? number.value().intValue() : 0;
    }

    public double getDouble(String key) {
        return tags.get(key) instanceof NumericTag number ? number.value().doubleValue() : 0.0D;
    }

    public String getString(String key) {
        return tags.get(key) instanceof StringTag string ? string.value() : "";
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag compound ? compound : new CompoundTag();
    }

    /**
     * Empty unless the key holds a list of the given type (8 = string) or an empty list.
     */
    public ListTag getList(String key, int type) {
        return tags.get(key) instanceof ListTag list && (list.size() == 0 || list.getElementType() == type) ? list : new ListTag();
    }

    public Tag put(String key, Tag tag) {
        return tags.put(key, tag);
    }

    public void putBoolean(String key, boolean value) {
        tags.put(key, new NumericTag((byte) 1, (byte) (value ? 1 : 0)));
    }

    public void putInt(String key, int value) {
        tags.put(key, new NumericTag((byte) 3, value));
    }

    public void putDouble(String key, double value) {
        tags.put(key, new NumericTag((byte) 6, value));
    }

    public void putString(String key, String value) {
        tags.put(key, StringTag.valueOf(value));
    }

    @Override
    public byte getId() {
        return 10;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            out.writeByte(entry.getValue().getId());
            out.writeUTF(entry.getKey());
            entry.getValue().write(out);
        }
        out.writeByte(0);
    }

    /**
     * No NbtAccounter size or 512-level depth limit is checked here, unlike Minecraft's reader.
     */
    public static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (byte id = in.readByte(); id != 0; id = in.readByte()) {
            String key = in.readUTF();
            // Tag.read knows only byte, int, double, string, list and compound tags, so a short,
            // long, float or array tag written by Minecraft throws here.
            tag.tags.put(key, Tag.read(id, in));
        }
        return tag;
    }
}
