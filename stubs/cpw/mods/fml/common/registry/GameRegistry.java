package cpw.mods.fml.common.registry;

import cpw.mods.fml.common.Loader;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.item.Item;

/**
 * Stand-in for FML's GameRegistry (Minecraft 1.7.10): blocks by "modid:name", each with its item
 * form.
 */
public class GameRegistry {

    private static final Map<String, Block> BLOCKS = new LinkedHashMap<String, Block>();

    public static synchronized Block registerBlock(Block block, String name) {
        String id = Loader.getActiveModId() + ":" + name;
        if (BLOCKS.containsKey(id)) {
            throw new IllegalArgumentException("Block is already registered: " + id);
        }
        BLOCKS.put(id, block);
        // FML's registerBlock gives the block an ItemBlock; here the item form is a plain Item.
        Item.registerItemBlock(block);
        return block;
    }

    public static synchronized Block findBlock(String modId, String name) {
        return BLOCKS.get(modId + ":" + name);
    }

    /**
     * Stand-in: the "modid:name" a block was registered under, or null.
     */
    public static synchronized String getBlockName(Block block) {
        for (Map.Entry<String, Block> entry : BLOCKS.entrySet()) {
            if (entry.getValue() == block) {
                return entry.getKey();
            }
        }
        return null;
    }
}
