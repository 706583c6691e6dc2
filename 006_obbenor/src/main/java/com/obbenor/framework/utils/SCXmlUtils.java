package com.obbenor.framework.utils;

import com.obbenor.baseutil.SCXmlUtil;

/**
 * This class extends the SCXmlUtil.
 */
public class SCXmlUtils extends SCXmlUtil {

	/** The Constant xmlUtils. */
	private static final SCXmlUtils xmlUtils = new SCXmlUtils();

	/**
	 * Gets the single instance of SCXmlUtils.
	 * 
	 * @return single instance of SCXmlUtils
	 */
	public static SCXmlUtils getInstance() {
		// Returns the one instance created when the class loads.
		return xmlUtils;
	}
}
