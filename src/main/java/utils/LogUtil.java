package utils;

import android.util.Log;

/**
 * 日志工具类, every message under one tag.
 */
public class LogUtil {
    private static final String TAG = "ble_light";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
