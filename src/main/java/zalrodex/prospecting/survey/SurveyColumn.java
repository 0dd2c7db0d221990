/*
 * Accumulates per-ore block totals for one column and ranks them. addOre normalizes each name with
 * OreNameNormalizer and adds it to a running total under the canonical form. getTopOreNames
 * filters the totals through a SurveyOreSelection and orders them by count, and
 * SurveyColumnSnapshot.from uses that ranking to build an immutable snapshot.
 */
package zalrodex.prospecting.survey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mutable ore totals for one survey column, keyed by canonical ore name.
 */
public class SurveyColumn {
    private final Map<String, Integer> oreCounts = new HashMap<String, Integer>();

    /**
     * Empty names and non-positive amounts throw, but a name the normalizer maps to null is
     * silently ignored, so a column can stay empty after calls.
     */
    public void addOre(String oreName, int amount) {
        if (oreName == null || oreName.isEmpty()) {
            throw new IllegalArgumentException("Ore name must not be empty");
        }
        if (amount <= 0) {
            throw new IllegalArgumentException("Ore amount must be positive");
        }
        String canonicalName = OreNameNormalizer.normalizeCanonicalName(oreName);
        if (canonicalName == null) {
            return;
        }
        Integer oldAmount = oreCounts.get(canonicalName);
        oreCounts.put(canonicalName, oldAmount == null ? amount : oldAmount.intValue() + amount);
    }

    public boolean isEmpty() {
        return oreCounts.isEmpty();
    }

    /**
     * The query is normalized the same way addOre does, so a raw name finds the total stored under
     * its canonical form; unknown names give 0.
     */
    public int getOreCount(String oreName) {
        Integer amount = oreCounts.get(OreNameNormalizer.normalizeCanonicalName(oreName));
        return amount == null ? 0 : amount.intValue();
    }

    public String getDominantOreName() {
        List<String> names = getTopOreNames(1);
        return names.isEmpty() ? null : names.get(0);
    }

    public List<String> getTopOreNames(int limit) {
        return getTopOreNames(limit, SurveyOreSelection.showAll());
    }

    /**
     * Sorts by count descending and by name ascending among equal counts; for example, tin 5, gold
     * 3, iron 3 with limit 2 gives tin, gold. A limit of 0 returns an empty list.
     */
    public List<String> getTopOreNames(int limit, SurveyOreSelection selection) {
        if (limit < 0) {
            throw new IllegalArgumentException("Limit must not be negative");
        }
        if (selection == null) {
            throw new IllegalArgumentException("Survey ore selection must not be null");
        }
        List<Map.Entry<String, Integer>> entries =
                new ArrayList<Map.Entry<String, Integer>>();
        for (Map.Entry<String, Integer> entry : oreCounts.entrySet()) {
            if (selection.includes(entry.getKey())) {
                entries.add(entry);
            }
        }
        Collections.sort(entries, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(
                    Map.Entry<String, Integer> left,
                    Map.Entry<String, Integer> right) {
                int amountComparison = right.getValue().compareTo(left.getValue());
                if (amountComparison != 0) {
                    return amountComparison;
                }
                // Break ties by name so equal counts always sort the same way.
                return left.getKey().compareTo(right.getKey());
            }
        });
        int resultSize = Math.min(limit, entries.size());
        List<String> result = new ArrayList<String>(resultSize);
        for (int i = 0; i < resultSize; i++) {
            result.add(entries.get(i).getKey());
        }
        return result;
    }

    /**
     * Package-private read-only view over the live map, so later addOre calls show through it.
     */
    Map<String, Integer> getOreCounts() {
        return Collections.unmodifiableMap(oreCounts);
    }
}
