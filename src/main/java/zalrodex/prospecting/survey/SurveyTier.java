/*
 * Defines three survey tiers, each with a fixed storage ID and tunable accuracy settings: cell
 * size, reading radius, tooltip limit, number of strength bands, and blocks per band. Each
 * constant keeps its constructor arguments as defaults and copies them into mutable fields.
 * configure overwrites those fields from the surveyAccuracy category, clamping each value, and
 * resetAllDefaults restores them. Because the fields live on shared enum constants, every caller
 * sees the configuration applied last.
 */
package zalrodex.prospecting.survey;

import zalrodex.prospecting.BaseConfiguration;

public enum SurveyTier {

    BASE(0, 24, 16, 1, 3, 8),
    STEEL(1, 12, 6, 3, 5, 4),
    DESH(2, 1, 0, 5, 0, 0);

    /**
     * fromStorageId maps this number back to its tier, so each ID must stay unique across
     * constants.
     */
    private final int storageId;
    private final int defaultCellSize;
    private final int defaultReadingRadius;
    private final int defaultTooltipLimit;
    private final int defaultStrengthBands;
    private final int defaultBlocksPerStrengthBand;
    /**
     * These fields are not final, so each getter returns whatever the last loadConfig or
     * resetDefaults stored.
     */
    private int cellSize;
    private int readingRadius;
    private int tooltipLimit;
    private int strengthBands;
    private int blocksPerStrengthBand;

    SurveyTier(
            int storageId,
            int cellSize,
            int readingRadius,
            int tooltipLimit,
            int strengthBands,
            int blocksPerStrengthBand) {
        this.storageId = storageId;
        defaultCellSize = cellSize;
        defaultReadingRadius = readingRadius;
        defaultTooltipLimit = tooltipLimit;
        defaultStrengthBands = strengthBands;
        defaultBlocksPerStrengthBand = blocksPerStrengthBand;
        // Copying the defaults here means the getters return usable values before configure is
        // ever called.
        resetDefaults();
    }

    public int getStorageId() {
        return storageId;
    }

    public int getCellSize() {
        return cellSize;
    }

    public int getReadingRadius() {
        return readingRadius;
    }

    public int getTooltipLimit() {
        return tooltipLimit;
    }

    public int getStrengthBands() {
        return strengthBands;
    }

    public int getBlocksPerStrengthBand() {
        return blocksPerStrengthBand;
    }

    public static void configure(BaseConfiguration config) {
        if (config == null) {
            throw new IllegalArgumentException("Configuration must not be null");
        }
        configure(new IntegerSettings() {
            public int getInteger(String category, String key, int defaultValue) {
                return config.getInteger(category, key, defaultValue);
            }
        });
    }

    static void configure(IntegerSettings settings) {
        if (settings == null) {
            throw new IllegalArgumentException("Configuration settings must not be null");
        }
        BASE.loadConfig(settings);
        STEEL.loadConfig(settings);
        DESH.loadConfig(settings);
    }

    static void resetAllDefaults() {
        for (SurveyTier tier : values()) {
            tier.resetDefaults();
        }
    }

    /**
     * Scans all constants and throws for an unknown ID rather than returning null.
     */
    public static SurveyTier fromStorageId(int storageId) {
        for (SurveyTier tier : values()) {
            if (tier.storageId == storageId) {
                return tier;
            }
        }
        throw new IllegalArgumentException("Unknown survey tier storage ID: " + storageId);
    }

    private void loadConfig(IntegerSettings config) {
        // The prefix forms the config keys; for example, STEEL reads "steelCellSize",
        // "steelReadingRadius" and so on.
        String prefix = name().toLowerCase();
        // Cell size is clamped to 1..64, the reading radius to 0..64, and the tooltip limit to
        // 1..5.
        cellSize = bounded(config.getInteger("surveyAccuracy",
                prefix + "CellSize", defaultCellSize), 1, 64);
        readingRadius = bounded(config.getInteger("surveyAccuracy",
                prefix + "ReadingRadius", defaultReadingRadius), 0, 64);
        tooltipLimit = bounded(config.getInteger("surveyAccuracy",
                prefix + "TooltipLimit", defaultTooltipLimit), 1, 5);
        // A tier whose default band count is 0, here DESH, never reads the band keys; both band
        // values are forced to 0.
        if (defaultStrengthBands == 0) {
            strengthBands = 0;
            blocksPerStrengthBand = 0;
            return;
        }
        // For banded tiers, the number of bands is clamped to 1..10 and the blocks per band to
        // 1..65535, so neither can become 0 through configuration.
        strengthBands = bounded(config.getInteger("surveyAccuracy",
                prefix + "StrengthBands", defaultStrengthBands), 1, 10);
        blocksPerStrengthBand = bounded(config.getInteger("surveyAccuracy",
                prefix + "BlocksPerStrengthBand",
                defaultBlocksPerStrengthBand), 1, 65535);
    }

    private void resetDefaults() {
        cellSize = defaultCellSize;
        readingRadius = defaultReadingRadius;
        tooltipLimit = defaultTooltipLimit;
        strengthBands = defaultStrengthBands;
        blocksPerStrengthBand = defaultBlocksPerStrengthBand;
    }

    private static int bounded(int value, int minimum, int maximum) {
        return Math.max(minimum, Math.min(value, maximum));
    }

    /**
     * Supplies only integer lookups, which lets package code configure tiers without a
     * BaseConfiguration.
     */
    interface IntegerSettings {
        int getInteger(String category, String key, int defaultValue);
    }
}
