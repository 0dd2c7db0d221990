package net.minecraftforge.common.config;

import java.util.TreeMap;

/**
 * Stand-in for Forge's ConfigCategory (Minecraft 1.7.10): a category's properties by key, sorted,
 * and its comment.
 */
public class ConfigCategory extends TreeMap<String, Property> {

    String comment;
}
