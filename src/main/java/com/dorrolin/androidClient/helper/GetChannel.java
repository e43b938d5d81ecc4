package com.dorrolin.androidClient.helper;

import android.content.Context;

import com.dorrolin.androidClient.sdkevent.GetInformation;

/**
 * Reads the channel from the manifest meta-data through the SDK's GetInformation.
 */
public class GetChannel {

    /**
     * context is not used; GetInformation must already exist.
     */
    public static String getMetaData(Context context, String key) {
        return GetInformation.getGetInformation().getMetaData(key);
    }
}
