/*
 * Exercises the Bluetooth printer channel against Robolectric's adapter, with two bonded devices
 * and the connect permission set up before each test. State flows through the activity. Connect
 * opens a socket held in its bluetoothSocket field and saves the device as the printer config,
 * printBytes writes to that socket, and disconnect drops it. A missing permission, adapter,
 * address or connection each comes back as an error code rather than a value.
 */
package com.garrafen.billing.garrafen_billing_app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;

import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;

/** The Bluetooth thermal printer channel. */
@RunWith(RobolectricTestRunner.class)
public class PrinterTest {
    private static final String CONNECT = "android.permission.BLUETOOTH_CONNECT";
    private static final String PRINTER = "00:11:22:33:44:55";

    private final DartSide dart = DartSide.launch();
    private BluetoothAdapter adapter;

    /**
     * Runs before each test. The printer goes first and the scale second in a LinkedHashSet, so
     * paired-device results can be read by index.
     */
    @Before
    public void setUp() {
        shadowOf(dart.activity.getApplication()).grantPermissions(CONNECT);
        adapter = dart.activity.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice(PRINTER);
        shadowOf(printer).setName("RPP02N");
        BluetoothDevice scale = adapter.getRemoteDevice("66:77:88:99:AA:BB");
        shadowOf(adapter).setBondedDevices(new LinkedHashSet<>(Arrays.asList(printer, scale)));
    }

    /**
     * Calls a printer method with alternating key and value arguments and casts the answered value
     * to a Map.
     */
    private Map call(String method, Object... keysAndValues) {
        return (Map) dart.call(DartSide.PRINTER, method, keysAndValues).value;
    }

    @Test
    public void bluetoothStateAndPairedDevices() {
        assertEquals(true, dart.call(DartSide.PRINTER, "isBluetoothAvailable").value);
        assertEquals(true, dart.call(DartSide.PRINTER, "isBluetoothEnabled").value);
        List devices = (List) dart.call(DartSide.PRINTER, "getPairedDevices").value;
        assertEquals(2, devices.size());
        Map printer = (Map) devices.get(0);
        // The type is DEVICE_TYPE_UNKNOWN because the shadow device was given no type, and
        // isConnected is false before any connect.
        assertEquals(Arrays.asList("RPP02N", PRINTER, BluetoothDevice.DEVICE_TYPE_UNKNOWN, false),
                Arrays.asList(printer.get("name"), printer.get("address"), printer.get("type"), printer.get("isConnected")));
        // The scale has no name, so the fallback name "Perangkat Bluetooth" is reported.
        assertEquals("Perangkat Bluetooth", ((Map) devices.get(1)).get("name"));

        shadowOf(adapter).setEnabled(false);
        assertEquals(false, dart.call(DartSide.PRINTER, "isBluetoothEnabled").value);
        // Without BLUETOOTH_CONNECT, both listing and connecting answer NO_PERMISSION.
        shadowOf(dart.activity.getApplication()).denyPermissions(CONNECT);
        assertEquals("NO_PERMISSION", dart.call(DartSide.PRINTER, "getPairedDevices").errorCode);
        assertEquals("NO_PERMISSION", dart.call(DartSide.PRINTER, "connect", "address", PRINTER).errorCode);
    }

    @Test
    public void printerSettingsDefaultTo58() {
        // Compares map values in iteration order: address, name, paperSize. With nothing saved
        // this gives null, null and 58.
        assertEquals(Arrays.asList(null, null, 58), Arrays.asList(call("getSavedPrinterConfig").values().toArray()));
        assertEquals(true, dart.call(DartSide.PRINTER, "savePrinterConfig", "address", PRINTER, "name", "Kasir", "paperSize", 80).value);
        assertEquals(Arrays.asList(PRINTER, "Kasir", 80), Arrays.asList(call("getSavedPrinterConfig").values().toArray()));
        // Saving with no arguments stores empty strings and paper size 58, not nulls.
        dart.call(DartSide.PRINTER, "savePrinterConfig");
        assertEquals(Arrays.asList("", "", 58), Arrays.asList(call("getSavedPrinterConfig").values().toArray()));
    }

    @Test
    public void connectPrintAndDisconnect() throws Exception {
        Map connected = call("connect", "address", PRINTER);
        assertEquals(Arrays.asList(true, "RPP02N", PRINTER), Arrays.asList(connected.get("connected"), connected.get("name"), connected.get("address")));
        assertEquals(connected, call("isConnected"));
        // A successful connect saves the device's address and name as the printer config, keeping
        // paper size 58.
        assertEquals(Arrays.asList(PRINTER, "RPP02N", 58), Arrays.asList(call("getSavedPrinterConfig").values().toArray()));
        List devices = (List) dart.call(DartSide.PRINTER, "getPairedDevices").value;
        assertEquals(true, ((Map) devices.get(0)).get("isConnected"));
        assertEquals(false, ((Map) devices.get(1)).get("isConnected"));

        byte[] receipt = {0x1B, 0x40, 'O', 'K', '\n'};
        assertEquals(true, dart.call(DartSide.PRINTER, "printBytes", "bytes", receipt).value);
        // Robolectric's socket sink receives what the channel wrote; available() sizes the buffer
        // to the five bytes sent.
        InputStream printed = shadowOf(dart.activity.bluetoothSocket).getOutputStreamSink();
        byte[] received = new byte[printed.available()];
        printed.read(received);
        assertArrayEquals(receipt, received);

        assertEquals(true, dart.call(DartSide.PRINTER, "disconnect").value);
        Map after = call("isConnected");
        // After disconnect the map holds false, a null name and a null address, and printing needs
        // a new connect.
        assertEquals(Arrays.asList(false, null, null), Arrays.asList(after.values().toArray()));
        assertEquals("NOT_CONNECTED", dart.call(DartSide.PRINTER, "printBytes", "bytes", receipt).errorCode);
    }

    @Test
    public void connectAndPrintErrors() throws Exception {
        assertEquals("INVALID_ADDRESS", dart.call(DartSide.PRINTER, "connect").errorCode);
        // A malformed address fails inside the connect attempt and leaves no socket behind.
        assertEquals("CONNECT_FAILED", dart.call(DartSide.PRINTER, "connect", "address", "not-a-mac").errorCode);
        assertNull(dart.activity.bluetoothSocket);
        // Empty data is rejected before the missing connection is noticed; a single byte gets as
        // far as the connection check.
        assertEquals("EMPTY_DATA", dart.call(DartSide.PRINTER, "printBytes", "bytes", new byte[0]).errorCode);
        assertEquals("NOT_CONNECTED", dart.call(DartSide.PRINTER, "printBytes", "bytes", new byte[]{1}).errorCode);

        call("connect", "address", PRINTER);
        // Closing the sink makes the socket write fail, which the channel reports as PRINT_FAILED.
        shadowOf(dart.activity.bluetoothSocket).getOutputStreamSink().close();
        assertEquals("PRINT_FAILED", dart.call(DartSide.PRINTER, "printBytes", "bytes", new byte[]{1}).errorCode);
    }

    @Test
    public void noAdapter() {
        // Marks Bluetooth as unsupported. State queries then answer false or an empty list, while
        // connect answers NO_ADAPTER.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertEquals(false, dart.call(DartSide.PRINTER, "isBluetoothAvailable").value);
        assertEquals(false, dart.call(DartSide.PRINTER, "isBluetoothEnabled").value);
        assertEquals(0, ((List) dart.call(DartSide.PRINTER, "getPairedDevices").value).size());
        assertEquals("NO_ADAPTER", dart.call(DartSide.PRINTER, "connect", "address", PRINTER).errorCode);
    }
}
