package ble;

/**
 * Receives the devices ble.ScanDev matches (the same contract as com.raldeza.ScanResult): return
 * true to end the scan; null arrives when the scan stops.
 */
public interface ScanResultCallback extends com.raldeza.ScanResult {
}
