package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Stand-in for Minecraft's NBTBase (1.7.10): one named-binary tag. Type ids: 1 byte, 3 int, 7 byte
 * array, 8 string, 9 list, 10 compound.
 */
public abstract class NBTBase {

    public abstract byte getId();

    /**
     * Stand-in: writes the tag's payload.
     */
    public abstract void write(DataOutput output) throws IOException;

    static NBTBase read(byte id, DataInput input) throws IOException {
        switch (id) {
            case 8:
                return new NBTTagString(input.readUTF());
            case 9:
                return NBTTagList.readList(input);
            case 10:
                return NBTTagCompound.read(input);
            default:
                return NBTValue.read(id, input);
        }
    }
}
