package cpw.mods.fml.common;

import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.eventhandler.EventBus;
import cpw.mods.fml.relauncher.Side;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for FML's Loader (Minecraft 1.7.10): loads each mod class by its @Mod annotation, once
 * for the game, sets its @Mod.Instance fields and calls its @Mod.EventHandler methods with the
 * start events.
 */
public class Loader {

    private static final List<Object> MODS = new ArrayList<Object>();
    private static final List<String> MOD_IDS = new ArrayList<String>();
    private static String activeModId = "minecraft";

    /**
     * Stand-in: the game's start. A game loads its mods once; later calls do nothing.
     */
    public static synchronized void loadMods(File configDir, Side side, String... modClassNames) {
        if (!MODS.isEmpty()) {
            return;
        }
        for (String className : modClassNames) {
            try {
                Class<?> modClass = Class.forName(className);
                Mod mod = modClass.getAnnotation(Mod.class);
                if (mod == null) {
                    throw new IllegalArgumentException("Not a mod class: " + className);
                }
                Object instance = modClass.newInstance();
                for (Field field : modClass.getDeclaredFields()) {
                    if (field.isAnnotationPresent(Mod.Instance.class)
                            && Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(null, instance);
                    }
                }
                MODS.add(instance);
                MOD_IDS.add(mod.modid());
                activeModId = mod.modid();
                EventBus.postTo(instance, Mod.EventHandler.class, new FMLPreInitializationEvent(
                        new File(configDir, mod.modid() + ".cfg"), side));
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException("Could not load mod " + className, exception);
            } finally {
                activeModId = "minecraft";
            }
        }
    }

    /**
     * Stand-in: tells every mod that a server is starting.
     */
    public static void serverStarting(MinecraftServer server) {
        for (Object mod : MODS) {
            EventBus.postTo(mod, Mod.EventHandler.class, new FMLServerStartingEvent(server));
        }
    }

    /**
     * Stand-in: the ids of the loaded mods, in load order.
     */
    public static List<String> getModIds() {
        return Collections.unmodifiableList(MOD_IDS);
    }

    /**
     * Stand-in: the mod whose start event runs now, or "minecraft".
     */
    public static String getActiveModId() {
        return activeModId;
    }
}
