// Stand-in for the EasyBle library (com.happysoftware.easyble): BleCenterManager settings (scan around connections, auto connect).
package com.happysoftware.easyble;

public class BleConfig {
    private final boolean stopScanAfterConnected;
    private final boolean startScanAfterDisconnected;
    private final boolean enableAutoConnect;

    public BleConfig(boolean stopScanAfterConnected, boolean startScanAfterDisconnected, boolean enableAutoConnect) {
        this.stopScanAfterConnected = stopScanAfterConnected;
        this.startScanAfterDisconnected = startScanAfterDisconnected;
        this.enableAutoConnect = enableAutoConnect;
    }

    public boolean isStopScanAfterConnected() {
        return stopScanAfterConnected;
    }

    public boolean isStartScanAfterDisconnected() {
        return startScanAfterDisconnected;
    }

    public boolean isEnableAutoConnect() {
        return enableAutoConnect;
    }

    public static class BleConfigBuilder {
        private boolean stopScanAfterConnected = true;
        private boolean startScanAfterDisconnected;
        private boolean enableAutoConnect;

        public BleConfigBuilder setStopScanAfterConnected(boolean stopScanAfterConnected) {
            this.stopScanAfterConnected = stopScanAfterConnected;
            return this;
        }

        public BleConfigBuilder setStartScanAfterDisconnected(boolean startScanAfterDisconnected) {
            this.startScanAfterDisconnected = startScanAfterDisconnected;
            return this;
        }

        public BleConfigBuilder setEnableAutoConnect(boolean enableAutoConnect) {
            this.enableAutoConnect = enableAutoConnect;
            return this;
        }

        public BleConfig createBleConfig() {
            return new BleConfig(stopScanAfterConnected, startScanAfterDisconnected, enableAutoConnect);
        }
    }
}
