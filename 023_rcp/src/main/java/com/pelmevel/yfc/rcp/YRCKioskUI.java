package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCKioskMainContainer;
import com.pelmevel.yfc.rcp.internal.YRCScreenHandler;
import com.pelmevel.yfc.rcp.internal.YRCUserMenu;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;

/**
 * This class provides the API for Screen and Key Binding Scope manipulation for
 * Kiosk RCP application.
 * 
 */

public class YRCKioskUI {

	/**
	 * Holds the last page passed to showKioskPage and stays null until one is shown. It is set
	 * even when the container is missing.
	 */
	private static Composite currentPage = null;
	/**
	 * Stays null until setKioskContainer is called. The public calls throw when it is null, while
	 * the package-level calls return quietly.
	 */
	private static YRCKioskMainContainer kioskContainer;
	
	/* Not instantiable; all members are static */
	private YRCKioskUI(){
		
	}
	public static Composite getCurrentPage(){
		return currentPage;
	}
	
	private static void setCurrentPage(Composite page){
		currentPage = page;
	}
	
	static YRCKioskMainContainer getKioskContainer() {
		return kioskContainer;
	}
	static void setKioskContainer(YRCKioskMainContainer pnlKioskContainer) {
    	kioskContainer = pnlKioskContainer;
    }
	
	/**
	 * This API is used to get the Body Composite for Kiosk and customize it
	 * according to the requirements.
	 * 
	 * Toggling of different Composites for Body needs to be managed by the
	 * application with this approach, you can use the
	 * <code>getCurrentPage()</code> method to find out the current Body
	 * Composite and manage it accordingly.
	 * 
	 * @throws RuntimeException
	 *             if Framework is not loaded properly.
	 * @return the Body Composite of the Kiosk container
	 */
	public static Composite getKioskBody(){
		if (kioskContainer != null){
			return kioskContainer.getBodyContainer();
		}else{
			throw new RuntimeException(YRCPlatformUI.getString("Workbench_Not_Initialized_With_YRCKioskWorkbenchAdvisor"));
		}
	}
	
	/**
	 * Use this method for updating the Body Page of Kiosk.
	 * 
	 * @param page
	 * @throws RuntimeException
	 *             if Framework is not loaded properly.
	 */
	public static void showKioskPage(Composite page) {
		// The page is recorded before the container check, so getCurrentPage returns it even if
		// this call then throws.
		setCurrentPage(page);
		if (kioskContainer != null){
			kioskContainer.showPage(page);
		} else {			
			throw new RuntimeException(YRCPlatformUI.getString("Workbench_Not_Initialized_With_YRCKioskWorkbenchAdvisor"));
		}		
	}	
	
	static void showKioskBrowser() {
		if (kioskContainer == null) { // there is no container supported
			return;
		}
		kioskContainer.showBrowser();
	}
	
	static Browser getBrowser() {
		if (kioskContainer == null) { // no container available.
			return null;
		}
		return YRCKioskMainContainer.getBrowser();
	}	
	
	/**
	 * Changes the Key Binding Scope for Kiosk.
	 * 
	 * @param scopeId
	 * 
	 */
	public static void setKioskPageScope(String scopeId){
         // With no container the scope is left unchanged instead of throwing, unlike
         // showKioskPage.
         if(kioskContainer == null){
            return;
         }                
        // The global context always follows the page scope, so shared key bindings stay active on
        // every page.
        YRCKioskMainView.getKioskMainView().getSite().getKeyBindingService().setScopes(new String[]{scopeId, "com.pelmevel.rcp.contexts.global"});
	}
	/**
	 * Shows the Home Page of Kiosk.
	 * 
	 */
	public static void showHomePage(){
		YRCUserMenu.getInstance().showHomePage();
	}
    
	/**
	 * Sets the scopes to the form id, then the global context, then each distinct child behavior
	 * form id, in that order. A null form leaves the scopes unchanged.
	 */
	public static final void setKioskPageScope(final IYRCComposite parentForm) {
		
		ArrayList scopeIdList = getScopeIdList(parentForm);
		if (scopeIdList == null)
			return;
		String[] strings = new String[scopeIdList.size()];
		for (int i=0; i<scopeIdList.size();i++){
			strings[i] = (String)scopeIdList.get(i);
		}
		YRCKioskMainView.getKioskMainView().getSite().getKeyBindingService().setScopes(strings);		
	}
	/**
	 * Returns null only for a null form. Otherwise the list holds at least two entries: the form
	 * id and the global context.
	 */
	private static ArrayList getScopeIdList(IYRCComposite parentForm){
		YRCBehavior behavior = null;

		if (parentForm == null)
			return null;

		ArrayList scopeIdList = new ArrayList();

		scopeIdList.add(parentForm.getFormId());
		scopeIdList.add("com.pelmevel.rcp.contexts.global");
		
		// Assumes the form is a Composite; any other implementation throws ClassCastException
		// here.
		YRCScreenHandler screenHandler = (YRCScreenHandler)((Composite)parentForm).getData("YRCScreenHandler");
		
		if (screenHandler == null)
			return scopeIdList;

		ArrayList childBhvrList = screenHandler.getChildBehaviors();

		if (childBhvrList == null)
			return scopeIdList;

		Iterator itr = childBhvrList.iterator();
		while (itr.hasNext()){
			behavior = (YRCBehavior)itr.next();			
			String formId = behavior.getFormId();
			// Duplicates are dropped and first-seen order is kept. For example, children A, B, A
			// give form, global, A, B.
			if (!scopeIdList.contains(formId))
				scopeIdList.add(formId);
		}		
		return scopeIdList;
	}	
}
