/*
 * Callback shared by all LedoCore payment methods for their result Bundle.
 */
package com.dorrolin.androidClient.Interface;

import android.os.Bundle;

public interface LedoOnPayListener {
	public void onPayResult(Bundle msg);
}
