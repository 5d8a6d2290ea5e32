// Stand-in for Minecraft's net.minecraft.nbt.IntArrayTag (1.20.1): an int array (UUIDs are stored as four ints).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class IntArrayTag implements Tag {
    private final int[] data;

    /**
     * Package-private here; public in Minecraft.
     */
    IntArrayTag(int[] data) {
        this.data = data;
    }

    /** getAsIntArray */
    public int[] m_128648_() {
        return data;
    }

    @Override
    public byte m_7060_() {
        return 11;
    }

    @Override
    public IntArrayTag m_6426_() {
        return new IntArrayTag(data.clone());
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (int v : data) {
            out.writeInt(v);
        }
    }
}
