package com.pelmevel.ycp.wf.ui.screens;

import com.pelmevel.ycp.ui.screens.YCPBehavior;
import com.pelmevel.ycp.wf.ui.screens.util.YCPWFFlowManager;
import com.pelmevel.ycp.wf.ui.screens.util.YCPWFRepository;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * The behavior the process-modeling screens share: the process type, calling organization and
 * document type they work on, the modify flags, the repository and flow manager of that process
 * type and organization, the kinds of the repository's nodes, and the calls to the process
 * repository servlet (YCPWFRepositoryAPI).
 */
public class YCPWFBehavior extends YCPBehavior {

	/**
	 * This class name is appended to the frame's base URL to form the servlet address. Both
	 * callApi and the condition detail form post to it.
	 */
	static final String REPOSITORY_API = "com.pelmevel.ycp.wf.ui.backend.YCPWFRepositoryAPI";

	private String processType;
	private String callingOrganizationCode;
	private String documentType;
	private String allowToModify;
	private String allowToModifyService;

	public String getProcessType() {
		return processType;
	}

	public void setProcessType(String aProcessType) {
		processType = aProcessType;
	}

	public String getCallingOrganizationCode() {
		return callingOrganizationCode;
	}

	public void setCallingOrganizationCode(String code) {
		callingOrganizationCode = code;
	}

	public String getDocumentType() {
		return documentType;
	}

	public void setDocumentType(String aDocumentType) {
		documentType = aDocumentType;
	}

	public String getAllowToModify() {
		return allowToModify;
	}

	public void setAllowToModify(String flag) {
		allowToModify = flag;
	}

	public String getAllowToModifyService() {
		return allowToModifyService;
	}

	public void setAllowToModifyService(String flag) {
		allowToModifyService = flag;
	}

	/** The organization the screen configures (the owner of what it creates). */
	public String getCurrentOrg() {
		return getCallingOrganizationCode();
	}

	public String getBaseProcessType() {
		return YCPWFRepository.getBaseProcessType(getProcessType());
	}

	/**
	 * The repository and the flow manager are looked up again on every call by process type and
	 * calling organization. A screen that changes either value gets a different instance.
	 */
	public YCPWFRepository getRepos() {
		return YCPWFRepository.getInstance(getProcessType(), getCallingOrganizationCode());
	}

	public YCPWFFlowManager getFlowManager() {
		return YCPWFFlowManager.getInstance(getProcessType(), getCallingOrganizationCode());
	}

	/** The parameters every detail screen opened from here starts with. */
	public Map createFormParams() {
		Map params = new HashMap();
		params.put("ModifyFlag", getAllowToModify());
		// DocumentType is left out of the map, rather than put in as empty, when the screen has
		// none.
		if (!YFCObject.isVoid(getDocumentType()))
			params.put("DocumentType", getDocumentType());
		return params;
	}

	public YFCDocument callApi(String apiName, YFCDocument inDoc) {
		return getFrame().post(getFrame().getBaseURL() + REPOSITORY_API, apiName, inDoc);
	}

	public void showError(String message) {
		showError(getFrame(), message);
	}

	/** True when the user answers Yes. */
	public boolean askConfirmation(String message) {
		return JOptionPane.showConfirmDialog(getFrame(), message, getString("Scenario_Modeling"),
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
	}

	private static boolean is(YFCElement e, String tag) {
		// A null element is never of any kind. Tags compare exactly, case included.
		return e != null && tag.equals(e.getTagName());
	}

	public boolean isRepository(YFCElement e) { return is(e, "Repository"); }
	public boolean isPDRule(YFCElement e) { return is(e, "PDRule"); }
	public boolean isPipelineList(YFCElement e) { return is(e, "PipelineList"); }
	public boolean isPipeline(YFCElement e) { return is(e, "Pipeline"); }
	public boolean isPipelineDraft(YFCElement e) { return is(e, "PipelineDraft"); }
	public boolean isTransactionList(YFCElement e) { return is(e, "TransactionList"); }
	public boolean isTransaction(YFCElement e) { return is(e, "Transaction"); }
	public boolean isStatusList(YFCElement e) { return is(e, "StatusList"); }
	public boolean isStatus(YFCElement e) { return is(e, "Status"); }
	public boolean isConditionList(YFCElement e) { return is(e, "ConditionList"); }
	public boolean isConditionGroup(YFCElement e) { return is(e, "ConditionGroup"); }
	public boolean isCondition(YFCElement e) { return is(e, "Condition"); }
	public boolean isActionList(YFCElement e) { return is(e, "ActionList"); }
	public boolean isActionGroup(YFCElement e) { return is(e, "ActionGroup"); }
	public boolean isAction(YFCElement e) { return is(e, "Action"); }
	public boolean isFlowList(YFCElement e) { return is(e, "FlowList"); }
	public boolean isFlowGroup(YFCElement e) { return is(e, "FlowGroup"); }
	public boolean isFlow(YFCElement e) { return is(e, "Flow"); }
	public boolean isFlowDraftNode(YFCElement e) { return is(e, "FlowDraft"); }

	/** The server marks a pipeline or status that records refer to (IsUsed). */
	public boolean isUsed(YFCElement e) {
		// A missing IsUsed attribute counts as not used.
		return e.getBooleanAttribute("IsUsed", false);
	}

	/** The calling organization owns the record. */
	public boolean isOwner(YFCElement e) {
		return YFCObject.equals(e.getAttribute("OwnerKey"), getCallingOrganizationCode());
	}

	public boolean isPipelineDeletable(YFCElement e) {
		return isOwner(e);
	}

	/** Only a derived transaction (one with a base transaction other than itself) is deleted. */
	public boolean isTranDeletable(YFCElement e) {
		// A void base key means the transaction is not deletable. For example, base T1 on key T1
		// is a base transaction and stays, while base T1 on key T1X is derived and can be deleted.
		String base = e.getAttribute("BaseTransactionKey");
		return !YFCObject.isVoid(base) && !base.equals(e.getAttribute("TransactionKey"));
	}

	/** Only an extended status (a base status with a suffix, "1100.10") is deleted. */
	public boolean isStatusDeletable(YFCElement e) {
		String status = e.getAttribute("Status");
		// indexOf > 0 requires text before the dot: "1100.10" passes, while "1100" and ".10" do
		// not.
		return status != null && status.indexOf('.') > 0;
	}

	public boolean isConditionDeletable(YFCElement e) {
		return isOwner(e);
	}

	public boolean isActionDeletable(YFCElement e) {
		return isOwner(e);
	}

	/**
	 * A status that a pipeline listener listens for is not deleted (the server's pipeline
	 * listeners of the process type with that status); the user is told so.
	 */
	public boolean isUsedInListener(YFCElement status) {
		YFCDocument in = YFCDocument.createDocument("PipelineListener");
		in.getDocumentElement().setAttribute("ListeningToProcessTypeKey", getProcessType());
		in.getDocumentElement().setAttribute("Status", status.getAttribute("Status"));
		YFCDocument out = callApi("getPipelineListeners", in);
		// Any child element in the answer counts as a listener on the status.
		boolean used = out != null && out.getDocumentElement() != null && out.getDocumentElement().getChildren().hasNext();
		if (used)
			showError(getString("Message_warn_status_used_in_listener"));
		return used;
	}

	/** Opens the pipeline determination rule of the rule's organization (form YCPWF002). */
	public void openPDRule(YFCElement rule) {
		// The key ties the form to the process type and the rule's organization. Opening the same
		// rule again reuses the form already open instead of building a second one.
		String frmKey = "PDRule" + getProcessType() + rule.getAttribute("OrgKey");
		com.pelmevel.yfc.ui.YFCPanel frmDtl = getFrame().getForm(frmKey);
		if (frmDtl == null) {
			Map params = createFormParams();
			params.put("ProcessTypeKey", getProcessType());
			params.put("CallingOrganizationCode", getCallingOrganizationCode());
			params.put("OrgKey", rule.getAttribute("OrgKey"));
			params.put("IsOwner", rule.getAttribute("IsOwner"));
			frmDtl = newForm("YCPWF002", params);
			frmDtl.setUniqueKey(frmKey);
		}
		getFrame().showForm(frmDtl);
	}

	/** A screen without own data to save has nothing to do. */
	protected boolean saveData() {
		// Reports success without writing anything.
		return true;
	}
}
