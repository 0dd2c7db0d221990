package cpw.mods.fml.common.network;

import cpw.mods.fml.common.eventhandler.EventBus;
import cpw.mods.fml.common.network.internal.FMLProxyPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;

/**
 * Stand-in for FML's FMLEventChannel (Minecraft 1.7.10): one named channel between the one client
 * and the integrated server, in process. A packet is handed over at once, as an event posted to
 * the objects registered on the channel. Nothing is sent while the client is not connected.
 */
public class FMLEventChannel {

    private final EventBus bus = new EventBus();

    FMLEventChannel() {
    }

    public void register(Object listener) {
        bus.register(listener);
    }

    public void sendToServer(FMLProxyPacket packet) {
        NetHandlerPlayServer connection = Minecraft.func_71410_x().connection;
        if (connection != null) {
            bus.post(new FMLNetworkEvent.ServerCustomPacketEvent(connection, packet));
        }
    }

    public void sendTo(FMLProxyPacket packet, EntityPlayerMP player) {
        NetHandlerPlayServer connection = Minecraft.func_71410_x().connection;
        if (connection != null && connection.field_147369_b == player) {
            bus.post(new FMLNetworkEvent.ClientCustomPacketEvent(packet));
        }
    }
}
