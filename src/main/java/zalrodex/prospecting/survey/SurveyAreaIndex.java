/*
 * Finds which stored SurveyArea covers a block column, using a grid of 128-block cells keyed by
 * dimension. An area touching at most 16 cells is listed in each of those cells; a larger area
 * goes into a fallback list that every lookup scans. getAt only accepts areas that surveyed that
 * exact column. Among those it prefers the highest tier storage ID and, on a tie, the area added
 * most recently. Each IndexedArea remembers the cells it was put in so that remove can undo the
 * registration.
 */
package zalrodex.prospecting.survey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class SurveyAreaIndex {
    private static final int CELL_SIZE = 128;
    /**
     * An area aligned to a cell boundary can be up to 512 by 512 blocks (4 x 4 cells) and still be
     * indexed by cell; a 129-wide area starting at x = 0 already spans cells 0 and 1.
     */
    private static final int MAX_INDEX_CELLS_PER_AREA = 16;

    private final Map<UUID, IndexedArea> areasById = new HashMap<UUID, IndexedArea>();
    private final Map<CellKey, List<IndexedArea>> areasByCell = new HashMap<CellKey, List<IndexedArea>>();
    private final List<IndexedArea> fallbackAreas = new ArrayList<IndexedArea>();
    /**
     * Increases on every add and is never reset, so a later addition always wins a tie, even after
     * earlier areas were removed.
     */
    private long nextInsertionOrder;

    public void add(SurveyArea area) {
        if (area == null) {
            throw new IllegalArgumentException("Survey area must not be null");
        }
        // A duplicate ID is rejected before any map or list is touched.
        if (areasById.containsKey(area.getSurveyId())) {
            throw new IllegalArgumentException("Survey ID is already present: " + area.getSurveyId());
        }

        final IndexedArea indexedArea = new IndexedArea(area, nextInsertionOrder++);
        areasById.put(area.getSurveyId(), indexedArea);

        final CellRange range = CellRange.forArea(area);
        // Too many cells sends the area to the fallback list with no cell entries, so remove takes
        // it out of that list instead.
        if (range.getCellCount() > MAX_INDEX_CELLS_PER_AREA) {
            indexedArea.fallback = true;
            fallbackAreas.add(indexedArea);
            return;
        }

        for (long cellZ = range.minCellZ; cellZ <= range.maxCellZ; cellZ++) {
            for (long cellX = range.minCellX; cellX <= range.maxCellX; cellX++) {
                final CellKey key = new CellKey(area.getDimensionId(), cellX, cellZ);
                List<IndexedArea> cellAreas = areasByCell.get(key);
                if (cellAreas == null) {
                    cellAreas = new ArrayList<IndexedArea>();
                    areasByCell.put(key, cellAreas);
                }
                cellAreas.add(indexedArea);
                indexedArea.cells.add(key);
            }
        }
    }

    public SurveyArea get(UUID surveyId) {
        final IndexedArea indexedArea = surveyId == null ? null : areasById.get(surveyId);
        return indexedArea == null ? null : indexedArea.area;
    }

    public SurveyArea remove(UUID surveyId) {
        final IndexedArea indexedArea = surveyId == null ? null : areasById.remove(surveyId);
        if (indexedArea == null) {
            return null;
        }
        if (indexedArea.fallback) {
            fallbackAreas.remove(indexedArea);
        } else {
            for (CellKey key : indexedArea.cells) {
                final List<IndexedArea> cellAreas = areasByCell.get(key);
                // The list exists because add registered this key, and an emptied list is dropped
                // so the map keeps no empty entries.
                cellAreas.remove(indexedArea);
                if (cellAreas.isEmpty()) {
                    areasByCell.remove(key);
                }
            }
        }
        return indexedArea.area;
    }

    public SurveyArea getAt(int dimensionId, int x, int z) {
        // floorDiv keeps negative coordinates in the right cell: x = -1 maps to cell -1, where
        // plain division would give 0.
        final CellKey key = new CellKey(dimensionId, Math.floorDiv(x, CELL_SIZE),
                Math.floorDiv(z, CELL_SIZE));
        SurveyArea bestArea = null;
        long bestInsertionOrder = Long.MIN_VALUE;

        final List<IndexedArea> candidates = areasByCell.get(key);
        if (candidates != null) {
            for (IndexedArea candidate : candidates) {
                if (isBetterCandidate(candidate, x, z, bestArea, bestInsertionOrder)) {
                    bestArea = candidate.area;
                    bestInsertionOrder = candidate.insertionOrder;
                }
            }
        }
        // Fallback areas are not keyed by dimension, so their dimension is checked here; cell
        // candidates already matched it through the key.
        for (IndexedArea candidate : fallbackAreas) {
            if (candidate.area.getDimensionId() == dimensionId && isBetterCandidate(
                    candidate, x, z, bestArea, bestInsertionOrder)) {
                bestArea = candidate.area;
                bestInsertionOrder = candidate.insertionOrder;
            }
        }
        return bestArea;
    }

    /**
     * Counts the areas getAt would test at this column: those in the column's cell plus every
     * fallback area, before any surveyed check.
     */
    int getCandidateCount(int dimensionId, int x, int z) {
        final List<IndexedArea> candidates = areasByCell.get(new CellKey(dimensionId,
                Math.floorDiv(x, CELL_SIZE), Math.floorDiv(z, CELL_SIZE)));
        return (candidates == null ? 0 : candidates.size()) + fallbackAreas.size();
    }

    /**
     * isSurveyed is false outside an area's rectangle, so an area that only partly covers the cell
     * drops out for columns it does not contain.
     */
    private static boolean isBetterCandidate(IndexedArea candidate, int x, int z,
            SurveyArea bestArea, long bestInsertionOrder) {
        final SurveyArea area = candidate.area;
        if (!area.isSurveyed(x, z)) {
            return false;
        }
        if (bestArea == null) {
            return true;
        }

        final int tierComparison = Integer.compare(
                area.getTier().getStorageId(), bestArea.getTier().getStorageId());
        // && binds tighter than ||: a higher tier wins outright, and an equal tier wins only with
        // a later insertion order. For example, tier IDs 2 and 2 with insertion orders 5 and 7
        // keep the order-7 area.
        return tierComparison > 0 || tierComparison == 0 && candidate.insertionOrder > bestInsertionOrder;
    }

    private static final class IndexedArea {
        private final SurveyArea area;
        private final long insertionOrder;
        private final List<CellKey> cells = new ArrayList<CellKey>();
        /**
         * Set when the area sits in fallbackAreas; its cells list then stays empty.
         */
        private boolean fallback;

        private IndexedArea(SurveyArea area, long insertionOrder) {
            this.area = area;
            this.insertionOrder = insertionOrder;
        }
    }

    private static final class CellRange {
        private final long minCellX;
        private final long minCellZ;
        private final long maxCellX;
        private final long maxCellZ;

        private CellRange(long minCellX, long minCellZ, long maxCellX, long maxCellZ) {
            this.minCellX = minCellX;
            this.minCellZ = minCellZ;
            this.maxCellX = maxCellX;
            this.maxCellZ = maxCellZ;
        }

        private static CellRange forArea(SurveyArea area) {
            // Computed as long so that minX + width - 1 cannot overflow int. For example, minX =
            // -10 and width = 20 give maxX = 9 and cells -1 to 0.
            final long maxX = (long) area.getMinX() + area.getWidth() - 1L;
            final long maxZ = (long) area.getMinZ() + area.getHeight() - 1L;
            return new CellRange(
                    Math.floorDiv(area.getMinX(), CELL_SIZE),
                    Math.floorDiv(area.getMinZ(), CELL_SIZE),
                    Math.floorDiv(maxX, CELL_SIZE),
                    Math.floorDiv(maxZ, CELL_SIZE));
        }

        private long getCellCount() {
            // Inclusive cell span on both axes; the cells above give (0 - (-1) + 1) * 1 = 2 for a
            // single row.
            return (maxCellX - minCellX + 1L) * (maxCellZ - minCellZ + 1L);
        }
    }

    private static final class CellKey {
        private final int dimensionId;
        private final long cellX;
        private final long cellZ;

        private CellKey(int dimensionId, long cellX, long cellZ) {
            this.dimensionId = dimensionId;
            this.cellX = cellX;
            this.cellZ = cellZ;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (!(object instanceof CellKey)) {
                return false;
            }
            final CellKey other = (CellKey) object;
            return dimensionId == other.dimensionId && cellX == other.cellX && cellZ == other.cellZ;
        }

        @Override
        public int hashCode() {
            // Folds each long's high and low 32 bits together before mixing, in the same way
            // Long.hashCode does, so keys differing only in high bits still spread across buckets.
            int result = dimensionId;
            result = 31 * result + (int) (cellX ^ (cellX >>> 32));
            result = 31 * result + (int) (cellZ ^ (cellZ >>> 32));
            return result;
        }
    }
}
