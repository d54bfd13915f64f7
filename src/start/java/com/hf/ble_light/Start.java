// The start: runs the app under Robolectric (BleApp from the manifest, MainActivity built and
// resumed) and plays the Flutter side through the stand-in in stubs/, sending the calls of
// -Dcalls one after another on channel PlatformBle. -Dbluetooth=off turns Bluetooth off and
// -Dgrant=NAME,... grants permissions first. Run it with the README's start command.
package com.hf.ble_light;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.CommonUtil;

/**
 * Runs as a single JUnit test so that Robolectric builds the app and puts DeviceAdvertiser in
 * place of the platform advertiser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceAdvertiser.class)
public class Start {

    @Test
    public void start() {
        // Bluetooth stays on unless the property is exactly "off"; an unset property counts as on.
        Device.reset(!"off".equals(System.getProperty("bluetooth")));
        for (String name : System.getProperty("grant", "").split(",")) {
            if (!name.isEmpty()) {
                // A name containing a dot is taken as a full permission name, and a bare name such
                // as BLUETOOTH_SCAN gets the android.permission. prefix.
                shadowOf(Device.app()).grantPermissions(name.contains(".") ? name : "android.permission." + name);
            }
        }
        MainActivity activity = Device.open();
        Vibrator vibrator = (Vibrator) Device.app().getSystemService(Context.VIBRATOR_SERVICE);
        // lastRequest and toasts carry over from one call to the next, so each call prints only
        // the permission request and toasts it newly caused.
        ShadowActivity.PermissionsRequest lastRequest = null;
        int toasts = 0;
        for (String text : System.getProperty("calls", "").split(";")) {
            if (text.trim().isEmpty()) continue;
            System.out.println("> " + text.trim());
            // "method key=value ...", each value a number or a list of numbers split by commas
            String[] words = text.trim().split("\\s+");
            Map<String, Object> arguments = new HashMap<>();
            for (int i = 1; i < words.length; i++) {
                // The split limit of 2 keeps any further "=" inside the value. A word without "="
                // or with a non-number value throws an exception and ends the run.
                String[] pair = words[i].split("=", 2);
                List<Integer> numbers = new ArrayList<>();
                for (String number : pair[1].split(",")) numbers.add(Integer.parseInt(number));
                // A value with a comma becomes a List<Integer>; one without becomes a single
                // Integer. Example: "sendData type=1 data=17,34" gives type=1 and data=[17, 34],
                // while "data=5" gives 5 rather than a one-element list.
                arguments.put(pair[0], pair[1].contains(",") ? numbers : numbers.get(0));
            }
            // Cleared for every call, so the on-air lines printed below hold only this call's
            // advertisements.
            DeviceAdvertiser.onAir.clear();
            Object reply = Device.call(activity.getFlutterEngine().getDartExecutor(), words[0], arguments);
            System.out.println("  reply: " + reply);
            if (shadowOf(vibrator).isVibrating()) {
                System.out.println("  vibrated " + shadowOf(vibrator).getMilliseconds() + " ms");
            }
            // Runs the main-thread work that was posted, such as DeviceAdvertiser's onStartSuccess
            // callbacks, until nothing is left scheduled. Later advertisements therefore reach
            // onAir before it is printed.
            Device.drainMainLooper();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // Compared by identity, because getLastRequestedPermission keeps returning the same
            // request until a new one is made; without this the same request would print after
            // every call.
            if (request != null && request != lastRequest) {
                System.out.println("  permissions requested (code " + request.requestCode + "): "
                        + Arrays.toString(request.requestedPermissions));
                lastRequest = request;
            }
            // toasts counts the toasts already printed, so only those shown since the previous
            // call are printed here.
            for (; toasts < ShadowToast.shownToastCount(); toasts++) {
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            for (Intent started; (started = shadowOf(Device.app()).getNextStartedActivity()) != null; ) {
                System.out.println("  activity started: " + started.getAction());
            }
            // Each advertisement prints as hex of DeviceAdvertiser.bytes. That is manufacturer
            // data 78 when present; otherwise it is the service UUIDs, two bytes each with the low
            // byte first.
            for (int i = 0; i < DeviceAdvertiser.onAir.size(); i++) {
                System.out.println("  on air " + (i + 1) + ": " + CommonUtil.bytesToHexString(Device.onAir(i)));
            }
        }
    }
}
