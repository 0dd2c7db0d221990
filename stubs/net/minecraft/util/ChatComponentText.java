package net.minecraft.util;

/**
 * Stand-in for Minecraft's ChatComponentText (1.7.10): a chat line of plain text.
 */
public class ChatComponentText implements IChatComponent {

    private final String text;

    public ChatComponentText(String text) {
        this.text = text;
    }

    @Override
    public String getUnformattedText() {
        return text;
    }
}
