/*
 * Editable copy of the player's ore filter, used by the selection screen. Built from a
 * SurveyOreSelectionState, it holds either a show-all flag or an explicit set of chosen ore names,
 * and toSelection turns that back into a SurveyOreSelection. The flag and the set are kept apart:
 * while showAll is true the set is empty and every ore counts as selected.
 */
package zalrodex.prospecting.client.map;

import zalrodex.prospecting.survey.SurveyOreSelection;
import zalrodex.prospecting.survey.SurveyOreSelectionState;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

final class OreSurveySelectionModel {

    private final List<String> oreNames;
    /**
     * CASE_INSENSITIVE_ORDER makes names that differ only in case a single entry.
     */
    private final Set<String> selectedOreNames = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);

    private boolean showAll;

    OreSurveySelectionModel(SurveyOreSelectionState state) {
        if (state == null) {
            throw new IllegalArgumentException("Survey ore selection state must not be null");
        }

        oreNames = new ArrayList<>(state.getSelectableOreNames());
        SurveyOreSelection selection = state.getSelection();
        showAll = selection.getMode() == SurveyOreSelection.Mode.SHOW_ALL;

        if (!showAll) {
            // Only selectable names are copied, so any included name missing from the selectable
            // list is dropped.
            for (String oreName : oreNames) {
                if (selection.includes(oreName)) {
                    selectedOreNames.add(oreName);
                }
            }
        }
    }

    List<String> getOreNames() {
        return oreNames;
    }

    boolean isShowAll() {
        return showAll;
    }

    boolean isSelected(String oreName) {
        return showAll || selectedOreNames.contains(oreName);
    }

    int getSelectedCount() {
        return showAll ? oreNames.size() : selectedOreNames.size();
    }

    void selectAll() {
        showAll = true;
        selectedOreNames.clear();
    }

    void selectNone() {
        showAll = false;
        selectedOreNames.clear();
    }

    void toggle(String oreName) {
        // Show-all is first expanded into the full explicit set, so toggling one ore deselects
        // just that ore: with 5 ores, one toggle leaves 4 selected.
        if (showAll) {
            selectedOreNames.addAll(oreNames);
            showAll = false;
        }

        // A failed remove means the ore was not selected, so it is added; together the two calls
        // flip its membership.
        if (!selectedOreNames.remove(oreName)) {
            selectedOreNames.add(oreName);
        }
    }

    SurveyOreSelection toSelection() {
        // An empty set still goes out as a custom selection, which shows no ores.
        return showAll ? SurveyOreSelection.showAll() : SurveyOreSelection.custom(selectedOreNames);
    }
}
