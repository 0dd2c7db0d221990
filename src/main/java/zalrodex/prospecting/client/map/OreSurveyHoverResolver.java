/*
 * Finds the ore-bearing column under a mouse position given in map coordinates, within one chunk
 * snapshot. It returns null when there is no snapshot, when the position falls outside the chunk,
 * or when the column there is not in the ORE_BEARING state.
 */
package zalrodex.prospecting.client.map;

import zalrodex.prospecting.survey.SurveyChunkSnapshot;
import zalrodex.prospecting.survey.SurveyColumnSnapshot;

final class OreSurveyHoverResolver {

    private OreSurveyHoverResolver() {}

    static SurveyColumnSnapshot findOreColumn(SurveyChunkSnapshot snapshot, double chunkMapX, double chunkMapZ,
        double mouseMapX, double mouseMapZ) {
        if (snapshot == null) {
            return null;
        }

        // Flooring before the cast keeps positions just left of the chunk negative: -0.3 becomes
        // -1 and is rejected, where a plain cast would give 0.
        int localX = (int) Math.floor(mouseMapX - chunkMapX);
        int localZ = (int) Math.floor(mouseMapZ - chunkMapZ);
        if (localX < 0 || localX >= SurveyChunkSnapshot.CHUNK_WIDTH
            || localZ < 0
            || localZ >= SurveyChunkSnapshot.CHUNK_WIDTH) {
            return null;
        }

        SurveyColumnSnapshot column = snapshot.getColumn(localX, localZ);
        return column.getState() == SurveyColumnSnapshot.State.ORE_BEARING ? column : null;
    }
}
