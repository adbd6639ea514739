/*
 * Drives a label printer through the LPAPI library on behalf of an Activity: it reopens the last
 * saved printer when built, connects to printers the caller picks, lays out and submits label
 * jobs, and reports progress through a progress dialog, toasts and the IPrint listener. Printer
 * state and job results arrive on the library callback, are posted through a Handler to the thread
 * that built the object, and there close the dialog and notify the listener. Public print methods
 * first check isPrinterConnected, then start a job, draw items at millimetre positions and commit
 * it; the final outcome arrives later through the callback. close() quits the library and saves
 * the current printer so the next instance can reopen it. getAllPrinter separately starts
 * Bluetooth discovery with a receiver supplied by the caller, and closeBluetooth stops it.
 */
package com.mivivio.app.shop.compoment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.mivivio.app.shop.R;
import com.mivivio.mark.common.utils.ToastUtil;
import com.dothantech.lpapi.LPAPI;
import com.dothantech.printer.IDzPrinter;

/**
 * Each instance owns one LPAPI object, created in the constructor and released in close(), so an
 * instance is not meant to be used after close().
 */
public class PrintUtils {
    // 用户上次选择的打印机的保存键值
    private static final String KeyLastPrinterMac = "LastPrinterMac";
    /**
     * These three keys are written together in close() and read together in initPrinterAddress; a
     * saved printer is restored only if all three are present.
     */
    private static final String KeyLastPrinterName = "LastPrinterName";
    private static final String KeyLastPrinterType = "LastPrinterType";
    // 支持打印机驱动开发的API对象
    private LPAPI api;
    // 上次连接的打印机地址对象
    private IDzPrinter.PrinterAddress mPrinterAddress = null;
    // 打印质量
    private int printQuality = -1;
    // 打印密度
    private int printDensity = 10;
    // 打印速度
    private int printSpeed = -1;
    // GAP类型
    private int gapType = 2;
    // 蓝牙适配器
    private BluetoothAdapter btAdapter;
    /**
     * Used for resources, the preferences file, toasts, progress dialogs and registering the
     * Bluetooth receiver.
     */
    private Activity mActivity;
    /**
     * Receives the status texts built in onPrinterConnecting, onPrinterConnected and
     * onPrinterDisconnected, and the success signal from onPrintSuccess.
     */
    private IPrint printListener;

    /**
     * The no-argument Handler is bound to the Looper of the thread running the constructor, so
     * callback results run on that thread, where the dialogs and the listener are touched.
     */
    private final Handler mHandler = new Handler();

    // 打印机状态和打印进度的回调，结果切换到主线程处理
    private final LPAPI.Callback mCallback = new LPAPI.Callback() {
        @Override
        public void onStateChange(final IDzPrinter.PrinterAddress printer, IDzPrinter.PrinterState state) {
            // Connected and Connected2 are handled the same way; every other state except
            // Disconnected, including Connecting, is ignored here.
            switch (state) {
                case Connected:
                case Connected2:
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onPrinterConnected(printer);
                        }
                    });
                    break;
                case Disconnected:
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onPrinterDisconnected();
                        }
                    });
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onProgressInfo(IDzPrinter.ProgressInfo info, Object value) {
        }

        @Override
        public void onPrinterDiscovery(IDzPrinter.PrinterAddress address, IDzPrinter.PrinterInfo info) {
        }

        @Override
        public void onPrintProgress(IDzPrinter.PrinterAddress address, Object bitmapData,
                IDzPrinter.PrintProgress progress, Object addiInfo) {
            // Only the final outcomes Success and Failed are acted on; intermediate progress
            // values fall through to default.
            switch (progress) {
                case Success:
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onPrintSuccess();
                        }
                    });
                    break;
                case Failed:
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onPrintFailed();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    // 初始化
    public PrintUtils(Activity activity, IPrint printListener) {
        this.mActivity = activity;
        this.printListener = printListener;
        // The saved address must be loaded before the API is created so the reconnect below can
        // use it.
        initPrinterAddress();
        api = LPAPI.Factory.createInstance(mCallback);
        if (mPrinterAddress != null) {
            // openPrinterByAddress returning true only means the connection attempt started; the
            // actual connected or disconnected result comes later through mCallback.
            if (api.openPrinterByAddress(mPrinterAddress)) {
                // false means no waiting dialog is shown for this automatic reconnect; the
                // listener still gets the connecting text.
                onPrinterConnecting(mPrinterAddress, false);
            }
        }
    }

    // 加载上次连接的打印机的名称地址
    private void initPrinterAddress() {
        String appName = mActivity.getResources().getString(R.string.app_name);
        // The preferences file is named after the app_name string, and close() writes to the same
        // file, so both must resolve the same name.
        SharedPreferences sp = mActivity.getSharedPreferences(appName,
                Context.MODE_PRIVATE);
        String address = sp.getString(KeyLastPrinterMac, null);
        String name = sp.getString(KeyLastPrinterName, null);
        String type = sp.getString(KeyLastPrinterType, null);
        // Enum.valueOf throws IllegalArgumentException if the stored text is not a constant name
        // of AddressType; an empty or missing value gives null instead.
        IDzPrinter.AddressType addressType = TextUtils.isEmpty(type) ? null
                : Enum.valueOf(IDzPrinter.AddressType.class, type);
        // Any missing piece means there is no printer to reopen, so the constructor skips the
        // reconnect.
        if (address == null || name == null || addressType == null) {
            mPrinterAddress = null;
        } else {
            mPrinterAddress = new IDzPrinter.PrinterAddress(name, address, addressType);
        }
    }

    /**
     * 连接打印机的时候更新提示
     *
     * @param printer        连接的目标打印机地址
     * @param delayForWaiter 是否弹出提示框
     */
    private void onPrinterConnecting(IDzPrinter.PrinterAddress printer, boolean delayForWaiter) {
        // The shown name is preferred and the MAC address is the fallback, giving for example the
        // connecting text, then "[Printer-1]", then the printer text.
        String text = printer.shownName;
        if (TextUtils.isEmpty(text))
            text = printer.macAddress;
        text = mActivity.getResources().getString(R.string.nowisconnectingprinter) + "[" + text + "]";
        text += mActivity.getResources().getString(R.string.printer);
        // Only a connection the user asked for in connectionPrinter passes true and gets the
        // waiting dialog.
        if (delayForWaiter) {
            showStateAlertDialog(text);
        }
        printListener.printerConnecting(text);
    }

    // 当打印机已经连上时更新界面
    private void onPrinterConnected(IDzPrinter.PrinterAddress pa) {
        // 清除提示
        dismissLoadDialog();
        // 更新当前打印机
        this.mPrinterAddress = pa;

        String text = mActivity.getResources().getString(R.string.printer)
                + mActivity.getResources().getString(R.string.chinesecolon);
        // The name shown comes from the live printer info, not from the stored address.
        IDzPrinter.PrinterInfo info = api.getPrinterInfo();
        text += info.deviceName;
        printListener.printerConnected(text);
    }

    // 当打印机已经断开时更新界面
    private void onPrinterDisconnected() {
        // Reached both from the Disconnected callback and directly when connectionPrinter cannot
        // start a connection, so both paths close the dialog, show a toast and report the
        // not-connected text.
        dismissLoadDialog();
        ToastUtil.makeText(mActivity, com.mivivio.app.shop.R.string.connectprinterfailed);
        printListener.printerDisconnected(
                mActivity.getResources().getString(R.string.noconnectprinter));
    }

    // 停止蓝牙扫描
    public void closeBluetooth() {
        if (btAdapter != null) {
            // btAdapter stays null until getAllPrinter runs, so calling this first does nothing;
            // the receiver passed to getAllPrinter is not unregistered here.
            btAdapter.cancelDiscovery();
        }
    }

    // 把选定的蓝牙打印机名字、地址等对象传递给打印机类库去连接打印机硬件
    public void connectionPrinter(IDzPrinter.PrinterAddress printer) {
        // A null printer and a failed start both go to the disconnected path, without waiting for
        // a callback.
        if (printer != null && api.openPrinterByAddress(printer)) {
            onPrinterConnecting(printer, true);
        } else {
            this.onPrinterDisconnected();
        }
    }

    // 打印文字
    public void printTabText(String text) {
        // When not connected, isPrinterConnected has already shown a toast, so nothing more
        // happens here.
        if (isPrinterConnected()) {
            if (printText(text)) {
                // 提示打印中
                onPrintStart();
            } else {
                // 打印失败
                onPrintFailed();
            }
        }
    }

    // 判断打印机是否已连接，如果没有则提示用户
    public boolean isPrinterConnected() {
        // Every state other than null, Disconnected and Connecting counts as connected, and each
        // failing check shows a toast as a side effect.
        IDzPrinter.PrinterState state = api.getPrinterState();
        if (state == null || state.equals(IDzPrinter.PrinterState.Disconnected)) {
            ToastUtil.makeText(mActivity,
                    com.mivivio.app.shop.R.string.pleaseconnectprinter);
            return false;
        } else if (state.equals(IDzPrinter.PrinterState.Connecting)) {
            ToastUtil.makeText(mActivity,
                    com.mivivio.app.shop.R.string.waitconnectingprinter);
            return false;
        } else {
            return true;
        }
    }

    // 获取当前设置的打印参数
    // copiesCount 打印份数
    private Bundle getPrintParam(int copiesCount, int orientation) {
        Bundle bundle = new Bundle();
        // With the current field values, getPrintParam(1, 0) yields a bundle holding only
        // PRINT_DENSITY 10 and GAP_TYPE 2: speed is -1, orientation 0 adds no direction and one
        // copy adds no copy count.
        if (this.printDensity >= 0) {
            bundle.putInt("PRINT_DENSITY", this.printDensity);
        }
        if (this.printSpeed >= 0) {
            bundle.putInt("PRINT_SPEED", this.printSpeed);
        }
        if (this.gapType >= 0) {
            bundle.putInt("GAP_TYPE", this.gapType);
        }
        if (orientation != 0) {
            bundle.putInt("PRINT_DIRECTION", orientation);
        }
        if (copiesCount > 1) {
            bundle.putInt("PRINT_COPIES", copiesCount);
        }
        return bundle;
    }

    // 打印文字
    private boolean printText(String text) {
        double width = 40.0D; // 标签宽度，单位mm
        double height = 20.0D; // 标签高度，单位mm

        // Every job follows the same order, startJob, then the draw calls, then a commit; the
        // commit's boolean is what callers use to choose between the printing dialog and the
        // failure path.
        api.startJob(width, height, 0);
        api.drawText(text, 2, 2, 20, 5, 2);
        // commitJob takes no bundle, so the density and gap values from getPrintParam are not
        // passed with this job.
        return api.commitJob();
    }

    // 打印1D条形码
    public boolean printText1DBarcode(String text, String barcode, Bundle param) {
        double width = 48.0D; // 标签宽度，单位mm
        double height = 48.0D; // 标签高度，单位mm
        // The label is set up with direction 90 and every item is then drawn with orientation 180.
        int direction = 90; // 标签打印方向

        api.startJob(width, height, direction);
        api.setItemOrientation(180); // 各个图形的显示方向

        int type = 60; // 条形码类型

        double x = 4.0D; // 在标签上的位置和大小
        double y = 25.0D;
        double barWidth = 40.0D;
        double barHeight = 15.0D;

        int lineWidth = 3; // 条码模块宽度

        // The barcode spans x 4 to 44 mm and y 25 to 40 mm, inside the 48 by 48 mm label.
        api.draw1DBarcode(barcode, type, x, y, barWidth, barHeight, lineWidth);
        return api.commitJob();
    }

    // 打印2D条形码
    public boolean print2dBarcode(String info) {
        double width = 40.0D; // 标签宽度，单位mm
        double height = 20.0D; // 标签高度，单位mm

        api.startJob(width, height, 0);

        double x = 23.0D; // 在标签上的位置和大小
        double y = 2.0D;
        double barWidth = 15.0D;

        // The QR code covers x 23 to 38 mm and y 2 to 17 mm of the 40 by 20 mm label.
        api.draw2DQRCode(info, x, y, barWidth);
        return api.commitJob();
    }

    // 打印图片
    public void printTabBitmap(Bitmap bitmap) {
        if (isPrinterConnected()) {
            // A null bitmap is reported as a failure without reaching the library.
            if (bitmap == null || !printBitmap(bitmap, getPrintParam(1, 0))) {
                // 打印失败
                onPrintFailed();
            } else {
                // 提示打印中
                onPrintStart();
            }
        }
    }

    /**
     * 打印图片
     *
     * @param printType 0:5cm*3cm 1:4cm*2cm
     */
    public void printTabImage(String imagePath, String qrCode, int printType) {
        if (isPrinterConnected()) {
            // printType values other than 0 and 1 print nothing and show nothing once the
            // connection check passes.
            if (printType == 0) {
                if (printImageFive(imagePath, qrCode, getPrintParam(1, 0))) {
                    // 提示打印中
                    onPrintStart();
                } else {
                    // 打印失败
                    onPrintFailed();
                }
            } else if (printType == 1) {
                if (printImageFour(imagePath, qrCode, getPrintParam(1, 0))) {
                    // 提示打印中
                    onPrintStart();
                } else {
                    // 打印失败
                    onPrintFailed();
                }
            }
        }
    }

    /**
     * 打印艺术小票图片
     */
    public void printTabArtImage(String path, String qrCode, int printType) {
        if (isPrinterConnected()) {
            // Only printType 2 is handled here; it uses the 45 by 80 mm layout, and a failed
            // commit goes to onPrintFailed.
            if (printType == 2) {
                if (printImageEight(path, qrCode, getPrintParam(1, 0))) {
                } else {
                    // 打印失败
                    onPrintFailed();
                }
            }
        }
    }

    /**
     * 批量打印
     */
    public void batchPrintTabImage(String imagePath, String qrCode, int printType, boolean isLast) {
        // Called once per label; each label is its own job, and the caller marks the final one
        // with isLast.
        if (isPrinterConnected()) {

            if (printType == 0) {
                if (printImageFive(imagePath, qrCode, getPrintParam(1, 0))) {
                    // For the last label no new printing dialog is opened; the dialog from an
                    // earlier label stays until a success or failure result dismisses it.
                    if (!isLast) {
                        // 提示打印中
                        onPrintStart();
                    }
                } else {
                    // 打印失败
                    onPrintFailed();
                }
            } else if (printType == 1) {
                if (printImageFour(imagePath, qrCode, getPrintParam(1, 0))) {
                    if (!isLast) {
                        // 提示打印中
                        onPrintStart();
                    }
                } else {
                    // 打印失败
                    onPrintFailed();
                }
            } else if (printType == 2) {
                if (printImageEight(imagePath, qrCode, getPrintParam(1, 0))) {
                    if (!isLast) {
                        // 提示打印中
                        onPrintStart();
                    }
                } else {
                    // 打印失败
                    onPrintFailed();
                }
            }
        }
    }

    /**
     * 打印二维码和图片（50mm*30mm标签）
     *
     * @param imagePath 图片路径
     * @param qrCode    二维码
     */
    private boolean printImageFive(String imagePath, String qrCode, Bundle param) {
        double width = 50.0D; // 标签宽度，单位mm
        double height = 30.0D; // 标签高度，单位mm

        api.startJob(width, height, 0);

        // 在标签上的位置和大小
        double x = 0.0D;
        double y = 1.0D;
        double barWidth = 19.0D;
        double barHeight = 25.0D;

        // The image fills x 0 to 19 mm and y 1 to 26 mm, leaving a 1 mm gap before the QR code.
        api.drawImage(imagePath, x, y, barWidth, barHeight);

        x = 20.0D; // 在标签上的位置和大小
        y = 1.0D;
        barWidth = 26.0D;

        // The QR code covers x 20 to 46 mm and y 1 to 27 mm, inside the 50 by 30 mm label.
        api.draw2DQRCode(qrCode, x, y, barWidth);
        return api.commitJobWithParam(param);
    }

    /**
     * 打印二维码和图片（40mm*20mm标签）
     *
     * @param imagePath 图片路径
     * @param qrCode    二维码
     */
    private boolean printImageFour(String imagePath, String qrCode, Bundle param) {
        double width = 40.0D; // 标签宽度，单位mm
        double height = 20.0D; // 标签高度，单位mm

        api.startJob(width, height, 0);

        // 在标签上的位置和大小
        double x = 1.5D;
        double y = 1.2D;
        double barWidth = 21.0D;
        double barHeight = 16.0D;

        // The image spans x 1.5 to 22.5 mm and y 1.2 to 17.2 mm; the QR code then covers x 23 to
        // 38 mm and y 2 to 17 mm.
        api.drawImage(imagePath, x, y, barWidth, barHeight);

        x = 23.0D; // 在标签上的位置和大小
        y = 2.0D;
        barWidth = 15.0D;

        api.draw2DQRCode(qrCode, x, y, barWidth);
        return api.commitJobWithParam(param);
    }

    /**
     * 打印二维码和图片
     *
     * @param path 图片路径
     * @param code 二维码
     */
    private boolean printImageEight(String path, String code, Bundle param) {
        double width = 45.0D; // 标签宽度，单位mm
        double height = 80.0D; // 标签高度，单位mm

        api.startJob(width, height, 0);

        // 在标签上的位置和大小
        double x = 3D;
        double y = 1;
        double barWidth = 40;
        double barHeight = 47;

        // The image fills x 3 to 43 mm and y 1 to 48 mm; the QR code below covers x 9 to 35.5 mm
        // and y 50 to 76.5 mm of the 80 mm tall label.
        api.drawImage(path, x, y, barWidth, barHeight);

        x = 9; // 在标签上的位置和大小
        y = 50;
        barWidth = 26.5;

        api.draw2DQRCode(code, x, y, barWidth);
        return api.commitJobWithParam(param);
    }

    // 打印位图
    private boolean printBitmap(Bitmap bitmap, Bundle param) {
        return api.printBitmap(bitmap, param);
    }

    // 关闭打印机类库相关服务
    public void close() {
        // The library is shut down before the address is saved; mPrinterAddress is a plain field,
        // so it can still be read after quit.
        api.quit();

        String appName = mActivity.getResources().getString(R.string.app_name);
        SharedPreferences sp = mActivity.getSharedPreferences(appName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // With no current printer nothing is written, so the values saved earlier stay and are
        // tried again next time.
        if (mPrinterAddress != null) {
            editor.putString(KeyLastPrinterMac, mPrinterAddress.macAddress);
            editor.putString(KeyLastPrinterName, mPrinterAddress.shownName);
            editor.putString(KeyLastPrinterType, mPrinterAddress.addressType.toString());
        }
        // commit writes synchronously, so the values are on disk before the next instance reads
        // them in initPrinterAddress.
        editor.commit();
    }

    // 当打印作业开始时更新界面
    private void onPrintStart() {
        showStateAlertDialog(R.string.nowisprinting);
    }

    // 当打印作业成功时更新界面
    private void onPrintSuccess() {
        dismissLoadDialog();
        if (printListener != null)
            printListener.printSuccess();
    }

    // 当打印作业失败时更新界面
    private void onPrintFailed() {
        dismissLoadDialog();
        ToastUtil.makeText(mActivity, com.mivivio.app.shop.R.string.printfailed);
    }

    private void onPrintFailed(String message) {
    }

    // 当前正在打印或等待时显示的一个对话框
    private void showStateAlertDialog(int resId) {
        String text = mActivity.getResources().getString(resId);
        showLoadDialog(text);
    }

    private void showStateAlertDialog(String message) {
        showLoadDialog(message);
    }

    /**
     * Tracks at most one dialog; showLoadDialog replaces it and dismissLoadDialog clears it.
     */
    private ProgressDialog mTaskLoadDialog;

    private void showLoadDialog(final String message) {
        // Each call closes a dialog still showing from an earlier call, then makes a new dialog
        // and stores it in the field.
        dismissLoadDialog();
        mTaskLoadDialog = new ProgressDialog(mActivity);
        // The back key can cancel the dialog, but touches outside it cannot.
        mTaskLoadDialog.setCancelable(true);
        mTaskLoadDialog.setCanceledOnTouchOutside(false);
        mTaskLoadDialog.setMessage(message);
        mTaskLoadDialog.show();
    }

    private void dismissLoadDialog() {
        // A dialog the user already cancelled is no longer showing, so the field keeps it until
        // the next showLoadDialog replaces it.
        if (mTaskLoadDialog != null && mTaskLoadDialog.isShowing()) {
            mTaskLoadDialog.dismiss(); // 将Dialog从Window中移除
            mTaskLoadDialog = null;
        }
    }

    // 获取所有打印机
    public void getAllPrinter(BroadcastReceiver mReceiver) {
        try {
            // The adapter is kept in the field so closeBluetooth can later cancel the discovery
            // started here.
            btAdapter = BluetoothAdapter.getDefaultAdapter();
            // 判断是否支持蓝牙功能
            if (btAdapter == null) {
                // Without Bluetooth support or with Bluetooth turned off, only a toast is shown
                // and no receiver is registered.
                ToastUtil.makeText(mActivity,
                        com.mivivio.app.shop.R.string.unsupportedbluetooth);
            } else {
                // 判断蓝牙功能是否开启
                if (!btAdapter.isEnabled()) {
                    ToastUtil.makeText(mActivity,
                            com.mivivio.app.shop.R.string.unenablebluetooth);
                } else {
                    // 设置过滤器
                    IntentFilter intentFilter = new IntentFilter();
                    // 发现蓝牙设备时的action
                    intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
                    // 蓝牙设备配对状态改变时的action
                    intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
                    // 蓝牙扫描模式改变时的action
                    intentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
                    // 蓝牙扫描结束时的action
                    intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                    // 蓝牙开关状态
                    intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
                    // 注册广播
                    mActivity.registerReceiver(mReceiver, intentFilter);
                    // 开始扫描蓝牙设备
                    btAdapter.startDiscovery();
                }
            }
        } catch (SecurityException e) {
        }
    }
}
