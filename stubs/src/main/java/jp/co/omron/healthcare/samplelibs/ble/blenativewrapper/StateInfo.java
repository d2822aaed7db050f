// Stand-in for the Omron BLE sample library (blenativewrapper): StateInfo, the bond and GATT connection states it reports.
package jp.co.omron.healthcare.samplelibs.ble.blenativewrapper;

public class StateInfo {
    public enum BondState {
        Unknown, NotBonded, Bonding, Bonded
    }

    public enum GattConnectionState {
        Unknown, Connected, Disconnected
    }
}
