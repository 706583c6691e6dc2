/*
 * Decides from configuration whether exceptions carry a unique id and where that id is shown, and
 * produces each id from one UUIdGenerator shared by all instances.
 */
package com.pelmevel.interop.util;

import com.ibm.sterling.Utils;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfs.japi.YFSExceptionIdGenerator;

public class YFSExceptionIdGeneratorImpl extends YFSExceptionIdGenerator {

	private static UUIdGenerator generator = new UUIdGenerator();

	@Override
	public boolean appendUniqueExceptionId() {
		// Ids are on by default, and only a yfs.exception.disable.uniqueExceptionId value that
		// Utils.isTrue accepts turns them off.
		boolean appendUid = true;
		String uiExProp = YFCConfigurator.getInstance().getProperty("yfs.exception.disable.uniqueExceptionId");
		if (!YFCCommon.isVoid(uiExProp) && Utils.isTrue(uiExProp)) {
			appendUid = false;
		}
		return appendUid;
	}

	@Override
	public boolean addUniqueExceptionIdToDesc() {
		boolean addUid = false;
		String uiExProp = YFCConfigurator.getInstance().getProperty("yfs.exception.display.uniqueExceptionId");
		// Needs ids enabled and the display property equal to Description, ignoring case; for
		// example, with the disable property unset and display set to xml, this returns false
		// while addUniqueExceptionIdToXml returns true.
		if (!YFCCommon.isVoid(uiExProp) && appendUniqueExceptionId() && uiExProp.equalsIgnoreCase("Description")) {
			addUid = true;
		}
		return addUid;
	}

	@Override
	public boolean addUniqueExceptionIdToXml() {
		boolean addUid = false;
		String uiExProp = YFCConfigurator.getInstance().getProperty("yfs.exception.display.uniqueExceptionId");
		if (!YFCCommon.isVoid(uiExProp) && appendUniqueExceptionId() && uiExProp.equalsIgnoreCase("Xml")) {
			addUid = true;
		}
		return addUid;
	}

	@Override
	public String generateKey() {
		return generator.generateKey();
	}

}
