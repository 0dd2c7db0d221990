/*
 * Draws one chunk of survey data on the full map and draws nothing on the minimap. When the
 * snapshot is null or fully unsurveyed, it fills the whole step with the unsurveyed colour.
 * Otherwise it draws each of the 16×16 columns as a one-unit square: unsurveyed columns get the
 * unsurveyed colour, empty columns stay blank, and ore-bearing columns get their dominant ore's
 * colour at an alpha from SurveyMapStyle. getHoveredOreColumn lets OreSurveyLayerRenderer find
 * tooltips through OreSurveyHoverResolver.
 */
package zalrodex.prospecting.client.map;

import com.gtnewhorizons.navigator.api.model.steps.UniversalRenderStep;
import com.gtnewhorizons.navigator.api.util.DrawUtils;

import zalrodex.prospecting.survey.SurveyChunkSnapshot;
import zalrodex.prospecting.survey.SurveyColumnSnapshot;

public class OreSurveyRenderStep extends UniversalRenderStep<OreSurveyChunkLocation> {

    private static final int CHUNK_WIDTH = 16;
    private static final double COLUMN_WIDTH = 1.0D;

    public OreSurveyRenderStep(OreSurveyChunkLocation location) {
        super(location);
        // A size of 16 matches the 16 one-unit columns drawn along each axis in draw.
        setSize(CHUNK_WIDTH);
    }

    @Override
    public void draw(double x, double y, float angle, double mapZoom) {
        if (isMinimap()) {
            return;
        }

        SurveyChunkSnapshot snapshot = location.getSnapshot();
        if (snapshot == null || snapshot.isFullyUnsurveyed()) {
            drawUnsurveyed(x, y, getAdjustedWidth(), getAdjustedHeight());
            return;
        }

        for (int localZ = 0; localZ < CHUNK_WIDTH; localZ++) {
            for (int localX = 0; localX < CHUNK_WIDTH; localX++) {
                // localX runs along x and localZ along y, so column (3, 5) is drawn at (x + 3, y +
                // 5).
                drawColumn(x + localX, y + localZ, snapshot.getColumn(localX, localZ));
            }
        }
    }

    private static void drawColumn(double x, double y, SurveyColumnSnapshot column) {
        switch (column.getState()) {
            case UNSURVEYED:
                drawUnsurveyed(x, y, COLUMN_WIDTH, COLUMN_WIDTH);
                break;
            case SURVEYED_EMPTY:
                break;
            case ORE_BEARING:
                DrawUtils.drawRect(
                    x,
                    y,
                    COLUMN_WIDTH,
                    COLUMN_WIDTH,
                    SurveyMapStyle.getOreColor(column.getDominantOreName()),
                    SurveyMapStyle.getRenderedOreAlpha(column.getOreAlpha()));
                break;
            default:
                // Any state other than the three above fails loudly instead of silently drawing
                // nothing.
                throw new IllegalStateException("Unknown survey column state: " + column.getState());
        }
    }

    private static void drawUnsurveyed(double x, double y, double width, double height) {
        DrawUtils.drawRect(
            x,
            y,
            width,
            height,
            SurveyMapStyle.getUnsurveyedColor(),
            SurveyMapStyle.getUnsurveyedAlpha());
    }

    SurveyColumnSnapshot getHoveredOreColumn(double mouseMapX, double mouseMapZ) {
        // The step's own getX/getY serve as the chunk's map origin for the column lookup.
        return OreSurveyHoverResolver
            .findOreColumn(location.getSnapshot(), getX(), getY(), mouseMapX, mouseMapZ);
    }
}
