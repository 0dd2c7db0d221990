package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;

/**
 * Stand-in for Minecraft's Container (1.7.10): what a player has open on the server.
 */
public abstract class Container {

    public abstract boolean func_75145_c(EntityPlayer player);
}
