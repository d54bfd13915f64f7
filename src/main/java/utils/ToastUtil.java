/*
 * Shows short toasts through one shared instance, using the BleApp application context so callers
 * need no Context of their own.
 */
package utils;

import android.widget.Toast;

import com.hf.ble_light.BleApp;

/**
 * Shows toasts on the application context.
 */
public class ToastUtil {
    private static final ToastUtil instance = new ToastUtil();

    public static ToastUtil getInstance() {
        return instance;
    }

    public void shortToast(String msg) {
        Toast.makeText(BleApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
