package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCApplicationContainerUtils;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * This is a window class which is used to show the online help in a browser
 * widget.
 */

public class YRCOnlineHelpApplication extends ApplicationWindow 
{
  	/** 	
	  * To pass the helpUrl 	  		  
	  */
	private String helpUrl;
	
	/** 	
	  * Composite to place Browser Widget  	  	  		
	  */
	private Composite cmpBrowser; 
	
	/** 	
	  * To display the online help page
	  */
	private Browser brwsrOnlineHelp;
	

	private String windowTitle = ""; //$NON-NLS-1$
	/**
	 * Constructor which creates the online help window.
	 * 
	 * @param helpUrl the url initially shown in the browser
	 */
	
	public YRCOnlineHelpApplication(String helpUrl){
		// A null parent shell makes this a top-level window.
		super(null);
		this.helpUrl=helpUrl;
		
	}
	
	/**
	 * The title is used as a format key filled with the application title in createContents.
	 */
	public YRCOnlineHelpApplication(String helpUrl , String title){
		this(helpUrl);
		this.windowTitle = title;
		
	}
	
	protected Control createContents(Composite parent){
		Shell shell = getShell();
		shell.setMinimumSize(400,400);
		shell.setMaximized(true);
		
		// Without a given title, the "YRCOnlineHelp" format is used with the application title.
		if(YRCPlatformUI.isVoid(windowTitle))	
			this.windowTitle = YRCPlatformUI.getFormattedString("YRCOnlineHelp",  //$NON-NLS-1$
				YRCUIInitializer.getInstance().getApplicationTitle());
		else 
			this.windowTitle = YRCPlatformUI.getFormattedString(this.windowTitle,  
					YRCUIInitializer.getInstance().getApplicationTitle());
			
		
		shell.setText(windowTitle);
		
		String appImageTheme = YRCApplicationContainerUtils.getContainerImageTheme();
		
		// The window icon is set only when the container defines an image theme.
		if(!YRCPlatformUI.isVoid(appImageTheme))	
			shell.setImage(YRCPlatformUI.getImage(appImageTheme));
		
		createCmpBrowser(parent);
		return cmpBrowser;
	}
	
		
	/**
	 * Creating the CmpBrowser composite which holds
	 * Browser Widget
	 *@param Composite parent
	 */
	private void createCmpBrowser(Composite parent) {
		cmpBrowser = new Composite(parent, SWT.NONE);
		cmpBrowser.setLayout(new GridLayout());
		createBrwsrOnlineHelp();
	}
	
	/**
	 * Creates the Browser Widget which shows
	 * the online help page
	 */
	private void createBrwsrOnlineHelp() {
		GridData gridData = new GridData();
		gridData.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		// The browser loads the url given at construction. Later urls arrive through
		// setOnlineHelpUrl.
		brwsrOnlineHelp = new Browser(cmpBrowser, SWT.BORDER);
		brwsrOnlineHelp.setUrl(helpUrl);
		brwsrOnlineHelp.setLayoutData(gridData);	
	}
	
	/**
	 * Valid only after createContents has run. Before that, the browser field is null.
	 */
	public void setOnlineHelpUrl(String url)
	{
	    brwsrOnlineHelp.setUrl(url);
	}

}
