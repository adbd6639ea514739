/*
 * Callbacks for printer connection status changes and successful print completion.
 */
package com.mivivio.app.shop.compoment;

public interface IPrint {
    void printerConnecting(String status);

    void printerConnected(String status);

    void printerDisconnected(String status);

    void printSuccess();
}
