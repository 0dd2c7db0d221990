package net.minecraft.world;

import net.minecraft.nbt.NBTTagCompound;

/**
 * Stand-in for Minecraft's WorldSavedData (1.7.10): data saved with the world under its name.
 */
public abstract class WorldSavedData {

    public final String field_76190_i;
    private boolean dirty;

    public WorldSavedData(String name) {
        field_76190_i = name;
    }

    public abstract void func_76184_a(NBTTagCompound nbt);

    public abstract void func_76187_b(NBTTagCompound nbt);

    public void func_76185_a() {
        dirty = true;
    }

    /**
     * Stand-in: whether the data changed since it was last saved.
     */
    public boolean isDirty() {
        return dirty;
    }

    /**
     * Stand-in: set by the storage once the data is saved.
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
