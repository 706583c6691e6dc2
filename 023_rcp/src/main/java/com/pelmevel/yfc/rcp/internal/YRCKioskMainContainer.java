package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCComposite;
import com.pelmevel.yfc.rcp.YRCKioskUI;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCWizard;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * This class provides the layout/standard container for the Kiosk application.
 * 
 */
public class YRCKioskMainContainer extends Composite {

	private Composite pnlHeaderContainer = null;
	private Composite pnlBodyContainer = null;
	private Composite pnlFooterContainer = null;
	private StackLayout bodyLayout;
	private Composite currentPage;
	/**
	 * Static, so the browser is shared by every kiosk container and is reachable through
	 * getBrowser.
	 */
	private static Browser browser;
	  
	static final String BROWSER_ID = "Browser";

	/**
	 * Creates the kiosk main container
	 * @param parent
	 * @param style
	 */

	public YRCKioskMainContainer(Composite parent, int style) {

		super(parent, style);
		initialize();

	}
	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {

		GridLayout gridLayout4 = new GridLayout();
		createComposite();
		createComposite1();
		createComposite2();
		createBrowser();
		// The layout fields are set after setLayout; the change still applies because the same
		// layout object is used when layout runs.
		this.setLayout(gridLayout4);
		gridLayout4.horizontalSpacing = 0;
		gridLayout4.marginHeight = 0;
		gridLayout4.marginWidth = 0;
		gridLayout4.verticalSpacing = 0;
		// Initial size only; the grid layout decides the final sizes of the header, body and
		// footer.
		this.setSize(new Point(650, 391));

	}

	/*
	 * Method for creating and adding a browser to body container.
	 */
	private void createBrowser(){
	    
	    // A browser is added only when login goes through a browser; otherwise browser stays as it
	    // was and showBrowser may show nothing.
	    if (YRCUIContext.isLoginThroughBrowser()) {
		    YRCPlatformUI.trace("Creating browser.");
		    browser= YRCAuthenticator.getBrowser();
		    // Moving the login browser into the body keeps its page; if reparenting fails, a new
		    // browser loads the same URL instead.
		    boolean flag= browser.setParent(pnlBodyContainer);
		    if (!flag){
			YRCPlatformUI.trace("setParent failed");
			browser = new Browser(pnlBodyContainer,SWT.NONE); //The login browser could not be reused, so open its URL in a new browser
			browser.setUrl(YRCAuthenticator.getBrowser().getUrl());
		    }
	    }		
	}
	/**
	 * This method initializes pnlHeaderContainer	
	 */
	private void createComposite() {

		GridData gridData1 = new GridData();
		pnlHeaderContainer = new Composite(this, SWT.NONE);
		pnlHeaderContainer.setLayout(new FillLayout());
		pnlHeaderContainer.setLayoutData(gridData1);
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.horizontalAlignment = SWT.FILL;

	} 

	/**
	 * This method initializes pnlBodyContainer	
	 */
	private void createComposite1() {

		GridData gridData2 = new GridData();
		pnlBodyContainer = new Composite(this, SWT.NONE);
		bodyLayout = new StackLayout();
		pnlBodyContainer.setLayout(bodyLayout);
		pnlBodyContainer.setLayoutData(gridData2);
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.horizontalAlignment = SWT.FILL;
		// Only the body grabs vertical space, so the header and footer stay at their preferred
		// heights.
		gridData2.grabExcessVerticalSpace = true;
		gridData2.verticalAlignment = SWT.FILL;

	}

	/**
	 * This method initializes pnlFooterContainer	
	 */
	private void createComposite2() {
		GridData gridData3 = new GridData();
		pnlFooterContainer = new Composite(this, SWT.NONE);
		pnlFooterContainer.setLayout(new FillLayout());
		pnlFooterContainer.setLayoutData(gridData3);
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.horizontalAlignment = SWT.FILL;
	}
	/**
	 * This method will make the new page visible and then dispose the previous page (if any)
	 * @param newPage
	 */
	public void showPage(Composite newPage){
		
		// The new page is made the top control before the old one is disposed, so the stack never
		// shows a disposed control.
		bodyLayout.topControl = newPage;
		// Passing the page that is already current keeps it rather than disposing it.
		if (currentPage != null && currentPage != newPage){
			currentPage.dispose();
		}
		currentPage = newPage;
		pnlBodyContainer.layout(true);
		this.layout(true);
		currentPage.setFocus();
		// Wizards do not change the kiosk page scope; other IYRCComposite pages set it to their
		// form id.
		if (newPage instanceof IYRCComposite && !(newPage instanceof YRCWizard)){
			IYRCComposite composite = (IYRCComposite) newPage;
			YRCKioskUI.setKioskPageScope(composite.getFormId());			
		}
	}
	/**
	 * This method returns the body container for kiosk
	 * @return Composite
	 */
	public Composite getBodyContainer(){
		return pnlBodyContainer;
	}

	/**
	 * This method returns the header container for kiosk
	 * @return Composite
	 */
	public Composite getHeaderContainer(){
		return pnlHeaderContainer;
	}

	/**
	 * This method returns the footer container for kiosk
	 * @return Composite
	 */
	public Composite getFooterContainer(){
		return pnlFooterContainer;
	}

	public void showBrowser() {
	    
	    
		// The browser is not disposed; the current page stays and is disposed by the next showPage
		// call.
		bodyLayout.topControl = browser;
		pnlBodyContainer.layout(true);
		this.layout(true);
	}
	/**
	 * @return browser
	 */
	public static Browser getBrowser() {
	    return browser;
	}
}
