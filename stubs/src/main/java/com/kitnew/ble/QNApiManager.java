// Stand-in for the Yolanda QN scale SDK (com.kitnew.ble): QNApiManager, hands out the one QNBleApi.
package com.kitnew.ble;

import android.content.Context;

public class QNApiManager {
    private static QNBleApi sApi;

    public static synchronized QNBleApi getApi(Context context) {
        if (sApi == null) {
            sApi = new QNBleApi();
        }
        return sApi;
    }
}
