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
import com.pelmevel.yfs.japi.YFSEnvironment;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;

public class YCPApiImpl extends YFCObject {
  private static YFCLogCategory cat = YFCLogCategory.instance(YCPApiImpl.class);

  /**
   * Returns null for any environment that is not a YFSContext; callers pass that null straight on
   * to the database and workflow layers.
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
    cat.beginTimer("validateDeterminePipelineInputXML");
    if (YFCLogManager.verboseEnabled) {
      cat.verbose(
        "Parameters:"
          + YFCLogUtil.toString(oCtx)
          + ":"
          + YFCLogUtil.toString(oInDoc));
    }

    // Rejects a null document, a document with no root, and a root with any other tag name, all
    // with the same error code.
    if (oInDoc == null
      || oInDoc.getDocumentElement() == null
      || !oInDoc
        .getDocumentElement()
        .getTagName()
        .equals("DeterminePipelineInput")) {
      throw new YFCException(
        "YFS10363",
        "DeterminePipelineInput Element must be passed");
    }
    // ProcessType must be non-blank; condition variables are not checked here.
    if (YFCUtils
      .isVoid(oInDoc.getDocumentElement().getAttribute("ProcessType"))) {
      throw new YFCException(
        "YFS10364",
        "DeterminePipelineInput:ProcessType");
    }
  }

  public Document determinePipeline(YFSEnvironment oEnv, Document inDoc) {
    cat.beginTimer("determinePipeline");
    if (YFCLogManager.verboseEnabled) {
      cat.verbose(
        "Parameters:"
          + YFCLogUtil.toString(oEnv)
          + ":"
          + YFCLogUtil.toString(inDoc));
    }

    try {
      YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);

      validateDeterminePipelineInputXML(getContext(oEnv), inpDoc);

      YFCElement inpRoot = inpDoc.getDocumentElement();

      // ConditionVariables is not checked by validation; a request without it makes conditionData
      // null and fails when its attributes are read.
      YFCElement conditionData = inpRoot.getChildElement("ConditionVariables");
      String sProcessType = inpRoot.getAttribute("ProcessType");

      // Every attribute of ConditionVariables is passed as a condition variable; child elements
      // are ignored.
      YFCDataBuf bufCondtionData =
        new YFCDataBuf(conditionData.getAttributes());

      String oPipeline =
        YFSWorkFlowManager.determinePipeline(
          getContext(oEnv),
          sProcessType,
          bufCondtionData);

      // <DeterminePipelineOutput PipelineKey="?"/>

      YFCDocument odoc = YFCDocument.createDocument("DeterminePipelineOutput");
      YFCElement oRoot = odoc.getDocumentElement();
      oRoot.setAttribute("PipelineKey", oPipeline);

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

    // TransactionId is checked before the pipeline list, so a missing transaction fails without
    // any database lookup.
    if (YFCUtils.isVoid(oRootElement.getAttribute("TransactionId"))) {
      throw new YFCException(
        "YFS10364",
        "GetPickUpStatusInput:TransactionId");
    }

    YFCElement oPipelineKeyListElement =
      oRootElement.getChildElement("PipelineKeyList");
    if (oPipelineKeyListElement == null) {
      throw new YFCException(
        "YFS10363",
        "GetPickUpStatusInput:PipelineKeyList Element must be passed");
    }

    // An empty PipelineKeyList is rejected; every child element is then treated as a pipeline key
    // entry, whatever its tag name.
    Iterator it = oPipelineKeyListElement.getChildren();
    if (!it.hasNext()) {
      throw new YFCException(
        "YFS10363",
        "At least one GetPickUpStatusInput:PipelineKeyList:PipelineKey Element must be passed");
    }

    while (it.hasNext()) {
      YFCElement oPipelineKeyElement = (YFCElement) it.next();
      // Each entry is resolved in place, so the document later parsed into GetPickUpStatusInput
      // holds a PipelineKey on every entry.
      validateAndPopulatePipelineKey(
        oCtx,
        oPipelineKeyElement,
        "GetPickUpStatusInput");
    }

  }

  /**
   * Resolves a pipeline reference in place: when PipelineKey is blank, PipelineId, OwnerKey and
   * ProcessType must all be present, and the matching pipeline's key is written back onto the same
   * element so later readers of the document see only PipelineKey. When PipelineKey is already set
   * it is used as given, with no lookup.
   */
  private void validateAndPopulatePipelineKey(
    YFCDBContext oCtx,
    YFCElement oPipelineKeyElement,
    String sAPIName) {
    String sPipelineKey = oPipelineKeyElement.getAttribute("PipelineKey");
    if (YFCUtils.isVoid(sPipelineKey)) {
      String sPipelineId = oPipelineKeyElement.getAttribute("PipelineId");
      String sPipelineOwner = oPipelineKeyElement.getAttribute("OwnerKey");
      String sProcessType = oPipelineKeyElement.getAttribute("ProcessType");
      if (YFCUtils.isVoid(sPipelineId)
        || YFCUtils.isVoid(sPipelineOwner)
        || YFCUtils.isVoid(sProcessType)) {
        // The exception carries all four attributes, including the blank PipelineKey, so the
        // caller can see which of the alternative identifiers was missing.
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
      processTypeQryBuilder.appendString(
        "PROCESS_TYPE",
        "=",
        sProcessType);
      // ProcessType is a code, not a key; the pipeline table is matched on PROCESS_TYPE_KEY, so
      // the code is resolved to its key first.
      YFS_Process_Type oProcessType =
        YFS_Process_TypeDBHome.getInstance().selectWithWhere(
          oCtx,
          processTypeQryBuilder);

      if (oProcessType == null) {
        // Invalid Process Type
        YFCException ex = new YFCException("YFS10001", sAPIName);
        ex.setAttribute("ProcessType", sProcessType);
        throw ex;
      }

      String sProcessTypeKey = oProcessType.getProcess_Type_Key();

      PLTQueryBuilder pipelineQryBuilder =
        PLTQueryBuilderHelper.createPLTQueryBuilder();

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

      // A pipeline is identified by the combination of PipelineId, process type and owner; the
      // same PipelineId under another owner or process type gives no match and fails here.
      if (oPipeline == null) {
        // Invalid Pipeline
        YFCException ex = new YFCException("YFS10001", sAPIName);
        ex.setAttribute("PipelineId", sPipelineId);
        ex.setAttribute("OwnerKey", sPipelineOwner);
        ex.setAttribute("ProcessType", sProcessType);
        throw ex;
      }

      // An empty PipelineKey attribute may be present on the element; it is removed before the
      // resolved key is set.
      if (oPipelineKeyElement.hasAttribute("PipelineKey")) {
        oPipelineKeyElement.removeAttribute("PipelineKey");
      }

      oPipelineKeyElement.setAttribute(
        "PipelineKey",
        oPipeline.getPipeline_Key());
    }

  }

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

      // Parsing happens after validation because validation fills in PipelineKey values that the
      // parsed input relies on.
      GetPickUpStatusInput inp = new GetPickUpStatusInput().getInstance(inpDoc);
      List oPickupStatus =
        YFSWorkFlowManager.getPickupStatus(
          getContext(oEnv),
          inp.colPipeLineKeys,
          null,
          inp.sTransactionId);

      YFSPipelineStatusStruct pipelineStruct = new YFSPipelineStatusStruct();
      // <GetPickUpStatusOutput>
      YFCDocument odoc = YFCDocument.createDocument("GetPickUpStatusOutput");

      // An empty or null status list yields an output root with no children rather than an error.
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

    // Runs before the TransactionId check and may query the database and rewrite PipelineKey on
    // the root element, so a request missing TransactionId still costs the pipeline lookups before
    // it is rejected.
    validateAndPopulatePipelineKey(
      oCtx,
      oInDoc.getDocumentElement(),
      "GetDropStatusInput");

    if (YFCUtils
      .isVoid(oInDoc.getDocumentElement().getAttribute("TransactionId"))) {
      throw new YFCException("YFS10364", "GetDropStatusInput:TransactionId");
    }
  }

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

      GetDropStatusInput inp = new GetDropStatusInput().getInstance(inpDoc);
      // The workflow call takes a new empty list each time, so nothing collected in it is returned
      // to the caller.
      YFCDataBuf bufConditionData = new YFCDataBuf(inp.mapConditionData);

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
   * Builds the message data from the optional WorkFlowMessageData element. Without that element,
   * or without WorkFlowMessageLineList, the message data stays empty but is never null, since it
   * is always created first.
   */
  private void prepareWorkFlowMessageData(
    RegisterProcessCompletionInput oRegProcInput,
    YFCElement eRegisterProcessCompletionElem) {
    oRegProcInput.oWorkFlowMessageData = new YFSWorkFlowMessageData();
    List colWorkFlowMessageLine = new ArrayList();
    YFCElement eWorkFlowMessageDataElem =
      eRegisterProcessCompletionElem.getChildElement("WorkFlowMessageData");
    if (eWorkFlowMessageDataElem != null) {
      oRegProcInput.oWorkFlowMessageData.setEntityKey(
        eWorkFlowMessageDataElem.getAttribute("EntityKey"));
      YFCElement eWorkFlowMessageLinesElem =
        eWorkFlowMessageDataElem.getChildElement("WorkFlowMessageLineList");

      if (eWorkFlowMessageLinesElem != null) {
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
          // Quantity is read as an integer attribute; the value used for a missing attribute is
          // whatever getIntAttribute returns.
          oMessageLine.setQuantity(
            eWorkFlowMessageLineElem.getIntAttribute("Quantity"));
          YFCElement eMapElement =
            eWorkFlowMessageLineElem.getChildElement("MapKeys");
          // MapKeys is optional; when it is present, all of its attributes become the line's key
          // map.
          if (eMapElement != null) {
            oMessageLine.setKeyMap(eMapElement.getAttributes());
          }

          colWorkFlowMessageLine.add(oMessageLine);
        }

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

    // KeepTaskOpen only has to be non-blank here; how its value is read is left to
    // RegisterProcessCompletionInput.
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

      // Must run after getInstance, because it replaces the message data on the parsed input
      // object.
      prepareWorkFlowMessageData(inp, inpDoc.getDocumentElement());

      // The task is read by the key attributes on CurrentTask, which validation guarantees
      // contains a TaskQKey.
      YFS_Task_Queue oTaskQueue =
        YFS_Task_QueueDBHome.getInstance().selectWithKey(
          getContext(oEnv),
          inpDoc.getDocumentElement().getChildElement("CurrentTask"));

      // A TaskQKey that matches no task queue row is rejected before any workflow change is made.
      if (oTaskQueue == null) {
        YFCException ex = new YFCException("YCP0209");
        throw ex;
      }

      inp.oTaskQueue = oTaskQueue;

      YFSWorkFlowManager.registerProcessCompletion(
        getContext(oEnv),
        inp.oTaskQueue,
        inp.bKeepTaskOpen,
        inp.tNewTaskDate,
        inp.oWorkFlowMessageData,
        null,
        false);

      // Success produces no output document; callers receive null.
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
      // sLastQKey and the instance fields come from the parsed input and are not checked by
      // validation; MaximumRecords only has to be non-blank.
      List oQueueDataKeyList =
        YFSWorkFlowManager.getQueueDataListWithTranID(
          getContext(oEnv),
          inp.sCurrentTransaction,
          inp.iMaxRecs,
          inp.sLastQKey,
          inp.iMaxInstances,
          inp.iInstanceNum);

      YFCDocument oTpl =
        YCPTemplateManager
          .getInstance()
          .getTemplateDocument(getContext(oEnv), "getTaskQueueDataList", inpDoc);

      // A template is optional at every level: a missing document, root or TaskQueue element all
      // lead to a null template.
      YFCElement templateRoot = (oTpl == null ? null : oTpl.getDocumentElement());
      YFCNodeList oNd =
        (templateRoot == null ? null : templateRoot.getElementsByTagName("TaskQueue"));
      // Only the first TaskQueue element in the template is used, wherever it sits in the template
      // tree.
      YFCElement template = (oNd == null ? null : (YFCElement) oNd.item(0));

      YFCDocument outDoc = YFCDocument.createDocument("GetTaskQueueDataOutput");

      // TaskQueueList is always present in the output, even when no records are returned.
      YFCElement oXML = outDoc.createElement("TaskQueueList");
      outDoc.getDocumentElement().appendChild(oXML);

      YFCElement oTQXML = null;
      for (Iterator i = oQueueDataKeyList.iterator(); i.hasNext();) {
        YFS_Task_Queue oTQ = (YFS_Task_Queue) i.next();
        // With no template, getXML is called with a null template, so the full record output is
        // governed by the task queue class.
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

}
