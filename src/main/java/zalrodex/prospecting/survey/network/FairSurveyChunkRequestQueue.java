package zalrodex.prospecting.survey.network;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Fairly schedules survey snapshot requests by player while suppressing duplicate chunk requests.
 *
 * <p>Each player has an independent bounded FIFO. Active players circulate in round-robin order, so a single
 * connection can neither occupy the whole global queue nor starve another player.</p>
 */
final class FairSurveyChunkRequestQueue<T> {
    private final int maxPendingRequests;
    private final int maxPendingRequestsPerPlayer;
    private final Map<UUID, ArrayDeque<Entry<T>>> requestsByPlayer =
        new HashMap<UUID, ArrayDeque<Entry<T>>>();
    /**
     * Holds each player with a non-empty deque exactly once. A player joins when its deque is
     * created and leaves when the deque empties.
     */
    private final ArrayDeque<UUID> activePlayers = new ArrayDeque<UUID>();
    /**
     * Mirrors the keys of all queued entries. The key includes the player, so two players may
     * queue the same chunk.
     */
    private final Set<Key> pendingKeys = new HashSet<Key>();
    /**
     * Always equals the sum of all per-player deque sizes.
     */
    private int pendingRequestCount;

    /**
     * @param maxPendingRequests positive maximum across all players
     * @param maxPendingRequestsPerPlayer positive maximum for one player
     * @throws IllegalArgumentException if either limit is not positive
     */
    FairSurveyChunkRequestQueue(int maxPendingRequests, int maxPendingRequestsPerPlayer) {
        if (maxPendingRequests <= 0 || maxPendingRequestsPerPlayer <= 0)
            throw new IllegalArgumentException("Survey request queue limits must be positive");
        this.maxPendingRequests = maxPendingRequests;
        this.maxPendingRequestsPerPlayer = maxPendingRequestsPerPlayer;
    }

    /**
     * Enqueues one snapshot request unless it is duplicate work or either queue budget is saturated.
     */
    public synchronized boolean offer(UUID playerId, int dimensionId, int chunkX, int chunkZ, T request) {
        if (playerId == null || request == null)
            throw new IllegalArgumentException("Survey request must not be null");

        Key key = new Key(playerId, dimensionId, chunkX, chunkZ);
        // Both the duplicate check and the global cap reject before any state changes.
        if (pendingKeys.contains(key) || pendingRequestCount >= maxPendingRequests)
            return false;

        ArrayDeque<Entry<T>> requests = requestsByPlayer.get(playerId);
        if (requests != null && requests.size() >= maxPendingRequestsPerPlayer)
            return false;

        // The deque and the ring entry are created together, which keeps the two structures in
        // step.
        if (requests == null) {
            requests = new ArrayDeque<Entry<T>>();
            requestsByPlayer.put(playerId, requests);
            activePlayers.addLast(playerId);
        }

        requests.addLast(new Entry<T>(key, request));
        pendingKeys.add(key);
        ++pendingRequestCount;
        return true;
    }

    /**
     * Removes and returns the next request from the next player in the round-robin ring.
     *
     * @return the scheduled request, or {@code null} when no player has pending work
     */
    public synchronized T poll() {
        // Serves one entry from the front player, then rotates that player to the back. For
        // example, A with 3 requests and B with 1 are served A, B, A, A.
        UUID playerId = activePlayers.pollFirst();
        if (playerId == null)
            return null;

        // Never null, because every player in the ring has a non-empty deque.
        ArrayDeque<Entry<T>> requests = requestsByPlayer.get(playerId);
        Entry<T> entry = requests.removeFirst();
        // Dropping the empty deque means a later offer puts the player back at the tail of the
        // ring.
        if (requests.isEmpty())
            requestsByPlayer.remove(playerId);
        else
            activePlayers.addLast(playerId);
        pendingKeys.remove(entry.key);
        --pendingRequestCount;
        return entry.request;
    }

    synchronized int size() {
        return pendingRequestCount;
    }

    private static final class Entry<T> {
        private final Key key;
        private final T request;

        private Entry(Key key, T request) {
            this.key = key;
            this.request = request;
        }
    }

    private static final class Key {
        private final UUID playerId;
        private final int dimensionId;
        private final int chunkX;
        private final int chunkZ;

        private Key(UUID playerId, int dimensionId, int chunkX, int chunkZ) {
            this.playerId = playerId;
            this.dimensionId = dimensionId;
            this.chunkX = chunkX;
            this.chunkZ = chunkZ;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object)
                return true;
            if (!(object instanceof Key))
                return false;
            Key other = (Key) object;
            return dimensionId == other.dimensionId && chunkX == other.chunkX && chunkZ == other.chunkZ
                && playerId.equals(other.playerId);
        }

        @Override
        public int hashCode() {
            int result = playerId.hashCode();
            result = 31 * result + dimensionId;
            result = 31 * result + chunkX;
            result = 31 * result + chunkZ;
            return result;
        }
    }
}
