package zalrodex.prospecting.survey;

/**
 * Converts exact column ore counts into visual alpha values. Exact values
 * start at 72 for one block, rise by 12 for each additional block and
 * saturate at 216.
 */
public final class SurveyDisplayStrength {
    public static final int MINIMUM_ALPHA = 72;
    public static final int MAXIMUM_ALPHA = 216;
    private static final int ALPHA_PER_ADDITIONAL_BLOCK = 12;

    private SurveyDisplayStrength() {
    }

    public static int exactAlpha(int oreCount) {
        if (oreCount <= 0) {
            throw new IllegalArgumentException("Ore count must be positive");
        }
        // Long arithmetic keeps huge counts from overflowing. Thirteen blocks already reach 72 +
        // 12 * 12 = 216, and higher counts saturate.
        long alpha = MINIMUM_ALPHA + ((long) oreCount - 1L) * ALPHA_PER_ADDITIONAL_BLOCK;
        return (int) Math.min(alpha, MAXIMUM_ALPHA);
    }

    public static int bandedAlpha(int band, int bandCount) {
        if (bandCount <= 0) {
            throw new IllegalArgumentException("Band count must be positive");
        }
        if (band <= 0 || band > bandCount) {
            throw new IllegalArgumentException("Band is outside the configured range");
        }
        // One band would divide by zero below, so it shows full strength instead.
        if (bandCount == 1) {
            return MAXIMUM_ALPHA;
        }
        int alphaRange = MAXIMUM_ALPHA - MINIMUM_ALPHA;
        // Bands spread evenly from minimum to maximum; with four bands they are 72, 120, 168 and
        // 216.
        return MINIMUM_ALPHA + (int) Math.round(
                ((double) (band - 1) * alphaRange) / (bandCount - 1));
    }
}
