package com.pelmevel.yfc.mdm;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The modules of the application, in the order of the module list
 * <code>/resources/yantra_modules.xml</code> (root Yantra, one Module element per module: Id, Name
 * and Config, the class path resource that holds the module's own element; without Config the
 * Module element itself is read).
 */
public class ModuleManager {

	public static final String MODULES_FILE = "/resources/yantra_modules.xml";

	private static YFCLogCategory cat = YFCLogCategory.instance(ModuleManager.class);

	private static ModuleManager instance = null;

	/**
	 * Keeps the order of the module list. A repeated id replaces the earlier module but keeps the
	 * first position.
	 */
	private final Map<String, Module> modules = new LinkedHashMap<String, Module>();

	private ModuleManager() {
		loadModules();
	}

	/**
	 * Synchronized, so the first call reads the module list and every later call shares the same
	 * instance.
	 */
	public static synchronized ModuleManager getInstance() {
		if (instance == null) {
			instance = new ModuleManager();
		}
		return instance;
	}

	private void loadModules() {
		YFCDocument listDoc = readResource(MODULES_FILE);
		// A missing module list is only a warning, and the application runs with no modules.
		if (listDoc == null) {
			cat.warn("No module list " + MODULES_FILE + " on the class path");
			return;
		}
		for (YFCElement entry : listDoc.getDocumentElement().getChildren("Module")) {
			YFCElement moduleElm = entry;
			String config = entry.getAttribute("Config");
			// A Config resource that is missing is an error, unlike a missing module list.
			if (!YFCCommon.isVoid(config)) {
				YFCDocument configDoc = readResource(config);
				if (configDoc == null) {
					throw new YFCException("Module configuration not found: " + config);
				}
				moduleElm = configDoc.getDocumentElement();
			}
			ModuleImpl module = new ModuleImpl(moduleElm);
			// An id on the module's own element takes precedence over the list entry's Id; the
			// same holds for Name.
			if (YFCCommon.isVoid(module.getId())) {
				module.setId(entry.getAttribute("Id"));
			}
			if (YFCCommon.isVoid(module.getName())) {
				module.setName(entry.getAttribute("Name"));
			}
			cat.debug("Module " + module.getId() + " read");
			modules.put(module.getId(), module);
		}
	}

	private static YFCDocument readResource(String name) {
		try (InputStream in = ModuleManager.class.getResourceAsStream(name)) {
			// A missing resource gives null. A read or parse failure is wrapped in a YFCException.
			return in == null ? null : YFCDocument.parse(in);
		} catch (Exception ex) {
			throw new YFCException(ex);
		}
	}

	/** Initializes every module in turn (its properties, then its initializers). */
	public void initializeApplication() {
		for (Module module : modules.values()) {
			module.initialize();
		}
	}

	public Iterable<Module> modules() {
		// A read-only view of the modules.
		return Collections.unmodifiableCollection(modules.values());
	}

	public Iterator moduleIterator() {
		// Calling remove on this iterator throws UnsupportedOperationException.
		return modules().iterator();
	}

	public Module getModule(String id) {
		// Null for an unknown id.
		return modules.get(id);
	}

	/** The icon jars that the modules name, in module order. */
	public List getModuleIconJars() {
		List<String> jars = new ArrayList<String>();
		for (Module module : modules.values()) {
			// Modules that name no icon jar are skipped.
			if (!YFCCommon.isVoid(module.getModuleIconJar())) {
				jars.add(module.getModuleIconJar());
			}
		}
		return jars;
	}

	/** The resource bundles that the modules name, in module order. */
	public List getModuleResourceBundles() {
		List<String> bundles = new ArrayList<String>();
		for (Module module : modules.values()) {
			if (!YFCCommon.isVoid(module.getResourceBundle())) {
				bundles.add(module.getResourceBundle());
			}
		}
		return bundles;
	}
}
