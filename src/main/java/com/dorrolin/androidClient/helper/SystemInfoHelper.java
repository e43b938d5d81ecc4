package com.dorrolin.androidClient.helper;

import com.dorrolin.androidClient.manager.TempAccountManager;
import com.dorrolin.androidClient.sdkevent.GetInformation;

/**
 * Device facts sent with the account requests; they come from the SDK's GetInformation, which
 * LedoCore creates.
 */
public class SystemInfoHelper {

    /**
     * These methods only delegate; they need GetInformation to have been created.
     */
    public static String getSystemVersion() {
        return GetInformation.getGetInformation().getSystemVersion();
    }

    public static String getDeviceTypeAndName() {
        return GetInformation.getGetInformation().getDeviceTypeAndName();
    }

    public static String getLocalIpAddress() {
        return GetInformation.getGetInformation().getLocalIpAddress();
    }

    /**
     * The device id is the guest account kept for this install, so the server can match the
     * guest to bind and the accounts used on this device.
     */
    public static String makeDeviceIdfa() {
        return TempAccountManager.GetTempAccountManager().getTempAccount();
    }
}
