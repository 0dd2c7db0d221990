package net.minecraft.item;

import net.minecraft.block.Block;

/**
 * Stand-in for Minecraft's ItemStack (1.7.10): a count of one item with its damage value.
 */
public class ItemStack {

    private final Item item;
    private final int count;
    private final int damage;

    public ItemStack(Block block, int count, int meta) {
        this.item = Item.func_150898_a(block);
        this.count = count;
        this.damage = meta;
    }

    public Item func_77973_b() {
        return item;
    }

    public int func_77960_j() {
        return damage;
    }
}
