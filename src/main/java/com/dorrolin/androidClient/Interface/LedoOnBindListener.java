/*
 * Callback through which LedoCore.onFinishSDKWork passes the Bundle of a bind result.
 */
package com.dorrolin.androidClient.Interface;

import android.os.Bundle;

public interface LedoOnBindListener {
	public void onBindResult(Bundle msg);
}
