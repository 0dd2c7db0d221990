package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Stand-in for Minecraft's byte, int and byte array tags (1.7.10), in one class.
 */
final class NBTValue extends NBTBase {

    static final byte BYTE = 1;
    static final byte INT = 3;
    static final byte BYTE_ARRAY = 7;

    private final byte id;
    final Object value;

    NBTValue(byte id, Object value) {
        this.id = id;
        this.value = value;
    }

    @Override
    public byte getId() {
        return id;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        if (id == BYTE) {
            output.writeByte((Byte) value);
        } else if (id == INT) {
            output.writeInt((Integer) value);
        } else {
            byte[] bytes = (byte[]) value;
            output.writeInt(bytes.length);
            output.write(bytes);
        }
    }

    static NBTValue read(byte id, DataInput input) throws IOException {
        if (id == BYTE) {
            return new NBTValue(id, input.readByte());
        }
        if (id == INT) {
            return new NBTValue(id, input.readInt());
        }
        // Short, long, float, double and int array tags (ids 2, 4, 5, 6 and 11) give an
        // IOException in this stub, though Minecraft reads them.
        if (id != BYTE_ARRAY) {
            throw new IOException("Unknown tag type: " + id);
        }
        byte[] bytes = new byte[input.readInt()];
        input.readFully(bytes);
        return new NBTValue(id, bytes);
    }
}
