package net.minecraft.network;

import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Stand-in for Minecraft's NetHandlerPlayServer (1.7.10): the server's end of a player's
 * connection. field_147369_b is playerEntity, the player on that connection.
 */
public class NetHandlerPlayServer implements INetHandler {

    public final EntityPlayerMP field_147369_b;

    public NetHandlerPlayServer(EntityPlayerMP player) {
        field_147369_b = player;
    }
}
