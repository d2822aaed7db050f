// Stand-in for android_serialport_api.SerialPortFinder (the app only creates one).
package android_serialport_api;

/**
 * The library's getAllDevices and getAllDevicesPath methods are absent here.
 */
public class SerialPortFinder {
}
