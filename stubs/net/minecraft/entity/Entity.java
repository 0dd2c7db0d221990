package net.minecraft.entity;

import java.util.UUID;

import net.minecraft.world.World;

/**
 * Stand-in for Minecraft's Entity (1.7.10): a thing in a world, with its position.
 */
public abstract class Entity {

    public World field_70170_p;
    public int field_71093_bK;
    public boolean field_70128_L;
    public double field_70165_t;
    public double field_70163_u;
    public double field_70161_v;
    protected UUID entityUniqueID = UUID.randomUUID();

    protected Entity(World world) {
        field_70170_p = world;
        // Minecraft skips this for a null world; here a null world throws.
        field_71093_bK = world.field_73011_w.field_76574_g;
    }

    public double func_70092_e(double x, double y, double z) {
        double dx = field_70165_t - x;
        double dy = field_70163_u - y;
        double dz = field_70161_v - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public UUID func_110124_au() {
        return entityUniqueID;
    }
}
