package com.pelmevel.yfc.rcp.sample;

import com.pelmevel.yfc.rcp.YRCEditorInput;
import com.pelmevel.yfc.rcp.YRCEditorPart;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCWizard;
import com.pelmevel.yfc.rcp.YRCXmlUtils;
import com.pelmevel.yfc.rcp.common.screens.alerts.YRCAlertDetailsHandler;
import com.pelmevel.yfc.rcp.common.screens.alerts.YRCAlertDetailsWizard;
import com.pelmevel.yfc.rcp.common.screens.alerts.YRCAlertSearchHandler;
import com.pelmevel.yfc.rcp.common.screens.alerts.YRCAlertSearchWizard;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Element;

/**
 * The sample application plug-in's editor (live run of the alert search only, not shipped): an input with an
 * InboxKey shows that alert (YRCAlertDetailsWizard), any other the alert search
 * (YRCAlertSearchWizard), whose list opens an alert in a new editor of this kind.
 */
public class YRCSampleAlertEditor extends YRCEditorPart {

	/**
	 * Both openEditor calls use this id, so an alert opens in another editor of this same kind.
	 */
	public static final String ID = "com.pelmevel.yfc.rcp.sample.YRCSampleAlertEditor";

	public Composite createPartControl(Composite parent, String tskId) {
		Element input = ((YRCEditorInput) getEditorInput()).getXml();
		YRCWizard wizard;
		// The menu action passes an Inbox with no InboxKey, so it gets the search.
		if (input.hasAttribute("InboxKey")) {
			// Order and shipment editors report unavailable, and their open calls do nothing.
			wizard = new YRCAlertDetailsWizard(parent, input, SWT.NONE, new YRCAlertDetailsHandler() {
				public void openOrderEditor(String key) {
				}

				public void openShipmentDetailsEditor(String key) {
				}

				public boolean isOrderDetailsEditorAvailable() {
					return false;
				}

				public boolean isShipmentDetailsEditorAvailable() {
					return false;
				}
			});
		} else {
			wizard = new YRCAlertSearchWizard(parent, input, SWT.NONE, new YRCAlertSearchHandler() {
				// Returning true lets the search list open an alert's details.
				public boolean isAlertDetailsEditorAvailable() {
					return true;
				}

				public void openAlertDetailsEditor(Element alert) {
					// the details page sends its input's whole document to getExceptionDetails
					Element inbox = YRCXmlUtils.createDocument("Inbox").getDocumentElement();
					// Only the key is copied, so the new input carries nothing else from the list
					// row.
					inbox.setAttribute("InboxKey", alert.getAttribute("InboxKey"));
					YRCPlatformUI.openEditor(ID, new YRCEditorInput(inbox, new String[] {"InboxKey"},
							"YRC_SAMPLE_ALERT_DETAILS"));
				}

				public void openOrderEditor(String key) {
				}

				public void openShipmentDetailsEditor(String key) {
				}

				public boolean isOrderDetailsEditorAvailable() {
					return false;
				}

				public boolean isShipmentDetailsEditorAvailable() {
					return false;
				}
			});
		}
		// The wizard is started before it is returned as the part's control.
		wizard.start();
		return wizard;
	}
}
