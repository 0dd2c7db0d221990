/*
 * An immutable filter for which ores the survey map shows: either every ore, through one shared
 * SHOW_ALL instance, or a custom set of names. Stored names and the names passed to includes both
 * go through normalize, which trims, applies OreNameNormalizer, then lowercases with Locale.ROOT,
 * so the two sides are compared in the same form.
 */
package zalrodex.prospecting.survey;

import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

public final class SurveyOreSelection {

    public enum Mode {
        SHOW_ALL,
        CUSTOM
    }

    private static final SurveyOreSelection SHOW_ALL =
            new SurveyOreSelection(Mode.SHOW_ALL, Collections.<String>emptySet());

    private final Mode mode;
    private final Set<String> selectedOreNames;

    private SurveyOreSelection(Mode mode, Set<String> selectedOreNames) {
        this.mode = mode;
        this.selectedOreNames = selectedOreNames;
    }

    public static SurveyOreSelection showAll() {
        return SHOW_ALL;
    }

    public static SurveyOreSelection custom(Iterable<String> selectedOreNames) {
        if (selectedOreNames == null) {
            throw new IllegalArgumentException("Selected ore names must not be null");
        }
        // Null names, and names that normalize to null or to an empty string, are dropped.
        // Duplicates after normalization collapse into one entry, and the set keeps natural order.
        Set<String> normalizedNames = new TreeSet<String>();
        for (String oreName : selectedOreNames) {
            if (oreName == null) {
                continue;
            }
            String normalizedName = normalize(oreName);
            if (normalizedName != null && !normalizedName.isEmpty()) {
                normalizedNames.add(normalizedName);
            }
        }
        return new SurveyOreSelection(
                Mode.CUSTOM, Collections.unmodifiableSet(normalizedNames));
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * Even in SHOW_ALL mode, a name whose normalization yields null is reported as not included.
     */
    public boolean includes(String oreName) {
        if (oreName == null) {
            return false;
        }
        String normalizedName = normalize(oreName);
        return normalizedName != null
                && (mode == Mode.SHOW_ALL || selectedOreNames.contains(normalizedName));
    }

    public Set<String> getSelectedOreNames() {
        return selectedOreNames;
    }

    private static String normalize(String oreName) {
        String canonicalName = OreNameNormalizer.normalizeCanonicalName(oreName.trim());
        return canonicalName == null ? null : canonicalName.toLowerCase(Locale.ROOT);
    }
}
