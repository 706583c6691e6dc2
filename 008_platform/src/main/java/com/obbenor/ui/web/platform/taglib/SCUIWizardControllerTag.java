/*
 * Emits JavaScript that drives a client-side wizard, using wizard metadata, the next page holder,
 * an instance key and an action stored as SCUIContext attributes. A local wizard variable is
 * declared first. On the START action, the wizard's configuration is then built from the metadata
 * as XML and converted into JSON. Finally the next page is added either as an existing JS object
 * or by its page definition id. All output is collected in a buffer and printed in one write, and
 * nothing is printed when no metadata is present.
 */
package com.obbenor.ui.web.platform.taglib;

import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.wizard.ISCUIWizardEntity;
import com.obbenor.ui.web.platform.wizard.ISCUIWizardPageCategory;
import com.obbenor.ui.web.platform.wizard.ISCUIWizardPageHolder;
import com.obbenor.ui.web.platform.wizard.SCUIWizardMetaData;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import net.sf.json.JSONObject;

import org.w3c.dom.Element;

/**
 * SCUIWizardControllerTag writes the wizard plumbing javascript for the js controller:
 * a local wizard variable, the wizard configuration when the wizard starts, and the page to be added.
 * 
 * wizardJSVar and pageJSVar are JS variables representing wizard and page respectively.
 * wizardJSVar is only needed when the wizard screen id is not passed as a request parameter.
 * 
 */

public class SCUIWizardControllerTag extends TagSupport{

	private static final YFCLogCategory logger = YFCLogCategory.instance(SCUIWizardControllerTag.class);
	/**
	 * Holds a JavaScript expression for the wizard, used only when the scWizardUIId request
	 * parameter is absent.
	 */
	private String wizardJSVar;
	/**
	 * Holds a JavaScript expression for the page object; when it is void, the page is registered
	 * by id instead.
	 */
	private String pageJSVar;
	private static final long serialVersionUID = 7827654420976555734L;
	/**
	 * Name of the local JavaScript variable that every emitted statement calls methods on.
	 */
	private final static String wizardLocalVarName = "wizard"; 
	
	public SCUIWizardControllerTag(){
		super();
	}
	
	public int doEndTag(){
		
		return EVAL_PAGE;
	}
	
	public int doStartTag() throws JspException {
		HttpServletRequest hreq = ((HttpServletRequest) pageContext.getRequest());		
		HttpServletResponse hres = ((HttpServletResponse) pageContext.getResponse());		
		SCUIContext ctx = SCUIContextHelper.getUIContext(hreq,hres);
		
		try{
			SCUIWizardMetaData wizDefn = (SCUIWizardMetaData) ctx.getAttribute("SCUI_WIZARD_METADATA");
			if(wizDefn == null){
				// 0 is the value of SKIP_BODY, so without metadata the tag writes nothing and
				// skips its body.
				return 0;
			}
			ISCUIWizardPageHolder nextPageHolder = (ISCUIWizardPageHolder) ctx.getAttribute("SCUI_WIZARD_NEXT_PAGE");
			String instanceKey = (String) ctx.getAttribute("SCUI_WIZARD_INSTANCE_KEY");
			String action = (String) ctx.getAttribute("SCUI_WIZARD_ACTION");
			StringBuffer buff = new StringBuffer("\n");
			//Wizard variable
			constructWizardVariable(buff, ctx);
			buff.append("\n");
			
			if("START".equals(action)){
				addWizardMetaData(buff, wizDefn, instanceKey, ctx);
				buff.append("\n");				
			}
			
			if(nextPageHolder != null){
				//Page variable
				String pageJSVar = getPageJSVar();
				// With no page variable set, the client learns only the page id through
				// setToBeAddedPageDefId; otherwise the page object is added directly.
				if(SCUIUtils.isVoid(pageJSVar)){
					addCurrentPageDefId(buff, nextPageHolder, ctx);
				}else{
					addCurrentPage(buff, nextPageHolder, pageJSVar, ctx);					
				}
				buff.append("\n");
			}
			JspWriter out = pageContext.getOut();
			// Because printing happens only after the whole buffer is built, a SCUIException from
			// constructWizardVariable leaves nothing written by this tag.
			out.print(buff);			
		}catch(IOException io){
			if(logger.isEnabledFor(YFCLogLevel.ERROR))
			{
				logger.error("SCUIWizardControllerTag: IOException has occurred.");
				logger.error("SCUIWizardControllerTag: Throwing Exception");
			}
			throw new JspException("IOException");
		}
		return SKIP_BODY;
	}
	
	private void addCurrentPage(StringBuffer buff, ISCUIWizardPageHolder nextPageHolder, String pageJSVar, SCUIContext ctx){
		// For page variable p and page id P2 this appends wizard.addPage(p,'P2',true);.
		buff.append(wizardLocalVarName+".addPage("+pageJSVar+",'"+nextPageHolder.getId()+"',true);");
	}
	
	private void addCurrentPageDefId(StringBuffer buff, ISCUIWizardPageHolder nextPageHolder, SCUIContext ctx){
		buff.append(wizardLocalVarName+".setToBeAddedPageDefId('"+nextPageHolder.getId()+"')");
	}
	
	private void addWizardMetaData(StringBuffer buff, SCUIWizardMetaData wizDefn, String instanceKey, SCUIContext ctx){
		String wizJSON = getWizardMetaDataJSON(wizDefn, instanceKey, ctx);		
		buff.append(wizardLocalVarName+".setWizardConfig("+wizJSON+");");
	}
	
	/**
	 * Wizard metadata is built as XML and converted into JSON, which is set on the wizard instance via wizard.setWizardConfig
	 */
	
	private String getWizardMetaDataJSON(SCUIWizardMetaData wizDefn, String instanceKey, SCUIContext ctx){
		// The XML root element is named wizConfig, and its attributes and children become the JSON
		// configuration.
		Element rootEl = SCXmlUtils.createDocument("wizConfig").getDocumentElement();		
		rootEl.setAttribute("key", instanceKey);
		// Boolean.toString yields the strings true or false as the attribute value.
		rootEl.setAttribute("indepPages", Boolean.toString(wizDefn.isIndependentPages()));
		String finishImpl = wizDefn.getFinishImpl();
		if(!SCUIUtils.isVoid(finishImpl)){
			rootEl.setAttribute("finish", finishImpl);
		}
		String cancelImpl = wizDefn.getCancelImpl();
		if(!SCUIUtils.isVoid(cancelImpl)){
			rootEl.setAttribute("cancel", cancelImpl);
		}		
		
		//Add all page entities in metadata
		HashMap entitiesMap = wizDefn.getEntitiesMap();
		// HashMap iteration order is not defined, so the order of page and category elements can
		// vary between runs.
		Iterator itr = entitiesMap.keySet().iterator();
		while(itr.hasNext()){
			String key = (String) itr.next();
			ISCUIWizardEntity entity = (ISCUIWizardEntity) entitiesMap.get(key);
			// Only entities of type PAGE become page elements; other entity types in the map are
			// left out of the configuration.
			if(!"PAGE".equals(entity.getType())){
				continue;
			}
			ISCUIWizardPageHolder pageHolder = (ISCUIWizardPageHolder) entity;
			Element elPage = SCXmlUtils.createChild(rootEl, "page");			
			elPage.setAttribute("id", pageHolder.getId());
			ISCUIWizardPageCategory category = pageHolder.getWizardPageCategory();
			if(category != null){
				elPage.setAttribute("cat", category.getId());
			}
			if(pageHolder.isLastEntity()){
				elPage.setAttribute("last", "Y");
			}
			if(pageHolder.isStartingEntity()){
				elPage.setAttribute("first", "Y");
			}
			
			// Each non-void namespace becomes its own ns child holding the name, so one page may
			// carry several.
			ArrayList namespaces = pageHolder.getNamespaces();
			if(namespaces != null && namespaces.size()>0){
				ListIterator nsItr = namespaces.listIterator();
				while(nsItr.hasNext()){
					String ns = (String)nsItr.next();
					if(!SCUIUtils.isVoid(ns)){
						Element elNS = SCXmlUtils.createChild(elPage, "ns");
						elNS.setAttribute("name", ns);
					}
				}
			}			
		}		
		//Add all page categories in metadata
		HashMap pageCategories = wizDefn.getPageCategoriesMap();
		itr = pageCategories.keySet().iterator();
		while(itr.hasNext()){
			
			String key = (String)itr.next();
			ISCUIWizardPageCategory cat = (ISCUIWizardPageCategory)pageCategories.get(key);
			Element elCat = SCXmlUtils.createChild(rootEl, "cat");
			elCat.setAttribute("id", cat.getId()); 
			elCat.setAttribute("desc", cat.getDescription());
			elCat.setAttribute("style", cat.getStyle());
		}
		JSONObject jsonObj = JSONObject.fromObject(SCUIJSONUtils.getJSONObjectFromXML(rootEl, ctx).toString());
		// The converted object is read back through its wizConfig member, so setWizardConfig
		// receives the root element's contents.
		jsonObj = jsonObj.getJSONObject("wizConfig");
		return jsonObj.toString();
	}
	
	/**
	 * The wizard is looked up by the wizard screen id request parameter. wizardJSVar is only used
	 * when that parameter is not given.
	 */
	
	private void constructWizardVariable(StringBuffer buff, SCUIContext ctx){
		String wizardWidgetUIId = ctx.getRequest().getParameter("scWizardUIId");
		String wizardJSVar = getWizardJSVar();
		// The request parameter takes precedence over wizardJSVar, and its value is escaped before
		// being placed inside the quoted argument.
		if(wizardWidgetUIId != null){
			buff.append("var "+wizardLocalVarName+" = sc.plat.WizardMgr.getWizard('"+escapeJSString(wizardWidgetUIId)+"');");
		}else{
			if(wizardJSVar == null){
				if(logger.isEnabledFor(YFCLogLevel.ERROR))
				{
					logger.error("SCUIWizardControllerTag: Neither Wizard Screen ID given nor WizardJSVar set.");
					logger.error("SCUIWizardControllerTag: Throwing Exception");
				}
				// This is not an IOException, so it leaves doStartTag without being turned into a
				// JspException.
				throw new SCUIException("Neither Wizard Screen ID given nor WizardJSVar set.");
			}
			buff.append("var "+wizardLocalVarName+" = "+wizardJSVar+";");
		}
	}
	
	private static String escapeJSString(String value){
		StringBuffer sb = new StringBuffer(value.length());
		for(int i = 0; i < value.length(); i++){
			char c = value.charAt(i);
			if((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '-' || c == '.'){
				sb.append(c);
			}else{
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for(int j = hex.length(); j < 4; j++){
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		return sb.toString();
	}
		
	
	public void setWizardJSVar(String wizardJSVar) {
		this.wizardJSVar = wizardJSVar;
	}
	public String getWizardJSVar() {
		return wizardJSVar;
	}
	public void setPageJSVar(String pageJSVar) {
		this.pageJSVar = pageJSVar;
	}
	public String getPageJSVar() {
		return pageJSVar;
	}
}
