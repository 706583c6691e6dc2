/*
 * Builds an input document that names the installation rule fields, then flattens the detail
 * model's rule elements into attributes so the form can bind to them. setDefaults assigns myForm,
 * installs a checkbox listener and records the starting ship advice length, and the listener and
 * hasError both rely on all three. The listener enables the maximum-length field only while
 * numeric ship advice numbers are on. When they are switched off, it puts the recorded length
 * back. hasError blocks saving when the numeric option is on but the length is blank, and warns
 * without blocking when the length differs from the recorded value.
 */
package com.pelmevel.ycp.pm.ui.screens;

import com.pelmevel.ycp.common.YCPDomUtils;
import com.pelmevel.ycp.common.YCPRulesDefn;
import com.pelmevel.ycp.pm.ui.screens.forms.YCPInstallationRules;
import com.pelmevel.ycp.ui.screens.YCPBusinessRulesDtlBehavior;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class YCPInstallationRulesBehavior extends YCPBusinessRulesDtlBehavior {

    /**
     * Stays null until setDefaults runs. Both the listener and showError in hasError use it, so
     * they depend on setDefaults having run first.
     */
    YCPInstallationRules myForm = null;

    /**
     * Built on the first setDefaults call and reused on later calls instead of being recreated.
     */
    ActionListener useNumericShipAdviceNoListener = null;
	
    /**
     * Holds MAX_SHIP_ADVICE_NO_SEQ_LENGTH as read at the end of the last setDefaults. The listener
     * uses it as the restore value and hasError uses it as the baseline for the change warning.
     */
    int _iMaxShipAdviceNoLength = 0;
	
	public boolean isFormModelRequired() { 
        return true;
    }

    /**
     * Adds one Rules child per requested field, 30 in all. Each child carries only a
     * RuleSetFieldName.
     */
    public YFCDocument createInputDocument() {
        YFCDocument doc = YFCDocument.createDocument("RulesList");
        YFCElement elem = doc.getDocumentElement();
        YFCElement child = elem.createChild("Rules");
        child.setAttribute("RuleSetFieldName", YCPRulesDefn.RSFN_INVENTORY_CONSOLIDATION_LEVEL);
        child = elem.createChild("Rules");
        child.setAttribute("RuleSetFieldName", "EMAIL_SERVER_NAME");
        child = elem.createChild("Rules");
        child.setAttribute("RuleSetFieldName", "EMAIL_SERVER_IP");
        child = elem.createChild("Rules");
        child.setAttribute("RuleSetFieldName", "EMAIL_PROTOCOL");
        child = elem.createChild("Rules");
        child.setAttribute("RuleSetFieldName", "EMAIL_SERVER_PORT");
        child = elem.createChild("Rules");
        child.setAttribute("RuleSetFieldName", YCPRulesDefn.RSFN_CATALOG_MAINTENANCE_MODEL);
        child = elem.createChild("Rules");
        child.setAttribute("RuleSetFieldName", "ENCRYPT_CREDIT_CARD_PAYMENT_TYPE_GROUP");
        child = elem.createChild("Rules");
        child.setAttribute("RuleSetFieldName", "ENCRYPT_STORED_VALUE_CARD_PAYMENT_TYPE_GROUP");
        child = elem.createChild("Rules");
        child.setAttribute("RuleSetFieldName", "ENCRYPT_CUSTOMER_ACCOUNT_PAYMENT_TYPE_GROUP");
        child = elem.createChild("Rules");
        child.setAttribute("RuleSetFieldName", "ENCRYPT_OTHER_PAYMENT_TYPE_GROUP");
        child = elem.createChild("Rules");
        child.setAttribute("RuleSetFieldName", "ENCRYPT_ADDNL_ATTRIBUTES_CREDIT_CARD_PAYMENT_TYPE_GROUP");
        child = elem.createChild("Rules");
        child.setAttribute("RuleSetFieldName", "ENCRYPT_PAYMENT_REFERENCE1_CREDIT_CARD_PAYMENT_TYPE_GROUP");
        child = elem.createChild("Rules");
        child.setAttribute("RuleSetFieldName", "PICKLIST_BARCODES_FONT_ENABLED");

        child = elem.createChild("Rules");
        child.setAttribute("RuleSetFieldName", YCPRulesDefn.RSFN_CAPACITY_CONSOLIDATION_LEVEL);
        child = elem.createChild("Rules");
        child.setAttribute("RuleSetFieldName", "USE_OLD_HOLD_FUNCTIONALITY");
        child = elem.createChild("Rules");
        // These two fields are the ones that setDefaults, the listener and hasError read back as
        // attributes.
        child.setAttribute("RuleSetFieldName", "USE_NUMERIC_SHIP_ADVICE_NO");       
        child = elem.createChild("Rules");
        child.setAttribute("RuleSetFieldName", "MAX_SHIP_ADVICE_NO_SEQ_LENGTH");       

        child = elem.createChild("Rules");
        child.setAttribute("RuleSetFieldName", "SUM_AND_MAINTAIN_TOTAL_SUPPLY_DEMAND_FOR_TAG");
        child = elem.createChild("Rules");
        child.setAttribute("RuleSetFieldName", "USE_LOGICAL_KITS");
    	child = elem.createChild("Rules");
        child.setAttribute("RuleSetFieldName", "IS_PROCUREMENT_OF_SUBSTITUTES_ALLOWED");

        child = elem.createChild("Rules");
        child.setAttribute("RuleSetFieldName", "IBA_AGENT_EXEC_INTERVAL");
        child = elem.createChild("Rules");
        // If the loaded value for this field is blank, setDefaults defaults it to "Y".
        child.setAttribute("RuleSetFieldName", "CREATE_CHAINED_ORD_SYNCH");        

        child = elem.createChild("Rules");
        child.setAttribute("RuleSetFieldName", "ALLOW_WORK_ORDER_SERVICE_ITEM_GROUP_SWITCH");
        child = elem.createChild("Rules");
        child.setAttribute("RuleSetFieldName", "INHERIT_PROCESS_MODEL");
        child = elem.createChild("Rules");
        child.setAttribute("RuleSetFieldName", "USE_CALENDAR_FOR_PROCESSING_TIME");
        child = elem.createChild("Rules");
        child.setAttribute("RuleSetFieldName", "IS_EXTENDED_VALIDATION_ALLOWED");
        child = elem.createChild("Rules");
        child.setAttribute("RuleSetFieldName", "IS_GLOBAL_USER");
        
        child = elem.createChild("Rules");
        child.setAttribute("RuleSetFieldName", "USE_DEPRECATED_PRICING_ENGINE");
        
        child = elem.createChild("Rules");
        child.setAttribute("RuleSetFieldName", "USE_OLD_DATA_ACCESS_POLICY_FUNCTIONALITY");
        child = elem.createChild("Rules");                                                                  
        child.setAttribute("RuleSetFieldName", "DEFAULT_USER_FROM_CUSTOMER_ORG");
        return doc;
    }


    public void setDefaults() {
        myForm= (YCPInstallationRules)getForm();
        YFCElement elem = getDetailModelElement();
        // Pairs each rule's RuleSetFieldName with its RuleSetValue on the same element. Every
        // later read of USE_NUMERIC_SHIP_ADVICE_NO, MAX_SHIP_ADVICE_NO_SEQ_LENGTH or
        // CREATE_CHAINED_ORD_SYNCH as an attribute of this element depends on this step.
        YCPDomUtils.convertElementsIntoAttributes(elem, elem,
                "RuleSetFieldName", false,
                "RuleSetValue", false);

        //Set CREATE_CHAINED_ORD_SYNCH to "Y", if not already set to some value
        if( YFCCommon.isVoid(getDetailModelElement().getAttribute("CREATE_CHAINED_ORD_SYNCH")) )
            getDetailModelElement().setAttribute("CREATE_CHAINED_ORD_SYNCH", "Y" );

        
        //Initially enabling/disabling based on if useNumericShipAdviceNo is set or not.
        myForm.txtMaxShipAdviceNoLength.setEnabled(elem.getBooleanAttribute("USE_NUMERIC_SHIP_ADVICE_NO"));
        //Add listener to enable/disable Max ship advice length field, also against auto generated values
        if( useNumericShipAdviceNoListener == null ) {
            // Reads the numeric option from the model element rather than from the event. It also
            // reads _iMaxShipAdviceNoLength when it fires, not when it is created.
            useNumericShipAdviceNoListener = new ActionListener() {
    			public void actionPerformed(ActionEvent e) {
    				YFCElement root = getDetailModelElement();
    				if( root.getBooleanAttribute("USE_NUMERIC_SHIP_ADVICE_NO") ) {
    			        myForm.txtMaxShipAdviceNoLength.setEnabled(true);   	
    				}
    				else {
    					//disabling
    			        myForm.txtMaxShipAdviceNoLength.setEnabled(false);
    			        //also reset length to original value if disabled again
    			        getDetailModelElement().setAttribute("MAX_SHIP_ADVICE_NO_SEQ_LENGTH", 
    			        		_iMaxShipAdviceNoLength);
    				}
    			}
    		};
    	}
	    // Runs on every setDefaults call, including calls where the listener object already
	    // existed.
	    myForm.chkUseNumericShipAdviceNo.addActionListener(useNumericShipAdviceNoListener);
	    // Captured after the listener is attached and the defaults are applied. This value is the
	    // baseline used by the listener and by hasError.
	    _iMaxShipAdviceNoLength = getDetailModelElement().getIntAttribute("MAX_SHIP_ADVICE_NO_SEQ_LENGTH");
    }
    
    public boolean OKtoFireUIChange() {
        return false;
    }

    /**
     * Any error from the superclass ends the check first. Only a blank length while numeric
     * numbering is on makes this method return true itself.
     */
    public boolean hasError() {
    	if ( super.hasError() ) return true;
    	
    	// A blank length is allowed when numeric numbering is off.
    	if( getDetailModelElement().getBooleanAttribute("USE_NUMERIC_SHIP_ADVICE_NO")
    			&& YFCCommon.isVoid(getDetailModelElement().getAttribute("MAX_SHIP_ADVICE_NO_SEQ_LENGTH")))
    			{
    		showError(myForm, getString("Maximum_Length_Of_Ship_Advice_Number_Must_Be_Entered"));
            return true;
    		}
    	else { 
        	//Warn if the length of the ship advice no has changed
        	int iNewMaxShipAdviceNoLength = getDetailModelElement().getIntAttribute("MAX_SHIP_ADVICE_NO_SEQ_LENGTH");
        	// This comparison runs whenever the blank-length error did not fire. For example, with
        	// a baseline of 10 and a new value of 8, the warning is shown but saving is not
        	// blocked.
        	if( iNewMaxShipAdviceNoLength != _iMaxShipAdviceNoLength ) {
        		showWarningWithoutOption(myForm, 
        				getString("Warning_Changing_Max_Lenth_Ship_Advice_No_May_Result_In_Non_Unique_Ship_Advice_No"));
        	}
        }    		
		// A length-change warning never makes the method report an error.
		return false;
	}
	
}
