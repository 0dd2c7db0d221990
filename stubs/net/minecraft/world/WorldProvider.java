package net.minecraft.world;

/**
 * Stand-in for Minecraft's WorldProvider (1.7.10): which dimension a world is.
 */
public class WorldProvider {

    public final int field_76574_g;

    public WorldProvider(int dimensionId) {
        field_76574_g = dimensionId;
    }
}
