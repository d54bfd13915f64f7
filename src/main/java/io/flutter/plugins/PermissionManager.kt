/*
 * Checks Android runtime permissions and prompts the user to turn Bluetooth on, using one Activity
 * held by a singleton. init must be called first. Each check method reads the permission state
 * through ContextCompat and, if any permission in its group is missing, asks for the whole group
 * with its own request code. The codes are 3 for audio, 2 for Bluetooth and 1 for the storage,
 * audio and advertise set, so the Activity's result callback can tell the requests apart. None of
 * these methods waits for the user's answer.
 */
package io.flutter.plugins

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * 权限管理类
 */
object PermissionManager {
    /**
     * This Activity is both the context for permission checks and the target of
     * requestPermissions, so the user's answers are delivered to its onRequestPermissionsResult.
     */
    private var mContext: Activity? = null
    private var mSharedPreferences: SharedPreferences? = null
    private var mContext1: Context? = null

    private var mLocalGrammar: String? = null
    private var mLocalLexicon: String? = null
    // 结果格式
    private val mResultType = "json"
    private val GRAMMAR_TYPE_BNF = "bnf"
    // 语法文件路径
    private var grmPath: String? = null

    /**
     * Calling this again replaces both references, so later prompts go to the most recent
     * Activity.
     */
    fun init(context: Activity,context1: Context) {
        mContext = context
        mContext1 = context1
    }

    /**
     * 检测录音权限
     */
    fun doAudioPermission(): Boolean {
        // When init has not run, this returns false, the same result as a denied permission, so a
        // caller cannot tell the two cases apart.
        if (mContext == null) return false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext!!, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED
            ) {
                // The request is asynchronous, so false here means only that a prompt was shown.
                // The caller must check again after the result arrives under request code 3.
                ActivityCompat.requestPermissions(
                    mContext!!, arrayOf(
                        Manifest.permission.RECORD_AUDIO
                    ), 3
                )
                return false
            }else{
                return true
            }
        }else{
            // Below API 23 (Android 6.0) permissions are granted at install, so this returns true.
            return true

        }

    }
    fun doBluePermission() {
        // Unlike doAudioPermission, this throws when init has not run instead of returning a
        // value.
        if (mContext == null) throw IllegalStateException("PermissionManager还未初始化")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If any one of the eight permissions is missing, all eight are requested together
            // under code 2. Nothing is returned, so a caller learns the outcome only through the
            // Activity's result callback.
            if (ContextCompat.checkSelfPermission(
                    mContext!!,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
                ||  ContextCompat.checkSelfPermission(
                    mContext!!,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
                ||ContextCompat.checkSelfPermission(
                    mContext!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
                ||ContextCompat.checkSelfPermission(
                    mContext!!,
                    Manifest.permission.BLUETOOTH
                ) != PackageManager.PERMISSION_GRANTED
                ||ContextCompat.checkSelfPermission(
                    mContext!!,
                    Manifest.permission.BLUETOOTH_CONNECT
                ) != PackageManager.PERMISSION_GRANTED
                ||ContextCompat.checkSelfPermission(
                    mContext!!,
                    Manifest.permission.BLUETOOTH_ADMIN
                ) != PackageManager.PERMISSION_GRANTED
                ||ContextCompat.checkSelfPermission(
                    mContext!!,
                    Manifest.permission.BLUETOOTH_SCAN
                ) != PackageManager.PERMISSION_GRANTED
                ||ContextCompat.checkSelfPermission(
                    mContext!!,
                    Manifest.permission.BLUETOOTH_ADVERTISE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    mContext!!, arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.BLUETOOTH,
                        Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.BLUETOOTH_ADMIN,
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_ADVERTISE
                    ), 2
                )
            }
        }
    }

    /**
     * 检测储存、读取、录音权限
     */
    fun doPermission() {
        if (mContext == null) throw IllegalStateException("PermissionManager还未初始化")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Five permissions are checked. The request below lists the same five in a different
            // order, which has no effect on which ones are requested. Request code 1 identifies
            // this group.
            if (ContextCompat.checkSelfPermission(
                    mContext!!,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(
                    mContext!!,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(
                    mContext!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(
                    mContext!!,
                    Manifest.permission.RECORD_AUDIO
                ) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(
                    mContext!!,
                    Manifest.permission.BLUETOOTH_ADVERTISE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    mContext!!, arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.BLUETOOTH_ADVERTISE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO
                    ), 1
                )
            }
        }
    }

    /**
     * This needs BleMethodCallHandlerImpl.bluetoothAdapter to be set and init to have run;
     * otherwise the !! operators throw a NullPointerException. If Bluetooth is already on, it does
     * nothing.
     */
    fun isEnable() {
        // 如果蓝牙不可用，则提示用户启用设备蓝牙
        if (!BleMethodCallHandlerImpl.bluetoothAdapter!!.isEnabled) {
            // The system's enable-Bluetooth screen is opened with startActivity rather than
            // startActivityForResult, so the user's choice is not reported back here.
            val enableIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            enableIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mContext!!.startActivity(enableIntent)
        }
    }
}
