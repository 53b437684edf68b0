// Stand-in for Minecraft's class_2487 (CompoundTag in Mojang names) (host, plain stand-in): named tags; a getter gives the type's empty value
// when the key is absent or holds another type.
package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class class_2487 implements Tag {
    private final Map<String, Tag> tags = new HashMap<>();

    public boolean method_10545(String key) {
        return tags.containsKey(key);
    }

    public Set<String> method_10541() {
        return tags.keySet();
    }

    public boolean method_10577(String key) {
        return tags.get(key) instanceof NumericTag number && number.value().byteValue() != 0;
    }

    public int method_10550(String key) {
        return tags.get(key) instanceof NumericTag number ? number.value().intValue() : 0;
    }

    public double method_10574(String key) {
        return tags.get(key) instanceof NumericTag number ? number.value().doubleValue() : 0.0D;
    }

    public String method_10558(String key) {
        return tags.get(key) instanceof class_2519 string ? string.value() : "";
    }

    public class_2487 method_10562(String key) {
        return tags.get(key) instanceof class_2487 compound ? compound : new class_2487();
    }

    /**
     * Empty unless the key holds a list of the given type (8 = string) or an empty list.
     */
    public class_2499 method_10554(String key, int type) {
        return tags.get(key) instanceof class_2499 list && (list.size() == 0 || list.getElementType() == type) ? list : new class_2499();
    }

    public Tag method_10566(String key, Tag tag) {
        return tags.put(key, tag);
    }

    public void method_10556(String key, boolean value) {
        tags.put(key, new NumericTag((byte) 1, (byte) (value ? 1 : 0)));
    }

    public void method_10569(String key, int value) {
        tags.put(key, new NumericTag((byte) 3, value));
    }

    public void method_10549(String key, double value) {
        tags.put(key, new NumericTag((byte) 6, value));
    }

    public void method_10582(String key, String value) {
        tags.put(key, class_2519.method_23256(value));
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
     * Reads with no limit on bytes or nesting, unlike Minecraft, whose reader counts both against
     * an NbtAccounter and throws once a limit is passed.
     */
    public static class_2487 read(DataInput in) throws IOException {
        class_2487 tag = new class_2487();
        for (byte id = in.readByte(); id != 0; id = in.readByte()) {
            String key = in.readUTF();
            tag.tags.put(key, Tag.read(id, in));
        }
        return tag;
    }
}
