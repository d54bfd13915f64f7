package com.hf.ble_light;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import utils.AdvertiseManager;

// The device and the Flutter side for the start and the tests, run with DeviceAdvertiser as a
// shadow: the device's state is set through Robolectric's shadows, and calls go to PlatformBle
// through the Flutter stand-in, as the Dart side sends them.
public class Device {
    /** The device with Bluetooth LE, on or off; nothing on air; the process's AdvertiseManager made anew. */
    public static void reset(boolean bluetooth) {
        setBluetooth(bluetooth);
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        ReflectionHelpers.setStaticField(AdvertiseManager.class, "instance", null);
        DeviceAdvertiser.onAir.clear();
        DeviceAdvertiser.advertising = false;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void setBluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
    }

    public static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** What the Dart side does: a call on PlatformBle; returns the reply, or "none" when none came. */
    public static Object call(BinaryMessenger messenger, String method, Map<String, Object> arguments) {
        Object[] reply = {"none"};
        messenger.send("PlatformBle", new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply[0] = result;
            }

            @Override
            public void notImplemented() {
                reply[0] = "notImplemented";
            }
        });
        return reply[0];
    }

    public static Object call(MainActivity activity, String method) {
        return call(activity.getFlutterEngine().getDartExecutor(), method, null);
    }

    public static void drainMainLooper() {
        while (!shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero()) {
            shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        }
    }

    public static byte[] onAir(int i) {
        return DeviceAdvertiser.bytes(DeviceAdvertiser.onAir.get(i));
    }
}
