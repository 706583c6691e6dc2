package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbclasses.PLT_Password_PolicyDBHome;
import com.pelmevel.shared.dbclasses.PLT_Pwd_Rule_DefnDBHome;
import com.pelmevel.shared.dbi.PLT_Password_Policy;
import com.pelmevel.shared.dbi.PLT_Pwd_Rule_Cfg;
import com.pelmevel.shared.dbi.PLT_Pwd_Rule_Defn;
import com.pelmevel.shared.ycp.YCPExtension;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPExtensionPointRegistry;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;

import java.io.IOException;
import java.util.Iterator;

import org.xml.sax.SAXException;

/**
 * This class is used for DB layer implementation for Password Policy rule config.
 * A Password Policy rule config holds the parameters of a rule whose structure is
 * defined by a Password Policy rule definition.
 * @yfs.object name=PLT_Pwd_Rule_Cfg
 */
public class PLT_Pwd_Rule_CfgImpl extends PLT_Pwd_Rule_Cfg {

	/** Extension point for password policy key validation */
	private static final String EP_VALIDATE_POLICY = "com.pelmevel.ycp.customdb.PLT_Pwd_Rule_CfgImpl.validatePolicy";

	/** Extension point for password policy rule defn validation */
	private static final String EP_VALIDATE_RULE_DEFN = "com.pelmevel.ycp.customdb.PLT_Pwd_Rule_CfgImpl.validateRuleDefn";

	static {
		// Validates a policy key only when it is non-empty, so clearing the key is allowed.
		YCPExtensionPointRegistry.getInstance().registerExtension(EP_VALIDATE_POLICY, new YCPExtension() {
			public void contribute(YFSContext oEnv, String extensionPoint, Object context) {
				String pwdPolicyKey = (String) context;
				if (!YFCObject.isVoid(pwdPolicyKey)) {
					PLT_Password_Policy pwdPolicy = PLT_Password_PolicyDBHome.getInstance().selectWithPK(oEnv,
							pwdPolicyKey);
					if (YFCObject.isVoid(pwdPolicy)) {
						YFCException ex = new YFCException("YCP0045");
						ex.setAttribute("PasswordPolicyKey", pwdPolicyKey);
						throw ex;
					}
				}
			}
		});

		// The rule definition key is always looked up, so an empty key fails with YCP0045.
		YCPExtensionPointRegistry.getInstance().registerExtension(EP_VALIDATE_RULE_DEFN, new YCPExtension() {
			public void contribute(YFSContext oEnv, String extensionPoint, Object context) {
				String pwdRuleDefnKey = (String) context;
				PLT_Pwd_Rule_Defn pwdRuleDefn = PLT_Pwd_Rule_DefnDBHome.getInstance().selectWithPK(oEnv, pwdRuleDefnKey);
				if (YFCObject.isVoid(pwdRuleDefn)) {
					YFCException ex = new YFCException("YCP0045");
					ex.setAttribute("PasswordRuleDefnKey", pwdRuleDefnKey);
					throw ex;
				}
			}
		});
	}

	/*
	 * @see #getXML()
	 * Adds the values of the fields from the PLT_Pwd_Rule_Defn table.
	 */
	public YFCElement getXML(YFCDocument doc, YFCElement template, String elementName) {

		// Invoke super class getXML() method.
		YFCElement root = super.getXML(doc, template, elementName);

		// Get the PLT_Pwd_Rule_Defn object
		PLT_Pwd_Rule_Defn pwdRuleDefn = getPwdRuleDefn();

		if (!YFCObject.isVoid(pwdRuleDefn)) {
			// Each attribute is checked against the template on its own so unrequested fields stay
			// out of the output.
			if (template != null && template.hasAttribute("Name"))
				root.setAttribute("Name", pwdRuleDefn.getName());

			if (template != null && template.hasAttribute("Description"))
				root.setAttribute("Description", pwdRuleDefn.getDescription());

			if (template != null && template.hasAttribute("Type"))
				root.setAttribute("Type", pwdRuleDefn.getType());
		}

		// Get the ParamList element
		if (template != null && !YFCObject.isVoid(template.getChildElement("ParamList"))) {
			generateParamList(root);
		}
		return root;
	}

	/**
	 * Generates the ParamList element for the PLT_Pwd_Rule_Cfg object.
	 * @param root
	 * 
	 */
	private void generateParamList(YFCElement root) {
		// Nothing is added when Params is empty. getParamListElement would return null in that
		// case.
		String sParams = getParams();

		if (!YFCObject.isVoid(sParams)) {
			YFCElement rootParamListElem = root.createChild("ParamList");
			YFCElement paramListElem = getParamListElement();
			Iterator i = paramListElem.getChildren("Param");
			while (i.hasNext()) {
				YFCElement paramElem = (YFCElement) i.next();
				YFCElement rootParamElem = rootParamListElem.createChild("Param");
				// Each Param is copied attribute by attribute into a new element under the output
				// root.
				rootParamElem.setAttributes(paramElem.getAttributes());
			}
		}
	}

	/**
	 * Returns an XML Element for the Params of the Rule Config.
	 * @return YFCElement
	 * 
	 */
	public YFCElement getParamListElement() {
		// Params holds an XML document. A parse or read failure is wrapped in YFCException, and
		// empty Params returns null.
		String sParams = getParams();

		if (!YFCObject.isVoid(sParams)) {
			try {
				YFCDocument paramListDoc = YFCDocument.parse(sParams);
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
	 * A Password Policy rule must have a valid rule definition key set.
	 * Invokes <em>com.pelmevel.ycp.customdb.PLT_Pwd_Rule_CfgImpl.validateRuleDefn</em> extension
	 * point to validate the rule definition key.
	 * 
	 * @param aValue
	 * The key of the associated rule defn
	 * 
	 * @yfs.exception name=YCP0045 when=The rule defn key does not exist
	 */
	public void setPwd_Rule_Defn_Key(String aValue) {
		// Validation runs before the value is stored, so a key that fails is never set. Validation
		// is skipped when extensions are disabled.
		if (!DISABLE_EXTENSIONS)
			YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_VALIDATE_RULE_DEFN, aValue);
		super.setPwd_Rule_Defn_Key(aValue);
	}

	/**
	 * A Password Policy rule can have an optional password policy key set.
	 * Invokes <em>com.pelmevel.ycp.customdb.PLT_Pwd_Rule_CfgImpl.validatePolicy</em> extension
	 * point to validate the policy.
	 * 
	 * @param aValue
	 * The key of the password policy
	 * 
	 * @yfs.exception name=YCP0045 when=The password policy key does not exist
	 */
	public void setPwd_Policy_Key(String aValue) {
		// Same order as above; an empty key passes the registered check.
		if (!DISABLE_EXTENSIONS)
			YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(), EP_VALIDATE_POLICY, aValue);
		super.setPwd_Policy_Key(aValue);
	}

}
