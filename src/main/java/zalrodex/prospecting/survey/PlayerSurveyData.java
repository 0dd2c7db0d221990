/*
 * Keeps one player's survey areas and ore selection as saved world data, with the owner's UUID
 * encoded in the data name and checked again on load. Areas live in two structures that must
 * agree: a list that fixes the save order, and a SurveyAreaIndex used for lookups by id and by
 * position. addSurveyArea and removeSurveyArea update both. get fetches the instance from the
 * world's MapStorage, or creates and registers one. Loading builds a fresh list and index and
 * swaps them in only at the end, skipping areas that fail to parse.
 */
package zalrodex.prospecting.survey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.world.World;
import net.minecraft.world.WorldSavedData;
import net.minecraft.world.storage.MapStorage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Stores every survey area belonging to exactly one player.
 */
public class PlayerSurveyData extends WorldSavedData {

    private static final Logger LOG = LogManager.getLogger("ProspectingCraft survey data");
    private static final String DATA_NAME_PREFIX = "prospectingcraft_surveys_";
    /**
     * Written on save; load accepts only this exact value.
     */
    private static final int FORMAT_VERSION = 1;
    /**
     * NBT type ids of string and compound tags, passed when reading typed lists.
     */
    private static final int STRING_TAG_ID = 8;
    private static final int COMPOUND_TAG_ID = 10;

    private final UUID ownerId;
    private final List<SurveyArea> surveyAreas = new ArrayList<SurveyArea>();
    /**
     * Not final because load replaces it with a freshly built index.
     */
    private SurveyAreaIndex surveyAreaIndex = new SurveyAreaIndex();
    private SurveyOreSelection oreSelection = SurveyOreSelection.showAll();

    public PlayerSurveyData(String dataName) {
        super(dataName);
        // Throws IllegalArgumentException if the name lacks the prefix or the rest is not a UUID.
        ownerId = parseOwnerId(dataName);
    }

    public static PlayerSurveyData get(World world, UUID ownerId) {
        // Rejects a world whose field_72995_K is set, as the server-only message states.
        if (world.field_72995_K) {
            throw new IllegalArgumentException("Player survey data is server-only");
        }
        String dataName = getDataName(ownerId);
        MapStorage storage = world.field_72988_C;
        PlayerSurveyData data = (PlayerSurveyData) storage.func_75742_a(
                PlayerSurveyData.class,
                dataName);
        // A new instance is registered under the same name, so later calls return that instance.
        if (data == null) {
            data = new PlayerSurveyData(dataName);
            storage.func_75745_a(dataName, data);
        }
        return data;
    }

    /**
     * The name is the prefix followed by the UUID's text, which parseOwnerId reverses; a null
     * owner throws.
     */
    public static String getDataName(UUID ownerId) {
        if (ownerId == null) {
            throw new IllegalArgumentException("Survey owner must not be null");
        }
        return DATA_NAME_PREFIX + ownerId.toString();
    }

    public UUID getOwnerId() {
        return ownerId;
    }

    public int getSurveyAreaCount() {
        return surveyAreas.size();
    }

    public SurveyOreSelection getOreSelection() {
        return oreSelection;
    }

    public void setOreSelection(SurveyOreSelection oreSelection) {
        if (oreSelection == null) {
            throw new IllegalArgumentException("Survey ore selection must not be null");
        }
        this.oreSelection = oreSelection;
        this.func_76185_a();
    }

    /**
     * Collects the ore keys of every column in every area. The case-insensitive set keeps one
     * entry per name in the first spelling it meets, so "Iron" and "iron" yield only "Iron" when
     * "Iron" comes first.
     */
    public Set<String> getDiscoveredOreNames() {
        Set<String> oreNames = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        for (SurveyArea surveyArea : surveyAreas) {
            for (SurveyColumn column : surveyArea.getOreColumns().values()) {
                oreNames.addAll(column.getOreCounts().keySet());
            }
        }
        return Collections.unmodifiableSet(oreNames);
    }

    /**
     * Resolves the requested ore names case-insensitively against the discovered
     * ore names, using their stored spelling. Unknown names are rejected.
     */
    public SurveyOreSelection canonicalizeOreSelection(
            SurveyOreSelection requestedSelection) {
        return canonicalizeOreSelection(
                requestedSelection,
                getDiscoveredOreNames());
    }

    /**
     * A SHOW_ALL request returns a fresh show-all selection and ignores any names. Otherwise each
     * requested name maps to the first selectable name equal to it ignoring case, so "iron"
     * against ["Iron", "Gold"] gives "Iron". A single unmatched name throws, and no selection is
     * returned.
     */
    public SurveyOreSelection canonicalizeOreSelection(
            SurveyOreSelection requestedSelection,
            Iterable<String> selectableOreNames) {
        if (requestedSelection == null) {
            throw new IllegalArgumentException("Survey ore selection must not be null");
        }
        if (selectableOreNames == null) {
            throw new IllegalArgumentException("Selectable ore names must not be null");
        }
        if (requestedSelection.getMode() == SurveyOreSelection.Mode.SHOW_ALL) {
            return SurveyOreSelection.showAll();
        }

        List<String> resolvedNames = new ArrayList<String>();
        for (String requestedName : requestedSelection.getSelectedOreNames()) {
            String resolvedName = findIgnoringCase(
                    selectableOreNames,
                    requestedName);
            if (resolvedName == null) {
                throw new IllegalArgumentException(
                        "Ore is not a selectable registered block ore: "
                                + requestedName);
            }
            resolvedNames.add(resolvedName);
        }
        return SurveyOreSelection.custom(resolvedNames);
    }

    public void addSurveyArea(SurveyArea surveyArea) {
        // The index is updated before the list, so if the index throws, the list stays unchanged.
        surveyAreaIndex.add(surveyArea);
        surveyAreas.add(surveyArea);
        this.func_76185_a();
    }

    public SurveyArea getSurveyArea(UUID surveyId) {
        return surveyAreaIndex.get(surveyId);
    }

    public SurveyArea removeSurveyArea(UUID surveyId) {
        // An unknown id returns null without touching the list.
        SurveyArea removedArea = surveyAreaIndex.remove(surveyId);
        if (removedArea == null) {
            return null;
        }
        surveyAreas.remove(removedArea);
        this.func_76185_a();
        return removedArea;
    }

    public boolean isSurveyed(int dimensionId, int x, int z) {
        return getColumn(dimensionId, x, z) != null;
    }

    /**
     * Null when no area covers the position, or when the covering area has no column there.
     */
    public SurveyColumn getColumn(int dimensionId, int x, int z) {
        SurveyArea area = getSurveyAreaAt(dimensionId, x, z);
        return area == null ? null : area.getColumn(x, z);
    }

    public SurveyArea getSurveyAreaAt(int dimensionId, int x, int z) {
        return surveyAreaIndex.getAt(dimensionId, x, z);
    }

    @Override
    public void func_76184_a(NBTTagCompound nbt) {
        // Version and owner are checked before anything is parsed. Either mismatch throws while
        // the current fields are still intact.
        int formatVersion = nbt.func_74762_e("formatVersion");
        if (formatVersion != FORMAT_VERSION) {
            throw new IllegalArgumentException(
                    "Unsupported player survey data version: " + formatVersion);
        }

        UUID savedOwnerId = UUID.fromString(nbt.func_74779_i("ownerId"));
        if (!ownerId.equals(savedOwnerId)) {
            throw new IllegalArgumentException(
                    "Survey data owner does not match its name");
        }

        SurveyOreSelection loadedSelection = readOreSelection(nbt);
        List<SurveyArea> loadedAreas = new ArrayList<SurveyArea>();
        SurveyAreaIndex loadedIndex = new SurveyAreaIndex();
        // Each area is parsed and indexed on its own. One that throws a RuntimeException is logged
        // with its index and skipped, so one bad entry does not lose the others.
        NBTTagList areas = nbt.func_150295_c("areas", COMPOUND_TAG_ID);
        for (int i = 0; i < areas.func_74745_c(); i++) {
            try {
                SurveyArea area = SurveyAreaNbt.read(areas.func_150305_b(i));
                loadedIndex.add(area);
                loadedAreas.add(area);
            } catch (RuntimeException exception) {
                LOG.warn(
                        "Skipped malformed survey area at index "
                                + i
                                + " in "
                                + field_76190_i,
                        exception);
            }
        }
        // Fields are replaced only after every area has been tried.
        oreSelection = loadedSelection;
        surveyAreas.clear();
        surveyAreas.addAll(loadedAreas);
        surveyAreaIndex = loadedIndex;
    }

    @Override
    public void func_76187_b(NBTTagCompound nbt) {
        // Writes the keys that load reads: formatVersion, ownerId, the selection and the areas
        // list in list order.
        nbt.func_74768_a("formatVersion", FORMAT_VERSION);
        nbt.func_74778_a("ownerId", ownerId.toString());
        writeOreSelection(nbt, oreSelection);

        NBTTagList areas = new NBTTagList();
        for (SurveyArea surveyArea : surveyAreas) {
            areas.func_74742_a(SurveyAreaNbt.write(surveyArea));
        }
        nbt.func_74782_a("areas", areas);
    }

    private static SurveyOreSelection readOreSelection(NBTTagCompound nbt) {
        // A missing or false flag means show all, and selectedOres is then not read.
        if (!nbt.func_74767_n("customOreSelection")) {
            return SurveyOreSelection.showAll();
        }
        NBTTagList selectedOres = nbt.func_150295_c(
                "selectedOres",
                STRING_TAG_ID);
        List<String> selectedOreNames =
                new ArrayList<String>(selectedOres.func_74745_c());
        for (int i = 0; i < selectedOres.func_74745_c(); i++) {
            selectedOreNames.add(selectedOres.func_150307_f(i));
        }
        return SurveyOreSelection.custom(selectedOreNames);
    }

    private static void writeOreSelection(
            NBTTagCompound nbt,
            SurveyOreSelection selection) {
        boolean customSelection =
                selection.getMode() == SurveyOreSelection.Mode.CUSTOM;
        nbt.func_74757_a("customOreSelection", customSelection);
        if (!customSelection) {
            return;
        }
        NBTTagList selectedOres = new NBTTagList();
        for (String oreName : selection.getSelectedOreNames()) {
            selectedOres.func_74742_a(new NBTTagString(oreName));
        }
        nbt.func_74782_a("selectedOres", selectedOres);
    }

    /**
     * A linear scan that returns the stored spelling of the first case-insensitive match, or null.
     */
    private static String findIgnoringCase(
            Iterable<String> names,
            String requestedName) {
        for (String name : names) {
            if (name.equalsIgnoreCase(requestedName)) {
                return name;
            }
        }
        return null;
    }

    private static UUID parseOwnerId(String dataName) {
        if (dataName == null || !dataName.startsWith(DATA_NAME_PREFIX)) {
            throw new IllegalArgumentException(
                    "Invalid player survey data name: " + dataName);
        }
        // UUID.fromString throws IllegalArgumentException for text that is not a UUID.
        return UUID.fromString(dataName.substring(DATA_NAME_PREFIX.length()));
    }
}
