package zalrodex.prospecting.survey.network;

/**
 * Protocol constants and structural validation shared by the survey network handlers.
 */
public final class SurveyChunkNetworkProtocol {
    /**
     * Client and server handlers must register these same names.
     */
    public static final String REQUEST_MESSAGE = "requestSurveyChunk";
    public static final String RESPONSE_MESSAGE = "surveyChunk";
    public static final String INVALIDATION_MESSAGE = "invalidateSurveyChunks";
    public static final String RESET_MESSAGE = "resetSurveyChunks";
    public static final String SELECTION_REQUEST_MESSAGE = "requestSurveyOreSelection";
    public static final String SELECTION_STATE_MESSAGE = "surveyOreSelection";
    public static final String SELECTION_UPDATE_MESSAGE = "updateSurveyOreSelection";

    /** Largest accepted absolute chunk coordinate, i.e. 30,000,000 blocks. */
    private static final int MAX_ABSOLUTE_CHUNK_COORDINATE = 1_875_000;

    /** Maximum number of chunks an invalidation range may span on each axis. */
    private static final int MAX_INVALIDATION_CHUNK_SPAN = 16;

    private SurveyChunkNetworkProtocol() {
    }

    /**
     * The bound is inclusive on both signs: 1,875,000 chunks × 16 blocks = 30,000,000 blocks.
     */
    public static boolean isValidChunkCoordinate(int chunkCoordinate) {
        return chunkCoordinate >= -MAX_ABSOLUTE_CHUNK_COORDINATE && chunkCoordinate <= MAX_ABSOLUTE_CHUNK_COORDINATE;
    }

    /**
     * Validates an inclusive chunk bounding box.
     *
     * @param minChunkX west chunk index
     * @param minChunkZ north chunk index
     * @param maxChunkX east chunk index
     * @param maxChunkZ south chunk index
     * @return {@code true} if every coordinate lies within the supported world and the range is no more than sixteen
     * chunks in each axis
     */
    public static boolean isValidChunkRange(int minChunkX, int minChunkZ, int maxChunkX, int maxChunkZ) {
        // Coordinates are bounded before subtracting, so the spans cannot overflow. The strict <
        // accepts 0..15 (sixteen chunks) but rejects 0..16.
        return isValidChunkCoordinate(minChunkX)
                && isValidChunkCoordinate(minChunkZ)
                && isValidChunkCoordinate(maxChunkX)
                && isValidChunkCoordinate(maxChunkZ)
                && minChunkX <= maxChunkX
                && minChunkZ <= maxChunkZ
                && maxChunkX - minChunkX < MAX_INVALIDATION_CHUNK_SPAN
                && maxChunkZ - minChunkZ < MAX_INVALIDATION_CHUNK_SPAN;
    }
}
