package net.minecraft.world;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.world.storage.MapStorage;

/**
 * Stand-in for Minecraft's World (1.7.10): one dimension's blocks, held in memory, y from 0 to
 * 255. Nothing here sets block metadata, so it is always 0. The client's world shows the blocks of
 * the server world it mirrors.
 */
public class World {

    public final boolean field_72995_K;
    public final MapStorage field_72988_C;
    public final WorldProvider field_73011_w;
    /**
     * Stand-in: every block that is not air, by key(x, y, z).
     */
    public final Map<Long, Block> blocks;

    public World(int dimensionId, MapStorage storage) {
        this(new WorldProvider(dimensionId), storage, false, new ConcurrentHashMap<Long, Block>());
    }

    private World(WorldProvider provider, MapStorage storage, boolean remote, Map<Long, Block> blocks) {
        field_73011_w = provider;
        field_72988_C = storage;
        field_72995_K = remote;
        this.blocks = blocks;
    }

    /**
     * Stand-in: the client's world for this server world.
     */
    public World clientView() {
        return new World(field_73011_w, null, true, blocks);
    }

    public Block func_147439_a(int x, int y, int z) {
        Block block = blocks.get(key(x, y, z));
        return block == null ? Blocks.field_150350_a : block;
    }

    public int func_72805_g(int x, int y, int z) {
        return 0;
    }

    public boolean func_147449_b(int x, int y, int z, Block block) {
        if (y < 0 || y > 255) {
            return false;
        }
        if (block == Blocks.field_150350_a) {
            blocks.remove(key(x, y, z));
        } else {
            blocks.put(key(x, y, z), block);
        }
        return true;
    }

    /**
     * Stand-in: x in the top 26 bits, z in the next 26, y in the low 12.
     */
    public static long key(int x, int y, int z) {
        return (long) x << 38 | ((long) z & 0x3FFFFFFL) << 12 | y & 0xFFFL;
    }
}
