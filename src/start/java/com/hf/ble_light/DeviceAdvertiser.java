// The device's part for the start and the tests: Robolectric's advertiser shadow, extended to play
// the Bluetooth controller. It keeps what goes on air, in order, and reports a started
// advertisement as a controller does, on the main thread.
package com.hf.ble_light;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.AdvertisingSetCallback;
import android.bluetooth.le.AdvertisingSetParameters;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.bluetooth.le.PeriodicAdvertisingParameters;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(BluetoothLeAdvertiser.class)
public class DeviceAdvertiser extends ShadowBluetoothLeAdvertiser {
    /** Every advertisement started, in order; the handler's polling thread adds to it too. */
    public static final List<AdvertiseData> onAir = new CopyOnWriteArrayList<>();
    /** Whether an advertisement is on air now. */
    public static volatile boolean advertising;

    @Implementation
    protected void startAdvertising(AdvertiseSettings settings, AdvertiseData data, AdvertiseCallback callback) {
        super.startAdvertising(settings, data, callback);
        onAir.add(data);
        advertising = true;
        new Handler(Looper.getMainLooper()).post(() -> callback.onStartSuccess(settings));
    }

    @Implementation
    protected void stopAdvertising(AdvertiseCallback callback) {
        advertising = false;
    }

    @Implementation
    protected void startAdvertisingSet(AdvertisingSetParameters parameters, AdvertiseData data,
            AdvertiseData scanResponse, PeriodicAdvertisingParameters periodicParameters,
            AdvertiseData periodicData, int duration, int maxExtendedAdvertisingEvents,
            AdvertisingSetCallback callback) {
        onAir.add(data);
        advertising = true;
    }

    @Implementation
    protected void stopAdvertisingSet(AdvertisingSetCallback callback) {
        advertising = false;
    }

    /** The bytes on air: two a 16-bit service UUID (low byte first), or manufacturer data 78. */
    public static byte[] bytes(AdvertiseData data) {
        if (data.getManufacturerSpecificData().size() > 0) {
            return data.getManufacturerSpecificData().get(78);
        }
        List<ParcelUuid> uuids = data.getServiceUuids();
        byte[] bytes = new byte[uuids.size() * 2];
        for (int i = 0; i < uuids.size(); i++) {
            int uuid16 = (int) (uuids.get(i).getUuid().getMostSignificantBits() >>> 32);
            bytes[2 * i] = (byte) uuid16;
            bytes[2 * i + 1] = (byte) (uuid16 >> 8);
        }
        return bytes;
    }
}
