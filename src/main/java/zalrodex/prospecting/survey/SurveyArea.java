/*
 * Records the result of one rectangular survey of block columns in a single dimension. A bit set
 * marks which columns were surveyed, and a map from column index to SurveyColumn holds ore counts
 * for columns where ore was recorded. Columns are indexed row by row from (minX, minZ). Read
 * methods answer -1, false or null for coordinates outside the rectangle, while the mutating
 * methods throw.
 */
package zalrodex.prospecting.survey;

import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SurveyArea {
    private final UUID surveyId;
    private final SurveyTier tier;
    private final int dimensionId;
    private final int minX;
    private final int minZ;
    private final int width;
    private final int height;
    /**
     * One bit per column at index (z - minZ) * width + (x - minX); a set bit means the column was
     * surveyed, whether or not it holds ore.
     */
    private final BitSet surveyedColumns;
    /**
     * Holds entries only for surveyed columns that received at least one ore whose name normalized
     * to a non-null canonical name.
     */
    private final Map<Integer, SurveyColumn> oreColumns = new HashMap<Integer, SurveyColumn>();

    public SurveyArea(int dimensionId, int minX, int minZ, int width, int height) {
        // The shorter constructors default to a random survey ID and the DESH tier.
        this(UUID.randomUUID(), SurveyTier.DESH, dimensionId, minX, minZ, width, height);
    }

    public SurveyArea(SurveyTier tier, int dimensionId, int minX, int minZ, int width, int height) {
        this(UUID.randomUUID(), tier, dimensionId, minX, minZ, width, height);
    }

    public SurveyArea(UUID surveyId, int dimensionId, int minX, int minZ, int width, int height) {
        this(surveyId, SurveyTier.DESH, dimensionId, minX, minZ, width, height);
    }

    public SurveyArea(UUID surveyId, SurveyTier tier, int dimensionId, int minX,
            int minZ, int width, int height) {
        if (surveyId == null) {
            throw new IllegalArgumentException("Survey ID must not be null");
        }
        if (tier == null) {
            throw new IllegalArgumentException("Survey tier must not be null");
        }
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Survey dimensions must be positive");
        }
        this.surveyId = surveyId;
        this.tier = tier;
        this.dimensionId = dimensionId;
        this.minX = minX;
        this.minZ = minZ;
        this.width = width;
        this.height = height;
        this.surveyedColumns = new BitSet(width * height);
    }

    public UUID getSurveyId() {
        return surveyId;
    }

    public SurveyTier getTier() {
        return tier;
    }

    public int getDimensionId() {
        return dimensionId;
    }

    public int getMinX() {
        return minX;
    }

    public int getMinZ() {
        return minZ;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Marking a column drops any ore data it had, so it reads afterwards as surveyed but empty;
     * SurveyAreaNbt relies on this by marking columns before restoring their ores.
     */
    public void markSurveyed(int x, int z) {
        final int index = getRequiredIndex(x, z);
        surveyedColumns.set(index);
        oreColumns.remove(index);
    }

    public void recordOre(int x, int z, String oreName, int amount) {
        final int index = getRequiredIndex(x, z);
        // The column counts as surveyed even when the name normalizes to null and no ore entry is
        // stored.
        surveyedColumns.set(index);

        final String canonicalName = OreNameNormalizer.normalizeCanonicalName(oreName);
        if (canonicalName == null) {
            return;
        }

        SurveyColumn column = oreColumns.get(index);
        if (column == null) {
            column = new SurveyColumn();
            oreColumns.put(index, column);
        }
        column.addOre(canonicalName, amount);
    }

    public boolean isSurveyed(int x, int z) {
        final int index = getIndex(x, z);
        return index >= 0 && surveyedColumns.get(index);
    }

    /**
     * Returns null for columns that are outside the area or unsurveyed, and an empty SurveyColumn
     * for surveyed columns without ore. That empty column is a new object not put in the map, so
     * changes made to it are not kept.
     */
    public SurveyColumn getColumn(int x, int z) {
        final int index = getIndex(x, z);
        if (index < 0 || !surveyedColumns.get(index)) {
            return null;
        }
        final SurveyColumn column = oreColumns.get(index);
        return column == null ? new SurveyColumn() : column;
    }

    /**
     * Unlike getColumn, this returns null for surveyed columns without ore and never creates an
     * empty column.
     */
    SurveyColumn getOreBearingColumn(int x, int z) {
        final int index = getIndex(x, z);
        return index < 0 ? null : oreColumns.get(index);
    }

    /**
     * Returns a clone, so callers cannot change the area's surveyed bits through it.
     */
    BitSet copySurveyedColumns() {
        return (BitSet) surveyedColumns.clone();
    }

    /**
     * The map is read-only, but its SurveyColumn values are the area's live objects.
     */
    Map<Integer, SurveyColumn> getOreColumns() {
        return Collections.unmodifiableMap(oreColumns);
    }

    private int getRequiredIndex(int x, int z) {
        final int index = getIndex(x, z);
        if (index < 0) {
            throw new IllegalArgumentException("Coordinates are outside this survey area");
        }
        return index;
    }

    /**
     * Example: minX = 100, minZ = -20, width = 16; block (103, -18) gives localX 3 and localZ 2,
     * so the index is 2 * 16 + 3 = 35.
     */
    private int getIndex(int x, int z) {
        final int localX = x - minX;
        final int localZ = z - minZ;
        if (localX < 0 || localX >= width || localZ < 0 || localZ >= height) {
            return -1;
        }
        return localZ * width + localX;
    }
}
