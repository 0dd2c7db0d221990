package cpw.mods.fml.common.event;

import cpw.mods.fml.relauncher.Side;

import java.io.File;

/**
 * Stand-in for FML's FMLPreInitializationEvent (Minecraft 1.7.10): the first start event of a mod.
 */
public class FMLPreInitializationEvent {

    private final File configFile;
    private final Side side;

    public FMLPreInitializationEvent(File configFile, Side side) {
        this.configFile = configFile;
        this.side = side;
    }

    /**
     * The mod's config file: the mod id with ".cfg" in the game's config folder.
     */
    public File getSuggestedConfigurationFile() {
        return configFile;
    }

    public Side getSide() {
        return side;
    }
}
