package net.minecraft.init;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;

/**
 * Stand-in for Minecraft's Blocks (1.7.10): air, the block of every empty place. It has no item
 * form.
 */
public class Blocks {

    public static final Block field_150350_a = new Block(new Material()) {
    };
}
