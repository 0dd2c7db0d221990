package net.minecraft.client.gui;

/**
 * Stand-in for Minecraft's GuiButton (1.7.10): a button's id, label and whether it takes clicks.
 */
public class GuiButton extends Gui {

    public int field_146127_k;
    public boolean field_146124_l = true;
    public String field_146126_j;

    public GuiButton(int id, int x, int y, int width, int height, String text) {
        field_146127_k = id;
        field_146126_j = text;
    }
}
