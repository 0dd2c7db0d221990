/*
 * Queues requests to activate a seismic recorder and runs them later in bounded batches.
 * onActivationRequested handles the "activateSurveyor" channel message and passes the sender's
 * open SeismicRecorderContainer to enqueue. enqueue caps the backlog with an atomic counter kept
 * beside the lock-free queue. processRequests takes up to sixteen requests per call and calls
 * tryActivateFor on each. The queue and counter are shared between the enqueuing threads and the
 * thread that calls processRequests.
 */
package zalrodex.prospecting;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;

public final class SurveyorActivationServerHandler {

    public static final SurveyorActivationServerHandler INSTANCE = new SurveyorActivationServerHandler();

    private static final int MAX_PENDING_REQUESTS = 128;
    private static final int MAX_REQUESTS_PER_TICK = 16;

    private final ConcurrentLinkedQueue<ActivationRequest> requests = new ConcurrentLinkedQueue<>();
    private final AtomicInteger pendingRequestCount = new AtomicInteger();

    private SurveyorActivationServerHandler() {}

    public void enqueue(EntityPlayer player, SeismicRecorderContainer container) {
        // Non-server players and null containers are dropped before a slot is reserved.
        if (!(player instanceof EntityPlayerMP) || container == null) {
            return;
        }

        // Reserve a slot so network threads cannot grow the queue without limit.
        int pendingCount = pendingRequestCount.incrementAndGet();
        // With 128 already pending, the next increment returns 129, is rolled back, and that
        // request is discarded.
        if (pendingCount > MAX_PENDING_REQUESTS) {
            pendingRequestCount.decrementAndGet();
            return;
        }
        requests.add(new ActivationRequest(player, container));
    }

    /**
     * The sender's open container is the recorder to activate. A sender with another container
     * open is ignored.
     */
    @BaseDataChannel.ServerMessageHandler("activateSurveyor")
    public void onActivationRequested(EntityPlayer player, BaseDataChannel.ChannelInput input) {
        if (player.field_71070_bA instanceof SeismicRecorderContainer) {
            enqueue(player, (SeismicRecorderContainer) player.field_71070_bA);
        }
    }

    public void processRequests() {
        // Requests beyond the sixteenth stay queued for the next call.
        for (int i = 0; i < MAX_REQUESTS_PER_TICK; i++) {
            ActivationRequest request = requests.poll();
            if (request == null) {
                return;
            }

            // The slot reserved in enqueue is released only after the request leaves the queue.
            pendingRequestCount.decrementAndGet();
            request.container.tryActivateFor(request.player);
        }
    }

    private static final class ActivationRequest {

        private final EntityPlayer player;
        private final SeismicRecorderContainer container;

        private ActivationRequest(EntityPlayer player, SeismicRecorderContainer container) {
            this.player = player;
            this.container = container;
        }
    }
}
