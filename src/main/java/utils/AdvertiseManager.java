/*
 * Sends byte payloads as BLE advertisements one at a time, through a singleton.
 * sendAdvertise(List) fills a queue with thirteen copies of the list and starts the head. Each
 * successful start makes advertiseCallback post a message 100 ms later; the handler then stops
 * advertising, drops the head and starts the next entry, until the queue is empty. Nothing is sent
 * until initBLE has found an advertiser: when none is set, the send methods call initBLE and
 * return without sending. Each payload goes out as a list of 16-bit service UUIDs.
 */
package utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;

import com.hf.ble_light.BleApp;

import java.util.ArrayList;
import java.util.List;

public class AdvertiseManager {

    /**
     * The field is volatile so that the double-checked locking in getInstance sees a fully built
     * instance.
     */
    private static volatile AdvertiseManager instance;

    private BluetoothAdapter mBluetoothAdapter;

    private BluetoothLeAdvertiser mBluetoothLeAdvertiser;

    private BluetoothManager mBluetoothManager;

    private AdvertiseManager() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public static AdvertiseManager getInstance() {
        if (instance == null) {
            synchronized (AdvertiseManager.class) {
                if (instance == null) {
                    instance = new AdvertiseManager();
                }
            }
        }
        return instance;
    }

    private List<byte[]> advertiseDataList = new ArrayList<>();
    /**
     * Handler() binds to the Looper of the thread that creates the manager, so the first
     * getInstance call must come from a thread that has a Looper, and handleMessage runs on that
     * thread. Every message, whatever its content, moves the queue on by one entry.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.d("stop");
            stopToSend();
            if (advertiseDataList.size() > 0) {
                advertiseDataList.remove(0);
                if (advertiseDataList.size() > 0) {
                    sendAdvertise(advertiseDataList.get(0));
                }
            }
        }
    };

    BlueUtils blueUtils;


    /**
     * Stops early with a toast or a log if Bluetooth, BLE or an advertiser is missing. Only a full
     * pass sets mBluetoothLeAdvertiser and registers the receive callback, which logs incoming
     * data.
     */
    public void initBLE() {
        blueUtils = new BlueUtils();

        blueUtils.getInitialization(BleApp.getInstance());
        if (blueUtils.isSupportBlue()) {
            blueUtils.getmBluetoothAdapter().enable();
        } else {
            ToastUtil.getInstance().shortToast("蓝牙不支持");
            return;
        }
        // Check for BLE hardware availability.
        if (!BleApp.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastUtil.getInstance().shortToast("蓝牙不支持");
            return;
        }
        mBluetoothManager = (BluetoothManager) BleApp.getInstance().getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = mBluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            ToastUtil.getInstance().shortToast("蓝牙不支持");
            return;
        }

        mBluetoothLeAdvertiser = bluetoothAdapter.getBluetoothLeAdvertiser();
        if (mBluetoothLeAdvertiser == null) {
            LogUtil.d("the device not support peripheral");
            return;
        }


        blueUtils.setCallback(new BlueUtils.Callbacks() {
            @Override
            public void Callback(byte[] data) {
                LogUtil.d("接收到的广播包数据" + CommonUtil.bytesToHexString(data));
            }

        });
    }

    public void startBle() {
        if (blueUtils != null) {
            blueUtils.startBlue();
        }
    }

    public void closeBle() {
        if (blueUtils != null) {
            blueUtils.stopBlue();
        }
    }

    public void stopToSend() {
        LogUtil.d("stopToSend");
        if (mBluetoothLeAdvertiser != null) {
            mBluetoothLeAdvertiser.stopAdvertising(advertiseCallback);
        }
    }

    public void sendAdvertise(List<byte[]> data) {
        LogUtil.e("发送数据 " + data.size());
        if (mBluetoothLeAdvertiser == null) {
            LogUtil.e("mBluetoothLeAdvertiser == null");
            initBLE();
            return;
        }
        //数据长度
        if (data.size() <= 0) {
            LogUtil.e("data.size()<=0");
            return;
        }
        // Clearing first drops whatever was left of an earlier queue. The thirteen addAll calls
        // send the whole list thirteen times in order; for example, 2 payloads give 26 queue
        // entries.
        advertiseDataList.clear();
        advertiseDataList.addAll(data);
        advertiseDataList.addAll(data);
        advertiseDataList.addAll(data);
        advertiseDataList.addAll(data);
        advertiseDataList.addAll(data);
        advertiseDataList.addAll(data);
        advertiseDataList.addAll(data);
        advertiseDataList.addAll(data);
        advertiseDataList.addAll(data);
        advertiseDataList.addAll(data);
        advertiseDataList.addAll(data);
        advertiseDataList.addAll(data);
        advertiseDataList.addAll(data);
        stopToSend();

        // Only the head is started here; onStartSuccess and the handler drive the rest.
        sendAdvertise(advertiseDataList.get(0));
    }

    private void sendAdvertise(byte[] data) {
        if (mBluetoothLeAdvertiser == null) {
            LogUtil.e("mBluetoothLeAdvertiser == null");
            initBLE();
            return;
        }

        // When the adapter is off, this only asks for it to be enabled, and the payload is neither
        // sent nor retried.
        if (mBluetoothAdapter.isEnabled()) {
            mBluetoothLeAdvertiser.stopAdvertising(advertiseCallback);
            LogUtil.e("send->" + CommonUtil.bytesToHexString(data));
            AdvertiseSettings setting = createAdvSettings(true, 180000);
            AdvertiseData advertiseData = createAdvertiseData(data);

            if (mHandler != null) {
                // Removing pending messages means only the timer of this newest start can move the
                // queue on.
                mHandler.removeCallbacksAndMessages(null);
            }
            stopToSend();
            mBluetoothLeAdvertiser.startAdvertising(setting, advertiseData, advertiseCallback);
        } else {
            //打开本地蓝牙
            blueUtils.getmBluetoothAdapter().enable();
        }

    }

    /**
     * Advertises one payload without touching the queue. It shares advertiseCallback, so a
     * successful start also schedules the handler's stop 100 ms later.
     */
    public void sendAdvertiseLongTime(byte[] data) {
        if (mBluetoothLeAdvertiser == null) {
            initBLE();
            return;
        }
        mBluetoothLeAdvertiser.stopAdvertising(advertiseCallback);
        LogUtil.d("send->" + CommonUtil.bytesToHexString(data));
        if (mBluetoothAdapter.isEnabled()) {
            mBluetoothLeAdvertiser.startAdvertising(createAdvSettings(true, 180000), createAdvertiseData(data), advertiseCallback);
        } else {
            //打开本地蓝牙
            blueUtils.getmBluetoothAdapter().enable();
        }
    }

    AdvertiseCallback advertiseCallback = new AdvertiseCallback() {
        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            super.onStartSuccess(settingsInEffect);
            LogUtil.d("onStartSuccess()");
            if (mHandler != null) {
                // The 100 ms delay sets how long each queued payload stays on air before the
                // handler moves on.
                mHandler.sendEmptyMessageDelayed(0, 100);
            }
        }

        @Override
        public void onStartFailure(int errorCode) {
            super.onStartFailure(errorCode);
            LogUtil.d("onStartFailure,code=" + errorCode);
        }
    };

    public AdvertiseSettings createAdvSettings(boolean connectable, int timeoutMillis) {
        AdvertiseSettings.Builder builder = new AdvertiseSettings.Builder();
        builder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY);
        builder.setConnectable(connectable);
        // 180000 ms is the largest timeout that AdvertiseSettings accepts.
        builder.setTimeout(timeoutMillis);
        builder.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH);
        return builder.build();
    }

    public AdvertiseData createAdvertiseData(byte[] data) {
        AdvertiseData.Builder builder = new AdvertiseData.Builder();
        // Bytes are taken in pairs, with the second byte as the high half of a 16-bit UUID in the
        // Bluetooth base UUID: 0x12, 0x34 gives 00003412-0000-1000-8000-00805f9b34fb. Negative
        // bytes format as two hex digits, and an odd last byte is skipped, so a 26-byte frame
        // gives 13 UUIDs.
        for (int i = 0; i <= data.length - 2; i += 2) {
            String uuidString = String.format("0000%02x%02x-0000-1000-8000-00805f9b34fb", data[i + 1], data[i]);
            builder.addServiceUuid(ParcelUuid.fromString(uuidString));
        }
        return builder.build();
    }


    public int getManID() {
        return bytesToInt(getManIDBytes());
    }

    public static byte[] getManIDBytes() {
        byte[] manIDBytes = new byte[]{0x11, 0x11};
        LogUtil.d("man id->" + CommonUtil.bytesToHexString(manIDBytes));
        return manIDBytes;
    }


    public static int bytesToInt(byte[] src) {
        int result = 0;
        for (int i = src.length - 1; i >= 0; i--) {
            // Reads the bytes big-endian: the last byte has weight 1 and each earlier byte 256
            // times more, so {0x11, 0x11} gives 0x1111 = 4369.
            result = (int) (result + (src[i] & 0xFF) * Math.pow(256, src.length - i - 1));
        }
        return result;
    }

}
