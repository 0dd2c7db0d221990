/*
 * Draws the ore survey layer with one OreSurveyRenderStep per chunk location and supplies a
 * tooltip for the hovered column. onMouseMove recomputes hoveredOreNames on each move and
 * getTooltip returns it. Clicks and key presses are never consumed, since both handlers return
 * false.
 */
package zalrodex.prospecting.client.map;

import com.gtnewhorizons.navigator.api.model.layers.InteractableLayer;
import com.gtnewhorizons.navigator.api.model.layers.LayerManager;
import com.gtnewhorizons.navigator.api.model.layers.UniversalLayerRenderer;
import com.gtnewhorizons.navigator.api.model.steps.UniversalRenderStep;

import zalrodex.prospecting.survey.SurveyColumnSnapshot;

import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.FontRenderer;

public class OreSurveyLayerRenderer extends UniversalLayerRenderer implements InteractableLayer {

    /**
     * Holds an empty list whenever no ore-bearing column is under the mouse.
     */
    private List<String> hoveredOreNames = Collections.<String>emptyList();

    public OreSurveyLayerRenderer(LayerManager layerManager) {
        super(layerManager);
        // The cast holds because OreSurveyLayerManager.generateLocation creates only
        // OreSurveyChunkLocation.
        withRenderStep(location -> new OreSurveyRenderStep((OreSurveyChunkLocation) location));
    }

    @Override
    public void onMouseMove(int mouseX, int mouseY) {
        // Cleared first, so moving off an ore column removes the previous tooltip.
        hoveredOreNames = Collections.<String>emptyList();

        List<UniversalRenderStep<?>> renderSteps = getRenderSteps();
        // Walks the list backwards, so where steps overlap the one latest in the list wins; the
        // first match ends the search.
        for (int i = renderSteps.size() - 1; i >= 0; i--) {
            UniversalRenderStep<?> renderStep = renderSteps.get(i);
            if (!(renderStep instanceof OreSurveyRenderStep)) {
                continue;
            }

            SurveyColumnSnapshot column = ((OreSurveyRenderStep) renderStep).getHoveredOreColumn(mouseX, mouseY);
            if (column != null) {
                hoveredOreNames = column.getTopOreNames();
                return;
            }
        }
    }

    @Override
    public boolean onMapClick(boolean fullscreenMap, int mouseX, int mouseY, int mouseBlockX, int mouseBlockZ) {
        return false;
    }

    @Override
    public List<String> getTooltip() {
        return hoveredOreNames;
    }

    @Override
    public void drawCustomTooltip(FontRenderer fontRenderer, int mouseX, int mouseY, int screenWidth,
        int screenHeight) {
        // Tooltip text is supplied through getTooltip().
    }

    @Override
    public boolean onKeyPressed(int keyCode) {
        return false;
    }
}
