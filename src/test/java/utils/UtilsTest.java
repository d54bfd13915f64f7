/*
 * Robolectric tests for the BLE helpers in this package: AdvertiseManager's setup, scanning,
 * advertising and id conversion, PermissionManager's Bluetooth prompt, and FucUtil's asset reading
 * and buffer splitting. DeviceAdvertiser is installed as a shadow, and its onAir list records each
 * frame that is advertised. Device.reset(true) runs before each test. Tests that advertise call
 * initBLE first. Tests that check onAir after a send drain the main looper, so that posted work
 * has run before the check.
 */
package utils;

import static com.hf.ble_light.Device.app;
import static com.hf.ble_light.Device.drainMainLooper;
import static com.hf.ble_light.Device.onAir;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.pm.PackageManager;

import com.hf.ble_light.Device;
import com.hf.ble_light.DeviceAdvertiser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.flutter.plugins.PermissionManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceAdvertiser.class)
public class UtilsTest {
    /**
     * Six-byte payload that is compared byte for byte with what reaches onAir.
     */
    private static final byte[] FRAME = {72, 70, 75, 1, 2, 3};

    @Before
    public void setUp() {
        Device.reset(true);
    }

    @Test
    public void doPermissionsTurnsBluetoothOnAndFetchesTheAdvertiser() {
        // Overrides the reset(true) from setUp; Bluetooth is then reached only through
        // doPermissions on the object that open() returns.
        Device.reset(false);
        Device.call(Device.open(), "doPermissions");

        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(0, ShadowToast.shownToastCount());
        AdvertiseManager.getInstance().sendAdvertiseLongTime(FRAME);
        assertArrayEquals(FRAME, onAir(0));
    }

    @Test
    public void initBleToastsWhenBluetoothOrBleIsMissing() {
        // With BLE support turned off, initBLE shows one toast with the text checked below.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        AdvertiseManager.getInstance().initBLE();
        assertEquals("蓝牙不支持", ShadowToast.getTextOfLatestToast());

        // With Bluetooth also unsupported, a second initBLE gives a second toast, and a later send
        // puts nothing on air.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        AdvertiseManager.getInstance().initBLE();
        assertEquals(2, ShadowToast.shownToastCount());
        AdvertiseManager.getInstance().sendAdvertiseLongTime(FRAME);
        assertTrue(DeviceAdvertiser.onAir.isEmpty());
    }

    @Test
    public void isEnablePromptsToEnableBluetoothWhenItIsOff() {
        Device.open();
        // Bluetooth is turned off after open, so isEnable is expected to start the system's
        // request-enable activity.
        Device.setBluetooth(false);
        PermissionManager.INSTANCE.isEnable();

        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(app()).getNextStartedActivity().getAction());
    }

    @Test
    public void scanHandsEachAdvertisementSeenToTheCallbackUntilClosed() {
        AdvertiseManager manager = AdvertiseManager.getInstance();
        manager.initBLE();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        // The record 2,1,6 is one AD structure of length 2, type 1 (flags), value 6; the expected
        // log ends with its hex form, 020106.
        scanner.addScanResult(new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"),
                ScanRecord.parseFromBytes(new byte[]{2, 1, 6}), -50, 0));

        manager.startBle();
        // startBle receives the queued result, and the callback logs it under tag ble_light.
        assertTrue(ShadowLog.getLogsForTag("ble_light").stream().anyMatch(log -> log.msg.endsWith("接收到的广播包数据020106")));
        manager.closeBle();
        // closeBle has to unregister the scan callback, which leaves the scanner with none.
        assertTrue(scanner.getScanCallbacks().isEmpty());
    }

    @Test
    public void sendAdvertiseLongTimePutsOneFrameOnAirOutsideTheQueue() {
        AdvertiseManager.getInstance().initBLE();
        AdvertiseManager.getInstance().sendAdvertiseLongTime(FRAME);
        // The looper is drained before counting, so a count of exactly one shows that no queued
        // copies were posted.
        drainMainLooper();

        assertEquals(1, DeviceAdvertiser.onAir.size());
        assertArrayEquals(FRAME, onAir(0));
    }

    @Test
    public void sendAdvertiseOfNoFramesSendsNothing() {
        AdvertiseManager.getInstance().initBLE();
        // An empty list still puts nothing on air after the looper is drained.
        AdvertiseManager.getInstance().sendAdvertise(new ArrayList<byte[]>());
        drainMainLooper();

        assertTrue(DeviceAdvertiser.onAir.isEmpty());
    }

    @Test
    public void manIdIsItsTwoBytesBigEndian() {
        assertArrayEquals(new byte[]{0x11, 0x11}, AdvertiseManager.getManIDBytes());
        assertEquals(0x1111, AdvertiseManager.getInstance().getManID());
        // The first byte is high and 0xFF is read unsigned: 1*256 + 255 = 511 = 0x01FF.
        assertEquals(0x01FF, AdvertiseManager.bytesToInt(new byte[]{1, (byte) 0xFF}));
    }

    @Test
    public void fucUtilReadsAssetsAndSplitsBuffers() {
        String text = "蓝牙灯 ble_light\n";
        assertEquals(text, FucUtil.readFile(app(), "light.txt", "UTF-8"));
        assertArrayEquals(text.getBytes(StandardCharsets.UTF_8), FucUtil.readAudioFile(app(), "light.txt"));
        // A missing asset gives an empty string from readFile but null from readAudioFile.
        assertEquals("", FucUtil.readFile(app(), "missing.txt", "UTF-8"));
        assertNull(FucUtil.readAudioFile(app(), "missing.txt"));

        // Eleven bytes with arguments 10 and 4 give three parts. The last is {8, 9}, so byte 10 is
        // left out and the first 10 bytes are cut in steps of 4. A 3-byte buffer, shorter than 10,
        // gives no parts.
        List<byte[]> parts = FucUtil.splitBuffer(new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10}, 10, 4);
        assertEquals(3, parts.size());
        assertArrayEquals(new byte[]{8, 9}, parts.get(2));
        assertTrue(FucUtil.splitBuffer(new byte[3], 10, 4).isEmpty());
    }
}
