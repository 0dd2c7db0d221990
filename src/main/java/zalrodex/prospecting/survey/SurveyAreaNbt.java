/*
 * Converts a SurveyArea to and from an NBT compound. write always emits format version 4, with the
 * tier storage ID, bounds, the surveyed bits as bytes, and a list of ore columns ordered by index,
 * each with ore names in sorted order. read accepts versions 2, 3 and 4, reads version 2 as tier
 * DESH, and for versions below 4 merges legacy thorium storage names into "Thorium". An area is
 * rebuilt by marking its surveyed columns before restoring their ores, and any column index
 * outside width * height is rejected.
 */
package zalrodex.prospecting.survey;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

public final class SurveyAreaNbt {
    private static final int FORMAT_VERSION = 4;
    private static final int LEGACY_TIER_FORMAT_VERSION = 3;
    private static final int LEGACY_EXACT_FORMAT_VERSION = 2;
    /**
     * NBT type ID for compound tags, used to read list elements as compounds.
     */
    private static final int COMPOUND_TAG_ID = 10;

    private SurveyAreaNbt() {
    }

    public static NBTTagCompound write(SurveyArea area) {
        final NBTTagCompound nbt = new NBTTagCompound();
        nbt.func_74768_a("formatVersion", FORMAT_VERSION);
        nbt.func_74778_a("surveyId", area.getSurveyId().toString());
        nbt.func_74768_a("tier", area.getTier().getStorageId());
        nbt.func_74768_a("dimensionId", area.getDimensionId());
        nbt.func_74768_a("minX", area.getMinX());
        nbt.func_74768_a("minZ", area.getMinZ());
        nbt.func_74768_a("width", area.getWidth());
        nbt.func_74768_a("height", area.getHeight());
        // BitSet.toByteArray stores the bits little-endian without trailing zero bytes, and read
        // restores them with BitSet.valueOf.
        nbt.func_74773_a("surveyed", area.copySurveyedColumns().toByteArray());

        final NBTTagList columns = new NBTTagList();
        final List<Integer> columnIndexes = new ArrayList<Integer>(area.getOreColumns().keySet());
        // Sorting the HashMap keys makes repeated writes of the same area produce the same list
        // order.
        Collections.sort(columnIndexes);
        for (int columnIndex : columnIndexes) {
            final NBTTagCompound columnNbt = new NBTTagCompound();
            columnNbt.func_74768_a("index", columnIndex);
            columnNbt.func_74782_a("ores", writeOres(area.getOreColumns().get(columnIndex)));
            columns.func_74742_a(columnNbt);
        }
        nbt.func_74782_a("columns", columns);
        return nbt;
    }

    public static SurveyArea read(NBTTagCompound nbt) {
        final int formatVersion = nbt.func_74762_e("formatVersion");
        if (formatVersion != FORMAT_VERSION && formatVersion != LEGACY_TIER_FORMAT_VERSION
                && formatVersion != LEGACY_EXACT_FORMAT_VERSION) {
            throw new IllegalArgumentException("Unsupported survey data version: " + formatVersion);
        }
        // Version 2 data carries no tier field, so DESH is assumed.
        final SurveyTier tier = formatVersion == LEGACY_EXACT_FORMAT_VERSION
                ? SurveyTier.DESH
                : SurveyTier.fromStorageId(nbt.func_74762_e("tier"));

        // UUID.fromString throws on a malformed ID, and the SurveyArea constructor rejects a width
        // or height that is not positive.
        final SurveyArea area = new SurveyArea(UUID.fromString(nbt.func_74779_i("surveyId")), tier,
                nbt.func_74762_e("dimensionId"), nbt.func_74762_e("minX"),
                nbt.func_74762_e("minZ"), nbt.func_74762_e("width"), nbt.func_74762_e("height"));

        final int columnCount = area.getWidth() * area.getHeight();
        final BitSet surveyedColumns = BitSet.valueOf(nbt.func_74770_j("surveyed"));
        for (int index = surveyedColumns.nextSetBit(0); index >= 0;
                index = surveyedColumns.nextSetBit(index + 1)) {
            // Any set bit at or past width * height fails the whole read rather than being
            // dropped.
            checkColumnIndex(index, columnCount);
            // Columns are marked before ores are read, because markSurveyed clears a column's ore
            // data; the opposite order would erase the restored ores.
            area.markSurveyed(getX(area, index), getZ(area, index));
        }

        final NBTTagList columns = nbt.func_150295_c("columns", COMPOUND_TAG_ID);
        for (int i = 0; i < columns.func_74745_c(); i++) {
            final NBTTagCompound columnNbt = columns.func_150305_b(i);
            final int columnIndex = columnNbt.func_74762_e("index");
            checkColumnIndex(columnIndex, columnCount);
            readOres(area, columnIndex, columnNbt.func_150295_c("ores", COMPOUND_TAG_ID),
                    formatVersion < FORMAT_VERSION);
        }
        return area;
    }

    private static NBTTagList writeOres(SurveyColumn column) {
        final NBTTagList ores = new NBTTagList();
        final List<String> oreNames = new ArrayList<String>(column.getOreCounts().keySet());
        Collections.sort(oreNames);
        for (String oreName : oreNames) {
            final NBTTagCompound oreNbt = new NBTTagCompound();
            oreNbt.func_74778_a("name", oreName);
            oreNbt.func_74768_a("count", column.getOreCount(oreName));
            ores.func_74742_a(oreNbt);
        }
        return ores;
    }

    private static void readOres(SurveyArea area, int columnIndex, NBTTagList ores,
            boolean migrateLegacyAliases) {
        final int x = getX(area, columnIndex);
        final int z = getZ(area, columnIndex);
        final Map<String, Integer> migratedCounts = new HashMap<String, Integer>();

        for (int i = 0; i < ores.func_74745_c(); i++) {
            final NBTTagCompound oreNbt = ores.func_150305_b(i);
            final String oreName = oreNbt.func_74779_i("name");
            final int oreCount = oreNbt.func_74762_e("count");
            // Legacy aliases in one column are merged by maximum, not by sum: counts 5 and 8
            // become Thorium 8. The merged value is recorded after the column's other entries.
            if (migrateLegacyAliases && OreNameNormalizer.isLegacyHbmThoriumStorageName(oreName)) {
                final Integer oldCount = migratedCounts.get("Thorium");
                migratedCounts.put("Thorium", oldCount == null ? oreCount : Math.max(oldCount, oreCount));
            } else {
                area.recordOre(x, z, oreName, oreCount);
            }
        }

        for (Map.Entry<String, Integer> entry : migratedCounts.entrySet()) {
            area.recordOre(x, z, entry.getKey(), entry.getValue());
        }
    }

    /**
     * Inverts SurveyArea's row-by-row index: width 16 and index 35 give x = minX + 3 and z = minZ
     * + 2.
     */
    private static int getX(SurveyArea area, int columnIndex) {
        return area.getMinX() + columnIndex % area.getWidth();
    }

    private static int getZ(SurveyArea area, int columnIndex) {
        return area.getMinZ() + columnIndex / area.getWidth();
    }

    private static void checkColumnIndex(int columnIndex, int columnCount) {
        if (columnIndex < 0 || columnIndex >= columnCount) {
            throw new IllegalArgumentException("Survey column index is outside the survey area: "
                    + columnIndex);
        }
    }
}
