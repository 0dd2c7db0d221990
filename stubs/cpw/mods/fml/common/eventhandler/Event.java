package cpw.mods.fml.common.eventhandler;

/**
 * Stand-in for FML's Event (Minecraft 1.7.10): what an EventBus posts.
 */
public class Event {
}
