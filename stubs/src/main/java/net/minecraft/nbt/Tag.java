// Stand-in for Minecraft's net.minecraft.nbt.Tag (1.20.1): an NBT value with a type id, copy and binary write.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    /** getId */
    byte m_7060_();

    /** copy */
    Tag m_6426_();

    /** write: the payload only (no type id, no name). */
    void m_6434_(DataOutput out) throws IOException;
}
