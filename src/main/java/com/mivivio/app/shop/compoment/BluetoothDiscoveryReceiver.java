/*
 * Turns Bluetooth discovery broadcasts into listener callbacks delivered through a Handler. An
 * ACTION_FOUND broadcast whose device has a non-empty name not seen before becomes a BLE printer
 * address posted to the handler. ACTION_DISCOVERY_FINISHED posts a finish message with no payload.
 * The handler then calls the registered listener and skips the call when none is set. The
 * seen-name list lives as long as the receiver instance, so each name is reported at most once per
 * instance.
 */
package com.mivivio.app.shop.compoment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivivio.mark.common.utils.CommLog;
import com.dothantech.printer.IDzPrinter;

import java.util.ArrayList;

public class BluetoothDiscoveryReceiver extends BroadcastReceiver {

    private OnSearchBlueToothListener onSearchBlueToothListener;

    /**
     * Names already reported. Nothing clears this list, so a second scan with the same receiver
     * reports no name twice.
     */
    private ArrayList<String> listName = new ArrayList<>();
    private static final int GET_BLUETOOTH_SUCCESS = 12121;
    private static final int GET_BLUETOOTH_SHOW = 12122;
    private static final int NO_BLUETOOTH_SHOW = 12123;


    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the receiver, so
     * listener callbacks run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_BLUETOOTH_SUCCESS:
                    if (onSearchBlueToothListener != null) {
                        // Only GET_BLUETOOTH_SUCCESS messages carry a PrinterAddress in obj, which
                        // makes this cast valid.
                        onSearchBlueToothListener.addBlueTooth((IDzPrinter.PrinterAddress) msg.obj);
                    }
                    break;
                case GET_BLUETOOTH_SHOW:
                    if (onSearchBlueToothListener != null) {
                        onSearchBlueToothListener.FinishSearchBlueTooth();
                    }
                    break;
                case NO_BLUETOOTH_SHOW:
                    if (onSearchBlueToothListener != null) {
                        onSearchBlueToothListener.FinishSearchBlueToothNoData();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            BluetoothDevice remoteDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            String deviceName = remoteDevice.getName();
            String deviceHardwareAddress = remoteDevice.getAddress();
            // Devices with a null or empty name are dropped. Two devices with the same name but
            // different hardware addresses yield one entry: whichever is found first.
            if (!TextUtils.isEmpty(deviceName) && !listName.contains(deviceName)) {
                listName.add(deviceName);
                // Every found device is tagged as BLE, whatever its real transport.
                IDzPrinter.PrinterAddress printerAddress = new IDzPrinter.PrinterAddress(deviceName, deviceHardwareAddress, IDzPrinter.AddressType.BLE);
                sendMainMessage(GET_BLUETOOTH_SUCCESS, printerAddress);
            }
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            CommLog.e("搜索结束了");
            sendMainMessage(GET_BLUETOOTH_SHOW, null);
        }
    }

    private void sendMainMessage(int code, Object obj) {
        // Message.obtain reuses a pooled message targeted at the handler. The zero delay queues it
        // rather than handling it inline, so the listener runs after onReceive returns when both
        // share a thread.
        Message message = Message.obtain(handler);
        message.obj = obj;
        message.what = code;
        handler.sendMessageDelayed(message, 0);
    }

    public void setOnSearchBlueToothListener(OnSearchBlueToothListener listener) {
        this.onSearchBlueToothListener = listener;
    }

    /**
     * Called on the handler's thread.
     */
    public interface OnSearchBlueToothListener {
        void FinishSearchBlueTooth();

        void FinishSearchBlueToothNoData();

        void addBlueTooth(IDzPrinter.PrinterAddress printerAddress);
    }
}
