// Stand-in for Minecraft's net.minecraft.nbt.ListTag (1.20.1): a list of tags of one type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list;
    private byte type;

    public ListTag() {
        this(new ArrayList<>(), TAG_END);
    }

    ListTag(List<Tag> list, byte type) {
        this.list = list;
        this.type = type;
    }

    /** getElementType */
    public int m_7264_() {
        return type;
    }

    private boolean accepts(Tag tag) {
        if (tag == null || tag.m_7060_() == TAG_END) {
            return false;
        }
        if (type == TAG_END) {
            type = tag.m_7060_();
            return true;
        }
        return type == tag.m_7060_();
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public Tag set(int index, Tag tag) {
        if (!accepts(tag)) {
            throw new UnsupportedOperationException("Trying to add tag of type " + (tag == null ? -1 : tag.m_7060_()) + " to list of " + type);
        }
        return list.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        if (!accepts(tag)) {
            throw new UnsupportedOperationException("Trying to add tag of type " + (tag == null ? -1 : tag.m_7060_()) + " to list of " + type);
        }
        list.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        Tag old = list.remove(index);
        if (list.isEmpty()) {
            type = TAG_END;
        }
        return old;
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public void clear() {
        list.clear();
        type = TAG_END;
    }

    /** getCompound: the compound at index, or an empty one. */
    public CompoundTag m_128728_(int index) {
        if (index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag c) {
            return c;
        }
        return new CompoundTag();
    }

    /** getInt */
    public int m_128763_(int index) {
        if (index >= 0 && index < list.size() && list.get(index) instanceof IntTag t) {
            return t.m_7047_();
        }
        return 0;
    }

    /** getDouble */
    public double m_128772_(int index) {
        if (index >= 0 && index < list.size() && list.get(index) instanceof DoubleTag t) {
            return t.m_7061_();
        }
        return 0.0;
    }

    /** getFloat */
    public float m_128775_(int index) {
        if (index >= 0 && index < list.size() && list.get(index) instanceof FloatTag t) {
            return t.m_7057_();
        }
        return 0.0f;
    }

    /** getString */
    public String m_128778_(int index) {
        if (index >= 0 && index < list.size()) {
            Tag t = list.get(index);
            return t instanceof StringTag ? t.m_7916_() : t.toString();
        }
        return "";
    }

    @Override
    public byte m_7060_() {
        return TAG_LIST;
    }

    @Override
    public ListTag m_6426_() {
        List<Tag> copy = new ArrayList<>(list.size());
        for (Tag t : list) {
            copy.add(t.m_6426_());
        }
        return new ListTag(copy, type);
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? TAG_END : type);
        out.writeInt(list.size());
        for (Tag t : list) {
            t.m_6434_(out);
        }
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
