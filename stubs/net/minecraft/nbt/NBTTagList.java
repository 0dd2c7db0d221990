package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft's NBTTagList (1.7.10): tags of one type; a tag of another type is not
 * added.
 */
public class NBTTagList extends NBTBase {

    private final List<NBTBase> tags = new ArrayList<NBTBase>();
    /**
     * 0 while the list is empty.
     */
    byte type;

    public void func_74742_a(NBTBase tag) {
        if (type == 0) {
            type = tag.getId();
        }
        if (tag.getId() == type) {
            tags.add(tag);
        }
    }

    public int func_74745_c() {
        return tags.size();
    }

    /**
     * An empty compound when the index is outside the list or the tag is not a compound.
     */
    public NBTTagCompound func_150305_b(int index) {
        NBTBase tag = index >= 0 && index < tags.size() ? tags.get(index) : null;
        return tag instanceof NBTTagCompound ? (NBTTagCompound) tag : new NBTTagCompound();
    }

    /**
     * An empty string when the index is outside the list or the tag is not a string.
     */
    public String func_150307_f(int index) {
        NBTBase tag = index >= 0 && index < tags.size() ? tags.get(index) : null;
        return tag instanceof NBTTagString ? ((NBTTagString) tag).value : "";
    }

    @Override
    public byte getId() {
        return 9;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeByte(type);
        output.writeInt(tags.size());
        for (NBTBase tag : tags) {
            tag.write(output);
        }
    }

    static NBTTagList readList(DataInput input) throws IOException {
        NBTTagList list = new NBTTagList();
        byte type = input.readByte();
        int size = input.readInt();
        for (int i = 0; i < size; i++) {
            list.func_74742_a(NBTBase.read(type, input));
        }
        return list;
    }
}
