package com.dothantech.lpapi;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.dothantech.printer.IDzPrinter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Dothantech label printer library's LPAPI, a device stand-in: opening an address
 * connects to it at once (Connecting, then Connected, through the callback); a job is startJob,
 * draw calls and a commit, and each committed job (or printed bitmap) is kept in printed, in
 * order, and reported Success. Without a connection, commits and printBitmap return false.
 */
public class LPAPI {

    /** One label: its width (mm, or pixels for a bitmap) and items ("text:…", "barcode:…", "qrcode:…", "image:…"). */
    public static class PrintJob {
        public final double width;
        public final List<String> items = new ArrayList<>();

        PrintJob(double width) {
            this.width = width;
        }
    }

    public interface Callback {
        void onStateChange(IDzPrinter.PrinterAddress address, IDzPrinter.PrinterState state);

        void onProgressInfo(IDzPrinter.ProgressInfo info, Object value);

        void onPrinterDiscovery(IDzPrinter.PrinterAddress address, IDzPrinter.PrinterInfo info);

        void onPrintProgress(IDzPrinter.PrinterAddress address, Object bitmapData, IDzPrinter.PrintProgress progress, Object addiInfo);
    }

    public static class Factory {
        public static LPAPI createInstance(Callback callback) {
            return new LPAPI(callback);
        }
    }

    public static final List<PrintJob> printed = new ArrayList<>();

    private final Callback callback;
    private IDzPrinter.PrinterAddress address;
    private IDzPrinter.PrinterState state = IDzPrinter.PrinterState.Disconnected;
    private PrintJob job;
    private int itemOrientation;

    private LPAPI(Callback callback) {
        this.callback = callback;
    }

    public boolean openPrinterByAddress(IDzPrinter.PrinterAddress printer) {
        if (printer == null || printer.macAddress == null) {
            return false;
        }
        address = printer;
        state = IDzPrinter.PrinterState.Connecting;
        callback.onStateChange(printer, state);
        state = IDzPrinter.PrinterState.Connected;
        callback.onStateChange(printer, state);
        return true;
    }

    public IDzPrinter.PrinterInfo getPrinterInfo() {
        return address == null ? null : new IDzPrinter.PrinterInfo(address.shownName);
    }

    public IDzPrinter.PrinterState getPrinterState() {
        return state;
    }

    public boolean startJob(double width, double height, int orientation) {
        job = new PrintJob(width);
        itemOrientation = 0;
        return true;
    }

    public void setItemOrientation(int orientation) {
        itemOrientation = orientation;
    }

    public boolean drawText(String text, double x, double y, double width, double height, double fontHeight) {
        return add("text:" + text);
    }

    public boolean draw1DBarcode(String text, int type, double x, double y, double width, double height, double textHeight) {
        return add("barcode:" + text);
    }

    public boolean draw2DQRCode(String text, double x, double y, double width) {
        return add("qrcode:" + text);
    }

    public boolean drawImage(String imageFile, double x, double y, double width, double height) {
        return imageFile != null && new File(imageFile).isFile() && add("image:" + imageFile);
    }

    private boolean add(String item) {
        if (job == null) {
            return false;
        }
        job.items.add(itemOrientation == 0 ? item : item + "@" + itemOrientation);
        return true;
    }

    public boolean commitJob() {
        return commitJobWithParam(null);
    }

    public boolean commitJobWithParam(Bundle param) {
        if (job == null) {
            return false;
        }
        PrintJob done = job;
        job = null;
        return print(done);
    }

    public boolean printBitmap(Bitmap bitmap, Bundle param) {
        if (bitmap == null) {
            return false;
        }
        return print(new PrintJob(bitmap.getWidth()));
    }

    private boolean print(PrintJob done) {
        if (state != IDzPrinter.PrinterState.Connected) {
            return false;
        }
        printed.add(done);
        callback.onPrintProgress(address, done, IDzPrinter.PrintProgress.Success, null);
        return true;
    }

    public void quit() {
        address = null;
        job = null;
        state = IDzPrinter.PrinterState.Disconnected;
    }
}
