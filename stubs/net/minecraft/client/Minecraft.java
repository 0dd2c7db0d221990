package net.minecraft.client;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.world.World;

/**
 * Stand-in for Minecraft's Minecraft (1.7.10 client): the open screen, the player and the world it
 * plays in, a recording font, and its link to the integrated server. Screens are 400 x 240.
 */
public class Minecraft {

    private static final Minecraft INSTANCE = new Minecraft();

    public GuiScreen field_71462_r;
    public EntityPlayer field_71439_g;
    public World field_71441_e;
    /**
     * Stand-in: the font every screen draws with.
     */
    public final FontRenderer fontRenderer = new FontRenderer();
    /**
     * Stand-in: the server's end of the client's connection; null while not connected.
     */
    public NetHandlerPlayServer connection;

    public static Minecraft func_71410_x() {
        return INSTANCE;
    }

    public void func_147108_a(GuiScreen screen) {
        field_71462_r = screen;
        if (screen != null) {
            screen.setWorldAndResolution(this, 400, 240);
        }
    }
}
