/*
 * Tests the survey network classes through their public calls: the snapshot cache's
 * least-recently-used eviction, pending-request tracking and range invalidation, the request
 * queue's round-robin order and caps, and the protocol's coordinate bounds. Each test builds its
 * own cache or queue; only the data object and player ids are shared.
 */
package zalrodex.prospecting.survey.network;

import org.junit.jupiter.api.Test;
import zalrodex.prospecting.survey.PlayerSurveyData;
import zalrodex.prospecting.survey.SurveyChunkSnapshot;

import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SurveyNetworkTest {
    /**
     * Every snapshot comes from this one data object, so the tests vary only dimension and chunk
     * coordinates.
     */
    private static final PlayerSurveyData DATA =
            new PlayerSurveyData(PlayerSurveyData.getDataName(UUID.randomUUID()));
    private static final UUID A = UUID.randomUUID();
    private static final UUID B = UUID.randomUUID();
    private static final UUID C = UUID.randomUUID();

    private static SurveyChunkSnapshot snapshot(int dimensionId, int chunkX, int chunkZ) {
        return SurveyChunkSnapshot.from(DATA, dimensionId, chunkX, chunkZ);
    }

    @Test
    void cacheEvictsLeastRecentlyUsedAtCapacity() {
        SurveyChunkSnapshotCache cache = new SurveyChunkSnapshotCache();
        // Fills the cache to its 8192 entries; the read below makes chunk 0 most recently used,
        // leaving chunk 1 the oldest.
        for (int x = 0; x < 8192; x++) {
            cache.accept(snapshot(0, x, 0));
        }
        assertNotNull(cache.get(0, 0, 0));
        // The 8193rd distinct key evicts chunk 1, not chunk 0, which was just read.
        cache.accept(snapshot(0, 8192, 0));
        assertNull(cache.get(0, 1, 0));
        assertNotNull(cache.get(0, 0, 0));
        assertNotNull(cache.get(0, 8192, 0));
        // Replacing a cached key at capacity evicts nothing.
        cache.accept(snapshot(0, 5, 0));
        assertNotNull(cache.get(0, 2, 0));
        // Chunk 2 was just read, so this new key evicts chunk 3; keys include the dimension, so
        // this counts as a new entry.
        cache.accept(snapshot(1, 0, 0));
        assertNull(cache.get(0, 3, 0));
        assertNotNull(cache.get(0, 2, 0));
        assertNotNull(cache.get(1, 0, 0));
    }

    @Test
    void cacheTracksPendingRequests() {
        SurveyChunkSnapshotCache cache = new SurveyChunkSnapshotCache();
        assertTrue(cache.markPending(0, 0, 0, 100L));
        assertFalse(cache.markPending(0, 0, 0, 120L));
        assertTrue(cache.markPending(1, 0, 0, 100L));
        // Chunks 0 to 62 in dimension 0 plus the dimension 1 mark make 64 pending, so the next new
        // key is refused.
        for (int x = 1; x < 63; x++) {
            assertTrue(cache.markPending(0, x, 0, 100L));
        }
        assertFalse(cache.markPending(0, 99, 0, 100L));
        // Accepting a snapshot clears its pending mark and frees a slot; the key stays refused
        // while its snapshot is cached.
        cache.accept(snapshot(0, 0, 0));
        assertTrue(cache.markPending(0, 99, 0, 130L));
        assertFalse(cache.markPending(0, 0, 0, 130L));
        assertThrows(IllegalArgumentException.class, () -> cache.expirePending(200L, 0L));
        // A mark expires once now minus its time reaches the timeout: 139 - 100 = 39 keeps all,
        // while at 140 the 62 dimension 0 marks and the dimension 1 mark go, chunk 0 having been
        // cleared.
        assertEquals(0, cache.expirePending(139L, 40L));
        assertEquals(63, cache.expirePending(140L, 40L));
        assertEquals(0, cache.expirePending(169L, 40L));
        // The mark made at 130 expires at 170 = 130 + 40.
        assertEquals(1, cache.expirePending(170L, 40L));
        assertTrue(cache.markPending(1, 0, 0, 200L));

        // Clearing drops snapshots and pending marks alike.
        cache.clear();
        assertNull(cache.get(0, 0, 0));
        assertTrue(cache.markPending(0, 0, 0, 300L));
        assertTrue(cache.markPending(1, 0, 0, 300L));
    }

    @Test
    void cacheInvalidatesInclusiveRangeInOneDimension() {
        SurveyChunkSnapshotCache cache = new SurveyChunkSnapshotCache();
        for (int x = -1; x <= 4; x++) {
            for (int z = -1; z <= 4; z++) {
                cache.accept(snapshot(0, x, z));
            }
        }
        cache.accept(snapshot(1, 1, 2));
        // Arguments are dimension, min x, min z, max x, max z, bounds inclusive; only x 0 to 2 by
        // z 1 to 3 goes, and dimension 1 is untouched.
        cache.invalidate(0, 0, 1, 2, 3);
        for (int x = -1; x <= 4; x++) {
            for (int z = -1; z <= 4; z++) {
                boolean inside = x >= 0 && x <= 2 && z >= 1 && z <= 3;
                assertEquals(inside, cache.get(0, x, z) == null, x + "," + z);
            }
        }
        assertNotNull(cache.get(1, 1, 2));
    }

    @Test
    void queueServesPlayersRoundRobin() {
        FairSurveyChunkRequestQueue<String> queue = new FairSurveyChunkRequestQueue<String>(10, 5);
        assertTrue(queue.offer(A, 0, 1, 0, "a1"));
        assertTrue(queue.offer(A, 0, 2, 0, "a2"));
        assertTrue(queue.offer(A, 0, 3, 0, "a3"));
        assertTrue(queue.offer(B, 0, 1, 0, "b1"));
        // Players take turns: A, B, then A again once B's only request is served.
        assertEquals("a1", queue.poll());
        assertEquals("b1", queue.poll());
        assertEquals("a2", queue.poll());
        // B left the ring when it emptied and rejoins behind A.
        assertTrue(queue.offer(B, 0, 2, 0, "b2"));
        assertEquals("a3", queue.poll());
        assertEquals("b2", queue.poll());
        assertNull(queue.poll());
    }

    @Test
    void queueRefusesDuplicatesAndEnforcesCaps() {
        // At most 4 requests in all and 2 per player; a duplicate is the same player and
        // coordinates while still queued.
        FairSurveyChunkRequestQueue<String> queue = new FairSurveyChunkRequestQueue<String>(4, 2);
        assertTrue(queue.offer(A, 0, 0, 0, "x"));
        assertFalse(queue.offer(A, 0, 0, 0, "y"));
        assertTrue(queue.offer(B, 0, 0, 0, "z"));
        assertEquals("x", queue.poll());
        assertTrue(queue.offer(A, 0, 0, 0, "y"));
        assertTrue(queue.offer(A, 1, 0, 0, "y1"));
        // A already holds y and y1, so a third hits the per-player cap.
        assertFalse(queue.offer(A, 2, 0, 0, "y2"));
        assertTrue(queue.offer(C, 0, 0, 0, "c"));
        // The queue holds z, y, y1 and c, the total cap, so B is refused with only one request.
        assertFalse(queue.offer(B, 1, 0, 0, "z1"));
        assertEquals("z", queue.poll());
        assertTrue(queue.offer(B, 1, 0, 0, "z1"));
        assertThrows(IllegalArgumentException.class, () -> new FairSurveyChunkRequestQueue<String>(0, 1));
        assertThrows(IllegalArgumentException.class, () -> new FairSurveyChunkRequestQueue<String>(1, 0));
    }

    @Test
    void protocolBoundsCoordinatesAndRanges() {
        assertTrue(SurveyChunkNetworkProtocol.isValidChunkCoordinate(1875000));
        assertTrue(SurveyChunkNetworkProtocol.isValidChunkCoordinate(-1875000));
        assertFalse(SurveyChunkNetworkProtocol.isValidChunkCoordinate(1875001));
        assertFalse(SurveyChunkNetworkProtocol.isValidChunkCoordinate(-1875001));

        // Arguments are min x, min z, max x, max z; each axis spans at most 16 chunks, here -16 to
        // -1 and 0 to 15.
        assertTrue(SurveyChunkNetworkProtocol.isValidChunkRange(-16, 0, -1, 15));
        assertTrue(SurveyChunkNetworkProtocol.isValidChunkRange(1874985, -1875000, 1875000, -1874985));
        assertTrue(SurveyChunkNetworkProtocol.isValidChunkRange(3, 3, 3, 3));
        assertFalse(SurveyChunkNetworkProtocol.isValidChunkRange(0, 0, 16, 0));
        assertFalse(SurveyChunkNetworkProtocol.isValidChunkRange(0, 0, 0, 16));
        // A minimum above its maximum is refused, as is any corner outside ±1875000.
        assertFalse(SurveyChunkNetworkProtocol.isValidChunkRange(1, 0, 0, 0));
        assertFalse(SurveyChunkNetworkProtocol.isValidChunkRange(0, 1, 0, 0));
        assertFalse(SurveyChunkNetworkProtocol.isValidChunkRange(-1875001, 0, -1874990, 0));
        assertFalse(SurveyChunkNetworkProtocol.isValidChunkRange(0, -1875001, 0, -1874990));
        assertFalse(SurveyChunkNetworkProtocol.isValidChunkRange(1874990, 0, 1875001, 0));
        assertFalse(SurveyChunkNetworkProtocol.isValidChunkRange(0, 1874990, 0, 1875001));
        // The full int span must be refused rather than letting its width wrap around.
        assertFalse(SurveyChunkNetworkProtocol.isValidChunkRange(
                Integer.MIN_VALUE, 0, Integer.MAX_VALUE, 0));
    }
}
