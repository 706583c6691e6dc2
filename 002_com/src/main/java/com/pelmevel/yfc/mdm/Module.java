package com.pelmevel.yfc.mdm;

import com.pelmevel.yfc.dom.YFCElement;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * One module of the application (its id, name, APIs, initializers, UI and version facts), as
 * read from its module XML. {@link ModuleManager} holds the modules.
 */
public interface Module {
	/**
	 * The id keys the module in ModuleManager. ModuleManager takes it from the list entry's Id
	 * when the module's element gives none.
	 */
	public String getId();

	public String getName();

	/**
	 * ModuleManager.initializeApplication calls this for each module in module order.
	 */
	public void initialize();

	public YFCElement getWebComponents();

	public Collection<YFCElement> getAllWebComponents();

	public String getResourceBundle();

	public Iterator getApiImpls();

	public String getApiInterface();

	public String getModuleUIJar();

	public String getModuleAlertMessagesFile();

	public boolean isPCAModule();

	public boolean hasVersionDetails();

	public String getModuleVersionDescription();

	public String getModuleIconJar();

	public boolean requiresPermissionButton();

	public List getConfigInitializers();

	public List getExtraPermissionButtons();

	public String getConfigServletFactLookup();

	public String getBeanFactLookup();
}
