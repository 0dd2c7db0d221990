package zalrodex.prospecting;

import java.io.File;

import net.minecraftforge.common.config.Configuration;

/**
 * The mod's Forge configuration. A key that the file lacks is added with its default, which save
 * writes back.
 */
public class BaseConfiguration extends Configuration {

    public BaseConfiguration(File file) {
        super(file);
    }

    public int getInteger(String category, String key, int defaultValue) {
        return get(category, key, defaultValue).getInt(defaultValue);
    }

    public String getString(String category, String key, String defaultValue) {
        return get(category, key, defaultValue).getString();
    }
}
