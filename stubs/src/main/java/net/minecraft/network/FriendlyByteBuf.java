// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf (1.20.1): a growable big-endian byte buffer with reader/writer indices.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.IntFunction;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;

public class FriendlyByteBuf {
    public static final int MAX_STRING_LENGTH = 32767;

    private byte[] data;
    private int readerIndex;
    private int writerIndex;

    public FriendlyByteBuf() {
        this.data = new byte[64];
    }

    /** Stand-in: a buffer to read the given bytes. */
    public FriendlyByteBuf(byte[] bytes) {
        this.data = bytes.clone();
        this.writerIndex = bytes.length;
    }

    // ---- buffer bookkeeping (netty ByteBuf names) ----

    public int readerIndex() {
        return readerIndex;
    }

    public int writerIndex() {
        return writerIndex;
    }

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    public boolean isReadable() {
        return writerIndex > readerIndex;
    }

    /** Stand-in: the written bytes. */
    public byte[] toByteArray() {
        return Arrays.copyOf(data, writerIndex);
    }

    private void ensureWritable(int n) {
        if (writerIndex + n > data.length) {
            data = Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + n));
        }
    }

    private void ensureReadable(int n) {
        if (readerIndex + n > writerIndex) {
            throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(" + n
                    + ") exceeds writerIndex(" + writerIndex + ")");
        }
    }

    // ---- primitives ----

    public FriendlyByteBuf writeByte(int v) {
        ensureWritable(1);
        data[writerIndex++] = (byte) v;
        return this;
    }

    public byte readByte() {
        ensureReadable(1);
        return data[readerIndex++];
    }

    public short readUnsignedByte() {
        return (short) (readByte() & 0xFF);
    }

    public FriendlyByteBuf writeBytes(byte[] bytes) {
        ensureWritable(bytes.length);
        System.arraycopy(bytes, 0, data, writerIndex, bytes.length);
        writerIndex += bytes.length;
        return this;
    }

    public FriendlyByteBuf readBytes(byte[] dest) {
        ensureReadable(dest.length);
        System.arraycopy(data, readerIndex, dest, 0, dest.length);
        readerIndex += dest.length;
        return this;
    }

    public FriendlyByteBuf writeBoolean(boolean v) {
        return writeByte(v ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public FriendlyByteBuf writeShort(int v) {
        writeByte(v >> 8);
        return writeByte(v);
    }

    public short readShort() {
        int hi = readByte() & 0xFF;
        int lo = readByte() & 0xFF;
        return (short) ((hi << 8) | lo);
    }

    public FriendlyByteBuf writeInt(int v) {
        ensureWritable(4);
        data[writerIndex++] = (byte) (v >>> 24);
        data[writerIndex++] = (byte) (v >>> 16);
        data[writerIndex++] = (byte) (v >>> 8);
        data[writerIndex++] = (byte) v;
        return this;
    }

    public int readInt() {
        ensureReadable(4);
        int v = ((data[readerIndex] & 0xFF) << 24) | ((data[readerIndex + 1] & 0xFF) << 16)
                | ((data[readerIndex + 2] & 0xFF) << 8) | (data[readerIndex + 3] & 0xFF);
        readerIndex += 4;
        return v;
    }

    public FriendlyByteBuf writeLong(long v) {
        writeInt((int) (v >>> 32));
        return writeInt((int) v);
    }

    public long readLong() {
        long hi = readInt() & 0xFFFFFFFFL;
        long lo = readInt() & 0xFFFFFFFFL;
        return (hi << 32) | lo;
    }

    public FriendlyByteBuf writeFloat(float v) {
        return writeInt(Float.floatToIntBits(v));
    }

    public float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    public FriendlyByteBuf writeDouble(double v) {
        return writeLong(Double.doubleToLongBits(v));
    }

    public double readDouble() {
        return Double.longBitsToDouble(readLong());
    }

    // ---- Minecraft helpers ----

    /** writeVarInt */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & -128) != 0) {
            writeByte(value & 127 | 128);
            value >>>= 7;
        }
        return writeByte(value);
    }

    /** readVarInt */
    public int m_130242_() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = readByte();
            value |= (b & 127) << shift;
            shift += 7;
            if (shift > 35) {
                throw new RuntimeException("VarInt too big");
            }
        } while ((b & 128) == 128);
        return value;
    }

    /** writeVarLong */
    public FriendlyByteBuf m_130103_(long value) {
        while ((value & -128L) != 0L) {
            writeByte((int) (value & 127L) | 128);
            value >>>= 7;
        }
        return writeByte((int) value);
    }

    /** readVarLong */
    public long m_130258_() {
        long value = 0L;
        int shift = 0;
        byte b;
        do {
            b = readByte();
            value |= (long) (b & 127) << shift;
            shift += 7;
            if (shift > 70) {
                throw new RuntimeException("VarLong too big");
            }
        } while ((b & 128) == 128);
        return value;
    }

    /** writeUtf */
    public FriendlyByteBuf m_130070_(String s) {
        return m_130072_(s, MAX_STRING_LENGTH);
    }

    /** writeUtf(String, maxLength) */
    public FriendlyByteBuf m_130072_(String s, int maxLength) {
        if (s.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        return writeBytes(bytes);
    }

    /** readUtf */
    public String m_130277_() {
        return m_130136_(MAX_STRING_LENGTH);
    }

    /** readUtf(maxLength) */
    public String m_130136_(int maxLength) {
        int len = m_130242_();
        if (len < 0 || len > maxLength * 3) {
            throw new IllegalStateException("The received encoded string buffer length is invalid: " + len);
        }
        byte[] bytes = new byte[len];
        readBytes(bytes);
        String s = new String(bytes, StandardCharsets.UTF_8);
        if (s.length() > maxLength) {
            throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        }
        return s;
    }

    /** writeUUID */
    public FriendlyByteBuf m_130077_(UUID uuid) {
        writeLong(uuid.getMostSignificantBits());
        return writeLong(uuid.getLeastSignificantBits());
    }

    /** readUUID */
    public UUID m_130259_() {
        long most = readLong();
        long least = readLong();
        return new UUID(most, least);
    }

    /** writeEnum */
    public FriendlyByteBuf m_130068_(Enum<?> value) {
        return m_130130_(value.ordinal());
    }

    /** readEnum */
    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        return type.getEnumConstants()[m_130242_()];
    }

    /** writeResourceLocation */
    public FriendlyByteBuf m_130085_(ResourceLocation id) {
        return m_130070_(id.toString());
    }

    /** readResourceLocation */
    public ResourceLocation m_130281_() {
        return new ResourceLocation(m_130277_());
    }

    /** writeNbt (nullable) */
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        if (tag == null) {
            return writeBoolean(false);
        }
        writeBoolean(true);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            NbtIo.m_128941_(tag, new DataOutputStream(bytes));
            byte[] b = bytes.toByteArray();
            m_130130_(b.length);
            return writeBytes(b);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** readNbt (nullable) */
    public CompoundTag m_130260_() {
        if (!readBoolean()) {
            return null;
        }
        byte[] b = new byte[m_130242_()];
        readBytes(b);
        try {
            return NbtIo.m_128928_(new DataInputStream(new ByteArrayInputStream(b)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** writeCollection */
    public <T> void m_236828_(Collection<T> collection, BiConsumer<FriendlyByteBuf, T> writer) {
        m_130130_(collection.size());
        for (T t : collection) {
            writer.accept(this, t);
        }
    }

    /** readCollection */
    public <T, C extends Collection<T>> C m_236838_(IntFunction<C> factory, Function<FriendlyByteBuf, T> reader) {
        int n = m_130242_();
        C c = factory.apply(n);
        for (int i = 0; i < n; i++) {
            c.add(reader.apply(this));
        }
        return c;
    }

    /** readList */
    public <T> List<T> m_236845_(Function<FriendlyByteBuf, T> reader) {
        return m_236838_(ArrayList::new, reader);
    }
}
