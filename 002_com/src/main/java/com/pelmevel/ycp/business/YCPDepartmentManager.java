package com.pelmevel.ycp.business;

import com.pelmevel.shared.dbclasses.YFS_DepartmentDBHome;
import com.pelmevel.shared.dbi.YFS_Department;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Translates between a department's code, which users are given, and its key: a code is unique
 * within an organization only ("DEFAULT" when none is named).
 */
public class YCPDepartmentManager {

	/** The key of the department with this code in the organization; YCP0045 when there is none. */
	public static String getDepartmentkey(YFCDBContext ctx, String sDepartmentCode, String sOrganizationKey) {
		// The defaulted organization is also the one reported in YCP0045.
		if (YFCCommon.isVoid(sOrganizationKey)) {
			sOrganizationKey = "DEFAULT";
		}
		PLTQueryBuilder qb = PLTQueryBuilderHelper.createPLTQueryBuilder();
		qb.appendString("DEPARTMENT_CODE", "=", sDepartmentCode);
		qb.appendAND();
		qb.appendString("ORGANIZATION_KEY", "=", sOrganizationKey);
		// The code is unique within an organization, so at most one row matches.
		YFS_Department oDepartment = YFS_DepartmentDBHome.getInstance().selectWithWhere(ctx, qb);
		if (oDepartment == null) {
			// The error carries both the code and the organization that were searched.
			YFCException ex = new YFCException("YCP0045");
			ex.setAttribute("DepartmentCode", sDepartmentCode);
			ex.setAttribute("OrganizationKey", sOrganizationKey);
			throw ex;
		}
		return oDepartment.getDepartment_Key();
	}

	/** The keys of the departments with this code, in every organization. */
	public static List getDepartmentkey_list(YFCDBContext ctx, String sDepartmentCode) {
		// There is no organization filter, so a code used in several organizations yields several
		// keys. The list is empty when none match.
		PLTQueryBuilder qb = PLTQueryBuilderHelper.createPLTQueryBuilder();
		qb.appendString("DEPARTMENT_CODE", "=", sDepartmentCode);
		List keys = new ArrayList();
		for (Iterator i = YFS_DepartmentDBHome.getInstance().listWithWhere(ctx, qb, Integer.MAX_VALUE).iterator(); i.hasNext();) {
			keys.add(((YFS_Department) i.next()).getDepartment_Key());
		}
		return keys;
	}

	/** The code of the department with this key; "" when there is none. */
	public static String getDepartmentCode(YFCDBContext ctx, String sDepartmentKey) {
		YFS_Department oDepartment = YFS_DepartmentDBHome.getInstance().selectWithPK(ctx, sDepartmentKey);
		// "" rather than null, so a caller cannot tell a missing department from one with an empty
		// code.
		return oDepartment == null ? "" : oDepartment.getDepartment_Code();
	}
}
