/*
 * Runs one of two blocking jobs chosen by mode, and the untyped fields are cast differently for
 * each. Mode 0 connects a Bluetooth printer for MainActivity: it closes any previous connection,
 * opens an RFCOMM socket to the given address and stores the socket, stream, address and name in
 * the activity. It then saves the printer in shared preferences and posts the reply to the UI
 * thread. Any other mode passes its four values to PrintingJob.d.
 */
package app.background;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.garrafen.billing.garrafen_billing_app.MainActivity;

import io.flutter.plugin.common.MethodChannel;

import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;

import net.nfet.flutter.printing.PrintingJob;

public final class PrinterTask implements Runnable {
    // Selects which task run() performs: 0 connects a printer, otherwise a print job is run.
    public final int mode;
    /**
     * A MainActivity in mode 0, a PrintingJob otherwise.
     */
    public final Object target;
    /**
     * A BluetoothAdapter in mode 0, a byte array otherwise.
     */
    public final Object adapter;
    /**
     * The device address String in mode 0, an ArrayList otherwise.
     */
    public final Serializable address;
    /**
     * A MethodChannel.Result in mode 0, a Double otherwise; a field of the wrong type for the mode
     * throws ClassCastException in run().
     */
    public final Object result;

    public PrinterTask(Object target, Object adapter, Serializable address, Object result, int mode) {
        this.mode = mode;
        this.target = target;
        this.adapter = adapter;
        this.address = address;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.target;
                BluetoothAdapter defaultAdapter = (BluetoothAdapter) this.adapter;
                String address = (String) this.address;
                MethodChannel.Result result = (MethodChannel.Result) this.result;
                BluetoothSocket createRfcommSocket = null;
                try {
                    // From Android 12 (API 31), connecting needs the BLUETOOTH_CONNECT runtime
                    // permission. Without it, the call is answered with NO_PERMISSION and the
                    // existing connection is left untouched.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(mainActivity, "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED) {
                        mainActivity.runOnUiThread(new PermissionReplyRunnable(result, 1));
                        return;
                    }
                    // The old stream and socket are closed before a new connect so only one
                    // connection is held. Close errors are ignored and the fields are cleared
                    // either way, so a failure below leaves no stale printer recorded.
                    try {
                        OutputStream outputStream = mainActivity.bluetoothOutput;
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        BluetoothSocket bluetoothSocket = mainActivity.bluetoothSocket;
                        if (bluetoothSocket != null) {
                            bluetoothSocket.close();
                        }
                    } catch (Exception ignored) {
                    }
                    mainActivity.bluetoothSocket = null;
                    mainActivity.bluetoothOutput = null;
                    mainActivity.deviceAddress = null;
                    mainActivity.pairedDeviceName = null;
                    // getRemoteDevice throws IllegalArgumentException for a malformed address,
                    // which the outer catch turns into CONNECT_FAILED.
                    BluetoothDevice remoteDevice = defaultAdapter.getRemoteDevice(address);
                    try {
                        // Discovery is stopped first because an active scan slows down or breaks a
                        // connection attempt.
                        defaultAdapter.cancelDiscovery();
                    } catch (Exception ignored) {
                    }
                    try {
                        // connect() blocks until it connects or fails, so this task belongs off
                        // the UI thread. Replies are posted back with runOnUiThread because
                        // Flutter results are answered on the main thread.
                        createRfcommSocket = remoteDevice.createRfcommSocketToServiceRecord(mainActivity.serialPortUuid);
                        createRfcommSocket.connect();
                    } catch (Exception connectException) {
                        // Fall back to the hidden channel-1 RFCOMM socket, after closing the failed one.
                        try {
                            if (createRfcommSocket != null) {
                                createRfcommSocket.close();
                            }
                        } catch (Exception ignored) {
                        }
                        try {
                            // createRfcommSocket(int) is a hidden BluetoothDevice method reached
                            // through reflection; it opens channel 1 directly without a service
                            // lookup.
                            Method method = remoteDevice.getClass().getMethod("createRfcommSocket", Integer.TYPE);
                            Object invoke = method.invoke(remoteDevice, 1);
                            BluetoothSocket bluetoothSocket2 = (BluetoothSocket) invoke;
                            createRfcommSocket = bluetoothSocket2;
                            bluetoothSocket2.connect();
                        } catch (Exception ext) {
                            if (createRfcommSocket != null) {
                                createRfcommSocket.close();
                            }
                            // If the fallback also fails, the first connect exception is rethrown,
                            // so the reported message comes from the UUID attempt.
                            throw connectException;
                        }
                    }
                    // The fields are set only after a successful connect; if getOutputStream
                    // throws, the outer catch closes this socket through the field.
                    mainActivity.bluetoothSocket = createRfcommSocket;
                    mainActivity.bluetoothOutput = createRfcommSocket.getOutputStream();
                    mainActivity.deviceAddress = address;
                    try {
                        String name = remoteDevice.getName();
                        mainActivity.pairedDeviceName = name;
                    } catch (Exception ignored) {
                        // The fixed name is used only when getName throws; a null name is stored
                        // as it is.
                        mainActivity.pairedDeviceName = "Thermal Printer";
                    }
                    try {
                        // The address and name are persisted under fixed keys in a private
                        // preferences file, and a failure to save does not fail the connection.
                        mainActivity.getSharedPreferences("garrafen_app_prefs", 0).edit().putString("printer_address", address).putString("printer_name", mainActivity.pairedDeviceName).apply();
                    } catch (Exception ignored) {
                    }
                    // Success is answered through PrinterReplyRunnable with mode 3, on the UI
                    // thread.
                    mainActivity.runOnUiThread(new PrinterReplyRunnable(result, mainActivity, address, 3));
                    return;
                } catch (Exception e) {
                    // Any failure resets all four connection fields so the activity does not keep
                    // a half-open printer, then replies CONNECT_FAILED through
                    // PrintErrorReplyRunnable mode 1.
                    try {
                        BluetoothSocket bluetoothSocket3 = mainActivity.bluetoothSocket;
                        if (bluetoothSocket3 != null) {
                            bluetoothSocket3.close();
                        }
                    } catch (Exception ignored) {
                    }
                    mainActivity.bluetoothSocket = null;
                    mainActivity.bluetoothOutput = null;
                    mainActivity.deviceAddress = null;
                    mainActivity.pairedDeviceName = null;
                    mainActivity.runOnUiThread(new PrintErrorReplyRunnable(result, e, 1));
                    return;
                }
            default:
                // Print-job path: forwards the byte array, list and number to PrintingJob.d on
                // this thread.
                PrintingJob.d((PrintingJob) this.target, (byte[]) this.adapter, (ArrayList) this.address, (Double) this.result);
                return;
        }
    }
}
