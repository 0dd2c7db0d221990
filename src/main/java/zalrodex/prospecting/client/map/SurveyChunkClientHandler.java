/*
 * Keeps the client's copy of per-chunk survey snapshots and the player's ore selection in step
 * with the server. Network handlers only decode messages and enqueue them. processQueues, called
 * once per client tick, applies them in arrival order to the snapshot cache, refreshes
 * OreSurveyLayerManager and sends at most 16 queued chunk requests. getOrRequest fills the request
 * queue on cache misses, and pending markers carry the tick they were set on, so expirePending can
 * drop them after 600 ticks. reset wipes all of this, including the tick counter.
 */
package zalrodex.prospecting.client.map;

import zalrodex.prospecting.BaseDataChannel;
import zalrodex.prospecting.ProspectingCraft;
import zalrodex.prospecting.survey.SurveyChunkSnapshot;
import zalrodex.prospecting.survey.SurveyChunkSnapshotCodec;
import zalrodex.prospecting.survey.SurveyOreSelection;
import zalrodex.prospecting.survey.SurveyOreSelectionCodec;
import zalrodex.prospecting.survey.SurveyOreSelectionState;
import zalrodex.prospecting.survey.network.SurveyChunkNetworkProtocol;
import zalrodex.prospecting.survey.network.SurveyChunkSnapshotCache;

import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.Minecraft;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class SurveyChunkClientHandler {

    private static final Logger LOG = LogManager.getLogger("ProspectingCraft survey network");
    /**
     * Caps the chunk requests sent per call of processQueues; the rest wait in the queue for later
     * ticks.
     */
    private static final int MAX_REQUESTS_PER_TICK = 16;
    /**
     * Pending markers older than this many client ticks are expired by processQueues.
     */
    private static final int REQUEST_RETRY_TIMEOUT_TICKS = 600;

    public static final SurveyChunkClientHandler INSTANCE = new SurveyChunkClientHandler();

    private final SurveyChunkSnapshotCache cache = new SurveyChunkSnapshotCache();
    /**
     * Chunk requests waiting to be sent; getOrRequest fills this queue and processQueues drains
     * it.
     */
    private final ConcurrentLinkedQueue<Request> requests = new ConcurrentLinkedQueue<>();
    /**
     * Snapshots, invalidations and resets share one queue, so they are applied in the order they
     * arrived.
     */
    private final ConcurrentLinkedQueue<ReceivedEvent> receivedEvents = new ConcurrentLinkedQueue<>();
    private final ConcurrentLinkedQueue<SurveyOreSelectionState> receivedSelectionStates = new ConcurrentLinkedQueue<>();
    /**
     * Latest state received from the server; null until one arrives, and again after
     * requestSelectionState or reset.
     */
    private SurveyOreSelectionState selectionState;
    /**
     * Counts processQueues calls and serves as the timestamp for pending markers.
     */
    private long clientTick;

    private SurveyChunkClientHandler() {
    }

    /**
     * Returns the cached snapshot, or null when it is not there yet. A request is queued only when
     * markPending returns true, and the current tick is recorded for later expiry.
     */
    public SurveyChunkSnapshot getOrRequest(int dimensionId, int chunkX, int chunkZ) {
        SurveyChunkSnapshot snapshot = cache.get(dimensionId, chunkX, chunkZ);
        if (snapshot != null) {
            return snapshot;
        }
        if (cache.markPending(dimensionId, chunkX, chunkZ, clientTick)) {
            requests.add(new Request(dimensionId, chunkX, chunkZ));
        }
        return null;
    }

    @BaseDataChannel.ClientMessageHandler(SurveyChunkNetworkProtocol.RESPONSE_MESSAGE)
    public void onSnapshotReceived(BaseDataChannel.ChannelInput input) {
        // A snapshot that fails to decode is only logged, and nothing is queued for it.
        try {
            receivedEvents.add(ReceivedEvent.forSnapshot(SurveyChunkSnapshotCodec.read(input)));
        } catch (IOException | RuntimeException exception) {
            LOG.error("Could not read survey chunk snapshot", exception);
        }
    }

    @BaseDataChannel.ClientMessageHandler(SurveyChunkNetworkProtocol.INVALIDATION_MESSAGE)
    public void onChunksInvalidated(BaseDataChannel.ChannelInput input) {
        try {
            // Reads five ints in this order: dimension, min X, min Z, max X, max Z. A range that
            // isValidChunkRange rejects is dropped without logging.
            int dimensionId = input.readInt();
            int minChunkX = input.readInt();
            int minChunkZ = input.readInt();
            int maxChunkX = input.readInt();
            int maxChunkZ = input.readInt();
            if (!SurveyChunkNetworkProtocol.isValidChunkRange(
                    minChunkX, minChunkZ, maxChunkX, maxChunkZ)) {
                return;
            }
            receivedEvents.add(ReceivedEvent.forInvalidation(
                    dimensionId, minChunkX, minChunkZ, maxChunkX, maxChunkZ));
        } catch (RuntimeException exception) {
            LOG.error("Could not read survey chunk invalidation", exception);
        }
    }

    @BaseDataChannel.ClientMessageHandler(SurveyChunkNetworkProtocol.RESET_MESSAGE)
    public void onChunksReset(BaseDataChannel.ChannelInput input) {
        // Queued rather than applied here so it takes effect in order: a snapshot received before
        // the reset is cleared along with the cache, and one received after it survives.
        receivedEvents.add(ReceivedEvent.forReset());
    }

    @BaseDataChannel.ClientMessageHandler(SurveyChunkNetworkProtocol.SELECTION_STATE_MESSAGE)
    public void onSelectionStateReceived(BaseDataChannel.ChannelInput input) {
        try {
            receivedSelectionStates.add(SurveyOreSelectionCodec.readState(input));
        } catch (IOException | RuntimeException exception) {
            LOG.error("Could not read survey ore selection state", exception);
        }
    }

    public void requestSelectionState() {
        // Clearing both the current state and any queued ones makes getSelectionState return null
        // until a new state message is processed.
        selectionState = null;
        receivedSelectionStates.clear();
        ProspectingCraft.channel.openServer(SurveyChunkNetworkProtocol.SELECTION_REQUEST_MESSAGE).close();
    }

    public SurveyOreSelectionState getSelectionState() {
        return selectionState;
    }

    /**
     * Sends the selection without changing the local selectionState. An encoding or channel
     * failure is logged and nothing else happens.
     */
    public void updateSelection(SurveyOreSelection selection) {
        try {
            BaseDataChannel.ChannelOutput output =
                    ProspectingCraft.channel.openServer(SurveyChunkNetworkProtocol.SELECTION_UPDATE_MESSAGE);
            SurveyOreSelectionCodec.writeSelection(output, selection);
            output.close();
        } catch (IOException | RuntimeException exception) {
            LOG.error("Could not update survey ore selection", exception);
        }
    }

    public void processQueues() {
        // Incremented first, so markers set by getOrRequest until the next call carry this tick's
        // value.
        clientTick++;
        SurveyOreSelectionState receivedState;
        // Only the last state received since the previous call is kept.
        while ((receivedState = receivedSelectionStates.poll()) != null) {
            selectionState = receivedState;
        }
        boolean surveyDataChanged = false;
        boolean fullCacheReset = false;
        ReceivedEvent event;
        while ((event = receivedEvents.poll()) != null) {
            // A reset also drops requests that have not been sent yet.
            if (event.reset) {
                cache.clear();
                requests.clear();
                fullCacheReset = true;
            } else if (event.snapshot != null) {
                cache.accept(event.snapshot);
            } else {
                cache.invalidate(
                        event.dimensionId,
                        event.minChunkX, event.minChunkZ,
                        event.maxChunkX, event.maxChunkZ);
            }
            surveyDataChanged = true;
        }
        // Expiry runs on every call even when there are no events, and a positive count alone is
        // enough to force a refresh.
        boolean requestExpired = cache.expirePending(
                clientTick, REQUEST_RETRY_TIMEOUT_TICKS) > 0;
        // A full reset wins over a plain refresh when both apply.
        if (fullCacheReset) {
            OreSurveyLayerManager.INSTANCE.clearFullCache();
        } else if (surveyDataChanged || requestExpired) {
            OreSurveyLayerManager.INSTANCE.forceRefresh();
        }
        Minecraft minecraft = Minecraft.func_71410_x();
        // If either client field is null, the method returns before sending anything, and queued
        // requests wait for a later tick.
        if (minecraft.field_71439_g == null || minecraft.field_71441_e == null) {
            return;
        }
        // With 40 requests queued, 16 are sent now, 16 on the next tick and 8 on the tick after.
        for (int i = 0; i < MAX_REQUESTS_PER_TICK; i++) {
            Request request = requests.poll();
            if (request == null) {
                return;
            }
            sendRequest(request);
        }
    }

    /**
     * Unlike the reset message, this also drops events not yet processed, the selection state and
     * the tick counter, then clears the layer manager's cache.
     */
    public void reset() {
        cache.clear();
        requests.clear();
        receivedEvents.clear();
        receivedSelectionStates.clear();
        selectionState = null;
        clientTick = 0;
        OreSurveyLayerManager.INSTANCE.clearFullCache();
    }

    /**
     * Writes dimension, chunk X and chunk Z as three ints, in the order the receiving side reads
     * them.
     */
    private static void sendRequest(Request request) {
        BaseDataChannel.ChannelOutput output =
                ProspectingCraft.channel.openServer(SurveyChunkNetworkProtocol.REQUEST_MESSAGE);
        output.writeInt(request.dimensionId);
        output.writeInt(request.chunkX);
        output.writeInt(request.chunkZ);
        output.close();
    }

    private static final class Request {
        private final int dimensionId;
        private final int chunkX;
        private final int chunkZ;

        private Request(int dimensionId, int chunkX, int chunkZ) {
            this.dimensionId = dimensionId;
            this.chunkX = chunkX;
            this.chunkZ = chunkZ;
        }
    }

    /**
     * Holds one received change of one of three kinds: a reset when the flag is set, else a
     * snapshot when it is non-null, else an invalidation range. Fields that a kind does not use
     * are zero or null.
     */
    private static final class ReceivedEvent {
        private final SurveyChunkSnapshot snapshot;
        private final int dimensionId;
        private final int minChunkX;
        private final int minChunkZ;
        private final int maxChunkX;
        private final int maxChunkZ;
        private final boolean reset;

        private ReceivedEvent(
                SurveyChunkSnapshot snapshot,
                int dimensionId,
                int minChunkX,
                int minChunkZ,
                int maxChunkX,
                int maxChunkZ,
                boolean reset) {
            this.snapshot = snapshot;
            this.dimensionId = dimensionId;
            this.minChunkX = minChunkX;
            this.minChunkZ = minChunkZ;
            this.maxChunkX = maxChunkX;
            this.maxChunkZ = maxChunkZ;
            this.reset = reset;
        }

        private static ReceivedEvent forSnapshot(SurveyChunkSnapshot snapshot) {
            return new ReceivedEvent(snapshot, 0, 0, 0, 0, 0, false);
        }

        private static ReceivedEvent forInvalidation(
                int dimensionId,
                int minChunkX,
                int minChunkZ,
                int maxChunkX,
                int maxChunkZ) {
            return new ReceivedEvent(
                    null,
                    dimensionId,
                    minChunkX,
                    minChunkZ,
                    maxChunkX,
                    maxChunkZ,
                    false);
        }

        private static ReceivedEvent forReset() {
            return new ReceivedEvent(null, 0, 0, 0, 0, 0, true);
        }
    }
}
