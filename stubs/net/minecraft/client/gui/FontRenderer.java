package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft's FontRenderer (1.7.10): records each string drawn, in order, so that the
 * host can print a screen. Characters are 6 pixels wide.
 */
public class FontRenderer {

    /**
     * Stand-in: what was drawn since the host last cleared it.
     */
    public final List<String> drawn = new ArrayList<String>();
    /**
     * Set by a list while it draws a row, so the row is recorded with its number.
     */
    String rowPrefix = "";

    public int func_78261_a(String text, int x, int y, int color) {
        drawn.add(rowPrefix + text);
        return x + text.length() * 6;
    }
}
