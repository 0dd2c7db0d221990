/*
 * Holds the immutable survey result of one column in one of three states. UNSURVEYED and
 * SURVEYED_EMPTY are shared instances with no dominant name, alpha 0 and an empty name list.
 * Ore-bearing instances come only from oreBearing. They are reached either through from, which
 * ranks a SurveyColumn and derives alpha from the dominant ore's total, or from the chunk codec
 * when decoding.
 */
package zalrodex.prospecting.survey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Immutable survey state of one column. */
public class SurveyColumnSnapshot {
    public enum State {
        UNSURVEYED,
        SURVEYED_EMPTY,
        ORE_BEARING
    }

    public static final SurveyColumnSnapshot UNSURVEYED =
            new SurveyColumnSnapshot(
                    State.UNSURVEYED, null, 0, Collections.<String>emptyList());
    public static final SurveyColumnSnapshot SURVEYED_EMPTY =
            new SurveyColumnSnapshot(
                    State.SURVEYED_EMPTY, null, 0, Collections.<String>emptyList());

    /**
     * Upper bound on ranked names kept per column, and the default limit in from.
     */
    private static final int TOP_ORE_LIMIT = 5;

    private final State state;
    private final String dominantOreName;
    private final int oreAlpha;
    private final List<String> topOreNames;

    private SurveyColumnSnapshot(State state, String dominantOreName, int oreAlpha,
            List<String> topOreNames) {
        this.state = state;
        this.dominantOreName = dominantOreName;
        this.oreAlpha = oreAlpha;
        this.topOreNames = topOreNames;
    }

    public static SurveyColumnSnapshot from(SurveyColumn column) {
        return from(column, SurveyOreSelection.showAll());
    }

    public static SurveyColumnSnapshot from(
            SurveyColumn column,
            SurveyOreSelection selection) {
        return from(column, selection, TOP_ORE_LIMIT);
    }

    /**
     * A null column counts as never surveyed, and a column with no name passing the selection
     * becomes SURVEYED_EMPTY even if it holds filtered-out ore. Alpha is
     * SurveyDisplayStrength.exactAlpha of the dominant total: 4 blocks give 72 + 3 * 12 = 108, and
     * 13 or more give 216.
     */
    public static SurveyColumnSnapshot from(
            SurveyColumn column,
            SurveyOreSelection selection,
            int topOreLimit) {
        if (column == null) {
            return UNSURVEYED;
        }
        if (selection == null) {
            throw new IllegalArgumentException("Survey ore selection must not be null");
        }
        if (topOreLimit <= 0 || topOreLimit > TOP_ORE_LIMIT) {
            throw new IllegalArgumentException(
                    "Top ore limit must be between one and five");
        }
        // Copied and then wrapped, so the snapshot keeps its own unmodifiable list.
        List<String> topOreNames = Collections.unmodifiableList(new ArrayList<String>(
                column.getTopOreNames(topOreLimit, selection)));
        if (topOreNames.isEmpty()) {
            return SURVEYED_EMPTY;
        }
        String dominantOreName = topOreNames.get(0);
        return oreBearing(
                SurveyDisplayStrength.exactAlpha(column.getOreCount(dominantOreName)),
                topOreNames);
    }

    /**
     * Package-private entry used by from and by the codec when decoding; it copies and checks the
     * names, and the first one becomes the dominant name, so callers must pass names in ranked
     * order.
     */
    static SurveyColumnSnapshot oreBearing(int oreAlpha, List<String> topOreNames) {
        if (oreAlpha <= 0 || oreAlpha > 255) {
            throw new IllegalArgumentException("Ore alpha must be between 1 and 255");
        }
        if (topOreNames == null || topOreNames.isEmpty()
                || topOreNames.size() > TOP_ORE_LIMIT) {
            throw new IllegalArgumentException(
                    "Ore-bearing columns require between one and five ore names");
        }
        List<String> names = new ArrayList<String>(topOreNames.size());
        for (String oreName : topOreNames) {
            if (oreName == null || oreName.isEmpty()) {
                throw new IllegalArgumentException("Ore name must not be empty");
            }
            if (names.contains(oreName)) {
                throw new IllegalArgumentException("Ore names must be unique");
            }
            names.add(oreName);
        }
        List<String> immutableNames = Collections.unmodifiableList(names);
        return new SurveyColumnSnapshot(
                State.ORE_BEARING, immutableNames.get(0), oreAlpha, immutableNames);
    }

    public State getState() {
        return state;
    }

    public String getDominantOreName() {
        return dominantOreName;
    }

    /** Display alpha in the inclusive 1-to-255 range for ore-bearing columns, zero otherwise. */
    public int getOreAlpha() {
        return oreAlpha;
    }

    public List<String> getTopOreNames() {
        return topOreNames;
    }
}
