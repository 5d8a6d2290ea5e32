// Stand-in for Minecraft's net.minecraft.nbt.NbtIo (1.20.1): reads/writes a CompoundTag in NBT binary form, gzipped to files.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    /** readCompressed(File) */
    public static CompoundTag m_128937_(File file) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(new FileInputStream(file))))) {
            if (in.readByte() != 10) {
                throw new IOException("Root tag must be a named compound tag");
            }
            in.readUTF();
            return (CompoundTag) read(10, in);
        }
    }

    /** writeCompressed(CompoundTag, File): the root compound with an empty name */
    public static void m_128944_(CompoundTag tag, File file) throws IOException {
        // Minecraft's writeCompressed does not create missing parent folders, but this stub
        // creates them first.
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(file))))) {
            out.writeByte(10);
            out.writeUTF("");
            tag.m_6434_(out);
        }
    }

    /**
     * Only tag types 1 to 6 and 8 to 11 are read, and there is no nesting-depth limit. Minecraft
     * also reads byte arrays (7) and long arrays (12), which this stub rejects with IOException,
     * and it stops past a depth of 512.
     */
    private static Tag read(int type, DataInput in) throws IOException {
        switch (type) {
            case 1:
                return new NumericTag(1, in.readByte());
            case 2:
                return new NumericTag(2, in.readShort());
            case 3:
                return new NumericTag(3, in.readInt());
            case 4:
                return new NumericTag(4, in.readLong());
            case 5:
                return new NumericTag(5, in.readFloat());
            case 6:
                return new NumericTag(6, in.readDouble());
            case 8:
                return new StringTag(in.readUTF());
            case 9: {
                byte elementType = in.readByte();
                int n = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < n; i++) {
                    list.add(read(elementType, in));
                }
                return list;
            }
            case 10: {
                CompoundTag tag = new CompoundTag();
                for (byte t = in.readByte(); t != 0; t = in.readByte()) {
                    String key = in.readUTF();
                    tag.m_128365_(key, read(t, in));
                }
                return tag;
            }
            case 11: {
                int[] values = new int[in.readInt()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = in.readInt();
                }
                return new IntArrayTag(values);
            }
            default:
                throw new IOException("Unsupported NBT tag type " + type);
        }
    }
}
