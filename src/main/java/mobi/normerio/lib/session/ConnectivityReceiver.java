/*
 * Broadcast receiver that counts network connect events and drops repeats: a connected report for
 * the same network type within 5000 ms of the last counted one is ignored. A disconnected report
 * clears the remembered type. When the system service or network info is null, state is left
 * untouched.
 */
package mobi.normerio.lib.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectivityReceiver extends BroadcastReceiver {

  private final static String TAG = "Connectivity Receiver";
  private final static int UNDEFINED = -1;
  
  /**
   * Static, so the type and time of the last counted connect persist between onReceive calls.
   */
  private static int lastConnectedIntType = UNDEFINED;
  private static long connectTime;

  /**
   * Counts only the connects that pass the duplicate check; volatile, so other threads see the
   * latest value.
   */
  public volatile static int networkEvents = 0;

  @Override
  public void onReceive(Context context, Intent intent) {
    
    try {
      Log.v(TAG, "Connectivty Changed Action:= " + intent.getAction());
      
      ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      if (connMgr == null) {
        Log.v(TAG, "Conn mgr is null...returning");
        return;
      }
      NetworkInfo activeNet = connMgr.getActiveNetworkInfo();
      if (activeNet == null) {
        Log.v(TAG, "Active Network Info is null...we don't have any network at all???");
        return;
      }
      Boolean isActive = activeNet.isConnected();

      if (isActive) {         
        Log.v(TAG, "Network Change "+activeNet.getSubtypeName()+" is Active and connected = "+isActive);
        long now = System.currentTimeMillis();
        long connectDiffTime = now - connectTime;
        // Example: a connect at t=10000 on the same type as one counted at t=7000 differs by 3000
        // ms and is dropped; at t=13000 the 6000 ms difference lets it through.
        if (lastConnectedIntType == activeNet.getType() && connectDiffTime < 5000) {
          Log.v(TAG, "Duplicate connect indication for interface ignoring, time elapsed:"+connectDiffTime);
          return;
        }
        connectTime = System.currentTimeMillis();
        networkEvents++;
        lastConnectedIntType = activeNet.getType();
      } else {
        Log.v(TAG, "Network Change - Connection is not Active - Something Else Happened");
        lastConnectedIntType = UNDEFINED;
      }
      
    } catch (Exception e) {
      Log.v(TAG, "Excpetion while parsing Conenctivy Manager" + e.getMessage());
    } 
  }
}
