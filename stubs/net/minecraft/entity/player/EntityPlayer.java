package net.minecraft.entity.player;

import cpw.mods.fml.common.network.NetworkRegistry;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.command.ICommandSender;
import net.minecraft.entity.Entity;
import net.minecraft.inventory.Container;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;

/**
 * Stand-in for Minecraft's EntityPlayer (1.7.10): a player, whose UUID follows from the name as on
 * an offline server. The chat lines it is sent are kept for the host to print.
 */
public abstract class EntityPlayer extends Entity implements ICommandSender {

    public Container field_71070_bA;
    /**
     * Stand-in: every chat line this player was sent, in order.
     */
    public final List<String> chat = new CopyOnWriteArrayList<String>();
    private final String name;

    protected EntityPlayer(World world, String name) {
        super(world);
        this.name = name;
        entityUniqueID = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String func_70005_c_() {
        return name;
    }

    @Override
    public void func_145747_a(IChatComponent message) {
        chat.add(message.getUnformattedText());
    }

    public void openGui(Object mod, int id, World world, int x, int y, int z) {
        NetworkRegistry.INSTANCE.openGui(this, mod, id, world, x, y, z);
    }
}
