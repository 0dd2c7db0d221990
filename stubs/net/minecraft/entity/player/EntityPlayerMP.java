package net.minecraft.entity.player;

import net.minecraft.world.World;

/**
 * Stand-in for Minecraft's EntityPlayerMP (1.7.10): a player on the server.
 */
public class EntityPlayerMP extends EntityPlayer {

    public EntityPlayerMP(World world, String name) {
        super(world, name);
    }
}
