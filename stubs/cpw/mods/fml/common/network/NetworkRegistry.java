package cpw.mods.fml.common.network;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.world.World;

/**
 * Stand-in for FML's NetworkRegistry (Minecraft 1.7.10): channels and each mod's GUI handler.
 */
public enum NetworkRegistry {
    INSTANCE;

    private final Map<Object, IGuiHandler> guiHandlers = new HashMap<Object, IGuiHandler>();

    public FMLEventChannel newEventDrivenChannel(String name) {
        return new FMLEventChannel();
    }

    public void registerGuiHandler(Object mod, IGuiHandler handler) {
        guiHandlers.put(mod, handler);
    }

    /**
     * Stand-in for FML's openGui on the server: the mod's container becomes the player's open
     * container, and the client, in process, shows the mod's screen for the same spot.
     */
    public void openGui(EntityPlayer player, Object mod, int id, World world, int x, int y, int z) {
        IGuiHandler handler = guiHandlers.get(mod);
        if (handler == null || world.field_72995_K) {
            return;
        }
        Object container = handler.getServerGuiElement(id, player, world, x, y, z);
        if (container == null) {
            return;
        }
        player.field_71070_bA = (Container) container;
        Minecraft minecraft = Minecraft.func_71410_x();
        minecraft.func_147108_a((GuiScreen) handler.getClientGuiElement(
                id, minecraft.field_71439_g, minecraft.field_71441_e, x, y, z));
    }
}
