package com.dothantech.printer;

/**
 * Stand-in for the Dothantech label printer library's IDzPrinter: the printer address, state,
 * information and print progress types.
 */
public interface IDzPrinter {

    enum AddressType {
        BLE
    }

    enum PrinterState {
        Disconnected, Connecting, Connected, Connected2
    }

    enum PrintProgress {
        Success, Failed
    }

    class ProgressInfo {
    }

    class PrinterInfo {
        public final String deviceName;

        public PrinterInfo(String deviceName) {
            this.deviceName = deviceName;
        }
    }

    class PrinterAddress {
        public final String shownName;
        public final String macAddress;
        public final AddressType addressType;

        public PrinterAddress(String shownName, String macAddress, AddressType addressType) {
            this.shownName = shownName;
            this.macAddress = macAddress;
            this.addressType = addressType;
        }
    }
}
