package cpw.mods.fml.common.network.internal;

import io.netty.buffer.ByteBuf;

/**
 * Stand-in for FML's FMLProxyPacket (Minecraft 1.7.10): a payload sent on a named channel.
 */
public class FMLProxyPacket {

    private final ByteBuf payload;

    public FMLProxyPacket(ByteBuf payload, String channel) {
        this.payload = payload;
    }

    public ByteBuf payload() {
        return payload;
    }
}
