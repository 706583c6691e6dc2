package com.pelmevel.ycp.common;

import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.util.YFCException;

import java.util.Iterator;

/**
 * The server's reading of one generic screen definition (the resource template "genericscreens",
 * the same Screen elements the configurator reads through YCPUIScreenManager). A screen's master
 * data is listed under its MasterData element:
 *
 * <pre>
 * &lt;Screen ResourceId="..." EntityName="Region" PrimaryKey="RegionKey"&gt;
 *   &lt;MasterData&gt;
 *     &lt;Table Name="Organization" XMLName="Enterprise" AllRecords="Y" Refresh="Y"
 *         PassCallingOrganizationCode="N"&gt;
 *       &lt;Filter OrganizationCode="xml:/Region/@OrganizationCode" .../&gt;
 *       &lt;Input OrganizationCode="xml:/Region/@OrganizationCode"/&gt;
 *     &lt;/Table&gt;
 *     &lt;StaticData Refresh="N"&gt;&lt;AnyElement .../&gt;&lt;/StaticData&gt;
 *   &lt;/MasterData&gt;
 * &lt;/Screen&gt;
 * </pre>
 *
 * The screen of a request is the one whose ResourceId the input names, else the first whose
 * EntityName is the input's tag.
 */
public class YCPScreenManager {

    private YFCElement inRoot;
    private YFCElement screen;

    public YCPScreenManager(YFCElement inRoot, YFCDocument screenXML) {
        this.inRoot = inRoot;
        // Construction fails with YCP_SCREEN_NOT_DEFINED, carrying the input's tag, when no screen
        // matches.
        this.screen = findScreen(inRoot, screenXML);
        if (screen == null)
            throw new YFCException("YCP_SCREEN_NOT_DEFINED", inRoot.getTagName());
    }

    private static YFCElement findScreen(YFCElement inRoot, YFCDocument screenXML) {
        if (screenXML == null || screenXML.getDocumentElement() == null)
            return null;
        // With a void ResourceId, only the EntityName match applies.
        String resourceId = inRoot.getAttribute("ResourceId");
        YFCNodeList screens = screenXML.getDocumentElement().getElementsByTagName("Screen");
        YFCElement byEntity = null;
        for (int i = 0; i < screens.getLength(); i++) {
            YFCElement s = (YFCElement) screens.item(i);
            // A ResourceId match returns at once, even after an earlier EntityName match.
            if (!YFCObject.isVoid(resourceId) && resourceId.equals(s.getAttribute("ResourceId")))
                return s;
            // Only the first screen with a matching EntityName is kept.
            if (byEntity == null && YFCObject.equals(s.getAttribute("EntityName"), inRoot.getTagName()))
                byEntity = s;
        }
        return byEntity;
    }

    /**
     * The screens with the modifications applied: a modification's Screen (same ResourceId)
     * overrides the attributes and adds its children; a screen not yet defined is added.
     */
    public static YFCDocument mergeGenericScreensMods(YFCDocument screens, YFCDocument mods) {
        // Null or empty mods leave screens as they are.
        if (mods == null || mods.getDocumentElement() == null)
            return screens;
        // With no screens to merge into, the mods document itself is returned.
        if (screens == null || screens.getDocumentElement() == null)
            return mods;
        YFCElement root = screens.getDocumentElement();
        for (Iterator i = mods.getDocumentElement().getChildren(); i.hasNext();) {
            YFCElement mod = (YFCElement) i.next();
            YFCElement target = YCPDomUtils.getMatchingElement(root, "ResourceId", mod.getAttribute("ResourceId"), "Screen");
            if (target == null) {
                // A modification with no matching ResourceId is added as a new screen.
                root.importNode(mod);
                continue;
            }
            // Attributes of the same name are overwritten; others are kept.
            target.setAttributes(mod.getAttributes());
            // Children are appended, not merged with existing children of the same tag.
            for (Iterator c = mod.getChildren(); c.hasNext();)
                target.importNode((YFCElement) c.next());
        }
        // screens is changed in place and returned.
        return screens;
    }

    public String getEntityName() {
        return screen.getAttribute("EntityName");
    }

    public String getPrimaryKeyAttribute() {
        return screen.getAttribute("PrimaryKey");
    }

    /** The Table and StaticData elements of the screen's master data, or null when it has none. */
    public Iterator getMasterDataTables() {
        YFCElement md = screen.getChildElement("MasterData");
        // Null, not an empty iterator, so callers must check.
        return md == null ? null : md.getChildren();
    }

    public boolean isTableNode(YFCElement elem) {
        return "Table".equals(elem.getTagName());
    }

    public boolean isStaticDataNode(YFCElement elem) {
        return "StaticData".equals(elem.getTagName());
    }

    public boolean shouldBeRefreshed(YFCElement elem) {
        return elem.getBooleanAttribute("Refresh");
    }

    public Iterator getStaticDataIterator(YFCElement elem) {
        return elem.getChildren();
    }

    public String getTableNameForMasterData(YFCElement table) {
        return table.getAttribute("Name");
    }

    public String getXMLNameForMasterData(YFCElement table) {
        return table.getAttribute("XMLName");
    }

    /** True when the table's whole list is read, not only its first records. */
    public boolean getAllRecords(YFCElement table) {
        return table.getBooleanAttribute("AllRecords");
    }

    /**
     * Sets the table's Filter attributes on the query; a value "xml:..." is read from the model.
     */
    public void getFilterData(YFCElement model, YFCElement query, YFCElement table) {
        YFCElement filter = table.getChildElement("Filter");
        if (filter == null)
            return;
        // A value that resolves to void is left off the query, so an unset model field does not
        // filter.
        for (Iterator i = filter.getAttributes().keySet().iterator(); i.hasNext();) {
            String name = (String) i.next();
            String value = resolve(model, filter.getAttribute(name));
            if (!YFCObject.isVoid(value))
                query.setAttribute(name, value);
        }
    }

    /** A table marked PassCallingOrganizationCode="N" is listed without the calling organization. */
    public void removeCallingOrgCodeAttribute(YFCElement table, YFCDocument query) {
        // Only an exact "N" removes the attribute; any other value or none keeps it.
        if ("N".equals(table.getAttribute("PassCallingOrganizationCode")))
            query.getDocumentElement().removeAttribute("CallingOrganizationCode");
    }

    /**
     * One element (tagged with the table's name) for each Input of the table whose values the
     * detail model holds: the records the screen has selected.
     */
    public YFCElement getMasterDataInputElements(YFCElement table, YFCElement detailRoot) {
        // A fresh document per call, so the returned list shares no nodes with earlier results.
        YFCElement list = YFCDocument.createDocument("InputList").getDocumentElement();
        for (Iterator i = table.getChildren(); i.hasNext();) {
            YFCElement input = (YFCElement) i.next();
            if (!"Input".equals(input.getTagName()))
                continue;
            // The child is created before its values are known, and removed again when none
            // resolved.
            YFCElement child = list.createChild(getTableNameForMasterData(table));
            boolean filled = false;
            for (Iterator a = input.getAttributes().keySet().iterator(); a.hasNext();) {
                String name = (String) a.next();
                String value = resolve(detailRoot, input.getAttribute(name));
                if (!YFCObject.isVoid(value)) {
                    child.setAttribute(name, value);
                    filled = true;
                }
            }
            if (!filled)
                list.removeChild(child);
        }
        return list;
    }

    private String resolve(YFCElement model, String value) {
        // A value starting with "xml:", such as "xml:/Region/@OrganizationCode", is read from the
        // model, or from the input root when the model is null. Any other value, such as "Y", is
        // returned literally.
        if (value != null && value.startsWith("xml:"))
            return YCPDomUtils.getAttributeFromPath(model != null ? model : inRoot, value);
        return value;
    }
}
