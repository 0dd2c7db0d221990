package net.minecraftforge.common.config;

/**
 * Stand-in for Forge's Property (Minecraft 1.7.10): one value of a config file, kept as text.
 */
public class Property {

    private final String value;

    public Property(String value) {
        this.value = value;
    }

    public String getString() {
        return value;
    }

    /**
     * A value that is not a whole number gives the default.
     */
    public int getInt(int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException exception) {
            return defaultValue;
        }
    }
}
