package cpw.mods.fml.relauncher;

/**
 * Stand-in for FML's Side (Minecraft 1.7.10): the half of the game that code runs in.
 */
public enum Side {
    CLIENT,
    SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }
}
