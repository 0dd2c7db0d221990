/*
 * Layer manager for the ore survey map, bound to the OreSurveyButtonManager button. It supplies a
 * renderer only for XaeroWorldMap and creates one OreSurveyChunkLocation per chunk. On
 * updateElement it asks SurveyChunkClientHandler.getOrRequest for that chunk's snapshot and stores
 * the result on the location, where OreSurveyRenderStep reads it.
 */
package zalrodex.prospecting.client.map;

import com.gtnewhorizons.navigator.api.model.SupportedMods;
import com.gtnewhorizons.navigator.api.model.layers.LayerManager;
import com.gtnewhorizons.navigator.api.model.layers.LayerRenderer;
import com.gtnewhorizons.navigator.api.model.locations.ILocationProvider;

import javax.annotation.Nullable;

public class OreSurveyLayerManager extends LayerManager {

    public static final OreSurveyLayerManager INSTANCE = new OreSurveyLayerManager();

    private OreSurveyLayerManager() {
        super(OreSurveyButtonManager.INSTANCE);
    }

    @Nullable
    @Override
    protected LayerRenderer addLayerRenderer(LayerManager manager, SupportedMods map) {
        // Returning null gives no renderer for any other map.
        if (map != SupportedMods.XaeroWorldMap) {
            return null;
        }

        return new OreSurveyLayerRenderer(manager);
    }

    @Override
    protected ILocationProvider generateLocation(int chunkX, int chunkZ, int dimensionId) {
        return new OreSurveyChunkLocation(chunkX, chunkZ, dimensionId);
    }

    @Override
    public void updateElement(ILocationProvider location) {
        // The cast relies on each location coming from generateLocation above.
        OreSurveyChunkLocation chunk = (OreSurveyChunkLocation) location;
        chunk.setSnapshot(
            SurveyChunkClientHandler.INSTANCE
                .getOrRequest(chunk.getDimensionId(), chunk.getChunkX(), chunk.getChunkZ()));
    }
}
