package cpw.mods.fml.common;

import cpw.mods.fml.common.eventhandler.EventBus;

import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for FML's FMLCommonHandler (Minecraft 1.7.10): the game's event bus and the running
 * server.
 */
public class FMLCommonHandler {

    private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();

    private final EventBus bus = new EventBus();
    private MinecraftServer server;

    public static FMLCommonHandler instance() {
        return INSTANCE;
    }

    public EventBus bus() {
        return bus;
    }

    public MinecraftServer getMinecraftServerInstance() {
        return server;
    }

    /**
     * Stand-in: set as a server starts, null once it has stopped.
     */
    public void setMinecraftServerInstance(MinecraftServer server) {
        this.server = server;
    }
}
