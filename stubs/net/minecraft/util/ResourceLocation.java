package net.minecraft.util;

/**
 * Stand-in for Minecraft's ResourceLocation (1.7.10): a file of a mod's assets,
 * assets/DOMAIN/PATH on the class path.
 */
public class ResourceLocation {

    private final String domain;
    private final String path;

    public ResourceLocation(String domain, String path) {
        this.domain = domain;
        this.path = path;
    }

    /**
     * Stand-in: where the file lies on the class path.
     */
    public String getClassPathName() {
        return "/assets/" + domain + "/" + path;
    }

    @Override
    public String toString() {
        return domain + ":" + path;
    }
}
