/*
 * Exposes the core module's XML API entry points: each public method takes a YFSEnvironment and a
 * DOM Document, wraps the input as a YFCDocument, checks the root tag and mandatory attributes
 * through private validators that throw YFCException with an error code, and hands the work to a
 * manager, a DB home or YCPEntityApi, returning a DOM result or null. Many entry points open a
 * timer on the shared static log category and close it in finally, and build verbose parameter
 * dumps only when verbose logging is on. Many list, detail and manage calls register an output
 * template with YCPTemplateManager before invoking the named entity API, so that order must be
 * kept. Several manage calls whose Action is void or Manage choose between Create and Modify by a
 * key lookup, then apply create-only mandatory checks. Some validators also rewrite the input, for
 * example resolving IDs to keys, before the delegate parses it, and a static extender list adds
 * hooks that run after org relationship changes.
 */
package com.pelmevel.ycp.api;
import com.pelmevel.shared.dbclasses.YFS_PipelineDBHome;
import com.pelmevel.shared.dbclasses.YFS_Process_TypeDBHome;
import com.pelmevel.shared.dbclasses.YFS_Task_QueueDBHome;
import com.pelmevel.shared.dbi.YFS_Pipeline;
import com.pelmevel.shared.dbi.YFS_Process_Type;
import com.pelmevel.shared.dbi.YFS_Task_Queue;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ycp.wf.YFSPipelineStatusStruct;
import com.pelmevel.shared.ycp.wf.YFSWorkFlowMessageData;
import com.pelmevel.shared.ycp.wf.YFSWorkFlowMessageLine;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.ycp.wf.server.GetDropStatusInput;
import com.pelmevel.ycp.wf.server.GetPickUpStatusInput;
import com.pelmevel.ycp.wf.server.GetTaskQueueDataInput;
import com.pelmevel.ycp.wf.server.RegisterProcessCompletionInput;
import com.pelmevel.ycp.wf.server.YFSWorkFlowManager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCDataBuf;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCI18NDBUtils;
import com.pelmevel.yfc.util.YFCLocale;
import com.pelmevel.yfc.ui.backend.util.YFCConsoleUtil;
import com.obbenor.security.dv.ISCRuleRegistry;
import com.obbenor.security.dv.ISCValidationRule;
import com.obbenor.security.dv.SCRegexValidationRule;
import com.obbenor.security.dv.SCValidator;
import com.obbenor.security.dv.regex.SCRegularExpression;
import com.obbenor.security.dv.regex.SCRegularExpressionHelper;
import com.obbenor.security.dv.web.SCUIWebValidationUtils;
import com.obbenor.woodstock.util.frame.logex.LogFilterUtil;
import com.pelmevel.yfs.japi.YFSEnvironment;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.colony.xapi.ColonyApiHelper;
import com.pelmevel.interop.client.InteropUIEnvStub;
import com.pelmevel.interop.services.security.util.AccessTokenHelper;
import com.pelmevel.shared.dbclasses.PLT_Access_TokenBase;
import com.pelmevel.shared.dbclasses.PLT_Access_TokenDBHome;
import com.pelmevel.shared.dbclasses.PLT_Application_VersionDBHome;
import com.pelmevel.shared.dbclasses.PLT_Password_PolicyDBHome;
import com.pelmevel.shared.dbclasses.PLT_Pwd_Rule_CfgDBHome;
import com.pelmevel.shared.dbclasses.PLT_Pwd_Rule_DefnDBHome;
import com.pelmevel.shared.dbclasses.PLT_Qualified_TagDBHome;
import com.pelmevel.shared.dbclasses.PLT_Qualified_Tag_TypeDBHome;
import com.pelmevel.shared.dbclasses.PLT_Qualified_Tag_Version_CompatibilityDBHome;
import com.pelmevel.shared.dbclasses.YFS_Exception_TypeDBHome;
import com.pelmevel.shared.dbclasses.YFS_InboxDBHome;
import com.pelmevel.shared.dbclasses.YFS_Line_Relationship_TypeDBHome;
import com.pelmevel.shared.dbclasses.YFS_OrganizationDBHome;
import com.pelmevel.shared.dbclasses.YFS_ResourceDBHome;
import com.pelmevel.shared.dbclasses.YFS_TransactionDBHome;
import com.pelmevel.shared.dbclasses.YFS_UserDBHome;
import com.pelmevel.shared.dbi.PLT_Access_Token;
import com.pelmevel.shared.dbi.PLT_Application_Version;
import com.pelmevel.shared.dbi.PLT_Password_Policy;
import com.pelmevel.shared.dbi.PLT_Pwd_Rule_Cfg;
import com.pelmevel.shared.dbi.PLT_Pwd_Rule_Defn;
import com.pelmevel.shared.dbi.PLT_Qualified_Tag;
import com.pelmevel.shared.dbi.PLT_Qualified_Tag_Type;
import com.pelmevel.shared.dbi.PLT_Qualified_Tag_Version_Compatibility;
import com.pelmevel.shared.dbi.YFS_Line_Relationship_Type;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.shared.dbi.YFS_Resource;
import com.pelmevel.shared.dbi.YFS_Transaction;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.dbi.YFS_User_Group;
import com.pelmevel.shared.ycp.struct.YCPGenericInputStruct;
import com.pelmevel.ycp.agent.server.YCPAgentHelper;
import com.pelmevel.ycp.business.YCPAppVersionApi;
import com.pelmevel.ycp.business.YCPDepartmentManager;
import com.pelmevel.ycp.business.YCPGetPersonInfo;
import com.pelmevel.ycp.business.YCPUpdateShipNodeCoordinates;
import com.pelmevel.ycp.business.calendar.YCPCalendarDayDetails;
import com.pelmevel.ycp.business.calendar.YCPCalendarDetails;
import com.pelmevel.ycp.business.calendar.YCPManageCalendar;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.core.YCPDataFilter;
import com.pelmevel.ycp.core.YCPDataTypeManager;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.ycp.core.YCPExtensionPointRegistry;
import com.pelmevel.ycp.core.YCPPropertyManager;
import com.pelmevel.ycp.cs.server.YCPCommManager;
import com.pelmevel.ycp.customdb.YFS_Exception_TypeImpl;
import com.pelmevel.ycp.customdb.YFS_UserImpl;
import com.pelmevel.ycp.customdb.YFS_User_GroupImpl;
import com.pelmevel.ycp.datasecurity.PLTDataSecurityUtil;
import com.pelmevel.ycp.em.server.YCPInboxManager;
import com.pelmevel.ycp.em.server.YCPInboxUtilManagerImpl;
import com.pelmevel.ycp.holdtype.YCPHoldTypeTranList;
import com.pelmevel.ycp.page.YCPPageManager;
import com.pelmevel.ycp.page.YCPSortManager;
import com.pelmevel.ycp.passwordpolicy.YCPAuthQuestionAnswerManager;
import com.pelmevel.ycp.passwordpolicy.YCPPasswordChangeManager;
import com.pelmevel.ycp.passwordpolicy.YCPPasswordResetRequestManager;
import com.pelmevel.ycp.passwordpolicy.ruletype.YCPLoginPolicyManager;
import com.pelmevel.ycp.pm.server.YCPGetOrganizationListManager;
import com.pelmevel.ycp.pm.server.YCPOrganizationManager;
import com.pelmevel.ycp.sm.server.PLTLoginExtensionRegistry;
import com.pelmevel.ycp.sm.server.YCPDataSecurityManager;
import com.pelmevel.ycp.sm.server.YCPSecurityManager;
import com.pelmevel.ycp.sm.server.YCPUserSynchronizer;
import com.pelmevel.ycp.ui.backend.YCPUserActAuditRecorder;
import com.pelmevel.ycp.ui.backend.YCPUserActivityRecorder;
import com.pelmevel.ycp.wf.server.ChangeAvailDateInput;
import com.pelmevel.ycp.wf.server.YCPStatusModification;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.ui.backend.util.Util;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfs.common.YFSBaseRuleManager;
import com.pelmevel.yfs.core.YFSSystem;
import com.pelmevel.yfs.japi.YFSException;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * This is class that implements the API's pertaining to the core module
 *
 */
/**
 * Class for the YCP Manager
 *
 */
public class YCPApiImpl extends YFCObject {
  /* ==== Class  Level Variables =========== */
  // YCPApiImpl
  private static YFCLogCategory cat = YFCLogCategory.instance(YCPApiImpl.class);

  /** The API version the call is made in; the API layer sets it before each call. */
  private String version;

  /**
   * Plain setter; the value stays on this instance, so an instance reused across calls keeps
   * whatever version was set last.
   */
  public void setVersion(String version) {
    this.version = version;
  }

  /**
   * Narrows the environment to the YFSContext that the managers and DB homes here expect; any
   * other YFSEnvironment yields null, and callers pass that null on as is rather than rejecting
   * the call here.
   */
  private YFSContext getContext(YFSEnvironment aEnv) {
    if (aEnv instanceof YFSContext) {
      return (YFSContext) aEnv;
    }
    return null;
  }

  // <DeterminePipelineInput ProcessType="?">
  // 	<ConditionVariables (event-variables) />
  // </DeterminePipelineInput>
  private void validateDeterminePipelineInputXML(
    YFCDBContext oCtx,
    YFCDocument oInDoc) {
    // Checks the determinePipeline input in order: the root must be tagged DeterminePipelineInput,
    // then ProcessType must be non-void. The first failing rule throws, so each later check may
    // assume the earlier ones held.
    cat.beginTimer("validateDeterminePipelineInputXML");
    // The parameter dump is built only when verbose logging is on, so the string conversion of the
    // context and the document is not paid on ordinary calls.
    if (YFCLogManager.verboseEnabled) {
      cat.verbose(
        "Parameters:"
          + YFCLogUtil.toString(oCtx)
          + ":"
          + YFCLogUtil.toString(oInDoc));
    }

    // Short-circuit order matters here: the null document is tested before its root, and the root
    // before its tag name, so no step dereferences a null.
    if (oInDoc == null
      || oInDoc.getDocumentElement() == null
      || !oInDoc
        .getDocumentElement()
        .getTagName()
        .equals("DeterminePipelineInput")) {
      // YFS10363 is the code this class uses for a missing or wrongly tagged element; the second
      // argument names the element that was expected.
      throw new YFCException(
        "YFS10363",
        "DeterminePipelineInput Element must be passed");
    }
    // YFS10364 is the code this class uses for a mandatory attribute that is void per
    // YFCUtils.isVoid; the detail gives the path as Element:Attribute.
    if (YFCUtils
      .isVoid(oInDoc.getDocumentElement().getAttribute("ProcessType"))) {
      throw new YFCException(
        "YFS10364",
        "DeterminePipelineInput:ProcessType");
    }
  }

  /**
   * Resolves which pipeline applies to a process type for a given set of condition values: the
   * input is validated, the ConditionVariables attributes are wrapped in a YFCDataBuf,
   * YFSWorkFlowManager picks the pipeline, and its key is returned as the PipelineKey attribute of
   * a DeterminePipelineOutput root.
   */
  public Document determinePipeline(YFSEnvironment oEnv, Document inDoc) {
    // The timer opened here is closed in the finally block, so the timing is recorded even when
    // validation or the workflow manager throws.
    cat.beginTimer("determinePipeline");
    if (YFCLogManager.verboseEnabled) {
      cat.verbose(
        "Parameters:"
          + YFCLogUtil.toString(oEnv)
          + ":"
          + YFCLogUtil.toString(inDoc));
    }

    try {
      // The DOM input is wrapped once and the wrapper is what every later step reads.
      YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);

      // Validation runs before any attribute is read, so ProcessType below is known to be
      // non-void.
      validateDeterminePipelineInputXML(getContext(oEnv), inpDoc);

      YFCElement inpRoot = inpDoc.getDocumentElement();

      // ConditionVariables is the element whose attributes, name to value, become the condition
      // data the workflow manager evaluates against the pipelines of the process type.
      YFCElement conditionData = inpRoot.getChildElement("ConditionVariables");
      String sProcessType = inpRoot.getAttribute("ProcessType");

      YFCDataBuf bufCondtionData =
        new YFCDataBuf(conditionData.getAttributes());

      // getContext is only a cast, so calling it again here yields the same context object that
      // the validator received.
      String oPipeline =
        YFSWorkFlowManager.determinePipeline(
          getContext(oEnv),
          sProcessType,
          bufCondtionData);

      // <DeterminePipelineOutput PipelineKey="?"/>

      YFCDocument odoc = YFCDocument.createDocument("DeterminePipelineOutput");
      YFCElement oRoot = odoc.getDocumentElement();
      // The key returned by the workflow manager is copied as is onto the output root.
      oRoot.setAttribute("PipelineKey", oPipeline);

      // The wrapper's underlying DOM document is what the API layer gets back.
      return odoc.getDocument();
    } finally {
      cat.endTimer("determinePipeline");
    }
  }
  // <GetPickUpStatusInput TransactionId="?">
  // 	<PipelineKeyList>
  // 		<PipelineKey PipelineKey="?"/>
  // 	</PipelineKeyList>
  // </GetPickUpStatusInput>
  private void validateGetPickupStatusInputXML(
    YFCDBContext oCtx,
    YFCDocument oInDoc) {
    // Checks the pickup status input: root GetPickUpStatusInput, a non-void TransactionId, a
    // PipelineKeyList child with at least one child, and a resolvable pipeline for each child. The
    // per-child step rewrites the children in place, so validation must run before the input is
    // parsed.
    cat.beginTimer("validateGetPickupStatusInputXML");
    if (YFCLogManager.verboseEnabled) {
      cat.verbose(
        "Parameters:"
          + YFCLogUtil.toString(oCtx)
          + ":"
          + YFCLogUtil.toString(oInDoc));
    }

    if (oInDoc == null
      || oInDoc.getDocumentElement() == null
      || !oInDoc
        .getDocumentElement()
        .getTagName()
        .equals("GetPickUpStatusInput")) {
      throw new YFCException(
        "YFS10363",
        "GetPickUpStatusInput Element must be passed");
    }

    YFCElement oRootElement = oInDoc.getDocumentElement();

    // TransactionId is checked before the pipeline list, so a call missing both reports the
    // transaction first.
    if (YFCUtils.isVoid(oRootElement.getAttribute("TransactionId"))) {
      throw new YFCException(
        "YFS10364",
        "GetPickUpStatusInput:TransactionId");
    }

    YFCElement oPipelineKeyListElement =
      oRootElement.getChildElement("PipelineKeyList");
    // The list element itself is mandatory; only its absence is tested here, and its children are
    // tested next.
    if (oPipelineKeyListElement == null) {
      throw new YFCException(
        "YFS10363",
        "GetPickUpStatusInput:PipelineKeyList Element must be passed");
    }

    // getChildren walks every child element regardless of tag name, so any child of
    // PipelineKeyList is treated as a pipeline key entry.
    Iterator it = oPipelineKeyListElement.getChildren();
    // An empty list is rejected here; without this check the loop below would run zero times and
    // the call would go on with no pipelines at all.
    if (!it.hasNext()) {
      throw new YFCException(
        "YFS10363",
        "At least one GetPickUpStatusInput:PipelineKeyList:PipelineKey Element must be passed");
    }

    // Entries are resolved one by one in document order, and the first entry that cannot be
    // resolved stops the whole call with its exception.
    while (it.hasNext()) {
      YFCElement oPipelineKeyElement = (YFCElement) it.next();
      validateAndPopulatePipelineKey(
        oCtx,
        oPipelineKeyElement,
        "GetPickUpStatusInput");
    }

  }

  /**
   * Makes an element identify a pipeline by key. A given PipelineKey is accepted as is; otherwise
   * PipelineId, OwnerKey and ProcessType must all be given, ProcessType is resolved to its key,
   * the pipeline row is selected by those three values, and its key is written back onto the same
   * element. Example: PipelineId="P1" OwnerKey="DEFAULT" ProcessType="ORDER" looks up the ORDER
   * process type key, selects the pipeline P1 owned by DEFAULT under that key, and sets
   * PipelineKey on the element.
   */
  private void validateAndPopulatePipelineKey(
    YFCDBContext oCtx,
    YFCElement oPipelineKeyElement,
    String sAPIName) {
    String sPipelineKey = oPipelineKeyElement.getAttribute("PipelineKey");
    // A non-void PipelineKey skips every lookup below, so a supplied key is not checked against
    // the database at this point.
    if (YFCUtils.isVoid(sPipelineKey)) {
      String sPipelineId = oPipelineKeyElement.getAttribute("PipelineId");
      String sPipelineOwner = oPipelineKeyElement.getAttribute("OwnerKey");
      String sProcessType = oPipelineKeyElement.getAttribute("ProcessType");
      // All three are needed because the pipeline row is selected by its ID, its process type key
      // and its owner together; any one missing leaves the row unidentified.
      if (YFCUtils.isVoid(sPipelineId)
        || YFCUtils.isVoid(sPipelineOwner)
        || YFCUtils.isVoid(sProcessType)) {
        // The exception carries all four identifying attributes, so the caller can see which ones
        // were blank; PipelineKey is always void at this point.
        YFCException ex = new YFCException("YFS10364", sAPIName);
        ex.setAttribute("PipelineKey", sPipelineKey);
        ex.setAttribute("PipelineId", sPipelineId);
        ex.setAttribute("OwnerKey", sPipelineOwner);
        ex.setAttribute("ProcessType", sProcessType);
        throw ex;
      }

      // Lets determine Process Type Key
      PLTQueryBuilder processTypeQryBuilder =
        PLTQueryBuilderHelper.createPLTQueryBuilder();
      // The process type is looked up by its name so that its key can be used in the pipeline
      // query, which filters on the key column.
      processTypeQryBuilder.appendString(
        "PROCESS_TYPE",
        "=",
        sProcessType);
      YFS_Process_Type oProcessType =
        YFS_Process_TypeDBHome.getInstance().selectWithWhere(
          oCtx,
          processTypeQryBuilder);

      // YFS10001 is what this class raises when a lookup finds no row; the detail names the API so
      // the caller knows which input failed.
      if (oProcessType == null) {
        // Invalid Process Type
        YFCException ex = new YFCException("YFS10001", sAPIName);
        ex.setAttribute("ProcessType", sProcessType);
        throw ex;
      }

      String sProcessTypeKey = oProcessType.getProcess_Type_Key();

      PLTQueryBuilder pipelineQryBuilder =
        PLTQueryBuilderHelper.createPLTQueryBuilder();

      // The first clause is appended without a connector and each later one is preceded by
      // appendAND, so the where clause reads ID AND process type key AND owner.
      pipelineQryBuilder.appendString(
        "PIPELINE_ID",
        "=",
        sPipelineId);

      pipelineQryBuilder
        .appendAND()
        .appendString(
          "PROCESS_TYPE_KEY",
          "=",
          sProcessTypeKey);

      pipelineQryBuilder.appendAND().appendString(
        "OWNER_KEY",
        "=",
        sPipelineOwner);

      YFS_Pipeline oPipeline =
        YFS_PipelineDBHome.getInstance().selectWithWhere(
          oCtx,
          pipelineQryBuilder);

      // No pipeline with that ID, process type and owner; the exception repeats the three values
      // that were used in the query.
      if (oPipeline == null) {
        // Invalid Pipeline
        YFCException ex = new YFCException("YFS10001", sAPIName);
        ex.setAttribute("PipelineId", sPipelineId);
        ex.setAttribute("OwnerKey", sPipelineOwner);
        ex.setAttribute("ProcessType", sProcessType);
        throw ex;
      }

      // Any existing void PipelineKey is removed before the resolved key is written, so the
      // element ends with one PipelineKey holding the real key.
      if (oPipelineKeyElement.hasAttribute("PipelineKey")) {
        oPipelineKeyElement.removeAttribute("PipelineKey");
      }

      // The element is changed in place, which is how the resolved key reaches the input parser
      // that later reads the same document.
      oPipelineKeyElement.setAttribute(
        "PipelineKey",
        oPipeline.getPipeline_Key());
    }

  }

  /**
   * Validation first resolves every pipeline entry to a key, then GetPickUpStatusInput parses the
   * document and the workflow manager returns the pickup statuses for those pipelines and the
   * transaction. A non-empty result is rendered under GetPickUpStatusOutput; a null or empty
   * result gives the bare root element.
   */
  public Document getPickupStatus(YFSEnvironment oEnv, Document inDoc) {
    cat.beginTimer("getPickupStatus");
    if (YFCLogManager.verboseEnabled) {
      cat.verbose(
        "Parameters:"
          + YFCLogUtil.toString(oEnv)
          + ":"
          + YFCLogUtil.toString(inDoc));
    }

    try {
      YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);

      validateGetPickupStatusInputXML(getContext(oEnv), inpDoc);

      // Parsing happens after validation so the collected pipeline keys include the ones the
      // validator resolved from IDs.
      GetPickUpStatusInput inp = new GetPickUpStatusInput().getInstance(inpDoc);
      // The third argument is passed as null; the pipeline keys and the transaction ID come from
      // the parsed input.
      List oPickupStatus =
        YFSWorkFlowManager.getPickupStatus(
          getContext(oEnv),
          inp.colPipeLineKeys,
          null,
          inp.sTransactionId);

      // The struct instance only serves as the renderer that turns the status list into XML.
      YFSPipelineStatusStruct pipelineStruct = new YFSPipelineStatusStruct();
      // <GetPickUpStatusOutput>
      YFCDocument odoc = YFCDocument.createDocument("GetPickUpStatusOutput");

      // Null and empty results both leave the output root with no child, so a caller gets an empty
      // GetPickUpStatusOutput rather than an error.
      if (oPickupStatus != null && oPickupStatus.size() > 0) {
        YFCElement root = odoc.getDocumentElement();
        root.appendChild(
          pipelineStruct.getXML(oPickupStatus, odoc, null, ""));
      }

      return odoc.getDocument();
    } finally {
      cat.endTimer("getPickupStatus");
    }
  }

  // <GetDropStatusInput BaseDropStatus="?" FromStatus="?" PipelineKey="?" TransactionId="?">
  // </GetDropStatusInput>
  private void validateGetDropStatusInputXML(
    YFCDBContext oCtx,
    YFCDocument oInDoc) {
    // Checks the drop status input in order: root GetDropStatusInput, BaseDropStatus, FromStatus,
    // then a resolvable pipeline on the root itself, then TransactionId. Because the pipeline
    // resolution comes before the TransactionId check, it can query the database for an input that
    // is then rejected for a missing TransactionId.
    cat.beginTimer("validateGetDropStatusInputXML");
    if (YFCLogManager.verboseEnabled) {
      cat.verbose(
        "Parameters:"
          + YFCLogUtil.toString(oCtx)
          + ":"
          + YFCLogUtil.toString(oInDoc));
    }

    if (oInDoc == null
      || oInDoc.getDocumentElement() == null
      || !oInDoc
        .getDocumentElement()
        .getTagName()
        .equals("GetDropStatusInput")) {
      throw new YFCException(
        "YFS10363",
        "GetDropStatusInput Element must be passed");
    }

    if (YFCUtils
      .isVoid(oInDoc.getDocumentElement().getAttribute("BaseDropStatus"))) {
      throw new YFCException("YFS10364", "GetDropStatusInput:BaseDropStatus");
    }

    if (YFCUtils.isVoid(oInDoc.getDocumentElement().getAttribute("FromStatus"))) {
      throw new YFCException("YFS10364", "GetDropStatusInput:FromStatus");
    }

    // Here the root element itself carries the pipeline identity, unlike the list of entries used
    // by the pickup status call, and it is rewritten in place with the resolved PipelineKey.
    validateAndPopulatePipelineKey(
      oCtx,
      oInDoc.getDocumentElement(),
      "GetDropStatusInput");

    if (YFCUtils
      .isVoid(oInDoc.getDocumentElement().getAttribute("TransactionId"))) {
      throw new YFCException("YFS10364", "GetDropStatusInput:TransactionId");
    }
  }

  /**
   * Computes the status a pipeline drops to: after validation the input is parsed, its condition
   * map is wrapped in a YFCDataBuf, and the workflow manager derives the drop status from
   * FromStatus, TransactionId, BaseDropStatus, the conditions and the pipeline key. The resulting
   * status struct is rendered under a GetDropStatusOutput root.
   */
  public Document getDropStatus(YFSEnvironment oEnv, Document inDoc) {
    cat.beginTimer("getDropStatus");
    if (YFCLogManager.verboseEnabled) {
      cat.verbose(
        "Parameters:"
          + YFCLogUtil.toString(oEnv)
          + ":"
          + YFCLogUtil.toString(inDoc));
    }

    try {
      YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);

      validateGetDropStatusInputXML(getContext(oEnv), inpDoc);

      // Parsing after validation means sPipelineKey holds the key the validator resolved when only
      // PipelineId, OwnerKey and ProcessType were given.
      GetDropStatusInput inp = new GetDropStatusInput().getInstance(inpDoc);
      // The parsed condition map is wrapped in the same buffer type the workflow manager takes in
      // determinePipeline.
      YFCDataBuf bufConditionData = new YFCDataBuf(inp.mapConditionData);

      // A new empty list and null fill the last two arguments; nothing in this method reads the
      // list afterwards.
      YFSPipelineStatusStruct oDropStatus =
        YFSWorkFlowManager.getDropStatus(
          getContext(oEnv),
          inp.sFromStatus,
          inp.sTransactionId,
          inp.sBaseDropStatus,
          bufConditionData,
          inp.sPipelineKey,
          new ArrayList(),
          null);

      // <GetDropStatusOutput>
      // </GetDropStatusOutput>
      YFCDocument odoc = YFCDocument.createDocument("GetDropStatusOutput");
      // The returned struct renders itself, being both the receiver and the first argument of
      // getXML, and the result becomes the only child of the output root.
      odoc
        .getDocumentElement()
        .appendChild(
          oDropStatus.getXML(oDropStatus, odoc, null, null));

      return odoc.getDocument();
    } finally {
      cat.endTimer("getDropStatus");
    }
  }

  /**
   * Builds the workflow message data on the parsed input from the optional WorkFlowMessageData
   * child: its EntityKey, and one YFSWorkFlowMessageLine per child of WorkFlowMessageLineList. A
   * fresh YFSWorkFlowMessageData is always assigned, even when the child is absent, so any message
   * data set on the input object before this call is replaced.
   */
  private void prepareWorkFlowMessageData(
    RegisterProcessCompletionInput oRegProcInput,
    YFCElement eRegisterProcessCompletionElem) {
    oRegProcInput.oWorkFlowMessageData = new YFSWorkFlowMessageData();
    // The line list is attached only when WorkFlowMessageLineList exists; without it the message
    // data carries an EntityKey at most and no line list is set.
    List colWorkFlowMessageLine = new ArrayList();
    YFCElement eWorkFlowMessageDataElem =
      eRegisterProcessCompletionElem.getChildElement("WorkFlowMessageData");
    if (eWorkFlowMessageDataElem != null) {
      oRegProcInput.oWorkFlowMessageData.setEntityKey(
        eWorkFlowMessageDataElem.getAttribute("EntityKey"));
      YFCElement eWorkFlowMessageLinesElem =
        eWorkFlowMessageDataElem.getChildElement("WorkFlowMessageLineList");

      if (eWorkFlowMessageLinesElem != null) {
        // Every child of the line list is read as a message line, whatever its tag name, and lines
        // keep document order.
        Iterator it = eWorkFlowMessageLinesElem.getChildren();

        while (it.hasNext()) {
          YFCElement eWorkFlowMessageLineElem = (YFCElement) it.next();
          YFSWorkFlowMessageLine oMessageLine = new YFSWorkFlowMessageLine();
          oMessageLine.setDropStatus(
            eWorkFlowMessageLineElem.getAttribute("DropStatus"));
          oMessageLine.setFromStatus(
            eWorkFlowMessageLineElem.getAttribute("FromStatus"));
          oMessageLine.setPipelineKey(
            eWorkFlowMessageLineElem.getAttribute("PipelineKey"));
          // Quantity is read as an int, while the three status and key attributes are copied as
          // strings.
          oMessageLine.setQuantity(
            eWorkFlowMessageLineElem.getIntAttribute("Quantity"));
          // MapKeys is optional; when present, its attributes, name to value, become the line's
          // key map.
          YFCElement eMapElement =
            eWorkFlowMessageLineElem.getChildElement("MapKeys");
          if (eMapElement != null) {
            oMessageLine.setKeyMap(eMapElement.getAttributes());
          }

          colWorkFlowMessageLine.add(oMessageLine);
        }

        // The list is set once after the loop, so the message data sees every line at once.
        oRegProcInput.oWorkFlowMessageData.setMessageLineList(
          colWorkFlowMessageLine);
      }
    }
  }

  // <RegisterProcessCompletionInput KeepTaskOpen="?">
  // 	<CurrentTask TaskQKey="?"/>
  // 	<WorkFlowMessageData (custom-user-structure) />
  // </RegisterProcessCompletionInput>
  private void validateRegisterProcessCompletionInputXML(
    YFCDBContext oCtx,
    YFCDocument oInDoc) {
    // Checks the completion input: root RegisterProcessCompletionInput, a non-void KeepTaskOpen, a
    // CurrentTask child and a non-void TaskQKey on it. The CurrentTask element is tested before
    // its attribute so the TaskQKey read never dereferences a missing element.
    cat.beginTimer("validateRegisterProcessCompletionInputXML");
    if (YFCLogManager.verboseEnabled) {
      cat.verbose(
        "Parameters:"
          + YFCLogUtil.toString(oCtx)
          + ":"
          + YFCLogUtil.toString(oInDoc));
    }

    if (oInDoc == null
      || oInDoc.getDocumentElement() == null
      || !oInDoc
        .getDocumentElement()
        .getTagName()
        .equals("RegisterProcessCompletionInput")) {
      throw new YFCException(
        "YFS10363",
        "RegisterProcessCompletionInput Element must be passed");
    }

    // KeepTaskOpen must be present; only its presence is checked here, and its value is
    // interpreted by the input parser.
    if (YFCUtils
      .isVoid(oInDoc.getDocumentElement().getAttribute("KeepTaskOpen"))) {
      throw new YFCException(
        "YFS10364",
        "RegisterProcessCompletionInput:KeepTaskOpen");
    }

    if (oInDoc.getDocumentElement().getChildElement("CurrentTask") == null) {
      throw new YFCException(
        "YFS10363",
        "RegisterProcessCompletionInput:CurrentTask Element must be passed");
    }

    // A void TaskQKey is rejected here, which guarantees the task queue lookup in the caller has a
    // key to select by.
    if (YFCUtils
      .isVoid(
        oInDoc
          .getDocumentElement()
          .getChildElement("CurrentTask")
          .getAttribute("TaskQKey"))) {
      throw new YFCException(
        "YFS10364",
        "RegisterProcessCompletionInput:CurrentTask:TaskQKey");
    }
  }

  /**
   * Marks a task queue entry's processing as done: after validation the input is parsed, its
   * workflow message data is built, the task queue row named by CurrentTask is loaded, and the
   * workflow manager registers the completion with the KeepTaskOpen flag, the new task date and
   * the message data. No output document is produced.
   */
  public Document registerProcessCompletion(YFSEnvironment oEnv, Document inDoc) {
    cat.beginTimer("registerProcessCompletion");
    if (YFCLogManager.verboseEnabled) {
      cat.verbose(
        "Parameters:"
          + YFCLogUtil.toString(oEnv)
          + ":"
          + YFCLogUtil.toString(inDoc));
    }

    try {
      YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);

      validateRegisterProcessCompletionInputXML(getContext(oEnv), inpDoc);

      RegisterProcessCompletionInput inp =
        new RegisterProcessCompletionInput().getInstance(inpDoc);

      // Runs after getInstance, so the message data built from WorkFlowMessageData replaces
      // whatever the parser set on the input object.
      prepareWorkFlowMessageData(inp, inpDoc.getDocumentElement());

      // selectWithKey is given the CurrentTask element itself, whose TaskQKey the validator has
      // already required to be non-void.
      YFS_Task_Queue oTaskQueue =
        YFS_Task_QueueDBHome.getInstance().selectWithKey(
          getContext(oEnv),
          inpDoc.getDocumentElement().getChildElement("CurrentTask"));

      // YCP0209 is raised when no task queue row matches; the workflow manager is never called
      // with a null task.
      if (oTaskQueue == null) {
        YFCException ex = new YFCException("YCP0209");
        throw ex;
      }

      // The loaded row is stored on the input object so the call below takes every value from one
      // place.
      inp.oTaskQueue = oTaskQueue;

      // The last two arguments are passed as null and false.
      YFSWorkFlowManager.registerProcessCompletion(
        getContext(oEnv),
        inp.oTaskQueue,
        inp.bKeepTaskOpen,
        inp.tNewTaskDate,
        inp.oWorkFlowMessageData,
        null,
        false);

      // This API has no output document, so null is returned on success.
      return null;
    } finally {
      cat.endTimer("registerProcessCompletion");
    }
  }

  // <GetTaskQueueDataInput MaximumRecords="?" TransactionId="?">
  // </GetTaskQueueDataInput>
  private void validateGetTaskQueueDataListInputXML(
    YFCDBContext oCtx,
    YFCDocument oInDoc) {
    // Checks the task queue data input: root GetTaskQueueDataInput with non-void MaximumRecords
    // and TransactionId. Only presence is tested; the number format is left to the input parser.
    cat.beginTimer("validateGetTaskQueueDataListInputXML");
    if (YFCLogManager.verboseEnabled) {
      cat.verbose(
        "Parameters:"
          + YFCLogUtil.toString(oCtx)
          + ":"
          + YFCLogUtil.toString(oInDoc));
    }

    if (oInDoc == null
      || oInDoc.getDocumentElement() == null
      || !oInDoc
        .getDocumentElement()
        .getTagName()
        .equals("GetTaskQueueDataInput")) {
      throw new YFCException(
        "YFS10363",
        "GetTaskQueueDataInput Element must be passed");
    }

    if (YFCUtils
      .isVoid(oInDoc.getDocumentElement().getAttribute("MaximumRecords"))) {
      throw new YFCException(
        "YFS10364",
        "GetTaskQueueDataInput:MaximumRecords");
    }

    if (YFCUtils
      .isVoid(oInDoc.getDocumentElement().getAttribute("TransactionId"))) {
      throw new YFCException(
        "YFS10364",
        "GetTaskQueueDataInput:TransactionId");
    }
  }

  /**
   * Lists task queue rows for a transaction: after validation the input is parsed, the workflow
   * manager returns rows using the transaction, maximum record count, last queue key and the
   * instance count and number, and each row is written as XML under
   * GetTaskQueueDataOutput/TaskQueueList. A TaskQueue element found in this API's template shapes
   * each row when one exists.
   */
  public Document getTaskQueueDataList(YFSEnvironment oEnv, Document inDoc) {
    cat.beginTimer("getTaskQueueDataList");
    if (YFCLogManager.verboseEnabled) {
      cat.verbose(
        "Parameters:"
          + YFCLogUtil.toString(oEnv)
          + ":"
          + YFCLogUtil.toString(inDoc));
    }

    try {
      YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);

      validateGetTaskQueueDataListInputXML(getContext(oEnv), inpDoc);

      GetTaskQueueDataInput inp =
        new GetTaskQueueDataInput().getInstance(inpDoc);
      // The last key and the instance count and number come from the parsed input; MaximumRecords
      // caps how many rows are returned.
      List oQueueDataKeyList =
        YFSWorkFlowManager.getQueueDataListWithTranID(
          getContext(oEnv),
          inp.sCurrentTransaction,
          inp.iMaxRecs,
          inp.sLastQKey,
          inp.iMaxInstances,
          inp.iInstanceNum);

      // The template is looked up by API name for this input; it may be absent.
      YFCDocument oTpl =
        YCPTemplateManager
          .getInstance()
          .getTemplateDocument(getContext(oEnv), "getTaskQueueDataList", inpDoc);

      // Each step tolerates the one before being null, so a missing template, a template without a
      // root or one without any TaskQueue element all end with template set to null.
      YFCElement templateRoot = (oTpl == null ? null : oTpl.getDocumentElement());
      YFCNodeList oNd =
        (templateRoot == null ? null : templateRoot.getElementsByTagName("TaskQueue"));
      // Only the first TaskQueue element of the template is used, and it serves as the pattern for
      // every row.
      YFCElement template = (oNd == null ? null : (YFCElement) oNd.item(0));

      YFCDocument outDoc = YFCDocument.createDocument("GetTaskQueueDataOutput");

      // The TaskQueueList element is added before the loop, so an empty result still returns an
      // empty list element.
      YFCElement oXML = outDoc.createElement("TaskQueueList");
      outDoc.getDocumentElement().appendChild(oXML);

      YFCElement oTQXML = null;
      for (Iterator i = oQueueDataKeyList.iterator(); i.hasNext();) {
        YFS_Task_Queue oTQ = (YFS_Task_Queue) i.next();
        // Rows render with the template element when one was found, else getXML is given null.
        if (template == null) {
          oTQXML = oTQ.getXML(outDoc, null);
        } else {
          oTQXML = oTQ.getXML(outDoc, template);
        }
        oXML.appendChild(oTQXML);
      }

      return outDoc.getDocument();
    } finally {
      cat.endTimer("getTaskQueueDataList");
    }
  }

    /**
     * Checks the change-availability input: root ChangeAvailDateInput, a non-void AvailableDate
     * and a TaskQueueToChange child. If that child names the transaction only by TransactionID,
     * the transaction is looked up and its key is written onto the child; the child must then
     * carry either TaskQKey or all of TransactionKey, DataKey and DataType. Example:
     * TransactionID="T1" DataKey="K1" DataType="D1" gains TransactionKey from T1's row and passes
     * through the trio.
     */
    private void validateChangeAvailDateInTaskQueueInputXML(YFCDBContext oCtx, YFCDocument oInDoc)
    {
		cat.beginTimer("validateChangeAvailDateInTaskQueueInputXML");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
        if(oInDoc==null||oInDoc.getDocumentElement()==null||!oInDoc.getDocumentElement().getTagName().equals("ChangeAvailDateInput"))
            throw new YFCException("YFS10363", "ChangeAvailDateInput Element must be passed");
        if(YFCUtils.isVoid(oInDoc.getDocumentElement().getAttribute("AvailableDate")))
            throw new YFCException("YFS10364", "ChangeAvailDateInput:AvailableDate");
        YFCElement eTaskQToChange = oInDoc.getDocumentElement().getChildElement("TaskQueueToChange");
        if(eTaskQToChange==null)
            throw new YFCException("YFS10363", "ChangeAvailDateInput:TaskQueueToChange Element must be passed");

		String sTransactionID = eTaskQToChange.getAttribute("TransactionID");
        String sTransactionKey = eTaskQToChange.getAttribute("TransactionKey");

		// A given TransactionKey wins; the lookup runs only when the ID is the sole way the
		// transaction is named.
		if (!YFCUtils.isVoid(sTransactionID) && YFCUtils.isVoid(sTransactionKey))
		{
			YFS_Transaction oTran = YFS_TransactionDBHome.getInstance().selectWithTranID(oCtx, sTransactionID);
			// YCP0068 reports an unknown TransactionID, with the ID attached.
			if (oTran == null)
			{
	            YFCException ex = new YFCException("YCP0068");
				ex.setAttribute("TransactionId", sTransactionID);
				throw ex;
			}
			sTransactionKey = oTran.getTransaction_Key();
			// The key is written onto the element so the rule below and the later task queue
			// lookup both see it.
			eTaskQToChange.setAttribute("TransactionKey", sTransactionKey);
		}

        // TaskQKey alone is enough; without it, TransactionKey, DataKey and DataType are all
        // required, and the exception lists all four values so the caller sees which ones are
        // blank.
        if(YFCUtils.isVoid(eTaskQToChange.getAttribute("TaskQKey"))&&
           (YFCUtils.isVoid(eTaskQToChange.getAttribute("TransactionKey"))||
            YFCUtils.isVoid(eTaskQToChange.getAttribute("DataKey"))||
            YFCUtils.isVoid(eTaskQToChange.getAttribute("DataType"))))
        {
            YFCException ex = new YFCException("YFS10364");
            ex.setAttribute("TaskQKey", eTaskQToChange.getAttribute("TaskQKey"));
            ex.setAttribute("TransactionKey", eTaskQToChange.getAttribute("TransactionKey"));
            ex.setAttribute("DataKey", eTaskQToChange.getAttribute("DataKey"));
            ex.setAttribute("DataType", eTaskQToChange.getAttribute("DataType"));
            throw ex;
        }
    }

    /**
     * Moves a task queue entry's available date: validation may add TransactionKey to
     * TaskQueueToChange, the input is parsed, the task queue row named by that element is loaded,
     * and the workflow manager sets the AvailableDate timestamp on it. No output document is
     * produced.
     */
    public Document changeAvailDateInTaskQueue(YFSEnvironment oEnv, Document inDoc)
    {
        cat.beginTimer("changeAvailDateInTaskQueue");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inDoc));
		try {
	        YFCDocument inpDoc=YFCDocument.getDocumentFor(inDoc);
	        validateChangeAvailDateInTaskQueueInputXML(getContext(oEnv), inpDoc);
	        ChangeAvailDateInput inp = new ChangeAvailDateInput().getInstance(inpDoc);
			// The lookup is given the same TaskQueueToChange element the validator may have
			// extended with TransactionKey.
			YFS_Task_Queue oTaskQueue = YFS_Task_QueueDBHome.getInstance().selectWithKey(getContext(oEnv),inpDoc.getDocumentElement().getChildElement("TaskQueueToChange"));
			// As in registerProcessCompletion, a missing row raises YCP0209 before the workflow
			// manager is called.
			if(oTaskQueue == null)
			{
			    YFCException ex = new YFCException("YCP0209");
				throw ex;
			}
			inp.oTaskQueue = oTaskQueue;

	        // AvailableDate is read from the root as a timestamp, while the task identity comes
	        // from the child element.
	        YFSWorkFlowManager.changeAvailDate(getContext(oEnv),inp.oTaskQueue, 
				inpDoc.getDocumentElement().getYTimestampAttribute("AvailableDate"));
	        return null;
	    } finally {
	        cat.endTimer("changeAvailDateInTaskQueue");
	    }
    }
	
    /**
     * Shared root check for the organization hierarchy APIs: the root must be tagged Organization.
     */
    private void validateOrganizationInputXML(YFCDBContext oCtx, YFCDocument oInDoc)
    {
		cat.beginTimer("validateOrganizationInputXML");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
        if(oInDoc==null||oInDoc.getDocumentElement()==null||!oInDoc.getDocumentElement().getTagName().equals("Organization"))
            throw new YFCException("YFS10363", "Organization Element must be passed");        
    }

    /**
     * For a read, the organization must be named by OrganizationKey or OrganizationCode; with both
     * void, YCP0200 is thrown.
     */
    private void validateGetOrganizationHierarchy(YFCDBContext oCtx, YFCDocument oInDoc)
    {
		cat.beginTimer("validateGetOrganizationHierarchy");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
		validateOrganizationInputXML(oCtx, oInDoc);
        if(YFCUtils.isVoid(oInDoc.getDocumentElement().getAttribute("OrganizationKey")) && 
           YFCUtils.isVoid(oInDoc.getDocumentElement().getAttribute("OrganizationCode")))
            throw new YFCException("YCP0200");                
    }


    /**
     * For a create, a corporate address must be given either as a CorporatePersonInfo child or as
     * a CorporateAddressKey; with neither, YCP0201 is thrown.
     */
    private void validateCreateOrganizationHierarchy(YFCDBContext oCtx, YFCDocument oInDoc)
    {
		cat.beginTimer("validateCreateOrganizationHierarchy");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
		validateOrganizationInputXML(oCtx, oInDoc);        
        if(oInDoc.getDocumentElement().getChildElement("CorporatePersonInfo")==null&&
           YFCUtils.isVoid(oInDoc.getDocumentElement().getAttribute("CorporateAddressKey")))
            throw new YFCException("YCP0201");
    }

    /**
     * For a modify, the organization is named by OrganizationKey or OrganizationCode, with the
     * same YCP0200 rule as a read.
     */
    private void validateModifyOrganizationHierarchy(YFCDBContext oCtx, YFCDocument oInDoc)
    {
		cat.beginTimer("validateModifyOrganizationHierarchy");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
		validateOrganizationInputXML(oCtx, oInDoc);        
        if(YFCUtils.isVoid(oInDoc.getDocumentElement().getAttribute("OrganizationKey")) &&
           YFCUtils.isVoid(oInDoc.getDocumentElement().getAttribute("OrganizationCode")))
            throw new YFCException("YCP0200");
    }
	
    /**
     * For a delete, the same key-or-code rule applies as for a read and a modify.
     */
    private void validateDeleteOrganizationHierarchy(YFCDBContext oCtx, YFCDocument oInDoc)
    {
        cat.beginTimer("validateDeleteOrganizationHierarchy");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
	    validateOrganizationInputXML(oCtx, oInDoc);        
        if(YFCUtils.isVoid(oInDoc.getDocumentElement().getAttribute("OrganizationKey")) &&
           YFCUtils.isVoid(oInDoc.getDocumentElement().getAttribute("OrganizationCode")))
            throw new YFCException("YCP0200");        
    }

    /**
     * Delegates the person info list to a new YCPGetPersonInfo; no validation is done here, and a
     * null result from the delegate is returned as null.
     */
    public Document getPersonInfoList(YFSEnvironment env, Document inDoc)
    {
        cat.beginTimer("getPersonInfoList");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
		try {
            YFSContext ctx=getContext(env);
            YFCDocument inpDoc=YFCDocument.getDocumentFor(inDoc);
            YCPGetPersonInfo oImpl = new YCPGetPersonInfo();
            YFCDocument outDoc=oImpl.getPersonInfoList(ctx, inpDoc);
            if(outDoc == null)
                return null;
            else
                return outDoc.getDocument();
        } finally {
			cat.endTimer("getPersonInfoList");
        }
    }

    /**
     * Lists organizations after running the extensions registered under
     * YCP_BEFORE_GET_ORGANIZATIONLIST_EP. The extensions get a struct holding the input's root
     * element with its error flag set to false, and they run before the list manager reads the
     * input.
     */
    public Document getOrganizationList(YFSEnvironment env, Document inDoc) 
	{
		cat.beginTimer("getOrganizationList");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
		try {
			YFSContext ctx = getContext(env);
			YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
			YCPExtensionPointRegistry epr = YCPExtensionPointRegistry.getInstance();
			YCPGenericInputStruct struct = new YCPGenericInputStruct();
			struct.setInputElement(inpDoc.getDocumentElement());
			struct.setError(false);
			// The extensions are invoked before the manager call, so anything they do to the input
			// element is seen by the list query.
			epr.invokeExtensions(ctx, "YCP_BEFORE_GET_ORGANIZATIONLIST_EP", struct);
			YFCDocument outDoc = YCPGetOrganizationListManager.getInstance().getOrganizationList(ctx, inpDoc);
			// A null manager result is passed through as null rather than as an empty document.
			if (outDoc == null) return null;
			return outDoc.getDocument();
		} finally {
			cat.endTimer("getOrganizationList");
		}
    }

    /**
     * Reads an organization hierarchy: the API's template is fetched, the input is validated, and
     * YCPOrganizationManager builds the output with -1 as its third argument and the template's
     * root element, or null when no template exists.
     */
    public Document getOrganizationHierarchy(YFSEnvironment env, Document inDoc)
    {
        cat.beginTimer("getOrganizationHierarchy");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
		try {
			YFSContext ctx=getContext(env);
			YFCDocument inpDoc=YFCDocument.getDocumentFor(inDoc);
			YFCDocument oTpl=YCPTemplateManager.getInstance().getTemplateDocument(ctx,"getOrganizationHierarchy",inpDoc);
			YFCDocument outDoc=null;
			// Validation needs OrganizationKey or OrganizationCode on an Organization root.
			validateGetOrganizationHierarchy(ctx,inpDoc);
			// The two branches differ only in the template element handed to the manager.
			if ( oTpl == null )
			{
				outDoc = YCPOrganizationManager.getOrganizationHierarchy(ctx, inpDoc,-1, null); //no template
			} 
			else
			{
				outDoc = YCPOrganizationManager.getOrganizationHierarchy(ctx, inpDoc,-1, oTpl.getDocumentElement()); //with template
			}
			return outDoc.getDocument();
		} finally {
			cat.endTimer("getOrganizationHierarchy");
		}
    }

    /**
     * Creates an organization: InheritConfigFromEnterprise may not equal the organization's own
     * code, the create rules require a corporate address, and the manager runs in Create mode. No
     * output document is produced.
     */
    public Document createOrganizationHierarchy(YFSEnvironment env, Document inDoc)
    {
        cat.beginTimer("createOrganizationHierarchy");
        if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
        try {
            YFSContext ctx=getContext(env);
            YFCDocument inpDoc=YFCDocument.getDocumentFor(inDoc);
            // The inheritance check runs before the root tag check, so it reads attributes from
            // whatever root element was passed.
            validateInheritConfigFromEnterprise(ctx, inpDoc);
            validateCreateOrganizationHierarchy(ctx,inpDoc);
            YCPOrganizationManager.manageOrganizationHierarchy(ctx, inpDoc,"Create");
            return null;
        } finally {
        	cat.endTimer("createOrganizationHierarchy");
        }
    }

   /** 
 * This method checks if InheritConfigFromEnterprise attribute is same as OrganizationCode.
 * If that is the case, then we will throw an exception. 
 */
    private void validateInheritConfigFromEnterprise(YFSContext ctx, YFCDocument inpDoc) {
		// Example: OrganizationCode="ORG1" with InheritConfigFromEnterprise="ORG1" throws YCP0255;
		// a void InheritConfigFromEnterprise is never compared, and any other value passes.
		String inheritConfigFromEnterprise = inpDoc.getDocumentElement().getAttribute("InheritConfigFromEnterprise");
		String organizationCode = inpDoc.getDocumentElement().getAttribute("OrganizationCode");
		if(!YFCCommon.isVoid(inheritConfigFromEnterprise) && YFCCommon.equals(inheritConfigFromEnterprise,organizationCode)){
			YFCException oEx = new YFCException("YCP0255");
			throw oEx ; 
		}

	}

	/**
	 * Modifies an organization with the same inheritance check as a create, then needs
	 * OrganizationKey or OrganizationCode and runs the manager in Modify mode; null is returned
	 * after the finally block closes the timer.
	 */
	public Document modifyOrganizationHierarchy(YFSEnvironment env, Document inDoc)
    {
        cat.beginTimer("modifyOrganizationHierarchy");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
        try {
            YFSContext ctx=getContext(env);
            YFCDocument inpDoc=YFCDocument.getDocumentFor(inDoc);
            validateInheritConfigFromEnterprise(ctx, inpDoc);  
            validateModifyOrganizationHierarchy(ctx,inpDoc);
            YCPOrganizationManager.manageOrganizationHierarchy(ctx, inpDoc, "Modify");
        } finally {
			cat.endTimer("modifyOrganizationHierarchy");
        }
        return null;
    }

    /**
     * Deletes an organization after checking the root tag and the key-or-code rule; the
     * inheritance check is not applied to deletes.
     */
    public Document deleteOrganizationHierarchy(YFSEnvironment env, Document inDoc)
    {
        cat.beginTimer("deleteOrganizationHierarchy");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
        try {
            YFSContext ctx=getContext(env);
            YFCDocument inpDoc=YFCDocument.getDocumentFor(inDoc);
            validateDeleteOrganizationHierarchy(ctx,inpDoc);
            YCPOrganizationManager.manageOrganizationHierarchy(ctx, inpDoc, "Delete");
            return null;
        } finally {
			cat.endTimer("deleteOrganizationHierarchy");
        }

    }

    /**
     * Passes the organization to the manager in Manage mode after checking only the root tag; no
     * key, code or address rule is applied here.
     */
    public Document manageOrganizationHierarchy(YFSEnvironment env, Document inDoc)
    {
        cat.beginTimer("manageOrganizationHierarchy");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
        try {
            YFSContext ctx=getContext(env);
            YFCDocument inpDoc=YFCDocument.getDocumentFor(inDoc);
            validateOrganizationInputXML(ctx, inpDoc);
            YCPOrganizationManager.manageOrganizationHierarchy(ctx, inpDoc,"Manage");
            return null;
        } finally {
			cat.endTimer("manageOrganizationHierarchy");
        }
    }

	/**
	 * Lists roles through the listRole entity API. When the input has OrgRoleList/OrgRole with a
	 * RoleKey, that key narrows the query: it is copied onto the root when the root has none, and
	 * when the root's RoleKey differs the two filters cannot both match, so an empty RoleList is
	 * returned without a query. Example: root RoleKey="R1" and OrgRole RoleKey="R2" gives an empty
	 * RoleList.
	 */
	public Document getRoleList(YFSEnvironment env, Document inDoc) 
	{
		cat.beginTimer("getRoleList");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
		try {
			YFSContext ctx = getContext(env);
			YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
			/* 
			 * if the RoleKey is not provided in the input doc then
			 * get the key from OrgRole element
			 */

			YFCElement inElem = inpDoc.getDocumentElement();
			// A document without a root element skips the OrgRole handling and goes straight to
			// the entity call.
			if( null != inElem){
				YFCElement eOrgRoleListElem = inElem.getChildElement("OrgRoleList");
				if( null != eOrgRoleListElem){
					// A single OrgRole child of OrgRoleList is consulted, and only when its
					// RoleKey is non-void.
					YFCElement eOrgRoleElem = eOrgRoleListElem.getChildElement("OrgRole");
					if (null != eOrgRoleElem && !YFCCommon.isVoid(eOrgRoleElem.getAttribute("RoleKey"))){
						if(!YFCCommon.isVoid(inElem.getAttribute("RoleKey"))){
							if( !YFCCommon.equals(inElem.getAttribute("RoleKey"), eOrgRoleElem.getAttribute("RoleKey")) ){
								return (YFCDocument.createDocument("RoleList").getDocument());
							}
						}else{
							inElem.setAttribute("RoleKey", eOrgRoleElem.getAttribute("RoleKey"));
						}
					}
				}

			}
			
			// The template is registered for listRole before the invoke for the same entity API
			// name, which is how this API's output template reaches the entity call.
			YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getRoleList", inpDoc, "listRole");
			YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "listRole", inpDoc);
			return outDoc.getDocument();
		} finally {
			cat.endTimer("getRoleList");
		}
	}

	/**
	 * Lists transactions by one of two routes: HoldTypeEnabled="Y" sends the input to
	 * YCPHoldTypeTranList, and any other value, absent included, uses the listTransaction entity
	 * API with this API's template.
	 */
	public Document getTransactionList(YFSEnvironment env, Document inDoc) 
	{
		cat.beginTimer("getTransactionList");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
		try {
			YFSContext ctx = getContext(env);
			YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);

			YFCElement root = inpDoc.getDocumentElement();
			String attr = root.getAttribute("HoldTypeEnabled");
			// The comparison is exact, so "y" or "YES" take the entity API route.
			if(!YFCCommon.equals(attr,"Y")){
				YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getTransactionList", inpDoc, "listTransaction");
				YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "listTransaction", inpDoc);
				return outDoc.getDocument();	
						  
			}else{
				YCPHoldTypeTranList obj = new YCPHoldTypeTranList();
				YFCDocument outDoc= obj.getTransactionList(ctx, inpDoc);
				return outDoc.getDocument();
			}
		} finally {
			cat.endTimer("getTransactionList");
		}
	}
	/**
	 * Shared root check for the service APIs: the root must be tagged Service.
	 */
	private void validateServiceInputXML(YFCDBContext oCtx, YFCDocument oInDoc)
	{
		cat.beginTimer("validateServiceInputXML");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
		if(oInDoc==null||oInDoc.getDocumentElement()==null||!oInDoc.getDocumentElement().getTagName().equals("Service"))
			throw new YFCException("YFS10363", "Service Element must be passed");
	}

	/**
	 * Create needs only the Service root; no attribute is required here.
	 */
	private void validateCreateService(YFCDBContext oCtx, YFCDocument oInDoc)
	{
		cat.beginTimer("validateCreateService");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
		validateServiceInputXML(oCtx, oInDoc);        
	}

	/**
	 * Modify needs only the Service root; no attribute is required here.
	 */
	private void validateModifyService(YFCDBContext oCtx, YFCDocument oInDoc)
	{
		cat.beginTimer("validateModifyService");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
		validateServiceInputXML(oCtx, oInDoc);
	}

	/**
	 * Delete needs only the Service root; no attribute is required here.
	 */
	private void validateDeleteService(YFCDBContext oCtx, YFCDocument oInDoc)
	{
		cat.beginTimer("validateDeleteService");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
		validateServiceInputXML(oCtx, oInDoc);  
	}

	/**
	 * Lists services through the listService entity API with this API's template; the input is not
	 * validated here.
	 */
	public Document getServiceList(YFSEnvironment env, Document inDoc)
	{
		cat.beginTimer("getServiceList");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
		try
		{
			YFSContext ctx=getContext(env);
			YFCDocument inpDoc=YFCDocument.getDocumentFor(inDoc);
			YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getServiceList", inpDoc, "listService");
			YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "listService", inpDoc);

			return outDoc.getDocument();
		}
		finally
		{
			cat.endTimer("getServiceList");
		}
	}

	/**
	 * Creates a service through the createService entity API after the root tag check; the entity
	 * result is not returned, the API gives null.
	 */
	public Document createService(YFSEnvironment env, Document inDoc)
	{
		cat.beginTimer("createService");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
		try
		{
			YFSContext ctx=getContext(env);
			YFCDocument inpDoc=YFCDocument.getDocumentFor(inDoc);
			validateCreateService(ctx,inpDoc);
			YCPEntityApi.getInstance().invoke(ctx, "createService", inpDoc);

			return null;
		}
		finally
		{
			cat.endTimer("createService");
		}
	}

	/**
	 * Modifies a service through the modifyService entity API after the root tag check; null is
	 * returned.
	 */
	public Document modifyService(YFSEnvironment env, Document inDoc)
	{
		cat.beginTimer("modifyService");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
		try
		{
			YFSContext ctx=getContext(env);
			YFCDocument inpDoc=YFCDocument.getDocumentFor(inDoc);
			validateModifyService(ctx,inpDoc);
			YCPEntityApi.getInstance().invoke(ctx, "modifyService", inpDoc);

			return null;
		}
		finally
		{
			cat.endTimer("modifyService");
		}
	}

	/**
	 * Deletes a service through the deleteService entity API after the root tag check; null is
	 * returned.
	 */
	public Document deleteService(YFSEnvironment env, Document inDoc)
	{
		cat.beginTimer("deleteService");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
		try
		{
			YFSContext ctx=getContext(env);
			YFCDocument inpDoc=YFCDocument.getDocumentFor(inDoc);
			validateDeleteService(ctx,inpDoc);
			YCPEntityApi.getInstance().invoke(ctx, "deleteService", inpDoc);

			return null;
		}
		finally
		{
			cat.endTimer("deleteService");
		}
	}
	
    /**
     * To allow extending the organization relationship business logic.
     * 
     */
    public interface OrgRelationshipExtender {
    	/**
    	 * @param ctx Context information. 
    	 * @param inpDoc An xml conforming to the manageOrgRelationship api input structure
    	 */
    	void handleOrgRelationship(YFSContext ctx, YFCDocument inpDoc);
    }
	
	/**
	 * Runs the manageOrgRelationship entity API, then, unless IgnoreTransferScheduleDeletion is
	 * true, hands the same context and input to every registered extender in registration order.
	 * The extenders run after the entity call returns, and an extender that throws stops the later
	 * ones and the return of the output.
	 */
	public Document manageOrgRelationship(YFSEnvironment env, Document inDoc) {
		cat.beginTimer("manageOrgRelationship");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
		try {
			YFSContext ctx = getContext(env);
			YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
			YCPTemplateManager.getInstance().setEntityTemplate(ctx, 
					"manageOrgRelationship", inpDoc, "manageOrgRelationship");
			YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "manageOrgRelationship", inpDoc);
			
			//The extenders can be turned off through IgnoreTransferScheduleDeletion.
			if( !inpDoc.getDocumentElement().getBooleanAttribute("IgnoreTransferScheduleDeletion") )
			{
				for (Iterator i = orgRelationshipExtenders.iterator(); i.hasNext(); ) {
					OrgRelationshipExtender orgR = (OrgRelationshipExtender) i.next();
					orgR.handleOrgRelationship(ctx, inpDoc);
				}
			}
				
			
			// A null entity result is passed through as null.
			if (outDoc == null)
				return null;
			return outDoc.getDocument();
		} finally {
			cat.endTimer("manageOrgRelationship");
		}
	}
	
	/**
	 * Static, so extenders registered once apply to every instance of this class and to every
	 * later call; nothing in this class removes entries.
	 */
	private static List orgRelationshipExtenders = new ArrayList();

	/**
	 * Appends without checking for duplicates, so an extender added twice runs twice per call.
	 */
	public static void addOrgRelationshipExtender(OrgRelationshipExtender e) {
		orgRelationshipExtenders.add(e);
	}
	/**
	 * Authenticates a user. Before parsing, pre-login extensions may replace the input: for a UI
	 * stub or YCPContext environment, the extensions registered under its application ID run, else
	 * those registered under HUB. The root's LoginID, TokenId, Password, Timeout and FetchTimeout
	 * then drive a user lookup, the attempt policy, authentication by token, by password or by the
	 * whole element, the success policy, and a Login output carrying the authentication map plus a
	 * PasswordPolicyResult child when the policy produced any values.
	 */
	public Document login(YFSEnvironment env, Document inDoc) {
		cat.beginTimer("login");
		// A fixed message is logged instead of the parameters, so the password in the input never
		// reaches the verbose log.
		if (YFCLogManager.verboseEnabled)
			cat.verbose("login API Parameters not logged for security reasons ");

		boolean bApplyPasswordPolicy = false;
		PLTLoginExtensionRegistry pltLogExtnReg = PLTLoginExtensionRegistry.getInstance();
		// Environments of any other type skip the pre-login extensions and use the input as given.
		if(env instanceof InteropUIEnvStub){
			if(pltLogExtnReg.isRegistered(((InteropUIEnvStub) env).getApplicationID())){
				inDoc = pltLogExtnReg.invokeExtensions(((InteropUIEnvStub) env).getApplicationID(), getContext(env), inDoc);
			}
			else{
				//invoke the default ( pre login ) extensions for UI as no specific application enabled login extensions..
				inDoc = pltLogExtnReg.invokeExtensions("HUB",getContext(env),inDoc);
			}
		}
		else if(env instanceof YCPContext){
			if(pltLogExtnReg.isRegistered(((YCPContext) env).getApplicationID())){
				inDoc = pltLogExtnReg.invokeExtensions(((YCPContext) env).getApplicationID(), getContext(env), inDoc);
			}
			else{
				inDoc = pltLogExtnReg.invokeExtensions("HUB",getContext(env),inDoc);
			}
		}
		// The root is read from the document the extensions returned, which may not be the
		// caller's original.
		YFCElement root = YFCDocument.getDocumentFor(inDoc).getDocumentElement();
		try {

			if (root == null)
				throw new YFCException("YFS10363", "Login Element must be passed");
			String sLoginId = root.getAttribute("LoginID");
			String tokenID = root.getAttribute("TokenId");

			// Token login needs both LoginID and TokenId; with only one of them the password or
			// element path is taken.
			boolean noUILogin = (!YFCCommon.isVoid(sLoginId) && !YFCCommon.isVoid(tokenID));
			String sPassword = root.getAttribute("Password");

			// Timeout is read as a Long and stays null when the attribute is absent.
			Long timeout = root.getLongAttribute("Timeout");

			boolean fetchTimeout = root.getBooleanAttribute("FetchTimeout");

			Map oMap = null;
			Map outMap = new HashMap();

			if (!YFCUtils.isVoid(sLoginId)){
				// LoginID is mirrored as Loginid on the same element, which is the element passed
				// to the user lookup below.
				root.setAttribute("Loginid", sLoginId);
			}

			//Getting the session idle timeout value from the User's configuration
			YFS_User user = YFS_UserDBHome.getInstance().selectWithKey(getContext(env) , root);
			
			if (!YFCObject.isVoid(user)) {
				// A positive Timeout given by the caller wins. Only when it is absent or not
				// positive, and FetchTimeout is true, is the user's Session_Timeout used,
				// multiplied by 1000L to go from seconds to milliseconds; e.g. 1800 becomes
				// 1800000.
				if (timeout == null || timeout <= 0) {
					if(fetchTimeout) {
						timeout = user.getSession_Timeout() * 1000L;
					}
				}
			}
			
			// !usergroup, attribute level password policy
			if (!YFCObject.isVoid(user)) {
				// The attempt policy runs before authentication, so it sees the attempt even when
				// authentication then throws; its results collect in outMap.
				YCPLoginPolicyManager.invokePolicyForLoginAttempt(getContext(env), user,  outMap);
			}	
						
			if (!YFCUtils.isVoid(sLoginId)) {
				if (noUILogin) {
					// The token is turned into a session ID before authentication, and that
					// session ID is what noUILoginAuthenticate receives.
					tokenID = Util.getInstance().getSessionIdFromNoUiLoginToken(tokenID);
					oMap = YCPSecurityManager.noUILoginAuthenticate(getContext(env),
							sLoginId, tokenID, timeout);
				} else {
					oMap = YCPSecurityManager.login(getContext(env),
							sLoginId, sPassword, timeout);
				}
			} else {
				// Without a LoginID, the whole root element is handed to the security manager to
				// authenticate.
				oMap = YCPSecurityManager.login(getContext(env), root, timeout);
			}

			// login sucess, record for password policy check
			if (!YFCObject.isVoid(user)) {
				// Recorded only when authentication returned without throwing, and only for a user
				// found by the lookup.
				YCPLoginPolicyManager.invokePolicyForLoginSuccess(getContext(env), user, outMap);
			}						
			YFCDocument retDoc = YFCDocument.createDocument("Login");
			YFCElement loginRoot = retDoc.getDocumentElement();
			// The authentication map's entries become attributes of the Login root; a null map
			// leaves the root bare.
			if (null != oMap)
				loginRoot.setAttributes(oMap);
			// The PasswordPolicyResult child appears only when either policy call put at least one
			// entry in outMap.
			if(outMap!=null && !outMap.isEmpty()){
				YFCElement pwdPolicyResultElem = loginRoot.createChild("PasswordPolicyResult");
				pwdPolicyResultElem.setAttributes(outMap);
			}
			
			return retDoc.getDocument();
		} finally {
			cat.endTimer("login");
		}
	}

    /**
     * Generic root tag check for the resource APIs: returns when the root exists and has the given
     * tag, else throws YFS10363 naming that tag.
     */
    private void validateResourceInputXML(YFCDBContext oCtx, YFCDocument oInDoc,String sElementName) {
        cat.beginTimer("validateResourceInputXML");
        if (YFCLogManager.verboseEnabled)
            cat.verbose("Parameters:" +YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc)
            		+":"+sElementName);

        if (oInDoc != null
                && oInDoc.getDocumentElement() != null
                && oInDoc.getDocumentElement().getTagName().equals(sElementName))
            return;

        throw new YFCException("YFS10363", sElementName+" Element must be passed");
    }

    /**
     * The user resource query must have a root tagged getResourcesForUser.
     */
    private void validateGetResourcesForUser(YFCDBContext oCtx, YFCDocument oInDoc) {

        cat.beginTimer("validateGetResourcesForUser");
        if (YFCLogManager.verboseEnabled)
            cat.verbose("Parameters:" +YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
        validateResourceInputXML(oCtx,oInDoc,"getResourcesForUser");
    }

    /**
     * The user group resource query must have a root tagged getResourcesForUserGroup.
     */
    private void validateGetResourcesForUserGroup(YFCDBContext oCtx, YFCDocument oInDoc) {

        cat.beginTimer("validateGetResourcesForUserGroup");
        if (YFCLogManager.verboseEnabled)
            cat.verbose("Parameters:" +YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
        validateResourceInputXML(oCtx,oInDoc,"getResourcesForUserGroup");
    }

    private void validateGetResourceHierarchy(YFCDBContext oCtx, YFCDocument oInDoc) {

        cat.beginTimer("validateGetResourceHierarchy");
        if (YFCLogManager.verboseEnabled)
            cat.verbose("Parameters:" +YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
    }

    /**
     * A resource create needs a Resource root, then each permission that names a user or group
     * only by ID gets the matching key filled in.
     */
    private void validateCreateResourceHierarchy(YFSContext ctx, YFCDocument oInDoc) {

        cat.beginTimer("validateCreateResourceHierarchy");
        if (YFCLogManager.verboseEnabled)
            cat.verbose("Parameters:" +YFCLogUtil.toString(ctx) + ":" + YFCLogUtil.toString(oInDoc));
        validateResourceInputXML(ctx,oInDoc,"Resource");
        validateAndAugmentResourcePermissionHierarchy(ctx, oInDoc, true);
    }

    /**
     * Finds every ResourcePermissionList at any depth under the root and, when there is at least
     * one, resolves the identifiers of the permissions inside them.
     */
    private void validateAndAugmentResourcePermissionHierarchy(YFSContext ctx,
            YFCDocument oInDoc, boolean createRes)
    {
        YFCElement oRootElement = oInDoc.getDocumentElement();
        YFCNodeList resourcePermissionList = oRootElement.getElementsByTagName("ResourcePermissionList");
        if(resourcePermissionList.getLength()>0){
        	validateCreateResourcePermissionList(ctx, resourcePermissionList, createRes);
        }
    }

    //Resolves the Loginid and UsergroupId of each ResourcePermission to its UserKey and UsergroupKey.
    private void validateCreateResourcePermissionList(YFSContext ctx,
            YFCNodeList nodeList, boolean createRes) {

        // Each list is searched at any depth for ResourcePermission elements, which are then
        // handled one by one.
        for (int i = 0; i < nodeList.getLength(); i++)
        {
            YFCElement resPermList = (YFCElement) nodeList.item(i);

            YFCNodeList resourcePermissions = resPermList.getElementsByTagName("ResourcePermission");
            if(resourcePermissions.getLength()>0){

                for (int j = 0; j < resourcePermissions.getLength(); j++)
                {
                    YFCElement resPerm = (YFCElement) resourcePermissions.item(j);
                    String loginId = resPerm.getAttribute("Loginid");
                    String userKey = resPerm.getAttribute("UserKey");
                    String userGroupId = resPerm.getAttribute("UsergroupId");
                    String userGroupKey = resPerm.getAttribute("UsergroupKey");
                    // Counts how many of the four identifiers are non-void, so a permission is
                    // resolved only when it is named in exactly one way.
                    int valuesPresent = 0;

                    if(!YFCUtils.isVoid(loginId)) valuesPresent++;
                    if(!YFCUtils.isVoid(userKey)) valuesPresent++;
                    if(!YFCUtils.isVoid(userGroupId)) valuesPresent++;
                    if(!YFCUtils.isVoid(userGroupKey)) valuesPresent++;

                    //Only one identifier given: look up the matching key from an id.
                    if(valuesPresent == 1){

                        if(!YFCCommon.isVoid(loginId)){
                            // An unknown Loginid stops the call through
                            // throwCreateResourceException.
                            YFS_User u = YFS_UserImpl.selectWithLoginID(ctx, loginId);
                            if(u==null)
                                throwCreateResourceException("Loginid does not exist.",resPerm);
                            else{
                                 // The user's key is written onto the permission, so the security
                                 // manager receives a key instead of a login ID.
                                 String key  = YFS_UserImpl.selectWithLoginID(ctx, loginId).getUser_Key();
                                 resPerm.setAttribute("UserKey",key);
                            }
                        }
                         if(!YFCCommon.isVoid(userGroupId)){
                             // The same resolution for a group: an unknown UsergroupId stops the
                             // call, a known one gets UsergroupKey set.
                             YFS_User_Group ug = YFS_User_GroupImpl.selectWithUsergroupID(ctx, userGroupId);
                             if(ug==null)
                                 throwCreateResourceException("UsergroupId does not exist.",resPerm);
                             else{
                                 String key = ug.getUsergroup_Key();
                                 resPerm.setAttribute("UsergroupKey",key);
                             }
                         }
                    }
                }
            }
        }

    }

    /**
     * Always throws: the given cause becomes the exception code, the description is fixed, and the
     * four identifiers of the failing permission are attached so the caller sees what was passed.
     */
    private void throwCreateResourceException(String exceptionCause, YFCElement rootNode) {

        YFCException ex = new YFCException(exceptionCause,"Missing Mandatory Fields for ResourcePermission");
        ex.setAttribute("Loginid", rootNode.getAttribute("Loginid"));
        ex.setAttribute("UserKey", rootNode.getAttribute("UserKey"));
        ex.setAttribute("UsergroupId", rootNode.getAttribute("UsergroupId"));
        ex.setAttribute("UsergroupKey", rootNode.getAttribute("UsergroupKey"));
        throw ex;
    }

    /**
     * A resource modify applies the same root check and the same ID-to-key resolution of
     * permissions as a create.
     */
    private void validateModifyResourceHierarchy(YFSContext ctx, YFCDocument oInDoc) {

        cat.beginTimer("validateModifyResourceHierarchy");
        if (YFCLogManager.verboseEnabled)
            cat.verbose("Parameters:" +YFCLogUtil.toString(ctx) + ":" + YFCLogUtil.toString(oInDoc));
        validateResourceInputXML(ctx,oInDoc,"Resource");
        validateAndAugmentResourcePermissionHierarchy(ctx, oInDoc, false);
    }

    /**
     * A resource delete needs only the Resource root.
     */
    private void validateDeleteResourceHierarchy(YFCDBContext oCtx, YFCDocument oInDoc) {

        cat.beginTimer("validateDeleteResourceHierarchy");
        if (YFCLogManager.verboseEnabled)
            cat.verbose("Parameters:" +YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
        validateResourceInputXML(oCtx,oInDoc,"Resource");
    }

    /**
     * Returns the resource hierarchy a user may access: the root tag is checked, the user must be
     * named and exist, a named resource must exist, and the security manager builds the output
     * with this API's template, which may be null.
     */
    public Document getResourcesForUser(YFSEnvironment oEnv, Document inDocUser) {
        cat.beginTimer("getResourcesForUser");
        if (YFCLogManager.verboseEnabled)
            cat.verbose("Parameters:" +YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inDocUser));

        try {
            YFSContext ctx = getContext(oEnv);
            YFCDocument inpDoc = YFCDocument.getDocumentFor(inDocUser);
            validateGetResourcesForUser(ctx, inpDoc);
            // These checks also remove void ResourceKey and ResourceId attributes from the input
            // before the manager reads it.
            additionalValidationsForGetResourcesForUser(ctx,inpDoc);
            YFCDocument oTpl = YCPTemplateManager.getInstance().getTemplateDocument(ctx, "getResourcesForUser", inpDoc);
            return YCPSecurityManager.getResourceHierarchyForUser(ctx, inpDoc, oTpl).getDocument();
        }  finally {
            cat.endTimer("getResourcesForUser");
        }
    }

    /**
     * Requires UserKey or Loginid (else YCP0078). Void ResourceKey and ResourceId attributes are
     * removed so the manager sees them as absent rather than as empty filters. Then the user must
     * exist (YCP0084) and, when a resource is named, so must it (YCP0094).
     */
    private void additionalValidationsForGetResourcesForUser(YFSContext ctx, YFCDocument inpDoc) {

        YFCElement root = inpDoc.getDocumentElement();

        String userKey = root.getAttribute("UserKey");
        String loginId = root.getAttribute("Loginid");

        String resourceId = root.getAttribute("ResourceId");
        String resourceKey = root.getAttribute("ResourceKey");

        if(YFCObject.isVoid(userKey) && YFCObject.isVoid(loginId) )
            throw new YFCException("YCP0078");
        if(YFCObject.isVoid(resourceKey))
            root.removeAttribute("ResourceKey");
        if(YFCObject.isVoid(resourceId))
            root.removeAttribute("ResourceId");

        validateUser(ctx,userKey,loginId);
        validateResource(ctx,resourceId,resourceKey);
    }

    /**
     * UserKey takes precedence: with both given, the user is looked up by its primary key and
     * Loginid is ignored. No user found throws YCP0084.
     */
    private void validateUser(YFSContext ctx, String userKey,String loginId) {

        YFS_User oUser = null;

        if(!YFCObject.isVoid(userKey))
            oUser = YFS_UserDBHome.getInstance().selectWithPK(ctx, userKey);
        else if(!YFCObject.isVoid(loginId))
            oUser = YFS_UserDBHome.getInstance().selectWithLoginID(ctx,loginId);

        if(oUser==null)
            throw new YFCException("YCP0084");
    }

    /**
     * With neither identifier there is nothing to check. ResourceKey takes precedence over
     * ResourceId; the ID is matched against the RESOURCE_ID column. No resource found throws
     * YCP0094.
     */
    private void validateResource(YFSContext ctx, String resourceId, String resourceKey) {

        YFS_Resource oResource = null;

        if(YFCObject.isVoid(resourceKey) && YFCObject.isVoid(resourceId))
            return;

        if(!YFCObject.isVoid(resourceKey))
            oResource = YFS_ResourceDBHome.getInstance().selectWithPK(ctx, resourceKey);
        else if(!YFCObject.isVoid(resourceId)){
            PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
            pltQueryBuilder.appendString("RESOURCE_ID", "=", resourceId);
            oResource = YFS_ResourceDBHome.getInstance().selectWithWhere(ctx, pltQueryBuilder);
        }

        if(oResource==null)
            throw new YFCException("YCP0094");
    }

    /**
     * Returns the resources of a user group after the root tag check, shaped by this API's
     * template when one exists.
     */
    public Document getResourcesForUserGroup(YFSEnvironment oEnv, Document inDocGroup)
    {
        cat.beginTimer("getResourcesForUserGroup");
        if (YFCLogManager.verboseEnabled)
            cat.verbose("Parameters:" +YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inDocGroup));
        try {
            YFSContext ctx = getContext(oEnv);
            YFCDocument inpDoc = YFCDocument.getDocumentFor(inDocGroup);
            validateGetResourcesForUserGroup(ctx, inpDoc);
            YFCDocument oTpl = YCPTemplateManager.getInstance().getTemplateDocument(ctx, "getResourcesForUserGroup", inpDoc);
            return YCPSecurityManager.getResourceHierarchyForGroup(ctx, inpDoc, oTpl).getDocument();
        }  finally {
            cat.endTimer("getResourcesForUserGroup");
        }
    }

    /**
     * Returns a resource hierarchy with this API's template; the validator called here adds only
     * timing and logging.
     */
    public Document getResourceHierarchy(YFSEnvironment oEnv, Document docResource)
    {
        cat.beginTimer("getResourceHierarchy");
        if (YFCLogManager.verboseEnabled)
            cat.verbose("Parameters:" +YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(docResource));
        try {
            YFSContext ctx = getContext(oEnv);
            YFCDocument inpDoc = YFCDocument.getDocumentFor(docResource);
            validateGetResourceHierarchy(ctx,inpDoc);
            YFCDocument oTpl = YCPTemplateManager.getInstance().getTemplateDocument(ctx, "getResourceHierarchy", inpDoc);
            return YCPSecurityManager.getResourceHierarchy(ctx, inpDoc, oTpl).getDocument();
        }  finally {
            cat.endTimer("getResourceHierarchy");
        }
    }

    /**
     * Creates a resource hierarchy; validation may fill in UserKey and UsergroupKey on
     * permissions, and the same root element is then passed to the security manager.
     */
    public Document createResourceHierarchy(YFSEnvironment oEnv, Document docResource)
    {
        cat.beginTimer("createResourceHierarchy");
        if (YFCLogManager.verboseEnabled)
            cat.verbose("Parameters:" +YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(docResource));

        try {
            YFSContext ctx = getContext(oEnv);
            YFCDocument inpDoc = YFCDocument.getDocumentFor(docResource);
            validateCreateResourceHierarchy(ctx,inpDoc);
            YCPSecurityManager.createResourceHierarchy(ctx, inpDoc.getDocumentElement());
            return null;
        }  finally {
            cat.endTimer("createResourceHierarchy");
        }
    }

    /**
     * Modifies a resource hierarchy after the same root check and permission key resolution as a
     * create.
     */
    public Document modifyResourceHierarchy(YFSEnvironment oEnv, Document docResource)
    {
        cat.beginTimer("modifyResourceHierarchy");
        if (YFCLogManager.verboseEnabled)
            cat.verbose("Parameters:" +YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(docResource));

        try {
            YFSContext ctx = getContext(oEnv);
            YFCDocument inpDoc = YFCDocument.getDocumentFor(docResource);
            validateModifyResourceHierarchy(ctx,inpDoc);
            YCPSecurityManager.updateResourceHierarchy(ctx, inpDoc.getDocumentElement());
            return null;
        }  finally {
            cat.endTimer("modifyResourceHierarchy");
        }
    }

    /**
     * Deletes a resource hierarchy after the Resource root check.
     */
    public Document deleteResourceHierarchy(YFSEnvironment oEnv, Document docResource)
    {
        cat.beginTimer("deleteResourceHierarchy");
        if (YFCLogManager.verboseEnabled)
            cat.verbose("Parameters:" +YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(docResource));

        try {
            YFSContext ctx = getContext(oEnv);
            YFCDocument inpDoc = YFCDocument.getDocumentFor(docResource);
            validateDeleteResourceHierarchy(ctx,inpDoc);
            YCPSecurityManager.deleteResourceHierarchy(ctx, inpDoc.getDocumentElement());
            return null;
        }  finally {
            cat.endTimer("deleteResourceHierarchy");
        }
    }

    /**
     * A menu modify must name the menu by a non-void MenuKey on the root.
     */
    private void validateModifyMenuHierarchy(YFCDBContext oCtx, YFCDocument oInDoc) {
        cat.beginTimer("validateModifyMenuHierarchy");
        if (YFCLogManager.verboseEnabled)
            cat.verbose("Parameters:" +YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
        if (YFCUtils.isVoid(oInDoc.getDocumentElement().getAttribute("MenuKey")))
            throw new YFCException("YFS10364", "Menu:MenuKey");
    }

    /**
     * A menu delete must name the menu by a non-void MenuKey on the root.
     */
    private void validateDeleteMenuHierarchy(YFCDBContext oCtx, YFCDocument oInDoc) {
        cat.beginTimer("validateDeleteMenuHierarchy");
        if (YFCLogManager.verboseEnabled)
            cat.verbose("Parameters:" +YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
        if (YFCUtils.isVoid(oInDoc.getDocumentElement().getAttribute("MenuKey")))
            throw new YFCException("YFS10364", "Menu:MenuKey");
    }

    /**
     * Returns the menus a user may see; the input is not validated, -1 is passed as the third
     * argument, and the template root or null shapes the output.
     */
    public Document getMenuHierarchyForUser(YFSEnvironment oEnv, Document inDocUserApp)
    {
        cat.beginTimer("getMenuHierarchyForUser");
        if (YFCLogManager.verboseEnabled)
            cat.verbose("Parameters:" +YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inDocUserApp));
        try {
            YFSContext ctx = getContext(oEnv);
            YFCDocument inpDoc = YFCDocument.getDocumentFor(inDocUserApp);
            YFCDocument oTpl = YCPTemplateManager.getInstance().getTemplateDocument(ctx, "getMenuHierarchyForUser", inpDoc);
            return YCPSecurityManager.getMenuHierarchyForUser(ctx, inpDoc, -1, oTpl == null ? null : oTpl.getDocumentElement()).getDocument();
        }  finally {
            cat.endTimer("getMenuHierarchyForUser");
        }
    }
    
        /**
         * Creates a menu hierarchy by handing the root element straight to the security manager;
         * no validation is done here.
         */
        public Document createMenuHierarchy(YFSEnvironment oEnv, Document docMenu) {
            
            cat.beginTimer("createMenuHierarchy");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(docMenu));
            }
            
            try {
                
                YFSContext ctx = getContext(oEnv);
                
                // Convert to YFCDocument
                YFCDocument inpDoc = YFCDocument.getDocumentFor(docMenu);
                
                YCPSecurityManager.createMenuHierarchy(ctx, inpDoc.getDocumentElement());
                
                return null;
            } finally {
                cat.endTimer("createMenuHierarchy");
            }
            
        }
    
    
        /**
         * Modifies a menu hierarchy once MenuKey is present; no output document is produced.
         */
        public Document modifyMenuHierarchy(YFSEnvironment oEnv, Document docMenu) {
            
            cat.beginTimer("modifyMenuHierarchy");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(docMenu));
            }
            
            try {
                
                YFSContext ctx = getContext(oEnv);
                
                // Convert to YFCDocument
                YFCDocument inpDoc = YFCDocument.getDocumentFor(docMenu);
                
                // Validate Menu Hierarchy
                validateModifyMenuHierarchy(ctx, inpDoc);
                
                YCPSecurityManager.updateMenuHierarchy(ctx, inpDoc.getDocumentElement());
                
                return null;
                
            } finally {
                cat.endTimer("modifyMenuHierarchy");
            }
            
        }
    
        /**
         * Deletes a menu hierarchy once MenuKey is present; no output document is produced.
         */
        public Document deleteMenuHierarchy(YFSEnvironment oEnv, Document docMenu) {
            
            cat.beginTimer("deleteMenuHierarchy");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(docMenu));
            }
            
            try {
                
                YFSContext ctx = getContext(oEnv);
                
                // Convert to YFCDocument
                YFCDocument inpDoc = YFCDocument.getDocumentFor(docMenu);
                
                // Validate Menu Hierarchy
                validateDeleteMenuHierarchy(ctx, inpDoc);
                
                YCPSecurityManager.deleteMenuHierarchy(ctx, inpDoc.getDocumentElement());
                
                return null;
            } finally {
                cat.endTimer("deleteMenuHierarchy");
            }
            
        }
    
    
    
        /**
         * Shared root check for the user hierarchy APIs: the root must be tagged User.
         */
        private void validateUserInputXML(YFCDBContext oCtx, YFCDocument oInDoc) {
            
            cat.beginTimer("validateUserInputXML");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
            }
            
            if ((oInDoc == null) || (oInDoc.getDocumentElement() == null) || !oInDoc.getDocumentElement().getTagName().equals("User")) {
                throw new YFCException("YFS10363","User Element must be passed");
            }
            
        }
    
        /**
         * A user read needs only the User root.
         */
        private void validateGetUserHierarchy(YFCDBContext oCtx, YFCDocument oInDoc) {
            
            cat.beginTimer("validateGetUserHierarchy");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
            }
            validateUserInputXML( oCtx, oInDoc );
            
        }
    
        /**
         * A user create needs only the User root; defaults are filled in by the caller afterwards.
         */
        private void validateCreateUserHierarchy(YFCDBContext oCtx, YFCDocument oInDoc) {
            
            cat.beginTimer("validateCreateUserHierarchy");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
            }
            validateUserInputXML( oCtx, oInDoc );
            
        }
    
        /**
         * A user modify needs only the User root.
         */
        private void validateModifyUserHierarchy(YFCDBContext oCtx, YFCDocument oInDoc) {
            
            cat.beginTimer("validateModifyUserHierarchy");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
            }
            validateUserInputXML(oCtx, oInDoc );
            
            
        }
    
        /**
         * A user delete needs only the User root.
         */
        private void validateDeleteUserHierarchy(YFCDBContext oCtx, YFCDocument oInDoc) {
            
            cat.beginTimer("validateDeleteUserHierarchy");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
            }
            validateUserInputXML(oCtx, oInDoc );
            
        }
    
        /**
         * Deletes a user hierarchy after the User root check; no output document is produced.
         */
        public Document deleteUserHierarchy(YFSEnvironment oEnv, Document docUser) {
            
            cat.beginTimer("deleteUserHierarchy");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(docUser));
            }
            
            try {
                
                
                YFSContext ctx = getContext(oEnv);
                
                // Convert to YFCDocument
                YFCDocument inpDoc = YFCDocument.getDocumentFor(docUser);
                
                validateDeleteUserHierarchy(ctx, inpDoc);
                
                YCPSecurityManager.deleteUserHierarchy(ctx, inpDoc.getDocumentElement());
                
                return null;
            } finally {
                cat.endTimer("deleteUserHierarchy");
            }
            
        }
    
        /**
         * Creates a user: after the root check, Activateflag defaults to Y, OrganizationKey
         * defaults to DEFAULT, and a given DepartmentCode is resolved to a DepartmentKey within
         * that organization before the security manager stores the user. No output document is
         * produced.
         */
        public Document createUserHierarchy(YFSEnvironment oEnv, Document docUser) {
            
            cat.beginTimer("createUserHierarchy");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(docUser));
            }
            
            
            try {
                
                
                YFSContext ctx = getContext(oEnv);
                
                // Convert to YFCDocument
                YFCDocument inpDoc = YFCDocument.getDocumentFor(docUser);
                
                //Step 1: Validate the input
                validateCreateUserHierarchy(ctx, inpDoc);
                
                
                
                //Step 2: Activate flag
                String sFlag = inpDoc.getDocumentElement().getAttribute("Activateflag");
                // Only null and zero length count as unset, so a value of spaces is kept as given.
                if ((sFlag == null) || (sFlag.length()==0)) {
                    inpDoc.getDocumentElement().setAttribute("Activateflag", "Y");
                }
                
                String code = inpDoc.getDocumentElement().getAttribute("DepartmentCode");
                String orgCode = inpDoc.getDocumentElement().getAttribute("OrganizationKey");
                
                // Default the organization when none is passed
                if(YFCCommon.isVoid(orgCode)) {
                    // The default is written onto the input, so the security manager stores
                    // DEFAULT as the user's organization.
                    orgCode = "DEFAULT";
                    inpDoc.getDocumentElement().setAttribute("OrganizationKey", orgCode);
                }
                // Department code passed: resolve its key within the organization
                if(!YFCCommon.isVoid(code)) {
                    
                    // The lookup uses the possibly defaulted organization, so a user given only
                    // DepartmentCode has it resolved under DEFAULT.
                    String key = YCPDepartmentManager.getDepartmentkey(ctx, code, orgCode);
                    
                    // Set the Department key to the user
                    inpDoc.getDocumentElement().setAttribute("DepartmentKey", key);
                }
                
                YCPSecurityManager.createUserHierarchy(ctx, inpDoc.getDocumentElement());
                
                return null;
                
            } finally {
                cat.endTimer("createUserHierarchy");
            }
            
        }
    
        /**
         * Modifies a user hierarchy after the User root check; unlike create, no defaults or
         * department resolution are applied.
         */
        public Document modifyUserHierarchy(YFSEnvironment oEnv, Document docUser) {
            
            cat.beginTimer("modifyUserHierarchy");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(docUser));
            }
            
            try {
                
                
                YFSContext ctx = getContext(oEnv);
                
                // Convert to YFCDocument
                YFCDocument inpDoc = YFCDocument.getDocumentFor(docUser);
                
                //Step 1: Validate the input
                validateModifyUserHierarchy(ctx, inpDoc);
                
                
                YCPSecurityManager.updateUserHierarchy(ctx, inpDoc.getDocumentElement());
                
                return null;
                
            } finally {
                cat.endTimer("modifyUserHierarchy");
            }
            
        }
    
        /**
         * Reads a user hierarchy: after the root check, this API's template, when found, shapes
         * the security manager's output, built with -1 as the third argument, and the Password
         * attribute is then stripped from the output root.
         */
        public Document getUserHierarchy(YFSEnvironment env, Document inDoc) {
            
            cat.beginTimer("getUserHierarchy");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
            }
            
            try {
                
                YFSContext ctx = getContext(env);
                
                // Convert to an YFCDocument
                YFCDocument inpDoc = null;
                inpDoc = YFCDocument.getDocumentFor(inDoc);
                
                //Step 0: Validate
                validateGetUserHierarchy(ctx, inpDoc);
                
                // Get the template that to be used
                YFCDocument oTpl = YCPTemplateManager.getInstance().getTemplateDocument(ctx, "getUserHierarchy", inpDoc);
                
                
                // Call the function to get the data
                YFCDocument outDoc = null;
                if (oTpl == null) {
                    outDoc = YCPSecurityManager.getUserHierarchy(ctx, inpDoc, -1, null);
                } else {
                    outDoc = YCPSecurityManager.getUserHierarchy(ctx, inpDoc, -1, oTpl.getDocumentElement());
                }
                
                
                // The password is never returned
                outDoc.getDocumentElement().removeAttribute("Password");
                
                return outDoc.getDocument();
                
            } finally {
                cat.endTimer("getUserHierarchy");
            }
            
        }
    
        /**
         * Hands the input straight to YCPCommManager to send mail; nothing is validated or
         * returned here.
         */
        public Document sendMail(YFSEnvironment oEnv, Document inDoc)
        {
            
            cat.beginTimer("sendMail");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inDoc));
            }
            
            try {
                
                YCPCommManager.sendMail(getContext(oEnv), YFCDocument.getDocumentFor(inDoc));
                return null;
                
            } finally {
                cat.endTimer("sendMail");
            }
            
        }
    
        /**
         * Writes a caller-supplied error message to the system log. A root element is required
         * (else YCP0042); its ErrorString is logged under a tag built from the user ID and program
         * ID, e.g. APIImpl:admin:Console for user admin and program Console.
         */
        public Document logError(YFSEnvironment env, Document inDoc) {
            
            cat.beginTimer("logError");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
            }
            
            try {
                
                //Get the root element
                YFCElement root =  YFCDocument.getDocumentFor(inDoc).getDocumentElement();
                
                // Check if there is a valid root element
                if (root == null) {
                    throw new YFCException("YCP0042");
                }
                
                // Get the string
                String sErrorString = root.getAttribute("ErrorString");
                
                // Log the error
                YFSSystem.log("APIImpl:"+getContext(env).getUserID()+":"+getContext(env).getProgID(),sErrorString);
                
                return null;
                
            } finally {
                cat.endTimer("logError");
            }
            
        }
    
        /**
         * Creates an inbox exception through YCPInboxManager and returns the manager's document.
         */
        public Document createException(YFSEnvironment oEnv, Document inXMLDoc)  {
            
            cat.beginTimer("createException");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inXMLDoc));
            }
            
            try{
                YFCDocument inpDoc = YFCDocument.getDocumentFor(inXMLDoc);
                
                /*
                 * Calls YCPInbox manager to create a new exception.
                 */
                YFCDocument oDoc = YCPInboxManager.createException(getContext(oEnv), inpDoc);
                return oDoc.getDocument();
            } finally {
                cat.endTimer("createException");
            }
            
        }
    
        /**
         * Returns the inbox manager's next exception for the input; no validation is done here.
         */
        public Document getNextException(YFSEnvironment oEnv, Document inXMLDoc) {
            
            cat.beginTimer("getNextException");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inXMLDoc));
            }
            
            try{
                
                YFCDocument inpDoc = YFCDocument.getDocumentFor(inXMLDoc);
                
                YFCDocument oDoc = YCPInboxManager.getNextException(getContext(oEnv), inpDoc);
                
                return oDoc.getDocument();
                
            } finally {
                cat.endTimer("getNextException");
            }
            
        }
    
        /**
         * Returns the inbox manager's exception list for a user; no validation is done here.
         */
        public Document getExceptionListForUser(YFSEnvironment oEnv, Document inXMLDoc) {
            
            cat.beginTimer("getExceptionListForUser");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inXMLDoc));
            }
            
            try{
                
                YFCDocument inpDoc = YFCDocument.getDocumentFor(inXMLDoc);
                
                YFCDocument oDoc = YCPInboxManager.getExceptionListForUser(getContext(oEnv), inpDoc);
                
                return oDoc.getDocument();
                
            } finally {
                cat.endTimer("getExceptionListForUser");
            }
            
        }
    
        /**
         * Assigns an exception through the inbox manager; the manager gives no document and this
         * API returns null.
         */
        public Document assignException(YFSEnvironment oEnv, Document inXMLDoc) {
            
            cat.beginTimer("assignException");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inXMLDoc));
            }
            
            try{
                
                YFCDocument inpDoc = YFCDocument.getDocumentFor(inXMLDoc);
                
                YCPInboxManager.assignException(getContext(oEnv), inpDoc);
                
                return null;
                
            } finally {
                cat.endTimer("assignException");
            }
            
        }
    
        /**
         * Unassigns an exception through the inbox manager and returns null.
         */
        public Document unassignException(YFSEnvironment oEnv, Document inXMLDoc) {
            
            cat.beginTimer("unassignException");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inXMLDoc));
            }
            
            try{
                
                YFCDocument inpDoc = YFCDocument.getDocumentFor(inXMLDoc);
                
                YCPInboxManager.unassignException(getContext(oEnv), inpDoc);
                
                return null;
                
            } finally {
                cat.endTimer("unassignException");
            }
            
        }
    
        /**
         * Updates an exception's references through the inbox manager and returns null.
         */
        public Document updateExceptionReferences(YFSEnvironment oEnv, Document inXMLDoc)  {
            
            cat.beginTimer("updateExceptionReferences");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inXMLDoc));
            }
            
            try{
                
                YFCDocument inpDoc = YFCDocument.getDocumentFor(inXMLDoc);
                
                YCPInboxManager.updateExceptionReferences(getContext(oEnv), inpDoc);
                
                return null;
                
            } finally {
                cat.endTimer("updateExceptionReferences");
            }
            
        }
    
        /**
         * Resolves an exception through the inbox manager and returns the manager's document.
         */
        public Document resolveException(YFSEnvironment oEnv, Document inXMLDoc) {
            
            cat.beginTimer("resolveException");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inXMLDoc));
            }
            
            try{
                
                YFCDocument inpDoc = YFCDocument.getDocumentFor(inXMLDoc);
                
                YFCDocument oDoc = YCPInboxManager.resolveException(getContext(oEnv), inpDoc);
                
                return oDoc.getDocument();
                
            } finally {
                cat.endTimer("resolveException");
            }
            
        }
    
    
        /**
         * Returns the inbox manager's alert statistics for a user.
         */
        public Document getAlertStatisticsForUser(YFSEnvironment oEnv, Document inXMLDoc) {
            
            cat.beginTimer("getAlertStatisticsForUser");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inXMLDoc));
            }
            
            try{
                
                YFCDocument inpDoc = YFCDocument.getDocumentFor(inXMLDoc);
                
                YFCDocument outDoc = YCPInboxManager.getAlertStatisticsForUser(getContext(oEnv), inpDoc);
                
                return outDoc.getDocument();
                
            } finally {
                cat.endTimer("getAlertStatisticsForUser");
            }
            
        }
    
        /**
         * Lists inbox exceptions: when the data security extension is off, a data filter is added
         * to the input element; the where clause and the order by are built from that element, and
         * the output is assembled from them with this API's name.
         */
        public Document getExceptionList(YFSEnvironment env, Document inDoc) {
            
            cat.beginTimer("getExceptionList");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
            }
            
            try {
                
                YFSContext ctx = getContext(env);
                
                // Convert to an YFCDocument
                YFCDocument inpDoc = null;
                inpDoc = YFCDocument.getDocumentFor(inDoc);
                
                YFCElement input = inpDoc.getDocumentElement();
                
                // Apply the data filter only when the data security extension is off
                if(!PLTDataSecurityUtil.getInstance().isDataSecurityExtensionEnabled())
                {
                    // The filtered element feeds only the where clause and the order by; the
                    // document passed to getExceptionOutputDoc is still the caller's input.
                    input = YCPDataFilter.addFilter(ctx, input, "getExceptionList");
                }
                
                // Prepare the where clause
                YCPInboxUtilManagerImpl oManager = new YCPInboxUtilManagerImpl();
                
                // The where clause is built as a prepared-statement query builder from the input's
                // attributes.
                PLTQueryBuilder pltQryBuilder = oManager.getExceptionWhereClausePS(ctx, input);
                
                // Get the order by clause
                String orderBy = YFS_InboxDBHome.getInstance().getOrderByClause(ctx, input);
                
                // Now get the output
                YFCDocument outDoc = oManager.getExceptionOutputDoc(ctx, "getExceptionList", inpDoc, pltQryBuilder, orderBy);
                
                return outDoc.getDocument();
            } finally {
                cat.endTimer("getExceptionList");
            }
            
        }
    
        /**
         * Lists exception types the same way as getExceptionList, but without the data filter
         * step.
         */
        public Document getExceptionTypeList(YFSEnvironment env, Document inDoc) {
            
            cat.beginTimer("getExceptionTypeList");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
            }
            
            try {
                
                YFSContext ctx = getContext(env);
                
                // Convert to an YFCDocument
                YFCDocument inpDoc = null;
                inpDoc = YFCDocument.getDocumentFor(inDoc);
                
                YFCElement input = inpDoc.getDocumentElement();
                
                // Prepare the where clause
                YCPInboxUtilManagerImpl oManager = new YCPInboxUtilManagerImpl();
                
                PLTQueryBuilder pltQryBuilder = oManager.getExceptionTypeWhereClausePS(ctx, input);
                
                // Get the order by clause
                String orderBy = YFS_Exception_TypeDBHome.getInstance().getOrderByClause(ctx, input);
                
                // Now get the output
                YFCDocument outDoc = oManager.getExceptionTypeOutputDoc(ctx, "getExceptionTypeList",  inpDoc, pltQryBuilder, orderBy);
                
                return outDoc.getDocument();
            } finally {
                cat.endTimer("getExceptionTypeList");
            }
            
        }
    
        /**
         * Returns one inbox record through the getInbox entity API with this API's template; no
         * match throws YFS10001 with the whole input XML attached.
         */
        public Document getExceptionDetails(YFSEnvironment env, Document inDoc) {
            
            cat.beginTimer("getExceptionDetails");
            if (cat.isVerboseEnabled()) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
            }
            
            try {
                YFSContext ctx = getContext(env);
                
                // Convert to YFCDocument
                YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
                
                // Set the entity template
                YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getExceptionDetails", inpDoc, "getInbox");
                
                // Invoke Inbox GetInbox
                YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "getInbox", inpDoc);
                
                if(outDoc == null) {
                    YFCException ex =  new YFCException("YFS10001");
                    ex.setAttribute("Input XML", inpDoc.getString());
                    throw ex;
                }
                
                return outDoc.getDocument();
            } finally {
                cat.endTimer("getExceptionDetails");
            }
            
        }
    
        /**
         * Lists date types: the root must be tagged DateType (else YCP0073), and the listDateType
         * entity API runs with this API's template element.
         */
        public Document getDateTypeList(YFSEnvironment env, Document inDoc)  {
            
            cat.beginTimer("getDateTypeList");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
            }
            
            try{
                
                YFSContext ctx = getContext(env);
                
                // Convert to YFCDocument
                YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
                YFCElement inpDocElem = inpDoc.getDocumentElement();
                
                if(inpDoc == null || inpDocElem == null || !inpDocElem.getTagName().equals("DateType")){
                    throw new YFCException("YCP0073");
                }
                
                //We call template manager for an API template, based on the api Name
                YFCDocument outDoc = null;
                // The template is fetched by API name alone, with null for the input and the last
                // argument, so it does not depend on the input.
                YFCDocument oTemplate = YCPTemplateManager.getInstance().getAPITemplate(ctx, "getDateTypeList", null,null);
                //Invoke the API
                outDoc = YCPEntityApi.getInstance().invoke(ctx, "listDateType", inpDoc,oTemplate.getDocumentElement() );
                if(outDoc == null)
                    return null;
                else
                    return outDoc.getDocument();
            } finally {
                cat.endTimer("getDateTypeList");
            }
            
        }
    
        /**
         * Returns one date type. The process type named by the input's attributes is looked up and
         * its key is written onto the input, then the input must carry DateTypeKey, or both
         * DateTypeId and ProcessTypeKey (else YCP0072). Example: DateTypeId="D1" with a known
         * process type passes on the key added here; the same ID with an unknown process type and
         * no DateTypeKey fails.
         */
        public Document getDateTypeDetails(YFSEnvironment env, Document inDoc) {
            
            cat.beginTimer("getDateTypeDetails");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
            }
            
            try{
                
                YFSContext ctx = getContext(env);
                
                // Convert to YFCDocument
                YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
                YFCElement inpDocElem = inpDoc.getDocumentElement();
                
                if(inpDoc == null || inpDocElem == null || !inpDocElem.getTagName().equals("DateType")){
                    throw new YFCException("YCP0073");
                }
                
                // Get the Process Type Key for the associated Process
                YFS_Process_Type oProcessType = YFS_Process_TypeDBHome.getInstance().selectWithKey(ctx, inpDocElem);
                
                // Set the Process Type Key
                if(oProcessType != null)
                    inpDocElem.setAttribute("ProcessTypeKey", oProcessType.getProcess_Type_Key());
                
                if(YFCObject.isVoid(inpDocElem.getAttribute("DateTypeKey")) &&
                (YFCObject.isVoid(inpDocElem.getAttribute("DateTypeId")) || YFCObject.isVoid(inpDocElem.getAttribute("ProcessTypeKey")))) {
                    throw new YFCException("YCP0072");
                }
                
                //We call template manager for an API template, based on the api Name
                YFCDocument outDoc = null;
                YFCDocument oTemplate = YCPTemplateManager.getInstance().getAPITemplate(ctx, "getDateTypeDetails", null,null);
                //Invoke the API
                outDoc = YCPEntityApi.getInstance().invoke(ctx, "getDateType", inpDoc,oTemplate.getDocumentElement() );
                if(outDoc == null)
                    return null;
                else
                    return outDoc.getDocument();
            } finally {
                cat.endTimer("getDateTypeDetails");
            }
            
            
        }



    /**
     * Creates a calendar through a new YCPManageCalendar and returns its document.
     */
    public Document createCalendar(YFSEnvironment env, Document inDoc)
    { // createCalendar
        cat.beginTimer("createCalendar");

        if (YFCLogManager.verboseEnabled)
        { // if
            cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
        } // if

        try
        { // try

            YFSContext ctx = this.getContext(env);
    		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);           
  
            YCPManageCalendar oMgCal = new YCPManageCalendar();
            YFCDocument outDoc = oMgCal.createCalendar(ctx,inpDoc);
            
            return(outDoc.getDocument());	                

        } // try
        finally
        { // finally
            cat.endTimer("createCalendar");
        } // finally
	

    
    } // createCalendar

	/**
	 * Returns calendar details through a new YCPCalendarDetails.
	 */
	public Document getCalendarDetails(YFSEnvironment env, Document inDoc)
	{
        cat.beginTimer("getCalendarDetails");
        
        if (YFCLogManager.verboseEnabled)
	    { // if
	        cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
	    } // if
	
	    try
	    { // try
	        
	        YFSContext ctx = this.getContext(env);
	        YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
	        
	        YCPCalendarDetails oCalDtls = new YCPCalendarDetails();
	        YFCDocument outDoc = oCalDtls.getCalendarDetails(ctx, inpDoc);
	        
	        return(outDoc.getDocument());
	        
	    } // try
	    finally
	    {
	        cat.endTimer("getCalendarDetails");
	    }
	    
	} //end of method getCalendarDetails
	
	//------------------------------------------------------------------------
	public Document getCalendarDayDetails(YFSEnvironment env, Document inDoc)
	{
   		// Returns the details of calendar days through a new YCPCalendarDayDetails; the input is
   		// not validated here.
   		cat.beginTimer("getCalendarDayDetails");
       
       	if (YFCLogManager.verboseEnabled)
		{ // if
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
		} // if
	
		try
		{ // try
	       
			YFSContext ctx = this.getContext(env);
			YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
	        
			YCPCalendarDayDetails oCalDtls = new YCPCalendarDayDetails();
			YFCDocument outDoc = oCalDtls.getCalendarDayDetails(ctx, inpDoc);
	        
			return(outDoc.getDocument());
	        
		} // try
		finally
		{
			cat.endTimer("getCalendarDayDetails");
		}
    
	} //end of method getCalendarDayDetails
	
	//----------------------------------------------------------
	public Document changeCalendar(YFSEnvironment env, Document inDoc)
	{
   		// Changes a calendar through a new YCPManageCalendar and returns its document.
   		cat.beginTimer("changeCalendar");
       
       	if (YFCLogManager.verboseEnabled)
		{ // if
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
		} // if
	
		try
		{ // try
	       
			YFSContext ctx = this.getContext(env);
			YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
	        
			YCPManageCalendar oMgCal = new YCPManageCalendar();
			YFCDocument outDoc = oMgCal.changeCalendar(ctx,inpDoc);
	 
			return(outDoc.getDocument());
	        
		} // try
		finally
		{
			cat.endTimer("changeCalendar");
		}
    
	} //end of method changeCalendar	

	/**
	 * Deletes a calendar through the deleteCalendar entity API; the entity result is not returned,
	 * the API gives null.
	 */
	public Document deleteCalendar(YFSEnvironment env, Document inDoc)
    { // deleteCalendar
        cat.beginTimer("deleteCalendar");
        
        if (YFCLogManager.verboseEnabled)
        { // if
            cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
        } // if
        
        try
        { // try

            YFSContext ctx =  this.getContext(env);
    		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
    		
    		YCPEntityApi.getInstance().invoke(ctx, "deleteCalendar", inpDoc);

            return(null);
            
        } // try
        finally
        { // finally
            
            cat.endTimer("deleteCalendar");
            
        } // finally
        
    } // deleteCalendar

    /**
     * Returns the database connection parameters; the input is ignored and the environment is cast
     * directly, so an environment that is not a YFSContext raises ClassCastException rather than
     * getting null as getContext would give.
     */
    public Document getDBConnParams(YFSEnvironment env, Document inDoc)
    {
        cat.beginTimer("getDBConnParams");
        try
        {
            YFCDocument outDoc = YCPSecurityManager.getDBConnParams((YFSContext) env);
            return(outDoc.getDocument());    
        }
        finally
        {
            cat.endTimer("getDBConnParams");
        }
    }

    /**
     * Returns the database type; as with getDBConnParams, the input is ignored and the environment
     * is cast directly.
     */
    public Document getDBMSType(YFSEnvironment env, Document inDoc)
    {
        cat.beginTimer("getDBMSType");
        if(YFCLogManager.verboseEnabled)
        {
            cat.verbose("Parameters:" + YFCLogUtil.toString(env)+":"+ YFCLogUtil.toString(inDoc));
        }
        try
        {
           YFCDocument outDoc = YCPSecurityManager.getDBMSType((YFSContext) env);
           return(outDoc.getDocument());
        }
        finally
        {
            cat.endTimer("getDBMSType");
        }
    }

    
    /*************************************************************************************
     *  Get Property
     *************************************************************************************/

    public Document getProperty(YFSEnvironment env, Document inDoc)
    {

        // Returns properties through YCPPropertyManager; a root element is required (else
        // YCP0042), and the manager receives a fresh wrapper of the same DOM input.
        cat.beginTimer("getProperty");

        if (YFCLogManager.verboseEnabled) { cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":"+ YFCLogUtil.toString(inDoc)); }

        try 
        {
            YFSContext oCtx = this.getContext(env);

            YFCDocument retDoc;
            YFCElement root = YFCDocument.getDocumentFor(inDoc).getDocumentElement();
            if (root == null)
                throw new YFCException("YCP0042");
            
            retDoc = YCPPropertyManager.getInstance().getProperty(oCtx,YFCDocument.getDocumentFor(inDoc));
            return (retDoc.getDocument());
        }
        finally
        {
            cat.endTimer("getProperty");
        }
    }    
    /** The locale of the input's Localecode, else the user's, else the system's: a Locale element (the rich client's start-up). */
    public Document getUserLocale(YFSEnvironment env, Document inDoc) {
        // A null input skips the attribute read; a non-void Localecode picks that locale, e.g.
        // Localecode="en_US" gives the en_US locale, else the context user's locale is used.
        String code = inDoc == null ? null : inDoc.getDocumentElement().getAttribute("Localecode");
        YFCLocale locale = YFCObject.isVoid(code) ? getContext(env).getYFCLocale() : YFCLocale.getYFCLocale(code);
        // The system locale is the last fallback when neither the code nor the user gives a
        // locale.
        return getLocaleDocument(locale == null ? YFCLocale.getSysYFCLocale() : locale);
    }

    /** The system locale (yfs.install.localecode) as a Locale element. */
    public Document getSystemLocale(YFSEnvironment env, Document inDoc) {
        // The input is ignored; the result always describes the system locale.
        return getLocaleDocument(YFCLocale.getSysYFCLocale());
    }

    /**
     * Copies the locale's code, description, country, language, variant, date and timestamp
     * formats, time zone, units of measure and currency onto a Locale root; a null locale yields a
     * bare Locale element.
     */
    private static Document getLocaleDocument(YFCLocale locale) {
        YFCDocument doc = YFCDocument.createDocument("Locale");
        YFCElement e = doc.getDocumentElement();
        if (locale != null) {
            e.setAttribute("LocaleCode", locale.getLocaleCode());
            e.setAttribute("LocaleDescription", locale.getLocaleDescription());
            e.setAttribute("Country", locale.getCountry());
            e.setAttribute("Language", locale.getLanguage());
            e.setAttribute("Variant", locale.getVariant());
            e.setAttribute("DateFormat", locale.getDateFormat());
            e.setAttribute("TimestampFormat", locale.getTimestampFormat());
            e.setAttribute("Timezone", locale.getTimezone());
            e.setAttribute("VolumeUOM", locale.getVolumeUOM());
            e.setAttribute("WeightUOM", locale.getWeightUOM());
            e.setAttribute("DimensionUOM", locale.getDimensionUOM());
            e.setAttribute("Currency", locale.getCurrency());
        }
        return doc.getDocument();
    }

    /** The database's localized strings of the user's locale: LocalizedStrings/LocalizedString (key, value). */
    public Document getUserDBLocalizedStrings(YFSEnvironment env, Document inDoc) {
        // Uses the user's locale, or the system locale when the user has none, and writes one
        // LocalizedString child per entry in the order the map's iterator returns them.
        YFCDocument doc = YFCDocument.createDocument("LocalizedStrings");
        YFCLocale locale = getContext(env).getYFCLocale();
        Map strings = YFCI18NDBUtils.getLocalizedMap(locale == null ? YFCLocale.getSysYFCLocale() : locale);
        // A null map leaves an empty LocalizedStrings root.
        if (strings != null) {
            for (Iterator i = strings.entrySet().iterator(); i.hasNext();) {
                Map.Entry entry = (Map.Entry) i.next();
                YFCElement e = doc.getDocumentElement().createChild("LocalizedString");
                e.setAttribute("key", (String) entry.getKey());
                e.setAttribute("value", (String) entry.getValue());
            }
        }
        return doc.getDocument();
    }

    /** The online help's URL (yfs.urlforhelp.path, else the console's default): HelpURL of GlobalHelpURL. */
    public Document getGlobalHelpURL(YFSEnvironment env, Document inDoc) {
        YFCDocument doc = YFCDocument.createDocument("GlobalHelpURL");
        // The input is ignored; the URL comes from YFCConsoleUtil.
        doc.getDocumentElement().setAttribute("HelpURL", YFCConsoleUtil.getURLForHelp());
        return doc.getDocument();
    }

    /** The platform's data types (with the user's locale's data types file, if any). */
    public Document getDataTypes(YFSEnvironment env, Document inDoc) {
        // Starts from the base data type XML and, when the manager reports that the locale suffix
        // needs the repository loaded, returns the version built for that suffix; a null locale
        // gives a null suffix.
        YFCLocale locale = getContext(env).getYFCLocale();
        YCPDataTypeManager manager = YCPDataTypeManager.getInstance();
        YFCDocument doc = manager.getDataTypeXML();
        String suffix = locale == null ? null : locale.getLocaleSuffix();
        return (manager.isDataTypeLoadReposRequired(doc, suffix) ? manager.getDataTypeXML(doc, suffix) : doc).getDocument();
    }

    /** The data type of each XML attribute of the entities. */
    public Document getDataTypesMap(YFSEnvironment env, Document inDoc) {
        // The input is ignored; the manager's map XML is returned as is.
        return YCPDataTypeManager.getInstance().getDataTypeMapXML().getDocument();
    }

    /** The keys of the system properties the rich client reads (YRCYfsSystemPropertyManager's callers), and the prefixes of its keyed ones. */
    private static final List<String> RCP_SYSTEM_PROPERTIES = java.util.Arrays.asList("yfs.install.date.bcmode",
            "yfs.activity.events.enabled", "yfs.install.displaydoublequantity", "yfs.rcp.ui.pagesize", "sc.file.upload.type",
            "sc.file.upload.allowedfiletypes", "sc.file.upload.maxfilesize");
    /**
     * Prefix matches cover the keyed families; e.g. sc.file.upload.maxfilesize.pdf matches the
     * second prefix, while sc.file.upload.maxfilesize itself matches the exact list.
     */
    private static final String[] RCP_SYSTEM_PROPERTY_PREFIXES = {"sc.file.upload.allowedfiletypes.",
            "sc.file.upload.maxfilesize.", "yfs.onlinehelp.path.overrideforlocale."};

    /** The system properties the rich client reads: Properties/Property (key, value). */
    public Document getYFSSytemProperties(YFSEnvironment env, Document inDoc) {
        // Copies onto Property children only the system properties whose key is in the exact list
        // or starts with one of the prefixes.
        YFCDocument doc = YFCDocument.createDocument("Properties");
        java.util.Properties props = YFSSystem.getProperties();
        // The keys go through a TreeSet, so the output lists them in ascending key order;
        // stringPropertyNames gives only keys whose key and value are strings.
        for (String key : new java.util.TreeSet<String>(props.stringPropertyNames())) {
            boolean read = RCP_SYSTEM_PROPERTIES.contains(key);
            for (String prefix : RCP_SYSTEM_PROPERTY_PREFIXES) {
                // The or-assignment keeps read true once the exact list or any prefix has matched.
                read |= key.startsWith(prefix);
            }
            if (read) {
                YFCElement e = doc.getDocumentElement().createChild("Property");
                e.setAttribute("key", key);
                e.setAttribute("value", props.getProperty(key));
            }
        }
        return doc.getDocument();
    }

    /** The patterns of the logfilter's default layout filterset, that mask the client's trace file: LogFilter/Filter (pattern, replace). */
    public Document getlogfilter(YFSEnvironment env, Document inDoc) {
        // Reads the default filterset and writes each pattern's source text with its replacement,
        // using **FILTERED** when a pattern has no replacement.
        YFCDocument doc = YFCDocument.createDocument("LogFilter");
        for (LogFilterUtil.PatternInfo info : new LogFilterUtil("default", false).getPatternList()) {
            YFCElement e = doc.getDocumentElement().createChild("Filter");
            e.setAttribute("pattern", info.getPattern().pattern());
            e.setAttribute("replace", info.getReplacement() == null ? "**FILTERED**" : info.getReplacement());
        }
        return doc.getDocument();
    }

    /**
     * The regular expressions of the data type rules of the web layer's validator (default application):
     * DataTypeValidations/Validation (Name; Whitelist, Blacklist of RegularExpression Pattern, ErrorMsg).
     */
    public Document getDataTypeValidations(YFSEnvironment env, Document inDoc) {
        // Collects the regex rules of the validator's datatype registry for the default
        // application: the global rules, the default rules, then the rules of each data type named
        // in the data type XML, in document order.
        String appId = SCUIWebValidationUtils.getDefaultApplicationId();
        ISCRuleRegistry registry = SCValidator.getInstanceFor(appId).getRuleRegistry("datatype");
        List<String> names = new ArrayList<String>();
        names.add("_global_");
        names.add("_default_");
        YFCNodeList<YFCElement> types = YCPDataTypeManager.getInstance().getDataTypeXML().getDocumentElement().getElementsByTagName("DataType");
        for (int i = 0; i < types.getLength(); i++) {
            names.add(types.item(i).getAttribute("Name"));
        }
        YFCDocument doc = YFCDocument.createDocument("DataTypeValidations");
        for (String name : names) {
            List<ISCValidationRule> rules = "_global_".equals(name) ? registry.getGlobalRules()
                    : "_default_".equals(name) ? registry.getDefaultRules() : registry.getRules(name);
            // The Validation element is created on the first regex rule of a name, so names whose
            // rules are all of other kinds produce no element at all.
            YFCElement validation = null;
            for (ISCValidationRule rule : rules) {
                // Only regex rules carry patterns to expose; any other rule type is skipped.
                if (!(rule instanceof SCRegexValidationRule)) {
                    continue;
                }
                if (validation == null) {
                    validation = doc.getDocumentElement().createChild("Validation");
                    validation.setAttribute("Name", name);
                }
                SCRegexValidationRule<?> regexRule = (SCRegexValidationRule<?>) rule;
                for (SCRegularExpression regex : regexRule.getWhitelistRegularExpressions()) {
                    // getChildElement with true creates Whitelist on first use, so all regex rules
                    // of one name share one Whitelist under their Validation element.
                    YFCElement e = validation.getChildElement("Whitelist", true).createChild("RegularExpression");
                    e.setAttribute("Pattern", regex.getJavaPattern());
                    e.setAttribute("ErrorMsg", SCRegularExpressionHelper.getWhitelistErrorMessage(regex, appId));
                }
                for (SCRegularExpression regex : regexRule.getBlacklistRegularExpressions()) {
                    // Blacklist is created on demand in the same way, and both lists give each
                    // pattern its error message for the default application.
                    YFCElement e = validation.getChildElement("Blacklist", true).createChild("RegularExpression");
                    e.setAttribute("Pattern", regex.getJavaPattern());
                    e.setAttribute("ErrorMsg", SCRegularExpressionHelper.getBlacklistErrorMessage(regex, appId));
                }
            }
        }
        return doc.getDocument();
    }

    /**
     * Hands the environment and the input document unchanged to a new YCPMultiApiImpl for each
     * call and returns its result.
     */
    public Document multiApi(YFSEnvironment env, Document doc) throws YFSException, RemoteException 
    { // start
    	
        cat.beginTimer("multiApi");
        
        if (YFCLogManager.verboseEnabled)
        { // if
            cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(doc));
        } // if
    	
        try {
        	YCPMultiApiImpl multiApi = new YCPMultiApiImpl();
        	return(multiApi.multiApi(env, doc));
        }
        finally
        {
            cat.endTimer("multiApi");
        }
    } // end
    
    ////////////////////////////////////////////////////////////////////////
   
    /**
     * This API realizes the user synchronization. It calls the
     * YCPUserSynchronizer class which performs the actual work, and replaces the
     * DepartmentKey of the result with the matching DepartmentCode.
     * 
     * @param env - YFSEnvironment
     * @param inpDoc - The synchronization input document
     * @return The synchronization result document, or null if there is none
     * @see
     *       com.pelmevel.ycp.sm.server.YCPUserSynchronizer
     *@throws YFSException, RemoteException
     */
     
    public Document synchronizeUsers(YFSEnvironment env, Document inpDoc)
    throws YFSException, RemoteException
    {
    	// DepartmentKey is removed and DepartmentCode set to empty first, so the output always
    	// carries DepartmentCode; a non-void key is then turned into its code, e.g. a key for
    	// department SALES gives DepartmentCode="SALES".
    	cat.beginTimer("synchronizeUsers");
    	try
    	{
    		YCPUserSynchronizer userSync = new YCPUserSynchronizer(getContext(env), YFCDocument.getDocumentFor(inpDoc));        
	        YFCDocument outDoc =  userSync.synchronizeUsers();
	        if (outDoc == null)
	        	return null;
			String key =  outDoc.getDocumentElement().getAttribute("DepartmentKey");
			outDoc.getDocumentElement().removeAttribute("DepartmentKey");
			outDoc.getDocumentElement().setAttribute("DepartmentCode","");
			if (!YFCCommon.isVoid(key))
			{
				String code = YCPDepartmentManager.getDepartmentCode(getContext(env), key);
				outDoc.getDocumentElement().setAttribute("DepartmentCode",code);
			}
	        return (outDoc.getDocument());
    	}
    	finally
    	{
    		cat.endTimer("synchronizeUsers");
    	}
    }
    /**
     * This API returns the parameters which are specific
     * for the modification type defined by a user.
     * @param env - YFSEnvironment
     * @param inpDoc - The modification type input document
     * @return The result document, or null if there is none
     *       
     * @see
     *       com.pelmevel.ycp.wf.server.YCPStatusModification
     * @throws YFSException, RemoteException
     */

    public Document getModificationTypeAttributes(YFSEnvironment env, Document inpDoc)
    throws YFSException, RemoteException
    {
    	// Delegates to a new YCPStatusModification and passes a null result on as null.
    	cat.beginTimer("getModificationTypeAttributes");
        try
        {
			YCPStatusModification obj = new YCPStatusModification();

			YFCDocument outDoc =  obj.getModificationTypeAttributes(getContext(env), YFCDocument.getDocumentFor(inpDoc));
			if (outDoc == null)
			{
				return null;
			}
			return (outDoc.getDocument());
		}
		finally
		{
			cat.endTimer("getModificationTypeAttributes");
		} 
	}
	
	/**
     * This API records the user activity when the user has logged into the system,
     * and audits the login when session activity auditing is enabled.
     * @param env - YFSEnvironment
     * @param inDoc - Contains the login document
     *    
     * @return null
     */
	public Document registerLogin (YFSEnvironment env, Document inDoc)
	{
		// The environment is cast directly to YFSContext. Auditing runs only when the recorder
		// returned an activity key and the yfs.audit.user.session.activity property is exactly Y.
		cat.beginTimer("registerLogin");
		
		if (YFCLogManager.verboseEnabled) 
		{
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":"+ YFCLogUtil.toString(inDoc));
		}
		
		try
		{
		    YCPUserActivityRecorder oUserActivityRecorder = new YCPUserActivityRecorder();
		    YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
			String userActivityKey = oUserActivityRecorder.registerLogin ((YFSContext) env, inpDoc);
			
			cat.debug("In register login - before invoking the act audit trailer...."); 
			//calling the audit trail.. 
	        if ( userActivityKey != null && "Y".equals( YFCConfigurator.getInstance().getProperty("yfs.audit.user.session.activity") ) )
	            YCPUserActAuditRecorder.auditLogin( (YFSContext) env, userActivityKey, inpDoc );
	            
			return null;
		}
		finally {
			cat.endTimer("registerLogin");
		}
	}
	
	/**
     * This API will be used for recording the user activity when the user has logged out
     * of the system.
     * @param env - YFSEnvironment
     * @param inDoc - Contains the logout document with the UserId of the user whose activity is being recorded
     *    
     * @return null
     */
	public Document registerLogout (YFSEnvironment env, Document inDoc){
	    
		// The environment is cast to YCPContext, and its user ID is set from the input's UserId
		// before the logout is recorded, so the recorder and the audit act for that user. Auditing
		// runs when the session activity property is exactly Y.
		cat.beginTimer("registerLogout");
		
		if (YFCLogManager.verboseEnabled) 
		{
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":"+ YFCLogUtil.toString(inDoc));
		}
		
		try
		{
		    YCPUserActivityRecorder oUserActivityRecorder = new YCPUserActivityRecorder();
		    
	    	YCPContext ctx= (YCPContext) env;    
		    YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		    ctx.setUserID(inpDoc.getDocumentElement().getAttribute("UserId"));		    
			String userActKey = oUserActivityRecorder.registerLogout ((YFSContext) env, inpDoc);
			cat.debug("In register logout - before invoking the act audit trailer....");
			if (  "Y".equals( YFCConfigurator.getInstance().getProperty("yfs.audit.user.session.activity") ) )			
	            YCPUserActAuditRecorder.auditLogout( (YFSContext) env, userActKey, inpDoc );    
	            
			return null;
		}
		finally {
			cat.endTimer("registerLogout");
		}
	}
	
	/**
     * This API will be used for authorizing the user for the required data object.
     * @param env - YFSEnvironment
     * @param inDoc - Input document listing the users to authorize
     *    
     * @return null
     */
	public Document authorizeUser (YFSEnvironment env, Document inDoc){
	    
		// Hands the input to the data security manager with the environment cast directly to
		// YFSContext; null is returned.
		cat.beginTimer("authorizeUser");
		
		if (YFCLogManager.verboseEnabled) 
		{
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":"+ YFCLogUtil.toString(inDoc));
		}
			    
		try {
			
			YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
			YCPDataSecurityManager.getInstance().authorizeUser((YFSContext) env, inpDoc);
			cat.debug("In authorizeUser - before invoking authorizeUser trailer....");
			return null;
		}
		finally {
			cat.endTimer("authorizeUser");
		}
	}

    /**
     * Changes an exception through the inbox manager and returns its document.
     */
    public Document changeException(YFSEnvironment oEnv, Document inXMLDoc)
    {
        cat.beginTimer("changeException");
        if (YFCLogManager.verboseEnabled) { cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inXMLDoc)); }

        try
        {
        YFCDocument inpDoc = YFCDocument.getDocumentFor(inXMLDoc);
        YFCDocument oDoc = YCPInboxManager.changeException(getContext(oEnv), inpDoc);
        return (oDoc.getDocument());
        }
        finally
        {
            cat.endTimer("changeException");
        }
    }
   
    
	/**
     * This API will be used for retrieving the process status list.
     * @param env - YFSEnvironment
     * @param inDoc - Input document as below :
  		* &lt;ProcessStatus/&gt;
	 * @return Output document with the list of process status.
     */
	public Document getProcessStatusList(YFSEnvironment env, Document inDoc){
		// Lists process statuses through the listProcessStatus entity API with this API's
		// template, passing an explicit null template element; no timer or validation here.
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getProcessStatusList", inpDoc, "listProcessStatus");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "listProcessStatus", inpDoc, (YFCElement)null);
		return outDoc.getDocument();
	}

	    /**
	     * Returns a DB verify script through the getDbVerifyScript entity API with this API's
	     * template; a null result is passed through as null.
	     */
	    public Document getDbVerifyScriptDetails(YFSEnvironment env, Document inDoc)
    {
        cat.beginTimer("getDbVerifyScriptDetails");
        
        if (cat.isVerboseEnabled())
        {
            cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
        } 
        
        try
        {
            YFSContext ctx = getContext(env);
    		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
    		
    		YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getDbVerifyScriptDetails", inpDoc, "getDbVerifyScript");
    		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "getDbVerifyScript", inpDoc, (YFCElement)null);
    		if (outDoc == null)
    			return null;
    		
            return(outDoc.getDocument());
            
        } 
        finally
        {
            cat.endTimer("getDbVerifyScriptDetails");
        }

    }
    /**
     * This API will be used for retrieving the LineRelationshipType list.
     * @param env - YFSEnvironment
     * @param inDoc - Input document is &lt;LineRelationshipType /&gt;
	 * @return Output document with the list of LineRelationshipType.
     */
	public Document getLineRelationshipTypeList(YFSEnvironment env, Document inDoc){
		// Lists line relationship types through the listLineRelationshipType entity API with this
		// API's template.
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getLineRelationshipTypeList", inpDoc, "listLineRelationshipType");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "listLineRelationshipType", inpDoc, (YFCElement)null);
		return outDoc.getDocument();
	}
    /**
     * This API will be used for performing manage operation for LineRelationshipType.
     * @param env - YFSEnvironment
     * @param inDoc - The Input document is &lt;LineRelationshipType/&gt;
	 * @return Output document is &lt;LineRelationshipType/&gt;.
     */

	public Document manageLineRelationshipType(YFSEnvironment env, Document inDoc)
	{
		// Manages a line relationship type. A void Action, or Manage in any case, becomes Modify
		// when a row with the input's key exists and Create when none does. Only Create requires
		// RelationshipType, OrganizationCode and DocumentType (else YCP0046); the entity API then
		// runs with the resolved Action still unwritten on the input. Example: no Action and no
		// existing row means Create, so all three must be given.
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		
		String action = null;
		
		if(inpDoc==null) {
		  	throw new YFCException("YFS10198");
		}
		
		YFCElement root = inpDoc.getDocumentElement();
		
		if(root==null) {
		  	throw new YFCException("YFS10198");
		}
		
		if (inpDoc.getDocumentElement().hasAttribute("Action")) {
		  action = inpDoc.getDocumentElement().getAttribute("Action");
		}

        if(YFCCommon.isVoid(action) || "Manage".equalsIgnoreCase(action)){
           // The environment is cast to YFCDBContext for the key lookup, which reads the key from
           // the root's attributes.
           YFS_Line_Relationship_Type lineRelationshipTypeObj =
                YFS_Line_Relationship_TypeDBHome.getInstance().selectWithKey(
                    (YFCDBContext)env,inpDoc.getDocumentElement());

			if(!YFCCommon.isVoid(lineRelationshipTypeObj)) {
				action = "Modify";
			} else {
				action = "Create";
			} 

        } 
		
		String relationshipType = inpDoc.getDocumentElement().getAttribute("RelationshipType");
		String orgCode = inpDoc.getDocumentElement().getAttribute("OrganizationCode");	
		String docType = inpDoc.getDocumentElement().getAttribute("DocumentType");	

		// Other actions, such as an explicit Delete, skip the create-only mandatory check.
		if(action.equals("Create"))
		{
			if(YFCObject.isVoid(relationshipType) ||YFCObject.isVoid(orgCode) ||YFCObject.isVoid(docType))
			{
				YFCException ex = new YFCException("YCP0046");
				ex.setAttribute("RelationshipType", relationshipType);
				ex.setAttribute("OrganizationCode", orgCode);
				ex.setAttribute("DocumentType", docType);
				throw ex;
			}
		}
		
		YCPTemplateManager.getInstance().setEntityTemplate(ctx, "manageLineRelationshipType", inpDoc, "manageLineRelationshipType");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "manageLineRelationshipType", inpDoc, (YFCElement)null);
		if(outDoc==null){
			return null;
		}else{
			return outDoc.getDocument();
		}
	}
	    /**
     * This API will be used for retrieving the Audit list.
     * @param env - YFSEnvironment
     * @param inDoc - Input document is &lt;Audit /&gt;
     * @return Output document with the list of Audits.
     */
    public Document getAuditList(YFSEnvironment env, Document inDoc){
        // Lists audit records through the listAudit entity API; ColonyApiHelper.extractExtraFacts
        // works on the input after the template is set and before the entity call.
        cat.beginTimer("getAuditList");
        if (YFCLogManager.verboseEnabled)
        { 
            cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
        } 
        try{         
            YFSContext ctx = getContext(env);
            YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
            YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getAuditList", inpDoc, "listAudit");
            ColonyApiHelper.extractExtraFacts(ctx, inpDoc);
            YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "listAudit", inpDoc);
            return outDoc.getDocument();
        }
        finally  {
			cat.endTimer("getAuditList");
		}
    }
    /**
     * This API will be used to perform create/modify operations on ConfigVersionLabel.
     * @param env - YFSEnvironment
     * @param inDoc - Document
     * @return Document
     */
    public Document manageConfigVersionLabel(YFSEnvironment env, Document inDoc){
        // Creates or modifies config version labels through the same-named entity API with this
        // API's template.
        cat.beginTimer("manageConfigVersionLabel");
		if (YFCLogManager.verboseEnabled)
		{ 
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
		} 
		try{         
			YFSContext ctx = getContext(env);
			YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
			YCPTemplateManager.getInstance().setEntityTemplate(ctx, "manageConfigVersionLabel", inpDoc, "manageConfigVersionLabel");
			YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "manageConfigVersionLabel", inpDoc);
			return outDoc.getDocument();
			}
			finally  {
			cat.endTimer("manageConfigVersionLabel");
		}
    }

    /**
     * This API will be used to Retrieve list of ConfigVersionLabels for a given entity.
     * @param env - YFSEnvironment
     * @param inDoc - Document
     * @return Document
     */
    public Document getConfigVersionLabelList(YFSEnvironment env, Document inDoc){
        // Lists config version labels through the listConfigVersionLabel entity API with this
        // API's template.
        cat.beginTimer("getConfigVersionLabelList");
		if (YFCLogManager.verboseEnabled)
		{ 
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
		} 
		try{         
			YFSContext ctx = getContext(env);
			YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
			YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getConfigVersionLabelList", inpDoc, "listConfigVersionLabel");
			YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "listConfigVersionLabel", inpDoc);
			return outDoc.getDocument();
			}
			finally  {
			cat.endTimer("getConfigVersionLabelList");
		}
    }
    
    /**
     * Returns system rules through YFSBaseRuleManager, passing this API's name with the input.
     */
    public Document getRuleDetails(YFSEnvironment oEnv, Document inXMLDoc)
    {
        cat.beginTimer("getRuleDetails");
        if (YFCLogManager.verboseEnabled) { cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inXMLDoc)); }

        try
        {
        YFCDocument inpDoc = YFCDocument.getDocumentFor(inXMLDoc);
        YFCDocument oDoc = YFSBaseRuleManager.getSystemRules(getContext(oEnv), inpDoc, "getRuleDetails");
        return (oDoc.getDocument());
        }
        finally
        {
            cat.endTimer("getRuleDetails");
        }
    }    

    /**
     * Lists rules through the listRules entity API with this API's template.
     */
    public Document getRuleList(YFSEnvironment env, Document inDoc){
        cat.beginTimer("getRuleList");
        if (YFCLogManager.verboseEnabled) { cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc)); }
        try{         
            YFSContext ctx = getContext(env);
            YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
            YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getRuleList", inpDoc, "listRules");
            YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "listRules", inpDoc);
            return outDoc.getDocument();
        }
        finally  {
            cat.endTimer("getRuleList");
        }
    }

    /**
     * Manages rules through the manageRules entity API with this API's template; no timer or
     * validation here.
     */
    public Document manageRule(YFSEnvironment env, Document inDoc)
    {
        YFSContext ctx = getContext(env);
        YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
        YCPTemplateManager.getInstance().setEntityTemplate(ctx, "manageRule", inpDoc, "manageRules");
        YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "manageRules", inpDoc);
        return outDoc.getDocument();    
    }
    
    /**
     * Updates ship node coordinates through a new YCPUpdateShipNodeCoordinates; a null result is
     * passed through as null.
     */
    public Document updateShipNodeCoordinates(YFSEnvironment oEnv, Document inXMLDoc)
    {
        cat.beginTimer("updateShipNodeCoordinates");
        if (YFCLogManager.verboseEnabled) { cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inXMLDoc)); }

        try
        {
            YFSContext ctx = getContext(oEnv);
	        YFCDocument inpDoc = YFCDocument.getDocumentFor(inXMLDoc);
	        
	        YCPUpdateShipNodeCoordinates impl = new YCPUpdateShipNodeCoordinates();
	        YFCDocument oDoc = impl.updateShipNodeCoordinates(ctx,inpDoc);
	        if (oDoc == null)
	        	return null;
	        
	        return (oDoc.getDocument());
        }
        finally
        {
            cat.endTimer("updateShipNodeCoordinates");
        }
    }		

	/**
	 * Lists document type determinations through the listDocTypeDeter entity API with this API's
	 * template.
	 */
	public Document getDocTypeDeterminationList(YFSEnvironment env, Document inDoc) {
		cat.beginTimer("getDocTypeDeterminationList");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));

		try {
			YFSContext ctx = getContext(env);
			YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
			// Set the entity template for the API
			YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getDocTypeDeterminationList", inpDoc, "listDocTypeDeter");
			YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "listDocTypeDeter", inpDoc);
			return outDoc.getDocument();
		} finally {
			cat.endTimer("getDocTypeDeterminationList");
		}
	}
	
	/**
	 * Returns one document type determination: the input must identify it, the getDocTypeDeter
	 * entity API runs with this API's template, and no match throws YFS10001 with the input XML.
	 */
	public Document getDocTypeDeterminationDetails(YFSEnvironment env, Document inDoc) {
		cat.beginTimer("getDocTypeDeterminationDetails");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));

		try {
			YFSContext ctx = getContext(env);
			YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
			validateMandatoryParamForDocTypeDeter(inpDoc);
			YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getDocTypeDeterminationDetails", inpDoc, "getDocTypeDeter");
			YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "getDocTypeDeter", inpDoc);
			if (outDoc == null) {
				YFCException ex = new YFCException("YFS10001");
				ex.setAttribute("Input XML", inpDoc.getString());
				throw ex;
			}
			return outDoc.getDocument();
		} finally {
			cat.endTimer("getDocTypeDeterminationDetails");
		}
	}
	
	/**
	 * Lists agent criteria through the listAgentCriteria entity API; the context is fetched before
	 * the try, which makes no difference since getContext cannot throw.
	 */
	public Document getAgentCriteriaList(YFSEnvironment env, Document inDoc) {
		cat.beginTimer("getAgentCriteriaList");
		YFSContext ctx = getContext(env);
		try {
			YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
			// Set the entity template for the API
			YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getAgentCriteriaList", inpDoc, "listAgentCriteria");
			YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "listAgentCriteria", inpDoc, (YFCElement) null);
			return outDoc.getDocument();
		} finally {
			cat.endTimer("getAgentCriteriaList");
		}
	}
	
	/**
	 * DocTypeDeterKey alone identifies the row; without it, PCAModuleCode and DocumentTypeName are
	 * both required, and the exception lists the three values.
	 */
	private void validateMandatoryParamForDocTypeDeter(YFCDocument doc) {
		YFCElement elem = doc.getDocumentElement();
		String docTypeDeterKey = elem.getAttribute("DocTypeDeterKey");
		String pcaModuleCode = elem.getAttribute("PCAModuleCode");
		String docTypeName = elem.getAttribute("DocumentTypeName");
		if (YFCUtils.isVoid(docTypeDeterKey)) {
			if (YFCUtils.isVoid(pcaModuleCode) || YFCUtils.isVoid(docTypeName)) {
				YFCException ex = new YFCException("YFS10364", "getDocTypeDeterminationDetails");
				ex.setAttribute("DocTypeDeterKey", docTypeDeterKey);
				ex.setAttribute("PCAModuleCode", pcaModuleCode);
				ex.setAttribute("DocumentTypeName", docTypeName);
				throw ex;
			}
		}
	}
	
	/**
	 * Always throws an exception whose code is the given cause. For getUserGroupDetails, and for
	 * manageUserGroup with a Delete or Modify operation, both UsergroupKey and UsergroupId are
	 * attached; for other manageUserGroup operations only UsergroupId is; other API names attach
	 * nothing.
	 */
	private void throwUserGroupException(String exceptionCause, YFCElement rootNode, String _operation, String apiName) {
		YFCException ex = new YFCException(exceptionCause, "Missing Mandatory Fields");
		if (!YFCUtils.isVoid(apiName)) {
			if(apiName.equalsIgnoreCase("getUserGroupDetails")) {
				ex.setAttribute("UsergroupKey", rootNode.getAttribute("UsergroupKey"));
				ex.setAttribute("UsergroupId", rootNode.getAttribute("UsergroupId"));
			} else if(apiName.equalsIgnoreCase("manageUserGroup")) {
				if (_operation != null && (_operation.equalsIgnoreCase("Delete") || _operation.equalsIgnoreCase("Modify"))) {
					ex.setAttribute("UsergroupKey", rootNode.getAttribute("UsergroupKey"));
					ex.setAttribute("UsergroupId", rootNode.getAttribute("UsergroupId"));
				} else {
					ex.setAttribute("UsergroupId", rootNode.getAttribute("UsergroupId"));
				}
			}
		}
		throw ex;
	}
	
	/**
	 * After the UserGroup root check: getUserGroupDetails needs UsergroupKey or UsergroupId (else
	 * YFS10196); manageUserGroup with Operation Delete or Modify, in any case, needs the same
	 * (YFS10196); any other manageUserGroup operation, none included, needs UsergroupId (else
	 * YFS10195). Example: Operation="delete" with only UsergroupKey passes; no Operation and only
	 * UsergroupKey fails with YFS10195.
	 */
	private void validateUserGroup(YFCDBContext oCtx, YFCDocument oInDoc, String rootElement, String apiName) {
		validateRootElementInputXML(oCtx, oInDoc, rootElement);
		YFCElement oRootElement = oInDoc.getDocumentElement();
		if (!YFCUtils.isVoid(apiName)) {
			if(apiName.equalsIgnoreCase("getUserGroupDetails")) {
				if (YFCUtils.isVoid(oRootElement.getAttribute("UsergroupKey"))
					&& YFCUtils.isVoid(oRootElement.getAttribute("UsergroupId"))) {
					throwUserGroupException("YFS10196", oRootElement, null, apiName);
				}
			} else if(apiName.equalsIgnoreCase("manageUserGroup")) {
				String _operation = oRootElement.getAttribute("Operation");
				if (!YFCUtils.isVoid(_operation) && (_operation.equalsIgnoreCase("Delete") || _operation.equalsIgnoreCase("Modify"))) {
					if (YFCUtils.isVoid(oRootElement.getAttribute("UsergroupKey"))
						&& YFCUtils.isVoid(oRootElement.getAttribute("UsergroupId"))) {
						throwUserGroupException("YFS10196", oRootElement, _operation, apiName);
					}
				} else {
					if (YFCUtils.isVoid(oRootElement.getAttribute("UsergroupId"))) {
						throwUserGroupException("YFS10195", oRootElement, _operation, apiName);
					}
				}
			}
		}
	}
	
	/**
	 * Manages a user group through the manageUserGroup entity API after the identity check.
	 */
	public Document manageUserGroup(YFSEnvironment env, Document doc) throws YFSException {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(doc);	

		validateUserGroup(ctx, inpDoc, "UserGroup", "manageUserGroup");
		 
		YCPTemplateManager.getInstance().setEntityTemplate(ctx, "manageUserGroup", inpDoc, "manageUserGroup");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "manageUserGroup", inpDoc, (YFCElement) null);

		return outDoc.getDocument();
	}

	/**
	 * Returns one user group through the getUserGroup entity API; a null result is returned as
	 * null, not raised.
	 */
	public Document getUserGroupDetails(YFSEnvironment env, Document doc) throws YFSException {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(doc);
		validateUserGroup(ctx, inpDoc, "UserGroup", "getUserGroupDetails");
	
		YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getUserGroupDetails", inpDoc, "getUserGroup");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "getUserGroup", inpDoc, (YFCElement) null);
	
		if (outDoc != null)
			return outDoc.getDocument();
		else
			return null;
	}

	/**
	 * Lists user groups through the listUserGroup entity API; the input is not validated.
	 */
	public Document getUserGroupList(YFSEnvironment env, Document doc) throws YFSException {		
		YFSContext ctx = getContext(env);

		YFCDocument inpDoc = YFCDocument.getDocumentFor(doc);

		YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getUserGroupList", inpDoc, "listUserGroup");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "listUserGroup", inpDoc, (YFCElement) null);
		 
		return outDoc.getDocument();
	}
	
	/**
	 * Handled by the same data security manager method as manageTeam, with the flag false.
	 */
	public Document manageDataSecurityGroup(YFSEnvironment env, Document inDoc) {
		YFSContext ctx = getContext(env);
		return YCPDataSecurityManager.getInstance().manageDataSecurityGroup(ctx, inDoc, false);
	}

	/**
	 * Passes the raw DOM input to the data security manager.
	 */
	public Document getTeamDetails(YFSEnvironment env, Document inDoc) {
		YFSContext ctx = getContext(env);
		return YCPDataSecurityManager.getInstance().getTeamDetails(ctx, inDoc);
	}

	
	/**
	 * Passes the raw DOM input to the data security manager.
	 */
	public Document getTeamList(YFSEnvironment env, Document inDoc) {
		YFSContext ctx = getContext(env);
		return YCPDataSecurityManager.getInstance().getTeamList(ctx, inDoc);
	}
	
	/**
	 * The same manager method as manageDataSecurityGroup, with the flag true.
	 */
	public Document manageTeam(YFSEnvironment env, Document inDoc) {
		YFSContext ctx = getContext(env);
		return YCPDataSecurityManager.getInstance().manageDataSecurityGroup(ctx, inDoc, true);
	}

	/**
	 * Generic root tag check: throws YFS10363 naming the expected tag when the document, its root
	 * or the tag is not as required.
	 */
	private void validateRootElementInputXML(YFCDBContext oCtx, YFCDocument oInDoc, String rootElement) {
		cat.beginTimer("validateRootElementInputXML");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
		
		if (oInDoc == null || oInDoc.getDocumentElement() == null || !(oInDoc.getDocumentElement().getTagName().equals(rootElement))) {			
			throw new YFCException("YFS10363", rootElement + " Element must be passed");
		}
	}
	
	/**
	 * Manages an exception type through YFS_Exception_TypeImpl after the root tag check; null is
	 * returned.
	 */
	public Document manageExceptionType(YFSEnvironment env, Document inDoc) {
		
		cat.beginTimer("manageExceptionType");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
		
		try {
			YFSContext ctx = getContext(env);
			YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);			
			validateExceptionTypeInputXML(ctx, inpDoc);
			YFS_Exception_TypeImpl.manageExceptionType(ctx, inpDoc);
			return null;
		} finally {
			cat.endTimer("manageExceptionType");
		}
	}
	
	/**
	 * The root must be tagged ExceptionType.
	 */
	private void validateExceptionTypeInputXML(YFCDBContext exCtx, YFCDocument exInDoc) {
		cat.beginTimer("validateExceptionTypeInputXML");		
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(exCtx) + ":" + YFCLogUtil.toString(exInDoc));
		
		if (exInDoc == null || exInDoc.getDocumentElement() == null || !(exInDoc.getDocumentElement().getTagName().equals("ExceptionType"))) {
			throw new YFCException("YFS10363", "ExceptionType Element must be passed");
		}
	}	

	/**
	 * Fetches this API's template for the input, then a new YCPPageManager builds the page with
	 * it.
	 */
	public Document getPage(YFSEnvironment env, Document inXML) throws YFSException {
		YFSContext ctx = getContext(env);
		YFCDocument inDoc = YFCDocument.getDocumentFor(inXML);

		YFCDocument template = YCPTemplateManager.getInstance().getAPITemplate(ctx, "getPage", inDoc, null);

		YFCDocument outDoc = new YCPPageManager().getPage(ctx, inDoc, template);
		return outDoc.getDocument();
	}

	/**
	 * Deletes the page cache through a new YCPPageManager and returns its document.
	 */
	public Document deletePageCache(YFSEnvironment env, Document inXML) throws YFSException {
		YFSContext ctx = getContext(env);
		YFCDocument inDoc = YFCDocument.getDocumentFor(inXML);
		YFCDocument outDoc = new YCPPageManager().deletePageCache(ctx, inDoc);
		return outDoc.getDocument();
	}

	/**
	 * Returns the input sorted by YCPSortManager.
	 */
	public Document getSortedData(YFSEnvironment env, Document inXML) throws YFSException {
		YFSContext ctx = getContext(env);
		YFCDocument inDoc = YFCDocument.getDocumentFor(inXML);
		YFCDocument outDoc = YCPSortManager.getSortedData(ctx, inDoc);
		return outDoc.getDocument();
	}

	/**
	 * Hands the input to the agent helper to trigger an agent; null is returned.
	 */
	public Document triggerAgent(YFSEnvironment env, Document inDoc) {
		
		cat.beginTimer("triggerAgent");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
		
		try {
			YFSContext ctx = getContext(env);
			YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
			YCPAgentHelper.getAgentHelper().triggerAgent(ctx, inpDoc);
			
			return null;
		} finally {
			cat.endTimer("triggerAgent");
		}
	
	}
	
	/**
	 * Manages a query through the manageQuery entity API with this API's template.
	 */
	public Document manageQuery(YFSEnvironment env, Document doc) throws YFSException {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(doc);
		
		YCPTemplateManager.getInstance().setEntityTemplate(ctx, "manageQuery", inpDoc, "manageQuery");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "manageQuery", inpDoc, (YFCElement) null);
		return outDoc.getDocument();
	}
	
	/**
	 * Returns one query through the getQuery entity API; a null result is returned as null, not
	 * raised.
	 */
	public Document getQueryDetails(YFSEnvironment env, Document doc) throws YFSException {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(doc);
		
		YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getQueryDetails", inpDoc, "getQuery");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "getQuery", inpDoc, (YFCElement) null);
		if (outDoc != null)
			return outDoc.getDocument();
		else
			return null;
	}
	
	/**
	 * Lists queries through the listQuery entity API with this API's template.
	 */
	public Document getQueryList(YFSEnvironment env, Document doc) throws YFSException {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(doc);
		
		YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getQueryList", inpDoc, "listQuery");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "listQuery", inpDoc, (YFCElement) null);
		return outDoc.getDocument();
	}

	/**
	 * Lists qualified tag types through the listQualifiedTagType entity API with this API's
	 * template.
	 */
	public Document getQualifiedTagTypeList(YFSEnvironment env, Document inDoc) {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getQualifiedTagTypeList", inpDoc, "listQualifiedTagType");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "listQualifiedTagType", inpDoc, (YFCElement) null);
		return outDoc.getDocument();
	}

	/**
	 * Returns one qualified tag type; no match throws YFS10001 with the input XML.
	 */
	public Document getQualifiedTagTypeDetails(YFSEnvironment env, Document inDoc) {

		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);

		YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getQualifiedTagTypeDetails", inpDoc, "getQualifiedTagType");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "getQualifiedTagType", inpDoc, (YFCElement) null);
		if (outDoc == null) {
			YFCException ex = new YFCException("YFS10001");
			ex.setAttribute("Input XML", inpDoc.getString());
			throw ex;
		}
		return outDoc.getDocument();
	}
	
	/**
	 * Manages a qualified tag type. A present Action must be one of Create, Modify, Delete or
	 * Manage (else YFS10423); a void Action or Manage becomes Modify when a row with the input's
	 * key exists, otherwise Create. Create requires QualifiedTagType (else YCP0046).
	 */
	public Document manageQualifiedTagType(YFSEnvironment env, Document inDoc) {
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

		if(root.hasAttribute("Action")) {

			// The Action value is checked before it is read, so an unknown value stops the call
			// before any lookup.
			this.validateAction(root);
			action = root.getAttribute("Action");
		}
		if (YFCCommon.isVoid(action) || "Manage".equalsIgnoreCase(action)) {	
			// The existence lookup runs only when the action still has to be decided.
			PLT_Qualified_Tag_Type qlfdTagTypeObj = PLT_Qualified_Tag_TypeDBHome.getInstance().selectWithKey((YFCDBContext) env, inpDoc.getDocumentElement());

			if (!(YFCCommon.isVoid(qlfdTagTypeObj))) {
				action = "Modify";
			} else {
				action = "Create";
			}
		}

		String qualifiedTagType = inpDoc.getDocumentElement().getAttribute("QualifiedTagType");

		//Validate for Create operation
		if (action.equals("Create") && YFCObject.isVoid(qualifiedTagType)) {
			YFCException ex = new YFCException("YCP0046");
			ex.setAttribute("QualifiedTagType", qualifiedTagType);			
			throw ex;
		}

		YCPTemplateManager.getInstance().setEntityTemplate(ctx, "manageQualifiedTagType", inpDoc, "manageQualifiedTagType");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "manageQualifiedTagType", inpDoc, (YFCElement) null);
		if (outDoc == null)
			return null;
		else
			return outDoc.getDocument();
	}

	/**
	 * Lists qualified tags through the listQualifiedTag entity API with this API's template.
	 */
	public Document getQualifiedTagList(YFSEnvironment env, Document inDoc) {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getQualifiedTagList", inpDoc, "listQualifiedTag");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "listQualifiedTag", inpDoc, (YFCElement) null);
		return outDoc.getDocument();
	}

	/**
	 * Returns one qualified tag; no match throws YFS10001 with the input XML.
	 */
	public Document getQualifiedTagDetails(YFSEnvironment env, Document inDoc) {

		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);

		YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getQualifiedTagDetails", inpDoc, "getQualifiedTag");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "getQualifiedTag", inpDoc, (YFCElement) null);
		if (outDoc == null) {
			YFCException ex = new YFCException("YFS10001");
			ex.setAttribute("Input XML", inpDoc.getString());
			throw ex;
		}
		return outDoc.getDocument();
	}

	/**
	 * Manages a qualified tag. A present Action is validated first; the row with the input's key
	 * is looked up in every case, because it is needed both to decide Manage and to gate the tag
	 * type check. Create requires QualifiedTagId and QualifiedTagType (else YCP0046). On Create,
	 * or on Modify of an existing row, a given QualifiedTagType must exist in the tag type table
	 * (else YCP0045 with that table's code).
	 */
	public Document manageQualifiedTag(YFSEnvironment env, Document inDoc) {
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

		if(root.hasAttribute("Action")) {

			this.validateAction(root);
			action = root.getAttribute("Action");
		}

		// Unlike the tag type call, this lookup runs for every action, since its result is read
		// again by the tag type check below.
		PLT_Qualified_Tag qlfdTagObj = PLT_Qualified_TagDBHome.getInstance().selectWithKey((YFCDBContext) env, inpDoc.getDocumentElement());

		if (YFCCommon.isVoid(action) || "Manage".equalsIgnoreCase(action)) {	
			if (!(YFCCommon.isVoid(qlfdTagObj))) {
				action = "Modify";
			} else {
				action = "Create";
			}
		}

		String qualifiedTagId = inpDoc.getDocumentElement().getAttribute("QualifiedTagId");
		String qualifiedTagType = inpDoc.getDocumentElement().getAttribute("QualifiedTagType");

		if (action.equals("Create") && (YFCObject.isVoid(qualifiedTagType) || YFCObject.isVoid(qualifiedTagId))) {
			YFCException ex = new YFCException("YCP0046");
			ex.setAttribute("QualifiedTagId", qualifiedTagId);			
			ex.setAttribute("QualifiedTagType", qualifiedTagType);			
			throw ex;
		}
		if (action.equals("Create")|| action.equals("Modify")) {
			// An explicit Modify whose row does not exist skips the tag type check.
			if (action.equals("Create") || (action.equals("Modify") && !YFCObject.isVoid(qlfdTagObj))) {	
				// The check runs only when QualifiedTagType is present on the input, so a Modify
				// that leaves the type unchanged does not query the type table.
				if (inpDoc.getDocumentElement().hasAttribute("QualifiedTagType")) {
					// Create DB Query builder
					PLTQueryBuilder qualifiedTagTypeQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
					qualifiedTagTypeQryBuilder.appendString("QUALIFIED_TAG_TYPE", "=", qualifiedTagType);	
					//Verify that the QualifiedTagType exists
					PLT_Qualified_Tag_Type qlfdTagTypeObj = PLT_Qualified_Tag_TypeDBHome.getInstance().selectWithWhere(ctx, qualifiedTagTypeQryBuilder);								
					if (YFCObject.isVoid(qlfdTagTypeObj)) {
						// raise exception
						YFCException ex = new YFCException("YCP0045");
						ex.setAttribute("TableName", PLT_Qualified_Tag_Type.getTableCode());
						ex.setAttribute("QualifiedTagType", qualifiedTagType);
						throw ex;			
					}
				}
			}
		}

		YCPTemplateManager.getInstance().setEntityTemplate(ctx, "manageQualifiedTag", inpDoc, "manageQualifiedTag");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "manageQualifiedTag", inpDoc, (YFCElement) null);
		if (outDoc == null)
			return null;
		else
			return outDoc.getDocument();
	}
	/**
	 * This method fetches the Password Policy List
	 * @param env
	 * @param inputXML
	 * @return Document
	 */
	public Document getPasswordPolicyList(YFSEnvironment env, Document inputXML)
    {
		// Lists password policies through the listPasswordPolicy entity API with this API's
		// template.
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inputXML);
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,"getPasswordPolicyList",inpDoc,
				"listPasswordPolicy");		
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,"listPasswordPolicy",inpDoc,(YFCElement)null);
        return outDoc.getDocument();
    }	
	
	/** This Method gets the Password Policy Details
	 * @param env
	 * @param inputXML
	 * @return Document
	 */
	public Document getPasswordPolicyDetails(YFSEnvironment env, Document inputXML)
    {
		// Returns one password policy; no match throws YFS10001 with the input XML.
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inputXML);

		YCPTemplateManager.getInstance().setEntityTemplate(ctx,"getPasswordPolicyDetails",inpDoc,
				"getPasswordPolicy");
		
		YFCDocument outDoc = com.pelmevel.ycp.core.YCPEntityApi.getInstance().invoke(ctx,
				"getPasswordPolicy",inpDoc,(YFCElement)null);
		if (outDoc == null)
		{
			YFCException ex = new YFCException("YFS10001");
			ex.setAttribute("Input XML",inpDoc.getString());
			throw ex;
		}
        return outDoc.getDocument();
    }	
	
	/**
	 * Managing Password Policy business logic is invoked for Modify,Insert or Delete
	 * @param env
	 * @param inputXML
	 * @return Document
	 */
	public Document managePasswordPolicy(YFSEnvironment env, Document inputXML)
    {
		// Manages a password policy. A void Action, or Manage in any case, becomes Modify when a
		// policy with the input's key exists and Create otherwise; Create requires Name and
		// OrganizationCode (else YCP0046). The Action value is not checked against a fixed set
		// here.
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inputXML);
		String action = null;
		if(inpDoc == null)
		{
			throw new YFCException("YFS10198");
		}
		YFCElement root = inpDoc.getDocumentElement();
		if(root == null)
		{
			throw new YFCException("YFS10198");
		}
		if(inpDoc.getDocumentElement().hasAttribute("Action"))
			action = inpDoc.getDocumentElement().getAttribute("Action");
		
		if(YFCCommon.isVoid(action) || "Manage".equalsIgnoreCase(action))
		{
			PLT_Password_Policy pwdPolicyObj = PLT_Password_PolicyDBHome.getInstance().selectWithKey((YFCDBContext)env,inpDoc.getDocumentElement());
			if(!YFCCommon.isVoid(pwdPolicyObj))
				action = "Modify";
			else
				action = "Create";
		}	
		String policyName = inpDoc.getDocumentElement().getAttribute("Name");
		String orgCode = inpDoc.getDocumentElement().getAttribute("OrganizationCode");	
		// isVoid here is the one inherited from YFCObject.
		if((action.equals("Create")) && (isVoid(policyName) || isVoid(orgCode)))
			{
				YFCException ex = new YFCException("YCP0046");
				ex.setAttribute("Name",policyName);
				ex.setAttribute("OrganizationCode",orgCode);
				throw ex;
			}
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,"managePasswordPolicy",inpDoc,
				"managePasswordPolicy");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,"managePasswordPolicy",inpDoc,(YFCElement)null);
		if(outDoc==null)
		{
			return null;
		}
        return outDoc.getDocument();
    }	
	
	/**
	 * This method fetches the Password Rule Definition List
	 * @param env
	 * @param inputXML
	 * @return Document
	 */
	public Document getPasswordRuleDefnList(YFSEnvironment env, Document inputXML)
    {
		// Lists password rule definitions through the listPasswordRuleDefn entity API with this
		// API's template.
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inputXML);
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,"getPasswordRuleDefnList",inpDoc,
				"listPasswordRuleDefn");	
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,"listPasswordRuleDefn",inpDoc,(YFCElement)null);
        return outDoc.getDocument();
    }	
	
	/** This Method gets the Password Rule Definition Details
	 * @param env
	 * @param inputXML
	 * @return Document
	 */
	public Document getPasswordRuleDefnDetails(YFSEnvironment env, Document inputXML)
    {
		// Returns one password rule definition; no match throws YFS10001 with the input XML.
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inputXML);
		
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,"getPasswordRuleDefnDetails",inpDoc,
				"getPasswordRuleDefn");
		
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,"getPasswordRuleDefn",inpDoc,(YFCElement)null);
		if (outDoc == null)
		{
			YFCException ex = new YFCException("YFS10001");
			ex.setAttribute("Input XML",inpDoc.getString());
			throw ex;
		}
        return outDoc.getDocument();
    }	
	
	/**
	 * Managing Password Rule Definition business logic is invoked for Modify,Insert or Delete
	 * @param env
	 * @param inputXML
	 * @return Document
	 */
	public Document managePasswordRuleDefn(YFSEnvironment env, Document inputXML)
    {
		// Manages a password rule definition with the same Action resolution as
		// managePasswordPolicy; Create requires Type, Name and OrganizationCode (else YCP0046).
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inputXML);
		String action = null;
		if(inpDoc == null)
		{
			throw new YFCException("YFS10198");
		}
		YFCElement root = inpDoc.getDocumentElement();
		if(root == null)
		{
			throw new YFCException("YFS10198");
		}
		if(inpDoc.getDocumentElement().hasAttribute("Action"))
			action = inpDoc.getDocumentElement().getAttribute("Action");

		if(YFCCommon.isVoid(action) || "Manage".equalsIgnoreCase(action))
		{
			PLT_Pwd_Rule_Defn pwdRuleDefnObj = PLT_Pwd_Rule_DefnDBHome.getInstance().selectWithKey((YFCDBContext)env,inpDoc.getDocumentElement());
			if(!YFCCommon.isVoid(pwdRuleDefnObj))
				action = "Modify";
			else
				action = "Create";
		}
		String pwdRuleType = inpDoc.getDocumentElement().getAttribute("Type");
		String pwdRuleName = inpDoc.getDocumentElement().getAttribute("Name");		
		String orgCode = inpDoc.getDocumentElement().getAttribute("OrganizationCode");	
		if((action.equals("Create")) && (isVoid(pwdRuleType) || isVoid(pwdRuleName) || isVoid(orgCode)))
			{
				YFCException ex = new YFCException("YCP0046");
				ex.setAttribute("Type",pwdRuleType);
				ex.setAttribute("Name",pwdRuleName);
				ex.setAttribute("OrganizationCode",orgCode);
				throw ex;
			}
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,"managePasswordRuleDefn",inpDoc,
				"managePasswordRuleDefn");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,"managePasswordRuleDefn",inpDoc,(YFCElement)null);
		if(outDoc == null)
		{
			return null;
		}
        return outDoc.getDocument();
    }			
	
	/**
	 * This method fetches the Password Rule Configuration List
	 * @param env
	 * @param inputXML
	 * @return Document
	 */
	public Document getPasswordRuleCfgList(YFSEnvironment env, Document inputXML)
    {
		// Lists password rule configurations through the listPasswordRuleCfg entity API with this
		// API's template.
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inputXML);
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,"getPasswordRuleCfgList",inpDoc,
				"listPasswordRuleCfg");	
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,"listPasswordRuleCfg",inpDoc,(YFCElement)null);
        return outDoc.getDocument();
    }	
	
	/** This Method gets the Password Rule Configuration Details
	 * @param env
	 * @param inputXML
	 * @return Document
	 */
	public Document getPasswordRuleCfgDetails(YFSEnvironment env, Document inputXML)
    {
		// Returns one password rule configuration; no match throws YFS10001 with the input XML.
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inputXML);
		
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,"getPasswordRuleCfgDetails",inpDoc,
				"getPasswordRuleCfg");
		
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,"getPasswordRuleCfg",inpDoc,(YFCElement)null);
		if (outDoc == null)
		{
			YFCException ex = new YFCException("YFS10001");
			ex.setAttribute("Input XML",inpDoc.getString());
			throw ex;
		}
        return outDoc.getDocument();
    }	
	
	/**
	 * Managing Password Rule Configuration business logic is invoked for Modify,Insert or Delete
	 * @param env
	 * @param inputXML
	 * @return Document
	 */
	public Document managePasswordRuleCfg(YFSEnvironment env, Document inputXML)
    {
		// Manages a password rule configuration with the same Action resolution; Create requires
		// PasswordPolicyKey and PasswordRuleDefnKey, which link a policy to a rule definition
		// (else YCP0046).
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inputXML);
		String action = null;
		if(inpDoc == null)
		{
			throw new YFCException("YFS10198");
		}
		YFCElement root = inpDoc.getDocumentElement();
		if(root == null)
		{
			throw new YFCException("YFS10198");
		}
		if(inpDoc.getDocumentElement().hasAttribute("Action"))
			action = inpDoc.getDocumentElement().getAttribute("Action");

		if(YFCCommon.isVoid(action) || "Manage".equalsIgnoreCase(action))
		{
			PLT_Pwd_Rule_Cfg pwdRuleCfgObj = PLT_Pwd_Rule_CfgDBHome.getInstance().selectWithKey((YFCDBContext)env,inpDoc.getDocumentElement());
			if(!YFCCommon.isVoid(pwdRuleCfgObj))
				action = "Modify";
			else
				action = "Create";
		}
		String pwdPolicyKey = inpDoc.getDocumentElement().getAttribute("PasswordPolicyKey");
		String pwdRuleDefnKey = inpDoc.getDocumentElement().getAttribute("PasswordRuleDefnKey");		
		if((action.equals("Create")) && (isVoid(pwdPolicyKey) || isVoid(pwdRuleDefnKey)))
			{
				YFCException ex = new YFCException("YCP0046");
				ex.setAttribute("PasswordPolicyKey",pwdPolicyKey);
				ex.setAttribute("PasswordRuleDefnKey",pwdRuleDefnKey);
				throw ex;
			}
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,"managePasswordRuleCfg",inpDoc,
				"managePasswordRuleCfg");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,"managePasswordRuleCfg",inpDoc,(YFCElement)null);
		if(outDoc == null)
		{
			return null;
		}
        return outDoc.getDocument();
    }			
	
	/**
	 * Fetch the Application Version List
	 * 
	 * @param env
	 * @param inputXML
	 * @return Document
	 */
    public Document getApplicationVersionList(YFSEnvironment env, Document inputXML)
    {
		// Passes the raw DOM input to a new YCPAppVersionApi for the list.
		YFSContext ctx = getContext(env);
		return new YCPAppVersionApi().getApplicationVersionList(ctx,inputXML);
    }
    
    /** This method fetches the Application Version details
     * 
     * @param env
     * @param inputXML
     * @return Document
     */
    public Document getApplicationVersionDetails(YFSEnvironment env,Document inputXML)
    {
		// Passes the raw DOM input to a new YCPAppVersionApi for one version's details.
		YFSContext ctx = getContext(env);    	
		return new YCPAppVersionApi().getApplicationVersionDetails(ctx,inputXML);
    }   
    
    /** This method is to manage the Application Version details
     * 
     * @param env
     * @param inputXML
     * @return Document
     */
    public Document manageApplicationVersion(YFSEnvironment env, Document inputXML)
    {
		// Passes the raw DOM input to a new YCPAppVersionApi to manage a version.
		YFSContext ctx = getContext(env);    
		return new YCPAppVersionApi().manageApplicationVersion(ctx,inputXML);
    }
    
	/**
	 * This method fetches the Qualified Tag Version Compatibility List
	 * @param env
	 * @param inputXML
	 * @return Document
	 */
	public Document getQualifiedTagVerCompatbltyList(YFSEnvironment env, Document inputXML)
    {
		// Lists qualified tag version compatibilities through the matching entity API with this
		// API's template.
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inputXML);
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,"getQualifiedTagVerCompatbltyList",inpDoc,
				"listQualifiedTagVersionCompatibility");	
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,"listQualifiedTagVersionCompatibility",inpDoc,(YFCElement)null);
        return outDoc.getDocument();
    }	
	
	/** This Method gets the Qualified Tag Version Compatibility Details
	 * @param env
	 * @param inputXML
	 * @return Document
	 */
	public Document getQualifiedTagVerCompatbltyDetails(YFSEnvironment env, Document inputXML)
    {
		// Returns one compatibility row; no match throws YFS10001 with the input XML.
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inputXML);
		
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,"getQualifiedTagVerCompatbltyDetails",inpDoc,
				"getQualifiedTagVersionCompatibility");
		
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,"getQualifiedTagVersionCompatibility",inpDoc,(YFCElement)null);
		if (outDoc == null)
		{
			YFCException ex = new YFCException("YFS10001");
			ex.setAttribute("Input XML",inpDoc.getString());
			throw ex;
		}
        return outDoc.getDocument();
    }	
	
	/**
	 * Managing Qualified Tag Version Compatibility business logic is invoked for Modify,Insert or Delete
	 * @param env
	 * @param inputXML
	 * @return Document
	 */
	public Document manageQualifiedTagVerCompatblty(YFSEnvironment env, Document inputXML)
    {
		// The validator may throw but does not change the input, so the entity API receives the
		// caller's document with its original Action.
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inputXML);
		validateQualifiedTagVersionCompatibility(ctx, inpDoc);
		
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,"manageQualifiedTagVerCompatblty",inpDoc,
				"manageQualifiedTagVersionCompatibility");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,"manageQualifiedTagVersionCompatibility",inpDoc,(YFCElement)null);
		if(outDoc == null)
		{
			return null;
		}
        return outDoc.getDocument();
    }		
	
	/**
	 * Checks a compatibility row before it is managed. The Action is resolved as in the other
	 * manage calls. Create requires QualifiedTagId, ApplicationCode and at least one of
	 * MinVersionSupported and MaxVersionSupported (else YCP0046). For Create, or Modify of an
	 * existing row, each of those attributes that is present must name an existing row in its
	 * table (else YCP0045 with the table code). Example: Create with MinVersionSupported only
	 * passes the mandatory check, then the tag, the application and that application's version are
	 * each checked.
	 */
	private void validateQualifiedTagVersionCompatibility(YFSContext ctx, YFCDocument inpDoc)
	{
		String action = null;
		if(inpDoc == null)
		{
			throw new YFCException("YFS10198");
		}        
		YFCElement root = inpDoc.getDocumentElement();
		if(root == null)
		{
			throw new YFCException("YFS10198");
		}        
		if(root.hasAttribute("Action"))
		{
	    	validateAction(root);
			action = root.getAttribute("Action");
		}            
		
		// The row is looked up in every case, because a Modify without ApplicationCode takes the
		// code from it below.
		PLT_Qualified_Tag_Version_Compatibility qlfdTagVerCompObj = PLT_Qualified_Tag_Version_CompatibilityDBHome.getInstance().selectWithKey(ctx,inpDoc.getDocumentElement());
		
		if(YFCCommon.isVoid(action) || "Manage".equalsIgnoreCase(action))
		{
			if(!YFCCommon.isVoid(qlfdTagVerCompObj))
				action = "Modify";
			else
				action = "Create";
		}                
		
		String qualifiedTagId = inpDoc.getDocumentElement().getAttribute("QualifiedTagId");
		String appCode = inpDoc.getDocumentElement().getAttribute("ApplicationCode");
		String minVersionSupported = inpDoc.getDocumentElement().getAttribute("MinVersionSupported");
		String maxVersionSupported = inpDoc.getDocumentElement().getAttribute("MaxVersionSupported");
		
		if((action.equals("Create")) && (isVoid(qualifiedTagId) 
				|| isVoid(appCode) || (isVoid(minVersionSupported) && isVoid(maxVersionSupported))))
		{
			YFCException ex = new YFCException("YCP0046");
			ex.setAttribute("QualifiedTagId",qualifiedTagId);
			ex.setAttribute("ApplicationCode",appCode);
			ex.setAttribute("MinVersionSupported",minVersionSupported);
			ex.setAttribute("MaxVersionSupported",maxVersionSupported);
			throw ex;
		}

		// Delete, and a Modify whose row does not exist, skip all existence checks.
		if(!(action.equals("Create") || action.equals("Modify")) 
				|| (action.equals("Modify") && isVoid(qlfdTagVerCompObj)))
			return;
		
		if(inpDoc.getDocumentElement().hasAttribute("QualifiedTagId"))
		{
	    	// Check if Qualified Tag Id exists in PLT_QUALIFIED_TAG table
	    	PLTQueryBuilder qualifiedTagQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
	    	// The tag ID must appear in the QUALIFIED_TAG_ID column of the tag table.
	    	qualifiedTagQryBuilder.appendString("QUALIFIED_TAG_ID","=", qualifiedTagId);
			PLT_Qualified_Tag qlfdTagObj = PLT_Qualified_TagDBHome.getInstance().selectWithWhere(ctx,qualifiedTagQryBuilder);
			if(isVoid(qlfdTagObj))
			{
				YFCException ex = new YFCException("YCP0045");
				ex.setAttribute("TableName",PLT_Qualified_Tag.getTableCode());
				ex.setAttribute("QualifiedTagId",qualifiedTagId);
				throw ex;
			}
		}		
		
		if(inpDoc.getDocumentElement().hasAttribute("ApplicationCode"))
		{
	    	// Check if Application Code exists in PLT_APPLICATION_VERSION table
	    	PLTQueryBuilder appCodeQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
	    	// The application code must have at least one version row.
	    	appCodeQryBuilder.appendString("APPLICATION_CODE","=", appCode);
			PLT_Application_Version appVersionObj = PLT_Application_VersionDBHome.getInstance().selectWithWhere(ctx,appCodeQryBuilder);
			if(isVoid(appVersionObj))
			{
				YFCException ex = new YFCException("YCP0045");
				ex.setAttribute("TableName",PLT_Application_Version.getTableCode());
				ex.setAttribute("ApplicationCode",appCode);
				throw ex;
			}
		}
		
		if(inpDoc.getDocumentElement().hasAttribute("MinVersionSupported"))
		{
	    	// Check if Minimum Version exists in PLT_APPLICATION_VERSION table
			if(action.equals("Modify") && isVoid(appCode) && !isVoid(qlfdTagVerCompObj))
			{
				appCode = qlfdTagVerCompObj.getApplication_Code();
			}
				
	    	PLTQueryBuilder appCodeQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
	    	appCodeQryBuilder.appendString("APPLICATION_CODE","=", appCode);
	    	appCodeQryBuilder.appendAND();
	    	// The minimum version must exist as a version of that application code.
	    	appCodeQryBuilder.appendString("APPLICATION_VERSION","=", minVersionSupported);
			PLT_Application_Version appVersionObj = PLT_Application_VersionDBHome.getInstance().selectWithWhere(ctx,appCodeQryBuilder);
			if(isVoid(appVersionObj))
			{
				YFCException ex = new YFCException("YCP0045");
				ex.setAttribute("TableName",PLT_Application_Version.getTableCode());
				ex.setAttribute("ApplicationCode",appCode);
				ex.setAttribute("ApplicationVersion",minVersionSupported);
				throw ex;				
			}				
		}		
		
		if(inpDoc.getDocumentElement().hasAttribute("MaxVersionSupported"))
		{
	    	// Check if Maximum Version exists in PLT_APPLICATION_VERSION table
			if(action.equals("Modify") && isVoid(appCode) && !isVoid(qlfdTagVerCompObj))
			{
				appCode = qlfdTagVerCompObj.getApplication_Code();
			}

	    	PLTQueryBuilder appCodeQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
	    	appCodeQryBuilder.appendString("APPLICATION_CODE","=", appCode);
	    	appCodeQryBuilder.appendAND();
	    	// The maximum version must exist as a version of that application code.
	    	appCodeQryBuilder.appendString("APPLICATION_VERSION","=", maxVersionSupported);
			PLT_Application_Version appVersionObj = PLT_Application_VersionDBHome.getInstance().selectWithWhere(ctx,appCodeQryBuilder);
			if(isVoid(appVersionObj))
			{
				YFCException ex = new YFCException("YCP0045");
				ex.setAttribute("TableName",PLT_Application_Version.getTableCode());
				ex.setAttribute("ApplicationCode",appCode);
				ex.setAttribute("ApplicationVersion",maxVersionSupported);
				throw ex;
			}				
		}			
	}
	
	/**
	 * Returns YFCDocument having the list of authentication questions configured in the system.
	 * @param env
	 * @param inDoc
	 * @return Document
	 */
	public Document getAuthQuestionList(YFSEnvironment env, Document inDoc)
    {		
		// Returns the authentication questions through a new YCPAuthQuestionAnswerManager; a null
		// result is passed through as null.
		cat.beginTimer("getAuthQuestionList");
		if(YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+YFCLogUtil.toString(inDoc));
		
		try {
			YFSContext ctx = getContext(env);
			YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
			
			YCPAuthQuestionAnswerManager oMngr=new YCPAuthQuestionAnswerManager();
			YFCDocument outDoc=oMngr.getAuthQuestionList(ctx, inpDoc);
			
			if(outDoc==null)
			{
				return null;
			}
			return outDoc.getDocument();
		}finally {
			cat.endTimer("getAuthQuestionList");
		}
    }	
	
	
	/**
	 * Validates the answers of authentication questions provided in the input xml.
	 * @param env
	 * @param inDoc
	 * @return Document
	 */
	public Document validateAuthAnswers(YFSEnvironment env, Document inDoc)
    {		
		cat.beginTimer("validateAuthAnswers");
		// The input holds authentication answers, so it is not logged
		if(YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:"+YFCLogUtil.toString(env));
		
		try {
			YFSContext ctx = getContext(env);
			YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);

			// The root must be tagged AuthAnswerList before the answers are handed to the manager;
			// null is returned on success, and a failed validation is reported by the manager's
			// exception.
			if(inpDoc==null || inpDoc.getDocumentElement()==null || !inpDoc.getDocumentElement()
					.getTagName().equals("AuthAnswerList")) {
				throw new YFCException("YFS10363", "AuthAnswerList Element must be passed");
			}

			YCPAuthQuestionAnswerManager oMngr=new YCPAuthQuestionAnswerManager();		
			oMngr.validateAuthAnswers(ctx, inpDoc);

			return null;
		}finally {
			cat.endTimer("validateAuthAnswers");
		}
	}

	public Document validatePasswordResetRequest(YFSEnvironment env, Document inDoc) {
		// The timer label differs from the method name, so this API's timings appear under
		// validatePasswordResetRequestId.
		cat.beginTimer("validatePasswordResetRequestId");
		if(YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":"
				+ YFCLogUtil.toString(inDoc));
		}
		try {
		
			YFSContext ctx = getContext(env);
			YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
			YCPPasswordResetRequestManager oMngr = new YCPPasswordResetRequestManager();
			// The manager checks the reset request ID in the input; null is returned when it does
			// not throw.
			oMngr.validatePasswordResetRequestId(ctx, inpDoc);
			return null;
		} finally {
			cat.endTimer("validatePasswordResetRequestId");
		}
	}

	public Document requestPasswordReset(YFSEnvironment env, Document inDoc) {
		cat.beginTimer("requestPasswordReset");
		if(YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":"
				+ YFCLogUtil.toString(inDoc));
		}
		try {
		
			YFSContext ctx = getContext(env);
			YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
			YCPPasswordResetRequestManager oMngr = new YCPPasswordResetRequestManager();
			// A new reset request manager creates the request; a null result is passed through as
			// null.
			YFCDocument outDoc = oMngr.requestPasswordReset(ctx, inpDoc);
			if (outDoc == null) {
				return null;
			}
			return outDoc.getDocument();
		} finally {
			cat.endTimer("requestPasswordReset");
		}
	}

	public Document changePassword(YFSEnvironment env, Document inDoc) {
		cat.beginTimer("changePassword");
		if (YFCLogManager.verboseEnabled) {
			// the input holds passwords, so it is not logged
			cat.verbose("Parameters:" + YFCLogUtil.toString(env));
		}
		try {
			YFSContext ctx = getContext(env);
			YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
			YCPPasswordChangeManager oMngr = new YCPPasswordChangeManager();
			// A new YCPPasswordChangeManager changes the password; null is returned on success.
			oMngr.changePassword(ctx, inpDoc);
			return null;
		} finally {
			cat.endTimer("changePassword");
		}
	}

	public Document manageAuthQuestion(YFSEnvironment env, Document inDoc) {
		cat.beginTimer("manageAuthQuestion");
		if (YFCLogManager.verboseEnabled) {
			// the input holds authentication answers, so it is not logged
			cat.verbose("Parameters:" + YFCLogUtil.toString(env));
		}
		try {
			YFSContext ctx = getContext(env);
			YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
			YCPAuthQuestionAnswerManager oMgr = new YCPAuthQuestionAnswerManager();
			// The manager's document is returned as is, which may be null.
			return oMgr.manageAuthQuestion(ctx, inpDoc);
		} finally {
			cat.endTimer("manageAuthQuestion");
		}
	}


	/*
	 * Validates the Action attribute of the element: when set, it must be
	 * Create, Modify, Delete or Manage.
	 */
	public static void validateAction(YFCElement inElem) {
		// Static so other classes can reuse it. A void Action passes; any other value must exactly
		// match Create, Modify, Delete or Manage, so "create" in lower case is rejected with
		// YFS10423 carrying the value.
		String action = inElem.getAttribute("Action");
		if (!YFCObject.isVoid(action)) {
			if (!action.equals("Create")
					&& !action.equals("Modify")
					&& !action.equals("Delete")
					&& !action.equals("Manage")) {
				YFCException ex = new YFCException(
						"YFS10423");
				ex.setAttribute("Action", action);
				throw ex;
			} 
		}
	}
	
	/**
	 * This method creates an Access Token for the given user.
	 * 
	 * <AccessToken ApplicationName="" SessionId="" TokenExpireTime="" UserId="">
	 * </AccessToken>
	 * 
	 * or
	 * <AccessToken ApplicationName="" SessionId="" TokenExpireTS="" UserId="">
	 * </AccessToken>
	 * 
	 * Either TokenExpireTime (in seconds) or TokenExpireTS is taken as input.
	 * If neither is specified, the default expire time is used. The expiry is
	 * capped at the maximum allowed expire time.
	 * 	
	 * @param env
	 * @param inDoc
	 * @return the token value and its expire timestamp
	 */
	public Document createAccessToken(YFSEnvironment env, Document inDoc) {
		
		// Creates and stores an access token for a user session. After checks on the AccessToken
		// root, a new token value is generated, a row is filled from SessionId, UserId and
		// ApplicationName with ActiveFlag Y, its expiry is computed from the database date, and
		// the row is inserted; the output carries only TokenValue and TokenExpireTS.
		cat.beginTimer("createAccessToken");
		if (cat.isVerboseEnabled())
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":"
					+ YFCLogUtil.toString(inDoc));
		// A separate security logger category records token activity with its own timer and debug
		// output, apart from this class's category.
		YFCLogCategory accessTokCat = YFCLogCategory
				.instance("com.stercomm.SecurityLogger.AccessTokenLogger");
		accessTokCat.beginTimer("createAccessToken");
		
		if(accessTokCat.isDebugEnabled()){
			accessTokCat.debug("API input : "+YFCLogUtil.toString(inDoc));
		}
		
		try {

			if (inDoc == null)
				throw new YFCException("YFS10198");

			if (inDoc.getDocumentElement() == null)
				throw new YFCException("YFS10198");

			YFCDocument inYFCDoc = YFCDocument.getDocumentFor(inDoc);

			YFCElement inYFCRoot = inYFCDoc.getDocumentElement();

			if (!inYFCRoot.getTagName().equals("AccessToken")) {
				throw new YFCException(
						"YFS10363",
						"AccessToken Element must be passed");
			}
			

			// The numeric value is read here, while the raw string below tells an absent attribute
			// apart from a given one.
			Long tokenExpireTime = inYFCRoot.getLongAttribute("TokenExpireTime");
			
			String tokenExpireTimeStr = inYFCRoot.getAttribute("TokenExpireTime");
 
			YTimestamp tokenExpireTS = inYFCRoot.getYTimestampAttribute("TokenExpireTS");

			String sessionId = inYFCRoot.getAttribute("SessionId");

			String userId = inYFCRoot.getAttribute("UserId");

			String applicationName = inYFCRoot.getAttribute("ApplicationName");

			YFSContext ctx = getContext(env);

			// create access token.
			String token = AccessTokenHelper.createAccessToken(ctx);

			YFCElement root = YFCDocument.createDocument(
					"AccessToken").getDocumentElement();

			root.setAttribute("TokenValue", token);

			root.setAttribute("ActiveFlag", "Y");

			root.setAttribute("SessionId", sessionId);

			root.setAttribute("UserId", userId);

			root.setAttribute("ApplicationName", applicationName);

			PLT_Access_Token accessToken = PLT_Access_TokenBase
					.newInstance(ctx);
			// The row takes its TokenValue, ActiveFlag, SessionId, UserId and ApplicationName from
			// the element built above.
			accessToken.readXML(root);
			
			// Expiry is measured from the database date, so tokens follow the database clock
			// rather than the application server's.
			Long currTime = ctx.getDBDate().getTime();
			long maxAllowedTime = AccessTokenHelper.getMaximumAllowedExpireTime();
			if(tokenExpireTS == null){
				// With no timestamp and no TokenExpireTime, the default expire time in seconds is
				// used.
				if(YFCUtils.isVoid(tokenExpireTimeStr)){
					tokenExpireTime = AccessTokenHelper.getDefaultExpireTime();
				}

				// A negative maximum means no cap. Example: a maximum of 3600 and a request of
				// 7200 caps the lifetime at 3600 seconds, so the expiry becomes now plus 3600000
				// milliseconds.
				if(maxAllowedTime >= 0){
					if(tokenExpireTime > maxAllowedTime){
						//Set To Max Allowed Time
						tokenExpireTime = maxAllowedTime;
					}
				}

				//Set the Token Expire TS
				tokenExpireTS = new YTimestamp(currTime.longValue() + (tokenExpireTime*1000), false);
			}
			else{
				// A given timestamp further from now than the maximum lifetime is replaced by now
				// plus the maximum; a nearer one, past ones included, is kept as given.
				if(maxAllowedTime >= 0){
					// maxAllowedTime is in seconds, the timestamps in milliseconds
					if((tokenExpireTS.getTime() - currTime) > maxAllowedTime * 1000L){
						//Set To Max Allowed Time
						tokenExpireTS = new YTimestamp(currTime.longValue() + (maxAllowedTime*1000), false);
					}
				}
			}

			// The expiry is stored as milliseconds since the epoch taken from the timestamp.
			accessToken.setToken_Expire_TS(tokenExpireTS.getTime());

			// The row is inserted before the output is built, so a failed insert returns no token.
			accessToken.insert();

			YFCDocument retDoc = YFCDocument
					.createDocument("AccessToken");
			// Only the value and the expiry are returned; the session and user fields stay in the
			// stored row.
			retDoc.getDocumentElement().setAttribute("TokenValue",
					accessToken.getToken_Value());
			retDoc.getDocumentElement().setAttribute("TokenExpireTS",
					accessToken.getToken_Expire_TS());
			
			if(accessTokCat.isDebugEnabled()){
				// the token value is not logged
				accessTokCat.debug("API output : TokenExpireTS="+accessToken.getToken_Expire_TS());
			}
			
			return retDoc.getDocument();
		} finally {
			cat.endTimer("createAccessToken");
			accessTokCat.endTimer("createAccessToken");
		}
	}

	/**
	 * This method fetches the details of an existing token
	 * 
	 * @param env
	 * @param inDoc
	 */
	public Document getAccessTokenDetails(YFSEnvironment env, Document inDoc)
			throws SQLException {
		// Looks up a token by its TokenValue and reports whether it is usable. The input must be
		// an AccessToken root with a non-void TokenValue; no match throws YFS10001 with the value.
		// The row is rendered through this API's template and then given IsValid and the
		// TokenValue.
		cat.beginTimer("getAccessTokenDetails");
		if (cat.isVerboseEnabled())
			// the input holds the token value, so it is not logged
			cat.verbose("Parameters:" + YFCLogUtil.toString(env));
		
		YFCLogCategory accessTokCat = YFCLogCategory
				.instance("com.stercomm.SecurityLogger.AccessTokenLogger");
		accessTokCat.beginTimer("getAccessTokenDetails");
		
		try {

			if (inDoc == null)
				throw new YFCException("YFS10198");

			if (inDoc.getDocumentElement() == null)
				throw new YFCException("YFS10198");

			YFCDocument inYFCDoc = YFCDocument.getDocumentFor(inDoc);

			YFCElement inYFCRoot = inYFCDoc.getDocumentElement();

			if (!inYFCRoot.getTagName().equals("AccessToken"))
				throw new YFCException(
						"YFS10363",
						"AccessToken Element must be passed");

			String tokenValue = inYFCRoot.getAttribute("TokenValue");
			
			if(YFCUtils.isVoid(tokenValue)){
				throw new YFCException("YFS10364", "AccessToken:TokenValue");
			}

			// A new element holding only TokenValue is built, so the lookup by key ignores every
			// other input attribute.
			YFCElement root = YFCDocument.createDocument( 
					"AccessToken").getDocumentElement();

			root.setAttribute("TokenValue", tokenValue);

			YFSContext ctx = getContext(env);

			PLT_Access_Token accessToken = PLT_Access_TokenDBHome.getInstance().selectWithKey(
					ctx, root);

			if (accessToken == null) {
				YFCException ex = new YFCException(
						"YFS10001",
						"getAccessTokenDetails");
				ex.setAttribute("TokenValue", tokenValue);
				throw ex;
			} 

			String isValid = "N";

			// IsValid is Y only when the row is active and the database time has not passed its
			// expiry; an equal time still counts as valid, and an inactive row is N whatever its
			// expiry.
			if (Utils.isTrue(accessToken.getActive_Flag())){
					long currentTime = ctx.getDBTime().getTime();

					long expireTime = accessToken.getToken_Expire_TS();

					if (currentTime > expireTime)
							isValid = "N";
					else
							isValid = "Y";
			}

			YFCDocument retDoc = YFCDocument.createDocument();
			// The API template is fetched for the input and its root shapes the row's XML.
			YFCDocument oTemplate = YCPTemplateManager.getInstance().getAPITemplate(ctx,
					"getAccessTokenDetails", inYFCDoc,
					null);
			YFCElement childEl = accessToken.getXML(retDoc, oTemplate
					.getDocumentElement());
			retDoc.appendChild(childEl);
			// IsValid and TokenValue are set after templating, so they appear whatever the
			// template lists.
			childEl.setAttribute("IsValid", isValid);
			childEl.setAttribute("TokenValue",tokenValue);
			if (accessTokCat.isDebugEnabled()) {
				accessTokCat.debug("Template :" + oTemplate);
				// the token value is not logged
				accessTokCat.debug("API output : IsValid="+isValid);
			}
			
			return retDoc.getDocument();
		} finally {
			cat.endTimer("getAccessTokenDetails");
			accessTokCat.endTimer("getAccessTokenDetails");
		}
	}

	/**
	 * This method invalidates the active tokens matching the given criteria
	 * 
	 * <AccessToken ExpiresAfter="" ExpiresBefore="">
     * 
     * </AccessToken>
	 * 
	 * @param env
	 * @param inDoc
	 *            <AccessToken TokenValue="">
	 * 
	 *            </AccessToken>
	 */
	public Document invalidateAccessToken(YFSEnvironment env, Document inDoc) {
		// Deactivates every active token matching the criteria. The where clause is built from the
		// root's attributes, then ExpiresBefore adds an expiry-before condition and ExpiresAfter
		// an expiry-after one; without any condition the call throws YFS10364. ACTIVE_FLAG = Y is
		// then appended, and all matching rows get ActiveFlag N in one update. An empty
		// AccessToken document is returned.
		cat.beginTimer("invalidateAccessToken");
		if (cat.isVerboseEnabled())
			// the input may hold a token value, so it is not logged
			cat.verbose("Parameters:" + YFCLogUtil.toString(env));
		
		YFCLogCategory accessTokCat = YFCLogCategory
				.instance("com.stercomm.SecurityLogger.AccessTokenLogger");
		accessTokCat.beginTimer("invalidateAccessToken");
		
		try {

			if (inDoc == null)
				throw new YFCException("YFS10198");

			if (inDoc.getDocumentElement() == null)
				throw new YFCException("YFS10198");

			YFCDocument inYFCDoc = YFCDocument.getDocumentFor(inDoc);

			YFCElement inYFCRoot = inYFCDoc.getDocumentElement();

			if (!inYFCRoot.getTagName().equals("AccessToken"))
				throw new YFCException(
						"YFS10363",
						"AccessToken Element must be passed");

			YFSContext ctx = getContext(env);
			
			PLTQueryBuilder pltQuery = PLTQueryBuilderHelper.createPLTQueryBuilder();
			// getWhereClausePS turns the root's attributes into conditions on the token table.
			pltQuery.appendQueryBuilder(PLT_Access_TokenDBHome.getInstance().getWhereClausePS(inYFCRoot));
			
			YTimestamp expiresBefore = inYFCDoc.getDocumentElement().getYTimestampAttribute("ExpiresBefore");
			YTimestamp expiresAfter = inYFCDoc.getDocumentElement().getYTimestampAttribute("ExpiresAfter");

			if(expiresBefore != null){
				// AND is added only when a condition already exists, so the clause never starts
				// with a connector.
				if(pltQuery.hasQueryAdded()){
					pltQuery.appendAND();
				}
				pltQuery.appendYTimestamp("TOKEN_EXPIRE_TS", "<", expiresBefore);
			}
			if(expiresAfter != null){
				if(pltQuery.hasQueryAdded()){
					pltQuery.appendAND();
				}
				pltQuery.appendYTimestamp("TOKEN_EXPIRE_TS", ">", expiresAfter);
			}

			// The check runs before the active-flag condition is added, so that condition alone
			// never counts as a criterion.
			if(!pltQuery.hasQueryAdded()){
				throw new YFCException("YFS10364", "Atleast one search criteria should be provided.");
			}
			
			// Restricting to active rows leaves already inactive tokens untouched.
			pltQuery.appendAND();
			pltQuery.appendString("ACTIVE_FLAG", "=", "Y");
			//Invalidate tokens
			PLT_Access_TokenBase accessToken = PLT_Access_TokenBase
				.newInstance(ctx);
				
			// The template row carries only the new flag value that the update applies to every
			// matching row.
			accessToken.setActive_Flag("N");
			
			PLT_Access_TokenDBHome.getInstance().updateWithWhere(ctx, accessToken, pltQuery);
			
			YFCDocument retDoc = YFCDocument.createDocument("AccessToken");
			
			if(accessTokCat.isDebugEnabled()){
				accessTokCat.debug("API output : "+YFCLogUtil.toString(retDoc));
			}
			
			return retDoc.getDocument();
		} finally {
			cat.endTimer("invalidateAccessToken");
			accessTokCat.endTimer("invalidateAccessToken");
		}
	}
		
	/**
	 * This method copies the status modification rules of a process type from
	 * organization DEFAULT to the calling organization, replacing the ones the
	 * calling organization has.
	 * 	
	 * @param env
	 * @param inputDoc holds CallingOrganizationCode and ProcessTypeKey
	 * @return null
	 */
	public Document copyHubModificationRules(YFSEnvironment env, Document inputDoc){
		// Replaces the calling organization's status modification rules for a process type with
		// copies of DEFAULT's. The calling organization must exist and may not be DEFAULT in any
		// case (else YCP0040). Its current rules for the process type are deleted first, then each
		// DEFAULT rule is recreated for it. Deleting first means the calling organization ends
		// with exactly DEFAULT's set of rules.
		cat.beginTimer("copyHubModificationRules");
		try{
			YFCDocument doc = YFCDocument.getDocumentFor(inputDoc);
			YFSContext ctx = getContext(env);
			
			YFCElement elem = doc.getDocumentElement();
			String sCallingOrgCode = elem.getAttribute("CallingOrganizationCode");
			
			//Verify that CallingOrgCode is not DEFAULT, and also exists in YFS_ORGANIZATION
			PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			pltQueryBuilder.appendString("ORGANIZATION_CODE", "=", sCallingOrgCode);
			YFS_Organization org= YFS_OrganizationDBHome.getInstance().selectWithWhere(ctx, pltQueryBuilder);
			// The code check uses the stored row's code, compared without regard to case.
			if((org==null) || (org.getOrganization_Code().equalsIgnoreCase("DEFAULT"))){
				YFCException ex = new YFCException("YCP0040");
				ex.setAttribute("CallingOrganizationCode", sCallingOrgCode);
				throw ex;
			}
			
			//Delete records for process type for the calling organization
			deleteCurrentStatusModification(ctx, elem);
			
			//Get records for process type for organization DEFAULT
			YFCDocument inDoc = YFCDocument.createDocument("StatusModification");
			YFCElement inElem = inDoc.getDocumentElement();
			// The DEFAULT rules are listed by organization and by ProcessTypeKey on a
			// StatusModificationType child.
			inElem.setAttribute("OrganizationCode", "DEFAULT");
			YFCElement statusModTypeElem = inElem.createChild("StatusModificationType");
			statusModTypeElem.setAttribute("ProcessTypeKey", elem.getAttribute("ProcessTypeKey"));
			
			YFCDocument oDoc = YCPEntityApi.getInstance().invoke(ctx, "listStatusModification", inDoc);
	        if (oDoc != null) {
	            cat.debug("copyHubModificationRules:copy records:--->"+oDoc.getString());
	            // Each listed rule is copied into a new StatusModification document and created
	            // through its own entity call.
	            for (Iterator i = oDoc.getDocumentElement().getChildren(); i.hasNext();) {
	                YFCElement oneRecord = (YFCElement)i.next();
	                YFCDocument docNewRecord = YFCDocument.createDocument("StatusModification");
	                YFCElement newRecord = docNewRecord.getDocumentElement();
	                newRecord.setAttributes(oneRecord.getAttributes());
	                // The key is removed so the create does not reuse DEFAULT's key.
	                newRecord.removeAttribute("StatusModificationKey");
	                newRecord.setAttribute("OrganizationCode", elem.getAttribute("CallingOrganizationCode"));
	                // The copied rule is owned by the calling organization and marked with
	                // SystemDefinedCode N.
	                newRecord.setAttribute("SystemDefinedCode", "N");
	               
	                YCPEntityApi.getInstance().invoke(ctx, "createStatusModification", docNewRecord);
	            }
	        }

			return null;
		}finally{
			cat.endTimer("copyHubModificationRules");
		}
	}
	
	/**
	 * Delete all records for the particular process type, and calling organization
	 * @param ctx
	 * @param elem
	 */
	private void deleteCurrentStatusModification(YFSContext ctx, YFCElement elem){
		// Lists the calling organization's rules for the given ProcessTypeKey and deletes each by
		// passing all of its listed attributes to deleteStatusModification; with no rules found,
		// nothing is deleted.
		YFCDocument inDoc = YFCDocument.createDocument("StatusModification");
		YFCElement inElem = inDoc.getDocumentElement();
		inElem.setAttribute("OrganizationCode", elem.getAttribute("CallingOrganizationCode"));
		YFCElement statusModTypeElem = inElem.createChild("StatusModificationType");
		statusModTypeElem.setAttribute("ProcessTypeKey", elem.getAttribute("ProcessTypeKey"));
		
		YFCDocument oDoc = YCPEntityApi.getInstance().invoke(ctx, "listStatusModification", inDoc);
        if (oDoc != null) {
            cat.debug("copyHubModificationRules:delete records");
            for (Iterator i = oDoc.getDocumentElement().getChildren(); i.hasNext();) {
                YFCElement oneRecord = (YFCElement)i.next();
                YFCDocument docNewRecord = YFCDocument.createDocument("StatusModification");
                YFCElement newRecord = docNewRecord.getDocumentElement();
                newRecord.setAttributes(oneRecord.getAttributes());
               
                YCPEntityApi.getInstance().invoke(ctx, "deleteStatusModification", docNewRecord);
            }
        }
	}

}
