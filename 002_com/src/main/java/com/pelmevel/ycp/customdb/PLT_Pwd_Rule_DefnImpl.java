package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbclasses.YFS_OrganizationDBHome;
import com.pelmevel.shared.dbi.PLT_Pwd_Rule_Defn;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.shared.ycp.YCPExtension;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPExtensionPointRegistry;
import com.pelmevel.ycp.passwordpolicy.YCPPasswordPolicyUtil;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;

import java.io.IOException;
import java.util.Iterator;

import org.xml.sax.SAXException;

/**
 * <p>
 * This class is used for DB layer implementation for password rule definition.
 * A Password Policy rule defn defines the structure of a rule: its type,
 * name, description and parameter definition.
 * </p>
 * @yfs.object name=PLT_Pwd_Rule_Defn
 */

public class PLT_Pwd_Rule_DefnImpl extends PLT_Pwd_Rule_Defn {

	/** Extension point for organization code validation */
	private static final String EP_VALIDATE_ORG = "com.pelmevel.ycp.customdb.PLT_Pwd_Rule_DefnImpl.validateOrg";

	/** Extension point for rule type validation */
	private static final String EP_VALIDATE_RULE_TYPE = "com.pelmevel.ycp.customdb.PLT_Pwd_Rule_DefnImpl.validateRuleType";

	static {
		// Checks that the code exists as an ORGANIZATION_CODE; a missing organization raises
		// YCP0045.
		YCPExtensionPointRegistry.getInstance().registerExtension(EP_VALIDATE_ORG, new YCPExtension() {
			public void contribute(YFSContext oEnv, String extensionPoint, Object context) {
				PLTQueryBuilder orgQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
				orgQryBuilder.appendString("ORGANIZATION_CODE", "=", (String) context);
				YFS_Organization orgObj = YFS_OrganizationDBHome.getInstance().selectWithWhere(oEnv, orgQryBuilder);
				if (YFCObject.isVoid(orgObj)) {
					YFCException ex = new YFCException("YCP0045");
					ex.setAttribute("OrganizationCode", (String) context);
					throw ex;
				}
			}
		});

		// Rule type checking is delegated to the password policy utility.
		YCPExtensionPointRegistry.getInstance().registerExtension(EP_VALIDATE_RULE_TYPE, new YCPExtension() {
			public void contribute(YFSContext oEnv, String extensionPoint, Object context) {
				YCPPasswordPolicyUtil.validateRuleType((String) context);
			}
		});
	}

	/*
	 * @see #getXML()
	 * Adds the ParamList element built from the PLT_Pwd_Rule_Defn parameter definition.
	 */
	public YFCElement getXML(YFCDocument doc, YFCElement template, String elementName) {

		// Invoke super class getXML() method.
		YFCElement root = super.getXML(doc, template, elementName);

		// Get the ParamList element
		if (template != null && !YFCObject.isVoid(template.getChildElement("ParamList"))) {
			generateParamList(root);
		}
		return root;
	}

	/**
	 * Generates the ParamList element for the PLT_Pwd_Rule_Defn object.
	 * @param root
	 * 
	 */
	private void generateParamList(YFCElement root) {
		// Nothing is added when the parameter definition is empty, which avoids a null element
		// from getParamListElement.
		String paramDefn = getParam_Defn();

		if (!YFCObject.isVoid(paramDefn)) {
			YFCElement rootParamListElem = root.createChild("ParamList");
			YFCElement paramListElem = getParamListElement();
			Iterator i = paramListElem.getChildren("Param");
			while (i.hasNext()) {
				YFCElement paramElem = (YFCElement) i.next();
				YFCElement rootParamElem = rootParamListElem.createChild("Param");
				rootParamElem.setAttributes(paramElem.getAttributes());
			}
		}
	}

	/**
	 * Returns an XML Element for the Param Defn of the Rule Defn.
	 * @return YFCElement
	 * 
	 */
	public YFCElement getParamListElement() {
		// Param_Defn holds an XML document. Parse or read errors are wrapped in YFCException, and
		// an empty definition returns null.
		String paramDefn = getParam_Defn();

		if (!YFCObject.isVoid(paramDefn)) {
			try {
				YFCDocument paramListDoc = YFCDocument.parse(paramDefn);
				return paramListDoc.getDocumentElement();
			} catch (SAXException e) {
				throw new YFCException(e);
			} catch (IOException e) {
				throw new YFCException(e);
			}
		}
		return null;
	}

	/**
	 * The rule type must be a valid type.
	 * Invokes <em>com.pelmevel.ycp.customdb.PLT_Pwd_Rule_DefnImpl.validateRuleType</em> extension
	 * point to validate the rule type.
	 * 
	 * @param aValue
	 * The type of the rule.
	 */
	public void setType(String aValue) {
		// The type is validated before it is stored unless extensions are disabled.
		if (!DISABLE_EXTENSIONS)
			YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_VALIDATE_RULE_TYPE, aValue);
		super.setType(aValue);
	}

	/**
	 * The organization code must be a valid organization.
	 * Invokes <em>com.pelmevel.ycp.customdb.PLT_Pwd_Rule_DefnImpl.validateOrg</em> extension
	 * point to validate the organization code.
	 * 
	 * @param aValue
	 * The organization code
	 * 
	 * @yfs.exception name=YCP0045 when=The organization does not exist
	 */
	public void setOrganization_Code(String aValue) {
		// An empty organization code skips validation and is stored as given.
		if (!DISABLE_EXTENSIONS && !YFCObject.isVoid(aValue))
			YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_VALIDATE_ORG, aValue);
		super.setOrganization_Code(aValue);
	}

}
