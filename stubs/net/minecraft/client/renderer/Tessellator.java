package net.minecraft.client.renderer;

/**
 * Stand-in for Minecraft's Tessellator (1.7.10): handed to list rows; nothing here draws with it.
 */
public class Tessellator {

    public static final Tessellator instance = new Tessellator();
}
