package net.minecraft.util;

import cpw.mods.fml.common.Loader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Minecraft's StatCollector (1.7.10): translates keys with the en_US.lang file of
 * each loaded mod (assets/MODID/lang/en_US.lang, key=value lines). An unknown key stays as it is.
 */
public class StatCollector {

    private static final Map<String, String> TRANSLATIONS = new HashMap<String, String>();
    private static int loadedMods;

    public static synchronized String func_74838_a(String key) {
        // Only mods' files are read, so Minecraft's own en_US.lang keys stay untranslated here.
        List<String> modIds = Loader.getModIds();
        for (; loadedMods < modIds.size(); loadedMods++) {
            load("/assets/" + modIds.get(loadedMods) + "/lang/en_US.lang");
        }
        String translation = TRANSLATIONS.get(key);
        return translation == null ? key : translation;
    }

    public static String func_74837_a(String key, Object... arguments) {
        // A bad format throws here, where Minecraft returns "Format error: " and the text.
        return String.format(func_74838_a(key), arguments);
    }

    private static void load(String resource) {
        InputStream stream = StatCollector.class.getResourceAsStream(resource);
        if (stream == null) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                int equals = line.indexOf('=');
                if (equals > 0 && !line.startsWith("#")) {
                    TRANSLATIONS.put(line.substring(0, equals), line.substring(equals + 1));
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
