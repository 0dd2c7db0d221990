/*
 * Pairs a SurveyOreSelection with the ore names a player may choose from, the payload that
 * SurveyOreSelectionCodec writes and reads. The names are stored as an unmodifiable list, sorted
 * without regard to case.
 */
package zalrodex.prospecting.survey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public final class SurveyOreSelectionState {

    private final SurveyOreSelection selection;
    private final List<String> selectableOreNames;

    public SurveyOreSelectionState(
            SurveyOreSelection selection, Iterable<String> selectableOreNames) {
        if (selection == null) {
            throw new IllegalArgumentException("Survey ore selection must not be null");
        }
        if (selectableOreNames == null) {
            throw new IllegalArgumentException("Selectable ore names must not be null");
        }
        this.selection = selection;
        // The case-insensitive set both sorts the names and drops duplicates that differ only in
        // case, keeping the first spelling; for example, ["iron", "Copper", "IRON"] becomes
        // ["Copper", "iron"].
        Set<String> sortedNames = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        for (String oreName : selectableOreNames) {
            // A single blank or null name rejects the whole construction, not just that entry.
            if (oreName == null || oreName.trim().isEmpty()) {
                throw new IllegalArgumentException("Selectable ore names must not be empty");
            }
            sortedNames.add(oreName);
        }
        this.selectableOreNames =
                Collections.unmodifiableList(new ArrayList<String>(sortedNames));
    }

    public SurveyOreSelection getSelection() {
        return selection;
    }

    public List<String> getSelectableOreNames() {
        return selectableOreNames;
    }
}
