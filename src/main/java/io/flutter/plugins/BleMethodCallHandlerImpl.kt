/*
 * Handles Flutter method-channel calls for BLE light control and runs a BLE advertiser.
 * onMethodCall routes sendData to sendBleData, which turns the Dart number list into bytes, packs
 * them with MsgManager and hands the result to AdvertiseManager; the permission calls delegate to
 * PermissionManager or AdvertiseManager. Separately, construction caches Bluetooth references in
 * the companion object and starts a thread that polls taskBean, advertises its bytes through
 * startADV and stops advertising once 4 s have passed since the last start. On Android O and later
 * advertising uses an advertising set whose callback is kept in wrapped; older versions use legacy
 * start/stopAdvertising with advertiseCallback.
 */
package io.flutter.plugins

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.bluetooth.le.AdvertisingSet
import android.bluetooth.le.AdvertisingSetCallback
import android.bluetooth.le.AdvertisingSetParameters
import android.bluetooth.le.BluetoothLeAdvertiser
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import com.hf.liblight.MsgManager
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlin.concurrent.thread
import utils.AdvertiseManager
import utils.CommonUtil
import utils.LogUtil
import utils.VibrateHelp

class BleMethodCallHandlerImpl(var context: Context) : MethodChannel.MethodCallHandler {
    /**
     * Holds state shared by all instances and the polling thread; each new handler reassigns the
     * Bluetooth references here and starts its own loop.
     */
    companion object {
        var blueManager: BluetoothManager? = null
        var bluetoothAdapter: BluetoothAdapter? = null
        var bluetoothLeAdvertiser: BluetoothLeAdvertiser? = null

        /**
         * Hand-off slot for the polling loop: a producer sets dataS, then isNewTask; the loop
         * advertises dataS once and clears isNewTask, even when dataS is null.
         */
        data class TaskBean(var isNewTask: Boolean, var dataS: ByteArray?)

        /**
         * JvmStatic exposes taskBean through a static accessor on the handler class for Java
         * callers.
         */
        @JvmStatic
        var taskBean = TaskBean(false, null)

        /**
         * Time of the last advertising start in epoch milliseconds; it is 0 at launch, so the
         * first poll already counts as past the 4 s window.
         */
        var startTaskTime = 0L

        var advertiseCallback: AdvertiseCallback? = null

        /**
         * Used by both branches of startADV; timeout 0 means no time limit, so the 4 s stop comes
         * only from the polling loop. On O and later startAdvertising converts these settings into
         * advertising-set parameters.
         */
        val advertiseSettings = AdvertiseSettings.Builder()
            .setConnectable(true)
            .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
            .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_MEDIUM)
            .setTimeout(0)
            .build()

        /**
         * Callback of the current advertising set on O and later; null until the first
         * startAdvertising, and it is the handle stopAdvertisingSet needs.
         */
        var wrapped: AdvertisingSetCallback? = null
    }

    init {
        blueManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothAdapter = blueManager!!.adapter
        bluetoothLeAdvertiser = bluetoothAdapter!!.bluetoothLeAdvertiser
        // Logging-only callback: passed to startAdvertising and stopAdvertising before O, and as
        // the callback argument that startAdvertising checks on O and later.
        advertiseCallback = object : AdvertiseCallback() {
            override fun onStartSuccess(settingsInEffect: AdvertiseSettings?) {
                super.onStartSuccess(settingsInEffect)
                Log.e("SUCCESS", "adv success")
            }

            override fun onStartFailure(errorCode: Int) {
                super.onStartFailure(errorCode)
                Log.e("Tag", "Advertise start failed: $errorCode")

                // Maps the failure code to a readable log line; codes not listed are logged only
                // by the line above.
                when (errorCode) {
                    ADVERTISE_FAILED_DATA_TOO_LARGE -> Log.e(
                        "ContentValues",
                        "Failed to start advertising as the advertise data to be broadcasted is larger than 31 bytes."
                    )
                    ADVERTISE_FAILED_FEATURE_UNSUPPORTED -> Log.e(
                        "ContentValues",
                        "This feature is not supported on this platform"
                    )
                    ADVERTISE_FAILED_INTERNAL_ERROR -> Log.e(
                        "ContentValues",
                        "Operation failed due to an internal error"
                    )
                    ADVERTISE_FAILED_TOO_MANY_ADVERTISERS -> Log.e(
                        "ContentValues",
                        "Failed to start advertising because no advertising instance is available."
                    )
                    ADVERTISE_FAILED_ALREADY_STARTED -> Log.e(
                        "ContentValues",
                        "Failed to start advertising as the advertising is already started"
                    )
                }
            }
        }

        // Background loop: starts pending tasks and stops advertising 4 s after the last start
        thread {
            // Polls every 200 ms, so a new task starts up to about 200 ms after it is posted; with
            // a start at t=0 the first stop is issued on the first poll at or after t=4000 and
            // repeated on each later poll until the next task.
            while (true) {
                if (taskBean.isNewTask) {
                    taskBean.dataS?.let {
                        startADV(it)
                        startTaskTime = System.currentTimeMillis()
                    }
                    // Cleared even when dataS is null, so an empty task is dropped rather than
                    // retried.
                    taskBean.isNewTask = false
                } else {
                    val now = System.currentTimeMillis()
                    if (now - startTaskTime >= 4000) {
                        if (bluetoothLeAdvertiser != null) {
                            // Stops whichever mechanism startADV used on this API level.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                if (wrapped != null) {
                                    bluetoothLeAdvertiser!!.stopAdvertisingSet(wrapped)
                                }
                            } else {
                                bluetoothLeAdvertiser!!.stopAdvertising(advertiseCallback)
                            }
                        }
                    }
                }
                Thread.sleep(200)
            }
        }
    }

    /**
     * For sendData, success(null) is reached only when sendBleData returns normally.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "sendData" -> {
                PermissionManager.doBluePermission()
                sendBleData(call)
                result.success(null)
            }
            "doAutoPermissions" ->
                result.success(PermissionManager.doAudioPermission())
            "doPermissions" ->{
                doPermission()
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }



    /**
     * 发送指令
     */
    private fun sendBleData(call: MethodCall) {
        // Expects data as a list of numbers with at least 8 entries; each is narrowed with toByte,
        // keeping the low 8 bits, so 300 becomes 44 and 200 becomes -56.
        val arrData = (call.argument("data") as ArrayList<*>)
        Log.e("length", "${arrData.toArray().size}")
        val type = call.argument<Int>("type")
        val bytes  = ByteArray(arrData.size)
        for (i in arrData.indices) {
            bytes[i] = (arrData[i] as Number).toByte()
        }
        for (element in bytes) {
            Log.e("!!", "$element")
        }
        Log.e("值是", "${CommonUtil.bytesToHexString(bytes.copyOfRange(0,5))}")
        Log.e("值是", "${bytes[5]}")
        Log.e("值是", "${bytes[6]}")
        Log.e("值是", "${bytes[7]}")
        Log.e("值是", "${CommonUtil.bytesToHexString(bytes.takeLast(3).toByteArray())}")

        // Layout passed to msgPacker: bytes 0-4, byte 5 as Int, bytes 6 and 7, then the last three
        // bytes; with 11 values those are indices 8-10, with exactly 8 they overlap indices 5-7.
        // type must be present or type!! throws.
        val msgManager = MsgManager.getInstance()
        val listData = msgManager.msgPacker(
            type!!, bytes.copyOfRange(0,5), bytes[5].toInt(), bytes[6],bytes[7], bytes.takeLast(3).toByteArray())
        LogUtil.e("listData$listData")
        VibrateHelp.vSimple(context, 100)
        AdvertiseManager.getInstance().sendAdvertise(listData)
    }

    /**
     * Initializes BLE through AdvertiseManager before calling PermissionManager.isEnable, whose
     * result is discarded.
     */
    private fun doPermission() {
        AdvertiseManager.getInstance().initBLE()
        PermissionManager.isEnable()
    }


    /**
     * 发送数据
     */
    private fun startADV(data: ByteArray) {
        // With Bluetooth off, asks the user to enable it and returns without advertising;
        // FLAG_ACTIVITY_NEW_TASK is needed because context need not be an Activity. The loop has
        // already cleared the task, so this data is not resent.
        if (!bluetoothAdapter!!.isEnabled) {
            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            enableBtIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(enableBtIntent)
            return
        }
        // Re-fetches all three Bluetooth references if any of them is null.
        if (blueManager == null || bluetoothAdapter == null || bluetoothLeAdvertiser == null) {
            blueManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            bluetoothAdapter = blueManager!!.adapter
            bluetoothLeAdvertiser = bluetoothAdapter!!.bluetoothLeAdvertiser
        }
        Log.e("SUCCESS", "OKKKKKKKKKKKKK")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Stops the previous set first so this handler advertises only the latest data.
            if (wrapped != null) {
                bluetoothLeAdvertiser!!.stopAdvertisingSet(wrapped)
            }
            startAdvertising(
                advertiseSettings,
                AdvertiseData.Builder()
                    .addManufacturerData(78, data)
                    .setIncludeDeviceName(false)
                    .build(),
                null,
                advertiseCallback
            )
        } else {
            // Stops with the same callback before restarting, since starting with a callback
            // already in use fails with ADVERTISE_FAILED_ALREADY_STARTED.
            bluetoothLeAdvertiser!!.stopAdvertising(advertiseCallback)
            bluetoothLeAdvertiser!!.startAdvertising(
                advertiseSettings,
                AdvertiseData.Builder()
                    .addManufacturerData(78, data)
                    .setIncludeDeviceName(false)
                    .build(),
                null,
                advertiseCallback
            )
        }
    }

    /**
     * Starts a legacy-mode, connectable, scannable advertising set (API O and later) whose
     * interval and power mirror the given AdvertiseSettings, and stores its callback in wrapped
     * for later stops. A null callback throws IllegalArgumentException.
     */
    fun startAdvertising(
        settings: AdvertiseSettings, advertiseData: AdvertiseData?,
        scanResponse: AdvertiseData?, callback: AdvertiseCallback?
    ) {
        if (callback == null) {
            throw IllegalArgumentException("callback cannot be null")
        }
        val parametersBuilder: AdvertisingSetParameters.Builder =
            AdvertisingSetParameters.Builder()
        parametersBuilder.setLegacyMode(true)
        parametersBuilder.setConnectable(true)
        parametersBuilder.setScannable(true)

        // Low latency maps to INTERVAL_LOW, the shortest interval; unmatched modes keep the
        // builder default.
        when (settings.mode) {
            AdvertiseSettings.ADVERTISE_MODE_LOW_POWER -> parametersBuilder
                .setInterval(AdvertisingSetParameters.INTERVAL_HIGH)
            AdvertiseSettings.ADVERTISE_MODE_BALANCED -> parametersBuilder
                .setInterval(AdvertisingSetParameters.INTERVAL_MEDIUM)
            AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY -> parametersBuilder
                .setInterval(AdvertisingSetParameters.INTERVAL_LOW)
            else -> {
            }
        }
        // Power levels map one to one; advertiseSettings uses MEDIUM, giving TX_POWER_MEDIUM.
        when (settings.txPowerLevel) {
            AdvertiseSettings.ADVERTISE_TX_POWER_ULTRA_LOW -> parametersBuilder.setTxPowerLevel(
                AdvertisingSetParameters.TX_POWER_ULTRA_LOW
            )
            AdvertiseSettings.ADVERTISE_TX_POWER_LOW -> parametersBuilder.setTxPowerLevel(
                AdvertisingSetParameters.TX_POWER_LOW
            )
            AdvertiseSettings.ADVERTISE_TX_POWER_MEDIUM -> parametersBuilder.setTxPowerLevel(
                AdvertisingSetParameters.TX_POWER_MEDIUM
            )
            AdvertiseSettings.ADVERTISE_TX_POWER_HIGH -> parametersBuilder.setTxPowerLevel(
                AdvertisingSetParameters.TX_POWER_HIGH
            )
            else -> {
            }
        }
        // Timeout 0 gives duration 0 (no limit, the case for advertiseSettings), 5 gives 1 and
        // 25000 gives 2500.
        val timeoutMillis: Int =  settings.timeout
        // Duration is in 10 ms units; any positive timeout lasts at least one unit
        val duration = if (timeoutMillis > 0) (if (timeoutMillis < 10) 1 else timeoutMillis / 10) else 0
        wrapped = wrapOldCallback(callback, settings)
        // No periodic parameters, periodic data or scan response are passed;
        // maxExtendedAdvertisingEvents 0 means no event limit.
        bluetoothLeAdvertiser!!.startAdvertisingSet(
            parametersBuilder.build(),
            advertiseData,
            null,
            null,
            null,
            duration,
            0,
            wrapped
        )
    }

    /**
     * Returns a callback that only logs the set's start and enable status.
     */
    fun wrapOldCallback(callback: AdvertiseCallback?, settings: AdvertiseSettings?): AdvertisingSetCallback {
        return object : AdvertisingSetCallback() {
            override fun onAdvertisingSetStarted(
                advertisingSet: AdvertisingSet,
                txPower: Int, status: Int
            ) {
                Log.e("succ", "succ")
            }

            override fun onAdvertisingEnabled(
                advertisingSet: AdvertisingSet,
                enabled: Boolean,
                status: Int
            ) {
                Log.e("succ", "enable $enabled $status")
            }
        }
    }
}
