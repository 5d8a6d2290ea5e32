// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf (1.20.1): written values go into a byte array; a buffer made from bytes reads them back in order.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private final ByteBuffer toRead;

    public FriendlyByteBuf() {
        this(new byte[0]);
    }

    /** Stand-in: a buffer to read the given bytes. */
    public FriendlyByteBuf(byte[] bytes) {
        this.toRead = ByteBuffer.wrap(bytes);
    }

    /** Stand-in: the written bytes. */
    public byte[] toByteArray() {
        return written.toByteArray();
    }

    public void writeBoolean(boolean value) {
        written.write(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return toRead.get() != 0;
    }

    public void writeInt(int value) {
        written.writeBytes(ByteBuffer.allocate(4).putInt(value).array());
    }

    public int readInt() {
        return toRead.getInt();
    }

    public void writeFloat(float value) {
        writeInt(Float.floatToIntBits(value));
    }

    public float readFloat() {
        return toRead.getFloat();
    }

    /** writeUtf: length, then the UTF-8 bytes */
    public void m_130070_(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // Four-byte length here; Minecraft writes a VarInt length and rejects strings over 32767
        // chars.
        writeInt(bytes.length);
        written.writeBytes(bytes);
    }

    /** readUtf */
    public String m_130277_() {
        byte[] bytes = new byte[readInt()];
        toRead.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
