// Stand-in for Google Play Billing's BillingClient: no store is reached. It answers unpaid (no
// products, nothing owned, a purchase flow the user cancels) unless a test's own call supplies the
// products (setTestSkuDetails) and the purchase the flow returns (setTestPurchase).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Test state is static, so every client built in a process shares it under the class lock, while
 * only ready belongs to one instance; each callback is posted to the main looper rather than
 * called inline.
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Records nothing here, whereas the library's builder keeps the setting.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static final List<SkuDetails> testSkuDetails = new ArrayList<>();
    private static Purchase testPurchase;
    private static int testConsumeResponse = BillingResponseCode.OK;
    /** Purchases bought through a flow and not consumed yet. */
    private static final List<Purchase> owned = new ArrayList<>();

    /** For tests: the products the store knows. */
    public static synchronized void setTestSkuDetails(List<SkuDetails> details) {
        testSkuDetails.clear();
        testSkuDetails.addAll(details);
    }

    /** For tests: the purchase a flow for one of its products returns; null answers unpaid. */
    public static synchronized void setTestPurchase(Purchase purchase) {
        testPurchase = purchase;
        owned.clear();
    }

    /** For tests: the code a consume of an owned purchase answers; anything but OK leaves it owned. */
    public static synchronized void setTestConsumeResponse(int code) {
        testConsumeResponse = code;
    }

    /**
     * The context is ignored, and no service is bound.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        // Setup always finishes with OK here, whereas the library can report failures such as
        // BILLING_UNAVAILABLE.
        mainHandler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (SkuDetails details : testSkuDetails) {
                if (params.getSkusList().contains(details.getSku())) {
                    found.add(details);
                }
            }
        }
        mainHandler.post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        final List<Purchase> purchases;
        synchronized (BillingClient.class) {
            purchases = new ArrayList<>(owned);
        }
        mainHandler.post(() -> responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), purchases));
    }

    /** Shows no purchase screen: the flow ends at once, cancelled unless a test set its purchase. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        final Purchase bought;
        synchronized (BillingClient.class) {
            String sku = params.getSkuDetails().getSku();
            if (testPurchase != null && testPurchase.getProducts().contains(sku)) {
                bought = testPurchase;
                owned.add(bought);
            } else {
                bought = null;
            }
        }
        mainHandler.post(() -> {
            if (bought != null) {
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(bought);
                listener.onPurchasesUpdated(result(BillingResponseCode.OK), purchases);
            } else {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    code = testConsumeResponse;
                    if (code == BillingResponseCode.OK) {
                        owned.remove(purchase);
                    }
                    break;
                }
            }
        }
        final BillingResult consumed = result(code);
        mainHandler.post(() -> responseListener.onConsumeResponse(consumed, params.getPurchaseToken()));
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, code == BillingResponseCode.OK ? "" : "stand-in store: code " + code);
    }
}
