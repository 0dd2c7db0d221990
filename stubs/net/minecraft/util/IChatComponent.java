package net.minecraft.util;

/**
 * Stand-in for Minecraft's IChatComponent (1.7.10): a chat line.
 */
public interface IChatComponent {

    /**
     * Stand-in: the line's text.
     */
    String getUnformattedText();
}
