/*
 * Vibrates the device once for the given number of milliseconds through the context's system
 * vibrator service.
 */
package utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * 震动工具类
 */
public class VibrateHelp {

    public static void vSimple(Context context, int millisecond) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(millisecond);
    }
}
