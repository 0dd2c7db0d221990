package net.minecraft.block.material;

/**
 * Stand-in for Minecraft's Material (1.7.10): what a block is made of.
 */
public class Material {

    public static final Material field_151576_e = new Material();
}
