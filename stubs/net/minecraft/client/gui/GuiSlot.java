package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.Tessellator;

/**
 * Stand-in for Minecraft's GuiSlot (1.7.10): a list of rows, one under the other from its top.
 * As in the game, a click on a row is taken while the list draws.
 */
public abstract class GuiSlot {

    /**
     * Stand-in: the row the host clicked, taken by the next drawScreen; -1 for none.
     */
    public static int clickedRow = -1;

    private final Minecraft minecraft;
    private final int top;
    private final int slotHeight;
    private boolean showSelectionBox = true;

    public GuiSlot(Minecraft minecraft, int width, int height, int top, int bottom, int slotHeight) {
        this.minecraft = minecraft;
        this.top = top;
        this.slotHeight = slotHeight;
    }

    public void func_148130_a(boolean showSelectionBox) {
        this.showSelectionBox = showSelectionBox;
    }

    protected abstract int func_148127_b();

    protected abstract void func_148144_a(int index, boolean doubleClick, int mouseX, int mouseY);

    protected abstract boolean func_148131_a(int index);

    protected abstract void func_148123_a();

    protected abstract void func_148126_a(int index, int x, int y, int slotHeight, Tessellator tessellator,
            int mouseX, int mouseY);

    public void func_148128_a(int mouseX, int mouseY, float partialTicks) {
        if (clickedRow >= 0 && clickedRow < func_148127_b()) {
            int row = clickedRow;
            clickedRow = -1;
            func_148144_a(row, false, mouseX, mouseY);
        }
        func_148123_a();
        FontRenderer font = minecraft.fontRenderer;
        for (int index = 0; index < func_148127_b(); index++) {
            font.rowPrefix = "row " + index + (showSelectionBox && func_148131_a(index) ? " (selected): " : ": ");
            func_148126_a(index, 0, top + index * slotHeight, slotHeight, Tessellator.instance, mouseX, mouseY);
        }
        font.rowPrefix = "";
    }
}
