/*
 * Callbacks that open an order editor or a shipment details editor by key, and report whether each
 * editor is available.
 */
package com.pelmevel.yfc.rcp.common.screens.alerts;

public interface IYRCAlertHandler {

    public void openOrderEditor(String strOrderKey);

    public void openShipmentDetailsEditor(String strShipmentKey);

    public boolean isOrderDetailsEditorAvailable();

    public boolean isShipmentDetailsEditorAvailable();
}
