/*
 * Callback for Bundles holding the "logout" key, also used by bindUserSucceed.
 */
package com.dorrolin.androidClient.Interface;

import android.os.Bundle;

public interface LedoOnLogoutListener {
	public void onLogoutResult(Bundle msg);
}
