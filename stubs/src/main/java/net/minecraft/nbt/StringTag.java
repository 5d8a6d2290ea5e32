// Stand-in for Minecraft's net.minecraft.nbt.StringTag (1.20.1): an immutable string value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class StringTag implements Tag {
    private final String data;

    StringTag(String data) {
        // Minecraft rejects a null string here, but this stub stores it.
        this.data = data;
    }

    /** getAsString */
    public String m_7916_() {
        return data;
    }

    @Override
    public byte m_7060_() {
        return 8;
    }

    @Override
    public StringTag m_6426_() {
        return this;
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        out.writeUTF(data);
    }
}
