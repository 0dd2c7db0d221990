package net.minecraft.network;

/**
 * Stand-in for Minecraft's INetHandler (1.7.10): one end of a connection.
 */
public interface INetHandler {
}
