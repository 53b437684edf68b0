// Stand-in for Minecraft's FriendlyByteBuf (host, plain stand-in): varints and length-prefixed UTF-8 over a netty ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf {
    private static final int MAX_STRING_BYTES = 32767 * 3;

    private final ByteBuf buffer;

    public FriendlyByteBuf(ByteBuf buffer) {
        this.buffer = buffer;
    }

    public ByteBuf unwrap() {
        return buffer;
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        buffer.writeBoolean(value);
        return this;
    }

    public boolean readBoolean() {
        return buffer.readBoolean();
    }

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            buffer.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        buffer.writeByte(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift > 28) {
                throw new IllegalStateException("VarInt too big");
            }
            byte next = buffer.readByte();
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) {
                return value;
            }
        }
    }

    public FriendlyByteBuf writeUtf(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // Minecraft also refuses a string of more than 32767 characters, and throws netty's
        // EncoderException rather than this.
        if (bytes.length > MAX_STRING_BYTES) {
            throw new IllegalArgumentException("String too big (was " + bytes.length + " bytes encoded, max " + MAX_STRING_BYTES + ")");
        }
        writeVarInt(bytes.length);
        buffer.writeBytes(bytes);
        return this;
    }

    public String readUtf() {
        int length = readVarInt();
        // Minecraft throws netty's DecoderException here and also rejects a decoded string over
        // 32767 characters.
        if (length < 0 || length > MAX_STRING_BYTES || length > buffer.readableBytes()) {
            throw new IllegalStateException("Bad string length " + length);
        }
        String value = buffer.toString(buffer.readerIndex(), length, StandardCharsets.UTF_8);
        buffer.skipBytes(length);
        return value;
    }
}
