package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbclasses.YFS_Exception_TypeDBHome;
import com.pelmevel.shared.dbi.YFS_Exception_Type;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

/**
 * @yfs.object name=YFS_Exception_Type
 */
public class YFS_Exception_TypeImpl extends YFS_Exception_Type {

	/**
	 * Creates, changes or deletes the exception type of &lt;ExceptionType Action="..."/&gt;. A void
	 * or "Manage" action changes the type when it exists and creates it otherwise; Modify or
	 * Delete of a missing type raises YFS10001.
	 */
	public static void manageExceptionType(YFSContext ctx, YFCDocument inDoc) {
		YFCElement root = inDoc.getDocumentElement();
		String sAction = root.getAttribute("Action");
		// Looked up before the action is settled, so the action can be derived and the record's
		// existence checked. The key comes from the root's attributes.
		YFS_Exception_Type oType = YFS_Exception_TypeDBHome.getInstance().selectWithKey(ctx, root);
		if (YFCCommon.isVoid(sAction) || "Manage".equals(sAction)) {
			sAction = oType == null ? "Create" : "Modify";
		}
		// Create is not checked against an existing type here.
		if (!"Create".equals(sAction) && oType == null) {
			YFCException ex = new YFCException("YFS10001");
			ex.setAttribute("TABLE_NAME", YFS_Exception_Type.getTableCode());
			throw ex;
		}
		if ("Create".equals(sAction)) {
			oType = YFS_Exception_Type.newInstance(ctx);
			oType.readXML(root);
			oType.insert();
		} else if ("Delete".equals(sAction)) {
			// Every action other than Create and Delete updates the type from the XML.
			oType.delete();
		} else {
			oType.readXML(root);
			oType.update();
		}
	}
}
