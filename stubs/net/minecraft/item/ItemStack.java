package net.minecraft.item;

import net.minecraft.block.Block;

/**
 * Stand-in for Minecraft's ItemStack (1.7.10): one item with its damage value; the count is not kept.
 */
public class ItemStack {

    private final Item item;
    private final int damage;

    public ItemStack(Block block, int count, int meta) {
        this.item = Item.func_150898_a(block);
        this.damage = meta;
    }

    public Item func_77973_b() {
        return item;
    }

    public int func_77960_j() {
        return damage;
    }
}
