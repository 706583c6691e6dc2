/*
 * Reads status-modification rules for a process type and turns them into XML documents. Query
 * methods join a configuration-merge clause from YCPConfigurationManager with process-type and
 * group filters, then list rows from the status, status modification type and status modification
 * tables. The document builders load those three lists and index them in the inner
 * StatusModification class, which pairs each modification type with the statuses in its min/max
 * range and any stored modification for each status. appendStatusModificationElements then writes
 * one OrderModification row per pair and resolves AllowValue from the stored row, then a
 * system-defined default, then registered extenders, then "00". Extenders live in one static list
 * shared by every instance.
 */
package com.pelmevel.ycp.pm.server;

import com.pelmevel.shared.dbclasses.YFS_Process_TypeDBHome;
import com.pelmevel.shared.dbclasses.YFS_StatusDBHome;
import com.pelmevel.shared.dbclasses.YFS_Status_ModificationDBHome;
import com.pelmevel.shared.dbclasses.YFS_Status_Modification_TypeDBHome;
import com.pelmevel.shared.dbi.YFS_Process_Type;
import com.pelmevel.shared.dbi.YFS_Status;
import com.pelmevel.shared.dbi.YFS_Status_Modification;
import com.pelmevel.shared.dbi.YFS_Status_Modification_Type;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.common.YCPConfigurationManager;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stateless apart from the static extender list and logger, so one instance can serve many calls;
 * every public method takes the context it queries with.
 */
public class YCPStatusModifications {

	//constants for setting input output for services
	private static final String YCP_ORDER_MODIFICATIONS = "OrderModifications";
	private static final String YCP_STATUS_COLLABORATION_LIST = "StatusCollaborationList";
	private static final String YCP_MODIFICATION_TYPE_SCREEN_NAME = "ModificationTypeScreenName";
	private static final String YCP_MODIFICATION_TYPE_DISPLAY_NAME = "ModificationTypeDisplayName";
	private static final String YCP_MODIFICATION_TYPE_COLLABORATION_LIST = "ModificationCollaborationList";
	private static final String YCP_MODIFICATION_LEVEL_SCREEN_NAME = "ModificationLevelScreenName";
	private static final String YCP_MODIFICATION_LEVEL_DISPLAY_NAME = "ModificationLevelDisplayName";
	private static final String YCP_MODIFICATION_TYPE = "ModificationType";
	private static final String YCP_ALLOW_VALUE_FIELD = "AllowValue";
	/**
	 * Fallback AllowValue written when no stored row, system default or extender supplies one;
	 * also the starting value for rows created by createStatusModificationForTypeGroup.
	 */
	private static final String YCP_IGNORE_CONSTANT = "00";
	/**
	 * The only AllowValue copied from a system-defined base-status row; any other system value is
	 * ignored there.
	 */
	private static final String YCP_DISALLOW_CONSTANT = "02";
	/**
	 * Shared by all instances and consulted in registration order; addExtender does no duplicate
	 * check, so an extender added twice runs twice.
	 */
	private static List extenders = new ArrayList();
	public static void addExtender(StatModExtender ex) {
		extenders.add(ex);
	}
	private static YFCLogCategory cat = YFCLogCategory.instance(YCPStatusModifications.class);

	/**
	 * Hook for other code: appendWCForgetStatusList may edit the status where clause text in
	 * place, and getAllowValueField returns a value to use or null to defer to the next extender.
	 */
	public interface StatModExtender{
		void appendWCForgetStatusList(String baseProcessType,StringBuffer whereClause);
		String getAllowValueField(YFCElement rootElem,YFCElement target);
	}
	
	/**
	 * Restricts modification rows to the calling org's configuration for the process type's
	 * document type, keeps only rows whose type belongs to the process type via a correlated
	 * EXISTS, orders by STATUS and caps the result at iMaxRecs.
	 */
	public List getStatusModificationList(YFSContext oEnv, String sProcessType, String sCallingOrgCode, int iMaxRecs)
							throws YFCException {
		try 
		{
			cat.beginTimer("getStatusModificationList");
			
			// The document type selects which configuration rows the merge clause picks for the
			// org.
			String sDocType = YFS_Process_TypeDBHome.getInstance().selectWithPK(oEnv,sProcessType).getDocument_Type();
						
			PLTQueryBuilder configMrgQryBuilder = YCPConfigurationManager.getInstance().getWhereClauseForConfigTablesPS(oEnv, sCallingOrgCode, null, sDocType, null, YFS_Status_ModificationDBHome.getInstance());
						
			PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			pltQryBuilder.appendQueryBuilder(configMrgQryBuilder);
			pltQryBuilder.append(" AND EXISTS ( SELECT '1' from YFS_STATUS_MODIFICATION_TYPE where ");
			pltQryBuilder.appendString("YFS_STATUS_MODIFICATION_TYPE.PROCESS_TYPE_KEY","=",sProcessType.trim());
			// Correlates the subquery with the outer YFS_STATUS_MODIFICATION row through the type
			// key.
			pltQryBuilder.append(" AND YFS_STATUS_MODIFICATION_TYPE.STATUS_MODIFICATION_TYPE_KEY = YFS_STATUS_MODIFICATION.STATUS_MODIFICATION_TYPE_KEY )");
			pltQryBuilder.appendOrderBy(" ORDER BY STATUS ");
			return YFS_Status_ModificationDBHome.getInstance().listWithWhere(oEnv, pltQryBuilder, iMaxRecs);

		}
		finally
		{
			cat.endTimer("getStatusModificationList");
		}
	}
	
	
	/**
	 * Same filter as getStatusModificationList plus a StatusModGroupKey match; when bIsDummy is
	 * true the group clause is skipped, so modGroupKey is never read and may be void.
	 */
	public List getStatusModificationListForGroup(YFSContext oEnv, String sProcessType, String sCallingOrgCode,String modGroupKey, int iMaxRecs,boolean bIsDummy)
							throws YFCException 
	{
		try 
		{
			cat.beginTimer("getStatusModificationListForGroup");
			
			String sDocType = YFS_Process_TypeDBHome.getInstance().selectWithPK(oEnv,sProcessType).getDocument_Type();
			
			YFS_Status_ModificationDBHome oSMDB = YFS_Status_ModificationDBHome.getInstance();
			YFS_Status_Modification_TypeDBHome oSMTDB = YFS_Status_Modification_TypeDBHome.getInstance();
			
			PLTQueryBuilder configMrgQryBuilder = YCPConfigurationManager.getInstance().getWhereClauseForConfigTablesPS(oEnv, sCallingOrgCode, null, sDocType, null, YFS_Status_ModificationDBHome.getInstance());
			// Binding the builder to oSMDB lets getColumnName turn entity attribute names into
			// column names.
			PLTQueryBuilder pltQryBuilder = new PLTQueryBuilder(oSMDB);
			pltQryBuilder.appendQueryBuilder(configMrgQryBuilder).appendAND();
			if(!bIsDummy){ //Add group key clause only if not a dummy
				// modGroupKey is trimmed here, so it must be non-null whenever bIsDummy is false.
				pltQryBuilder.appendString(oSMDB.getColumnName("StatusModGroupKey"), "=", modGroupKey.trim());
				pltQryBuilder.appendAND();
			}
			// Opened here and closed before the ORDER BY, so the subquery text built below sits
			// inside EXISTS ( ... ).
			pltQryBuilder.append(" EXISTS ").appendOpenParenthesis();
			
			PLTQueryBuilder qrySMT = new PLTQueryBuilder(oSMTDB, false);
			qrySMT.append("SELECT 1 FROM YFS_STATUS_MODIFICATION_TYPE WHERE ");
			qrySMT.appendString(oSMTDB.getColumnName("ProcessTypeKey"), "=", sProcessType.trim());
			qrySMT.appendAND().append(" YFS_STATUS_MODIFICATION_TYPE.STATUS_MODIFICATION_TYPE_KEY = YFS_STATUS_MODIFICATION.STATUS_MODIFICATION_TYPE_KEY ");		
			pltQryBuilder.appendQueryBuilder(qrySMT);
			pltQryBuilder.appendCloseParenthesis().appendOrderBy(" ORDER BY STATUS ");
			return oSMDB.listWithWhere(oEnv, pltQryBuilder, iMaxRecs);
		}
		finally
		{
			cat.endTimer("getStatusModificationListForGroup");
		}
	}

	/**
	 * Returns every modification type of the process type with no org, configuration or group
	 * filter; getStatusModificationListForStatus uses this full list.
	 */
	public List getStatusModificationTypeList(YFSContext oEnv, String sProcessType, int iMaxRecs) 
							throws YFCException 
	{
		try 
		{
			cat.beginTimer("getStatusModificationTypeList");
			
			PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			pltQryBuilder.appendString("PROCESS_TYPE_KEY","=",sProcessType.trim());
			
			return YFS_Status_Modification_TypeDBHome.getInstance().listWithWhere(oEnv, pltQryBuilder, iMaxRecs);

		}
		finally
		{
			cat.endTimer("getStatusModificationTypeList");
		}
	}

	/**
	 * Keeps the process type's modification types whose key appears in some modification row that
	 * passes the org configuration clause and, unless bIsDummy, the group key; an IN subquery does
	 * the matching.
	 */
	public List getStatusModificationTypeListForGroup(YFSContext oEnv, String sProcessType, String modGroupKey, String sCallingOrgCode,int iMaxRecs,boolean bIsDummy) throws YFCException 
	{
		try 
		{
			cat.beginTimer("getStatusModificationTypeListForGroup");
			YFS_Status_Modification_TypeDBHome oSMTDB = YFS_Status_Modification_TypeDBHome.getInstance();
			YFS_Status_ModificationDBHome oSMDB = YFS_Status_ModificationDBHome.getInstance();
			String sDocType = YFS_Process_TypeDBHome.getInstance().selectWithPK(oEnv,sProcessType).getDocument_Type();
			
			PLTQueryBuilder pltQryBuilder = new PLTQueryBuilder(oSMTDB);
			pltQryBuilder.appendString("PROCESS_TYPE_KEY","=",sProcessType.trim());
			pltQryBuilder.appendAND().append(" STATUS_MODIFICATION_TYPE_KEY IN ");
			pltQryBuilder.appendOpenParenthesis();
			
			// The inner builder lists type keys from YFS_STATUS_MODIFICATION so the outer IN can
			// test membership.
			PLTQueryBuilder qrySM = new PLTQueryBuilder(oSMDB, false);
			qrySM.append("SELECT STATUS_MODIFICATION_TYPE_KEY FROM YFS_STATUS_MODIFICATION WHERE ");
			PLTQueryBuilder configMrgQryBuilder = YCPConfigurationManager.getInstance().getWhereClauseForConfigTablesPS(oEnv, sCallingOrgCode, null, sDocType, null, oSMDB);
			qrySM.appendQueryBuilder(configMrgQryBuilder);
			
			if(!bIsDummy) //Add group key clause only if not a dummy
			{
				// The configuration clause follows WHERE directly, so AND is only needed before
				// the optional group condition.
				qrySM.appendAND();
				qrySM.appendString(oSMDB.getColumnName("StatusModGroupKey"),"=",modGroupKey.trim());
			}
			
			pltQryBuilder.appendQueryBuilder(qrySM);
			pltQryBuilder.appendCloseParenthesis();
			
			return oSMTDB.listWithWhere(oEnv, pltQryBuilder, iMaxRecs);
		} 
		finally 
		{
			cat.endTimer("getStatusModificationTypeListForGroup");
		}
	}
	
	/*
	 * Registered extenders may add to the where clause before the statuses are listed.
	 */
	public List getStatusList(YFSContext oEnv, String processType, int iMaxRecs, String sCallingOrgCode) throws YFCException {
		try
		{
			cat.beginTimer("getStatusList");
			// Defaults used when the process type row is missing: extenders then get an empty base
			// type and the merge clause gets a null document type.
			String sBaseProcessType = "";
			String sDocType=null;
			YFS_Process_Type oProcessType = YFS_Process_TypeDBHome.getInstance().selectWithPK(oEnv, processType);
			if(oProcessType!=null){
				sBaseProcessType = oProcessType.getBase_Process_Type();
				sDocType = oProcessType.getDocument_Type(); 
			}
						
			PLTQueryBuilder configMrgQryBuilder = YCPConfigurationManager.getInstance().getWhereClauseForConfigTablesPS(oEnv, sCallingOrgCode, null, sDocType, null, YFS_StatusDBHome.getInstance());

			PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			pltQryBuilder.appendString("PROCESS_TYPE_KEY","=",processType);
			
			// The clause is flattened to readable text so extenders can edit it as a StringBuffer;
			// it is rebuilt from that text just below.
			StringBuffer sWhereClause = new StringBuffer(pltQryBuilder.getReadableWhereClause());			
			Iterator i = extenders.iterator();
			while (i.hasNext()) {
				StatModExtender ex = (StatModExtender) i.next();
				ex.appendWCForgetStatusList(sBaseProcessType,sWhereClause);
			}
			PLTQueryBuilder newPltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			newPltQryBuilder.append(sWhereClause);	

			// The configuration clause and its AND are added only when it actually holds a
			// condition, so an empty merge clause leaves the process-type filter alone.
			if(!YFCCommon.isVoid(configMrgQryBuilder) && configMrgQryBuilder.hasQueryAdded()){
				newPltQryBuilder.appendAND();
				newPltQryBuilder.appendQueryBuilder(configMrgQryBuilder);
			}

			newPltQryBuilder.appendOrderBy(" ORDER BY STATUS ");
			// Rows come back ordered by STATUS; createStatusModificationForTypeGroup relies on
			// that order to stop early.
			List colStatusList = YFS_StatusDBHome.getInstance().listWithWhere(oEnv, newPltQryBuilder, iMaxRecs);

			return colStatusList;

		}
		finally
		{
			cat.endTimer("getStatusList");
		}	

	}
	
	/**
	 * Fetches the process type through the entity API getProcessType with a key-only filter; any
	 * failure is wrapped in YFCException and the timer is closed in finally.
	 */
	private YFCElement getProcessTypeElement(YFSContext cxt,String processTypeKey)
	{
		cat.beginTimer("getProcessTypeElement");
		YCPEntityApi api = YCPEntityApi.getInstance();
		YFCDocument filterDoc = YFCDocument.createDocument("ProcessType");
		filterDoc.getDocumentElement().setAttribute("ProcessTypeKey", processTypeKey);
		try{
			YFCDocument ptDoc =  api.invoke(cxt,"getProcessType", filterDoc);
			return ptDoc.getDocumentElement();
		}catch(Exception ex){
			throw new YFCException(ex);
		}finally{
			cat.endTimer("getProcessTypeElement");
		}
	}
	
	//Convenience Class
	private class StatusModification{
		/**
		 * Status code to YFS_Status; a repeated code keeps the last row read.
		 */
		HashMap oMapStatus = new HashMap();
		/**
		 * Type key to modification type, used to find the type of each stored modification row.
		 */
		HashMap oMapModificationType = new HashMap();
		
		//Key - YFS_Status_Modification_Type with values are StatusMap. 
		//For a particular modification_type there is one StatusMap associated
		HashMap oMapModTypeStatus = new HashMap();
		
		//Construct all the required maps from input collection
		public StatusModification(List colStatusModificationType, List colStatus, List colStatusModification ) {
			// Builds the maps in three passes: statuses first, then each type with its in-range
			// statuses, then stored modifications placed into those per-type maps.
			cat.beginTimer("Constructing-StatusModification");	
			Iterator i = colStatus.iterator();
			
			while(i.hasNext()) {
				YFS_Status oStatus = ( YFS_Status ) i.next();
				oMapStatus.put(oStatus.getStatus(), oStatus);
			}
			
			Iterator i1 = colStatusModificationType.iterator();
			
			while(i1.hasNext()) {
				YFS_Status_Modification_Type oStatusModType = ( YFS_Status_Modification_Type ) i1.next();
				oMapModificationType.put( oStatusModType.getStatus_Modification_Type_Key(), oStatusModType);
				HashMap oMapStatusMod = new HashMap();
				// Snapshot of the status codes so each type can test them against its own bounds.
				String [] status = new String[oMapStatus.size()];
				oMapStatus.keySet().toArray(status);
				for(int j=0;j<status.length;j++){
					// Inclusive String.compareTo range. Example with min "1100" and max "3200":
					// "1500" is kept, "3700" is not, and "900" is dropped too because '9' sorts
					// after '3'.
					if((status[j].compareTo(oStatusModType.getMin_Allowed_Status())>=0)
							&&(status[j].compareTo(oStatusModType.getMax_Allowed_Status())<=0))
					{
						// A null value marks a status that is in range but has no stored
						// modification yet.
						oMapStatusMod.put(oMapStatus.get(status[j]), null);
					}
				}
				//Put an empty Status map against the modification type
				oMapModTypeStatus.put( oStatusModType, oMapStatusMod );
			}
				
			Iterator i2 = colStatusModification.iterator();
			while(i2.hasNext()) {
				YFS_Status_Modification oStatusMod = ( YFS_Status_Modification ) i2.next();
				
				// Looks up the stored row's type and status so it can be filed under the right
				// type map.
				YFS_Status_Modification_Type oStatusModType = ( YFS_Status_Modification_Type ) oMapModificationType.get( oStatusMod.getStatus_Modification_Type_Key() );			
				YFS_Status oStatus = ( YFS_Status ) oMapStatus.get(oStatusMod.getStatus());
				
				//Retrieve the status map against the modification type
				Map oMapStatusMod = (Map) oMapModTypeStatus.get(oStatusModType);
				// Stored rows whose status is not in the status list are dropped; a known status
				// outside the type's range is still added, so it also yields a row.
				if(oStatus!=null)
					oMapStatusMod.put(oStatus, oStatusMod);
			}
			cat.endTimer("Constructing-StatusModification");	
		}
		
		/**
		 * Returns the status-to-modification map built for that type, or null for a type that was
		 * not passed to the constructor.
		 */
		public Map getStatusMapForModType(YFS_Status_Modification_Type oStatusModType) {
			return (Map) oMapModTypeStatus.get(oStatusModType);
		}
		
		public Map getStatusMap() {
			return oMapStatus;
		}
		
		public Map getModTypeMap() {
			return oMapModificationType;
		}
		
	}

	/**
	 * Reads ProcessTypeKey and CallingOrganizationCode, loads statuses, all types of the process
	 * type and the org's modifications without a row cap, and returns a Root holding
	 * OrderModifications with one OrderModification per type and status, a StatusCollaborationList
	 * and a ModificationCollaborationList.
	 */
	public YFCDocument getStatusModificationListForStatus(YFSContext oEnv,
			YFCDocument inDoc) throws YFCException {
		cat.beginTimer("getStatusModificationListForStatus");	
		YFCElement inElem = inDoc.getDocumentElement();
		String processType = inElem.getAttribute("ProcessTypeKey");
		String sCallingOrgCode = inElem.getAttribute("CallingOrganizationCode");
		List colStatuses = new ArrayList();
		colStatuses = getStatusList(oEnv, processType, Integer.MAX_VALUE,sCallingOrgCode);	
		List colStatusModificationTypes = new ArrayList();
		colStatusModificationTypes = getStatusModificationTypeList(oEnv, processType, Integer.MAX_VALUE);
		List colStatusModifications = new ArrayList();
		colStatusModifications  = getStatusModificationList(oEnv, processType, sCallingOrgCode, Integer.MAX_VALUE);
		StatusModification sm = new StatusModification(colStatusModificationTypes,colStatuses,colStatusModifications);
		YFCElement processTypeElem = getProcessTypeElement(oEnv, processType);
		YFCDocument ordModDoc = YFCDocument.createDocument("Root");
		YFCElement root = ordModDoc.getDocumentElement();
		YFCElement elemOrderModifications = root.createChild(YCP_ORDER_MODIFICATIONS);
		elemOrderModifications.setAttribute("ProcessTypeKey", processType);		
		// Name and base type come from the entity API result, not from the rows loaded above.
		elemOrderModifications.setAttribute("ProcessTypeName",	processTypeElem.getAttribute("ProcessTypeName"));
		elemOrderModifications.setAttribute("BaseProcessType",	processTypeElem.getAttribute("BaseProcessType"));
		elemOrderModifications.setAttribute("OrganizationCode",sCallingOrgCode);
		
		YFCElement elemStatusList = root.createChild(YCP_STATUS_COLLABORATION_LIST);
		YFCElement elemStatusTemplate = getStatusTemplate(oEnv);
		
		// Status elements follow HashMap iteration order, not the ORDER BY STATUS order of the
		// query.
		Iterator i = sm.getStatusMap().values().iterator();		
		while(i.hasNext())
		{
			YFS_Status oStatus = (YFS_Status) i.next();
			elemStatusList.appendChild(oStatus.getXML(elemStatusList.getOwnerDocument(), elemStatusTemplate));
		}
		
		YFCElement elemModificationTypeList = root.createChild(YCP_MODIFICATION_TYPE_COLLABORATION_LIST);
		String sDocType="";
		// Every type here shares one process type, so the first type's document type stands for
		// all; it stays empty only when there are no types, and then the loop below does nothing.
		if(colStatusModificationTypes.size()>0)
			sDocType =  ( (YFS_Status_Modification_Type) colStatusModificationTypes.get(0)).getProcessType().getDocument_Type();
		for(int i1=0; i1<colStatusModificationTypes.size(); i1++) {
			YFS_Status_Modification_Type oStatusModificationType = (YFS_Status_Modification_Type)colStatusModificationTypes.get(i1);
			// Passes a null group key, so rows get a StatusModGroupKey only from type or
			// modification attributes.
			appendStatusModificationElements(oEnv, elemOrderModifications, oStatusModificationType, elemModificationTypeList, sm,sDocType,null);			
		}
		cat.endTimer("getStatusModificationListForStatus");	
		return ordModDoc;
	}
	
	/**
	 * Group version of getStatusModificationListForStatus: types and modifications are limited to
	 * StatusModGroupKey, or to the org's configuration alone when IsDummy is true.
	 */
	public YFCDocument getStatusModificationListGroupForStatus(YFSContext oEnv, YFCDocument inDoc) throws YFCException 
	{
		cat.beginTimer("getStatusModificationListGroupForStatus");	
		try
		{
			YFCElement inElem = inDoc.getDocumentElement();
			
			String processType = inElem.getAttribute("ProcessTypeKey");
			String sCallingOrgCode = inElem.getAttribute("CallingOrganizationCode");			
			String modGroupKey = inElem.getAttribute("StatusModGroupKey");
			boolean bIsDummy = inElem.getBooleanAttribute("IsDummy"); 
			
			List colStatuses = new ArrayList();
			colStatuses = getStatusList(oEnv, processType, Integer.MAX_VALUE,sCallingOrgCode);	
			
			List colStatusModificationTypes = new ArrayList();
			List colStatusModifications = new ArrayList();
			
			// With no group key and IsDummy false both lists stay empty, so the result has the
			// header and status list but no OrderModification rows.
			if(!YFCCommon.isVoid(modGroupKey) || bIsDummy) 
			{                               
				colStatusModificationTypes = getStatusModificationTypeListForGroup(oEnv, processType, modGroupKey,sCallingOrgCode, Integer.MAX_VALUE,bIsDummy);
				colStatusModifications  = getStatusModificationListForGroup(oEnv, processType, sCallingOrgCode, modGroupKey, Integer.MAX_VALUE,bIsDummy);
			}
			
			StatusModification sm = new StatusModification(colStatusModificationTypes, colStatuses, colStatusModifications);
			
			//Root Elements	
			YFCElement processTypeElem = getProcessTypeElement(oEnv, processType);
			YFCDocument ordModDoc = YFCDocument.createDocument("Root");
			YFCElement root = ordModDoc.getDocumentElement();
			
			YFCElement elemOrderModifications = root.createChild(YCP_ORDER_MODIFICATIONS);
			elemOrderModifications.setAttribute("ProcessTypeKey", processType);		
			elemOrderModifications.setAttribute("ProcessTypeName",	processTypeElem.getAttribute("ProcessTypeName"));
			elemOrderModifications.setAttribute("BaseProcessType",	processTypeElem.getAttribute("BaseProcessType"));
			elemOrderModifications.setAttribute("OrganizationCode",sCallingOrgCode);
			
			YFCElement elemStatusList = root.createChild(YCP_STATUS_COLLABORATION_LIST);
			YFCElement elemStatusTemplate = getStatusTemplate(oEnv);
			
			Iterator i = sm.getStatusMap().values().iterator();		
			while(i.hasNext())
			{
				YFS_Status oStatus = (YFS_Status) i.next();
				elemStatusList.appendChild(oStatus.getXML(elemStatusList.getOwnerDocument(), elemStatusTemplate));
			}
			
			YFCElement elemModificationTypeList = root.createChild(YCP_MODIFICATION_TYPE_COLLABORATION_LIST);
			String sDocType="";
			// Same first-type document type rule as in getStatusModificationListForStatus.
			if(colStatusModificationTypes.size()>0)
				sDocType =  ( (YFS_Status_Modification_Type) colStatusModificationTypes.get(0)).getProcessType().getDocument_Type();
			
			for(int i1=0; i1<colStatusModificationTypes.size(); i1++) 
			{
				YFS_Status_Modification_Type oStatusModificationType = (YFS_Status_Modification_Type)colStatusModificationTypes.get(i1);
				// The request's group key is passed so rows whose type has no StatusModGroupKey
				// still carry it.
				appendStatusModificationElements(oEnv, elemOrderModifications, oStatusModificationType, elemModificationTypeList, sm, sDocType, modGroupKey);			
			}
			
			return ordModDoc;
		}
		finally
		{
			cat.endTimer("getStatusModificationListGroupForStatus");	
		}
	}
	
	/**
	 * Lists all modification types of the process type through the entity API, then drops those
	 * whose key is not among the group's types; with no group key and IsDummy false every element
	 * is removed.
	 */
	public YFCDocument getStatusModificationTypesForGroup(YFSContext oEnv, YFCDocument inDoc) throws YFCException
	{
		cat.beginTimer("getStatusModificationTypesForGroup");	
		try
		{
			List colStatusModificationTypes = new ArrayList();
			List<String> listStatusModificationTypeKeys = new ArrayList<String>();
			
			YFCElement inElem = inDoc.getDocumentElement();
			boolean bIsDummy = inElem.getBooleanAttribute("IsDummy");
			String processType = inElem.getAttribute("ProcessTypeKey");
			String sCallingOrgCode = inElem.getAttribute("CallingOrganizationCode");			
			String modGroupKey = inElem.getAttribute("StatusModGroupKey");
			
			YFCDocument iDoc =  YFCDocument.createDocument("StatusModificationType");
			iDoc.getDocumentElement().setAttribute("ProcessTypeKey",processType);
			YFCDocument oDoc = YCPEntityApi.getInstance().invoke(oEnv,"listStatusModificationType",iDoc);
			
			if(!YFCCommon.isVoid(modGroupKey) || bIsDummy) 
				colStatusModificationTypes = getStatusModificationTypeListForGroup(oEnv, processType, modGroupKey,sCallingOrgCode, Integer.MAX_VALUE,bIsDummy);
			
			// Collects only the keys, since the filter below compares key strings from the API
			// output.
			for (YFS_Status_Modification_Type oModType : (List<YFS_Status_Modification_Type>) colStatusModificationTypes)
				listStatusModificationTypeKeys.add(oModType.getStatus_Modification_Type_Key());
			
			Iterator iter = oDoc.getDocumentElement().getChildren("StatusModificationType");
			while(iter.hasNext()) {
				YFCElement modTypeElem = (YFCElement)iter.next();
				// Membership in an ArrayList is a linear scan per element, which is acceptable for
				// short type lists.
				if(!listStatusModificationTypeKeys.contains(modTypeElem.getAttribute("StatusModificationTypeKey"))) {
					iter.remove();
					oDoc.getDocumentElement().removeChild(modTypeElem);
				}
			}
			return oDoc;
		}
		finally
		{
			cat.endTimer("getStatusModificationTypesForGroup");	
		}

	}

	/**
	 * The getStatus API template with no overrides; it shapes each status element in the status
	 * list.
	 */
	private YFCElement getStatusTemplate(YFSContext ctx) {
		return YCPTemplateManager.getInstance().getAPITemplate(ctx, "getStatus",(YFCDocument)null,(Map)null).getDocumentElement();
	}

	/**
	 * Run on each OrderModification row after AllowValue is resolved; it only sets the two
	 * display-name attributes.
	 */
	private void validateRowScreenNames(YFCElement element) {

		// Display names come from the screen names, or from the plain names when those are empty.
		if(!YFCObject.isVoid(element.getAttribute(YCP_MODIFICATION_TYPE_SCREEN_NAME))) {
			element.setAttribute(YCP_MODIFICATION_TYPE_DISPLAY_NAME,element.getAttribute(YCP_MODIFICATION_TYPE_SCREEN_NAME));
		}
		else {
			// Falls back to the plain ModificationType value when no screen name is set.
			element.setAttribute(YCP_MODIFICATION_TYPE_DISPLAY_NAME,element.getAttribute(YCP_MODIFICATION_TYPE));
		}
		
		if(!YFCObject.isVoid(element.getAttribute(YCP_MODIFICATION_LEVEL_SCREEN_NAME))) {
			element.setAttribute(YCP_MODIFICATION_LEVEL_DISPLAY_NAME,element.getAttribute(YCP_MODIFICATION_LEVEL_SCREEN_NAME));
		}
		else {
			element.setAttribute(YCP_MODIFICATION_LEVEL_DISPLAY_NAME,element.getAttribute("ModificationLevel"));
		}
	}

	/**
	 * Appends the type's XML to elemModificationTypeList, then adds one OrderModification under
	 * rootElem for each status in the type's map. Attributes are layered as type, then status,
	 * then stored modification, so a later layer overwrites an earlier one with the same name.
	 */
	private void appendStatusModificationElements(YFSContext ctx,YFCElement rootElem, YFS_Status_Modification_Type oStatusModType, YFCElement elemModificationTypeList, StatusModification sm,String sDocType, String modGroupKey)
	{
		cat.beginTimer("appendStatusModificationElements");
		// Templates are fetched on every call, once per modification type.
		YFCDocument oStatusTemplate = YCPTemplateManager.getInstance().getAPITemplate(ctx, "getStatus",(YFCDocument)null,(Map)null);
		YFCDocument oStatusModTemplate = YCPTemplateManager.getInstance().getAPITemplate(ctx, "getStatusModification",(YFCDocument)null, (Map)null);
		YFCDocument oStatusModTypeTemplate = YCPTemplateManager.getInstance().getAPITemplate(ctx, "getStatusModificationType",(YFCDocument)null,(Map)null);
				
		YFCElement elemStatusTemplate = null;
		YFCElement elemStatusModTemplate =null;
		YFCElement elemStatusModTypeTemplate = null;
		// A missing template leaves the element null, and that null is passed straight to getXML.
		if(oStatusTemplate!=null)
			elemStatusTemplate  = oStatusTemplate.getDocumentElement();
		if(oStatusModTemplate!=null)
			elemStatusModTemplate  = oStatusModTemplate.getDocumentElement();
		if(oStatusModTypeTemplate!=null)
			elemStatusModTypeTemplate  = oStatusModTypeTemplate.getDocumentElement();
		
		Map oMapStatusMod = sm.getStatusMapForModType(oStatusModType);
		YFCElement elemStatusModType = oStatusModType.getXML(elemModificationTypeList.getOwnerDocument(), elemStatusModTypeTemplate);
		elemModificationTypeList.appendChild(elemStatusModType);
		
		
		// Scratch documents: status and modification XML is built there only so its attributes can
		// be copied onto the target.
		YFCDocument oDocStatus = YFCDocument.createDocument();
		YFCDocument oDocStatusMod = YFCDocument.createDocument();
 			
		Iterator i = (oMapStatusMod.keySet()).iterator();
		while(i.hasNext()) {
			YFCElement target = rootElem.createChild("OrderModification");
			
			target.setAttributes(elemStatusModType.getAttributes());

			// Read from the type's attributes before status and modification attributes are
			// copied; a StatusModGroupKey in the modification's XML replaces this value later.
			String modGrpKeyOnOrderModificationRecord = target.getAttribute("StatusModGroupKey");
			if(YFCCommon.isVoid(modGrpKeyOnOrderModificationRecord))
				target.setAttribute("StatusModGroupKey", modGroupKey);
			
			YFS_Status oStatus = (YFS_Status) i.next();
			YFCElement elemStatus = oStatus.getXML(oDocStatus,elemStatusTemplate);
			target.setAttributes(elemStatus.getAttributes());
			
			
			// Null when the status is in range but has no stored row, which leaves AllowValue to
			// the defaulting steps below.
			YFS_Status_Modification oStatusMod = (YFS_Status_Modification) oMapStatusMod.get(oStatus);
			if(oStatusMod!=null) {
				YFCElement elemStatusMod = oStatusMod.getXML(oDocStatusMod, elemStatusModTemplate);
				target.setAttributes(elemStatusMod.getAttributes());
			}
			
			//No allow value yet: a system defined disallow on the base status takes precedence
			if(!target.hasAttribute(YCP_ALLOW_VALUE_FIELD)){
				//Retrieve the status mod collection
				Map oStatusModificationMap = oStatusModType.getStatusModificationMapForEnterprise(ctx,"DEFAULT",sDocType);
				String allowValue = "";
				//Retrieve the system status modification map
				YFS_Status_Modification oSystemStatusMod = (YFS_Status_Modification) oStatusModificationMap.get(oStatus.getBaseStatus());
				// Only a system-defined row ("Y") with AllowValue "02" sets the value. Example: a
				// system row with "01" copies nothing, so extenders and then "00" decide.
				if((oSystemStatusMod!=null) &&
						YFCObject.equals(oSystemStatusMod.getSystem_Defined_Code(),"Y"))
				{
					allowValue = oSystemStatusMod.getAllow_Value();
					if(YFCObject.equals(allowValue,YCP_DISALLOW_CONSTANT)){
						target.setAttribute(YCP_ALLOW_VALUE_FIELD,YCP_DISALLOW_CONSTANT);
						// Marks the value as coming from a system-defined disallow.
						target.setAttribute("SystemDefinedCode",true);
					}
				}
			}
			
			//An extension framework to take over defaulting if nothing has been set yet
			if(!target.hasAttribute(YCP_ALLOW_VALUE_FIELD)){
				String val = null;
				Iterator j = extenders.iterator();
				// The first extender returning non-null wins; later extenders are not called.
				while (j.hasNext() && val==null){
					StatModExtender ex = (StatModExtender) j.next();
					val = ex.getAllowValueField(rootElem,target);
				}
				if(val!=null)
					target.setAttribute(YCP_ALLOW_VALUE_FIELD,val);
				else
					target.setAttribute(YCP_ALLOW_VALUE_FIELD,YCP_IGNORE_CONSTANT);//00 for not a system defined value
				// Set to false whether the value came from an extender or from "00"; a value
				// copied from a stored row is left without this flag from here.
				target.setAttribute("SystemDefinedCode",false);
			}
			
			validateRowScreenNames(target);
		}
		cat.endTimer("appendStatusModificationElements");
	}

	/**
	 * sProcTypeString is inserted as raw text inside IN ( ), so it must already be a quoted,
	 * comma-separated list such as the one getProcessTypeListString builds; the result has no
	 * ORDER BY and no row cap.
	 */
	public List getStatusModificationListForDocType(YFSContext oEnv, String sProcTypeString, String sOrgCode, String sDocType) 
	throws YFCException {
		cat.beginTimer("getStatusModificationListForDocType");
		try {
			PLTQueryBuilder configMrgQryBuilder = YCPConfigurationManager.getInstance().getWhereClauseForConfigTablesPS(oEnv, sOrgCode, null, sDocType, null, YFS_Status_ModificationDBHome.getInstance());
			
			PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			pltQryBuilder.appendQueryBuilder(configMrgQryBuilder);
			// The alias matches the table name so the correlation on the next lines resolves to
			// this subquery's table.
			pltQryBuilder.append(" AND EXISTS ( SELECT '1' from YFS_STATUS_MODIFICATION_TYPE YFS_STATUS_MODIFICATION_TYPE WHERE ");
			pltQryBuilder.append(" YFS_STATUS_MODIFICATION_TYPE.PROCESS_TYPE_KEY IN ( ").append(sProcTypeString.trim()).append(" ) ");
			pltQryBuilder.append(" AND YFS_STATUS_MODIFICATION_TYPE.STATUS_MODIFICATION_TYPE_KEY = YFS_STATUS_MODIFICATION.STATUS_MODIFICATION_TYPE_KEY )");
			return YFS_Status_ModificationDBHome.getInstance().listWithWhere(oEnv, pltQryBuilder, Integer.MAX_VALUE);
		}
		finally
		{
			cat.endTimer("getStatusModificationListForDocType");
		}
	}

	/**
	 * Uses CallingOrganizationCode, or OrganizationCode when that is void; returns an empty
	 * StatusModificationList when the document type has no process types, and listTemplate shapes
	 * each modification element.
	 */
	public YFCDocument getStatusModificationList(YFSContext oEnv, YFCDocument inDoc, YFCElement listTemplate) throws YFCException {
		cat.beginTimer("getStatusModificationList");
		try {
			YFCDocument oRetDoc = YFCDocument.createDocument("StatusModificationList");
			String sOrgCode	= inDoc.getDocumentElement().getAttribute("CallingOrganizationCode");
			if(YFCCommon.isVoid(sOrgCode))
				sOrgCode = inDoc.getDocumentElement().getAttribute("OrganizationCode");
			
			String sDocType = inDoc.getDocumentElement().getAttribute("DocumentType");
			String procTypeString = getProcessTypeListString(oEnv, sDocType);
			// An empty process-type string would leave IN ( ) empty, so the method returns early
			// instead.
			if (YFCCommon.isVoid(procTypeString)) {
				return oRetDoc;
			}
			List colStatusModificationList = getStatusModificationListForDocType(oEnv, procTypeString, sOrgCode, sDocType);

			YFCElement oListElem = oRetDoc.getDocumentElement();
			Iterator i = colStatusModificationList.iterator();
			while (i.hasNext()) {
				YFS_Status_Modification oStatusModification = (YFS_Status_Modification) i.next();
				YFCElement oStatusModificationElem = oStatusModification.getXML(oRetDoc, listTemplate);
				oListElem.appendChild(oStatusModificationElem);
			}
			return oRetDoc;
		}
		finally
		{
			cat.endTimer("getStatusModificationList");
		}

	}
	
	/**
	 * Lists process types with the given DOCUMENT_TYPE and joins their keys, quoted, with " , ".
	 * Example: keys A then B give " 'A'  ,  'B' "; no process types give "", which callers treat
	 * as void.
	 */
	public String getProcessTypeListString(YFSContext oEnv, String sDocType) throws YFCException {
		
		try
		{
			cat.beginTimer("getProcessTypeList");
			
			PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			// sDocType is trimmed, so it must be non-null.
			pltQryBuilder.appendString("DOCUMENT_TYPE","=",sDocType.trim());
			
			List colProcessTypeList = YFS_Process_TypeDBHome.getInstance().listWithWhere(oEnv, pltQryBuilder, Integer.MAX_VALUE);

			boolean firstParse = true;
			StringBuffer sProcTypeString = new StringBuffer(255);
			Iterator i = colProcessTypeList.iterator();
			while (i.hasNext()) {
				if(! firstParse) {
					sProcTypeString.append(" , ");
				}
				YFS_Process_Type oProcessType = (YFS_Process_Type) i.next();
				String procType = oProcessType.getProcess_Type_Key();
				if(!YFCCommon.isVoid(procType))
					sProcTypeString.append(" '" + procType + "' ");
				firstParse = false;
			}
			return sProcTypeString.toString();
		}
		finally
		{
			cat.endTimer("getProcessTypeList");
		}

	}
	
	/**
	 * This is used to create status modifications for a newly added type to a group
	 * @param typeElem
	 * @param modGroupKey
	 */

	public void createStatusModificationForTypeGroup(YCPContext context	,YFCElement typeElem, String modGroupKey,String callingOrgCode)
	{
		// Creates one modification row, AllowValue "00", for each status of the type's process
		// type that lies between the type's MinAllowedStatus and MaxAllowedStatus inclusive,
		// tagged with the group and calling org.
		cat.beginTimer("createStatusModificationForTypeGroup");
		try
		{
			String sTypeKey = typeElem.getAttribute("StatusModificationTypeKey");
			// Both bounds are trimmed so they compare cleanly with the trimmed status codes below.
			String sMinAllowedStatus = typeElem.getAttribute("MinAllowedStatus").trim();
			String sMaxAllowedStatus = typeElem.getAttribute("MaxAllowedStatus").trim();
			String sProcessTypeKey = typeElem.getAttribute("ProcessTypeKey");
			
			// Statuses come back ordered by STATUS, which the early break below relies on.
			List colStatuses = getStatusList(context, sProcessTypeKey, Integer.MAX_VALUE,callingOrgCode);
			
			//To retain actual status strings in their order
			List<String> listAllowedStatuses = new ArrayList<String>();
			 
			for(YFS_Status oStatus : (List<YFS_Status>)colStatuses)
			{
				String status = oStatus.getStatus().trim();
				// Inclusive bounds. Example: min "1100", max "1500" and statuses 1000, 1100, 1300,
				// 1500, 2000 give rows for 1100, 1300 and 1500.
				if((YFCCommon.compareStrings(status, sMinAllowedStatus) >=0)
						&& (YFCCommon.compareStrings(status, sMaxAllowedStatus) <=0))
				{
					listAllowedStatuses.add(status);
				}
				
				// Once a status reaches the max no later one can be in range, so the scan stops;
				// in the example it stops at 1500 and never reads 2000.
				if(YFCCommon.compareStrings(status, sMaxAllowedStatus) >=0)
					break;
			}
			//Create status modifications for allowed status values
			for(String allowedStatus : listAllowedStatuses)
			{
				YFCDocument iDoc = YFCDocument.createDocument("StatusModification");
				YFCElement iElem = iDoc.getDocumentElement();
				
				iElem.setAttribute("Status",allowedStatus);
				iElem.setAttribute("StatusModificationTypeKey",sTypeKey);
				iElem.setAttribute("OrganizationCode", callingOrgCode);
				iElem.setAttribute("StatusModGroupKey", modGroupKey);
				
				// Each new row starts with the fallback "00" value.
				iElem.setAttribute("AllowValue", YCP_IGNORE_CONSTANT);
				// One createStatusModification call per allowed status, in status order.
				YCPEntityApi.getInstance().invoke(context,"createStatusModification",iDoc);
			}
		}
		finally
		{
			cat.endTimer("createStatusModificationForTypeGroup");
		}
	}
}
