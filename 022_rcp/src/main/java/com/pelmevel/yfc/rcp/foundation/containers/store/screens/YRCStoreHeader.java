/*
 * Builds the top bar of the store container: a root panel holding a three-column main panel with a
 * customizable header area, a trace indicator label and a logo. The constructor creates the
 * widgets, tags them with names, and loads store and user details from the platform user element.
 * It also stores itself as the static instance returned by getInstance and registers itself with
 * YRCContainerUtils. In POS mode it listens for trace toggles and shows a working icon with a
 * trace-level tooltip while tracing is on. Title and user info text go to the
 * YRCStoreCustomizeHeader, and pnlMain is laid out again after each change.
 */
package com.pelmevel.yfc.rcp.foundation.containers.store.screens;

import com.pelmevel.yfc.rcp.IYRCComposite;
import com.pelmevel.yfc.rcp.IYRCPanelHolder;
import com.pelmevel.yfc.rcp.IYRCTraceToggleListener;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.common.utils.YRCContainerUtils;
import com.pelmevel.yfc.rcp.foundation.containers.IYRCContainerHeader;
import com.pelmevel.yfc.rcp.foundation.containers.store.IYRCStoreInstructionWindow;
import com.pelmevel.yfc.rcp.internal.YRCTraceUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.w3c.dom.Element;

public class YRCStoreHeader extends Composite implements IYRCComposite, IYRCContainerHeader, IYRCTraceToggleListener {
    private YRCStoreHeaderBehavior myBehavior;	
	
	public static final String FORM_ID = "com.pelmevel.pca.sop.rcp.ui.screens.SOPHeader";
	  
	private Composite pnlRoot = null;

	private Composite pnlMain = null;
	
	private YRCStoreCustomizeHeader customHeader = null;
		
	private Composite pnlRight = null;
	
	private Label lblLogo = null;
		
	private IYRCStoreInstructionWindow instructionWindow = null;
	
	private String storeNum = null;
	
	private String userId = null;
	
	private String userName = null;
	
	private Label lblImg;
	private Image img;
	
	/**
	 * Each constructor call sets this, so getInstance returns the most recently built header, or
	 * null before any header has been built.
	 */
	private static YRCStoreHeader _instance=null;
	

	public YRCStoreHeader(Composite parent, int style) {
		super(parent, style);
		// initialize must run first, because setBindingForComponents dereferences the panels and
		// the logo label that it creates.
		initialize();
		setBindingForComponents();
		
		myBehavior = new YRCStoreHeaderBehavior(this, FORM_ID);
		initializeUserInfo();
		_instance=this;
		
		YRCContainerUtils.setContainerHeader(this);
		
		if(YRCPlatformUI.isPosMode()){	
            YRCPlatformUI.addTraceToggleListener(this);
            // Shows the indicator right away when normal or timer trace is already enabled at
            // construction.
            if(YRCPlatformUI.isTraceEnabled() || YRCPlatformUI.isTimerTraceEnabled())
            	handleTraceChanged(true);
        }
		
	}
	
	private void initializeUserInfo(){
		Element userElement = YRCPlatformUI.getUserElement();
		// If the user element is void, storeNum and userName stay null; userId is read either way.
		if(!YRCPlatformUI.isVoid(userElement)){
			// the user element carries the store node and the user name
			this.setStoreNo(userElement.getAttribute("Node"));
			// The Username attribute ends up in userName through setUserRole.
			this.setUserRole(userElement.getAttribute("Username"));
		}
		userId = YRCPlatformUI.getUserId();
	}
	
	private void setUserRole(String userRole){
		this.userName = userRole; 
	}
	
	private void setStoreNo(String storeNum){
		this.storeNum = storeNum;
	}
	
	public void showUserInfo(boolean bShow){
		setStoreInfo(storeNum,userId,userName);
	}
	
	private void setStoreInfo(String storeId,String userId,String userName){
		// Arguments fill the Store_Info pattern in the order store, user id, user name.
		String storeInfo = YRCPlatformUI.getFormattedString("Store_Info",new String[]{storeId,userId,userName});
		if(customHeader!=null)
			customHeader.setUserInfo(storeInfo);
		pnlMain.layout();
	}
	
	public void setTitle(String string) {
		
		if(customHeader!=null){
			// The argument is treated as a resource key and resolved before it is shown.
			customHeader.setTitle(YRCPlatformUI.getString(string));			
		}
			pnlMain.layout();
	}
	
	private void initialize() {
		createRootPanel();
		setLayout(new FillLayout());
		this.setSize(new Point(409, 200));
	}
	
	/**
	 * set the binding for the controls in the screen
	 */
	private void setBindingForComponents() {
		pnlRoot.setData("name","pnlRoot");
		pnlMain.setData("name","pnlMain");
		pnlRight.setData("name","pnlRight");
		lblLogo.setData("name","lblLogo");
	}
	
	public String getFormId() {
		return FORM_ID;
	}

	/**
	 * return the root panel
	 * @return Composite
	 */
	public Composite getRootPanel() {
		return pnlRoot;
	}

	/**
	 * This method initializes pnlRoot
	 */
	private void createRootPanel() {
		GridLayout pnlRootGL = new GridLayout();
		pnlRoot = new Composite (this, SWT.NONE);
		createPnlMain();
		// GridLayout fields are read at layout time, so setting them after setLayout still takes
		// effect.
		pnlRoot.setLayout(pnlRootGL);
		pnlRootGL.horizontalSpacing = 0;
		pnlRootGL.verticalSpacing = 0;
		pnlRootGL.marginWidth = 0;
		pnlRootGL.marginHeight = 0;
	}

	/**
	 * This method initializes pnlMain	
	 */
	private void createPnlMain() {
		GridLayout pnlMainGL = new GridLayout();
		GridData pnlMainGD = new GridData();
		pnlMain = new Composite (pnlRoot, SWT.NONE);
		// On a low display resolution, keys prefixed with 800x600. are used; the logo image in
		// createPnlRight makes the same choice.
		if(YRCPlatformUI.isDisplayResolutionLow()){
			pnlMain.setBackground(YRCPlatformUI.getBackGroundColor("800x600.YSHeaderColor"));
		} else{
			pnlMain.setBackground(YRCPlatformUI.getBackGroundColor("YSHeaderColor"));
		}
		customHeader = new YRCStoreCustomizeHeader();
		// This is called before lblImg and pnlRight exist, so any controls it adds to pnlMain come
		// before them in the grid's child order.
		customHeader.setCustomPanel(pnlMain);
		lblImg = new Label(pnlMain, SWT.RIGHT);
		lblImg.setBackground(YRCPlatformUI.getBackGroundColor("YSHeaderColor"));
		
		createPnlRight();
		pnlMain.setLayoutData(pnlMainGD);
		pnlMain.setLayout(pnlMainGL);
		pnlMainGD.horizontalAlignment = GridData.FILL;
		pnlMainGD.verticalAlignment = GridData.CENTER;
		pnlMainGD.grabExcessHorizontalSpace = true;
		pnlMainGD.grabExcessVerticalSpace = false;
		pnlMainGL.horizontalSpacing = 0;
		pnlMainGL.verticalSpacing = 0;
		pnlMainGL.marginWidth = 0;
		pnlMainGL.marginHeight = 0;
		pnlMainGL.numColumns = 3;
	}

	/**
	 * This method initializes pnlRight	
	 */
	private void createPnlRight() {
		GridData pnlRightGD = new GridData();
		pnlRight = new Composite (pnlMain, SWT.NONE);
		
		pnlRight.setLayoutData(pnlRightGD);
		pnlRight.setLayout(new FillLayout());			
		pnlRightGD.horizontalAlignment = GridData.CENTER;
		pnlRightGD.grabExcessVerticalSpace = false;
		pnlRightGD.verticalAlignment = GridData.FILL;
		pnlRightGD.grabExcessHorizontalSpace = false;
		lblLogo = new Label(pnlRight, SWT.NONE);
		pnlRight.setData("yrc:customType" , "YSHeaderColor");
		lblLogo.setData("yrc:customType" , "YSHeaderColor");
		if(YRCPlatformUI.isDisplayResolutionLow()){
			lblLogo.setImage(YRCPlatformUI.getImage("800x600.StoreHeaderImage"));
		}else{
			lblLogo.setImage(YRCPlatformUI.getImage("StoreHeaderImage"));
		}
		
	}

	public IYRCPanelHolder getPanelHolder() {		
		return null;
	}


	public IYRCStoreInstructionWindow getInstructionWindow() {			
		return instructionWindow;
	}

	public String getHelpId() {		
		return null;
	}

	public YRCStoreHeaderBehavior getMyBehavior() {
		return myBehavior;
	}
	
	public static YRCStoreHeader getInstance(){
		return _instance;
	}

	public void handleTraceChanged(boolean traceOn) {
		
		if(traceOn){			
			// The system working icon is fetched once and cached in img; system images belong to
			// the Display and must not be disposed by callers.
			if(null == img){
				img = Display.getDefault().getSystemImage(SWT.ICON_WORKING);
				img.setBackground(YRCPlatformUI.getBackGroundColor("YSHeaderColor"));
				lblImg.setBackground(YRCPlatformUI.getBackGroundColor("YSHeaderColor"));
			}
			lblImg.setImage(img);
			// The tooltip joins the yrc_TraceIsOn text with the Tracelevel pattern, filled with
			// the resolved current trace level.
			lblImg.setToolTipText(YRCPlatformUI.getString("yrc_TraceIsOn") + " "+ 
				YRCPlatformUI.getFormattedString("Tracelevel",
					YRCPlatformUI.getString( YRCTraceUtil.getTraceLevel())));
	
		}else{
			lblImg.setImage(null);
		}
		// Lays out the parent again so the label resizes when the image appears or goes away.
		lblImg.getParent().layout();
	}

}
