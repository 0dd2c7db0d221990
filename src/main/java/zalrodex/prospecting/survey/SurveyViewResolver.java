/*
 * Turns a world column position into a display snapshot for one player's surveys. The covering
 * survey area is looked up, the position is snapped to that area's tier cell, and the selected ore
 * counts are summed over a square window around the cell centre. The first ranked ore's total
 * becomes an alpha, either exact or by strength band, and is paired with the ranked names. A
 * ResolutionSession memoizes each cell by survey id and cell corner, so many positions inside one
 * cell cost one computation; the static resolve uses a throwaway session and keeps nothing between
 * calls.
 */
package zalrodex.prospecting.survey;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class SurveyViewResolver {
    private SurveyViewResolver() {
    }

    /**
     * Builds a fresh session per call, so repeated calls for the same cell recompute it; begin
     * lets many positions share cell results.
     */
    static SurveyColumnSnapshot resolve(PlayerSurveyData playerSurveyData, int dimensionId, int x, int z,
            SurveyOreSelection oreSelection) {
        return new ResolutionSession(playerSurveyData, dimensionId, oreSelection).resolve(x, z);
    }

    static ResolutionSession begin(PlayerSurveyData playerSurveyData, int dimensionId,
            SurveyOreSelection oreSelection) {
        return new ResolutionSession(playerSurveyData, dimensionId, oreSelection);
    }

    /**
     * Resolves one coarse survey cell by summing the selected ores in the reading radius around its centre.
     */
    private static SurveyColumnSnapshot resolveCoarse(SurveyArea area, int cellMinX, int cellMinZ,
            SurveyOreSelection oreSelection) {
        SurveyTier tier = area.getTier();
        int cellSize = tier.getCellSize();
        // Cell centre, e.g. cellSize 8 and cellMinX -16 give sampleX -12; integer division rounds
        // odd sizes down, so size 5 puts the centre two blocks in.
        int sampleX = cellMinX + cellSize / 2;
        int sampleZ = cellMinZ + cellSize / 2;
        int readingRadius = tier.getReadingRadius();
        Map<String, Integer> selectedOreMass = new HashMap<String, Integer>();

        // Square window with side 2 * readingRadius + 1. For example, radius 2 visits 25 columns.
        // Null columns add nothing.
        for (int z = sampleZ - readingRadius; z <= sampleZ + readingRadius; ++z)
            for (int x = sampleX - readingRadius; x <= sampleX + readingRadius; ++x) {
                SurveyColumn column = area.getOreBearingColumn(x, z);
                if (column != null)
                    for (Map.Entry<String, Integer> entry : column.getOreCounts().entrySet())
                        if (oreSelection.includes(entry.getKey()))
                            add(selectedOreMass, entry.getKey(), entry.getValue());
            }

        // The summed totals are copied into a new column only to reuse its top-ore ranking, capped
        // by the tier's tooltip limit.
        SurveyColumn selectedColumn = new SurveyColumn();
        for (Map.Entry<String, Integer> entry : selectedOreMass.entrySet())
            selectedColumn.addOre(entry.getKey(), entry.getValue());
        List<String> topOreNames = selectedColumn.getTopOreNames(tier.getTooltipLimit());
        // Nothing selected in the window, including a selection that excludes every ore found,
        // yields surveyed-empty rather than unsurveyed.
        if (topOreNames.isEmpty())
            return SurveyColumnSnapshot.SURVEYED_EMPTY;
        // Strength follows the total of the first ranked name only, not the sum of all selected
        // ores.
        int selectedBlocks = selectedOreMass.get(topOreNames.get(0));
        return SurveyColumnSnapshot.oreBearing(resolveBaseAlpha(tier, selectedBlocks), topOreNames);
    }

    /**
     * Maps the dominant ore mass to an alpha: exact for tiers without strength bands, otherwise by linear band.
     */
    private static int resolveBaseAlpha(SurveyTier tier, int selectedBlocks) {
        if (tier.getStrengthBands() == 0)
            return SurveyDisplayStrength.exactAlpha(selectedBlocks);
        // With 4 bands of 10 blocks: 1 to 10 blocks give band 1, 25 gives 1 + 24/10 = 3, and 100
        // gives 1 + 9 = 10, capped to 4.
        int band = Math.min(tier.getStrengthBands(),
                1 + ((selectedBlocks - 1) / tier.getBlocksPerStrengthBand()));
        return SurveyDisplayStrength.bandedAlpha(band, tier.getStrengthBands());
    }

    private static void add(Map<String, Integer> map, String key, int amount) {
        Integer previous = map.get(key);
        // Accumulates per ore name across every column in the window.
        map.put(key, previous == null ? amount : previous + amount);
    }

    static final class ResolutionSession {
        private final PlayerSurveyData playerSurveyData;
        private final int dimensionId;
        private final SurveyOreSelection oreSelection;
        /**
         * Cell results for this session, keyed by survey id and cell corner; never cleared, so a
         * session reflects survey data as it was when each cell was first resolved.
         */
        private final Map<CellKey, SurveyColumnSnapshot> resolvedCells = new HashMap<CellKey, SurveyColumnSnapshot>();

        private ResolutionSession(PlayerSurveyData playerSurveyData, int dimensionId,
                SurveyOreSelection oreSelection) {
            this.playerSurveyData = playerSurveyData;
            this.dimensionId = dimensionId;
            this.oreSelection = oreSelection;
        }

        SurveyColumnSnapshot resolve(int x, int z) {
            SurveyArea area = playerSurveyData.getSurveyAreaAt(dimensionId, x, z);
            if (area == null)
                return SurveyColumnSnapshot.UNSURVEYED;
            int cellSize = area.getTier().getCellSize();
            // floorDiv keeps cells aligned for negative coordinates: x = -1 with cellSize 8 gives
            // -8, where plain division would give 0 and merge two cells.
            int cellMinX = Math.floorDiv(x, cellSize) * cellSize;
            int cellMinZ = Math.floorDiv(z, cellSize) * cellSize;
            CellKey key = new CellKey(area.getSurveyId(), cellMinX, cellMinZ);
            SurveyColumnSnapshot resolved = resolvedCells.get(key);
            if (resolved == null) {
                resolved = resolveCoarse(area, cellMinX, cellMinZ, oreSelection);
                resolvedCells.put(key, resolved);
            }
            return resolved;
        }

        /**
         * Number of distinct cells resolved so far, not the number of resolve calls.
         */
        int getComputedCellCount() {
            return resolvedCells.size();
        }
    }

    /**
     * Identifies a cell by its survey and minimum corner, so overlapping coordinates in different
     * surveys never share a result.
     */
    private static final class CellKey {
        private final UUID surveyId;
        private final int minX;
        private final int minZ;

        private CellKey(UUID surveyId, int minX, int minZ) {
            this.surveyId = surveyId;
            this.minX = minX;
            this.minZ = minZ;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object)
                return true;
            if (!(object instanceof CellKey))
                return false;
            CellKey other = (CellKey) object;
            return minX == other.minX && minZ == other.minZ && surveyId.equals(other.surveyId);
        }

        @Override
        public int hashCode() {
            int result = surveyId.hashCode();
            result = 31 * result + minX;
            result = 31 * result + minZ;
            return result;
        }
    }
}
