// Stand-in for Minecraft's net.minecraft.nbt.ListTag (1.20.1): a list of tags (of one type, the type of its first).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Mixed element types are accepted here; Minecraft throws on them.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    /** getElementType: the type of the elements, 0 while empty */
    byte elementType() {
        return isEmpty() ? 0 : get(0).m_7060_();
    }

    /** getCompound: the compound at index, or an empty one. */
    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < size() && get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override
    public byte m_7060_() {
        return 9;
    }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : this) {
            copy.add(t.m_6426_());
        }
        return copy;
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        out.writeByte(elementType());
        out.writeInt(size());
        for (Tag t : this) {
            t.m_6434_(out);
        }
    }
}
