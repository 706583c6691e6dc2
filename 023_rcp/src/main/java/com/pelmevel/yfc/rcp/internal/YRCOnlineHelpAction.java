package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCComposite;
import com.pelmevel.yfc.rcp.YRCDesktopUI;
import com.pelmevel.yfc.rcp.YRCKioskUI;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCWizard;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.w3c.dom.Element;

/**
 * This class is an action delegate which is used to open the online help window
 */

public class YRCOnlineHelpAction extends Action implements
		IWorkbenchWindowActionDelegate {

	public YRCOnlineHelpAction() {

	}

	public void dispose() {

	}

	public void init(IWorkbenchWindow window) {

	}

	/**
	 * Runs the help action delegate. Based on the help id and the url
	 * configuration, the help url is generated and passed to the online help
	 * window.
	 */
	public void run(IAction action) {
		// Reading the HELP configuration element
		Element config = YRCPlatformUI.getConfiguration("com.pelmevel.yfc.rcp", //$NON-NLS-1$
				"HELP");//$NON-NLS-1$
		if (config != null) {
			// Getting the help id of the current page
			String helpId = getHelpId();
			// Without a help id there is no page to show, so no window is opened.
			if (YRCPlatformUI.isVoid(helpId)) {
				return;
			}

			// Getting the helpurl
			String url = getHelpUrl(config, helpId);

			{
				openOnlineHelpWindow(url);
			}
		}

	}

	/**
	 * Static, so every instance of this action shares one guard and one help window; it is set
	 * only around open().
	 */
	private static boolean isHelpOpen = false;

	private void openOnlineHelpWindow(String url) {
		// open() is called only while the guard is clear. setOnlineHelpUrl is then called either
		// way, so a later run only points the already created browser at the new url.
		if (!isHelpOpen) {
			isHelpOpen = true;
			helpApplication.open();
			isHelpOpen = false;
		}
		helpApplication.setOnlineHelpUrl(url);
	}

	/**
	 * One window for all instances, created with an empty url. Its browser exists only after
	 * open() has built the contents, so setOnlineHelpUrl depends on open() having run at least
	 * once.
	 */
	private static YRCOnlineHelpApplication helpApplication=new YRCOnlineHelpApplication(""); //$NON-NLS-1$

	/**
	 * Builds the help url by replacing the locale, module id and help id
	 * placeholders of the configured ApiUrl and prefixing it with the base url.
	 * 
	 * @return the complete help url
	 */

	private String getHelpUrl(Element config, String helpId) {
		// Getting the locale
		String locale = getUserLocale();
		String onlineHelpPathOverrided = getOverridedOnlineHelpPath(locale);
		// Getting MODULE ID
		String moduleId = getModuleId();
		// Variable replacement for ApiUrl

		String apiURL = config.getAttribute("ApiUrl"); //$NON-NLS-1$
		// A locale-specific override path takes precedence over the $param1 locale substitution.
		// Only the first occurrence of each placeholder is replaced.
		if(!YRCPlatformUI.isVoid(onlineHelpPathOverrided))
			apiURL = replaceOverridedPath(apiURL, onlineHelpPathOverrided, locale);
		else
			apiURL = apiURL.replaceFirst("\\$param1", locale); //$NON-NLS-1$
		apiURL = apiURL.replaceFirst("\\$param2", moduleId); //$NON-NLS-1$
	
		// When no help id is given, $param3 stays in the url as it is.
		if (!YRCPlatformUI.isVoid(helpId))
			apiURL = apiURL.replaceFirst("\\$param3", helpId); //$NON-NLS-1$

		// Creating the help url
		StringBuffer buf = new StringBuffer();
		buf = buf.append(getCompleteURL(config) + apiURL);
		return buf.toString();
		
		
	}

	private String replaceOverridedPath(String apiURL, String onlHelpPathOverrided, String locale)
	{
		
		String overridedHelpPathStr = apiURL;
		// Replace the part of apiURL up to and including the "/" before "wwhelp" with the overriding path
		String searchMe = "/wwhelp"; //$NON-NLS-1$
		int searchMeIndex = apiURL.indexOf (searchMe);
		
		// Everything up to and including the slash before "wwhelp" becomes the override path. For
		// "/help/en/wwhelp/a.htm" the prefix "/help/en/" is replaced. Because String.replace is
		// used, every occurrence of that prefix is replaced, not only the leading one. With no
		// "/wwhelp", the locale is substituted as usual.
		if(searchMeIndex > -1)
			overridedHelpPathStr =apiURL.replace(apiURL.substring(0, (searchMeIndex+1)), onlHelpPathOverrided);
		else
			overridedHelpPathStr = apiURL.replaceFirst("\\$param1", locale); //$NON-NLS-1$
			
		return overridedHelpPathStr;
	}
	
	private String getOverridedOnlineHelpPath(String locale) {
		// The property key ends with the locale, for example
		// "yfs.onlinehelp.path.overrideforlocale.en_US".
		return YRCPlatformUI.getYfsSystemProperty("yfs.onlinehelp.path.overrideforlocale." + locale); //$NON-NLS-1$
	}
	/**
	 * @param documentElement
	 * @return the PropertyValue attribute of the element
	 */
	private String extractPropertyValue(Element documentElement) {
		String propertyValue = documentElement.getAttribute("PropertyValue"); //$NON-NLS-1$
		return propertyValue;
	}

	/**
	 * Getting the module id of the current page, which is later used for
	 * replacing
	 * 
	 * @return the module id
	 */
	private String getModuleId() {
		Composite currentPage = YRCDesktopUI.getCurrentPage();
		String formId = null;
		/*
		 * Retrieve module code for this page.
		 */
		String moduleId = null;

		// A page-specific module code comes first; the initializer's module id is the fallback
		// when the form has none.
		if (currentPage != null && currentPage instanceof IYRCComposite) {
			formId = ((IYRCComposite) currentPage).getFormId();
		}

		if (!YRCPlatformUI.isVoid(formId)) {
			moduleId = YRCPlatformUI
					.getModuleCode(YRCCommandRepository.getPluginId(formId));
		}
		if (YRCPlatformUI.isVoid(moduleId)) {
			moduleId = YRCUIInitializer.getInstance().getModuleId();
		}
		return moduleId;
	}

	/**
	 * getting the user locale
	 * 
	 * @return the locale as language_country, or the locale code
	 */
	private String getUserLocale() {
		// Language and country are joined with "_", e.g. "en" and "US" give "en_US". If the
		// language is void, the locale code is used instead.
		String locale = YRCUser.getUserLocale().getLanguage();
		if (!YRCPlatformUI.isVoid(locale)) {
			String country = YRCUser.getUserLocale().getCountry();
			if (!YRCPlatformUI.isVoid(country)) {
				locale = locale + "_" + country; //$NON-NLS-1$
			}
		} else {
			locale = YRCUser.getUserLocale().getLocaleCode();
		}
		return locale;
	}

	private String getHelpId() {
		IYRCComposite comp = null;
		String taskId = ""; //$NON-NLS-1$
		Composite composite = null;
		// Getting the client type
		if (YRCKioskUI.getCurrentPage() != null) {
			composite = YRCKioskUI.getCurrentPage();
		} else if (YRCDesktopUI.getCurrentPart() != null) {
			composite = YRCDesktopUI.getCurrentPage();

		}
		if (composite instanceof IYRCComposite) {
			comp = (IYRCComposite) composite;
			// The help id registered for the form wins over the composite's own help id.
			String tempTaskId = YRCCommandRepository.getHelpId(comp.getFormId());
			if (!YRCPlatformUI.isVoid(tempTaskId)) {
				taskId = tempTaskId;
			}
			if (YRCPlatformUI.isVoid(taskId) && !YRCPlatformUI.isVoid(comp.getHelpId())) {
				taskId = comp.getHelpId();
			}
		}
	

		// If the screen is inside a wizard, gets a combination of wizards help
		// id
		if (comp instanceof YRCWizard) {
			YRCWizard wizard = (YRCWizard) comp;
			comp = (IYRCComposite) wizard.getCurrentPage();
			if (!YRCPlatformUI.isVoid(comp.getHelpId())) {
				taskId = taskId + comp.getHelpId();
			}
		}
		return taskId;
	}

	private String getCompleteURL(Element config) {
		String url = config.getAttribute("Protocol") + "://" + config.getAttribute("BaseUrl"); //$NON-NLS-1$ //$NON-NLS-2$
		if (!YRCPlatformUI.isVoid(config.getAttribute("PortNumber"))) { //$NON-NLS-1$
			url = url + ":" + config.getAttribute("PortNumber"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return url;
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}
}
