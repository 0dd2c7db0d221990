package zalrodex.prospecting.survey.network;

import zalrodex.prospecting.survey.SurveyChunkSnapshot;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Store of chunk snapshots and pending request records.
 */
public class SurveyChunkSnapshotCache {
    /** Maximum number of cached snapshots. */
    private static final int MAX_CACHED_SNAPSHOTS = 8192;

    /** Maximum number of requests marked as pending at once. */
    private static final int MAX_PENDING_REQUESTS = 64;

    /**
     * Access-ordered, so the first key is the least recently used and is evicted first.
     */
    private final Map<Key, SurveyChunkSnapshot> snapshots =
        new LinkedHashMap<Key, SurveyChunkSnapshot>(16, 0.75F, true);
    /**
     * Tick of each outstanding request. Entries leave on accept, on expiry or on clear.
     */
    private final Map<Key, Long> pending = new HashMap<Key, Long>();

    public synchronized SurveyChunkSnapshot get(int dimensionId, int chunkX, int chunkZ) {
        // In access order this read also moves the entry to the most recently used end.
        return snapshots.get(new Key(dimensionId, chunkX, chunkZ));
    }

    /**
     * Records a request unless the snapshot is already cached, a request is already pending, or too many are pending.
     *
     * @return {@code true} only when a non-duplicate request may be sent
     */
    public synchronized boolean markPending(int dimensionId, int chunkX, int chunkZ, long requestTick) {
        Key key = new Key(dimensionId, chunkX, chunkZ);
        // Cached chunks are never re-requested until invalidate or clear removes them.
        if (snapshots.containsKey(key))
            return false;
        if (pending.containsKey(key))
            return false;
        // At 64 pending, new requests are refused until snapshots arrive or markers expire.
        if (pending.size() >= MAX_PENDING_REQUESTS)
            return false;
        pending.put(key, requestTick);
        return true;
    }

    /**
     * Removes requests older than the given timeout. {@code timeoutTicks} must be positive.
     */
    public synchronized int expirePending(long currentTick, long timeoutTicks) {
        if (timeoutTicks <= 0L)
            throw new IllegalArgumentException("Pending request timeout must be positive");
        int expired = 0;
        Iterator<Map.Entry<Key, Long>> iterator = pending.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Key, Long> entry = iterator.next();
            // For example, a request at tick 100 with timeout 40 expires at tick 140 or later.
            if (currentTick - entry.getValue() >= timeoutTicks) {
                iterator.remove();
                ++expired;
            }
        }
        return expired;
    }

    /**
     * Accepts a snapshot, clears its pending marker, and evicts the eldest entry when capacity is reached.
     */
    public synchronized void accept(SurveyChunkSnapshot snapshot) {
        Key key = new Key(snapshot.getDimensionId(), snapshot.getChunkX(), snapshot.getChunkZ());
        // Evicts only when adding a new key. Replacing an existing key leaves the size unchanged.
        if (!snapshots.containsKey(key) && snapshots.size() >= MAX_CACHED_SNAPSHOTS) {
            Iterator<Key> eldest = snapshots.keySet().iterator();
            eldest.next();
            eldest.remove();
        }
        snapshots.put(key, snapshot);
        // Clears the marker even when the snapshot arrives after its marker already expired.
        pending.remove(key);
    }

    /**
     * Removes cached snapshots inside an inclusive chunk bounding box.
     */
    public synchronized void invalidate(int dimensionId, int minChunkX, int minChunkZ, int maxChunkX, int maxChunkZ) {
        // Full scan of the cache. Pending markers are left alone, so in-flight replies are still
        // accepted.
        Iterator<Key> iterator = snapshots.keySet().iterator();
        while (iterator.hasNext()) {
            Key key = iterator.next();
            if (key.dimensionId == dimensionId
                    && key.chunkX >= minChunkX && key.chunkX <= maxChunkX
                    && key.chunkZ >= minChunkZ && key.chunkZ <= maxChunkZ)
                iterator.remove();
        }
    }

    public synchronized void clear() {
        snapshots.clear();
        pending.clear();
    }

    private static final class Key {
        private final int dimensionId;
        private final int chunkX;
        private final int chunkZ;

        private Key(int dimensionId, int chunkX, int chunkZ) {
            this.dimensionId = dimensionId;
            this.chunkX = chunkX;
            this.chunkZ = chunkZ;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) return true;
            if (!(object instanceof Key)) return false;
            Key other = (Key) object;
            return dimensionId == other.dimensionId && chunkX == other.chunkX && chunkZ == other.chunkZ;
        }

        @Override
        public int hashCode() {
            int result = dimensionId;
            result = 31 * result + chunkX;
            result = 31 * result + chunkZ;
            return result;
        }
    }
}
