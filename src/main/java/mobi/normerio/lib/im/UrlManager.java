/*
 * Keeps a process-wide queue of signed storage URL pairs sent by the server. requestStorage sends
 * a StorageReqM through ControlRxTx, and the server's StorageRespS is passed to useStorage, which
 * queues each pair with its useS3Rrs flag. getSignedUrl takes a pair younger than four hours,
 * waiting up to a timeout. It then calls replenish, which asks for enough pairs to bring the queue
 * back to five.
 */
package mobi.normerio.lib.im;

import android.util.Log;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import mobi.normerio.lib.net.ControlRxTx;
import mobi.normerio.lib.util.FreshItemQueue;
import mobi.normerio.lib.wire.control.StorageReqM;
import mobi.normerio.lib.wire.control.StorageRespS;

public enum UrlManager {
    INSTANCE;
    private final static String TAG = UrlManager.class.getSimpleName();
    private final static int DESIRED_URL_QUEUE_SIZE = 5;
    private final static int MAX_URL_QUEUE_SIZE = 20;
    /**
     * 4 × 3,600 × 1,000 = 14,400,000 ms; older queued pairs are not handed out by getSignedUrl.
     */
    private final static long MAX_STALE_PERIOD_MILLIS = (long) 4 * 3600 * 1000;
    private FreshItemQueue<UrlPairDescriptor> freshUrlQueue_ = new FreshItemQueue<UrlPairDescriptor>(
            MAX_URL_QUEUE_SIZE);

    public void requestStorage(int desiredUrls) {
        // The request id is a random int, so it may be negative.
        final String msg_id = Integer.toString((new Random()).nextInt());
        StorageReqM storageReq = new StorageReqM(msg_id, desiredUrls);
        ControlRxTx.getInstance().writeMesg(storageReq);
        Log.d(TAG, "Sent storageReq " + desiredUrls);
    }

    public void useStorage(StorageRespS resp) {

        for (StorageRespS.UrlPair pair : resp.urlPairList) {
            // The queue holds at most 20 pairs; any pair refused by offer is logged and dropped.
            if (!freshUrlQueue_.offer(new UrlPairDescriptor(pair, resp.useS3Rrs))) {
                Log.e(TAG, "URL queue is full!?!?");
            }
        }
    }

    UrlPairDescriptor getSignedUrl() {
        return getSignedUrl(2000);
    }

    UrlPairDescriptor getSignedUrl(int timeoutMillis) {
        UrlPairDescriptor result =
                freshUrlQueue_.getItemFresherThan(MAX_STALE_PERIOD_MILLIS, timeoutMillis, TimeUnit.MILLISECONDS);
        // Runs whether or not a fresh pair was obtained, so each call refills the queue.
        replenish();
        return (result);
    }

    public void replenish() {
        // For example with 2 pairs queued it requests 3, and with 5 or more it requests none. Only
        // queued pairs are counted, so calls made before a reply arrives each request again.
        int quantityToRequest = DESIRED_URL_QUEUE_SIZE - freshUrlQueue_.size();
        Log.d(TAG, "URL gap is " + quantityToRequest);

        if (quantityToRequest > 0) {
            requestStorage(quantityToRequest);
        }

    }

    static class UrlPairDescriptor {
        final StorageRespS.UrlPair urlPair;
        final boolean useS3Rrs;

        private UrlPairDescriptor(StorageRespS.UrlPair urlPair, final boolean useS3Rrs) {
            this.urlPair = urlPair;
            this.useS3Rrs = useS3Rrs;
        }
    }

}
