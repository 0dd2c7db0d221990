package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

/**
 * Stand-in for Minecraft's GuiScreen (1.7.10). A screen is given the game, its size and the font,
 * then initGui; drawing records the strings and buttons drawn. Escape closes a screen unless it
 * says otherwise; a disabled button takes no click.
 */
public class GuiScreen extends Gui {

    /**
     * Stand-in: whether Shift is held, as the host says.
     */
    public static boolean shiftKeyDown;

    public Minecraft field_146297_k;
    public int field_146294_l;
    public int field_146295_m;
    protected List<GuiButton> field_146292_n = new ArrayList<GuiButton>();
    protected FontRenderer field_146289_q;

    /**
     * Stand-in: shows the screen; its buttons are made again by initGui.
     */
    public void setWorldAndResolution(Minecraft minecraft, int width, int height) {
        field_146297_k = minecraft;
        field_146289_q = minecraft.fontRenderer;
        field_146294_l = width;
        field_146295_m = height;
        field_146292_n.clear();
        func_73866_w_();
    }

    public void func_73866_w_() {
    }

    public void func_73876_c() {
    }

    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        for (GuiButton button : field_146292_n) {
            field_146289_q.drawn.add("[" + button.field_146126_j + "]" + (button.field_146124_l ? "" : " (disabled)"));
        }
    }

    protected void func_146284_a(GuiButton button) {
    }

    protected void func_73869_a(char typedChar, int keyCode) {
        if (keyCode == 1) {
            field_146297_k.func_147108_a(null);
        }
    }

    public boolean func_73868_f() {
        return true;
    }

    public void func_146276_q_() {
    }

    public static boolean func_146272_n() {
        return shiftKeyDown;
    }

    /**
     * Stand-in: a click on the button so labelled. False when no button has that label.
     */
    public boolean clickButton(String label) {
        for (GuiButton button : new ArrayList<GuiButton>(field_146292_n)) {
            if (button.field_146126_j.equals(label)) {
                if (button.field_146124_l) {
                    func_146284_a(button);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Stand-in: a key press.
     */
    public void typeKey(char typedChar, int keyCode) {
        func_73869_a(typedChar, keyCode);
    }
}
