/*
 * Callbacks an adapter uses to ask its owner to show the device list, report a selected status, or
 * run bpTest.
 */
package com.valredor.yundihealth.activity.myuser.manage.bloodglucose;

public interface MyUserManageBGBLEAdapterCallBack {
    public void showDeviceList();
    public void statusSelect(int status);
    public void bpTest();
}
