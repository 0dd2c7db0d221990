/*
 * Holds the client-side Ore Survey map styling in static fields: a scale for ore opacity, the
 * unsurveyed color and alpha, a fallback color for unrecognized ores, and a color table keyed by
 * ore name. The static initializer installs the defaults. The public configure requests every
 * default ore color from a BaseConfiguration, reads the whole color category back, and passes an
 * adapter to the package-level configure. That method resets everything, then re-reads each value,
 * clamping numbers and keeping defaults for colors that do not parse. getOreColor, applyOreOpacity
 * and the other getters return whatever the last configure or resetDefaults left in place.
 */
package zalrodex.prospecting.survey;

import zalrodex.prospecting.BaseConfiguration;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.minecraftforge.common.config.Property;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class SurveyMapStyleConfig {

    private static final Logger LOG = LogManager.getLogger("ProspectingCraft survey map style");
    private static final String STYLE_CATEGORY = "surveymapstyle";
    private static final String COLOR_CATEGORY = "surveymapcolors";
    private static final int DEFAULT_ORE_OPACITY_PERCENT = 100;
    private static final int DEFAULT_UNSURVEYED_COLOR = 0x777777;
    private static final int DEFAULT_UNSURVEYED_ALPHA = 110;
    private static final int DEFAULT_UNKNOWN_ORE_COLOR = 0xB06DD6;
    /**
     * This must be initialized before the static block below, which calls resetDefaults and copies
     * this map; static initializers run in source order.
     */
    private static final Map<String, Integer> DEFAULT_ORE_COLORS = createDefaultOreColors();
    /**
     * These fields are reassigned as a group by resetDefaults and configure, and read by the
     * public getters.
     */
    private static int oreOpacityPercent;
    private static int unsurveyedColor;
    private static int unsurveyedAlpha;
    private static int unknownOreColor;
    /**
     * The map is always case-insensitive and unmodifiable, and it is replaced as a whole rather
     * than mutated.
     */
    private static Map<String, Integer> oreColors;

    static {
        resetDefaults();
    }

    private SurveyMapStyleConfig() {
    }

    public static void configure(BaseConfiguration config) {
        if (config == null) {
            throw new IllegalArgumentException("Configuration must not be null");
        }
        config.addCustomCategoryComment(
                STYLE_CATEGORY,
                "Client-side Ore Survey colors and opacity. Changes require a game restart.");
        config.addCustomCategoryComment(
                COLOR_CATEGORY,
                "Client-side ore colors in #RRGGBB format. Additional canonical ore names may be added.");
        // Each default color is requested by key, as #RRGGBB text from formatColor, before the
        // category is read back below.
        for (Map.Entry<String, Integer> entry : DEFAULT_ORE_COLORS.entrySet()) {
            config.getString(COLOR_CATEGORY, entry.getKey(), formatColor(entry.getValue().intValue()));
        }
        // The map is keyed by property name, so ore names the user added beyond the defaults also
        // reach the color table.
        Map<String, String> configuredColors = new LinkedHashMap<String, String>();
        for (Map.Entry<String, Property> entry : config.getCategory(COLOR_CATEGORY).entrySet()) {
            configuredColors.put(entry.getKey(), entry.getValue().getString());
        }
        // The adapter forwards number and text reads to config, but getColorValues returns the
        // snapshot taken above rather than reading the category again.
        configure(new Settings() {
            public int getInteger(String category, String key, int defaultValue) {
                return config.getInteger(category, key, defaultValue);
            }
            public String getString(String category, String key, String defaultValue) {
                return config.getString(category, key, defaultValue);
            }
            public Map<String, String> getColorValues() {
                return configuredColors;
            }
        });
    }

    /**
     * Resetting first means every value this call cannot read or parse ends up at its default, not
     * at a value left by an earlier call.
     */
    static void configure(Settings settings) {
        if (settings == null) {
            throw new IllegalArgumentException("Configuration settings must not be null");
        }
        resetDefaults();
        // The percentage is clamped to 10..200, so a configured 500 becomes 200 and a configured 5
        // becomes 10; alpha below is clamped to 0..255.
        oreOpacityPercent = bounded(
                settings.getInteger(STYLE_CATEGORY, "oreOpacityPercent", DEFAULT_ORE_OPACITY_PERCENT),
                10,
                200);
        unsurveyedAlpha = bounded(
                settings.getInteger(STYLE_CATEGORY, "unsurveyedOpacity", DEFAULT_UNSURVEYED_ALPHA),
                0, 255);
        unsurveyedColor = configuredColor(
                "unsurveyedColor",
                settings.getString(STYLE_CATEGORY, "unsurveyedColor", formatColor(DEFAULT_UNSURVEYED_COLOR)),
                DEFAULT_UNSURVEYED_COLOR);
        unknownOreColor = configuredColor(
                "unknownOreColor",
                settings.getString(STYLE_CATEGORY, "unknownOreColor", formatColor(DEFAULT_UNKNOWN_ORE_COLOR)),
                DEFAULT_UNKNOWN_ORE_COLOR);
        // The table is seeded with the defaults under case-insensitive ordering, so a user key
        // "iron" replaces the value stored under "Iron" instead of adding a second entry.
        Map<String, Integer> configuredOreColors =
                new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);
        configuredOreColors.putAll(DEFAULT_ORE_COLORS);
        for (Map.Entry<String, String> entry : settings.getColorValues().entrySet()) {
            Integer parsed = parseColor(entry.getValue());
            // An unparseable entry is only logged, so any default color for that ore stays in
            // effect.
            if (parsed == null) {
                LOG.warn("Ignoring invalid Ore Survey color for " + entry.getKey()
                        + ": " + entry.getValue());
            } else {
                configuredOreColors.put(entry.getKey(), parsed);
            }
        }
        // The field is assigned only after the table is fully built, so readers never see a
        // half-filled map.
        oreColors = Collections.unmodifiableMap(configuredOreColors);
    }

    /**
     * The lookup ignores case, so under the defaults "COPPER" gives 0xBA633C. A null name or an
     * ore not in the table gets unknownOreColor.
     */
    public static int getOreColor(String oreName) {
        Integer color = oreName == null ? null : oreColors.get(oreName);
        return color == null ? unknownOreColor : color.intValue();
    }

    public static int getUnsurveyedColor() {
        return unsurveyedColor;
    }

    public static int getUnsurveyedAlpha() {
        return unsurveyedAlpha;
    }

    /**
     * Scales the alpha the server sent by the opacity percentage, rounds it, and clamps the result
     * to 1..255, so an ore never becomes fully transparent. For example, 200 at 150% gives 300,
     * clamped to 255, and 1 at 10% rounds to 0, raised to 1. The int product is at most 255 × 200
     * = 51000 before the division.
     */
    public static int applyOreOpacity(int serverAlpha) {
        if (serverAlpha <= 0 || serverAlpha > 255) {
            throw new IllegalArgumentException("Server ore alpha must be between 1 and 255");
        }
        return bounded((int) Math.round(serverAlpha * oreOpacityPercent / 100D), 1, 255);
    }

    /**
     * Trims the input, strips one optional "#", "0x" or "0X" prefix, and returns null instead of
     * throwing on bad input. For example, " #ba633c " parses to 0xBA633C.
     */
    static Integer parseColor(String value) {
        if (value == null) {
            return null;
        }
        String hex = value.trim();
        if (hex.startsWith("#")) {
            hex = hex.substring(1);
        } else if (hex.startsWith("0x") || hex.startsWith("0X")) {
            hex = hex.substring(2);
        }
        // Six digits means RGB only; an eight-digit value with alpha is rejected, and so is a sign,
        // which parseInt alone would take.
        if (!hex.matches("[0-9A-Fa-f]{6}")) {
            return null;
        }
        try {
            return Integer.parseInt(hex, 16);
        } catch (NumberFormatException exception) {
            return null;
        }
    }

    /**
     * Builds a fresh case-insensitive copy of the defaults each time, so no map is shared with an
     * earlier configuration.
     */
    static void resetDefaults() {
        oreOpacityPercent = DEFAULT_ORE_OPACITY_PERCENT;
        unsurveyedColor = DEFAULT_UNSURVEYED_COLOR;
        unsurveyedAlpha = DEFAULT_UNSURVEYED_ALPHA;
        unknownOreColor = DEFAULT_UNKNOWN_ORE_COLOR;
        Map<String, Integer> defaults =
                new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);
        defaults.putAll(DEFAULT_ORE_COLORS);
        oreColors = Collections.unmodifiableMap(defaults);
    }

    /**
     * Returns the parsed color, or logs the key and raw text and returns defaultColor.
     */
    private static int configuredColor(String key, String value, int defaultColor) {
        Integer parsed = parseColor(value);
        if (parsed != null) {
            return parsed.intValue();
        }
        LOG.warn("Ignoring invalid Ore Survey " + key + ": " + value);
        return defaultColor;
    }

    /**
     * Uses uppercase hex padded to six digits with Locale.ROOT, so DEFAULT_UNSURVEYED_COLOR
     * formats as "#777777".
     */
    private static String formatColor(int color) {
        return String.format(Locale.ROOT, "#%06X", Integer.valueOf(color));
    }

    /**
     * Clamps value into minimum..maximum; callers pass minimum ≤ maximum.
     */
    private static int bounded(int value, int minimum, int maximum) {
        return Math.max(minimum, Math.min(value, maximum));
    }

    /**
     * Insertion order sets the order in which configure requests the defaults; the returned map
     * cannot be modified.
     */
    private static Map<String, Integer> createDefaultOreColors() {
        Map<String, Integer> colors = new LinkedHashMap<String, Integer>();
        colors.put("Adamantium", Integer.valueOf(0x4BA34B));
        colors.put("Aluminum", Integer.valueOf(0x9BA4AB));
        colors.put("Asbestos", Integer.valueOf(0x999B91));
        colors.put("Australium", Integer.valueOf(0xDCB300));
        colors.put("Beryllium", Integer.valueOf(0x535347));
        colors.put("Borax", Integer.valueOf(0xA29477));
        colors.put("CertusQuartz", Integer.valueOf(0xA4C5DD));
        colors.put("ChargedCertusQuartz", Integer.valueOf(0xA9C9E0));
        colors.put("Cinnabar", Integer.valueOf(0x843623));
        colors.put("Coal", Integer.valueOf(0x171618));
        colors.put("Cobalt", Integer.valueOf(0x667391));
        colors.put("Coltan", Integer.valueOf(0x52453C));
        colors.put("Conglomerate", Integer.valueOf(0x8B8B8B));
        colors.put("Copper", Integer.valueOf(0xBA633C));
        colors.put("Debris", Integer.valueOf(0x604038));
        colors.put("Diamond", Integer.valueOf(0x87E6E6));
        colors.put("Emerald", Integer.valueOf(0x22913F));
        colors.put("Fluorite", Integer.valueOf(0xD7CFC6));
        colors.put("Gold", Integer.valueOf(0xC59334));
        colors.put("HeeEndium", Integer.valueOf(0x5E98C5));
        colors.put("HeeEndPowder", Integer.valueOf(0x66039C));
        colors.put("HeeIgneousRock", Integer.valueOf(0x6C5337));
        colors.put("HeeInstabilityOrb", Integer.valueOf(0x107104));
        colors.put("HeeStardust", Integer.valueOf(0xC3B213));
        colors.put("Hematite", Integer.valueOf(0x8F675E));
        colors.put("Iodine", Integer.valueOf(0x3C3C52));
        colors.put("Iron", Integer.valueOf(0x999999));
        colors.put("Lanthanum", Integer.valueOf(0x5E7575));
        colors.put("Lapis", Integer.valueOf(0x1E349E));
        colors.put("Lead", Integer.valueOf(0x474753));
        colors.put("Lignite", Integer.valueOf(0x2C1809));
        colors.put("Limestone", Integer.valueOf(0x5C5E4B));
        colors.put("Lithium", Integer.valueOf(0xAFAFAF));
        colors.put("Malachite", Integer.valueOf(0x578D71));
        colors.put("Molysite", Integer.valueOf(0x7DA334));
        colors.put("Neodymium", Integer.valueOf(0x7B7B4F));
        colors.put("Nickel", Integer.valueOf(0xA28F87));
        colors.put("Niobium", Integer.valueOf(0x624675));
        colors.put("Platinum", Integer.valueOf(0xE3E2F5));
        colors.put("Plutonium", Integer.valueOf(0x4A5350));
        colors.put("Quartz", Integer.valueOf(0xB1A59D));
        colors.put("RareEarth", Integer.valueOf(0x7D8484));
        colors.put("RedPhosphorus", Integer.valueOf(0x68020A));
        colors.put("Redstone", Integer.valueOf(0x603736));
        colors.put("Saltpeter", Integer.valueOf(0x9E9E9E));
        colors.put("Schrabidium", Integer.valueOf(0x059B9B));
        colors.put("Silver", Integer.valueOf(0xD9E7F2));
        colors.put("Sulfur", Integer.valueOf(0xDEC84F));
        colors.put("Thorium", Integer.valueOf(0x7B452C));
        colors.put("Tin", Integer.valueOf(0xB0C4DE));
        colors.put("Titanium", Integer.valueOf(0x96928D));
        colors.put("Tungsten", Integer.valueOf(0x2C2C2C));
        colors.put("Uranium", Integer.valueOf(0x686F64));
        colors.put("Zinc", Integer.valueOf(0x8B8587));
        colors.put("Zirconium", Integer.valueOf(0x948D6F));
        return Collections.unmodifiableMap(colors);
    }

    /**
     * Lets package code supply style values without a BaseConfiguration. getColorValues returns
     * pairs of raw ore name and color text, which configure parses.
     */
    interface Settings {
        int getInteger(String category, String key, int defaultValue);
        String getString(String category, String key, String defaultValue);
        Map<String, String> getColorValues();
    }
}
