package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Stand-in for Minecraft's NBTTagString (1.7.10).
 */
public class NBTTagString extends NBTBase {

    final String value;

    public NBTTagString(String value) {
        // Null is kept here; Minecraft throws.
        this.value = value;
    }

    @Override
    public byte getId() {
        return 8;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeUTF(value);
    }
}
