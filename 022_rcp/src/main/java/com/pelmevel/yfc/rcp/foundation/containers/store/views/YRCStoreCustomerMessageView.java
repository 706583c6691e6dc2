/*
 * Shows the customer and status messages of whichever workbench part is current, in a displayer
 * that YRCMessageDisplayManager supplies. createPartControl builds the displayer, fills it once
 * from the current part, then registers a window selection listener that refills it through
 * setMessages whenever a selection names a message property or an editor. setMessages takes the
 * two message texts from the part's behavior adapters, preferring the extension behavior. The
 * constructor records the latest view in a static field, and the listener reaches the page through
 * that field.
 */
package com.pelmevel.yfc.rcp.foundation.containers.store.views;

import com.pelmevel.yfc.rcp.IYRCMessageDisplayer;
import com.pelmevel.yfc.rcp.YRCBehavior;
import com.pelmevel.yfc.rcp.YRCDesktopUI;
import com.pelmevel.yfc.rcp.YRCEditorPart;
import com.pelmevel.yfc.rcp.YRCExtentionBehavior;
import com.pelmevel.yfc.rcp.YRCMessageDisplayManager;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCWizard;
import com.pelmevel.yfc.rcp.common.utils.YRCContainerUtils;
import com.pelmevel.yfc.rcp.foundation.containers.common.IYRCMessage;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.INullSelectionListener;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;

/**
 * The view responsible for displaying customer messages
 */
public class YRCStoreCustomerMessageView extends ViewPart{
	/** Reference to the view */
	public final static String ID_VIEW = "com.pelmevel.yfc.rcp.foundation.containers.store.views.YRCStoreCustomerMessageView"; //$NON-NLS-1$

	/** Part title key */
	private String titleKey = "SOPCustomerMessageView_title";

	/**
	 * Overwritten by each constructor call, so it holds the most recently constructed view, not
	 * necessarily the one whose listener is running.
	 */
	private static YRCStoreCustomerMessageView instance = null;

	/**
	 * Set in createPartControl; setFocus, showBusy and the other accessors assume the part control
	 * has been created.
	 */
	IYRCMessageDisplayer pnlRoot;

	/**
	 * Kept so dispose can unregister the same listener instance from the selection service.
	 */
	private ISelectionListener listener;

	/**
	 * Part creation method
	 * @param parent - The parent composite to which the view will be attached
	 */
	public void createPartControl(Composite parent) {
		try {
			pnlRoot = YRCMessageDisplayManager.getMessageDisplayer();
			pnlRoot.createMessageControl(parent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The "yrc:ownerPart" data lets code holding only the SWT control find this view.
		pnlRoot.getMessageControl().setData("yrc:ownerPart", this);
		setPartName(YRCPlatformUI.getString(titleKey));
		IWorkbenchPart part = YRCDesktopUI.getCurrentPart();
		if(part!=null) {
			// Fills the displayer at once, since the listener only fires on later selection
			// changes.
			setMessages(part);			
		}
		listener=new INullSelectionListener(){

			public void selectionChanged(IWorkbenchPart part, ISelection selection) {
				// A null part reaches this listener only because it is an INullSelectionListener;
				// the messages and header are cleared only when no editor is active.
				if(part==null){
					if(instance.getSite().getPage().getActiveEditor() == null){
						pnlRoot.showCustomerMessage("");
						pnlRoot.showStatusMessage("", false);	
						YRCContainerUtils.setHeaderMessage("");
					}
					return;
				}
				Object propertyChanged = null;
				if (selection instanceof StructuredSelection) {
					StructuredSelection stSel = (StructuredSelection)selection;
					propertyChanged = stSel.getFirstElement();
				}
				// Selections carrying any other first element, such as an ordinary table row,
				// leave the displayed messages untouched.
				if ("PROP_ALL".equals(propertyChanged) || 
					"PROP_MESSAGES".equals(propertyChanged) ||
					propertyChanged instanceof YRCEditorPart) {
					setMessages(part);
				}
				else
					return;
			}			
		};
		// Registered with the window's selection service and removed again in dispose.
		getSite().getWorkbenchWindow().getSelectionService().addSelectionListener(listener);
	}
	
	private void setMessages(IWorkbenchPart part){
		Object objBehavior = part.getAdapter(YRCBehavior.class);
		
		Object objExtnBehavior = part.getAdapter(YRCExtentionBehavior.class);
			// Called for every part, even one whose behavior does not implement IYRCMessage.
			pnlRoot.showCustomerDetails();
			
			if(objBehavior != null && objBehavior instanceof IYRCMessage) {
				
				String customerMessage = getCustomerMessage(objBehavior, objExtnBehavior);
				
				if(!YRCPlatformUI.isVoid(customerMessage)){
					// A void message leaves the previous text on screen, while "None" in any
					// letter case clears it. Any other value is treated as a resource key, not
					// literal text.
					if(customerMessage.equalsIgnoreCase("None")){
						pnlRoot.showCustomerMessage("");
					}else{
						pnlRoot.showCustomerMessage(YRCPlatformUI.getString(customerMessage));
					}						
				}
				
				String statusMessage = getStatusMessage(objBehavior, objExtnBehavior );
				
				if(!YRCPlatformUI.isVoid(statusMessage)){
					if(statusMessage.equalsIgnoreCase("None")){
						pnlRoot.showStatusMessage("", false);	
					}else{
						pnlRoot.showStatusMessage(YRCPlatformUI.getString(statusMessage), false);
					}						
				}
			}
	}
	/**
	 * True only when the current page is a YRCWizard that reports its current page as an extension
	 * entity.
	 */
	private boolean  isCurrentPageExtension()
	{	
		Composite composite = YRCDesktopUI.getCurrentPage();
		if ( composite instanceof YRCWizard )
		{
			YRCWizard currentWizard = (YRCWizard) composite;
			return currentWizard.isCurrentPageAnExtensionEntity();
		}
		return false;
	}
	
	
	private String getCustomerMessage ( Object objBehavior, Object objExtnBehavior)
	{
		String customerMessage = null;
		
	//1. get Extension entity message
		if(objExtnBehavior != null && objExtnBehavior instanceof IYRCMessage  )
			customerMessage = ((IYRCMessage)objExtnBehavior).getCustomerMessage();
		
	//2. get the Main entity message
		if ( YRCPlatformUI.isVoid(customerMessage) && !isCurrentPageExtension() )
		{
				customerMessage = ((IYRCMessage)objBehavior).getCustomerMessage();
		}

		return customerMessage;
	}
	
	private String getStatusMessage ( Object objBehavior, Object objExtnBehavior)
	{
		String statusMessage = null;
		
		//1. get Extension entity message
		if(objExtnBehavior != null && objExtnBehavior instanceof IYRCMessage  )
				statusMessage = ((IYRCMessage)objExtnBehavior).getStatusMessage();
		
		//2. get the Main entity message
		if ( YRCPlatformUI.isVoid(statusMessage) && !isCurrentPageExtension() )
		{
				statusMessage = ((IYRCMessage)objBehavior).getStatusMessage();
		}
		return statusMessage;
	}
	/**
	 * Constructor
	 */
	public YRCStoreCustomerMessageView() {
		instance = this;
	}

	/**
	 * Get the current instance of this class
	 * @return YRCStoreCustomerMessageView. The current instance of this class. If no
	 * instance has been created it returns null.
	 */
	public static YRCStoreCustomerMessageView getInstance() {
		return instance;
	}

	
	

	/**
	 * Set focus on the composite
	 */
	public void setFocus() {
		pnlRoot.getMessageControl().setFocus();
	}

	/**
	 * Removes the selection listener from the window's selection service
	 */
	public void dispose() {
		// The null check and reset let dispose run twice without a second removal.
		if (listener != null) {
			getSite().getWorkbenchWindow().getSelectionService().removeSelectionListener(listener);
			listener = null;
		}
		super.dispose();
	}

	/**
	 * Indicates that the window is busy.
	 * @param busy Set to true to indicate busy, false otherwise.
	 */
	public void showBusy(boolean busy) {
		if (busy) {
			pnlRoot.getMessageControl().setCursor(YRCPlatformUI.getCursor(SWT.CURSOR_WAIT));
		} else {
			setPartName(YRCPlatformUI.getString(titleKey));
			// A null cursor restores the control's default SWT cursor.
			pnlRoot.getMessageControl().setCursor(null);
		}
	}	
	
	public void setCustomerInfo() {
		pnlRoot.showCustomerDetails();
	}

	public IYRCMessageDisplayer getMessageDisplayer() {
		return pnlRoot;
	}
	
	

}
