package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YFS_Modification_AttributeBase;
import com.pelmevel.shared.dbclasses.YFS_Modification_AttributeDBHome;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A custom mapping of an attribute of a modification level to a modification type, per process
 * type.
 */
public abstract class YFS_Modification_Attribute extends YFS_Modification_AttributeBase {
	public YFS_Modification_Attribute() {
		super();
	}

	/**
	 * Attribute name to modification type, from the custom mappings of the level in the process
	 * type.
	 */
	public Map getAttrModTypeMap(YFSContext oEnv, String sModLevel, String sProcessTypeKey) {
		// Uses only its arguments, not this record, so any instance can answer.
		PLTQueryBuilder qry = PLTQueryBuilderHelper.createPLTQueryBuilder();
		qry.appendString("MODIFICATION_LEVEL", "=", sModLevel);
		qry.appendAND();
		qry.appendString("PROCESS_TYPE_KEY", "=", sProcessTypeKey);
		Map oMap = new HashMap();
		for (Iterator i = YFS_Modification_AttributeDBHome.getInstance().listWithWhere(oEnv, qry, Integer.MAX_VALUE).iterator(); i.hasNext();) {
			YFS_Modification_Attribute oAttr = (YFS_Modification_Attribute) i.next();
			// When an attribute name repeats, the last row read wins. The map is empty when no
			// mapping exists.
			oMap.put(oAttr.getAttribute_Name(), oAttr.getModification_Type());
		}
		return oMap;
	}
}
