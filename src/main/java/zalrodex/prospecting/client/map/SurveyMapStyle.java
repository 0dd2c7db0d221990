/*
 * Gives map rendering its ore and unsurveyed colors and alphas, all read from
 * SurveyMapStyleConfig. getOreAlpha turns a dominant ore count into an alpha through
 * SurveyDisplayStrength, then applies the same opacity setting used for an alpha sent by the
 * server.
 */
package zalrodex.prospecting.client.map;

import zalrodex.prospecting.survey.SurveyDisplayStrength;
import zalrodex.prospecting.survey.SurveyMapStyleConfig;

public final class SurveyMapStyle {

    private SurveyMapStyle() {}

    public static int getOreColor(String oreName) {
        return SurveyMapStyleConfig.getOreColor(oreName);
    }

    public static int getOreAlpha(int dominantOreCount) {
        return getRenderedOreAlpha(SurveyDisplayStrength.exactAlpha(dominantOreCount));
    }

    public static int getRenderedOreAlpha(int serverAlpha) {
        return SurveyMapStyleConfig.applyOreOpacity(serverAlpha);
    }

    public static int getUnsurveyedColor() {
        return SurveyMapStyleConfig.getUnsurveyedColor();
    }

    public static int getUnsurveyedAlpha() {
        return SurveyMapStyleConfig.getUnsurveyedAlpha();
    }
}
