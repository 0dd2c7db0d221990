package net.minecraftforge.common.config;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Forge's Configuration (Minecraft 1.7.10): categories of values in a plain text file,
 * read when made and written by save. A key read with a default that the file lacks takes the
 * default. The file reads:
 * <pre>
 * # the category's comment
 * category {
 *     key=value
 * }
 * </pre>
 */
public class Configuration {

    private final File file;
    private final Map<String, ConfigCategory> categories = new TreeMap<String, ConfigCategory>();

    public Configuration(File file) {
        this.file = file;
        if (!file.isFile()) {
            return;
        }
        try {
            ConfigCategory category = null;
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                line = line.trim();
                int equals = line.indexOf('=');
                if (line.startsWith("#")) {
                    continue;
                } else if (line.endsWith("{")) {
                    category = getCategory(line.substring(0, line.length() - 1).trim());
                } else if (line.equals("}")) {
                    category = null;
                } else if (category != null && equals > 0) {
                    // Keys are read as written. A Forge-made file puts a type letter before each
                    // key, as in I:key=value; that letter stays in the key here, so a lookup by
                    // the bare key misses.
                    category.put(line.substring(0, equals).trim(), new Property(line.substring(equals + 1)));
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public Property get(String category, String key, int defaultValue) {
        return get(category, key, Integer.toString(defaultValue));
    }

    public Property get(String category, String key, String defaultValue) {
        ConfigCategory values = getCategory(category);
        Property property = values.get(key);
        if (property == null) {
            property = new Property(defaultValue);
            values.put(key, property);
        }
        return property;
    }

    public ConfigCategory getCategory(String category) {
        ConfigCategory values = categories.get(category);
        if (values == null) {
            values = new ConfigCategory();
            categories.put(category, values);
        }
        return values;
    }

    public void addCustomCategoryComment(String category, String comment) {
        getCategory(category).comment = comment;
    }

    public void save() {
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (PrintWriter writer = new PrintWriter(file, "UTF-8")) {
            for (Map.Entry<String, ConfigCategory> category : categories.entrySet()) {
                if (category.getValue().comment != null) {
                    writer.println("# " + category.getValue().comment);
                }
                writer.println(category.getKey() + " {");
                for (Map.Entry<String, Property> property : category.getValue().entrySet()) {
                    // Each value is written bare after its key, without the type letter that Forge
                    // writes.
                    writer.println("    " + property.getKey() + "=" + property.getValue().getString());
                }
                writer.println("}");
                writer.println();
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
