package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.world.World;

/**
 * Stand-in for Minecraft's Block (1.7.10): a kind of block with its names. A right-click does
 * nothing unless a subclass says so.
 */
public class Block {

    private final Material material;
    private String unlocalizedName;
    private String textureName;

    protected Block(Material material) {
        this.material = material;
    }

    /**
     * The block whose item form the item is; air for an item that is not a block's.
     */
    public static Block func_149634_a(Item item) {
        return item == null ? Blocks.field_150350_a : item.getBlock();
    }

    public boolean func_149727_a(World world, int x, int y, int z, EntityPlayer player, int side,
            float hitX, float hitY, float hitZ) {
        return false;
    }

    public Block func_149663_c(String name) {
        unlocalizedName = name;
        return this;
    }

    public Block func_149658_d(String name) {
        textureName = name;
        return this;
    }
}
