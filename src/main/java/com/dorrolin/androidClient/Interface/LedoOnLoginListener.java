/*
 * Callback through which LedoCore.onFinishSDKWork passes the Bundle of a login result.
 */
package com.dorrolin.androidClient.Interface;

import android.os.Bundle;

public interface LedoOnLoginListener {
	public void onLoginResult(Bundle msg);
}
