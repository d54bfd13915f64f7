/*
 * Wraps the device's Bluetooth adapter for LE scanning. getInitialization fetches the adapter from
 * the system BluetoothManager, and startBlue registers one shared ScanCallback that hands the raw
 * advertisement bytes of each result to whatever Callbacks is set. getInitialization must run
 * first, because isSupportBlue, startBlue and stopBlue all read the adapter it stores. The
 * callback can be set or replaced at any time, and results that arrive while it is null are
 * dropped.
 */
package utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;

/**
 * 蓝牙工具类: holds the adapter and runs an LE scan whose advertisements reach the callback.
 */
public class BlueUtils {
    private BluetoothAdapter mBluetoothAdapter;
    private Callbacks callback;

    public interface Callbacks {
        void Callback(byte[] data);
    }

    /**
     * A single instance serves both startScan and stopScan, since stopScan stops the scan started
     * with that same callback.
     */
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (callback != null) {
                callback.Callback(result.getScanRecord().getBytes());
            }
        }
    };

    public void getInitialization(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = manager.getAdapter();
    }

    public boolean isSupportBlue() {
        return mBluetoothAdapter != null;
    }

    public BluetoothAdapter getmBluetoothAdapter() {
        return mBluetoothAdapter;
    }

    public void setCallback(Callbacks callback) {
        this.callback = callback;
    }

    public void startBlue() {
        mBluetoothAdapter.getBluetoothLeScanner().startScan(scanCallback);
    }

    public void stopBlue() {
        mBluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
    }
}
