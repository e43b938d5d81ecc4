/*
 * Callback, stored by openFloatWindow, for Bundles holding the "share" key.
 */
package com.dorrolin.androidClient.Interface;

import android.os.Bundle;

public interface LedoShareListener {
	public void onShareResult(Bundle msg);
}
