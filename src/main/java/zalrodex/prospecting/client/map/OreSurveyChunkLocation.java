/*
 * Map location for one chunk of the ore survey layer. OreSurveyLayerManager.generateLocation
 * creates it, and updateElement fills in its snapshot, which OreSurveyRenderStep reads when
 * drawing. Its reported position is the chunk's minimum block plus half a block on each axis.
 */
package zalrodex.prospecting.client.map;

import com.gtnewhorizons.navigator.api.model.locations.ILocationProvider;

import zalrodex.prospecting.survey.SurveyChunkSnapshot;

public class OreSurveyChunkLocation implements ILocationProvider {

    private final int dimensionId;
    private final int chunkX;
    private final int chunkZ;
    private final int minBlockX;
    private final int minBlockZ;
    /**
     * Stays null until updateElement stores a result; the render step draws a null snapshot as
     * unsurveyed.
     */
    private SurveyChunkSnapshot snapshot;

    public OreSurveyChunkLocation(int chunkX, int chunkZ, int dimensionId) {
        this.dimensionId = dimensionId;
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
        // Shifting left by 4 multiplies by 16, so chunk -1 gives block -16.
        minBlockX = chunkX << 4;
        minBlockZ = chunkZ << 4;
    }

    public int getChunkX() {
        return chunkX;
    }

    public int getChunkZ() {
        return chunkZ;
    }

    public SurveyChunkSnapshot getSnapshot() {
        return snapshot;
    }

    public void setSnapshot(SurveyChunkSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    @Override
    public int getDimensionId() {
        return dimensionId;
    }

    @Override
    public double getBlockX() {
        // For chunk 2 this gives 32.5.
        return minBlockX + 0.5D;
    }

    @Override
    public double getBlockZ() {
        return minBlockZ + 0.5D;
    }
}
