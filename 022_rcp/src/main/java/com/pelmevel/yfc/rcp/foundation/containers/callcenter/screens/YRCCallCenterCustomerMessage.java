/*
 * Builds an SWT status strip split into a customer side (hidden customer icon, customer-name link,
 * wrapping greeting label) and a CSR side (CSR icon and name link above a wrapping status label
 * with an optional trailing link). The constructor reads the collapse preference into a static
 * flag before building any widgets, because the root grid's column count and the customer panel's
 * exclusion depend on it. It then names the widgets, attaches the behavior, and registers the
 * instance in a static list that a dispose listener prunes. Links get their anchor markup added or
 * stripped through one helper, depending on whether a click handler is set, and clicks go to that
 * handler as a new event.
 */
package com.pelmevel.yfc.rcp.foundation.containers.callcenter.screens;

import com.pelmevel.yfc.rcp.IYRCComposite;
import com.pelmevel.yfc.rcp.IYRCNotExtensible;
import com.pelmevel.yfc.rcp.IYRCPanelHolder;
import com.pelmevel.yfc.rcp.YRCEvent;
import com.pelmevel.yfc.rcp.YRCEventHandler;
import com.pelmevel.yfc.rcp.YRCLinkBindingData;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCProperty;
import com.pelmevel.yfc.rcp.YRCUserPreferenceManager;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.w3c.dom.Element;

/**
 * Status strip with a customer panel and a CSR panel. Each instance keeps its own widgets; the
 * static setters update the last one built that is not yet disposed.
 */
public class YRCCallCenterCustomerMessage extends Composite  implements IYRCComposite,IYRCNotExtensible{

	/**
	 * Parent of both side panels, laid out by this control's FillLayout; getRootPanel returns it,
	 * so it must exist before either side panel is created.
	 */
	private Composite pnlRoot = null;

	/**
	 * Created in the constructor only after all widgets exist.
	 */
	YRCCallCenterCustomerMessageBehavior myBehavior;
	
	public static final String FORM_ID = "com.pelmevel.yfc.rcp.foundation.containers.callcenter.screens.YRCCallCenterCustomerMessage";
	/**
	 * The live instances, oldest first.
	 */
	private static final ArrayList<YRCCallCenterCustomerMessage> instances = new ArrayList<YRCCallCenterCustomerMessage>();
	private Composite pnlCustomerMessage = null;
	private Label lblCustomerMessage = null;
	private Label customerImageLabel = null;
	private Link linkCustomerName = null;
	private Composite customerNamePanel = null;	
	private Composite csrPanel = null;
	private Composite linksPanel = null;
	private Label csrNameImageLabel = null;
	private Link csrLink = null;
	private Label statusMessage = null;
	private Composite statusPanel = null;
	private Composite alertMainPanel = null;	
	/**
	 * Layout of csrPanel; alertMainPanel is its only child and is set as the top control, so it is
	 * the panel shown.
	 */
	StackLayout stackLayout = null;
	/**
	 * Rewritten by every two-argument showStatusMessage call, even when the message is null;
	 * clearErrorMessage blanks the status only while it is true.
	 */
	private boolean isErrorMessage;	
	private Link lnkMessage = null;
	/**
	 * Null means the message link shows plain text and clicks on it do nothing.
	 */
	private YRCEventHandler msgLinkHandler;
	/**
	 * Null means the customer name is plain text and clicks on it do nothing.
	 */
	private YRCEventHandler customerLinkHandler;
	/**
	 * Static, so each constructor overwrites it for every instance; it is only read while panels
	 * are built, so instances already built keep their layout.
	 */
	private static boolean hideCallCentreCustomerMessage =false;
	/**
	 * Always this; the dispose listener's anonymous class uses it to remove this instance from the
	 * static list.
	 */
	YRCCallCenterCustomerMessage messageDisplayer = null;
	
	public YRCCallCenterCustomerMessage(Composite parent, int style) {
		super(parent, style);
		messageDisplayer = this;
		YRCProperty property = YRCUserPreferenceManager.getAssociatedPropertyForOperation("CollapseMessageView");
		// A missing preference or a void value falls back to the "N" conversion.
		if(property!=null && !YRCPlatformUI.isVoid(property.getValue())){
			hideCallCentreCustomerMessage=YRCXmlUtils.getBoolean(property.getValue());
		}
		else
			hideCallCentreCustomerMessage=YRCXmlUtils.getBoolean("N");
		// The flag must be set before initialize, which reads it, and setBindingForComponents
		// needs the widgets that initialize creates.
		initialize();
		setBindingForComponents();
		myBehavior = new YRCCallCenterCustomerMessageBehavior(this,FORM_ID);
		Element userElement = YRCPlatformUI.getUserElement();
		String sUserName = userElement.getAttribute("Username");
		// Replaces the user id that createCSRNamePanel put on the CSR link with the localized
		// Username attribute of the user element.
		csrLink.setText(YRCPlatformUI.getDBString(sUserName));
		instances.add(this);
		// Removing the instance on dispose makes the static setters fall back to the previous live
		// instance.
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				instances.remove(messageDisplayer);
			}
		});
	}
	
	/**
	 * Static entry point; it updates the live instance constructed last and fails if none is left.
	 */
	public static void setandRefreshCustomerMessage(String customerMessage) {
		// Takes the newest entry of the list, so with two live strips only the one built last is
		// updated.
		Label lblCustomerMessage = instances.get(instances.size() - 1).lblCustomerMessage;
		customerMessage = YRCPlatformUI.getString(customerMessage);
		lblCustomerMessage.setText(customerMessage);
		// layout(true, true) reflows the parent and all its descendants so the wrapped text gets a
		// new height.
		lblCustomerMessage.getParent().layout(true,true);
	}
	
	
	/**
	 * Updates the status label of the newest instance; it leaves isErrorMessage untouched, so
	 * clearErrorMessage still follows the last showStatusMessage call.
	 */
	public static void setandRefreshCsrMessage(String csrMessage) {
		Label statusMessage = instances.get(instances.size() - 1).statusMessage;
		csrMessage = YRCPlatformUI.getString(csrMessage);
		statusMessage.setText(csrMessage);
		statusMessage.getParent().layout(true,true);
	}
	

	/**
	 * Unlike the static setter, this does not re-lay out, so the label keeps its current size
	 * until the next layout pass.
	 */
	public void setCustomerMessage(String newMessage) {
		 newMessage = YRCPlatformUI.getString(newMessage);
	     lblCustomerMessage.setText(newMessage);
	    }
	

	public void showStatusMessage(String csrMessage) {
		showStatusMessage(csrMessage, false);
    }
	
	public void setCustomerName(String sName) {
		// The anchor is applied after the text is set, so the markup wraps the new name.
		linkCustomerName.setText(sName);
		addRemoveAnchor(linkCustomerName, customerLinkHandler);
	}
	
	private void initialize() {
		createRootPanel();
		messageDisplayer.setLayout(new FillLayout());
		this.setSize(new Point(489, 64));
	}
	
	private void setBindingForComponents() {
		YRCLinkBindingData linkBindingData = new YRCLinkBindingData();
		linkBindingData.setName("linkCustomerName");
		// The binding is stored under the key "YRCLinkBindingDefination", spelled as it stands.
		linkCustomerName.setData("YRCLinkBindingDefination",	linkBindingData);
		
		lnkMessage.setData("name", "lnkMessage");

		linkBindingData = new YRCLinkBindingData();
		linkBindingData.setName("csrLink");
		csrLink.setData("YRCLinkBindingDefination", linkBindingData);
		
		setNamesForCompositesAndLabels(); 
	}

	private void setNamesForCompositesAndLabels() {
		// Composites.
		pnlRoot.setData("name", "pnlRoot");		
		pnlCustomerMessage.setData("name", "pnlCustomerMessage");
		customerNamePanel.setData("name", "customerNamePanel");
		csrPanel.setData("name", "csrPanel");
		linksPanel.setData("name", "linksPanel");
		statusPanel.setData("name", "statusPanel");       
		alertMainPanel.setData("name",	"alertMainPanel");		
		
		// Labels.
		lblCustomerMessage.setData("name",	"lblCustomerMessage");
		customerImageLabel.setData("name",	"customerImageLabel");		
		csrNameImageLabel.setData("name",	"csrNameImageLabel");		
		statusMessage.setData("name", "statusMessage");              
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelmevel.yfc.rcp.IYRCComposite#getFormId()
	 */
	public String getFormId() {
		return FORM_ID;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelmevel.yfc.rcp.IYRCComposite#getRootPanel()
	 */
	public Composite getRootPanel() {
		return pnlRoot;
	}
	

	private void createRootPanel() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		if(hideCallCentreCustomerMessage)
			gridLayout.numColumns = 1;
		else
			gridLayout.numColumns = 2;
		gridLayout.horizontalSpacing = 0;
		// With two columns of equal width, the customer and CSR panels each get half the width;
		// with one column, the CSR panel takes the whole row.
		gridLayout.makeColumnsEqualWidth = true;
		gridLayout.marginHeight = 0;
		pnlRoot = new Composite(messageDisplayer, SWT.NONE);
		pnlRoot.setData("yrc:customType", "CustomerMessageComposite");
		// Grid cells fill in creation order, so the customer panel becomes column one and the CSR
		// panel column two.
		createPnlCustomerMessage();
		pnlRoot.setLayout(gridLayout);
		createCSRPanel();
	}
	

private void createPnlCustomerMessage() {
		GridLayout gridLayout = new GridLayout(); 
		gridLayout.horizontalSpacing = 0;
		gridLayout.marginWidth = 4;
		gridLayout.marginHeight = 0;
		gridLayout.numColumns=1;		
		gridLayout.verticalSpacing=0;
		GridData gridDataLbl = new GridData();
		gridDataLbl.grabExcessHorizontalSpace = true;
		gridDataLbl.verticalAlignment = GridData.FILL;
		gridDataLbl.grabExcessVerticalSpace = true;
		gridDataLbl.horizontalIndent = 3;
		gridDataLbl.horizontalSpan = 1;
		gridDataLbl.verticalSpan = 2;  
		gridDataLbl.horizontalAlignment = GridData.FILL;
		    
		GridData gridDataMessgPNl = new GridData();
		gridDataMessgPNl.grabExcessHorizontalSpace = true;
		gridDataMessgPNl.horizontalAlignment = GridData.FILL;
		gridDataMessgPNl.verticalAlignment = GridData.FILL;
		gridDataMessgPNl.grabExcessVerticalSpace = true;
		
		// An excluded panel takes no cell, which pairs with the single root column so the CSR
		// panel is not pushed aside.
		if(hideCallCentreCustomerMessage)
			gridDataMessgPNl.exclude = true;
		
		pnlCustomerMessage = new Composite(getRootPanel(), SWT.NONE);
		
		pnlCustomerMessage.setLayoutData(gridDataMessgPNl);
		pnlCustomerMessage.setLayout(gridLayout);
		// The name panel is created before the greeting label, so it takes the first row of this
		// one-column grid and the greeting sits below it.
		createCustomerNamePanel();
		
		pnlCustomerMessage.setData("yrc:customType", "TaskGroupComposite");
		
		lblCustomerMessage = new Label(pnlCustomerMessage, SWT.WRAP);
		// This initial text is set as is, without the YRCPlatformUI.getString lookup that the
		// setters apply.
		lblCustomerMessage.setText("Customer_Greeting");
		lblCustomerMessage.setLayoutData(gridDataLbl);
		lblCustomerMessage.setData("yrc:customType", "CustomerMessage");
		
	}
	


	public IYRCPanelHolder getPanelHolder() {
		return null;
	}
	
	
	public void showCustomerMessage(String message) {
		message = YRCPlatformUI.getString(message);
		lblCustomerMessage.setText(message);

	}

	public void hideCustomerDetails() {
		customerImageLabel.setVisible(false);
		linkCustomerName.setVisible(false);
	}

	
	public void showCustomerDetails() {
		customerImageLabel.setVisible(true);
		linkCustomerName.setVisible(true);
	}
	
	public String getHelpId(){
		return null;
	}

	private void createCustomerNamePanel() {

		GridData gridData9 = new GridData();
		gridData9.horizontalAlignment = GridData.FILL;
		gridData9.grabExcessHorizontalSpace = false;
		gridData9.verticalAlignment = GridData.BEGINNING;

		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;
		gridData.verticalAlignment = GridData.BEGINNING;
		gridData.horizontalAlignment = GridData.BEGINNING;

		GridData customerNamePLgridData = new GridData();
		customerNamePLgridData.horizontalAlignment = GridData.FILL;
		customerNamePLgridData.verticalAlignment = GridData.FILL;
		customerNamePLgridData.grabExcessHorizontalSpace = true;
		customerNamePLgridData.grabExcessVerticalSpace = false;

		GridLayout customerNamePLGridLayout = new GridLayout();
		// Two columns, icon first then link, matching the order they are created below.
		customerNamePLGridLayout.numColumns = 2;
		customerNamePLGridLayout.marginHeight = 0;
		customerNamePLGridLayout.marginWidth = 2;
		customerNamePLGridLayout.verticalSpacing = 0;

		customerNamePanel = new Composite(pnlCustomerMessage, SWT.NONE);

		customerNamePanel.setLayout(customerNamePLGridLayout);
		customerNamePanel.setLayoutData(customerNamePLgridData);
		customerNamePanel.setData("yrc:customType","TaskGroupComposite");
		customerImageLabel = new Label(customerNamePanel, SWT.NONE);
		customerImageLabel.setText("");
		customerImageLabel.setLayoutData(gridData);
		customerImageLabel.setImage(YRCPlatformUI.getImage("PreferredIcon"));
		customerImageLabel.setData("yrc:customType", "TaskGroupComposite");
		// The icon stays hidden until showCustomerDetails is called.
		customerImageLabel.setVisible(false);

		linkCustomerName = new Link(customerNamePanel, SWT.NONE);
		linkCustomerName.setLayoutData(gridData9);
		linkCustomerName.setData("yrc:customType","CustomerMessageCustomerName");
		linkCustomerName.setVisible(true);
		
		linkCustomerName.addSelectionListener(new SelectionAdapter() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse
			 * .swt.events.SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent e) {
				// Only forwards when a handler is set; the new YRCEvent carries nothing from the
				// SWT selection event.
				if(customerLinkHandler!=null)
						customerLinkHandler.handleEvent(new YRCEvent());
			}
		});
	}
	
	private void createCSRPanel() {
	
		GridData csrPanelGridData = new GridData();
		csrPanelGridData.horizontalAlignment = GridData.FILL;
		csrPanelGridData.grabExcessHorizontalSpace = true;
		csrPanelGridData.grabExcessVerticalSpace = true;
		csrPanelGridData.verticalAlignment = GridData.FILL;
		
		
		GridData pnlAlertGridData = new GridData();
		pnlAlertGridData.horizontalAlignment = GridData.FILL;
		pnlAlertGridData.grabExcessHorizontalSpace = true;
		pnlAlertGridData.grabExcessVerticalSpace = true;
		pnlAlertGridData.horizontalIndent = 3;
		pnlAlertGridData.horizontalSpan = 1;    
		pnlAlertGridData.verticalAlignment = GridData.FILL;
				
		GridData statusMessageGridDataForPNl = new GridData();
		statusMessageGridDataForPNl.horizontalAlignment = GridData.FILL;
		statusMessageGridDataForPNl.verticalAlignment = GridData.FILL;
		statusMessageGridDataForPNl.grabExcessHorizontalSpace = true;
		statusMessageGridDataForPNl.grabExcessVerticalSpace = true;
		statusMessageGridDataForPNl.verticalSpan = 1;
		statusMessageGridDataForPNl.horizontalIndent = 5;
		statusMessageGridDataForPNl.heightHint = SWT.DEFAULT;
			
		
				
				// Created after the customer panel, so it lands in the second root column, or in
				// the only column when the customer panel is excluded.
				csrPanel = new Composite(getRootPanel(), SWT.NONE);
				
				stackLayout = new StackLayout();
		    	csrPanel.setLayout(stackLayout);
		    	csrPanel.setLayoutData(csrPanelGridData);				
				
		    	// Needs csrPanel and stackLayout to exist already, because it parents
		    	// alertMainPanel on csrPanel and sets the top control.
		    	createAlertMainPanel();
		    			    	
		    			    	csrPanel.setData("yrc:customType", "CSRMessageComposite");
		 
		
		
	}

private void createCSRNamePanel() {

GridData csrNamePLgridData = new GridData();
csrNamePLgridData.horizontalAlignment = GridData.FILL;
csrNamePLgridData.grabExcessHorizontalSpace = true;
csrNamePLgridData.grabExcessVerticalSpace = false;
csrNamePLgridData.verticalAlignment = GridData.FILL;

GridData linkCSRgridData = new GridData();
linkCSRgridData.horizontalAlignment = GridData.FILL;
linkCSRgridData.grabExcessHorizontalSpace = true;
linkCSRgridData.horizontalIndent = 3;
linkCSRgridData.grabExcessVerticalSpace = true;
linkCSRgridData.verticalAlignment = GridData.FILL;


GridData NameimageGridData = new GridData();
NameimageGridData.horizontalAlignment = GridData.BEGINNING;
NameimageGridData.grabExcessHorizontalSpace = false;
NameimageGridData.grabExcessVerticalSpace = false;
NameimageGridData.verticalAlignment = GridData.BEGINNING;



GridLayout csrNamePLGridLayout = new GridLayout();
csrNamePLGridLayout.marginHeight = 0;
csrNamePLGridLayout.verticalSpacing = 0;
csrNamePLGridLayout.horizontalSpacing = 0;
csrNamePLGridLayout.marginWidth = 0;
// Three columns are declared, although only the icon and the CSR link are added to this panel.
csrNamePLGridLayout.numColumns = 3;

linksPanel = new Composite(alertMainPanel, SWT.NONE);

linksPanel.setLayout(csrNamePLGridLayout);
linksPanel.setLayoutData(csrNamePLgridData);
linksPanel.setData("yrc:customType", "CSRMessageComposite");

csrNameImageLabel = new Label(linksPanel, SWT.NONE);
csrNameImageLabel.setImage(YRCPlatformUI.getImage("CSRIcon"));
csrNameImageLabel.setLayoutData(NameimageGridData);
csrNameImageLabel.setData("yrc:customType", "CSRMessageComposite");

csrLink = new Link(linksPanel, SWT.NONE);
csrLink.setText(YRCPlatformUI.getUserId());
csrLink.setLayoutData(linkCSRgridData);
csrLink.setData("yrc:customType",
"CSRMessageCSRName");


}

private void createAlertInfoPanel() {

GridData statusPanelGridData = new GridData();
statusPanelGridData.horizontalAlignment = GridData.FILL;
statusPanelGridData.grabExcessHorizontalSpace = true;
statusPanelGridData.grabExcessVerticalSpace = true;
statusPanelGridData.verticalAlignment = GridData.FILL;


GridData NameimageGridDexpanel = new GridData();
NameimageGridDexpanel.horizontalAlignment = GridData.BEGINNING;
NameimageGridDexpanel.grabExcessHorizontalSpace = false;
NameimageGridDexpanel.grabExcessVerticalSpace = false;
NameimageGridDexpanel.widthHint = 10;
NameimageGridDexpanel.verticalAlignment = GridData.BEGINNING;



GridLayout statusPanelgridLayout = new GridLayout();
// Two columns: the wrapping status label grows to take the width, and the message link is packed
// into the bottom-right of its own cell.
statusPanelgridLayout.numColumns = 2;
statusPanelgridLayout.marginHeight = 0;
statusPanelgridLayout.horizontalSpacing = 0;
statusPanelgridLayout.marginWidth = 2;
statusPanelgridLayout.verticalSpacing = 0;

GridData statusMessageGridDataPNl = new GridData();
statusMessageGridDataPNl.grabExcessHorizontalSpace = true;
statusMessageGridDataPNl.horizontalAlignment = GridData.FILL;

statusMessageGridDataPNl.verticalAlignment = GridData.FILL;
statusMessageGridDataPNl.horizontalIndent = 5;
statusMessageGridDataPNl.grabExcessVerticalSpace = true;

GridData lnkMessgPNl = new GridData();
lnkMessgPNl.horizontalAlignment = GridData.END;
lnkMessgPNl.verticalAlignment = GridData.END;
	
statusPanel = new Composite(alertMainPanel, SWT.NONE);

statusPanel.setLayout(statusPanelgridLayout);
statusPanel.setLayoutData(statusPanelGridData);

statusPanel.setData("yrc:customType",
"CSRMessageComposite");


statusMessage = new Label(statusPanel, SWT.WRAP);
statusMessage.setLayoutData(statusMessageGridDataPNl);

statusMessage.setData("yrc:customType","CSRMessage");
lnkMessage = new Link (statusPanel, SWT.NONE );
// Starts as an empty anchor, so a handler set before any text keeps the markup without wrapping it
// twice.
String linktext = "<a></a>";
lnkMessage.setText(linktext);
lnkMessage.setLayoutData(lnkMessgPNl);
lnkMessage.setData("yrc:customType","CSRMessageCSRName");
lnkMessage.setData("name","lnkMessage");
// the message link stays hidden until link text is set
lnkMessgPNl.exclude = true;
// Clicks reach msgLinkHandler only when one is set, so a link without a handler does nothing.
lnkMessage.addSelectionListener(new SelectionAdapter() {
public void widgetSelected(SelectionEvent e) {
   if(msgLinkHandler!=null)
		msgLinkHandler.handleEvent(new YRCEvent());
}
});
}

private void createAlertMainPanel() {
	GridLayout csrMainGridLayout = new GridLayout();
	csrMainGridLayout.marginWidth=0;
	csrMainGridLayout.verticalSpacing = 0;
	csrMainGridLayout.horizontalSpacing = 0;
	csrMainGridLayout.marginHeight = 0;
	alertMainPanel = new Composite(csrPanel, SWT.NONE);
	
	// The links panel is created before the status panel, so in the default one-column grid the
	// CSR name row sits above the status row.
	createCSRNamePanel();

	alertMainPanel.setLayout(csrMainGridLayout);
	createAlertInfoPanel();

	// Without a top control, StackLayout would show none of csrPanel's children.
	stackLayout.topControl = alertMainPanel;
	
		
}

public void showStatusMessage(String message, boolean isError) {
	message = YRCPlatformUI.getString(message);
	isErrorMessage = isError;
	// When the looked-up text is null, the old status text stays but the error flag still changes,
	// so a later clearErrorMessage acts on the new flag.
	if(message!=null)
		statusMessage.setText(message);
}


public void clearErrorMessage() {
	// For example, showStatusMessage("x", true) followed by clearErrorMessage blanks the label,
	// but after showStatusMessage("x") the text stays.
	if(isErrorMessage) {
		statusMessage.setText("");
	}
}

public void setLinkText(String linkText){
	lnkMessage.setText(linkText);
	// The current msgLinkHandler decides whether the new text is wrapped in an anchor or stripped
	// to plain text.
	addRemoveAnchor(lnkMessage, msgLinkHandler);
	GridData gridData = (GridData) lnkMessage.getLayoutData();
    // For example, void text sets exclude to true, so the link takes no cell and the status label
    // gets the full width; any other text sets exclude to false, so the link appears again.
    if(YRCPlatformUI.isVoid(linkText))
    	gridData.exclude=true;
    else
    	gridData.exclude=false;
    // layout(true) on the status panel applies the new exclude value and the new link size.
    lnkMessage.getParent().layout(true);
}

public void setLinkHandler(YRCEventHandler linkHandler, String pluginId) {
	messageDisplayer.msgLinkHandler = linkHandler;
	// Re-anchors whatever text the link already shows: setting a handler wraps it, and clearing
	// the handler strips it.
	addRemoveAnchor(lnkMessage, linkHandler);
}

// wraps the link text in an anchor when a handler is present, strips it otherwise
private void addRemoveAnchor(Link lnk, YRCEventHandler linkHandler){
	String lnkTxt = lnk.getText();
	String start = "<a>";
	String end = "</a>";
	if(linkHandler == null){
		// With no handler, the text between the first "<a>" and the first "</a>" is kept; for
		// example "<a>Go</a> now" becomes "Go".
		int index = lnkTxt.indexOf(start);
		if(index!=-1){
			lnkTxt = lnkTxt.substring(index+3,lnkTxt.indexOf(end));
		}
	}else{
		// Spaces are removed only for this check, so "< a >x" counts as already anchored and the
		// text itself is left unchanged.
		String str = lnkTxt.replace(" ","");
		if(!str.contains(start)){
			// For example "Details" becomes "<a>Details</a>", and empty text becomes "<a></a>".
			lnkTxt = start + lnkTxt + end;
		}
	}
	lnk.setText(lnkTxt);
	// Re-lays out the parent because the text width changes once markup is added or removed.
	lnk.getParent().layout();
}

public void setCustomerLinkHandler(YRCEventHandler linkHandler, String pluginId) {
	customerLinkHandler = linkHandler; 
	// The existing customer name is re-anchored at once rather than waiting for the next
	// setCustomerName call.
	addRemoveAnchor(linkCustomerName, linkHandler);
}
public Composite getMessageControl(){
	return messageDisplayer;
}

}
