/*
 * Counts network connection events from connectivity broadcasts in the public static
 * networkEvents. A connected broadcast is counted unless it names the same network type as the
 * last counted one within 5 seconds. A disconnected broadcast resets the remembered type, so the
 * next connection always counts. When the connectivity manager or the active network is missing,
 * the state stays unchanged.
 */
package mobi.normerio.lib.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectivityReceiver extends BroadcastReceiver {

    private static final String TAG = "Connectivity Receiver";
    /**
     * Public counter of accepted connection events; volatile, so threads reading it see new
     * values.
     */
    public static volatile int networkEvents = 0;
    private static final int UNDEFINED = -1;
    private static int lastConnectedIntType = UNDEFINED;
    /**
     * Time of the last counted connection; it starts at 0, so the first connection can never fall
     * inside the 5-second window.
     */
    private static long connectTime;

    @Override
    public void onReceive(final Context context, final Intent intent) {

        try {
            Log.v(TAG, "Connectivty Changed Action:= " + intent.getAction());
            // Using the ConnectivityManager to check for Network Connection
            final ConnectivityManager conn_mgr =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conn_mgr == null) {
                Log.v(TAG, "Conn mgr is null...returning");
                return;
            }
            final NetworkInfo activeNetworkInfo = conn_mgr.getActiveNetworkInfo();
            // Returning here leaves lastConnectedIntType set, so a reconnect on the same type
            // within 5 s is still ignored.
            if (activeNetworkInfo == null) {
                // can only mean no network at all, so ignore
                Log.v(TAG, "Active Network Info is null...we don't have any network at all???");
                return;
            }
            final Boolean isConnected = activeNetworkInfo.isConnected();

            if (isConnected) {
                Log.v(TAG, "Network Change " + activeNetworkInfo.getSubtypeName() + " is Active and connected = " + isConnected);
                long connectedMillis = System.currentTimeMillis() - connectTime;
                // For example a Wi-Fi connect at t and another at t+3 s counts once, a third at
                // t+6 s counts again, and a connect of a different type counts at once.
                if (lastConnectedIntType == activeNetworkInfo.getType() && connectedMillis < 5000) {
                    Log.v(TAG, "Duplicate connect indication for interface ignoring, time elapsed:" + connectedMillis);
                } else {
                    connectTime = System.currentTimeMillis();
                    networkEvents++;
                    lastConnectedIntType = activeNetworkInfo.getType();

                }

            } else {
                Log.v(TAG, "Network Change - Connection is not Active - Something Else Happened");
                // Clearing the type lets the next connection count even within 5 s of the previous
                // one.
                lastConnectedIntType = UNDEFINED;
            }
        } catch (final Exception e) {
            Log.v(TAG, "Excpetion while parsing Conenctivy Manager" + e.getMessage());
        }
    }
}
