package com.pelmevel.interop.services.defaulting;

import com.ibm.icu.lang.UCharacter;
import com.ibm.icu.util.ULocale;
import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.InvalidConfigurationException;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Builds a list of attribute overrides from XML configuration and applies them to a document in
 * the order they were added.
 */
public class DefaultingEngine {
    private static YFCLogCategory _cat = YFCLogCategory.instance(DefaultingEngine.class);

    public static final String XPATH_OVERRIDE = "XPATH";
    public static final String XMLPEON_OVERRIDE = "XMLPEON";
    public static final String LOCALIZABLE_XPATH_OVERRIDE = "LOCALIZE";

    public static final String TYPE_LOCALIZE = LOCALIZABLE_XPATH_OVERRIDE;
    public static final String TYPE_STATIC = "STATIC";

    private List overrideList = new ArrayList();

    public DefaultingEngine() {
    }

    public void addOverride(TraversableOverride override) {
        overrideList.add(override);
    }

    /**
     * Add an override from a flattened structure.
     * @param defaultType The default type of the override
     * @param e The element of the override
     */
    public void addOverride(String defaultType, YFCElement e) {
        // A null type falls back to STATIC; any other value is upper-cased with the US locale so
        // the match does not depend on the default locale.
        String type = e.getAttribute("Type", defaultType);
        if (type == null) {
            type = TYPE_STATIC;
        } else {
            type = UCharacter.toUpperCase(ULocale.US, type);
        }
        Override override = null;
        String attrName = e.getAttribute("Attribute", null);
        // A missing Attribute is only logged; processing goes on with a void name.
        if (YFCCommon.isVoid(attrName)) {
            _cat.fatal(G11N.getString("resources/afc", "Missing 'Attribute'"));
        }
        if (TYPE_STATIC.equals(type)) {
            // A static override with no Value gets an empty string, and AlwaysOverride defaults to
            // false.
            String attrValue = e.getAttribute("Value", "");
            boolean alwaysOverride = e.getBooleanAttribute("AlwaysOverride",
                    false);
            override = new StaticOverride(attrName, attrValue, alwaysOverride);
        } else if (TYPE_LOCALIZE.equals(type)) {
            override = new LocalizableOverride(attrName);
        } else {
            _cat.fatal(G11N.getString("resources/afc",
                    "Invalid type: {1}", new String [] { type }));
            throw new IllegalArgumentException("Invalid Override XML");
        }
        // A leading "xml:" prefix is removed so only the path part is passed to the XPath-based
        // override.
        String elementPath = e.getAttribute("ElementPath");
        if (elementPath.startsWith("xml:")) {
            elementPath = elementPath.substring("xml:".length());
        }

        TraversableOverride to = new TraversableOverrideXPath(elementPath,
                override);
        addOverride(to);
    }

    /**
     * Add an override from a "complex" XML structure
     */
    public void addComplexOverride(String defaultType, YFCElement e) {
        // Attribute Name
        //        <Override AttributeName="/Pickup/Contact[@EmailID]/Exp"></Override>
        String attributeName = e.getAttribute("AttributeName", null);
        if (!YFCCommon.isVoid(attributeName)) {
            int pos = attributeName.lastIndexOf('@');
            // Rejects a missing '@', an '@' in first position and an '@' at the end, so the
            // substring calls below always have a character before the '@' and a non-empty name
            // after it.
            if (pos <= 0 || (pos + 1) == attributeName.length()) {
                _cat.error(G11N.getString("resources/afc",
                        "Could not determine attribute name in form of PATH/@ATTRNAME"));
                throw new IllegalArgumentException("Cannot parse Attribute: "
                        + attributeName);
            }
            // For "/Pickup/Contact@EmailID" this yields "EmailID".
            String attr = attributeName.substring(pos + 1);
            String xpath;
            // A slash just before the '@' is dropped, so "/A/B/@Id" and "/A/B@Id" both give the
            // element path "/A/B" and the attribute "Id".
            if (attributeName.charAt(pos - 1) == '/') {
                xpath = attributeName.substring(0, pos - 1);
            } else {
                xpath = attributeName.substring(0, pos);
            }
            // Rewrites the complex form into the flat attributes addOverride(String, YFCElement)
            // reads; this changes the caller's element.
            e.setAttribute("ElementPath", xpath);
            e.setAttribute("Attribute", attr);
            if (YFCLogUtil.isVerboseEnabled()) {
                _cat.verbose("---- Resolved element path and attribute ----");
                _cat.verbose("ElementPath: [" + xpath + "]");
                _cat.verbose("Attribute: [" + attr + "]");
            }
        }

        // AttributeValue=""
        String attributeValue = e.getAttribute("AttributeValue");
        // Empty values are not copied, so an existing Value or AlwaysOverride on the element is
        // kept.
        if (!YFCCommon.isVoid(attributeValue)) {
            e.setAttribute("Value", attributeValue);
        }
        // Override=""
        String override = e.getAttribute("Override");
        if (!YFCCommon.isVoid(override)) {
            e.setAttribute("AlwaysOverride", override);
        }

        addOverride(defaultType, e);
    }

    /**
     * Add overrides from a resource
     * @param resource The path to the resources
     */
    public void addOverrideFromResource(String resource) {
        InputStream instr = this.getClass().getResourceAsStream(resource);
        // A relative name is first resolved against this class's package, then retried from the
        // classpath root.
        if (instr == null && !resource.startsWith("/")) {
            instr = this.getClass().getResourceAsStream("/" + resource);
        }
        if (instr == null) {
            _cat.fatal(G11N.getString("resources/afc",
                    "Unable to locate override resouce: {1}", new String[] { resource }));
            throw new InvalidConfigurationException("Invalid resource: "
                    + resource);
        }
        try {
            YFCDocument doc = YFCDocument.parse(instr);
            YFCElement root = doc.getDocumentElement();

            // A null root is only logged; addAllOverrides then receives null.
            if (root == null) {
                _cat.fatal(G11N.getString("resources/afc",
                        "XML cannot have null root element in: {1}",
                        new String[] { resource }));
            }

            addAllOverrides(root);

            return;
        } catch (SAXException e) {
            throw new YFCException(e);
        } catch (IOException e) {
            throw new YFCException(e);
        }
    }

    /**
     * Add all overrides from a YFCElement
     * @param eOverrides The overrides element to parse
     */
    public void addAllOverrides(YFCElement eOverrides) {
        Iterator i = eOverrides.getChildren();
        while (i.hasNext()) {
            YFCElement override = (YFCElement) i.next();
            // Only child elements named Override are used; other children are skipped without
            // notice.
            if ("Override".equals(override.getTagName())) {
                // Passing a null default type makes overrides without a Type attribute STATIC.
                addComplexOverride(null, override);
            }
        }
    }

    /**
     * Apply all overrides to the document. The overrides are
     * applied in the order they were added.
     * @param doc The document to apply the overrides to
     * @param locale The locale to use for Localization
     */
    public void applyOverrides(YFCDocument doc, YFCLocale locale) {
        // Holds one executor per concrete override class, created lazily against this document, so
        // overrides of the same class share an executor for the whole pass.
        Map executors = new HashMap();
        Iterator i = overrideList.iterator();
        while (i.hasNext()) {
            TraversableOverride override = (TraversableOverride) i.next();
            String name = override.getClass().getName();
            if (!executors.keySet().contains(name)) {
                executors.put(name, override.newOverrideExecutor(doc));
            }
            OverrideExecutor executor = (OverrideExecutor) executors.get(name);
            executor.appplyOverride(override, locale);
        }
    }
}
