// Stand-in for the EasyBle library (com.happysoftware.easyble): why a scan could not run (reason codes as RxAndroidBle's BleScanException).
package com.happysoftware.easyble.exception;

public class EasyBleScanException extends EasyBleException {
    public static final int BLUETOOTH_CANNOT_START = 0;
    public static final int BLUETOOTH_DISABLED = 1;
    public static final int BLUETOOTH_NOT_AVAILABLE = 2;
    public static final int LOCATION_PERMISSION_MISSING = 3;
    public static final int LOCATION_SERVICES_DISABLED = 4;

    private final int reason;

    public EasyBleScanException(int reason) {
        super("scan failed, reason " + reason);
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }
}
