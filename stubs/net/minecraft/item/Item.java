package net.minecraft.item;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;

/**
 * Stand-in for Minecraft's Item (1.7.10): only the item form that a registered block gets.
 */
public class Item {

    private static final Map<Block, Item> BLOCK_ITEMS = new ConcurrentHashMap<Block, Item>();

    private final Block block;

    private Item(Block block) {
        this.block = block;
    }

    /**
     * The block's item form, or null for a block that has none, such as air.
     */
    public static Item func_150898_a(Block block) {
        return block == null ? null : BLOCK_ITEMS.get(block);
    }

    /**
     * Stand-in: gives a registered block its item form.
     */
    public static void registerItemBlock(Block block) {
        if (block != Blocks.field_150350_a) {
            BLOCK_ITEMS.put(block, new Item(block));
        }
    }

    /**
     * Stand-in: the block this item is the form of.
     */
    public Block getBlock() {
        return block;
    }
}
