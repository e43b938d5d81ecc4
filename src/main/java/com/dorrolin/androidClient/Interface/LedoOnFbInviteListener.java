/*
 * Callback through which LedoCore.onFinishSDKWork passes the Bundle of a Facebook invite result.
 */
package com.dorrolin.androidClient.Interface;

import android.os.Bundle;

public interface LedoOnFbInviteListener {
	public void onInviteResult(Bundle msg);
}
