/*
 * Merges every canonical block ore name registered with OreDictionaryResolver with the ores this
 * player has discovered, returning an unmodifiable sorted set.
 */
package zalrodex.prospecting.survey;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

public final class SurveyOreCatalog {

    private SurveyOreCatalog() {
    }

    public static Set<String> getSelectableOreNames(PlayerSurveyData playerData) {
        if (playerData == null) {
            throw new IllegalArgumentException("Player survey data must not be null");
        }
        // The ordering ignores case, so a discovered name that differs only in case keeps the
        // registered spelling, which is added first.
        Set<String> oreNames = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        oreNames.addAll(OreDictionaryResolver.getRegisteredCanonicalBlockOreNames());
        oreNames.addAll(playerData.getDiscoveredOreNames());
        return Collections.unmodifiableSet(oreNames);
    }
}
