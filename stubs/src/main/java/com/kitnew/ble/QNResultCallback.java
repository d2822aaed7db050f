// Stand-in for the Yolanda QN scale SDK (com.kitnew.ble): the completion callback (status code, 0 = success).
package com.kitnew.ble;

public interface QNResultCallback {
    void onCompete(int statusCode);
}
