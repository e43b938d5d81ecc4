/*
 * Callback through which forum results are delivered as a Bundle.
 */
package com.dorrolin.androidClient.Interface;

import android.os.Bundle;

/**
 * 论坛接口
 *
 */
public interface LedoBbsListener {

    void onBbsResult(Bundle result);
}
