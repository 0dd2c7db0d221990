/*
 * Holds a fixed 16 x 16 grid of SurveyColumnSnapshot values for one chunk, filled by resolving
 * each block column through a SurveyViewResolver session for a player's survey data and ore
 * selection. Every slot starts as UNSURVEYED, and the setters reject null, so no slot is ever
 * null. Slots are indexed as localZ * 16 + localX.
 */
package zalrodex.prospecting.survey;

import java.util.Arrays;

public class SurveyChunkSnapshot {
    public static final int CHUNK_WIDTH = 16;
    public static final int COLUMN_COUNT = CHUNK_WIDTH * CHUNK_WIDTH;

    private final int dimensionId;
    private final int chunkX;
    private final int chunkZ;
    private final SurveyColumnSnapshot[] columns = new SurveyColumnSnapshot[COLUMN_COUNT];

    SurveyChunkSnapshot(int dimensionId, int chunkX, int chunkZ) {
        this.dimensionId = dimensionId;
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
        Arrays.fill(columns, SurveyColumnSnapshot.UNSURVEYED);
    }

    public static SurveyChunkSnapshot from(PlayerSurveyData data, int dimensionId, int chunkX, int chunkZ) {
        // With no selection given, all ores are shown.
        return from(data, dimensionId, chunkX, chunkZ, SurveyOreSelection.showAll());
    }

    public static SurveyChunkSnapshot from(PlayerSurveyData data, int dimensionId, int chunkX, int chunkZ,
            SurveyOreSelection selection) {
        if (data == null) {
            throw new IllegalArgumentException("Player survey data must not be null");
        }
        if (selection == null) {
            throw new IllegalArgumentException("Survey ore selection must not be null");
        }
        final SurveyChunkSnapshot snapshot = new SurveyChunkSnapshot(dimensionId, chunkX, chunkZ);
        // One resolution session serves all 256 columns of the chunk.
        final SurveyViewResolver.ResolutionSession resolver = SurveyViewResolver.begin(data, dimensionId,
                selection);
        // Shifting by 4 multiplies by 16 for negative chunks as well: chunk -1 starts at block
        // -16.
        final int minBlockX = chunkX << 4;
        final int minBlockZ = chunkZ << 4;
        for (int localZ = 0; localZ < CHUNK_WIDTH; localZ++) {
            for (int localX = 0; localX < CHUNK_WIDTH; localX++) {
                snapshot.columns[getIndex(localX, localZ)] = resolver.resolve(minBlockX + localX,
                        minBlockZ + localZ);
            }
        }
        return snapshot;
    }

    public int getDimensionId() {
        return dimensionId;
    }

    public int getChunkX() {
        return chunkX;
    }

    public int getChunkZ() {
        return chunkZ;
    }

    public SurveyColumnSnapshot getColumn(int localX, int localZ) {
        return columns[getRequiredIndex(localX, localZ)];
    }

    /**
     * True only if each of the 256 slots is still UNSURVEYED, for example when no area covers the
     * chunk.
     */
    public boolean isFullyUnsurveyed() {
        for (SurveyColumnSnapshot column : columns) {
            if (column.getState() != SurveyColumnSnapshot.State.UNSURVEYED) {
                return false;
            }
        }
        return true;
    }

    void setColumn(int localX, int localZ, SurveyColumnSnapshot column) {
        if (column == null) {
            throw new IllegalArgumentException("Survey column snapshot must not be null");
        }
        columns[getRequiredIndex(localX, localZ)] = column;
    }

    /**
     * Checked lookup for callers outside this class; the unchecked getIndex is only used by the
     * fill loop, whose bounds are fixed at 0 to 15.
     */
    private static int getRequiredIndex(int localX, int localZ) {
        if (localX < 0 || localX >= CHUNK_WIDTH || localZ < 0 || localZ >= CHUNK_WIDTH) {
            throw new IllegalArgumentException("Local column coordinates are outside this chunk");
        }
        return getIndex(localX, localZ);
    }

    private static int getIndex(int localX, int localZ) {
        return localZ * CHUNK_WIDTH + localX;
    }
}
