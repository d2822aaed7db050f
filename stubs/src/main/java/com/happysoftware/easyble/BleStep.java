// Stand-in for the EasyBle library (com.happysoftware.easyble): one step of the interaction with a device.
package com.happysoftware.easyble;

public class BleStep {
    public final String action;

    public BleStep(String action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return action;
    }
}
