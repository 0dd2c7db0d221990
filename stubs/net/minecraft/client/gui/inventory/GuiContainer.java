package net.minecraft.client.gui.inventory;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.inventory.Container;

/**
 * Stand-in for Minecraft's GuiContainer (1.7.10): the screen over a container; it draws its
 * background layer, then its buttons.
 */
public abstract class GuiContainer extends GuiScreen {

    public Container field_147002_h;

    public GuiContainer(Container container) {
        field_147002_h = container;
    }

    protected abstract void func_146976_a(float partialTicks, int mouseX, int mouseY);

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146976_a(partialTicks, mouseX, mouseY);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }
}
