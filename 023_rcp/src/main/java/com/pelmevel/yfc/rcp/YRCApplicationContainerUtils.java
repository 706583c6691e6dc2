/*
 * Gives static access to the active application's ID, module code, prefix, image theme and default
 * search views, and to its title refresh. All of these read the instance that YRCApplication
 * registers in its constructor.
 */
package com.pelmevel.yfc.rcp;

import java.util.ArrayList;

public class YRCApplicationContainerUtils {

	static YRCApplication appInstance = null ;
	
	public static void setActiveApplication(YRCApplication appInstance ) {
		YRCApplicationContainerUtils.appInstance = appInstance ;
	}
	
	public static String getContainerID(){
		return appInstance.getApplicationID() ;
	}
	
	public static String getContainerPrefix(){
		// Falls back to the module code when the prefix is void; YRCApplication returns null for
		// both.
		if( YRCPlatformUI.isVoid(appInstance.getModulePrefix()) ) {
			return getContainerModuleCode() ;
		}
		return appInstance.getModulePrefix() ;
	}

	public static String getContainerModuleCode(){
		return appInstance.getModuleID() ;
	}
	
	public static String getContainerImageTheme(){
		return appInstance.getApplicationImageTheme() ;
	}
	
	public static ArrayList getDefaultSearchViews(){
		ArrayList retList = new ArrayList() ;
		// Only desktop initializers supply search views; for any other application a new empty
		// list comes back.
		if( appInstance instanceof IYRCDesktopWindowInitializer ) {
			String[] searchViews = ((IYRCDesktopWindowInitializer)appInstance).getDefaultSearchViews() ;
			for( int i =0; i< searchViews.length; i++ ) {
				retList.add(searchViews[i]) ;
			}
		}
		return retList ;
	}
	
	public static void refreshApplicationTitle() {
		// This is the only method here that checks for null; the others assume an application has
		// already been constructed.
		if( appInstance==null ) {
			YRCPlatformUI.trace("Application has not been initialized. Cannot set title.") ;
			return ;
		}
		appInstance.refreshApplicationTitle() ;
	}
	
}
