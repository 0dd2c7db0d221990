package cpw.mods.fml.common.network;

import cpw.mods.fml.common.eventhandler.Event;
import cpw.mods.fml.common.network.internal.FMLProxyPacket;

import net.minecraft.network.INetHandler;

/**
 * Stand-in for FML's FMLNetworkEvent (Minecraft 1.7.10): what arrives on a connection. On the
 * server the handler is the sending player's NetHandlerPlayServer; the client's side has none
 * here.
 */
public class FMLNetworkEvent extends Event {

    public final INetHandler handler;

    public FMLNetworkEvent(INetHandler handler) {
        this.handler = handler;
    }

    public static class CustomPacketEvent extends FMLNetworkEvent {
        public final FMLProxyPacket packet;

        public CustomPacketEvent(INetHandler handler, FMLProxyPacket packet) {
            super(handler);
            this.packet = packet;
        }
    }

    public static class ServerCustomPacketEvent extends CustomPacketEvent {
        public ServerCustomPacketEvent(INetHandler handler, FMLProxyPacket packet) {
            super(handler, packet);
        }
    }

    public static class ClientCustomPacketEvent extends CustomPacketEvent {
        public ClientCustomPacketEvent(FMLProxyPacket packet) {
            super(null, packet);
        }
    }

    /**
     * Posted on FML's bus when the client leaves a server.
     */
    public static class ClientDisconnectionFromServerEvent extends FMLNetworkEvent {
        public ClientDisconnectionFromServerEvent() {
            super(null);
        }
    }
}
