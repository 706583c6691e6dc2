package com.pelmevel.yfc.util;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The mobile console's form overrides that ship with an installation: the class path resource
 * /template/extn/mobilescreens/mobile_console_overrides.xml (beside the extension screens that
 * MobileFormUtil reads), its root holding one element per resource (see MobileConsoleOverrides).
 */
public class YFCMobileConsoleOverrideManager {

	public static final String OVERRIDES_FILE = "/template/extn/mobilescreens/mobile_console_overrides.xml";

	private static final YFCLogCategory cat = YFCLogCategory.instance(YFCMobileConsoleOverrideManager.class);

	/**
	 * Created once when the class loads; every caller shares it.
	 */
	private static final YFCMobileConsoleOverrideManager instance = new YFCMobileConsoleOverrideManager();

	public static YFCMobileConsoleOverrideManager getInstance() {
		return instance;
	}

	/** The override documents' roots; empty when the installation has none. */
	public List getResourceOverrides() throws Exception {
		List overrides = new ArrayList();
		// The leading "/" resolves from the class path root, not from this class's package.
		InputStream in = YFCMobileConsoleOverrideManager.class.getResourceAsStream(OVERRIDES_FILE);
		if (in == null) {
			cat.debug("No mobile console overrides " + OVERRIDES_FILE);
			return overrides;
		}
		// The list holds at most one root. A parse failure propagates, and the stream is closed
		// either way.
		try {
			overrides.add(YFCDocument.parse(in).getDocumentElement());
		} finally {
			in.close();
		}
		return overrides;
	}
}
