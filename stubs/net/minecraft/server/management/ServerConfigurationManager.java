package net.minecraft.server.management;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Stand-in for Minecraft's ServerConfigurationManager (1.7.10): the players on the server.
 */
public class ServerConfigurationManager {

    public final List<EntityPlayerMP> field_72404_b = new CopyOnWriteArrayList<EntityPlayerMP>();
}
