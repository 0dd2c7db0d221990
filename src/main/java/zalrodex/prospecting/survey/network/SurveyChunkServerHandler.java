/*
 * Serves survey data to connected clients. Chunk requests go into a per-player round-robin queue
 * with duplicate suppression, and ore selection requests go into a separate bounded concurrent
 * queue. Each call to processRequests first drains up to sixteen selection requests, then sends up
 * to sixteen chunk snapshots, each built from the player's survey data and current ore selection
 * and written to the channel. Two push messages are sent outside that cycle: a chunk-range
 * invalidation when a survey area changes and a payload-free reset when the selection changes.
 * Both queues and the counter live on the single INSTANCE.
 */
package zalrodex.prospecting.survey.network;

import cpw.mods.fml.common.FMLCommonHandler;

import zalrodex.prospecting.BaseDataChannel;
import zalrodex.prospecting.ProspectingCraft;
import zalrodex.prospecting.survey.PlayerSurveyData;
import zalrodex.prospecting.survey.SurveyArea;
import zalrodex.prospecting.survey.SurveyChunkSnapshot;
import zalrodex.prospecting.survey.SurveyChunkSnapshotCodec;
import zalrodex.prospecting.survey.SurveyOreCatalog;
import zalrodex.prospecting.survey.SurveyOreSelection;
import zalrodex.prospecting.survey.SurveyOreSelectionCodec;
import zalrodex.prospecting.survey.SurveyOreSelectionState;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.management.ServerConfigurationManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Receives chunk and ore selection requests from clients and sends the resulting snapshots and states.
 */
public final class SurveyChunkServerHandler {
    public static final SurveyChunkServerHandler INSTANCE = new SurveyChunkServerHandler();

    private static final Logger LOG = LogManager.getLogger("ProspectingCraft survey network");

    /** Bounds request floods before player data is loaded. */
    private static final int MAX_PENDING_REQUESTS = 4096;

    /** Keeps one player from taking the entire global budget. */
    private static final int MAX_PENDING_REQUESTS_PER_PLAYER = 64;

    /** Number of chunk snapshots sent per server tick. */
    private static final int MAX_REQUESTS_PER_TICK = 16;

    /** Bound on queued ore selection requests. */
    private static final int MAX_PENDING_SELECTION_REQUESTS = 128;

    /** Number of ore selection requests processed per server tick. */
    private static final int MAX_SELECTION_REQUESTS_PER_TICK = 16;

    /** Player-keyed and round-robin scheduling with duplicate-request suppression. */
    private final FairSurveyChunkRequestQueue<Request> requests =
            new FairSurveyChunkRequestQueue<Request>(MAX_PENDING_REQUESTS, MAX_PENDING_REQUESTS_PER_PLAYER);

    /**
     * Filled by the message handlers and drained by processSelectionRequests.
     */
    private final ConcurrentLinkedQueue<SelectionRequest> selectionRequests =
            new ConcurrentLinkedQueue<SelectionRequest>();
    /**
     * Tracks the queue length separately because ConcurrentLinkedQueue.size() walks the whole
     * queue.
     */
    private final AtomicInteger pendingSelectionRequestCount = new AtomicInteger();

    private SurveyChunkServerHandler() {
    }

    /**
     * Queues one chunk request; the snapshot is sent later by {@link #processRequests()}.
     */
    @BaseDataChannel.ServerMessageHandler(SurveyChunkNetworkProtocol.REQUEST_MESSAGE)
    public void onChunkRequested(EntityPlayer entityPlayer, BaseDataChannel.ChannelInput input) {
        // All three ints are read before any early return, so each message's payload is consumed
        // even when the request is ignored.
        int dimensionId = input.readInt();
        int chunkX = input.readInt();
        int chunkZ = input.readInt();
        if (!(entityPlayer instanceof EntityPlayerMP))
            return;

        // Ignore requests for a dimension the player is not in.
        if (entityPlayer.field_71093_bK != dimensionId)
            return;
        // Rejects coordinates beyond ±1,875,000 chunks before they occupy queue space.
        if (!SurveyChunkNetworkProtocol.isValidChunkCoordinate(chunkX)
                || !SurveyChunkNetworkProtocol.isValidChunkCoordinate(chunkZ))
            return;

        EntityPlayerMP player = (EntityPlayerMP) entityPlayer;
        // The queue is keyed by the UUID from func_110124_au; a repeat of a still-pending chunk or
        // a request over either budget is dropped, and the false result is ignored with no reply.
        requests.offer(player.func_110124_au(), dimensionId, chunkX, chunkZ,
                new Request(player, dimensionId, chunkX, chunkZ));
    }

    /** Sends a bounded number of fairly scheduled snapshots during the server tick. */
    public void processRequests() {
        // Selections run first, and sendSnapshot reads the selection at send time, so an update
        // applied in this tick already shapes this tick's snapshots.
        processSelectionRequests();
        // At most sixteen snapshots per call; the loop ends early once the queue is empty.
        for (int sent = 0; sent < MAX_REQUESTS_PER_TICK; ++sent) {
            Request request = requests.poll();
            if (request == null)
                return;
            sendSnapshot(request);
        }
    }

    @BaseDataChannel.ServerMessageHandler(SurveyChunkNetworkProtocol.SELECTION_REQUEST_MESSAGE)
    public void onSelectionRequested(EntityPlayer entityPlayer, BaseDataChannel.ChannelInput input) {
        // A null selection asks only for the current state to be sent back.
        if (entityPlayer instanceof EntityPlayerMP)
            queueSelectionRequest(new SelectionRequest((EntityPlayerMP) entityPlayer, null));
    }

    /**
     * Queues a new ore selection; it is applied and the resulting state sent back when the queue is processed.
     */
    @BaseDataChannel.ServerMessageHandler(SurveyChunkNetworkProtocol.SELECTION_UPDATE_MESSAGE)
    public void onSelectionUpdated(EntityPlayer entityPlayer, BaseDataChannel.ChannelInput input) {
        if (!(entityPlayer instanceof EntityPlayerMP))
            return;
        try {
            // Decoding happens on receipt, so a malformed payload is logged and dropped without
            // reaching the queue.
            SurveyOreSelection requested = SurveyOreSelectionCodec.readSelection(input);
            queueSelectionRequest(new SelectionRequest((EntityPlayerMP) entityPlayer, requested));
        } catch (IOException | RuntimeException exception) {
            LOG.warn("Rejected malformed survey ore selection from " + entityPlayer.func_70005_c_(), exception);
        }
    }

    private void queueSelectionRequest(SelectionRequest request) {
        // The slot is reserved by incrementing first and released if over the cap, so concurrent
        // callers cannot push past 128; at 128 pending, the next call sees 129, decrements back to
        // 128 and drops its request.
        int pending = pendingSelectionRequestCount.incrementAndGet();
        if (pending > MAX_PENDING_SELECTION_REQUESTS) {
            pendingSelectionRequestCount.decrementAndGet();
            return;
        }
        selectionRequests.add(request);
    }

    private void processSelectionRequests() {
        for (int processed = 0; processed < MAX_SELECTION_REQUESTS_PER_TICK; ++processed) {
            SelectionRequest request = selectionRequests.poll();
            if (request == null)
                return;
            // Decrementing per polled item keeps the counter equal to the queue contents.
            pendingSelectionRequestCount.decrementAndGet();
            processSelectionRequest(request);
        }
    }

    private void processSelectionRequest(SelectionRequest request) {
        EntityPlayerMP player = request.player;
        // Requests for a player whose field_70128_L is set are dropped without a reply.
        if (player.field_70128_L)
            return;

        PlayerSurveyData data = PlayerSurveyData.get(player.field_70170_p, player.func_110124_au());
        if (request.selection != null) {
            try {
                // The requested selection is checked against the ore names selectable from this
                // player's data; an IllegalArgumentException leaves the stored selection unchanged
                // and skips the reset.
                SurveyOreSelection canonicalSelection = data.canonicalizeOreSelection(request.selection,
                        SurveyOreCatalog.getSelectableOreNames(data));
                data.setOreSelection(canonicalSelection);
                // The reset goes out before the new state message.
                notifySelectionChanged(player);
            } catch (IllegalArgumentException exception) {
                LOG.warn("Rejected invalid survey ore selection from " + player.func_70005_c_(), exception);
            }
        }
        // Sent for refreshes, accepted updates and rejected updates alike, so the client always
        // receives the server-side selection.
        sendSelectionState(player);
    }

    /**
     * Tells the connected owner to drop cached snapshots for the chunks covered by a changed survey area.
     */
    public void notifySurveyChanged(UUID playerId, SurveyArea area) {
        if (playerId == null || area == null)
            return;
        EntityPlayerMP player = findConnectedPlayer(playerId);
        if (player == null)
            return;

        // Shifting right by 4 is floor division by 16 even for negatives: minX -1 gives chunk -1,
        // while minX 0 with width 16 gives last block 15 and max chunk 0.
        int minChunkX = area.getMinX() >> 4;
        int minChunkZ = area.getMinZ() >> 4;
        int maxChunkX = (area.getMinX() + area.getWidth() - 1) >> 4;
        int maxChunkZ = (area.getMinZ() + area.getHeight() - 1) >> 4;
        try {
            BaseDataChannel.ChannelOutput output =
                    ProspectingCraft.channel.openPlayer(player, SurveyChunkNetworkProtocol.INVALIDATION_MESSAGE);
            // Dimension comes first, then min X, min Z, max X, max Z; the receiver must read them
            // in this order.
            output.writeInt(area.getDimensionId());
            output.writeInt(minChunkX);
            output.writeInt(minChunkZ);
            output.writeInt(maxChunkX);
            output.writeInt(maxChunkZ);
            output.close();
        } catch (RuntimeException exception) {
            LOG.error("Could not invalidate changed survey chunks", exception);
        }
    }

    public void notifySelectionChanged(EntityPlayerMP player) {
        if (player == null)
            return;
        try {
            // The reset message carries no payload; opening and closing the output sends it.
            ProspectingCraft.channel
                    .openPlayer(player, SurveyChunkNetworkProtocol.RESET_MESSAGE)
                    .close();
        } catch (RuntimeException exception) {
            LOG.error("Could not reset survey chunks after ore selection changed", exception);
        }
    }

    private void sendSelectionState(EntityPlayerMP player) {
        try {
            // Selection and selectable names are read fresh from the player's data when the state
            // is sent.
            PlayerSurveyData data = PlayerSurveyData.get(player.field_70170_p, player.func_110124_au());
            SurveyOreSelectionState state = new SurveyOreSelectionState(data.getOreSelection(),
                    SurveyOreCatalog.getSelectableOreNames(data));
            BaseDataChannel.ChannelOutput output =
                    ProspectingCraft.channel.openPlayer(player, SurveyChunkNetworkProtocol.SELECTION_STATE_MESSAGE);
            SurveyOreSelectionCodec.writeState(output, state);
            output.close();
        } catch (IOException | RuntimeException exception) {
            LOG.error("Could not send survey ore selection state", exception);
        }
    }

    private void sendSnapshot(Request request) {
        EntityPlayerMP player = request.player;
        // Requests queued before field_70128_L became set or before field_71093_bK stopped
        // matching the requested dimension are dropped here without a reply.
        if (player.field_70128_L || player.field_71093_bK != request.dimensionId)
            return;

        try {
            PlayerSurveyData data = PlayerSurveyData.get(player.field_70170_p, player.func_110124_au());
            // Uses the selection stored at send time, not the one current when the request
            // arrived.
            SurveyChunkSnapshot snapshot = SurveyChunkSnapshot.from(data, request.dimensionId,
                    request.chunkX, request.chunkZ, data.getOreSelection());
            BaseDataChannel.ChannelOutput output =
                    ProspectingCraft.channel.openPlayer(player, SurveyChunkNetworkProtocol.RESPONSE_MESSAGE);
            SurveyChunkSnapshotCodec.write(output, snapshot);
            output.close();
        } catch (IOException | RuntimeException exception) {
            LOG.error("Could not send survey chunk snapshot", exception);
        }
    }

    /**
     * Linear scan of field_72404_b; returns null when no server instance exists or no listed
     * player has this UUID.
     */
    private static EntityPlayerMP findConnectedPlayer(UUID playerId) {
        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        if (server == null)
            return null;
        ServerConfigurationManager manager = server.func_71203_ab();
        for (Object candidate : manager.field_72404_b) {
            EntityPlayerMP player = (EntityPlayerMP) candidate;
            if (playerId.equals(player.func_110124_au()))
                return player;
        }
        return null;
    }

    /**
     * Captures the player object at receive time, which sendSnapshot checks again before sending.
     */
    private static final class Request {
        private final EntityPlayerMP player;
        private final int dimensionId;
        private final int chunkX;
        private final int chunkZ;

        private Request(EntityPlayerMP player, int dimensionId, int chunkX, int chunkZ) {
            this.player = player;
            this.dimensionId = dimensionId;
            this.chunkX = chunkX;
            this.chunkZ = chunkZ;
        }
    }

    private static final class SelectionRequest {
        private final EntityPlayerMP player;
        /** {@code null} requests a state refresh without changing the selection. */
        private final SurveyOreSelection selection;

        private SelectionRequest(EntityPlayerMP player, SurveyOreSelection selection) {
            this.player = player;
            this.selection = selection;
        }
    }
}
