package zalrodex.prospecting.survey;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Maps Ore Dictionary ore entries to ProspectingCraft canonical names.
 */
public final class OreNameNormalizer {

    private static final String ORE_PREFIX = "ore";
    private static final String NETHER_PREFIX = "Nether";
    private static final Map<String, String> MATERIAL_ALIASES = createMaterialAliases();
    private static final Set<String> EXCLUDED_MATERIAL_NAMES =
            Collections.singleton("Volcanic");

    private OreNameNormalizer() {}

    /**
     * "oreCopper" gives "Copper" and "oreNetherCopper" gives "Copper". "ore" alone, "orex" and
     * names without the prefix give null. The check is case-sensitive.
     */
    public static String normalize(String oreDictionaryName) {
        if (oreDictionaryName == null || !oreDictionaryName.startsWith(ORE_PREFIX)) {
            return null;
        }
        String materialName = oreDictionaryName.substring(ORE_PREFIX.length());
        if (materialName.isEmpty() || !Character.isUpperCase(materialName.charAt(0))) {
            return null;
        }
        return normalizeCanonicalName(materialName);
    }

    /**
     * Applies ProspectingCraft's material aliases and exclusions to an ore name.
     */
    public static String normalizeCanonicalName(String materialName) {
        if (materialName == null) {
            return null;
        }
        // "Nether" is stripped only when an uppercase letter follows: "NetherQuartz" becomes
        // "Quartz", while "Netherrack" is unchanged. Every leading "Nether" goes, so a name
        // normalized again stays the same.
        while (materialName.startsWith(NETHER_PREFIX)
                && materialName.length() > NETHER_PREFIX.length()
                && Character.isUpperCase(materialName.charAt(NETHER_PREFIX.length()))) {
            materialName = materialName.substring(NETHER_PREFIX.length());
        }
        String alias = MATERIAL_ALIASES.get(materialName);
        String canonicalName = alias == null ? materialName : alias;
        // Aliases are applied before the exclusion check, so an alias that resolves to "Volcanic"
        // also returns null.
        return EXCLUDED_MATERIAL_NAMES.contains(canonicalName) ? null : canonicalName;
    }

    /**
     * Keeps first-seen order and drops nulls and duplicates.
     */
    public static Set<String> normalizeAll(Iterable<String> oreDictionaryNames) {
        Set<String> result = new LinkedHashSet<String>();
        for (String oreDictionaryName : oreDictionaryNames) {
            String normalizedName = normalize(oreDictionaryName);
            if (normalizedName != null) {
                result.add(normalizedName);
            }
        }
        return result;
    }

    /**
     * Whether the name is one of the legacy HBM thorium storage spellings.
     */
    static boolean isLegacyHbmThoriumStorageName(String materialName) {
        // Case-sensitive match on the raw spellings. The aliases turn "Th232" and "Thorium232"
        // into "Thorium".
        return "Thorium".equals(materialName)
                || "Thorium232".equals(materialName)
                || "Th232".equals(materialName);
    }

    private static Map<String, String> createMaterialAliases() {
        Map<String, String> aliases = new HashMap<String, String>();
        aliases.put("NickelPure", "Nickel");
        aliases.put("Th232", "Thorium");
        aliases.put("Thorium232", "Thorium");
        return Collections.unmodifiableMap(aliases);
    }
}
