/*
 * Resolves UI attribute names to data type definitions, validates entered values against those
 * types, and registers each type's declarative validation rules. init fills one shared map from
 * two XML sources: first attribute names mapped to data type names, then data type names mapped to
 * SCUIDataType objects, with the Quantity type adjusted by a system property. getDataType resolves
 * a name through that map in up to two hops. validation then sends the value to the static check
 * in SCUIPlatformValidation that matches the type's kind. loadDataTypeValidationRules walks the
 * same map and builds Rule elements for the rule metadata helpers.
 */
package com.obbenor.ui.web.platform.datatype;

import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.security.dv.SCDVLoggerHelper;
import com.obbenor.security.dv.SCDVUtils;
import com.obbenor.security.dv.metadata.SCRuleMetadata;
import com.obbenor.security.dv.metadata.SCRuleMetadataHelper;
import com.obbenor.security.dv.regex.SCRegularExpressionHelper;
import com.obbenor.ui.web.framework.datatype.SCUIValidationResponse;
import com.obbenor.ui.web.framework.extensions.ISCUIDataType;
import com.obbenor.ui.web.framework.extensions.ISCUIDataTypeProvider;
import com.obbenor.ui.web.framework.extensions.ISCUILocale;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;
import com.pelmevel.yfc.ui.util.XMLBinding;
import com.pelmevel.yfc.util.YFCDataTypeManager;
import com.pelmevel.yfs.core.YFSSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContext;

import org.owasp.esapi.Logger;
import org.w3c.dom.Element;

public class SCUIDataTypeProvider implements ISCUIDataTypeProvider {

	private static YFCLogCategory cat = YFCLogCategory.instance(SCUIDataTypeProvider.class);

	public final String response_Success = "Success";
	
	@Override
	public ISCUIDataType getDataType(String attributeName) {

		// getDType returns a data type name (String) when the attribute is mapped by name, or the
		// type object itself when the name is a data type name, or null. A String needs this
		// second lookup, so an attribute mapped to the name Quantity ends up at the Quantity
		// object.
		Object dataTypeName = getDType(attributeName);

		if (dataTypeName instanceof String) {
			dataTypeName = dataTypeMap.get(dataTypeName);
		}

		if (dataTypeName instanceof ISCUIDataType) {
			return (ISCUIDataType) dataTypeName;
		}
		
		return null;
	}

	/**
	 * Holds both kinds of entries in one map: attribute name to data type name (String), and data
	 * type name to SCUIDataType. DataType entries are put after Attribute entries, so a type whose
	 * name equals an attribute name replaces that attribute's mapping.
	 */
	private HashMap dataTypeMap = new HashMap();
	/**
	 * Set only at the end of init and checked only by getDataTypes, so getDataType and validation
	 * see an empty map until init or getDataTypes has run.
	 */
	private boolean initialized;
	
	@Override
	public Map getDataTypes() {

		if (!initialized) init();
		
		return dataTypeMap;
	}

	public void init() {

		YFCDataTypeManager dataTypeManager = new YFCDataTypeManager();
		YFCDocument dataTypeMapXML = dataTypeManager.getDataTypeMapXML();

		YFCNodeList nodeList = dataTypeMapXML.getDocumentElement().getElementsByTagName("Attribute");

		for (int i = 0; i < nodeList.getLength(); i++) {
			YFCElement element = (YFCElement) nodeList.item(i);
			
			dataTypeMap.put(element.getAttribute("Name"), element.getAttribute("DataType"));
		}

		YFCDocument dataTypeXML = dataTypeManager.getDataTypeXML();

		nodeList = dataTypeXML.getDocumentElement().getElementsByTagName("DataType");

		for (int i = 0; i < nodeList.getLength(); i++) {
			YFCElement element = (YFCElement) nodeList.item(i);

			dataTypeMap.put(element.getAttribute("Name"), new SCUIDataType(element));
		}

		// The display setting is system-wide. An unset or true property allows decimals; any other
		// value makes Quantity whole-number only, with 0 decimal digits.
		SCUIDataType qtyDataType = (SCUIDataType) dataTypeMap.get("Quantity");
		if (qtyDataType != null) {
			String displayQuantity = YFSSystem.getProperty("yfs.install.displaydoublequantity");

			if (SCUIUtils.isVoid(displayQuantity) || SCUIUtils.isTrue(displayQuantity)) {
				qtyDataType.setDecimalAllowed(true);
			} else {
				qtyDataType.setDecimalAllowed(false);
				qtyDataType.setDecimalDigits(0);
			}
		}

		initialized = true;
	}

	/**
	 * Plain names get only the exact lookup. For an XML binding, looser forms are tried in turn
	 * and the first hit wins: the name without index suffixes, the name rebuilt from the binding's
	 * path and attribute (also without suffixes), and finally the bare attribute name.
	 */
	private Object getDType(String attributeName) {

		Object retVal = dataTypeMap.get(attributeName);

		// for XPATH names
		if (retVal == null && XMLBinding.isXMLBinding(attributeName)) {

			// Replaces an underscore-number suffix before a slash, so a step "OrderLine_12/"
			// becomes "OrderLine/" and indexed repeats share the mapping of the unindexed path.
			String attrNameWithoutNumbers = attributeName.replaceAll("_\\d{1,}/", "/");
			if (!attrNameWithoutNumbers.equals(attributeName)) {
				retVal = dataTypeMap.get(attrNameWithoutNumbers);
				if (retVal != null) {
					return retVal;
				}
			}

			XMLBinding binding = new XMLBinding(attributeName);

			// Builds the canonical form, e.g. path [Order, OrderLine] with attribute Quantity
			// gives "xml:/Order/OrderLine/@Quantity".
			String newName = "xml:";

			String[] path = binding.getPath();
			for (int i = 0; i < path.length; i++) {
				newName += ("/" + path[i]);
			}

			newName += ("/@" + binding.getAttribute());
			
			if (!newName.equals(attributeName)) {

				retVal = dataTypeMap.get(newName);
				if (retVal != null) {
					return retVal;
				}

				String newNameWithoutNumbers = newName.replaceAll("_\\d{1,}/", "/");
				if (!newNameWithoutNumbers.equals(newName)) {
					retVal = dataTypeMap.get(newNameWithoutNumbers);
					if (retVal != null) {
						return retVal;
					}
				}
			}

			// The last resort is the attribute name alone, so a binding ending in @Quantity falls
			// back to the mapping for Quantity.
			retVal = dataTypeMap.get(binding.getAttribute());
		}

		return retVal;
	}
	
	@Override
	public boolean isValid(String attributeName, String value) {
		return isValid(attributeName, value, null);
	}

	@Override
	public boolean isValid(String attributeName, String value, ISCUILocale locale) {
		
		SCUIValidationResponse validationResponse = validation(attributeName, value, locale);
		
	    if (validationResponse != null && validationResponse.isValid()) {
	    	if(cat.isDebugEnabled())
	    		cat.debug("SCUIDataTypeProvider: validation on " + attributeName + " for value "+value + " returned "+ true);
	    	return true;
	    } else {
	    	
	    	if(cat.isDebugEnabled())
	    		cat.debug("SCUIDataTypeProvider: validation on " + attributeName + " for value "+value + " returned "+ false);
	    	return false;
	    }
	}
	
	@Override
	public SCUIValidationResponse validate(String attributeName, String value) {
		return validate(attributeName, value, null);
	}
	
	@Override
	public SCUIValidationResponse validate(String attributeName, String value, ISCUILocale locale) {
		
		SCUIValidationResponse validationResponse = validation(attributeName, value, locale);
		
		if(validationResponse != null && validationResponse.isValid()) {
			validationResponse.setValidationResponse(response_Success);

			if(cat.isEnabledFor(YFCLogLevel.DEBUG))
				cat.debug("SCUIDataTypeProvider: validationResponse returned is { isValid:"+ validationResponse.isValid() +" ,validationResponse: "+
						validationResponse.getValidationResponse()+ "}");
		}

		return validationResponse;
	}

	private SCUIValidationResponse validation(String attributeName, String value, ISCUILocale locale) {
		
		// Uses the same lookup chain as getDataType. When no type matches, the result is an
		// invalid response with a fixed message key rather than an exception.
		ISCUIDataType dataType = (SCUIDataType) getDataType(attributeName);

		if (dataType == null) {
			SCUIValidationResponse validationResponse = new SCUIValidationResponse();

			validationResponse.setValid(false);
			validationResponse.setValidationResponse("not_able_to_derive_datatype_from_the_attributeName");

			return validationResponse;
		}

		// The kind checks run in this order and the first true one decides. Types of none of these
		// kinds are checked for length only.
		if (dataType.isNumeric()) {
			return SCUIPlatformValidation.validateNumber(dataType, value, locale);
		} else if (dataType.isDate()) {
			return SCUIPlatformValidation.validateDate(value, locale);
		} else if (dataType.isDateTime()) {
			return SCUIPlatformValidation.validateDateTime(value, locale);
		} else if (dataType.isTime()) {
			boolean showSeconds = dataType.isDisplaySeconds();
			return SCUIPlatformValidation.validateTime(value, showSeconds, locale);
		}

		SCUIValidationResponse validationResponse = new SCUIValidationResponse();

		// Fails only when the value has more characters than the type's length, e.g. 11 characters
		// against a length of 10.
		if (!SCUIPlatformValidation.lengthValidation(dataType, value)) {
			validationResponse.setValid(false);
			validationResponse.setValidationResponse("length_of_value_has_exceeded_the_length_allowed_by_datatype");
		} else {
			validationResponse.setValid(true);
		}
		return validationResponse;
	}
	
	public void loadDataTypeValidationRules(ServletContext context) {
		String applicationId = SCUIUtils.getApplicationId(context);
		
		Map datatypes = getDataTypes();
		Iterator it = datatypes.keySet().iterator();
		while(it.hasNext()) {
			String name = (String) it.next();
			Object value = datatypes.get(name);
			// Attribute mappings are String values and are skipped, so each type is registered
			// once, under its own name.
			if (!(value instanceof ISCUIDataType)) {
				continue;
			}
			ISCUIDataType datatype = (ISCUIDataType)value;
			Logger logger = SCDVLoggerHelper.getLogger(SCUIDataTypeProvider.class);
			if (logger.isDebugEnabled()) {
				logger.debug(Logger.EVENT_SUCCESS, "Registering datatype validaiton rule for datatype name - " + datatype.getName());
			}
			// The first failing type is logged with its validation element and rethrown, which
			// ends the loop. Nothing here removes rules already registered for earlier types.
			try {
				parseValidationElement(datatype, applicationId);
			} catch (RuntimeException ex) {
				if (logger.isErrorEnabled()) {
					logger.error(Logger.EVENT_FAILURE, "Exception occurred while parsing datatype xml validation element to register validation rules. Validation Element - " + SCXmlUtils.getString(datatype.getValidationElement()), ex);
				}
				throw ex;
			}
		}
	}

	// Registers the validation rules described by the datatype's validation element
	private void parseValidationElement(ISCUIDataType datatype, String applicationId) {
		Element elm = datatype.getValidationElement();
		if (elm == null) {
			return;
		}
		Logger logger = SCDVLoggerHelper.getLogger(SCUIDataTypeProvider.class);
		if (logger.isDebugEnabled()) {
			logger.debug(Logger.EVENT_SUCCESS, "Parsing element - " + SCXmlUtils.getString(elm));
		}
		String inputName = datatype.getName();
		String inputType = "datatype";

		// Create pure regex rules from the patterns
		ArrayList<Element> children = SCXmlUtils.getChildren(elm, "Regex");
		// A Regex child either references an expression by Ref or defines inline Java and/or
		// JavaScript patterns. Setting both is an error that aborts the whole load.
		for (Element child : children) {
			String ref = child.getAttribute("Ref");
			String javaPattern = child.getAttribute("JavaPattern");
			String jsPattern = child.getAttribute("JSPattern");
			
			if (!SCDVUtils.isVoid(ref)) {
				if (!SCDVUtils.isVoid(javaPattern) || !SCDVUtils.isVoid(jsPattern)) {
					throw new RuntimeException("A datatype can either have 'Ref' or individual validation patterns defined. Dataype name -" + datatype.getName());
				}
			} else if (!SCDVUtils.isVoid(javaPattern) || !SCDVUtils.isVoid(jsPattern)) {
				// Inline patterns are registered as a new regular expression under a generated id.
				// That id then serves as the ref, just as a Ref value would.
				ref = SCDVUtils.generateId("scdatatyperegex");
				
				Element regexEl = SCXmlUtils.createDocument("RegularExpression").getDocumentElement();
				if (!SCDVUtils.isVoid(jsPattern)) {
					regexEl.setAttribute("jsPattern", jsPattern);
				}
				if (!SCDVUtils.isVoid(javaPattern)) {
					regexEl.setAttribute("javaPattern", javaPattern);
				}
				regexEl.setAttribute("id", ref);
				SCRegularExpressionHelper.parseRegularExpressionElement(regexEl, applicationId);
			}
	
			// The ref is void only when the child has neither Ref nor any pattern, and such a
			// child is ignored.
			if (SCDVUtils.isVoid(ref)) { // Nothing can be done - continue to next one
				continue;
			}
			
			Element ruleEl = SCXmlUtils.createDocument("Rule").getDocumentElement();
			ruleEl.setAttribute("ruleType", "Regex");
			ruleEl.setAttribute("inputName", inputName);
			ruleEl.setAttribute("inputType", inputType);

			// The child's MaxLength wins. Otherwise the type's length is used when it is positive,
			// and a length of 0 leaves the rule without a maxLength.
			String maxLength = child.getAttribute("MaxLength");
			if (SCDVUtils.isVoid(maxLength) && datatype.getLength() > 0) {
				maxLength = datatype.getLength() + "";
			}
			if (!SCDVUtils.isVoid(maxLength)) {
				ruleEl.setAttribute("maxLength", maxLength);
			}
			// MinLength and AllowNull are read from the validation element, not the Regex child,
			// so they apply to every Regex rule of this type.
			if (elm.hasAttribute("MinLength")) {
				ruleEl.setAttribute("minLength", elm.getAttribute("MinLength"));
			}
			if (elm.hasAttribute("AllowNull")) {
				ruleEl.setAttribute("allowNull", elm.getAttribute("AllowNull"));
			}
			Element whitelistEl = SCXmlUtils.createChild(ruleEl, "Whitelist");
			Element regexEl = SCXmlUtils.createChild(whitelistEl, "RegularExpression");
			regexEl.setAttribute("ref", ref);
			
			SCRuleMetadata metadata = SCRuleMetadataHelper.parseRuleMetadataElement(ruleEl, applicationId);
			metadata.registerValidationRule(applicationId);
		}
		
		// Add Impls
		children = SCXmlUtils.getChildren(elm, "Impl");
		for (Element child : children) {
			String javaClass = child.getAttribute("JavaClass");
			if (SCDVUtils.isVoid(javaClass)) {
				continue;
			}
			Element ruleEl = SCXmlUtils.createDocument("Rule").getDocumentElement();
			ruleEl.setAttribute("ruleType", "Java");
			ruleEl.setAttribute("inputType", inputType);
			ruleEl.setAttribute("inputName", inputName);
			ruleEl.setAttribute("impl", javaClass);
			if (child.hasAttribute("JSFunctionName")) {
				ruleEl.setAttribute("jsImpl", child.getAttribute("JSFunctionName"));
			}
			SCRuleMetadata ruleMetadata = SCRuleMetadataHelper.parseRuleMetadataElement(ruleEl, applicationId);
			ruleMetadata.registerValidationRule(applicationId);
		}
		
		// Register Complex Rules
		children = SCXmlUtils.getChildren(elm, "Rule");
		for (Element child : children) {
			// A Rule child must name the rule it extends. When Extends is absent, the whole load
			// aborts.
			if (!child.hasAttribute("Extends")) {
				throw new RuntimeException("A rule reference in datatype must have non-empty 'Extends' attribute.");
			}
			Element el = SCXmlUtils.createDocument("Rule").getDocumentElement();
			el.setAttribute("extends", child.getAttribute("Extends"));
			// Here the length and null limits come from the Rule child itself, and each is copied
			// only when present.
			if (child.hasAttribute("MaxLength")) {
				el.setAttribute("maxLength", child.getAttribute("MaxLength"));
			}
			if (child.hasAttribute("MinLength")) {
				el.setAttribute("minLength", child.getAttribute("MinLength"));
			}
			if (child.hasAttribute("AllowNull")) {
				el.setAttribute("allowNull", child.getAttribute("AllowNull"));
			}
			el.setAttribute("inputName", inputName);
			el.setAttribute("inputType", inputType);
			SCRuleMetadata ruleMetadata = SCRuleMetadataHelper.parseRuleMetadataElement(el, applicationId);
			ruleMetadata.registerValidationRule(applicationId);
		}
	}
	
}
