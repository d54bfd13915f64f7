/*
 * Drives the whole app under Robolectric with DeviceAdvertiser as the advertiser shadow. Each test
 * opens MainActivity and talks to PlatformBle through Device.call, as the Dart side would.
 * Assertions read what the app leaves in Robolectric's shadows: the last permission request, the
 * vibrator and the advertisements collected in DeviceAdvertiser.onAir. Where the app schedules
 * later frames on the main looper, the tests drain it first. The tests share process-wide state,
 * namely the plugin's static channel, the AdvertiseManager instance and onAir, so setUp's reset
 * must run before each one.
 */
package com.hf.ble_light;

import static com.hf.ble_light.Device.app;
import static com.hf.ble_light.Device.call;
import static com.hf.ble_light.Device.drainMainLooper;
import static com.hf.ble_light.Device.onAir;
import static com.hf.ble_light.Device.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.le.AdvertiseSettings;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugins.BleMethodCallHandlerImpl;
import io.flutter.plugins.BluetoothLeAdvPlugin;
import io.flutter.plugins.PermissionManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceAdvertiser.class)
public class AppTest {
    /**
     * The exact array, in order, that the sendData path requests under code 2; assertArrayEquals
     * fails if the order changes.
     */
    static final String[] BLUE_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_ADVERTISE};

    @Before
    public void setUp() {
        // Resets to Bluetooth on, the LE feature present, AdvertiseManager cleared and nothing on
        // air, so no test sees another test's advertisements.
        Device.reset(true);
    }

    @Test
    public void startOpensMainActivityWithThePluginOnPlatformBle() {
        MainActivity activity = open();

        assertSame(app(), BleApp.getInstance());
        assertNotNull(BluetoothLeAdvPlugin.Companion.getChannel());
        // With RECORD_AUDIO not granted, doAutoPermissions replies false and asks for it under
        // request code 3, which shows the channel is wired to the handler.
        assertEquals(false, call(activity, "doAutoPermissions"));
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void bleAppRegistersActivityLifecycleCallbacks() {
        // A one-element array lets the anonymous callback hand back the activity it saw.
        Activity[] created = new Activity[1];
        BleApp.getInstance().registerActivityLifecycleCallback(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) { created[0] = activity; }
            public void onActivityStarted(Activity activity) { }
            public void onActivityResumed(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { }
        });

        // The callback is registered before open, so it sees onActivityCreated for the very
        // activity that open returns.
        assertSame(open(), created[0]);
    }

    @Test
    public void sendDataAsksPermissionsVibratesAndAdvertisesEachFrameThirteenTimes() {
        MainActivity activity = open();
        call(activity, "doPermissions");
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("type", 1);
        // data holds the five address bytes 17 to 85, then 1, 1, 0, 0, 16, 32. Index 6 is the
        // control code, as the later call with 99 in that place shows.
        arguments.put("data", new ArrayList<>(Arrays.asList(17, 34, 51, 68, 85, 1, 1, 0, 0, 16, 32)));

        call(activity.getFlutterEngine().getDartExecutor(), "sendData", arguments);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(BLUE_PERMISSIONS, request.requestedPermissions);
        Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
        // Only the first frame is on air before the looper is drained; the rest are added by work
        // posted to the main looper.
        assertEquals(1, DeviceAdvertiser.onAir.size());
        drainMainLooper();
        // 26 advertisements in all: two frames alternating, each advertised 13 times, so every
        // entry equals entry 0 or entry 1 by its parity.
        assertEquals(26, DeviceAdvertiser.onAir.size());
        for (int i = 0; i < 26; i++) {
            assertArrayEquals(onAir(i % 2), onAir(i));
        }
        // The first frame is the 26-byte one with 0x4a (74) at index 3. The second is the 18-byte
        // Deli frame, whose index 3 holds KIND_DELI, which is 1.
        assertEquals(26, onAir(0).length);
        assertEquals(0x4a, onAir(0)[3]);
        assertEquals(18, onAir(1).length);
        assertEquals(1, onAir(1)[3]);
        // Once the drain is done, the last advertisement has also been stopped.
        assertFalse(DeviceAdvertiser.advertising);

        // A control code that no table holds gives no frame.
        arguments.put("data", new ArrayList<>(Arrays.asList(17, 34, 51, 68, 85, 1, 99, 0, 0, 16, 32)));
        call(activity.getFlutterEngine().getDartExecutor(), "sendData", arguments);
        drainMainLooper();
        // Still 26 because onAir is not cleared between the two calls, so nothing new was
        // advertised.
        assertEquals(26, DeviceAdvertiser.onAir.size());
    }

    @Test
    public void doAutoPermissionsRepliesTrueOnlyWhenRecordAudioIsGranted() {
        MainActivity activity = open();
        assertEquals(false, call(activity, "doAutoPermissions"));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(3, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);

        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals(true, call(activity, "doAutoPermissions"));
        // Once the permission is granted, the call replies true and makes no new request, so the
        // last request is still the same object.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void doPermissionAsksTheRequestCodeOneBatchUntilGranted() {
        MainActivity activity = open();
        // Called directly on the PermissionManager object rather than through the channel. It asks
        // for five permissions under request code 1.
        PermissionManager.INSTANCE.doPermission();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(5, request.requestedPermissions.length);

        shadowOf(app()).grantPermissions(request.requestedPermissions);
        PermissionManager.INSTANCE.doPermission();
        // With all five granted, a second call makes no request.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void detachClearsTheChannelAndRegisterWithSetsItUpForV1() {
        // Two engines are set up because the plugin's channel is shared static state; destroying
        // them checks that it is cleared even when the other engine detaches after it.
        ActivityController<MainActivity> other = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        BinaryMessenger engineMessenger = controller.get().getFlutterEngine().getDartExecutor();
        controller.destroy();
        // The other engine detaches after the shared channel is cleared.
        other.destroy();
        // After both are destroyed, the static channel is null and the destroyed engine's
        // messenger no longer answers, so Device.call gets notImplemented.
        assertNull(BluetoothLeAdvPlugin.Companion.getChannel());
        assertEquals("notImplemented", call(engineMessenger, "doAutoPermissions", null));

        BinaryMessenger messenger = new BinaryMessenger();
        // registerWith, the v1 embedding entry, sets the channel up again on the given messenger,
        // after which doAutoPermissions answers with a Boolean.
        BluetoothLeAdvPlugin.registerWith(new PluginRegistry.Registrar() {
            public BinaryMessenger messenger() { return messenger; }
            public Context context() { return app(); }
        });
        assertNotNull(BluetoothLeAdvPlugin.Companion.getChannel());
        assertTrue(call(messenger, "doAutoPermissions", null) instanceof Boolean);
    }

    @Test
    public void taskBeanIsAdvertisedAsManufacturerData78AndStopped4sLater() throws InterruptedException {
        open();
        byte[] payload = {1, 2, 3};
        // The payload reaches the air from a polling thread, not the main looper. So the test
        // waits in real time, up to 50 times 50 ms, for the first advertisement to appear.
        BleMethodCallHandlerImpl.setTaskBean(new BleMethodCallHandlerImpl.Companion.TaskBean(true, payload));
        for (int i = 0; i < 50 && DeviceAdvertiser.onAir.isEmpty(); i++) Thread.sleep(50);

        // The payload goes out as manufacturer data under id 78, the same id
        // DeviceAdvertiser.bytes reads.
        assertArrayEquals(payload, DeviceAdvertiser.onAir.get(0).getManufacturerSpecificData().get(78));
        assertTrue(DeviceAdvertiser.advertising);
        // The polling thread stops the set once 4 s of real time have passed.
        for (int i = 0; i < 150 && DeviceAdvertiser.advertising; i++) Thread.sleep(50);
        // The wait above allows up to 150 times 50 ms, which is 7.5 s, for the 4 s stop to happen.
        assertFalse(DeviceAdvertiser.advertising);

        AdvertiseSettings settings = BleMethodCallHandlerImpl.Companion.getAdvertiseSettings();
        // startAdvertising rejects null advertise data with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> new BleMethodCallHandlerImpl(app()).startAdvertising(settings, null, null, null));
    }
}
