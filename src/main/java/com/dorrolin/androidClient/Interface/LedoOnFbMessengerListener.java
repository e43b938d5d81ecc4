/*
 * Callback through which LedoCore.onFinishSDKWork passes the Bundle of a Messenger share result.
 */
package com.dorrolin.androidClient.Interface;

import android.os.Bundle;

public interface LedoOnFbMessengerListener {
	public void onMessengerResult(Bundle msg);
}
