package net.minecraft.client.gui;

/**
 * Stand-in for Minecraft's Gui (1.7.10).
 */
public class Gui {

    public void func_73732_a(FontRenderer font, String text, int x, int y, int color) {
        // Minecraft centres by measured width, with shadow; here by a fixed 3 pixels a character.
        font.func_78261_a(text, x - text.length() * 3, y, color);
    }
}
