/*
 * Builds the headline for an alert popup, writes it to the input element's DisplayValue attribute,
 * and then sets that element as the model. It counts Inbox elements across the whole owner
 * document. With more than one, each is classed as new (IsAlert="Y") or follow-up, and a message
 * is chosen from those counts. Otherwise the input element's own IsAlert and Priority decide the
 * message. SubscribedQueues="Y" selects the subscribed variants of the new-alert messages.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCAlertMessageController;
import com.pelmevel.yfc.rcp.YRCBehavior;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class YRCAlertMessageBehavior extends YRCBehavior {

    /**
     * Set true only when the input carries SubscribedQueues="Y"; otherwise it stays false.
     */
    boolean isSubscribedQueues;

    public YRCAlertMessageBehavior(Composite ownerComposite, String formId, Element inputElem) {
        super(ownerComposite, formId, inputElem);
        loadData(inputElem);
    }

    private void loadData(Element inputElem) {
        int newAlerts = 0;
        int followUpAlert = 0;
        int noOfAlerts = 0;
        if (!YRCPlatformUI.isVoid(inputElem)) {
            if (YRCXmlUtils.hasAttribute(inputElem, "SubscribedQueues")
                    && YRCXmlUtils.getAttribute(inputElem, "SubscribedQueues").equals("Y"))
                this.isSubscribedQueues = true;
            // Counts Inbox elements in the entire owner document, not just those below inputElem.
            noOfAlerts = inputElem.getOwnerDocument().getDocumentElement().getElementsByTagName("Inbox").getLength();
        }
        String displayValue = "";
        if (noOfAlerts > 1) {
            NodeList inboxList = inputElem.getOwnerDocument().getDocumentElement().getElementsByTagName("Inbox");
            for (int i = 0; i < inboxList.getLength(); i++) {
                Element inboxElem = (Element) inboxList.item(i);
                // Any IsAlert value other than "Y", including a missing attribute, counts as a
                // follow-up.
                if ("Y".equals(inboxElem.getAttribute("IsAlert")))
                    newAlerts++;
                else
                    followUpAlert++;
            }
            // New alerts take precedence; follow-ups are left out of the message whenever at least
            // one new alert exists. For example, with 3 Inbox elements and one marked "Y",
            // newAlerts is 1, so the single-alert message is used. Its priority is read from
            // inputElem, not from that Inbox element.
            if (newAlerts > 0) {
                if (newAlerts == 1) {
                    double priority = YRCXmlUtils.getDoubleAttribute(inputElem, "Priority");
                    // The priority is floored and then rounded to a whole number, so 3.7 becomes
                    // "3".
                    String val = "" + Math.round(Math.floor(priority));
                    if (!this.isSubscribedQueues) {
                        displayValue = YRCPlatformUI.getFormattedString("yrc_New_Alert_Message",
                                new String[] { val });
                    } else {
                        displayValue = YRCPlatformUI.getFormattedString(
                                "yrc_New_Alert_Subscribed_Message", new String[] { val });
                    }

                } else {
                    if (!this.isSubscribedQueues) {
                        displayValue = YRCPlatformUI.getFormattedString("yrc_no_of_New_Alerts_Message",
                                new String[] { String.valueOf(newAlerts) });
                    } else {
                        displayValue = YRCPlatformUI.getFormattedString(
                                "yrc_no_of_New_Alerts_Subscribed_Message",
                                new String[] { String.valueOf(newAlerts) });
                    }
                }
            } else {
                if (followUpAlert == 1) {
                    double priority = YRCXmlUtils.getDoubleAttribute(inputElem, "Priority");
                    String val = "" + Math.round(Math.floor(priority));
                    displayValue = YRCPlatformUI.getFormattedString("yrc_Followup_Alert_Message",
                            new String[] { val });
                } else {
                    displayValue = YRCPlatformUI.getFormattedString("yrc_no_of_Followup_Alert_Message",
                            new String[] { String.valueOf(followUpAlert) });
                }

            }

        } else {
            // One Inbox element or none: the message depends on inputElem's own IsAlert and
            // Priority.
            double priority = YRCXmlUtils.getDoubleAttribute(inputElem, "Priority");
            String val = "" + Math.round(Math.floor(priority));
            if ("Y".equals(inputElem.getAttribute("IsAlert"))) {
                if (!this.isSubscribedQueues) {
                    displayValue = YRCPlatformUI.getFormattedString("yrc_New_Alert_Message",
                            new String[] { val });
                } else {
                    displayValue = YRCPlatformUI.getFormattedString(
                            "yrc_New_Alert_Subscribed_Message", new String[] { val });
                }

            } else {
                displayValue = YRCPlatformUI.getFormattedString("yrc_Followup_Alert_Message",
                        new String[] { val });
            }
        }
        // DisplayValue must be written before setModel, because the priority label or link is
        // bound to it.
        inputElem.setAttribute("DisplayValue", displayValue);
        setModel(inputElem);
    }

    /**
     * Passes false to the alert controller's notify method.
     */
    public void dontNotifyMe() {
        YRCAlertMessageController.getInstance().notify(false);
    }

}
