/*
 * Reports device facts from android.os.Build: whether the model string contains a fixed name, and
 * the hardware serial.
 */
package com.priveto.mercury.android.sdk.util;

import android.os.Build;

public class DeviceUtil {

    public static final String TAG = "DeviceUtil";

    private static final String DEVICE_NAME_X3 = "ARGF20";

    public static boolean isX3Device(){
        FLogger.d(TAG, "Device Model: " + Build.MODEL);
        // This is a case-sensitive substring match, so any model containing that name counts.
        return Build.MODEL.contains(DEVICE_NAME_X3);
    }

    /**
     * @return The serial number of the hardware
     */
    private static String getDeviceNo() {
        FLogger.d("getDeviceNo()");

        return Build.getSerial();

    }
}
