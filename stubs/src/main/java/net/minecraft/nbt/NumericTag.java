// Stand-in for Minecraft's net.minecraft.nbt.NumericTag (1.20.1): an immutable number; also stands in for ByteTag, ShortTag, IntTag, LongTag, FloatTag and DoubleTag (its type id 1-6 says which).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class NumericTag implements Tag {
    private final byte type;
    private final Number value;

    NumericTag(int type, Number value) {
        this.type = (byte) type;
        this.value = value;
    }

    Number value() {
        return value;
    }

    @Override
    public byte m_7060_() {
        return type;
    }

    @Override
    public NumericTag m_6426_() {
        return this;
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        switch (type) {
            case 1 -> out.writeByte(value.byteValue());
            case 2 -> out.writeShort(value.shortValue());
            case 3 -> out.writeInt(value.intValue());
            case 4 -> out.writeLong(value.longValue());
            case 5 -> out.writeFloat(value.floatValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }
}
