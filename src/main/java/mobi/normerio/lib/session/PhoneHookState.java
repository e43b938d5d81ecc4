/*
 * Reports whether the phone's call state is anything other than idle. It uses a TelephonyManager
 * taken once, at construction, from VoiceManager's application context.
 */
package mobi.normerio.lib.session;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zenviro.arcvoice.client.VoiceManager;

public class PhoneHookState {

  public static final String TAG = "PhoneHookState";
  TelephonyManager telMgr_;

  public PhoneHookState() {
    telMgr_ = (TelephonyManager) VoiceManager.INSTANCE.appLevelContext.getSystemService(Context.TELEPHONY_SERVICE);
  }
  
  public boolean isPhoneBeingUsed () {
    if (telMgr_.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
      return false;
    }
    Log.v(TAG, "Phone is being used it *not* idle");
    return true;
  }
}
