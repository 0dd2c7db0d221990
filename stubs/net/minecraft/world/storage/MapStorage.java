package net.minecraft.world.storage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.WorldSavedData;

/**
 * Stand-in for Minecraft's MapStorage (1.7.10): the world's saved data, shared by all its
 * dimensions, one file a name under data/ in the world folder. Data is loaded through its
 * (String) constructor and readFromNBT, and written on save when marked dirty.
 */
public class MapStorage {

    private final File dataDir;
    private final Map<String, WorldSavedData> loaded = new HashMap<String, WorldSavedData>();

    public MapStorage(File worldDir) {
        dataDir = new File(worldDir, "data");
    }

    /**
     * Null when there is no such data.
     */
    public synchronized WorldSavedData func_75742_a(Class<? extends WorldSavedData> type, String name) {
        WorldSavedData data = loaded.get(name);
        File file = new File(dataDir, name + ".dat");
        if (data != null || !file.isFile()) {
            return data;
        }
        try (DataInputStream input = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            data = type.getConstructor(String.class).newInstance(name);
            data.func_76184_a(NBTTagCompound.read(input));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException(exception);
        }
        loaded.put(name, data);
        return data;
    }

    public synchronized void func_75745_a(String name, WorldSavedData data) {
        loaded.put(name, data);
    }

    /**
     * Stand-in: writes every dirty data.
     */
    public synchronized void saveAllData() {
        dataDir.mkdirs();
        for (WorldSavedData data : loaded.values()) {
            if (!data.isDirty()) {
                continue;
            }
            NBTTagCompound nbt = new NBTTagCompound();
            data.func_76187_b(nbt);
            File file = new File(dataDir, data.field_76190_i + ".dat");
            try (DataOutputStream output = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
                nbt.write(output);
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
            data.setDirty(false);
        }
    }
}
