/*
 * Serves configuration entities through XML-in, XML-out administration APIs. Each public method
 * wraps the incoming DOM Document in a YFCDocument, often checks or enriches its root element
 * through database lookups, then passes it to YCPEntityApi.invoke under an internal API name and
 * unwraps the returned document. Most methods first call YCPTemplateManager.setEntityTemplate with
 * the public name and the internal name, so the template call always comes before invoke. Several
 * manage methods turn an empty or "Manage" Action into Create or Modify by looking the record up
 * by key, then check required attributes and referenced records, throwing a coded YFCException on
 * failure. A few methods, such as the query-type, carrier-code and payment-status lists, build
 * their output themselves. Besides the static log category and the version field, no state is kept
 * between calls; the monitor-rule checks read their mode from configuration on every call.
 */
package com.pelmevel.ycp.api;

import com.ibm.sterling.Utils;
import com.pelmevel.shared.dbclasses.PLT_CallOutDBHome;
import com.pelmevel.shared.dbclasses.PLT_CallOut_Class_LoaderDBHome;
import com.pelmevel.shared.dbclasses.PLT_CallOut_ImplDBHome;
import com.pelmevel.shared.dbclasses.YFS_Base_Common_CodeDBHome;
import com.pelmevel.shared.dbclasses.YFS_Base_Config_Grp_DefnDBHome;
import com.pelmevel.shared.dbclasses.YFS_Base_Process_TypeDBCacheHome;
import com.pelmevel.shared.dbclasses.YFS_Common_CodeDBHome;
import com.pelmevel.shared.dbclasses.YFS_Date_TypeDBHome;
import com.pelmevel.shared.dbclasses.YFS_Exception_Routing_RuleDBHome;
import com.pelmevel.shared.dbclasses.YFS_Exception_TypeDBHome;
import com.pelmevel.shared.dbclasses.YFS_FlowDBHome;
import com.pelmevel.shared.dbclasses.YFS_Hold_TypeDBHome;
import com.pelmevel.shared.dbclasses.YFS_Monitor_ConsolidationDBHome;
import com.pelmevel.shared.dbclasses.YFS_Monitor_RuleDBHome;
import com.pelmevel.shared.dbclasses.YFS_OrganizationDBHome;
import com.pelmevel.shared.dbclasses.YFS_PipelineDBHome;
import com.pelmevel.shared.dbclasses.YFS_Process_TypeDBHome;
import com.pelmevel.shared.dbclasses.YFS_PropertyDBHome;
import com.pelmevel.shared.dbclasses.YFS_QueueDBHome;
import com.pelmevel.shared.dbclasses.YFS_RoleDBHome;
import com.pelmevel.shared.dbclasses.YFS_StatusDBHome;
import com.pelmevel.shared.dbclasses.YFS_Status_MilestoneDBHome;
import com.pelmevel.shared.dbclasses.YFS_TransactionDBHome;
import com.pelmevel.shared.dbi.PLT_CallOut;
import com.pelmevel.shared.dbi.PLT_CallOut_Class_Loader;
import com.pelmevel.shared.dbi.PLT_CallOut_Impl;
import com.pelmevel.shared.dbi.YFS_Base_Common_Code;
import com.pelmevel.shared.dbi.YFS_Base_Config_Grp_Defn;
import com.pelmevel.shared.dbi.YFS_Base_Process_Type;
import com.pelmevel.shared.dbi.YFS_Common_Code;
import com.pelmevel.shared.dbi.YFS_Date_Type;
import com.pelmevel.shared.dbi.YFS_Exception_Routing_Rule;
import com.pelmevel.shared.dbi.YFS_Exception_Type;
import com.pelmevel.shared.dbi.YFS_Flow;
import com.pelmevel.shared.dbi.YFS_Hold_Type;
import com.pelmevel.shared.dbi.YFS_Monitor_Consolidation;
import com.pelmevel.shared.dbi.YFS_Monitor_Rule;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.shared.dbi.YFS_Pipeline;
import com.pelmevel.shared.dbi.YFS_Process_Type;
import com.pelmevel.shared.dbi.YFS_Property;
import com.pelmevel.shared.dbi.YFS_Queue;
import com.pelmevel.shared.dbi.YFS_Role;
import com.pelmevel.shared.dbi.YFS_Status;
import com.pelmevel.shared.dbi.YFS_Status_Milestone;
import com.pelmevel.shared.dbi.YFS_Transaction;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ycp.struct.YCPGenericInputStruct;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.business.YCPDepartmentManager;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.ycp.core.YCPExtensionPointRegistry;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.ycp.qualifier.YCPQualifiedTagManager;
import com.pelmevel.ycp.wf.server.YCPDocumentTypeListManager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;

public class YCPEntityApiImpl  {

	/**
	 * Shared by all instances. It is used for verbose parameter logging and for begin/end timers;
	 * the methods that time themselves put endTimer in a finally block so the timer is closed even
	 * when the template or invoke call throws.
	 */
	private static YFCLogCategory cat = YFCLogCategory.instance(YCPEntityApiImpl.class);

	/** The API version the call is made in; the API layer sets it before each call. */
	private String version;

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Configuration property read by apiInBCMode. When it is absent the mode counts as true, which
	 * makes validateOrgMonitorRule and validatePipelineMonitorRule reject the keys that belong to
	 * the other rule kind, and makes the purpose-change checks reject a change of Purpose.
	 */
	private static final String YFS_MANAGE_MONITOR_RULE_BC_MODE = "yfs.manageMonitorRule.bc.mode";


	/**
	 * Returns the environment cast to YFSContext when it is one, otherwise null. The callers do
	 * not test the result before passing it to template, lookup and invoke calls, so with any
	 * other environment type those calls receive null.
	 */
	private YFSContext getContext(final YFSEnvironment env) {
		if (env instanceof YFSContext) {
			return (YFSContext)env;
		} else {
			return null;
		}
	}

	/**
	 * This API should produce StatusList and can be configured as per
	 * requirements
	 * 
	 * @param env
	 * @param inDoc
	 * @return <StatusList>
	 * 			<Status Status="Released_Assigned" Description="Released_Assigned"/>
	 * 						 </StatusList>
	 */
	public Document getStatusList(final YFSEnvironment env, final Document inDoc) {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);

		// ProcessTypeKey is filled in only when the caller left it empty. setProcessTypeKey needs
		// both BaseProcessType and DocumentType and otherwise leaves the document as it is, so the
		// list query then runs with only the filters the input already had.
		if(inpDoc!=null && YFCUtils.isVoid(inpDoc.getDocumentElement().getAttribute("ProcessTypeKey"))){ 
			setProcessTypeKey(env,inpDoc); 
		}

		// The template is set before invoke, with the public name getStatusList and the entity API
		// listStatus. The same pairing of public name and internal name, in the same order, recurs
		// in most methods below.
		YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getStatusList", inpDoc, "listStatus");

		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "listStatus", inpDoc);
		
		return outDoc.getDocument();
	}

	/**
	 * Looks up one process type whose BASE_PROCESS_TYPE and DOCUMENT_TYPE equal the root
	 * attributes and copies its key into ProcessTypeKey. Example: BaseProcessType "X" and
	 * DocumentType "Y" build WHERE BASE_PROCESS_TYPE = 'X' AND DOCUMENT_TYPE = 'Y'; the matching
	 * row's Process_Type_Key is set on the root.
	 */
	private void setProcessTypeKey(final YFSEnvironment env, YFCDocument inDoc) {
		if (YFCUtils.isVoid(inDoc.getDocumentElement().getAttribute("BaseProcessType"))
				|| YFCUtils.isVoid(inDoc.getDocumentElement().getAttribute("DocumentType"))) {
			// both BaseProcessType and DocumentType are needed to look up the process type
		} else {
			PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
			.createPLTQueryBuilder();
			pltQryBuilder.appendString("BASE_PROCESS_TYPE", "=", inDoc
					.getDocumentElement().getAttribute("BaseProcessType"));
			pltQryBuilder.appendAND().appendString("DOCUMENT_TYPE", "=", inDoc
					.getDocumentElement().getAttribute("DocumentType"));
			
			YFS_Process_Type oProcessType = YFS_Process_TypeDBHome
			.getInstance().selectWithWhere(getContext(env),
					pltQryBuilder);

			// No matching row leaves ProcessTypeKey unset instead of raising an error, so
			// getStatusList goes on with an unfiltered process type.
			if (oProcessType != null) {
				inDoc.getDocumentElement().setAttribute("ProcessTypeKey",
						oProcessType.getProcess_Type_Key());
			}

		}
	}


	/**
	 * This API should produce CurrencyList and can be configured as per
	 * requirements
	 * 
	 * @param env
	 * @param inDoc
	 * @return <PLT_XXCurrencyList>
	 *            <PLT_XXCurrency Currency="AED" Description="United Arab Emirates Dirham" />
	 *         </PLT_XXCurrencyList>
	 */

	public Document getCurrencyList(final YFSEnvironment env, final Document inDoc) {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		// Plain pass-through: there is no validation, and the input goes to listCurrency as
		// received.
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,"getCurrencyList", inpDoc, "listCurrency");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "listCurrency", inpDoc);
		return outDoc.getDocument();
	}

	/**
	 * This API should produce CommonCodeList and can be configured as per
	 * requirements
	 * 
	 * @param env
	 * @param inDoc
	 * @return <CommonCodeList>
	 *            <CommonCode  Grouping = "Sample Pay Type" 
								 CodeType= "ACCOUNT_TYPE" 
								 CodeValue="000" 
								 CodeShortDescription="Cash/Check"
								 CodeLongDescription="Cash/Check"
								>
						</CommonCode>
			</CommonCodeList>		 
	 */
	public Document getCommonCodeList(final YFSEnvironment env, final Document inDoc) {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		YFCElement inpRoot = inpDoc.getDocumentElement();

		YCPTemplateManager.getInstance().setEntityTemplate(ctx,"getCommonCodeList", inpDoc, "listCommonCode");

		// For a code type whose configuration group is not marked document-type specific,
		// DocumentType is dropped from the filter so codes are listed whatever document type the
		// caller sent. documentTypeSpecific throws YCP0198 when the code type has no base common
		// code row, so an unknown CodeType fails here before the list runs.
		String codeType = inpRoot.getAttribute("CodeType");
		if(!YFCCommon.isVoid(codeType)) {
			if(!documentTypeSpecific(ctx,codeType))
			{
				if(inpRoot.hasAttribute("DocumentType"))
				{
					inpRoot.removeAttribute("DocumentType");
				}
			}
		}

		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "listCommonCode", inpDoc);

		// Only when both ApplicationCode and ApplicationVersion are given does each returned code
		// that has a QualifiedTagId get a ValidQualifiedTag flag; otherwise the list is returned
		// as invoke produced it.
		if((!YFCObject.isVoid(inpRoot.getAttribute("ApplicationCode"))) &&
				(!YFCObject.isVoid(inpRoot.getAttribute("ApplicationVersion")))) {
			setValidQualifiedTagFlag(env,outDoc,inpRoot.getAttribute("ApplicationCode"),inpRoot.getAttribute("ApplicationVersion"));
		}

		return outDoc.getDocument();
	}

	/**
	 * This API should Create/Modify/Delete CommonCode as per requirements
	 * 
	 * @param env
	 * @param inDoc
	 * @return <CommonCode 
	 * 					CodeType= "StatusList" 
						 CodeValue="Created" 
						 ...
					>
					</CommonCode>
	 */
	public Document manageCommonCode(final YFSEnvironment env, final Document inDoc) {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		YFCElement inpRoot = inpDoc.getDocumentElement();
		
		String action = inpRoot.getAttribute("Action");

		// An empty or "Manage" action becomes Create when no row matches the root's key attributes
		// and Modify when one does. Delete and any other string pass through unchanged.
		if(YFCCommon.isVoid(action) || "Manage".equalsIgnoreCase(action)) {
			YFS_Common_Code commonCodeObj = YFS_Common_CodeDBHome.getInstance().selectWithKey(ctx,
					inpRoot);
			if (YFCCommon.isVoid(commonCodeObj)) {
				action = "Create";
			} else {
				action = "Modify";
			}
		}

		String codeType = inpRoot.getAttribute("CodeType");
		// Create and Modify both need a non-empty CodeType (YCP0046) with a base common code row
		// behind it (YCP0198). Passing both checks overwrites SystemDefinedCode with N, so a code
		// written through this path is not marked system defined, whatever the input said.
		if ("Create".equalsIgnoreCase(action) || "Modify".equalsIgnoreCase(action)) {
			if(YFCUtils.isVoid(codeType)) {
				YFCException ex = new YFCException("YCP0046");
				ex.setAttribute("Field", "CodeType");
				ex.setAttribute("CodeType", codeType);
				throw ex;
			}
			PLTQueryBuilder builder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			builder.appendString("CODE_TYPE", "=", codeType);
			YFS_Base_Common_Code oBaseCommCode = YFS_Base_Common_CodeDBHome.getInstance().selectWithWhere(ctx,builder);
			if(YFCCommon.isVoid(oBaseCommCode)) {
				YFCException ex = new YFCException("YCP0198");
				ex.setAttribute("CodeType", codeType);
				throw ex;
			} else {
				inpRoot.setAttribute("SystemDefinedCode", "N");
			}
		}

		// Delete refuses a code whose stored System_Defined_Code is true (YCP0265). A key that
		// matches no row is not rejected here and goes on to invoke.
		if("Delete".equalsIgnoreCase(action)) {
			YFS_Common_Code oCommonCode = YFS_Common_CodeDBHome.getInstance().selectWithKey(ctx,inpRoot);
			if(!YFCCommon.isVoid(oCommonCode)) {
				if(Utils.isTrue(oCommonCode.getSystem_Defined_Code())) {
					YFCException ex = new YFCException("YCP0265");
					ex.setErrorDescription("Cannot Delete System Defined Common Code");
					throw ex;
				}
			}
		}

		YCPTemplateManager.getInstance().setEntityTemplate(ctx,"manageCommonCode", inpDoc, "manageCommonCode");

		// This invoke overload takes an explicit null YFCElement as its fourth argument. A null
		// result is returned as null rather than dereferenced.
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "manageCommonCode", inpDoc, (YFCElement)null);

		if (outDoc == null)
			return null;
		else
			return outDoc.getDocument();
	}


	/**
	 * Decides whether common codes of codeType are filtered by document type. The chain is: base
	 * common code row, then its Group_Name, then the base config group definition, then
	 * Document_Type_Specific equal to "Y". A missing base row throws YCP0198; an empty group name
	 * or a missing group definition gives false. Example: a group flagged "Y" gives true, and "N"
	 * gives false.
	 */
	private boolean documentTypeSpecific(final YFSContext oEnv, final String codeType) {

		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
				.createPLTQueryBuilder();
		pltQryBuilder.appendString("CODE_TYPE", "=", codeType);

		YFS_Base_Common_Code oBaseCommCode = YFS_Base_Common_CodeDBHome
				.getInstance().selectWithWhere(oEnv, pltQryBuilder);

		if (oBaseCommCode == null) {
			YFCException ex = new YFCException("YCP0198");
			ex.setAttribute("CodeType", codeType);
			throw ex;
		}

		String sGrpName = oBaseCommCode.getGroup_Name();

		YFS_Base_Config_Grp_Defn oGroup = null;
		if (!YFCCommon.isVoid(sGrpName)) {
			oGroup = YFS_Base_Config_Grp_DefnDBHome.getInstance().selectWithPK(
					oEnv, sGrpName);

			if (oGroup == null) {
				return false;
			} else {
				return YFCCommon.equals("Y", oGroup
						.getDocument_Type_Specific());
			}

		}
		return false;
	}

	/**
	 * This API should produce QueryTypeList and can be configured as per
	 * requirements
	 * 
	 * @param env
	 * @param inDoc
	 * @return QueryTypeList >
						<StringQueryTypes>
							<QueryType QueryType="EQ" QueryTypeDesc="is"/>
										.
										.
										.
						</StringQueryTypes>
					</QueryTypeList> 
	 */
	public Document getQueryTypeList(final YFSEnvironment env,
			final Document inDoc) {
		// Builds a fixed catalogue without reading the input or the database. StringQueryTypes
		// holds EQ, FLIKE and LIKE; NumericQueryTypes holds EQ, GE, LE, NE, LT and GT;
		// DateQueryTypes holds the same six plus BETWEEN. Each group has its own QueryTypeDesc
		// keys, so EQ maps to "is", "is_numeric" or "is_date" depending on the group.
		YFCDocument outDoc = YFCDocument.createDocument("QueryTypeList");
		YFCElement qryList = outDoc.getDocumentElement();

		YFCElement qryTypes = outDoc.createElement("StringQueryTypes");
		YFCElement qry1 = outDoc.createElement("QueryType");
		qry1.setAttribute("QueryType", "EQ");
		qry1.setAttribute("QueryTypeDesc", "is");

		qryTypes.appendChild(qry1);

		YFCElement qry2 = outDoc.createElement("QueryType");
		qry2.setAttribute("QueryType", "FLIKE");
		qry2.setAttribute("QueryTypeDesc", "starts_with");
		qryTypes.appendChild(qry2);

		YFCElement qry3 = outDoc.createElement("QueryType");
		qry3.setAttribute("QueryType", "LIKE");
		qry3.setAttribute("QueryTypeDesc", "contains");
		qryTypes.appendChild(qry3);
		// A group element is attached to the root only after its children are added. The qry
		// variables are then pointed at newly created elements, and the elements already appended
		// stay unchanged.
		qryList.appendChild(qryTypes);

		qryTypes = outDoc.createElement("NumericQueryTypes");

		qry1 = outDoc.createElement("QueryType");
		qry1.setAttribute("QueryType", "EQ");
		qry1.setAttribute("QueryTypeDesc", "is_numeric");
		qryTypes.appendChild(qry1);

		qry2 = outDoc.createElement("QueryType");
		qry2.setAttribute("QueryType", "GE");
		qry2.setAttribute("QueryTypeDesc", "greater_than_or_equal_to_numeric");
		qryTypes.appendChild(qry2);

		qry3 = outDoc.createElement("QueryType");
		qry3.setAttribute("QueryType", "LE");
		qry3.setAttribute("QueryTypeDesc", "less_than_or_equal_to_numeric");
		qryTypes.appendChild(qry3);

		YFCElement qry4 = outDoc.createElement("QueryType");

		qry4 = outDoc.createElement("QueryType");
		qry4.setAttribute("QueryType", "NE");
		qry4.setAttribute("QueryTypeDesc", "not_equal_to_numeric");
		qryTypes.appendChild(qry4);

		YFCElement qry5 = outDoc.createElement("QueryType");

		qry5 = outDoc.createElement("QueryType");
		qry5.setAttribute("QueryType", "LT");
		qry5.setAttribute("QueryTypeDesc", "less_than_numeric");
		qryTypes.appendChild(qry5);

		YFCElement qry6 = outDoc.createElement("QueryType");

		qry6 = outDoc.createElement("QueryType");
		qry6.setAttribute("QueryType", "GT");
		qry6.setAttribute("QueryTypeDesc", "greater_than_numeric");
		qryTypes.appendChild(qry6);
		qryList.appendChild(qryTypes);

		qryTypes = outDoc.createElement("DateQueryTypes");

		qry1 = outDoc.createElement("QueryType");
		qry1.setAttribute("QueryType", "EQ");
		qry1.setAttribute("QueryTypeDesc", "is_date");
		qryTypes.appendChild(qry1);

		qry2 = outDoc.createElement("QueryType");
		qry2.setAttribute("QueryType", "GE");
		qry2.setAttribute("QueryTypeDesc", "greater_than_or_equal_to_date");
		qryTypes.appendChild(qry2);

		qry3 = outDoc.createElement("QueryType");
		qry3.setAttribute("QueryType", "LE");
		qry3.setAttribute("QueryTypeDesc", "less_than_or_equal_to_date");
		qryTypes.appendChild(qry3);

		qry4 = outDoc.createElement("QueryType");
		qry4.setAttribute("QueryType", "NE");
		qry4.setAttribute("QueryTypeDesc", "not_equal_to_date");
		qryTypes.appendChild(qry4);

		qry5 = outDoc.createElement("QueryType");
		qry5.setAttribute("QueryType", "LT");
		qry5.setAttribute("QueryTypeDesc", "less_than_date");
		qryTypes.appendChild(qry5);

		qry6 = outDoc.createElement("QueryType");
		qry6.setAttribute("QueryType", "GT");
		qry6.setAttribute("QueryTypeDesc", "greater_than_date");
		qryTypes.appendChild(qry6);

		YFCElement qry7 = outDoc.createElement("QueryType");

		qry7 = outDoc.createElement("QueryType");
		qry7.setAttribute("QueryType", "BETWEEN");
		qry7.setAttribute("QueryTypeDesc", "between_from_and_todate");
		qryTypes.appendChild(qry7);
		qryList.appendChild(qryTypes);

		return outDoc.getDocument();
	}

	/**
	 * This API should produce ShipNodeList and can be configured as per
	 * requirements
	 * 
	 * @param env
	 * @param inDoc
	 * @return <OrganizationList>
	 *            <Organization ParentOrganizationCode="DEFAULT" OrganizationCode="GENERALNODE" OrganizationKey="GENERALNODE" OrganizationName="Sample East" 
								ShipNode="N" >
							
							</Organization>
						</OrganizationList>
	 */
	public Document getShipNodeList(final YFSEnvironment env,
			final Document inDoc) {
		YFSContext ctx = getContext(env);

		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);

		// Extensions registered for YCP_BEFORE_GET_NODELIST_EP run before the template is set and
		// before listShipNode. The struct is given the root element of the same document that is
		// later passed to invoke. Its error flag is set to false before the call, and this method
		// does not read it afterwards.
		YCPExtensionPointRegistry epr = YCPExtensionPointRegistry.getInstance();
		YCPGenericInputStruct struct = new YCPGenericInputStruct();
		struct.setInputElement(inpDoc.getDocumentElement());
		struct.setError(false);
		epr.invokeExtensions(ctx, "YCP_BEFORE_GET_NODELIST_EP", struct);
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,
				"getShipNodeList", inpDoc, "listShipNode");

		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,
				"listShipNode", inpDoc);

		return outDoc.getDocument();
		
	}


	/**
	 * This API should produce LocaleList and can be configured as per
	 * requirements
	 * 
	 * @param env
	 * @param inDoc
	 */
	public Document getLocaleList(final YFSEnvironment env, final Document inDoc) {
		YFSContext ctx = getContext(env);

		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);

		// Pass-through like getCurrencyList. The same shape, with only the names changed, is used
		// by the calendar, exception-type-role, org-exception-type, queue, monitor-rule, UOM,
		// flow, condition, department and property-metadata list methods.
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,
				"getLocaleList", inpDoc, "listLocale");

		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,
				"listLocale", inpDoc);

		return outDoc.getDocument();
	
	}

	/**
	 * This API should produce CalendarList and can be configured as per
	 * requirements
	 * 
	 * @param env
	 * @param inDoc
	 */
	public Document getCalendarList(final YFSEnvironment env, final Document inDoc) {
		YFSContext ctx = getContext(env);

		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,
				"getCalendarList", inpDoc, "listCalendar");
		
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,
				"listCalendar", inpDoc);

		return outDoc.getDocument();
	}

	/**
	 * This API should produce ExceptionTypeRoleList and can be configured as
	 * per requirements
	 * 
	 * @param env
	 * @param inDoc
	 */

	public Document getExceptionTypeRoleList(final YFSEnvironment env, final Document inDoc) {
		YFSContext ctx = getContext(env);

		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,
				"getExceptionTypeRoleList", inpDoc, "listExceptionTypeRole");

		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,
				"listExceptionTypeRole", inpDoc);

		return outDoc.getDocument();
	}
	/**
	 * This API should produce OrgExceptionTypeList and can be configured as per
	 * requirements
	 * 
	 * @param env,inDoc
	 * @return <ExceptionTypeList>
	 *					<ExceptionType
	 *						OrganizationCode="GENERALNODE"
	 *						ExceptionType="FFT_ERROR"/>
	 * 				</ExceptionTypeList>
	 */
	public Document getOrgExceptionTypeList(final YFSEnvironment env,
			final Document inDoc) {
		YFSContext ctx = getContext(env);

		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,
				"getOrgExceptionTypeList", inpDoc, "listOrgExceptionType");
		
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,
				"listOrgExceptionType", inpDoc);
		return outDoc.getDocument();
	}

	/**
	 * This API should Create/Modify/Delete
	 * OrgExceptionType as per requirements
	 * 
	 * @param env,inDoc
	 * @return <ExceptionType
	 *						OrganizationCode="GENERALNODE"
	 *						ExceptionType="FFT_ERROR"/>
	 *			</ExceptionTypeList>
	 */
	public Document manageOrgExceptionType(final YFSEnvironment env,
			final Document inDoc) {
		YFSContext ctx = getContext(env);

		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);

		// OrganizationCode must be present as an attribute (YFS10364) and non-empty (YFS10435).
		// Only then are the exception type and the organization looked up.
		if (!inpDoc.getDocumentElement().hasAttribute("OrganizationCode")) {
			throw new YFCException("YFS10364",
					"Attribute OrganizationCode missing");
		} else {
			String orgCode = inpDoc.getDocumentElement().getAttribute(
					"OrganizationCode");
			if (YFCCommon.isVoid(orgCode)) {
				YFCException ex = new YFCException("YFS10435");
				ex.setAttribute("Organization Code", orgCode);
				throw ex;
			} else {
				// The exception type is checked only when the attribute exists. A value with no
				// EXCEPTION_TYPE row throws an exception whose code is the message text itself,
				// with the value attached.
				if (inpDoc.getDocumentElement().hasAttribute("ExceptionType")) {
					String exceptionType = inpDoc.getDocumentElement()
							.getAttribute("ExceptionType");
					PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
							.createPLTQueryBuilder();
					pltQryBuilder.appendString("EXCEPTION_TYPE", "=",
							exceptionType);
					YFS_Exception_Type isValid = YFS_Exception_TypeDBHome
							.getInstance().selectWithWhere(ctx, pltQryBuilder);
					if (YFCCommon.isVoid(isValid)) {
						YFCException ex = new YFCException(
								"Invalid Exception Type");
						ex.setAttribute("Exception Type: ", exceptionType);
						throw ex;
					}
				}

				// This branch is reached only when OrganizationCode is present, so the
				// organization lookup always runs here. An unknown code throws with the code
				// attached; both checks come before the template and invoke.
				if (inpDoc.getDocumentElement().hasAttribute(
						"OrganizationCode")) {
					String organizationCode = inpDoc.getDocumentElement()
							.getAttribute("OrganizationCode");
					PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
							.createPLTQueryBuilder();
					pltQryBuilder.appendString("ORGANIZATION_CODE", "=",
							organizationCode);
					YFS_Organization isValidOrg = YFS_OrganizationDBHome
							.getInstance().selectWithWhere(ctx, pltQryBuilder);
					if (YFCCommon.isVoid(isValidOrg)) {
						YFCException ex = new YFCException(
								"Invalid Organization Code");
						ex.setAttribute("Organization Code: ",
								organizationCode);
						throw ex;
					}
				}
				YCPTemplateManager.getInstance().setEntityTemplate(ctx,
						"manageOrgExceptionType", inpDoc,
						"manageOrgExceptionType");

				YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,
						"manageOrgExceptionType", inpDoc);

				return outDoc.getDocument();
			}
		}
	}

	/**
	 * This API should produce DataSecurityGroupList and can be configured as per
	 * requirements
	 * 
	 * @param env,inDoc
	 * @return <DataSecurityGroupList>
	 *	<DataSecurityGroup BranchId="Sample Branch ID" DSGID="DS12345" Description="Sample Data Security Group" />
	 *					</DataSecurityGroupList>
	 */
	public Document getDataSecurityGroupList(final YFSEnvironment env, final Document inDoc) {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,
				"getDataSecurityGroupList", inpDoc, "listDataSecurityGroup");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,
				"listDataSecurityGroup", inpDoc);
		// A null result from invoke is returned as null instead of being dereferenced;
		// getSavedSearchDetails, getHoldTypeList, getMonitorConsolidationList and getCallOutList
		// do the same.
		if (outDoc != null) {
			return outDoc.getDocument();
		}
		return null;
	}

	/**
	 * This API should produce SavedSearchDetails and can be configured as per
	 * requirements
	 * 
	 * @param env,inDoc
	 * @return <Queries>
							<Query OrganizationCode="This is the value for the OrganizationCode attribute"
								QueryType="This is the value for the QueryType attribute"
								QueryValue="This is the value for the QueryValue attribute"/>
						</Queries>
			</SavedSearch>
	 */
	public Document getSavedSearchDetails(final YFSEnvironment env, final Document inDoc) {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,
				"getSavedSearchDetails", inpDoc, "getSavedSearch");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,
				"getSavedSearch", inpDoc);
		if (outDoc != null) {
			return outDoc.getDocument();
		}
		return null;
	}

	/**
	 * This API should produce SavedSearchList and can be configured as per
	 * requirements
	 * 
	 * @param env,inDoc
	 * @return <SavedSearchList>
	 *	<SavedSearch Description="This is the value for the Description attribute" 
				DocumentType="This is the value for the DocumentType attribute"
				Entity="This is the value for the Entity attribute"
				Name="This is the value for the Name attribute"
				SavedSearchKey="This is the value for the SavedSearchKey attribute"
				Username="This is the value for the Username attribute"/>
			</SavedSearchList>
	 */
	public Document getSavedSearchList(final YFSEnvironment env, final Document inDoc) {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,
				"getSavedSearchList", inpDoc, "listSavedSearch");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,
				"listSavedSearch", inpDoc);
		return outDoc.getDocument();
	}

	/**
	 * This API should create SavedSearch as per requirements
	 * 
	 * @param env,inDoc
	 * @return <SavedSearch>
	 *				</SavedSearch>
	 */
	public Document createSavedSearch(final YFSEnvironment env, final Document inDoc) {
		// The timer starts before the try, so the finally block ends it on every exit, including
		// when setEntityTemplate or invoke throws.
		cat.beginTimer("createSavedSearch");
		try {			
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		YCPTemplateManager.getInstance().setEntityTemplate(ctx, "createSavedSearch", inpDoc, "createSavedSearch");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "createSavedSearch", inpDoc);
		return outDoc.getDocument();
		}finally{
			cat.endTimer("createSavedSearch");
		}
	}

	/**
	 * This API should modify SavedSearch as per requirements
	 * 
	 * @param env,inDoc
	 * @return null
	 */
	public Document modifySavedSearch(final YFSEnvironment env, final Document inDoc)throws YFSException, RemoteException {
		cat.beginTimer("modifySavedSearch");
		try {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		// Invoked without setting a template; the returned document is discarded and the method
		// returns null in every case that does not throw.
		YCPEntityApi.getInstance().invoke(ctx, "modifySavedSearch", inpDoc);
		return null;
		}finally{
			cat.endTimer("modifySavedSearch");
		}
	}

	/**
	 * This API should delete SavedSearch as per requirements
	 * 
	 * @param env,inDoc
	 * @return null
	 */
	public Document deleteSavedSearch(final YFSEnvironment env, final Document inDoc)throws YFSException, RemoteException {
		cat.beginTimer("deleteSavedSearch");
		try {		
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		// Same shape as modifySavedSearch: no template is set, the result is dropped, and null is
		// returned.
		YCPEntityApi.getInstance().invoke(ctx, "deleteSavedSearch", inpDoc);
		return null;
		}finally{
			cat.endTimer("deleteSavedSearch");
		}
	}

	/**
	 * This API should produce QueueList and can be configured as per
	 * requirements
	 * 
	 * @param env,inDoc
	 * @return <QueueList>
	 *				</QueueList>
	 */
	public Document getQueueList(final YFSEnvironment env, final Document inDoc) {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,
				"getQueueList", inpDoc, "listQueue");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,
				"listQueue", inpDoc);
		return outDoc.getDocument();
	}

	/**
	 * The carrier services: CarrierServiceList/CarrierService (CarrierServiceCode,
	 * CarrierServiceDesc, OrganizationCode of the carrier, ...).
	 */
	public Document getCarrierServiceList(final YFSEnvironment env, final Document inDoc) {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,
				"getCarrierServiceList", inpDoc, "listCarrierService");
		// The invoke result is dereferenced directly, so a null result surfaces here as a
		// NullPointerException.
		return YCPEntityApi.getInstance().invoke(ctx, "listCarrierService", inpDoc).getDocument();
	}

	/**
	 * The carriers' codes (SCAC): the organizations the carrier services belong to, each once:
	 * ScacList/Scac (Scac, ScacDesc). The input is not read.
	 */
	public Document getScacList(final YFSEnvironment env, final Document inDoc) {
		// Lists every carrier service with a bare CarrierService root and no template. The
		// caller's input is neither read nor forwarded, so the result never depends on filters in
		// inDoc.
		YFCDocument services = YCPEntityApi.getInstance().invoke(getContext(env), "listCarrierService",
				YFCDocument.createDocument("CarrierService"));
		YFCDocument outDoc = YFCDocument.createDocument("ScacList");
		// A plain list serves as the seen-set and keeps the first-seen order. contains is a linear
		// scan, so n services with k distinct carriers cost about n times k comparisons.
		List<String> seen = new ArrayList<String>();
		for (YFCElement service : services.getDocumentElement().getChildren()) {
			String carrier = service.getAttribute("OrganizationCode");
			// Empty organization codes are skipped and repeats are dropped. Example: services
			// owned by A, B, A and "" give two Scac elements, A then B, each with Scac and
			// ScacDesc both set to the organization code.
			if (!YFCCommon.isVoid(carrier) && !seen.contains(carrier)) {
				seen.add(carrier);
				YFCElement scac = outDoc.getDocumentElement().createChild("Scac");
				scac.setAttribute("Scac", carrier);
				scac.setAttribute("ScacDesc", carrier);
			}
		}
		return outDoc.getDocument();
	}

	/**
	 * The payment statuses: the common codes of type PAYMENT_STATUS, as
	 * PaymentStatusList/PaymentStatus (PaymentStatus, Description). The input is not read.
	 */
	public Document getPaymentStatusList(final YFSEnvironment env, final Document inDoc) {
		// Builds its own listCommonCode input with CodeType PAYMENT_STATUS and sets no template.
		// Because it does not go through getCommonCodeList, no DocumentType handling and no
		// qualified-tag flags apply.
		YFCDocument codeInput = YFCDocument.createDocument("CommonCode");
		codeInput.getDocumentElement().setAttribute("CodeType", "PAYMENT_STATUS");
		YFCDocument codes = YCPEntityApi.getInstance().invoke(getContext(env), "listCommonCode", codeInput);
		YFCDocument outDoc = YFCDocument.createDocument("PaymentStatusList");
		// Each returned code becomes one PaymentStatus element, in the order of the list result.
		// CodeValue maps to PaymentStatus and CodeShortDescription maps to Description. Example:
		// CodeValue "X" with CodeShortDescription "Y" gives PaymentStatus="X" Description="Y".
		for (YFCElement code : codes.getDocumentElement().getChildren()) {
			YFCElement status = outDoc.getDocumentElement().createChild("PaymentStatus");
			status.setAttribute("PaymentStatus", code.getAttribute("CodeValue"));
			status.setAttribute("Description", code.getAttribute("CodeShortDescription"));
		}
		return outDoc.getDocument();
	}

	/**
	 * This API should Create/Modify/Delete Queue as per requirements
	 * 
	 * @param env,inDoc
	 * @return <Queue>
	 *				</Queue>
	 */
	public Document manageQueue(final YFSEnvironment env, final Document inDoc) {
		// The verbose flag is tested first, so the parameter string is built only when verbose
		// logging is on.
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
		}
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		String action = inpDoc.getDocumentElement().getAttribute("Action");
		// An empty or "Manage" action is resolved by a key lookup of the root: no row gives
		// Create, an existing row gives Modify. The resolved value is kept locally and is not
		// written back to the document.
		if(YFCCommon.isVoid(action) || "Manage".equalsIgnoreCase(action)) {
			YFS_Queue queueObj = YFS_QueueDBHome.getInstance().selectWithKey(ctx, inpDoc.getDocumentElement());
			if (YFCCommon.isVoid(queueObj)) {
				action = "Create";
			}  else {
				action = "Modify";
			}
		}
		String qQueueKey = inpDoc.getDocumentElement().getAttribute("QueueKey");
		String qQueueId = inpDoc.getDocumentElement().getAttribute("QueueId");
		String qOwnerKey = inpDoc.getDocumentElement().getAttribute("OwnerKey");
		// A queue must be named either by QueueKey or by the pair QueueId and OwnerKey. Example:
		// QueueId alone, with no QueueKey, throws YCP0283, while QueueKey alone passes.
		if (YFCCommon.isVoid(qQueueKey)
				&& (YFCCommon.isVoid(qQueueId) || YFCCommon
						.isVoid(qOwnerKey))) {
			YFCException ex = new YFCException("YCP0283");
			throw ex;
		}
		// For CREATE, compared without regard to case, both QueueId and OwnerKey must be present
		// as attributes even when a QueueKey was given (YCP0284). Only presence is tested here;
		// empty values have already failed the check above unless a QueueKey was supplied.
		if ("CREATE".equalsIgnoreCase(action)
				&& (!inpDoc.getDocumentElement().hasAttribute("QueueId") || !inpDoc
						.getDocumentElement().hasAttribute("OwnerKey"))) {
			YFCException ex = new YFCException("YCP0284");
			throw ex;
		}
		// A non-empty OwnerKey must be the primary key of an existing organization (YCP0285). The
		// owner is looked up by key, not by organization code.
		if (!YFCCommon.isVoid(qOwnerKey)) {
			YFS_Organization orgObj = YFS_OrganizationDBHome.getInstance()
					.selectWithPK(ctx, qOwnerKey);
			if (YFCCommon.isVoid(orgObj)) {
				YFCException ex = new YFCException("YCP0285");
				throw ex;
			}
		}
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,
				"manageQueue", inpDoc, "manageQueue");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,
				"manageQueue", inpDoc);
		return outDoc.getDocument();
	}

	/**
	 * This API should produce MonitorRuleList and can be configured as per
	 * requirements
	 * 
	 * @param env,inDoc
	 * @return <MonitorRuleList>
	 *					<MonitorRule>
	 *						<Organization>
	 *						</Organization>
	 *					</MonitorRule>
	 *				</MonitorRuleList>
	 */
	public Document getMonitorRuleList(final YFSEnvironment env, final Document inDoc) {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,
				"getMonitorRuleList", inpDoc, "listMonitorRule");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,
				"listMonitorRule", inpDoc);
		return outDoc.getDocument();
	}

	/**
	 * This API should produce MonitorRuleDetails and can be configured as per
	 * requirements
	 * 
	 * @param env,inDoc
	 * @return <MonitorRule>
	 *						<Organization>
	 *						</Organization>
	 *				</MonitorRule>
	 */
	public Document getMonitorRuleDetails(final YFSEnvironment env, final Document inDoc) {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		// YCP0282 is thrown only when getAttribute returns null for MonitorRuleKey. A null invoke
		// result becomes YFS10001 with the input XML attached, so this method never returns null.
		if (inpDoc.getDocumentElement().getAttribute("MonitorRuleKey") == null) {
			YFCException ex = new YFCException("YCP0282");
			throw ex;
		}
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,
				"getMonitorRuleDetails", inpDoc, "getMonitorRule");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,
				"getMonitorRule", inpDoc);
		if (outDoc == null) {
			YFCException ex = new YFCException("YFS10001");
			ex.setAttribute("Input XML", inpDoc.getString());
			throw ex;
		} else {
			return outDoc.getDocument();
		}
	}

	/**
	 * This API should Create/Modify/Delete MonitorRule as per requirements
	 * 
	 * @param env,inDoc
	 * @return <MonitorRule>
	 *						<Organization>
	 *						</Organization>
	 *				</MonitorRule>
	 */
	public Document manageMonitorRule(final YFSEnvironment env, final Document inDoc) {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		YFS_Monitor_Rule mrObj = null;
		// mrAction starts as Manage, and a non-empty Action replaces it. Modify and Delete need a
		// MonitorRuleKey (YCP0282) that names an existing rule (YCP0045). The rule loaded into
		// mrObj is what Modify later reads the stored Purpose from.
		String mrAction = "Manage";
		if (!YFCCommon.isVoid(inpDoc.getDocumentElement().getAttribute(
				"Action"))) {
			mrAction = inpDoc.getDocumentElement().getAttribute("Action");
			if (("Modify".equalsIgnoreCase(mrAction)
					|| "Delete".equalsIgnoreCase(mrAction))) {
				if (YFCCommon.isVoid(inpDoc.getDocumentElement()
						.getAttribute("MonitorRuleKey"))) {
					throw new YFCException("YCP0282");
				}
				String mrKey = inpDoc.getDocumentElement().getAttribute(
						"MonitorRuleKey");
				mrObj = YFS_Monitor_RuleDBHome.getInstance().selectWithPK(ctx,
						mrKey);
				if (YFCCommon.isVoid(mrObj)) {
					throw new YFCException("YCP0045");
				}
			}
		}
		// Manage, whether explicit in any case or defaulted, is resolved by key: an existing rule
		// gives Modify, while an unknown key or no key gives Create. When the result is Modify,
		// mrObj holds the rule, just as on the explicit path.
		if ("Manage".equalsIgnoreCase(mrAction)) {
			if (inpDoc.getDocumentElement().hasAttribute("MonitorRuleKey")) {
				String mrKey = inpDoc.getDocumentElement().getAttribute(
						"MonitorRuleKey");
				mrObj = YFS_Monitor_RuleDBHome.getInstance().selectWithPK(ctx,
						mrKey);
				if (YFCCommon.isVoid(mrObj)) {
					mrAction = "Create";
				} else {
					mrAction = "Modify";
				}
			} else {
				mrAction = "Create";
			}
		}
		// The resolved action is written back before validation. Any action other than Create,
		// Modify or Delete is rejected further down with INVALID_ACTION, so invoke only ever sees
		// one of those three.
		inpDoc.getDocumentElement().setAttribute("Action", mrAction);
		String pipelineKey = null;
		String orgCode = null;
		String exceptionType = null;
		String processTypeKey = null;
		String mrPurpose = null;
		// Each optional field stays null when its attribute is absent and holds the raw value,
		// possibly empty, when present. Later checks tell absent from empty by using hasAttribute
		// on the document and isVoid on the value.
		if (inpDoc.getDocumentElement().hasAttribute("PipelineKey")) {
			pipelineKey = inpDoc.getDocumentElement().getAttribute(
					"PipelineKey");
		}
		if (inpDoc.getDocumentElement().hasAttribute("OrganizationCode")) {
			orgCode = inpDoc.getDocumentElement().getAttribute(
					"OrganizationCode");
		}
		if (inpDoc.getDocumentElement().hasAttribute("ExceptionType")) {
			exceptionType = inpDoc.getDocumentElement().getAttribute(
					"ExceptionType");
		}
		if (inpDoc.getDocumentElement().hasAttribute("ProcessTypeKey")) {
			processTypeKey = inpDoc.getDocumentElement().getAttribute(
					"ProcessTypeKey");
		}
		if (inpDoc.getDocumentElement().hasAttribute("Purpose")) {
			mrPurpose = inpDoc.getDocumentElement().getAttribute("Purpose");
		}
		String realertReq = inpDoc.getDocumentElement().getAttribute(
				"RealertRequired");
		// RealertRequired defaults to N when missing or empty, for every action including Delete.
		if (YFCCommon.isVoid(realertReq)) {
			inpDoc.getDocumentElement().setAttribute("RealertRequired", "N");
		}
		// Create needs a MonitorConsolidationKey that names an existing consolidation: an empty
		// key throws YCP0288 and an unknown one throws YCP0289.
		if ("Create".equalsIgnoreCase(mrAction)) {
			String mrMonitorConsolidationKey = inpDoc.getDocumentElement()
					.getAttribute("MonitorConsolidationKey");
			if (YFCCommon.isVoid(mrMonitorConsolidationKey)) {
				YFCException ex = new YFCException("YCP0288");
				throw ex;
			} else {
				YFS_Monitor_Consolidation monitorConsolidationObj = YFS_Monitor_ConsolidationDBHome
				.getInstance().selectWithPK(ctx,
						mrMonitorConsolidationKey);
				if (YFCCommon.isVoid(monitorConsolidationObj)) {
					YFCException ex = new YFCException("YCP0289");
					throw ex;
				}
			}

			// Purpose decides the rule kind. A non-blank purpose must be ORDER_MONITOR,
			// SHIPMENT_MONITOR or WORK_ORDER_MONITOR (YCP0274), and then OrganizationCode and
			// ExceptionType are required (YCP0277). An empty or single-space purpose makes a
			// pipeline rule, which needs PipelineKey and ProcessTypeKey (YCP0279). Example:
			// Purpose SHIPMENT_MONITOR with an organization and an exception type but no pipeline
			// keys passes in either mode.
			if (!" ".equals(mrPurpose) && !YFCCommon.isVoid(mrPurpose)) {
				if ("ORDER_MONITOR".equals(mrPurpose)
						|| "SHIPMENT_MONITOR".equals(mrPurpose)
						|| "WORK_ORDER_MONITOR".equals(mrPurpose)) {
					if (YFCCommon.isVoid(orgCode)
							|| YFCCommon.isVoid(exceptionType)) {
						throw new YFCException("YCP0277");
					} else {
						validateOrganization(ctx, orgCode);
						validateExceptionType(ctx, exceptionType);
						// Pipeline and process type keys on an organization rule are checked for
						// existence when the mode property is false, and rejected with YCP0275
						// when it is true, which is the default.
						validateOrgMonitorRule(ctx, pipelineKey,
								processTypeKey);
					}
				} else {
					YFCException ex = new YFCException("YCP0274");
					throw ex;
				}
			} else {
				if (YFCCommon.isVoid(pipelineKey)
						|| YFCCommon.isVoid(processTypeKey)) {
					throw new YFCException("YCP0279");
				} else {
					validatePipeline(ctx, pipelineKey);
					validateProcessType(ctx, processTypeKey);
					// The mirror rule for pipeline rules: an organization code or exception type
					// is checked when the mode property is false and rejected with YCP0275 in the
					// default mode.
					validatePipelineMonitorRule(ctx, orgCode, exceptionType);
				}

			}
		} else if ("Modify".equalsIgnoreCase(mrAction)) {
			// On Modify the consolidation is checked only when the attribute is present. A present
			// key is looked up by primary key and must exist (YCP0289); when it is absent the
			// stored consolidation stays.
			String mrMonitorConsolidationKey = inpDoc.getDocumentElement()
					.getAttribute("MonitorConsolidationKey");
			if (inpDoc.getDocumentElement().hasAttribute(
					"MonitorConsolidationKey")) {
				YFS_Monitor_Consolidation monitorConsolidationObj = YFS_Monitor_ConsolidationDBHome
				.getInstance().selectWithPK(ctx,
						mrMonitorConsolidationKey);
				if (YFCCommon.isVoid(monitorConsolidationObj)) {
					YFCException ex = new YFCException("YCP0289");
					throw ex;
				}
			}

			// mrObj is always loaded by now, because both ways of reaching Modify required an
			// existing rule. The effective purpose starts as the stored one and takes the input
			// Purpose only when the mode property is false. In the default mode a Modify is
			// therefore classified by the rule's stored purpose, and the purpose-change checks
			// below decide whether the new value is accepted.
			String mrPurpose_Val = (String) mrObj.getAttrForXMLName("Purpose");
			if (!apiInBCMode() && inpDoc.getDocumentElement().hasAttribute("Purpose")) {
				mrPurpose_Val = mrPurpose;
			}

			// In either mode a non-blank input Purpose must be one of the three monitor values
			// (YCP0274) before the classification below runs.
			if (inpDoc.getDocumentElement().hasAttribute("Purpose")
					&& !" ".equals(mrPurpose)
					&& !YFCCommon.isVoid(mrPurpose)) {
				if (!"ORDER_MONITOR".equals(mrPurpose)
						&& !"SHIPMENT_MONITOR".equals(mrPurpose)
						&& !"WORK_ORDER_MONITOR".equals(mrPurpose)) {
					YFCException ex = new YFCException("YCP0274");
					throw ex;
				}
			}

			// An empty or single-space effective purpose means a pipeline rule. In the default
			// mode, a non-blank new Purpose is refused (YCP0281). A supplied PipelineKey or
			// ProcessTypeKey must exist, and the organization code and exception type go through
			// the mode check.
			if (" ".equals(mrPurpose_Val)
					|| "".equalsIgnoreCase(mrPurpose_Val)) {
				validatePurposeChangeForPipelineMR(inpDoc, mrPurpose);
				if (inpDoc.getDocumentElement().hasAttribute("PipelineKey")) {
					validatePipeline(ctx, pipelineKey);
				}
				if (inpDoc.getDocumentElement().hasAttribute(
						"ProcessTypeKey")) {
					validateProcessType(ctx, processTypeKey);
				}
				validatePipelineMonitorRule(ctx, orgCode, exceptionType);
			}
			// A monitor purpose means an organization rule. In the default mode, setting Purpose
			// to anything outside the three monitor values, including blank, is refused (YCP0281).
			// Example: stored SHIPMENT_MONITOR with input Purpose " " throws YCP0281. A stored
			// purpose that is neither blank nor one of the three skips both blocks.
			if ("ORDER_MONITOR".equals(mrPurpose_Val)
					|| "SHIPMENT_MONITOR".equals(mrPurpose_Val)
					|| "WORK_ORDER_MONITOR".equals(mrPurpose_Val)) {
				validatePurposeChangeForOrgMR(inpDoc, mrPurpose);
				if (inpDoc.getDocumentElement().hasAttribute(
						"OrganizationCode")) {
					validateOrganization(ctx, orgCode);
				}
				if (inpDoc.getDocumentElement().hasAttribute("ExceptionType")) {
					validateExceptionType(ctx, exceptionType);
				}
				validateOrgMonitorRule(ctx, pipelineKey, processTypeKey);
			}
		} else {
			// Delete goes straight to invoke after the key checks at the top; any other action
			// string throws INVALID_ACTION.
			if ("Delete".equalsIgnoreCase(mrAction)) {
				// Delete needs no further validation
			} else {
				throw new YFCException("INVALID_ACTION");
			}
		}
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,
				"manageMonitorRule", inpDoc, "manageMonitorRule");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,
				"manageMonitorRule", inpDoc);
		return outDoc.getDocument();
	}

	/**
	 * This API should produce UomList and can be configured as per
	 * requirements
	 * 
	 * @param env,inDoc
	 * @return <Uoms>
						<Uom Uom="EACH" Description="" />
					</Uoms>
	 */
	public Document getUomList(final YFSEnvironment env, final Document inDoc) {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,
				"getUomList", inpDoc, "listUom");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,
				"listUom", inpDoc);
		return outDoc.getDocument();
	}

	/**
	 * This API should produce DocumentList and can be configured as per
	 * requirements
	 * 
	 * @param env,inDoc
	 * @return <DocumentTypes>
				<DocumentType DocumentKey="ORDER" Description="Order"/>
				</DocumentTypes>
	 */
	public Document getDocumentTypeList(final YFSEnvironment env,
			final Document inDoc) {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		// Delegates to YCPDocumentTypeListManager instead of the entity API and sets no template;
		// a null result is returned as null.
		YFCDocument outDoc = YCPDocumentTypeListManager.getInstance()
				.getDocumentTypeList(ctx, inpDoc);
		if (outDoc != null) {
			return outDoc.getDocument();
		}
		return null;
	}

	/**
	 * This API should produce UserList and can be configured as per
	 * requirements
	 * 
	 * @param env,inDoc
	 * @return <UserList PageNumber="1" PageSize="0" TotalCount="30">
	 * 		<User Currency="USD" DepartmentCode="GROUPADMIN" DepartmentKey="DO000003042" 
	 * 			EmailId="sampleuser" Loginid="sampleuser" UserKey="UO000003042" >
	 *		</User>
	 *		.
	 *		.
	 *		.
	 *	</UserList>
	 */
	public Document getUserList(final YFSEnvironment env, final Document inDoc)
			{
		YFSContext ctx = getContext(env);
		YFCDocument odoc = YFCDocument.createDocument("UserList");
		YFCDocument outDoc = null;
		// size is the number of listUser calls: 1 by default, or one per department key when
		// DepartmentCode resolves to a key list.
		int size=1;
		List deps= new ArrayList();
		deps=null;
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,
				"getUserList", inpDoc, "listUser");
		YFCElement element1=inpDoc.getDocumentElement();
		String code=element1.getAttribute("DepartmentCode");
		// A DepartmentCode is turned into department keys, and listUser runs once per key.
		// Example: a code mapping to keys K1 and K2 runs listUser twice, first with DepartmentKey
		// K1 and then with K2, and the users of both calls are merged into one list.
		if (!YFCCommon.isVoid(code)){
			deps=YCPDepartmentManager.getDepartmentkey_list(ctx, code);
		}
		// When deps is void, which includes the case where no DepartmentCode was given, size stays
		// 1 and the input root is used without a DepartmentKey being set.
		if(!YFCCommon.isVoid(deps))
		{
			size=deps.size();
		}
		for(int i=0;i<size;i++)
		{
			// DepartmentKey on the same root element is overwritten on each pass, so each call
			// filters on exactly one department.
			if(!YFCCommon.isVoid(deps)){
				element1.setAttribute("DepartmentKey", deps.get(i).toString());}
			if (element1!=null) { 
				// OnlyLoggedInUsers set to true adds an empty UserActivityList with one
				// UserActivity child unless the list already exists. The existence check keeps
				// later passes of the loop from adding a second one.
				if(element1.getBooleanAttribute("OnlyLoggedInUsers")){
					if (element1.getChildElement("UserActivityList")==null){ 
						YFCElement ele = element1.createChild("UserActivityList");
						ele.createChild("UserActivity");
					} 
				} 
				// UserId is copied to Loginid only when Loginid is absent. After the first pass
				// Loginid exists on the root, so later passes leave it alone.
				if(element1.hasAttribute("UserId") && !element1.hasAttribute("Loginid")){
					element1.setAttribute("Loginid", element1.getAttribute("UserId"));
				} 
			}
			outDoc = YCPEntityApi.getInstance().invoke(ctx,"listUser", inpDoc);
			// A null result throws YCP0045 with the input XML, rather than returning the users
			// gathered so far.
			if(outDoc==null){
				YFCException ex=new YFCException("YCP0045");
				ex.setAttribute("Input XML",inpDoc.getString());
				throw ex;
			}
			// Each returned user's non-empty DepartmentKey is replaced by its DepartmentCode,
			// looked up per user; an empty key becomes an empty DepartmentCode. Password is
			// removed in every case, so no Password attribute is carried into the output. The
			// variable code is reused here and is not read again after the key list was fetched.
			Iterator children=outDoc.getDocumentElement().getChildren();
			while(children.hasNext()){
				YFCElement user=(YFCElement)children.next();
				String key=user.getAttribute("DepartmentKey");	
				if(!YFCUtils.isVoid(key))
				{
					code=YCPDepartmentManager.getDepartmentCode(ctx, key);
					user.removeAttribute("DepartmentKey");
					user.setAttribute("DepartmentCode", code);
				}
				else if(user.hasAttribute("DepartmentKey"))
				{
					user.removeAttribute("DepartmentKey");
					user.setAttribute("DepartmentCode", "");
				}
				user.removeAttribute("Password");
			}
			// Users from every pass are imported into odoc in call order, so the result is the
			// per-department lists joined one after another.
			Iterator users=outDoc.getDocumentElement().getChildren();
			while(users.hasNext()){
				YFCNode node=(YFCNode)users.next();
				if(!YFCCommon.isVoid(node)){
					odoc.getDocumentElement().importNode(node);
				}
			}
			// Root attributes are copied from each pass's result, so same-named attributes end up
			// holding the values of the last call only.
			odoc.getDocumentElement().setAttributes(outDoc.getDocumentElement().getAttributes());
		}
		return odoc.getDocument();
		
	}

	/**
	 * This API should produce FlowList and can be configured as per
	 * requirements
	 * 
	 * @param env,inDoc
	 * @return <Flows>
					<Flow Description="Exmaple Flow One " 
					FlowKey="EXMPL_FLOW1"
					FlowName="Example/Demo Flow">
                    </Flow>
                    <Flow Description="" 
                    FlowKey="NULL"
                    FlowName=""/>
                  </Flows>
	 */
	public Document getFlowList(final YFSEnvironment env, final Document inDoc) {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,
				"getFlowList", inpDoc, "listFlow");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,
				"listFlow", inpDoc);
		return outDoc.getDocument();
	}

	/**
	 * This API should Create/Modify/Delete HoldType as per requirements
	 * 
	 * @param env,inDoc
	 * @return <HoldTypes>
					<HoldType CommandName="Example/Demo Command" HoldType="EXERPT" 
					HoldTypeDescription="Example/Demo Hold Types 4" Level="CANCEL" Severity="2" >
                    </HoldType>
                  </HoldTypes>
	 */
	public Document manageHoldType(final YFSEnvironment env, final Document inDoc) {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		// A null wrapper or a missing root both throw YFS10198 before any lookup is made.
		if (inpDoc == null) {
			throw new YFCException("YFS10198");
		}
		YFCElement root = inpDoc.getDocumentElement();
		if (root == null) {
			throw new YFCException("YFS10198");
		}
		String operation = root.getAttribute("Operation");
		YFCDocument outDoc = null;
		// bDoesHoldTypeExist defaults to true, so only an empty Operation triggers the key lookup.
		// Any other Operation value except Create or Delete is therefore routed to modify without
		// checking that the record exists.
		boolean bDoesHoldTypeExist = true;
		if (YFCCommon.isVoid(operation)) {
			bDoesHoldTypeExist = doesHoldTypeExist(ctx, inpDoc);
		}
		// Routing: Delete sets the deleteHoldType template and invokes manageHoldType; an existing
		// record, or any Operation other than Create, uses modifyHoldType; otherwise, for Create
		// or for an empty Operation with no match, BaseProcessTypeKey is validated first and
		// createHoldType runs. Example: an empty Operation with no matching row takes the create
		// path. The template's public name is manageHoldType in all three paths.
		if (YFCCommon.equals(operation, "Delete")) {
			YCPTemplateManager.getInstance().setEntityTemplate(ctx,
					"manageHoldType", inpDoc, "deleteHoldType");
			outDoc = YCPEntityApi.getInstance().invoke(ctx, "manageHoldType",
					inpDoc);
		} else if (bDoesHoldTypeExist && !YFCCommon.equals(operation, "Create")) {
			YCPTemplateManager.getInstance().setEntityTemplate(ctx,
					"manageHoldType", inpDoc, "modifyHoldType");
			outDoc = YCPEntityApi.getInstance().invoke(ctx, "modifyHoldType",
					inpDoc);
		} else {
			validateBaseProcessTypeKey(ctx, inpDoc);
			YCPTemplateManager.getInstance().setEntityTemplate(ctx,
					"manageHoldType", inpDoc, "createHoldType");
			outDoc = YCPEntityApi.getInstance().invoke(ctx, "createHoldType",
					inpDoc);
		}

		if (outDoc == null)
			return null;
		else
			return outDoc.getDocument();
	}

	/**
	 * Creation requires BaseProcessTypeKey to be non-empty and present in the cached base process
	 * type lookup. Both failures throw YCP0271 with the given value attached.
	 */
	private void validateBaseProcessTypeKey(final YFSContext ctx, final YFCDocument inputDoc) {
		String sBaseProcessTypeKey = inputDoc.getDocumentElement().getAttribute("BaseProcessTypeKey");
		if(YFCObject.isVoid(sBaseProcessTypeKey)) {
			YFCException e = new YFCException("YCP0271");
			e.setAttribute("BaseProcessTypeKey", sBaseProcessTypeKey);
			throw e;
		} else {
			YFS_Base_Process_Type oBaseProcessType = YFS_Base_Process_TypeDBCacheHome.getInstance().selectWithPK(ctx, sBaseProcessTypeKey);
			if(YFCObject.isVoid(oBaseProcessType)) {
				YFCException e = new YFCException("YCP0271");
				e.setAttribute("BaseProcessTypeKey", sBaseProcessTypeKey);
				throw e;
			} 
		}		
	}

	/**
	 * This API should produce HoldTypeList and can be configured as per
	 * requirements
	 * 
	 * @param env,inDoc
	  <HoldTypeList>
                       <HoldType BaseProcessTypeKey= "ENTERPRISEORDER" CommandName="Example/Demo Command" HoldType="EXERPT" 
					   HoldTypeDescription="Example/Demo Hold Types 4 " Level="CANCEL" Severity="2" >
                      </HoldType>
                  </HoldTypeList>
	 */
	public Document getHoldTypeList(final YFSEnvironment env, final Document inDoc) {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,
				"getHoldTypeList", inpDoc, "listHoldType");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,
				"listHoldType", inpDoc);
		if (outDoc == null) {
			return null;
		}
		return outDoc.getDocument();
	}

	/**
	 * A key lookup using whatever key attributes the root carries; it returns true exactly when a
	 * row is found.
	 */
	private boolean doesHoldTypeExist(final YFSContext ctx, final YFCDocument inpDoc) {
		YFCElement root = inpDoc.getDocumentElement();
		YFS_Hold_Type oHoldType = YFS_Hold_TypeDBHome.getInstance()
		.selectWithKey(ctx, root);

		if (oHoldType == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * This API should Create/Modify/Delete TaskQueue as per requirements
	 * 
	 * @param env,inDoc
	 * @return <TaskQueue>
	 *					</TaskQueue>
	 */
	public Document manageTaskQueue(final YFSEnvironment env, final Document inDoc) {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		YFCElement root = inpDoc.getDocumentElement();
		// When only TransactionId is given, it is resolved through selectWithTranID and the found
		// key is written into TransactionKey. An unknown id throws YCP0068 with the id attached. A
		// given TransactionKey takes precedence, and TransactionId is then not checked.
		if (YFCUtils.isVoid(root.getAttribute("TransactionKey")) && !YFCUtils
				.isVoid(root.getAttribute("TransactionId"))) {
			YFS_Transaction oTran =
				YFS_TransactionDBHome.getInstance()
				.selectWithTranID(
						ctx,
						root.getAttribute("TransactionId"));

			if (oTran == null) {
				YFCException ex = new YFCException("YCP0068");
				ex.setAttribute("TransactionId", root
						.getAttribute("TransactionId"));
				throw ex;
			}
			root.setAttribute("TransactionKey", oTran
					.getTransaction_Key());
		}
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,
				"manageTaskQueue", inpDoc, "manageTaskQueue");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,
				"manageTaskQueue", inpDoc, (YFCElement)null);

		if (outDoc == null)
			return null;
		else
			return outDoc.getDocument();
	}

	/**
	 * This API should produce ConditionList and can be configured as per
	 * requirements
	 * 
	 * @param env,inDoc
	 * @return <Conditions TotalCount="70">
						<Condition AlgorithmType="ES" 
						ConditionDescription="This is the value for the ConditionDescription attribute" 
						ConditionID="RuleOrderB4Y1"
						ConditionName="This is the value for the ConditionName attribute"
						DaysFromNow="This is the value for the DaysFromNow attribute"
						EntityType="O"
						HourFromNow="This is the value for the HourFromNow attribute"
						IncludeHolidays="This is the value for the IncludeHolidays attribute" 
						IncludeSaturday="This is the value for the IncludeSaturday attribute"
						MaxCheck="This is the value for the MaxCheck attribute"
						MaxDetectionsPerTime="This is the value for the MaxDetectionsPerTime attribute"
						MaxPauseTime="This is the value for the MaxPauseTime attribute"
						MinCheck="This is the value for the MinCheck attribute"
						MinutesOfDayFromNow="This is the value for the MinutesOfDayFromNow attribute"/>
				</Conditions>
	 */
	public Document getConditionList(final YFSEnvironment env,
			final Document inDoc) {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,
				"getConditionList", inpDoc, "listCondition");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,
				"listCondition", inpDoc);
		return outDoc.getDocument();
	}

	/**
	 * This API should Create/Modify/Delete Condition as per requirements
	 * 
	 * @param env,inDoc
	 * @return <Condition>
	 *					</Condition>
	 */
	public Document manageCondition(final YFSEnvironment env, final Document inDoc) {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		// ConditionID must be present (YFS10364) and non-empty (YFS10460). No other field is
		// validated before invoke, which uses the overload with a null fourth argument.
		if (!inpDoc.getDocumentElement().hasAttribute("ConditionID")) {
			throw new YFCException("YFS10364",
					"Attribute ConditionID missing");
		} else {
			String conditionId = inpDoc.getDocumentElement()
			.getAttribute("ConditionID");
			if (YFCCommon.isVoid(conditionId)) {
				YFCException ex = new YFCException("YFS10460");
				ex.setAttribute("Atrribute: ", "ConditionID");
				throw ex;
			} else {
				YCPTemplateManager.getInstance().setEntityTemplate(ctx,
						"manageCondition", inpDoc, "manageCondition");
				YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,
						"manageCondition", inpDoc, (YFCElement)null);
				return outDoc.getDocument();
			}
		}
	}

	/**
	 * This API should produce StatusMilestoneList and can be configured as per
	 * requirements
	 * 
	 * @param env,inDoc
	 * @return <StatusMilestones>
					<StatusMilestone DateTypeId="MILESTONE_COMPLETION" MilestoneLevel="01" OwnerKey="UL001"
					ProcessTypeKey="DEMO_SHIPMENT_SAMPLE" Status="1000.300"/>
				</StatusMilestones>
	 */
	public Document getStatusMilestoneList(final YFSEnvironment env,
			final Document inDoc) {
		// Same timer pattern as createSavedSearch: endTimer runs in finally on every exit.
		cat.beginTimer("getStatusMilestoneList");
		try {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,
				"getStatusMilestoneList", inpDoc, "listStatusMilestone");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,
				"listStatusMilestone", inpDoc);
		return outDoc.getDocument();
		}finally{
			cat.endTimer("getStatusMilestoneList");
		}
	}

	/**
	 * This API should produce MonitorConsolidationList and can be configured as
	 * per requirements
	 * 
	 * @param env,inDoc
	 * @return <MonitorConsolidationList TotalCount="40">
						<MonitorConsolidation BackOffDays="This is the value for the BackOffDays attribute" 
						BackOffHours="This is the value for the BackOffHours attribute"
						BackOffIndefinite="This is the value for the BackOffIndefinite attribute"
						BackOffMinutes="This is the value for the BackOffMinutes attribute"
						ConsolidationTemplateKey="This is the value for the ConsolidationTemplateKey attribute"
						Description="This is the value for the Description attribute" 
						MonitorConsolidationKey="This is the value for the MonitorConsolidationKey attribute"
						Name="This is the value for the Name attribute"/>
				</MonitorConsolidationList>
	 */
	public Document getMonitorConsolidationList(final YFSEnvironment env,
			final Document inDoc) {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,
				"getMonitorConsolidationList", inpDoc,
		"listMonitorConsolidation");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,
				"listMonitorConsolidation", inpDoc);
		if (outDoc == null) {
			return null;
		}
		return outDoc.getDocument();
	}

	/**
	 * This API should produce MonitorConsolidationDetails and can be configured
	 * as per requirements
	 * 
	 * @param env,inDoc
	 * @return <MonitorConsolidation BackOffDays="This is the value for the BackOffDays attribute" 
					BackOffHours="This is the value for the BackOffHours attribute"
					BackOffIndefinite="This is the value for the BackOffIndefinite attribute"
					BackOffMinutes="This is the value for the BackOffMinutes attribute"
					ConsolidationTemplateKey="This is the value for the ConsolidationTemplateKey attribute"
					Description="This is the value for the Description attribute" 
					MonitorConsolidationKey="This is the value for the MonitorConsolidationKey attribute"
					Name="This is the value for the Name attribute">
						
					</MonitorConsolidation>
	 */
	public Document getMonitorConsolidationDetails(final YFSEnvironment env,
			final Document inDoc) {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,
				"getMonitorConsolidationDetails", inpDoc,
		"getMonitorConsolidation");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,
				"getMonitorConsolidation", inpDoc);
		// Unlike the list method, a null result is an error here: YFS10001 is thrown with the
		// input XML, so null is never returned.
		if (outDoc == null) {
			YFCException ex = new YFCException("YFS10001");
			ex.setAttribute("Input XML", inpDoc.getString());
			throw ex;
		} else {
			return outDoc.getDocument();
		}
	}

	/**
	 * This API should Create/Modify/Delete MonitorConsolidation as per
	 * requirements
	 * 
	 * @param env,inDoc
	 * @return <MonitorConsolidation>
				</MonitorConsolidation>
	 */
	public Document manageMonitorConsolidation(final YFSEnvironment env,
			final Document inDoc) {
		String action = null;
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		if (inpDoc == null) {
			throw new YFCException("YFS10198");
		}
		YFCElement root = inpDoc.getDocumentElement();
		if (root == null) {
			throw new YFCException("YFS10198");
		}
		YFCDocument outDoc = null;

		if (inpDoc.getDocumentElement().hasAttribute("Action")) {
			action = inpDoc.getDocumentElement().getAttribute("Action");
		}

		if (YFCCommon.isVoid(action) || "Manage".equalsIgnoreCase(action)) {
			// The existence lookup casts env directly to YFCDBContext instead of using ctx. An
			// existing row turns an empty or Manage action into Modify, otherwise Create.
			YFS_Monitor_Consolidation exObj = YFS_Monitor_ConsolidationDBHome
			.getInstance().selectWithKey((YFCDBContext) env,
					inpDoc.getDocumentElement());
			if (!YFCCommon.isVoid(exObj)) {
				action = "Modify";
			} else {
				action = "Create";
			}
		}

		// Create needs the ProcessTypeKey, FlowKey and InventoryOrganizationCode attributes. They
		// are checked in that order, so YFS10364 names the first one that is missing.
		if ("Create".equalsIgnoreCase(action)) {
			if (!root.hasAttribute("ProcessTypeKey")) {
				YFCException ex = new YFCException("YFS10364",
						"ProcessTypeKey Element");
				throw ex;
			}
			if (!root.hasAttribute("FlowKey")) {
				YFCException ex = new YFCException("YFS10364",
						"FlowKey Element");
				throw ex;
			}
			if (!root.hasAttribute("InventoryOrganizationCode")) {
				YFCException ex = new YFCException("YFS10364",
						"InventoryOrganizationCode Element");
				throw ex;
			}
		}
		// For every action, each of these attributes that is present must refer to an existing
		// record: the process type by key (YCP0062), the flow by key (YCP0320) and the
		// organization by code (YCP0040). Absent attributes are skipped, so Modify and Delete may
		// leave them out.
		if (root.hasAttribute("ProcessTypeKey")) {
			String processKey = inpDoc.getDocumentElement()
			.getAttribute("ProcessTypeKey");
			YFS_Process_Type processType = YFS_Process_TypeDBHome
			.getInstance().selectWithPK(ctx, processKey);
			if (YFCCommon.isVoid(processType)) {
				YFCException ex = new YFCException("YCP0062");
				throw ex;
			}
		}

		if (root.hasAttribute("FlowKey")) {
			String flowKey = inpDoc.getDocumentElement().getAttribute(
			"FlowKey");
			YFS_Flow flow = YFS_FlowDBHome.getInstance().selectWithPK(ctx,
					flowKey);
			if (YFCCommon.isVoid(flow)) {
				YFCException ex = new YFCException("YCP0320");
				throw ex;
			}
		}

		if (root.hasAttribute("InventoryOrganizationCode")) {
			String orgCode = inpDoc.getDocumentElement().getAttribute(
			"InventoryOrganizationCode");

			PLTQueryBuilder orgQryBuilder = PLTQueryBuilderHelper
			.createPLTQueryBuilder();
			orgQryBuilder.appendString("ORGANIZATION_CODE", "=", orgCode);
			YFS_Organization org = YFS_OrganizationDBHome.getInstance()
			.selectWithWhere(ctx, orgQryBuilder);
			if (YFCCommon.isVoid(org)) {
				YFCException ex = new YFCException("YCP0040");
				throw ex;
			}
			PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
			.createPLTQueryBuilder();
		}
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,
				"manageMonitorConsolidation", inpDoc,
		"manageMonitorConsolidation");
		outDoc = YCPEntityApi.getInstance().invoke(ctx,
				"manageMonitorConsolidation", inpDoc, (YFCElement)null);
		if (outDoc == null)
			return null;
		else
			return outDoc.getDocument();

	}

	/**
	 * Returns true or throws; there is no false result. An unknown MonitorConsolidationKey raises
	 * an exception whose code is the message text.
	 */
	private boolean bDoesMonitorConsolidation(final YFSContext ctx,
			final YFCDocument inpDoc) {
		String monitorConsolidation = inpDoc.getDocumentElement()
		.getAttribute("MonitorConsolidationKey");
		YFS_Monitor_Consolidation monConsolidation = YFS_Monitor_ConsolidationDBHome
		.getInstance().selectWithPK(ctx, monitorConsolidation);
		if (YFCCommon.isVoid(monConsolidation)) {
			YFCException ex = new YFCException(
			"Invalid Monitor Consolidation Key");
			throw ex;
		}
		return true;
	}

	/**
	 * This API should produce ExceptionRoutingRuleList and can be configured as
	 * per requirements
	 * 
	 * @param env,inDoc
	 * @return <ExceptionRoutingRuleList>
						<ExceptionRoutingRule ExceptionRoutingSeq="1" ExceptionType="FFT_ERROR" OrganizationCode="GENERALNODE" RoutingType="01"/>
			</ExceptionRoutingRuleList>
	 */
	public Document getExceptionRoutingRuleList(final YFSEnvironment env,
			final Document inDoc) {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,
				"getExceptionRoutingRuleList", inpDoc,
		"listExceptionRoutingRule");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,
				"listExceptionRoutingRule", inpDoc);
		return outDoc.getDocument();
	}

	/**
	 * This API should Create/Modify/Delete ExceptionRoutingRule as per
	 * requirements
	 * 
	 * @param env,inDoc
	 * @return <ExceptionRoutingRule Description="This is the value for the Description attribute"
						EmailId="This is the value for the EmailId attribute"
						EmailReqd="This is the value for the EmailReqd attribute" 
						ExceptionRoutingSeq="1" ExceptionType="FFT_ERROR" 
						OrganizationCode="GENERALNODE" 
						QueueId="This is the value for the QueueId attribute" 
						RoutingRole="This is the value for the RoutingRole attribute" 
						RoutingType="01"/>
			</ExceptionRoutingRule>
	 */
	public Document manageExceptionRoutingRule(final YFSEnvironment env,
			final Document inDoc) {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		String action = null;
		String orgCode = inpDoc.getDocumentElement().getAttribute(
		"OrganizationCode");
		String exceptionType = inpDoc.getDocumentElement().getAttribute(
		"ExceptionType");
		String exceptionRoutSeq = inpDoc.getDocumentElement().getAttribute(
		"ExceptionRoutingSeq");

		if (inpDoc.getDocumentElement().hasAttribute("Action")) {
			action = inpDoc.getDocumentElement().getAttribute("Action");
		}

		if (YFCCommon.isVoid(action) || "Manage".equalsIgnoreCase(action)) {
			YFS_Exception_Routing_Rule exObj = YFS_Exception_Routing_RuleDBHome
			.getInstance().selectWithKey((YFCDBContext) env,
					inpDoc.getDocumentElement());
			if (!YFCCommon.isVoid(exObj)) {
				action = "Modify";
			} else {
				action = "Create";
			}
		}

		// Create requires OrganizationCode, ExceptionType and ExceptionRoutingSeq (YCP0291), plus
		// a RoutingType (YCP0293) that is one of 01 to 06 (YCP0292).
		if ("Create".equalsIgnoreCase(action)) {
			if (YFCCommon.isVoid(orgCode) || YFCCommon.isVoid(exceptionType)
					|| YFCCommon.isVoid(exceptionRoutSeq)) {
				YFCException ex = new YFCException("YCP0291");
				throw ex;
			}

			String routingType = inpDoc.getDocumentElement().getAttribute(
			"RoutingType");
			if (YFCCommon.isVoid(routingType)) {
				YFCException ex = new YFCException("YCP0293");
				throw ex;
			} else {
				if (!"01".equalsIgnoreCase(routingType)
						&& !"02".equalsIgnoreCase(routingType)
						&& !"03".equalsIgnoreCase(routingType)
						&& !"04".equalsIgnoreCase(routingType)
						&& !"05".equalsIgnoreCase(routingType)
						&& !"06".equalsIgnoreCase(routingType)) {
					YFCException ex = new YFCException("YCP0292");
					throw ex;
				}
			}
		}
		// Modify accepts an empty RoutingType, but a non-empty one must still be 01 to 06.
		// Example: "07" throws YCP0292, while "" passes and the stored value is kept.
		if ("Modify".equalsIgnoreCase(action)) {
			String routingType = inpDoc.getDocumentElement().getAttribute(
			"RoutingType");
			if (!YFCCommon.isVoid(routingType)
					&& !"01".equalsIgnoreCase(routingType)
					&& !"02".equalsIgnoreCase(routingType)
					&& !"03".equalsIgnoreCase(routingType)
					&& !"04".equalsIgnoreCase(routingType)
					&& !"05".equalsIgnoreCase(routingType)
					&& !"06".equalsIgnoreCase(routingType)) {
				YFCException ex = new YFCException("YCP0292");
				throw ex;
			}
		}

		// The organization and exception-type existence checks run for every action, including
		// Delete, whenever the value is non-empty: YCP0040 and YCP0278.
		if (!YFCCommon.isVoid(orgCode)) {
			PLTQueryBuilder orgQryBuilder = PLTQueryBuilderHelper
			.createPLTQueryBuilder();
			orgQryBuilder.appendString("ORGANIZATION_CODE", "=", orgCode);
			YFS_Organization orgObj = YFS_OrganizationDBHome.getInstance()
			.selectWithWhere(ctx, orgQryBuilder);
			if (YFCCommon.isVoid(orgObj)) {
				YFCException ex = new YFCException("YCP0040");
				throw ex;
			}
		}

		if (!YFCCommon.isVoid(exceptionType)) {
			PLTQueryBuilder expQryBuilder = PLTQueryBuilderHelper
			.createPLTQueryBuilder();
			expQryBuilder.appendString("EXCEPTION_TYPE", "=", exceptionType);
			YFS_Exception_Type excpObj = YFS_Exception_TypeDBHome.getInstance()
			.selectWithWhere(ctx, expQryBuilder);
			if (YFCCommon.isVoid(excpObj)) {
				YFCException ex = new YFCException("YCP0278");
				throw ex;
			}
		}

		// RoutingRole is checked whenever the attribute is present and must match a ROLE_ID; on
		// failure YCP0294 carries the role in AdditionalInfo.
		if (inpDoc.getDocumentElement().hasAttribute("RoutingRole")) {
			String routingRole = inpDoc.getDocumentElement().getAttribute(
			"RoutingRole");
			PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
			.createPLTQueryBuilder();
			pltQryBuilder.appendString("ROLE_ID", "=", routingRole);

			YFS_Role roleObj = YFS_RoleDBHome.getInstance().selectWithWhere(
					ctx, pltQryBuilder);
			if (YFCCommon.isVoid(roleObj)) {
				YFCException ex = new YFCException("YCP0294");
				ex.setAttribute("AdditionalInfo", routingRole
						+ " role does not exist in database.");
				throw ex;
			}
		}

		if (!YFCObject.equals(action, "Delete")) {
			// If a QueueId is given, a queue with that id must exist for the
			// organization; otherwise an exception is thrown.
			if (inpDoc.getDocumentElement().hasAttribute("QueueId")) {
				String queueId = inpDoc.getDocumentElement().getAttribute(
				"QueueId");
				PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
				.createPLTQueryBuilder();
				// The queue is matched on OWNER_KEY equal to the organization code, so the code is
				// compared directly against the queue's owner key.
				pltQryBuilder.appendString("QUEUE_ID", "=", queueId);
				pltQryBuilder.appendAND().appendString("OWNER_KEY", "=",
						orgCode);

				YFS_Queue queueObj = YFS_QueueDBHome.getInstance()
				.selectWithWhere(ctx, pltQryBuilder);
				if (YFCCommon.isVoid(queueObj)) {
					throw new YFCException("YCP0326",
							"Queue for QueueId = \"" + queueId
							+ "\" and OrganizationCode = \""
							+ orgCode
							+ "\" does not exist in YFS_QUEUE table.");
				}
			}
		}

		// A present but empty EmailReqd is set to N in the document. A value of Y, in any case,
		// then requires a non-empty EmailId (YCP0295). An absent EmailReqd is left alone, and no
		// EmailId is required.
		if (inpDoc.getDocumentElement().hasAttribute("EmailReqd")) {
			String emailReq = inpDoc.getDocumentElement().getAttribute(
			"EmailReqd");
			if (YFCCommon.isVoid(emailReq)) {
				emailReq = "N";
				inpDoc.getDocumentElement().setAttribute("EmailReqd",
						emailReq);
			}
			if ("Y".equalsIgnoreCase(emailReq)) {
				String emailId = inpDoc.getDocumentElement().getAttribute(
				"EmailId");
				if (YFCCommon.isVoid(emailId)) {
					YFCException ex = new YFCException("YCP0295");
					throw ex;
				}
			}
		}
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,
				"manageExceptionRoutingRule", inpDoc,
		"manageExceptionRoutingRule");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,
				"manageExceptionRoutingRule", inpDoc);
		return outDoc.getDocument();
	}

	/**
	 * This API should produce StatusMilestoneDetails and can be configured as
	 * per requirements
	 * 
	 * @param env,inDoc
	 * @return <StatusMilestone DateTypeId="MILESTONE_COMPLETION" MilestoneLevel="01" OwnerKey="UL001"
				ProcessTypeKey="DEMO_SHIPMENT_SAMPLE" Status="1000.300">
			as per requirements
			</StatusMilestone>
	 */
	public Document getStatusMilestoneDetails(final YFSEnvironment env,
			final Document inDoc) {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,
				"getStatusMilestoneDetails", inpDoc, "getStatusMilestone");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,
				"getStatusMilestone", inpDoc);
		if (outDoc == null) {
			YFCException ex = new YFCException("YFS10001");
			ex.setAttribute("Input XML", inpDoc.getString());
			throw ex;
		} else {
			return outDoc.getDocument();
		}
	}

	/**
	 * This API should Create/Modify/Delete StatusMilestone as per requirements
	 * 
	 * @param env,inDoc
	 * @return <StatusMilestone>
				</StatusMilestone>
	 */
	public Document manageStatusMilestone(final YFSEnvironment env,
			final Document inDoc) {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		String action = null;
		String processKey = inpDoc.getDocumentElement().getAttribute(
		"ProcessTypeKey");
		String status = inpDoc.getDocumentElement().getAttribute("Status");
		String milestoneLevel = inpDoc.getDocumentElement().getAttribute(
		"MilestoneLevel");
		String dateId = inpDoc.getDocumentElement().getAttribute("DateTypeId");
		String ownerKey = inpDoc.getDocumentElement().getAttribute("OwnerKey");
		// An empty OwnerKey becomes the empty string, so the date-type query below has a value to
		// compare. On Modify it is replaced by the stored owner key whenever the stored milestone
		// is loaded.
		if (YFCCommon.isVoid(ownerKey)) {
			ownerKey = "";
		}

		if (inpDoc.getDocumentElement().hasAttribute("Action")) {
			action = inpDoc.getDocumentElement().getAttribute("Action");
		}

		if (YFCCommon.isVoid(action) || "Manage".equalsIgnoreCase(action)) {
			YFS_Status_Milestone milestoneObj = YFS_Status_MilestoneDBHome
			.getInstance().selectWithKey((YFCDBContext) env,
					inpDoc.getDocumentElement());
			if (!YFCCommon.isVoid(milestoneObj)) {
				action = "Modify";
			} else {
				action = "Create";
			}
		}

		// Create needs ProcessTypeKey, Status, MilestoneLevel and DateTypeId (YCP0296), and the
		// level must be 01, 02 or 03 (YCP0297).
		if ("Create".equalsIgnoreCase(action)) {
			if (YFCCommon.isVoid(processKey) || YFCCommon.isVoid(status)
					|| YFCCommon.isVoid(milestoneLevel)
					|| YFCCommon.isVoid(dateId)) {
				YFCException ex = new YFCException("YCP0296");
				throw ex;
			} else {
				if (!"01".equalsIgnoreCase(milestoneLevel)
						&& !"02".equalsIgnoreCase(milestoneLevel)
						&& !"03".equalsIgnoreCase(milestoneLevel)) {
					YFCException ex = new YFCException("YCP0297");
					throw ex;
				}
			}
		}
		// Whenever the MilestoneLevel attribute is present on Create or Modify, it must be 01, 02
		// or 03 (YCP0297). On Create this repeats the check above, and on Modify it is the only
		// level check.
		if (inpDoc.getDocumentElement().hasAttribute("MilestoneLevel")
				&& ("Create".equalsIgnoreCase(action) || "Modify"
						.equalsIgnoreCase(action))) {
			if (!"01".equalsIgnoreCase(milestoneLevel)
					&& !"02".equalsIgnoreCase(milestoneLevel)
					&& !"03".equalsIgnoreCase(milestoneLevel)) {
				YFCException ex = new YFCException("YCP0297");
				throw ex;
			}
		}
		// A given ProcessTypeKey must name an existing process type (YCP0280) before statuses and
		// date types are checked against it.
		if (!YFCCommon.isVoid(processKey)) {
			PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
			.createPLTQueryBuilder();
			pltQryBuilder
			.appendString("PROCESS_TYPE_KEY", "=", processKey);
			YFS_Process_Type processObj = YFS_Process_TypeDBHome.getInstance()
			.selectWithWhere(ctx, pltQryBuilder);
			if (YFCCommon.isVoid(processObj)) {
				YFCException ex = new YFCException("YCP0280");
				throw ex;
			}
		}
		// On Modify, when any of ProcessTypeKey, Status or DateTypeId is given, the missing ones
		// are filled from the stored milestone. Status and DateTypeId are then validated against
		// the right process type. Example: an input that changes only Status takes ProcessTypeKey
		// from the stored row and checks the new status against it.
		if ("Modify".equalsIgnoreCase(action)) {
			if (!YFCCommon.isVoid(processKey) || !YFCCommon.isVoid(status)
					|| !YFCCommon.isVoid(dateId)) {
				YFS_Status_Milestone milestoneObj = YFS_Status_MilestoneDBHome
				.getInstance().selectWithKey((YFCDBContext) env,
						inpDoc.getDocumentElement());
				if (!YFCCommon.isVoid(milestoneObj)) {
					if (YFCCommon.isVoid(processKey)) {
						processKey = milestoneObj.getProcess_Type_Key();
					}
					if (YFCCommon.isVoid(status)) {
						status = milestoneObj.getStatus();
					}
					if (YFCCommon.isVoid(dateId)) {
						dateId = milestoneObj.getDate_Type_Id();
					}
					if (YFCCommon.isVoid((ownerKey))) {
						ownerKey = milestoneObj.getOwner_Key();
					}
				}

			}
		}
		// A given Status must exist for the process type (YCP0298); the process type is the input
		// one or, on Modify, possibly the stored one.
		if (!YFCCommon.isVoid(status)) {
			PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
			.createPLTQueryBuilder();
			pltQryBuilder.appendString("STATUS", "=", status);
			pltQryBuilder.appendAND().appendString("PROCESS_TYPE_KEY", "=",
					processKey);
			YFS_Status statusObj = YFS_StatusDBHome.getInstance()
			.selectWithWhere(ctx, pltQryBuilder);
			if (YFCCommon.isVoid(statusObj)) {
				YFCException ex = new YFCException("YCP0298");
				throw ex;
			}
		}
		// A given DateTypeId must exist for the same process type and owner key (YCP0299); the
		// empty owner key is compared as an empty string.
		if (!YFCCommon.isVoid(dateId)) {
			PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
			.createPLTQueryBuilder();
			pltQryBuilder.appendString("DATE_TYPE_ID", "=", dateId);
			pltQryBuilder.appendAND().appendString("PROCESS_TYPE_KEY", "=",
					processKey);
			pltQryBuilder.appendAND().appendString("OWNER_KEY", "=",
					ownerKey);
			YFS_Date_Type dateTypeObj = YFS_Date_TypeDBHome.getInstance()
			.selectWithWhere(ctx, pltQryBuilder);
			if (YFCCommon.isVoid(dateTypeObj)) {
				YFCException ex = new YFCException("YCP0299");
				throw ex;
			}
		}
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,
				"manageStatusMilestone", inpDoc, "manageStatusMilestone");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,
				"manageStatusMilestone", inpDoc);
		return outDoc.getDocument();
	}

	/**
	 * This API should produce DepartmentList and can be configured as per
	 * requirements
	 * 
	 * @param env,inDoc
	 * @return <Departments PageNumber="1" PageSize="0" TotalCount="6">
					<Department ActualLevel="1" ContainsIndividuals="Y" DepartmentCode="LOGOFFICER" 
					DepartmentKey="DO000003031" DepartmentName="Logistics Officer" Level="" MaxLevel="1" Status="0">
				
					</Department>
					.
					.
					.
				</Departments>
	 */
	public Document getDepartmentList(final YFSEnvironment env,
			final Document inDoc) {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,
				"getDepartmentList", inpDoc, "listDepartment");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,
				"listDepartment", inpDoc);
		return outDoc.getDocument();
	}

	/**
	 * This API should Create/Modify/Delete Property as per requirements
	 * 
	 * @param env,inDoc
	 * @return <Property>
					</Property>
	 */
	public Document manageProperty(final YFSEnvironment env, final Document inDoc) {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		String action = null;
		// A null input or a document without a root throws YFS10363 before any attribute is read.
		if (inDoc == null || inpDoc.getDocumentElement() == null) {
			throw new YFCException("YFS10363", "Invalid input document.");
		}
		YFCElement root = inpDoc.getDocumentElement();
		String basePropertyName = root.getAttribute("BasePropertyName");
		String category = root.getAttribute("Category");
		String override = root.getAttribute("PropertyOverride");
		String overrideName = root.getAttribute("PropertyOverrideName");

		if (inpDoc.getDocumentElement().hasAttribute("Action")) {
			action = inpDoc.getDocumentElement().getAttribute("Action");
		}

		if (YFCCommon.isVoid(action) || "Manage".equalsIgnoreCase(action)) {
			YFS_Property propObj = YFS_PropertyDBHome.getInstance()
			.selectWithKey(ctx, root);
			if (!YFCCommon.isVoid(propObj)) {
				action = "Modify";
			} else {
				action = "Create";
			}
		}
		// The resolved action is written back, so invoke receives Create or Modify rather than
		// Manage or nothing. An explicit Delete or another value is passed through as given.
		root.setAttribute("Action", action);

		YFCElement propertyMetaDataElem = root.getChildElement(
		"PropertyMetadata");
		// A Create with PropertyOverride BASE, compared without regard to case, must carry a
		// PropertyMetadata child (YCP907). Every Create also needs PropertyOverride and
		// BasePropertyName (YCP0046), with both values attached to the error.
		if ("Create".equalsIgnoreCase(action)) {
			if ("BASE".equalsIgnoreCase(override) && propertyMetaDataElem == null) {
				throw new YFCException("YCP907",
				"PropertyMetadata should be passed");
			}
			if (YFCCommon.isStringVoid(override)
					|| YFCCommon.isStringVoid(basePropertyName)) {
				YFCException ex = new YFCException("YCP0046");
				ex.setAttribute("PropertyOverride", override);
				ex.setAttribute("BasePropertyName", basePropertyName);
				throw ex;
			}
		}

		// The PropertyMetadata child is removed from the property document for every action, so
		// manageProperty never receives it; on Modify and Delete it is simply discarded.
		if (propertyMetaDataElem != null) {
			root.removeChild(propertyMetaDataElem);
		}
		// On Create the metadata is written first, through managePropertyMetadata, in a separate
		// document. That document copies the child's attributes and adds BasePropertyName and,
		// when given, Category. Its result is not read, and a failure there throws before the
		// property itself is written.
		if ("Create".equalsIgnoreCase(action)) {
			if (propertyMetaDataElem != null) {
				YFCDocument doc = YFCDocument
				.createDocument("PropertyMetadata");
				YFCElement elem = doc.getDocumentElement();
				elem.setAttributes(propertyMetaDataElem.getAttributes());
				elem.setAttribute("BasePropertyName", basePropertyName);
				if (!YFCCommon.isStringVoid(category)) {
					elem.setAttribute("Category", category);
				}
				YCPTemplateManager.getInstance().setEntityTemplate(ctx,
						"managePropertyMetadata", doc,
				"managePropertyMetadata");
				YCPEntityApi.getInstance().invoke(ctx,
						"managePropertyMetadata", doc);
			}
			// An empty PropertyValue on Create is stored as a single space.
			if (YFCCommon.isStringVoid(root.getAttribute("PropertyValue"))) {
				root.setAttribute("PropertyValue", " ");
			}
		}
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,
				"manageProperty", inpDoc, "manageProperty");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,
				"manageProperty", inpDoc);
		return outDoc.getDocument();
  	}

	/**
	 * Marks each returned code that has a QualifiedTagId with ValidQualifiedTag Y or N, using
	 * YCPQualifiedTagManager.validateQualifiedTagForVersion for the given application code and
	 * version. Codes without a tag get no flag. A new manager is created for each tagged code.
	 */
	private void setValidQualifiedTagFlag(final YFSEnvironment env,final YFCDocument outDoc,final String appCode,final String appVersion){
		YFCElement commonCodeList = outDoc.getDocumentElement();
		Iterator i = commonCodeList.getChildren();
		while(i.hasNext())
		{
			YFCElement commonCode = (YFCElement)i.next();
			String qualifiedTagId = commonCode.getAttribute("QualifiedTagId");
			if (!YFCObject.isVoid(qualifiedTagId)){
				YCPQualifiedTagManager oYCPQlfrMgr = new YCPQualifiedTagManager();
				boolean validate = oYCPQlfrMgr.validateQualifiedTagForVersion(getContext(env),appCode,appVersion,qualifiedTagId);
				if(validate) commonCode.setAttribute("ValidQualifiedTag","Y");
				else commonCode.setAttribute("ValidQualifiedTag","N");
			}
		}

	}
	
	/**
	 * This API should produce PropertyMetadataList and can be configured as per
	 * requirements
	 * 
	 * @param env,inDoc
	 * @return <PropertyMetadata Attribute="yfs.yfs.maxwaittervinsmsgs" Category="REFORM"/>
	 */
	public Document getPropertyMetadataList(final YFSEnvironment env,
			final Document inDoc) {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,
				"getPropertyMetadataList", inpDoc, "listPropertyMetadata");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,
				"listPropertyMetadata", inpDoc);
		return outDoc.getDocument();
	}

	// Open Call Out Metadata Management
	/**
	 * This API should produce CallOutList and can be configured as per
	 * requirements
	 * 
	 * @param env,inDoc
	 * @return <CallOutList>
					<CallOut	CallOutClassLoaderId="SAMPLEORG"
							CallOutDescription="Example"
							CallOutId="CallOutId"
							CallOutImplId="Example"/>
					.
					.
				</CallOutList>
	 */
	public Document getCallOutList(final YFSEnvironment env,
			final Document inDoc) {
		// Verbose logging sits between beginTimer and the try, and the try/finally covers the
		// rest, so endTimer runs whenever the body throws.
		cat.beginTimer("getCallOutList");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
		}
		try {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,
				"getCallOutList", inpDoc, "listCallOut");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,
				"listCallOut", inpDoc);
		if (outDoc == null) {
			return null;
		}
		return outDoc.getDocument();
		}finally{
			cat.endTimer("getCallOutList");
		}
	}

	/**
	 * This API should Create/Modify/Delete CallOut as per requirements
	 * 
	 * @param env,inDoc
	 * @return <CallOut>
					</CallOut>
	 */
	public Document manageCallOut(final YFSEnvironment env, final Document inDoc) {
		cat.beginTimer("manageCallOut");
		try {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		String action = null;
		if (inDoc == null || inpDoc.getDocumentElement() == null) {
			throw new YFCException("YFS10363", "Invalid input document.");
		}
		YFCElement root = inpDoc.getDocumentElement();
		String callOutId = root.getAttribute("CallOutId");
		if (inpDoc.getDocumentElement().hasAttribute("Action")) {
			action = inpDoc.getDocumentElement().getAttribute("Action");
		}
		if (YFCCommon.isVoid(action) || "Manage".equalsIgnoreCase(action)) {
			PLT_CallOut callOutObj = PLT_CallOutDBHome.getInstance()
			.selectWithKey(ctx, root);
			if (!YFCCommon.isVoid(callOutObj)) {
				action = "Modify";
			} else {
				action = "Create";
			}
		}
		// After the resolution above, action can no longer be empty or Manage, so in effect only
		// Create requires a non-empty CallOutId (YCP0046); Modify and Delete pass with an empty
		// one.
		if ((YFCCommon.isVoid(action) || "Manage".equalsIgnoreCase(action) || "Create"
				.equalsIgnoreCase(action))
				&& YFCCommon.isStringVoid(callOutId)) {
			YFCException ex = new YFCException("YCP0046",
			"CallOutId is mandatory field");
			ex.setAttribute("CallOutId", callOutId);
			throw ex;
		}
		// Action is written back after the check here, while manageCallOutImpl and
		// manageCallOutClassLoader write it before theirs. The order makes no difference, because
		// the check reads the local variable.
		root.setAttribute("Action", action);
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,
				"manageCallOut", inpDoc, "manageCallOut");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,
				"manageCallOut", inpDoc);
		return outDoc.getDocument();
		}finally{
			cat.endTimer("manageCallOut");
		}
	}

	/**
	 * This API should Create/Modify/Delete CallOutImpl as per requirements
	 * 
	 * @param env,inDoc
	 * @return <CallOutImpl>
	 * 						</CallOutImpl>
	 */
	public Document manageCallOutImpl(final YFSEnvironment env,
			final Document inDoc) {
		cat.beginTimer("manageCallOutImpl");
		try {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		String action = null;
		if (inDoc == null || inpDoc.getDocumentElement() == null) {
			throw new YFCException("YFS10363", "Invalid input document.");
		}
		YFCElement root = inpDoc.getDocumentElement();
		String callOutImplId = root.getAttribute("CallOutImplId");
		if (inpDoc.getDocumentElement().hasAttribute("Action")) {
			action = inpDoc.getDocumentElement().getAttribute("Action");
		}
		if (YFCCommon.isVoid(action) || "Manage".equalsIgnoreCase(action)) {
			PLT_CallOut_Impl callOutImplObj = PLT_CallOut_ImplDBHome
			.getInstance().selectWithKey(ctx, root);
			if (!YFCCommon.isVoid(callOutImplObj)) {
				action = "Modify";
			} else {
				action = "Create";
			}
		}
		root.setAttribute("Action", action);
		// Same rule as manageCallOut: in practice only Create needs a non-empty CallOutImplId.
		if ((YFCCommon.isVoid(action) || "Manage".equalsIgnoreCase(action) || "Create"
				.equalsIgnoreCase(action))
				&& YFCCommon.isStringVoid(callOutImplId)) {
			YFCException ex = new YFCException("YCP0046",
			"CallOutImplId is a mandatory field");
			ex.setAttribute("CallOutImplId", callOutImplId);
			throw ex;
		}
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,
				"manageCallOutImpl", inpDoc, "manageCallOutImpl");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,
				"manageCallOutImpl", inpDoc);
		return outDoc.getDocument();
		}finally{
			cat.endTimer("manageCallOutImpl");
		}
	}

	/**
	 * This API should Create/Modify/Delete CallOutClassLoader as per requirements
	 * 
	 * @param env,inDoc
	 * @return <CallOutClassLoader >
					</CallOutClassLoader>
	 */
	public Document manageCallOutClassLoader(final YFSEnvironment env,
			final Document inDoc) {
		cat.beginTimer("manageCallOutClassLoader");
		try {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		String action = null;
		if (inDoc == null || inpDoc.getDocumentElement() == null) {
			throw new YFCException("YFS10363", "Invalid input document.");
		}
		YFCElement root = inpDoc.getDocumentElement();
		String callOutClassLoaderId = root
		.getAttribute("CallOutClassLoaderId");
		String callOutId = root.getAttribute("CallOutId");

		// RefreshLoaderCount is removed from the input before the lookup and invoke, so a value
		// sent by the caller never reaches manageCallOutClassLoader.
		if (inpDoc.getDocumentElement().hasAttribute("RefreshLoaderCount")) {
			inpDoc.getDocumentElement().removeAttribute("RefreshLoaderCount");
		}

		if (inpDoc.getDocumentElement().hasAttribute("Action")) {
			action = inpDoc.getDocumentElement().getAttribute("Action");
		}
		if (YFCCommon.isVoid(action) || "Manage".equalsIgnoreCase(action)) {
			PLT_CallOut_Class_Loader callOutClassLoaderObj = PLT_CallOut_Class_LoaderDBHome
			.getInstance().selectWithKey(ctx, root);
			if (!YFCCommon.isVoid(callOutClassLoaderObj)) {
				action = "Modify";
			} else {
				action = "Create";
			}
		}
		root.setAttribute("Action", action);
		if ((YFCCommon.isVoid(action) || "Manage".equalsIgnoreCase(action) || "Create"
				.equalsIgnoreCase(action))
				&& YFCCommon.isStringVoid(callOutClassLoaderId)) {
			YFCException ex = new YFCException("YCP0046",
			"CallOutClassLoaderId is a mandatory field");
			ex.setAttribute("CallOutClassLoaderId", callOutClassLoaderId);
			throw ex;
		}
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,
				"manageCallOutClassLoader", inpDoc, "manageCallOutClassLoader");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,
				"manageCallOutClassLoader", inpDoc);
		return outDoc.getDocument();
		}finally{
			cat.endTimer("manageCallOutClassLoader");
		}
	}

	// Close Call Out Metadata Management
	private void validatePipelineMonitorRule(final YFSContext ctx, final String orgCode, final String exceptionType) {
		// With the mode property false, an organization code and exception type on a pipeline rule
		// are allowed but must exist. With it true, the default, giving either one throws YCP0275.
		boolean allow = !apiInBCMode();
		if (allow) {
			if (!YFCCommon.isStringVoid(orgCode)) {
				validateOrganization(ctx, orgCode);
			}
			if (!YFCCommon.isStringVoid(exceptionType)) {
				validateExceptionType(ctx, exceptionType);
			}
		} else {
			if (!YFCCommon.isStringVoid(orgCode)
					|| !YFCCommon.isStringVoid(exceptionType)) {
				throw new YFCException("YCP0275");
			}
		}
	}

	/**
	 * Looks the organization up by ORGANIZATION_CODE; no match throws YCP0040. It is shared by the
	 * create and modify monitor-rule checks.
	 */
	private void validateOrganization(final YFSContext ctx, final String orgCode) {
		PLTQueryBuilder orgQryBuilder = new PLTQueryBuilder();
		orgQryBuilder.appendString("ORGANIZATION_CODE", "=", orgCode);
		YFS_Organization orgObj = YFS_OrganizationDBHome.getInstance()
		.selectWithWhere(ctx, orgQryBuilder);
		if (YFCCommon.isVoid(orgObj)) {
			YFCException ex = new YFCException("YCP0040");
			throw ex;
		}
	}

	/**
	 * Looks the exception type up by EXCEPTION_TYPE; no match throws YCP0278.
	 */
	private void validateExceptionType(final YFSContext ctx, final String exceptionType) {
		PLTQueryBuilder exQryBuilder = new PLTQueryBuilder();
		exQryBuilder.appendString("EXCEPTION_TYPE", "=", exceptionType);
		YFS_Exception_Type exObj = YFS_Exception_TypeDBHome.getInstance()
		.selectWithWhere(ctx, exQryBuilder);
		if (YFCCommon.isVoid(exObj)) {
			YFCException ex = new YFCException("YCP0278");
			throw ex;
		}
	}

	/**
	 * In the default mode only, giving a non-blank Purpose for a rule treated as a pipeline rule
	 * throws YCP0281; with the mode property false the change is allowed.
	 */
	private void validatePurposeChangeForPipelineMR(final YFCDocument inpDoc, final String mrPurpose) {
		if (inpDoc.getDocumentElement().hasAttribute("Purpose")
				&& !" ".equals(mrPurpose)
				&& !YFCCommon.isVoid(mrPurpose)) {
			if (apiInBCMode()) {
				throw new YFCException("YCP0281");
			}
		}
	}

	/**
	 * In the default mode only, giving a Purpose outside the three monitor values, including
	 * blank, for an organization rule throws YCP0281.
	 */
	private void validatePurposeChangeForOrgMR(final YFCDocument inpDoc, final String mrPurpose) {
		if (inpDoc.getDocumentElement().hasAttribute("Purpose")
				&& !"ORDER_MONITOR".equals(mrPurpose)
				&& !"SHIPMENT_MONITOR".equals(mrPurpose)
				&& !"WORK_ORDER_MONITOR".equals(mrPurpose)) {
			if (apiInBCMode()) {
				throw new YFCException("YCP0281");
			}
		}
	}

	/**
	 * Reads the property on every call; a missing property counts as true.
	 */
	private boolean apiInBCMode() {
		return YFCConfigurator.getInstance().getBooleanProperty(
				YFS_MANAGE_MONITOR_RULE_BC_MODE, true);
	}

	/**
	 * Mirror of validatePipelineMonitorRule for organization rules: pipeline and process type keys
	 * are checked for existence when the mode property is false, and rejected with YCP0275 when it
	 * is true.
	 */
	private void validateOrgMonitorRule(final YFSContext ctx, final String pipelineKey,
			final String processTypeKey) {
		boolean allow = !apiInBCMode();
		if (allow) {
			if (!YFCCommon.isStringVoid(pipelineKey)) {
				validatePipeline(ctx, pipelineKey);
			}
			if (!YFCCommon.isStringVoid(processTypeKey)) {
				validateProcessType(ctx, processTypeKey);
			}
		} else {
			if (!YFCCommon.isVoid(pipelineKey)
					|| !YFCCommon.isVoid(processTypeKey)) {
				throw new YFCException("YCP0275");
			}
		}
	}

	/**
	 * The pipeline is looked up by primary key; no match throws YCP0276.
	 */
	private void validatePipeline(final YFSContext ctx, final String pipelineKey) {
		YFS_Pipeline pipelineObj = YFS_PipelineDBHome.getInstance()
		.selectWithPK(ctx, pipelineKey);
		if (YFCCommon.isVoid(pipelineObj)) {
			throw new YFCException("YCP0276");
		}
	}

	/**
	 * The process type is looked up by primary key; no match throws YCP0280, the same code
	 * manageStatusMilestone uses for its process type check.
	 */
	private void validateProcessType(final YFSContext ctx, final String processTypeKey) {
		YFS_Process_Type processstypeObj = YFS_Process_TypeDBHome
		.getInstance().selectWithPK(ctx, processTypeKey);
		if (YFCCommon.isVoid(processstypeObj)) {
			throw new YFCException("YCP0280");
		}
	}

}
