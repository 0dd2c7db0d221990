/*
 * Unit tests for the prospecting survey rules: ore-name normalisation and ore selections, the
 * spatial index that picks which survey area answers a column, NBT reading and writing of areas
 * and player data including legacy formats, and the map maths of tier-based cells, strength bands,
 * colours and opacity. Tier settings and map style live in static state that several tests change
 * through configure, so a reset runs after every test. Helper builders at the bottom create areas,
 * raw NBT records, one-column resolutions and fake configuration sources shared by the tests.
 */
package zalrodex.prospecting.survey;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zalrodex.prospecting.survey.SurveyMapStyleConfig.applyOreOpacity;
import static zalrodex.prospecting.survey.SurveyMapStyleConfig.getOreColor;
import static zalrodex.prospecting.survey.SurveyMapStyleConfig.getUnsurveyedAlpha;
import static zalrodex.prospecting.survey.SurveyMapStyleConfig.getUnsurveyedColor;
import static zalrodex.prospecting.survey.SurveyMapStyleConfig.parseColor;
import static zalrodex.prospecting.survey.SurveyTier.BASE;
import static zalrodex.prospecting.survey.SurveyTier.DESH;
import static zalrodex.prospecting.survey.SurveyTier.STEEL;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SurveyRulesTest {

    /**
     * Fixed owner, so every PlayerSurveyData built by data() uses the same data name.
     */
    private static final UUID OWNER = UUID.fromString("0000000a-0000-0000-0000-000000000001");

    /**
     * Runs after each test; without it, a configure call in one test would change the tier sizes,
     * bands or colours the next test sees.
     */
    @AfterEach
    void resetStatics() {
        SurveyTier.resetAllDefaults();
        SurveyMapStyleConfig.resetDefaults();
    }

    @Test
    void normalizerAppliesPrefixNetherAliasAndExclusionRules() {
        // The "ore" prefix is stripped and any run of "Nether" after it is dropped, so a single
        // and a doubled Nether prefix both reach Copper; NickelPure folds to Nickel.
        assertEquals("Copper", OreNameNormalizer.normalize("oreCopper"));
        assertEquals("Copper", OreNameNormalizer.normalize("oreNetherCopper"));
        assertEquals("Copper", OreNameNormalizer.normalize("oreNetherNetherCopper"));
        assertEquals("Nickel", OreNameNormalizer.normalize("oreNetherNickelPure"));
        // Each of these yields null: no input, a bare prefix or one followed by a lowercase
        // letter, a missing or capitalised prefix, another prefix such as dust, and the excluded
        // Volcanic with or without Nether.
        for (String name : new String[] {null, "ore", "orex", "Copper", "OreCopper", "dustCopper",
                "oreVolcanic", "oreNetherVolcanic"}) {
            assertNull(OreNameNormalizer.normalize(name), name);
        }
        // The canonical form works on names without the ore prefix; Netherrack and a bare Nether
        // are kept whole, and the Th232 alias is case-sensitive, so lowercase th232 passes through
        // unchanged.
        assertEquals("Quartz", OreNameNormalizer.normalizeCanonicalName("NetherQuartz"));
        assertEquals("Netherrack", OreNameNormalizer.normalizeCanonicalName("Netherrack"));
        assertEquals("Nether", OreNameNormalizer.normalizeCanonicalName("Nether"));
        assertEquals("Nickel", OreNameNormalizer.normalizeCanonicalName("NickelPure"));
        assertEquals("Thorium", OreNameNormalizer.normalizeCanonicalName("Th232"));
        assertEquals("Thorium", OreNameNormalizer.normalizeCanonicalName("Thorium232"));
        assertEquals("th232", OreNameNormalizer.normalizeCanonicalName("th232"));
        assertNull(OreNameNormalizer.normalizeCanonicalName("Volcanic"));

        // normalizeAll drops nulls, non-ore and excluded names and keeps only the first occurrence
        // of each result in input order, so Thorium comes once from oreTh232 and Nickel once from
        // oreNickelPure.
        Set<String> all = OreNameNormalizer.normalizeAll(Arrays.asList("oreTin", "dustIron",
                "oreCopper", null, "oreNetherTin", "oreVolcanic", "oreTh232", "oreThorium",
                "oreNickelPure", "oreNickel"));
        assertEquals(Arrays.asList("Tin", "Copper", "Thorium", "Nickel"), new ArrayList<String>(all));
    }

    @Test
    void customSelectionCanonicalisesAndIncludesIgnoringCase() {
        // Entries are trimmed and lowercased; null, blanks and Volcanic are dropped, aliases
        // resolve, and repeats collapse, leaving three names.
        SurveyOreSelection selection = SurveyOreSelection.custom(Arrays.asList(" Iron ", "IRON",
                null, "", "  ", "Volcanic", "NetherQuartz", "Th232", "thorium"));
        assertEquals(set("iron", "quartz", "thorium"), selection.getSelectedOreNames());
        // includes applies the same trimming, case folding and aliasing to its argument, so
        // Thorium232 matches the stored thorium.
        assertTrue(selection.includes(" IRON "));
        assertTrue(selection.includes("NetherQuartz"));
        assertTrue(selection.includes("Thorium232"));
        assertFalse(selection.includes("Copper"));
        assertFalse(selection.includes(null));

        // showAll accepts any name except null and the excluded Volcanic.
        SurveyOreSelection all = SurveyOreSelection.showAll();
        assertTrue(all.includes("AnythingAtAll"));
        assertFalse(all.includes("Volcanic"));
        assertFalse(all.includes(null));
    }

    @Test
    void canonicalizeUsesFirstStoredSpellingAndRejectsUnknownNames() {
        PlayerSurveyData data = data();
        // The stored spelling is normalised again, so "NickelPure" becomes "nickel".
        SurveyOreSelection resolved = data.canonicalizeOreSelection(
                SurveyOreSelection.custom(Arrays.asList("nickelpure", "IRON")),
                Arrays.asList("Copper", "NickelPure", "iron"));
        assertEquals(set("iron", "nickel"), resolved.getSelectedOreNames());
        // When several stored spellings match, the first in the list wins: with TH232 first the
        // lowercase th232 is kept, while with Th232 first it is normalised to thorium.
        SurveyOreSelection th = SurveyOreSelection.custom(Collections.singletonList("th232"));
        assertEquals(set("th232"),
                data.canonicalizeOreSelection(th, Arrays.asList("TH232", "Th232")).getSelectedOreNames());
        assertEquals(set("thorium"),
                data.canonicalizeOreSelection(th, Arrays.asList("Th232", "TH232")).getSelectedOreNames());

        // A requested name with no stored spelling, here gold, makes the whole call throw rather
        // than being dropped.
        assertThrows(IllegalArgumentException.class, () -> data.canonicalizeOreSelection(
                SurveyOreSelection.custom(Arrays.asList("iron", "gold")), Arrays.asList("Iron")));
        // A show-all selection comes back as the same instance, even when nothing is stored.
        assertSame(SurveyOreSelection.showAll(), data.canonicalizeOreSelection(
                SurveyOreSelection.showAll(), Collections.<String>emptyList()));
    }

    @Test
    void indexPrefersHigherTierThenNewerAmongSurveyedAreas() {
        SurveyAreaIndex index = new SurveyAreaIndex();
        // Both areas cover the same 10 by 10 block; at 7,7 the STEEL area covers the column but is
        // not returned, so only areas that surveyed a column can answer for it.
        SurveyArea steelOld = surveyed(new SurveyArea(STEEL, 0, 0, 0, 10, 10), 5, 5, 6, 6);
        SurveyArea baseNew = surveyed(new SurveyArea(BASE, 0, 0, 0, 10, 10), 5, 5, 6, 6, 7, 7);
        index.add(steelOld);
        index.add(baseNew);
        // At 5,5 both are surveyed and the older STEEL area beats the newer BASE one, so tier
        // outranks age.
        assertSame(steelOld, index.getAt(0, 5, 5));
        assertSame(baseNew, index.getAt(0, 7, 7));

        SurveyArea steelNew = surveyed(new SurveyArea(STEEL, 0, 0, 0, 10, 10), 5, 5);
        index.add(steelNew);
        // Between two STEEL areas the newer one wins at 5,5, while at 6,6 the older one still
        // answers because the newer one never surveyed that column.
        assertSame(steelNew, index.getAt(0, 5, 5));
        assertSame(steelOld, index.getAt(0, 6, 6));
        // Another dimension has no candidates.
        assertNull(index.getAt(1, 5, 5));

        // Reusing an existing survey id throws, and the failed add leaves the index untouched: the
        // id still maps to the old area and the winner at 5,5 is unchanged.
        SurveyArea duplicate = surveyed(
                new SurveyArea(steelOld.getSurveyId(), DESH, 0, 0, 0, 10, 10), 5, 5);
        assertThrows(IllegalArgumentException.class, () -> index.add(duplicate));
        assertSame(steelOld, index.get(steelOld.getSurveyId()));
        assertSame(steelNew, index.getAt(0, 5, 5));
        // All three areas remain candidates at 5,5.
        assertEquals(3, index.getCandidateCount(0, 5, 5));

        // remove returns the removed area and a repeat remove returns null; each removal hands the
        // column to the next best candidate.
        assertSame(steelNew, index.remove(steelNew.getSurveyId()));
        assertNull(index.remove(steelNew.getSurveyId()));
        assertSame(steelOld, index.getAt(0, 5, 5));
        index.remove(steelOld.getSurveyId());
        assertSame(baseNew, index.getAt(0, 5, 5));
        assertEquals(1, index.getCandidateCount(0, 5, 5));
    }

    @Test
    void indexHandlesFallbackAreasAndNegativeCells() {
        SurveyAreaIndex index = new SurveyAreaIndex();
        // Both DESH areas are surveyed at 100,100, where the newer 600-block area wins, and
        // 550,550 lies only inside the larger one.
        SurveyArea indexed = surveyed(new SurveyArea(DESH, 0, 0, 0, 512, 512), 100, 100);
        SurveyArea big = surveyed(new SurveyArea(DESH, 0, 0, 0, 600, 600),
                100, 100, 550, 550);
        index.add(indexed);
        index.add(big);
        assertSame(big, index.getAt(0, 550, 550));
        assertSame(big, index.getAt(0, 100, 100));
        assertNull(index.getAt(1, 550, 550));
        // 16 cells are still indexed; only the 25-cell area is scanned everywhere.
        assertEquals(1, index.getCandidateCount(7, 5000, 5000));
        assertEquals(1, index.getCandidateCount(0, 512, 0));
        assertEquals(2, index.getCandidateCount(0, 511, 511));

        // Once the large area is removed nothing is scanned everywhere, and 100,100 falls back to
        // the smaller area.
        assertSame(big, index.remove(big.getSurveyId()));
        assertNull(index.getAt(0, 550, 550));
        assertSame(indexed, index.getAt(0, 100, 100));
        assertEquals(0, index.getCandidateCount(7, 5000, 5000));
        index.remove(indexed.getSurveyId());
        assertEquals(0, index.getCandidateCount(0, 100, 100));

        // An area at -20,-20 of size 10 spans -20 to -11; both surveyed corners resolve, and the
        // origin's column has no candidate, so negative coordinates do not land in the origin's
        // cell.
        SurveyArea negative = surveyed(new SurveyArea(BASE, 0, -20, -20, 10, 10),
                -15, -15, -11, -11);
        index.add(negative);
        assertSame(negative, index.getAt(0, -15, -15));
        assertSame(negative, index.getAt(0, -11, -11));
        assertEquals(0, index.getCandidateCount(0, 0, 0));
    }

    @Test
    void areaNbtRoundTripsVersionFour() {
        // Arguments are survey id, tier, dimension, minimum x and z, width and height, so this 4
        // by 3 area spans x -5 to -2 and z 7 to 9 in dimension -1.
        SurveyArea area = new SurveyArea(UUID.randomUUID(), STEEL, -1, -5, 7, 4, 3);
        area.markSurveyed(-5, 7);
        // One column holds two ores, one of them with a Nether prefix; the checks below compare
        // against what the area itself stored, not a fixed spelling.
        area.recordOre(-4, 8, "Iron", 3);
        area.recordOre(-4, 8, "NetherCopper", 2);
        area.recordOre(-2, 9, "Tin", 1);
        NBTTagCompound nbt = SurveyAreaNbt.write(area);
        // Written records carry format version 4.
        assertEquals(4, nbt.func_74762_e("formatVersion"));

        SurveyArea read = SurveyAreaNbt.read(nbt);
        assertEquals(area.getSurveyId(), read.getSurveyId());
        assertSame(STEEL, read.getTier());
        assertEquals(Arrays.asList(-1, -5, 7, 4, 3), Arrays.asList(read.getDimensionId(),
                read.getMinX(), read.getMinZ(), read.getWidth(), read.getHeight()));
        // Surveyed columns, the set of ore columns and the counts in each column must all survive
        // the round trip.
        assertEquals(area.copySurveyedColumns(), read.copySurveyedColumns());
        assertEquals(area.getOreColumns().keySet(), read.getOreColumns().keySet());
        assertEquals(area.getColumn(-4, 8).getOreCounts(), read.getColumn(-4, 8).getOreCounts());
        assertEquals(area.getColumn(-2, 9).getOreCounts(), read.getColumn(-2, 9).getOreCounts());
    }

    @Test
    void legacyRecordsLoadTierAndFoldThoriumByLargestCount() {
        // The same tier number maps to different tiers by format version: in version 3, 0 is BASE
        // and 1 is STEEL, while in version 2, 1 is DESH.
        assertSame(BASE, SurveyAreaNbt.read(record(3, 0)).getTier());
        assertSame(STEEL, SurveyAreaNbt.read(record(3, 1)).getTier());
        assertSame(DESH, SurveyAreaNbt.read(record(2, 1)).getTier());

        // In versions 2 and 3 the Thorium spellings fold to their largest count, 5 from Th232, not
        // a sum, leaving Thorium and Iron as the only entries in column 1,0.
        for (int version = 2; version <= 3; version++) {
            SurveyColumn column = SurveyAreaNbt.read(record(version, 1,
                    "Thorium", 3, "Th232", 5, "Thorium232", 4, "Iron", 2)).getColumn(1, 0);
            assertEquals(Arrays.asList(5, 2, 2), Arrays.asList(column.getOreCount("Thorium"),
                    column.getOreCount("Iron"), column.getOreCounts().size()), "version " + version);
        }
        // From version 4 the same three counts are added: 3 + 5 + 4 = 12.
        SurveyArea current = SurveyAreaNbt.read(record(4, 1,
                "Thorium", 3, "Th232", 5, "Thorium232", 4));
        assertEquals(12, current.getColumn(1, 0).getOreCount("Thorium"));
    }

    @Test
    void playerDataRoundTripsSkipsMalformedAreasAndRejectsWrongHeader() {
        // Two areas and a custom selection are written first, so the header and selection come
        // from a real save.
        PlayerSurveyData source = data();
        SurveyArea first = new SurveyArea(DESH, 0, 0, 0, 4, 4);
        first.recordOre(1, 1, "Iron", 3);
        SurveyArea second = surveyed(new SurveyArea(BASE, 0, 100, 100, 2, 2), 100, 100);
        source.addSurveyArea(first);
        source.addSurveyArea(second);
        source.setOreSelection(SurveyOreSelection.custom(Arrays.asList("Iron", "Copper")));
        NBTTagCompound nbt = new NBTTagCompound();
        source.func_76187_b(nbt);

        // Two records are damaged by hand: one gets altered surveyed bytes, the other a column
        // index of 2, past the two columns of a 2 by 1 area.
        NBTTagCompound badBit = record(4, 2);
        badBit.func_74773_a("surveyed", new byte[] {4});
        NBTTagCompound badColumn = record(4, 2, "Iron", 1);
        badColumn.func_150295_c("columns", 10).func_150305_b(0).func_74768_a("index", 2);
        NBTTagList areas = new NBTTagList();
        // The replacement list mixes the valid records with an unknown version 5, the two damaged
        // records, tier 9 and a repeat of the first area.
        for (NBTTagCompound area : Arrays.asList(record(5, 2), SurveyAreaNbt.write(first), badBit,
                record(3, 9), badColumn, SurveyAreaNbt.write(second), SurveyAreaNbt.write(first))) {
            areas.func_74742_a(area);
        }
        nbt.func_74782_a("areas", areas);

        PlayerSurveyData loaded = data();
        loaded.func_76184_a(nbt);
        // Only the two valid, distinct areas load, with their ore counts, tier and the lowercased
        // selection intact.
        assertEquals(2, loaded.getSurveyAreaCount());
        assertEquals(3, loaded.getColumn(0, 1, 1).getOreCount("Iron"));
        assertSame(BASE, loaded.getSurveyAreaAt(0, 100, 100).getTier());
        assertEquals(set("copper", "iron"), loaded.getOreSelection().getSelectedOreNames());

        // Header checks: a different format version, a different owner id with the version set
        // back to 1, and an empty compound each throw, and the failed loads leave the loaded areas
        // in place.
        nbt.func_74768_a("formatVersion", 2);
        assertThrows(IllegalArgumentException.class, () -> loaded.func_76184_a(nbt));
        nbt.func_74768_a("formatVersion", 1);
        nbt.func_74778_a("ownerId", UUID.randomUUID().toString());
        assertThrows(IllegalArgumentException.class, () -> loaded.func_76184_a(nbt));
        assertThrows(IllegalArgumentException.class, () -> loaded.func_76184_a(new NBTTagCompound()));
        assertEquals(2, loaded.getSurveyAreaCount());
    }

    @Test
    void exactAndBandedAlphaFollowTierDefaults() {
        // Each case is tier, Iron count in one column, expected alpha. DESH gives a value per
        // count, 72 at 1 and 84 at 2, reaching 216 by 14; STEEL and BASE step in bands, so STEEL
        // jumps from 72 at 4 to 108 at 5 and BASE from 144 at 16 to 216 at 17.
        Object[][] cases = {{DESH, 1, 72}, {DESH, 2, 84}, {DESH, 14, 216}, {STEEL, 4, 72},
            {STEEL, 5, 108}, {STEEL, 16, 180}, {STEEL, 100, 216}, {BASE, 8, 72}, {BASE, 16, 144},
            {BASE, 17, 216}};
        for (Object[] c : cases) {
            assertEquals(c[2], single((SurveyTier) c[0], (Integer) c[1]).getOreAlpha(), c[0] + " " + c[1]);
        }
    }

    @Test
    void coarseCellsSumSelectedOresInReadingRadiusOncePerCell() {
        PlayerSurveyData data = data();
        // A fully surveyed 24 by 24 STEEL area; with STEEL's default cell size of 12 it forms four
        // cells.
        SurveyArea area = new SurveyArea(STEEL, 0, 0, 0, 24, 24);
        surveyAll(area);
        // Ores at 0,0, 12,12 and 5,5 fall within the first cell's reading radius, while the Iron
        // at 13,6 and the Gold at 6,13 lie just outside it.
        area.recordOre(0, 0, "Iron", 3);
        area.recordOre(12, 12, "Iron", 2);
        area.recordOre(5, 5, "Copper", 1);
        area.recordOre(13, 6, "Iron", 100);
        area.recordOre(6, 13, "Gold", 100);
        data.addSurveyArea(area);

        SurveyViewResolver.ResolutionSession session =
                SurveyViewResolver.begin(data, 0, SurveyOreSelection.showAll());
        // The first cell sums Iron 3 + 2 = 5 and Copper 1, listing Iron first; a STEEL count of 5
        // gives alpha 108, matching the single-column table above.
        SurveyColumnSnapshot cell = session.resolve(0, 0);
        assertEquals(Arrays.asList("Iron", "Copper"), cell.getTopOreNames());
        assertEquals(108, cell.getOreAlpha());
        // Every column of a cell returns the same cached snapshot, and the session computes it
        // only once.
        assertSame(cell, session.resolve(11, 11));
        assertSame(cell, session.resolve(7, 3));
        assertEquals(1, session.getComputedCellCount());
        // The east cell, x 12 to 23, picks up the Iron 100 at 13,6 and reaches 216.
        SurveyColumnSnapshot east = session.resolve(12, 0);
        assertEquals(Arrays.asList("Iron"), east.getTopOreNames());
        assertEquals(216, east.getOreAlpha());
        // A 16 by 16 sweep crosses x and z 12, so it touches all four cells, each computed once.
        for (int z = 0; z < 16; z++) {
            for (int x = 0; x < 16; x++) {
                session.resolve(x, z);
            }
        }
        assertEquals(4, session.getComputedCellCount());

        // A custom selection sums only the chosen ores: Copper 1 alone gives 72. Gold at 6,13 is
        // outside this cell's radius, so the surveyed column resolves to the shared empty
        // snapshot, and x 30 lies outside every area.
        SurveyColumnSnapshot copper = SurveyViewResolver.resolve(data, 0, 3, 3,
                SurveyOreSelection.custom(Arrays.asList("copper")));
        assertEquals(Arrays.asList("Copper"), copper.getTopOreNames());
        assertEquals(72, copper.getOreAlpha());
        assertSame(SurveyColumnSnapshot.SURVEYED_EMPTY, SurveyViewResolver.resolve(data, 0, 3, 3,
                SurveyOreSelection.custom(Arrays.asList("gold"))));
        assertSame(SurveyColumnSnapshot.UNSURVEYED, SurveyViewResolver.resolve(data, 0, 30, 3,
                SurveyOreSelection.custom(Arrays.asList("gold"))));

        // Chunk 1,0 covers x 16 to 31: local column 8 is x 24, past the area, while local 0 is x
        // 16 in the east cell. Chunk -1,0 has no area yet.
        SurveyChunkSnapshot chunk = SurveyChunkSnapshot.from(data, 0, 1, 0);
        assertSame(SurveyColumnSnapshot.UNSURVEYED, chunk.getColumn(8, 0));
        assertEquals(Arrays.asList("Iron"), chunk.getColumn(0, 0).getTopOreNames());
        assertTrue(SurveyChunkSnapshot.from(data, 0, -1, 0).isFullyUnsurveyed());

        // In the mirrored area, chunk -1,-1 local 15,15 is block -1,-1, whose cell sees Iron 4 at
        // -3,-3 for alpha 72, while local 0,0 is block -16,-16, out of that ore's reach.
        SurveyArea negative = new SurveyArea(STEEL, 0, -24, -24, 24, 24);
        surveyAll(negative);
        negative.recordOre(-3, -3, "Iron", 4);
        data.addSurveyArea(negative);
        chunk = SurveyChunkSnapshot.from(data, 0, -1, -1);
        assertEquals(72, chunk.getColumn(15, 15).getOreAlpha());
        assertSame(SurveyColumnSnapshot.SURVEYED_EMPTY, chunk.getColumn(0, 0));
    }

    @Test
    void tierSettingsAreClampedAndDriveBanding() {
        // Every setting read as 100000 is clamped: cell size and radius to 64, tooltip limit to 5,
        // BASE to 10 bands of 65535 blocks, while DESH stays at 0 bands and 0 blocks.
        SurveyTier.configure((c, k, d) -> 100000);
        assertEquals(Arrays.asList(64, 64, 5, 10, 65535), settings(BASE));
        assertEquals(Arrays.asList(64, 64, 5, 0, 0), settings(DESH));
        // At -5 the lower bounds show: cell size 1, radius 0, one band of one block for STEEL, so
        // even a count of 1 reaches 216.
        SurveyTier.configure((c, k, d) -> -5);
        assertEquals(Arrays.asList(1, 0, 1, 1, 1), settings(STEEL));
        assertEquals(216, single(STEEL, 1).getOreAlpha());

        // Only STEEL's band count is set to 2; the rest show STEEL's defaults of 12, 6, 3 and 4,
        // and BASE keeps 3 bands. With two bands of 4 blocks, a count of 4 gives 72 and 5 already
        // gives 216.
        SurveyTier.configure((c, k, d) ->
                "surveyAccuracy".equals(c) && "steelStrengthBands".equals(k) ? 2 : d);
        assertEquals(Arrays.asList(12, 6, 3, 2, 4), settings(STEEL));
        assertEquals(3, BASE.getStrengthBands());
        assertEquals(72, single(STEEL, 4).getOreAlpha());
        assertEquals(216, single(STEEL, 5).getOreAlpha());
    }

    @Test
    void parseColorAcceptsOnlySixHexDigitsWithOptionalPrefix() {
        // Surrounding whitespace is trimmed, a # or 0x prefix in either case is optional, and hex
        // digits may be either case.
        assertEquals(Integer.valueOf(0xBA633C), parseColor(" #ba633c "));
        assertEquals(Integer.valueOf(0xFFFFFF), parseColor("0xFFFFFF"));
        assertEquals(Integer.valueOf(10), parseColor("0X00000a"));
        assertEquals(Integer.valueOf(0x123456), parseColor("123456"));
        // Rejected: null, empty, five, seven or eight digits, non-hex digits, doubled prefixes, an
        // inner space and signs.
        for (String bad : new String[] {null, "", "#12345", "#1234567", "#12345678", "#GGGGGG",
                "##123456", "0x0x1234", "# 123456", "#-12345", "+12345"}) {
            assertNull(parseColor(bad), bad);
        }
    }

    @Test
    void styleConfigurationClampsScalesAndKeepsDefaultsForInvalidColors() {
        // Defaults: 100 percent ore opacity leaves an alpha unchanged, unsurveyed alpha is 110,
        // and inputs outside 1 to 255 throw.
        assertEquals(100, applyOreOpacity(100));
        assertEquals(110, getUnsurveyedAlpha());
        assertThrows(IllegalArgumentException.class, () -> applyOreOpacity(0));
        assertThrows(IllegalArgumentException.class, () -> applyOreOpacity(256));

        // Ore colour keys match ignoring case; invalid colours, here the unsurveyed one and
        // Copper's, keep their defaults; a new ore name gains a colour, and unknown ores take the
        // configured unknown colour.
        SurveyMapStyleConfig.configure(style(map("oreOpacityPercent", 150, "unsurveyedOpacity", 300,
                "unsurveyedColor", "nope", "unknownOreColor", "#123456"),
                map("iron", "#010203", "Copper", "bad", "Mithril", "0x0a0b0c")));
        // At 150 percent, 200 gives 300, clamped to 255; 100 gives 150; 1 gives 2. Unsurveyed
        // opacity 300 is clamped to 255.
        assertEquals(255, applyOreOpacity(200));
        assertEquals(150, applyOreOpacity(100));
        assertEquals(2, applyOreOpacity(1));
        assertEquals(255, getUnsurveyedAlpha());
        assertEquals(0x777777, getUnsurveyedColor());
        assertEquals(0x010203, getOreColor("IRON"));
        assertEquals(0xBA633C, getOreColor("copper"));
        assertEquals(0x0A0B0C, getOreColor("MITHRIL"));
        assertEquals(0x123456, getOreColor("Unobtainium"));

        // A 0 percent setting is raised to 10 percent, so 100 gives 10 and 3 still gives 1;
        // unsurveyed opacity -1 becomes 0. Empty colour maps bring back the default Iron and
        // unknown colours.
        SurveyMapStyleConfig.configure(style(map("oreOpacityPercent", 0, "unsurveyedOpacity", -1), map()));
        assertEquals(10, applyOreOpacity(100));
        assertEquals(1, applyOreOpacity(3));
        assertEquals(0, getUnsurveyedAlpha());
        assertEquals(0x999999, getOreColor("Iron"));
        assertEquals(0xB06DD6, getOreColor("Unobtainium"));
        // 500 percent is capped at 200 percent.
        SurveyMapStyleConfig.configure(style(map("oreOpacityPercent", 500), map()));
        assertEquals(200, applyOreOpacity(100));
    }

    private static PlayerSurveyData data() {
        return new PlayerSurveyData(PlayerSurveyData.getDataName(OWNER));
    }

    private static Set<String> set(String... names) {
        return new LinkedHashSet<String>(Arrays.asList(names));
    }

    private static SurveyArea surveyed(SurveyArea area, int... xz) {
        for (int i = 0; i < xz.length; i += 2) {
            area.markSurveyed(xz[i], xz[i + 1]);
        }
        return area;
    }

    /**
     * Marks every column inside the area's bounds as surveyed, offset from its minimum corner.
     */
    private static void surveyAll(SurveyArea area) {
        for (int z = 0; z < area.getHeight(); z++) {
            for (int x = 0; x < area.getWidth(); x++) {
                area.markSurveyed(area.getMinX() + x, area.getMinZ() + z);
            }
        }
    }

    /** A 2 by 1 area at 0, 0 with column 0 surveyed and the given ores in column 1. */
    private static NBTTagCompound record(int version, int tier, Object... ores) {
        // Without ore arguments no column entry is written, so record(v, t) has only the surveyed
        // bytes and an empty columns list.
        NBTTagCompound nbt = new NBTTagCompound();
        nbt.func_74768_a("formatVersion", version);
        nbt.func_74778_a("surveyId", UUID.randomUUID().toString());
        nbt.func_74768_a("tier", tier);
        nbt.func_74768_a("width", 2);
        nbt.func_74768_a("height", 1);
        nbt.func_74773_a("surveyed", new byte[] {1});
        NBTTagList oreList = new NBTTagList();
        for (int i = 0; i < ores.length; i += 2) {
            NBTTagCompound ore = new NBTTagCompound();
            ore.func_74778_a("name", (String) ores[i]);
            ore.func_74768_a("count", (Integer) ores[i + 1]);
            oreList.func_74742_a(ore);
        }
        NBTTagList columns = new NBTTagList();
        if (ores.length > 0) {
            NBTTagCompound column = new NBTTagCompound();
            column.func_74768_a("index", 1);
            column.func_74782_a("ores", oreList);
            columns.func_74742_a(column);
        }
        nbt.func_74782_a("columns", columns);
        return nbt;
    }

    /**
     * Builds a one-column area of the given tier holding a single Iron count and resolves column
     * 0,0 under show-all, giving the alpha the tier assigns to that count.
     */
    private static SurveyColumnSnapshot single(SurveyTier tier, int count) {
        PlayerSurveyData data = data();
        SurveyArea area = new SurveyArea(tier, 0, 0, 0, 1, 1);
        area.recordOre(0, 0, "Iron", count);
        data.addSurveyArea(area);
        return SurveyViewResolver.resolve(data, 0, 0, 0, SurveyOreSelection.showAll());
    }

    /**
     * Settings in a fixed order: cell size, reading radius, tooltip limit, strength bands, blocks
     * per band.
     */
    private static List<Integer> settings(SurveyTier tier) {
        return Arrays.asList(tier.getCellSize(), tier.getReadingRadius(), tier.getTooltipLimit(),
                tier.getStrengthBands(), tier.getBlocksPerStrengthBand());
    }

    /**
     * Arguments alternate key and value; values are cast unchecked, so a wrong type only fails
     * when read.
     */
    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> map(Object... keysAndValues) {
        Map<String, V> map = new LinkedHashMap<String, V>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], (V) keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Fake settings source: it ignores the category argument, returns the value stored under the
     * key or the default, and casts it, so the map must hold an Integer or String matching the
     * getter used.
     */
    private static SurveyMapStyleConfig.Settings style(final Map<String, Object> values,
            final Map<String, String> colors) {
        return new SurveyMapStyleConfig.Settings() {
            public int getInteger(String c, String k, int d) {
                return values.containsKey(k) ? (Integer) values.get(k) : d;
            }

            public String getString(String c, String k, String d) {
                return values.containsKey(k) ? (String) values.get(k) : d;
            }

            public Map<String, String> getColorValues() {
                return colors;
            }
        };
    }
}
