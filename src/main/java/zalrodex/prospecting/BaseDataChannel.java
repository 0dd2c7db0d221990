package zalrodex.prospecting;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.network.FMLEventChannel;
import cpw.mods.fml.common.network.FMLNetworkEvent;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.internal.FMLProxyPacket;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * One FML channel carrying named messages. A message is its name, then what its writer put in. It
 * goes by name to the method of a registered object that is annotated with that name. Handlers run
 * on the network thread, so they should only read the message and queue work.
 */
public final class BaseDataChannel {

    private static final Logger LOG = LogManager.getLogger("ProspectingCraft channel");

    private final String name;
    private final FMLEventChannel channel;
    private final Map<String, Handler> clientHandlers = new ConcurrentHashMap<String, Handler>();
    private final Map<String, Handler> serverHandlers = new ConcurrentHashMap<String, Handler>();

    public BaseDataChannel(String name) {
        this.name = name;
        channel = NetworkRegistry.INSTANCE.newEventDrivenChannel(name);
        channel.register(this);
    }

    /**
     * Takes every public method of the object that carries a message handler annotation. A later
     * handler for the same name replaces the earlier one.
     */
    public void register(Object handler) {
        for (Method method : handler.getClass().getMethods()) {
            ClientMessageHandler clientMessage = method.getAnnotation(ClientMessageHandler.class);
            if (clientMessage != null) {
                clientHandlers.put(clientMessage.value(), new Handler(handler, method));
            }
            ServerMessageHandler serverMessage = method.getAnnotation(ServerMessageHandler.class);
            if (serverMessage != null) {
                serverHandlers.put(serverMessage.value(), new Handler(handler, method));
            }
        }
    }

    /**
     * A message from the client to the server, sent on close.
     */
    public ChannelOutput openServer(String message) {
        return new ChannelOutput(message, null);
    }

    /**
     * A message from the server to that player's client, sent on close.
     */
    public ChannelOutput openPlayer(EntityPlayerMP player, String message) {
        return new ChannelOutput(message, player);
    }

    @SubscribeEvent
    public void onServerPacket(FMLNetworkEvent.ServerCustomPacketEvent event) {
        dispatch(serverHandlers, event.packet, ((NetHandlerPlayServer) event.handler).field_147369_b);
    }

    @SubscribeEvent
    public void onClientPacket(FMLNetworkEvent.ClientCustomPacketEvent event) {
        dispatch(clientHandlers, event.packet, null);
    }

    /**
     * Server handlers take the sender before the input; client handlers take the input alone.
     */
    private void dispatch(Map<String, Handler> handlers, FMLProxyPacket packet, EntityPlayer sender) {
        ChannelInput input = new ChannelInput(packet.payload());
        String message = null;
        try {
            message = input.readUTF();
            Handler handler = handlers.get(message);
            if (handler == null) {
                LOG.warn("No handler for message " + message + " on channel " + name);
            } else if (sender == null) {
                handler.method.invoke(handler.target, input);
            } else {
                handler.method.invoke(handler.target, sender, input);
            }
        } catch (IOException | IllegalAccessException | InvocationTargetException | RuntimeException exception) {
            LOG.error("Could not handle message " + message + " on channel " + name, exception);
        }
    }

    /**
     * Marks a method that takes one message from the server: (ChannelInput).
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface ClientMessageHandler {
        String value();
    }

    /**
     * Marks a method that takes one message from a client: (EntityPlayer sender, ChannelInput).
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface ServerMessageHandler {
        String value();
    }

    /**
     * A message being written. Nothing goes out until close.
     */
    public final class ChannelOutput extends ByteBufOutputStream {

        private final EntityPlayerMP player;

        private ChannelOutput(String message, EntityPlayerMP player) {
            super(Unpooled.buffer());
            this.player = player;
            try {
                writeUTF(message);
            } catch (IOException exception) {
                throw new IllegalArgumentException("Message name is too long: " + message, exception);
            }
        }

        @Override
        public void writeInt(int value) {
            buffer().writeInt(value);
        }

        @Override
        public void close() {
            FMLProxyPacket packet = new FMLProxyPacket(buffer(), name);
            if (player == null) {
                channel.sendToServer(packet);
            } else {
                channel.sendTo(packet, player);
            }
        }
    }

    /**
     * A message being read, after its name. Reading past its end throws IndexOutOfBoundsException.
     */
    public static final class ChannelInput extends ByteBufInputStream {

        private final ByteBuf buffer;

        private ChannelInput(ByteBuf buffer) {
            super(buffer);
            this.buffer = buffer;
        }

        @Override
        public int readInt() {
            return buffer.readInt();
        }
    }

    private static final class Handler {

        private final Object target;
        private final Method method;

        private Handler(Object target, Method method) {
            this.target = target;
            this.method = method;
        }
    }
}
