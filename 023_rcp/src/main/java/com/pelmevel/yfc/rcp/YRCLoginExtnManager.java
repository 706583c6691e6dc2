/*
 * Loads the login dialog extension registered for the application's module id, once, and hands
 * login work to it. getCustomComposite triggers the lookup and asks the extension for a custom
 * login composite. getLoginDetails passes a login document to the same extension but never
 * triggers the lookup, so it does nothing until getCustomComposite has loaded one. The
 * contributing plug-in's id is kept for getLoginExtnPluginID.
 */
package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCAutoLoaderManager;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Document;

public class YRCLoginExtnManager {
	
	private static final String LOGIN_DIALOG_EXTENSION_POINT = "com.pelmevel.yfc.rcp.YRCLoginDialogExtn";
	private static final String CLASSTOLOAD = "ClassToLoad";
	private static final String ID = "ModuleId";
	private static String loginExtnPluginID = "";
	static IYRCLoginDialog loginDialogExtn = null;
	private static boolean loginDialogExtnLoaded = false;
	private static void loadLoginExtn(String applicationModuleId) {
		// This is set before the lookup, so the registry is searched at most once. If no element
		// matches or every creation fails, later calls simply see a null extension.
		loginDialogExtnLoaded = true;
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		IConfigurationElement[] eles = 
			reg.getConfigurationElementsFor(LOGIN_DIALOG_EXTENSION_POINT);
		if (eles != null) {
			YRCAutoLoaderManager.getInstance().sort(eles, true);
			// The last matching extension in sort order wins
			for (int i = eles.length - 1; i >= 0; i--) {
				try {
					String moduleId = eles[i].getAttribute(ID);
					if (!moduleId.equals(applicationModuleId)){
						continue;
					}
					loginExtnPluginID = eles[i].getNamespaceIdentifier();
					loginDialogExtn =
						(IYRCLoginDialog) eles[i]
								.createExecutableExtension(CLASSTOLOAD);
					if(loginDialogExtn==null)
						continue;
					loginExtnPluginID =  eles[i].getNamespaceIdentifier();
					if (YRCPlatformUI.isTraceEnabled()) {
						YRCPlatformUI.trace("Loaded Extension for Extension Point YRCLoginDialog. Module ID :" + moduleId+" Plugin ID : " + eles[i].getNamespaceIdentifier());
					}
					// Scanning runs from the end of the sorted array, so the first element that
					// matches and creates an object is the one kept.
					break;
				} catch (CoreException e) {
					YRCPlatformUI.trace("An Exception occured while creating an executable extension of Java class for Entension point : com.pelmevel.yfc.rcp.YRCLoginDialogExtn");
				}
			}
		}
	}
	
	public static Composite getCustomComposite(Composite parent, boolean relogin,boolean isSupervisor){
		if(!loginDialogExtnLoaded){
			loadLoginExtn(YRCApplication.getInstance().getModuleID());
		}
		// When no extension was loaded, the caller gets null and builds no custom composite.
		if(loginDialogExtn!=null){
			return loginDialogExtn.createLoginComposite(parent, relogin,isSupervisor);
		}
		return null;
		
	}
	
	/**
	 * This does not load the extension, so it has effect only after getCustomComposite has run.
	 */
	public static void getLoginDetails(Document loginDoc){
		if(loginDialogExtn!=null){
			loginDialogExtn.updateLoginDetails(loginDoc);
		}
	}
	
	/**
	 * This is the empty string until an element whose ModuleId matches has been reached.
	 */
	public static String getLoginExtnPluginID() {
		return loginExtnPluginID;
	}
}
