package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Minecraft's NBTTagCompound (1.7.10): tags by name. A missing key, or a tag of
 * another type, reads as 0, false, "", an empty array or an empty list.
 */
public class NBTTagCompound extends NBTBase {

    /**
     * Entries keep insertion order here, so write emits them in that order. Minecraft's compound
     * keeps a HashMap, which has no set order.
     */
    private final Map<String, NBTBase> tags = new LinkedHashMap<String, NBTBase>();

    public void func_74768_a(String key, int value) {
        tags.put(key, new NBTValue(NBTValue.INT, value));
    }

    public int func_74762_e(String key) {
        // Only an int tag counts here, so reading a byte tag as an int gives 0. Minecraft reads
        // any number tag as an int.
        Object value = value(key, NBTValue.INT);
        return value == null ? 0 : (Integer) value;
    }

    public void func_74778_a(String key, String value) {
        tags.put(key, new NBTTagString(value));
    }

    public String func_74779_i(String key) {
        NBTBase tag = tags.get(key);
        return tag instanceof NBTTagString ? ((NBTTagString) tag).value : "";
    }

    public void func_74773_a(String key, byte[] value) {
        tags.put(key, new NBTValue(NBTValue.BYTE_ARRAY, value));
    }

    public byte[] func_74770_j(String key) {
        Object value = value(key, NBTValue.BYTE_ARRAY);
        return value == null ? new byte[0] : (byte[]) value;
    }

    public void func_74757_a(String key, boolean value) {
        tags.put(key, new NBTValue(NBTValue.BYTE, (byte) (value ? 1 : 0)));
    }

    public boolean func_74767_n(String key) {
        Object value = value(key, NBTValue.BYTE);
        return value != null && (Byte) value != 0;
    }

    public void func_74782_a(String key, NBTBase tag) {
        tags.put(key, tag);
    }

    /**
     * The list under the key when it holds tags of the given type or none.
     */
    public NBTTagList func_150295_c(String key, int type) {
        NBTBase tag = tags.get(key);
        if (tag instanceof NBTTagList) {
            NBTTagList list = (NBTTagList) tag;
            if (list.type == type || list.type == 0) {
                return list;
            }
        }
        return new NBTTagList();
    }

    @Override
    public byte getId() {
        return 10;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        for (Map.Entry<String, NBTBase> entry : tags.entrySet()) {
            output.writeByte(entry.getValue().getId());
            output.writeUTF(entry.getKey());
            entry.getValue().write(output);
        }
        output.writeByte(0);
    }

    /**
     * Stand-in: reads a compound that write wrote.
     */
    public static NBTTagCompound read(DataInput input) throws IOException {
        NBTTagCompound compound = new NBTTagCompound();
        for (byte id = input.readByte(); id != 0; id = input.readByte()) {
            String key = input.readUTF();
            compound.tags.put(key, NBTBase.read(id, input));
        }
        return compound;
    }

    private Object value(String key, byte id) {
        NBTBase tag = tags.get(key);
        return tag instanceof NBTValue && tag.getId() == id ? ((NBTValue) tag).value : null;
    }
}
