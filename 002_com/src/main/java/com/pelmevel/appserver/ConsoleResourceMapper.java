package com.pelmevel.appserver;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.Iterator;

/**
 * Turns the console's resource hierarchy (output of getResourceHierarchy: each Resource holds its
 * child Resource elements in a SubResource element)
 * back into the application XML that UIApplication reads (Application/EntityList/Entity with its
 * views, APIs, inner panels, actions and icons): the reverse of the resource loader
 * (tools.devtools.createresource). Inner panels, actions and icons stand under their view as
 * references (ID only) and are defined once at entity level, as UIApplication expects.
 */
public class ConsoleResourceMapper {

	public YFCDocument getApplicationXML(YFCElement resourceElem) {
		if (resourceElem == null)
			return null;
		YFCDocument appXML = YFCDocument.createDocument("Application");
		YFCElement entityList = appXML.getDocumentElement().createChild("EntityList");
		if ("ENTITY".equals(resourceElem.getAttribute("ResourceType"))) {
			// A single entity resource maps to one Entity directly under the application root.
			addResource(resourceElem, appXML.getDocumentElement(), null);
		} else {
			addChildren(resourceElem, entityList, null);
		}
		return appXML;
	}

	private void addChildren(YFCElement resource, YFCElement to, YFCElement entity) {
		for (Iterator i = resource.getChildren(); i.hasNext();) {
			YFCElement child = (YFCElement) i.next();
			if ("SubResource".equals(child.getNodeName())) {
				// The hierarchy holds a resource's children in its SubResource element.
				addChildren(child, to, entity);
			} else {
				addResource(child, to, entity);
			}
		}
	}

	private void addResource(YFCElement r, YFCElement to, YFCElement entity) {
		if (!"Resource".equals(r.getNodeName()))
			return;
		String type = r.getAttribute("ResourceType");
		String subType = r.getAttribute("ResourceSubType");
		YFCElement out;
		if ("ENTITY".equals(type)) {
			out = to.createChild("Entity");
			out.setAttribute("ID", r.getAttribute("ResourceId"));
			out.setAttribute("Name", r.getAttribute("ResourceDesc"));
			out.setAttribute("SupportsSearchToDetail", yesTrue(r, "SupportsSearchToDetail"));
			if (!YFCCommon.isVoid(r.getAttribute("DocumentType")) || !YFCCommon.isVoid(r.getAttribute("HelpApplicationCode"))) {
				YFCElement special = out.createChild("SpecialAttributes");
				special.setAttribute("DocumentType", r.getAttribute("DocumentType"));
				special.setAttribute("ApplicationCode", r.getAttribute("ApplicationCode"));
				special.setAttribute("HelpApplicationCode", r.getAttribute("HelpApplicationCode"));
			}
			entity = out;
		} else if ("GROUPING".equals(type)) {
			out = to.createChild("OPERATIONS".equals(subType) ? "Actions" : subType);
		} else if (type != null && type.endsWith("_VIEW")) {
			out = to.createChild("View");
			out.setAttribute("ID", r.getAttribute("ResourceId"));
			out.setAttribute("Name", r.getAttribute("ResourceDesc"));
			out.setAttribute("JSP", r.getAttribute("Jsp"));
			if (!YFCCommon.equals(subType, r.getAttribute("ResourceId")))
				out.setAttribute("ViewGroupID", subType);
			out.setAttribute("Priority", r.getAttribute("ResourceSeq"));
			out.setAttribute("Height", r.getAttribute("Height"));
			out.setAttribute("Width", r.getAttribute("Width"));
			out.setAttribute("OutputNode", r.getAttribute("OutputNamespace"));
			out.setAttribute("TargetViewGroupID", r.getAttribute("ViewGroupId"));
			out.setAttribute("IgnoreDefaultAPI", yesTrue(r, "IgnoreDefaultApi"));
			out.setAttribute("ShowDetail", yesTrue(r, "ShowDetail"));
			out.setAttribute("Redirector", yesTrue(r, "Redirector"));
			out.setAttribute("SuppressNavigation", yesTrue(r, "HideNavigationPanel"));
			out.setAttribute("SuppressHelp", yesTrue(r, "SuppressHelp"));
			out.setAttribute("SuppressDecoration", yesTrue(r, "SuppressDecoration"));
			out.setAttribute("SupportsSearchToDetail", yesTrue(r, "SupportsSearchToDetail"));
			if ("SEARCH_VIEW".equals(type)) {
				out.setAttribute("HideMaxRecords", yesTrue(r, "HideMaxRecords"));
				out.setAttribute("IsReport", yesTrue(r, "IsReport"));
				out.setAttribute("BehaviorClassName", r.getAttribute("BehaviorClassName"));
				out.setAttribute("OutputXslTemplateFileName", r.getAttribute("OutputXslTemplateFileName"));
			}
			addXML(out, "WIZARD_VIEW".equals(type) ? null : "Input", r.getAttribute("Input"));
			addXML(out, "Template", r.getAttribute("Template"));
		} else if ("API".equals(type)) {
			out = to.createChild("DETAIL".equals(subType) ? "DetailAPI" : "LIST".equals(subType) ? "ListAPI" : "API");
			out.setAttribute("Name", r.getAttribute("ApiName"));
			out.setAttribute("ServiceName", r.getAttribute("FlowName"));
			if ("LIST".equals(subType))
				out.setAttribute("PaginationStrategy", r.getAttribute("Parameter1"));
			out.setAttribute("OutputNode", r.getAttribute("OutputNamespace"));
			out.setAttribute("InputNode", r.getAttribute("InputNamespace"));
			out.setAttribute("LoopAPI", r.getAttribute("SkipAutoExecute"));
			out.setAttribute("IgnoreException", yesTrue(r, "IgnoreException"));
			out.setAttribute("RollbackOnlyMode", r.getAttribute("RollbackOnlyMode"));
			out.setAttribute("SystemKey", r.getAttribute("SystemKey"));
			out.setAttribute("AdapterKey", r.getAttribute("AdapterKey"));
			out.setAttribute("ProtocolKey", r.getAttribute("ProtocolKey"));
			addXML(out, "Input", r.getAttribute("Input"));
			addXML(out, "Template", r.getAttribute("Template"));
		} else if ("OPERATION".equals(type) && "SAVE".equals(subType)) {
			out = to.createChild("Save");
			out.setAttribute("Name", r.getAttribute("ResourceDesc"));
			out.setAttribute("InputNamespace", r.getAttribute("InputNamespace"));
			out.setAttribute("Javascript", r.getAttribute("Javascript"));
			out.setAttribute("ViewID", r.getAttribute("ViewId"));
			out.setAttribute("VisibleBinding", r.getAttribute("Binding"));
			out.setAttribute("DisplayBinding", r.getAttribute("DisplayBinding"));
			out.setAttribute("CloseWindowOnComplete", yesTrue(r, "CloseWindowOnComplete"));
		} else if ("OPERATION".equals(type)) {
			out = definition(to, entity, "Actions", "Action", r);
			out.setAttribute("Popup", yesTrue(r, "Popup"));
			out.setAttribute("CloseWindowOnComplete", yesTrue(r, "CloseWindowOnComplete"));
			out.setAttribute("Javascript", r.getAttribute("Javascript"));
			out.setAttribute("ViewID", r.getAttribute("ViewId"));
			out.setAttribute("ViewGroupID", r.getAttribute("ViewGroupId"));
			out.setAttribute("VisibleBinding", r.getAttribute("Binding"));
			out.setAttribute("DisplayBinding", r.getAttribute("DisplayBinding"));
			out.setAttribute("SelectionKeyName", r.getAttribute("SelectionKeyName"));
			out.setAttribute("OverrideEntityKeyName", r.getAttribute("OverrideEntityKeyName"));
			out.setAttribute("InputNamespace", r.getAttribute("InputNamespace"));
			out.setAttribute("JSP", r.getAttribute("Jsp"));
			out.setAttribute("SuppressDecoration", yesTrue(r, "SuppressDecoration"));
		} else if ("INNERPANEL".equals(type)) {
			out = definition(to, entity, "InnerPanels", "InnerPanel", r);
			out.setAttribute("OverrideEntityID", r.getAttribute("OverrideEntityId"));
			out.setAttribute("EntityKeyName", r.getAttribute("EntityKeyName"));
			out.setAttribute("JSP", r.getAttribute("Jsp"));
			addXML(out, "Template", r.getAttribute("Template"));
		} else if ("ICON".equals(type)) {
			out = definition(to, entity, "Icons", "Icon", r);
			out.setAttribute("ViewID", r.getAttribute("ViewId"));
			out.setAttribute("ViewGroupID", r.getAttribute("ViewGroupId"));
			out.setAttribute("Link", r.getAttribute("Url"));
			out.setAttribute("Image", r.getAttribute("Image"));
			out.setAttribute("AltImage", r.getAttribute("AltImage"));
			out.setAttribute("AdditionalToolTip", r.getAttribute("ToolTip"));
			out.setAttribute("Javascript", r.getAttribute("Javascript"));
			out.setAttribute("VisibleBinding", r.getAttribute("Binding"));
			out.setAttribute("DisplayBinding", r.getAttribute("DisplayBinding"));
			out.setAttribute("AltImageBinding", r.getAttribute("AltImageBinding"));
		} else if ("LINK".equals(type)) {
			out = to.createChild("Link");
			out.setAttribute("ID", r.getAttribute("ResourceId"));
			out.setAttribute("LinkedID", r.getAttribute("ViewId"));
			out.setAttribute("ViewGroupID", r.getAttribute("ViewGroupId"));
		} else if ("RELATED_ENTITY".equals(type)) {
			out = to.createChild("SearchType");
			out.setAttribute("ID", subType);
			out.setAttribute("Name", r.getAttribute("ResourceDesc"));
		} else if ("OVERRIDE".equals(type)) {
			out = to.createChild("Override");
			out.setAttribute("ID", r.getAttribute("ResourceId"));
			out.setAttribute("Name", r.getAttribute("ResourceDesc"));
			out.setAttribute("ApplicationCode", r.getAttribute("ApplicationCode"));
		} else {
			// Resources of other types (menus, applications below the root) hold no console page.
			return;
		}
		addChildren(r, out, entity);
	}

	/**
	 * Places the reference (ID only) where the resource stands and its definition in the entity's
	 * own container, creating the container the first time; returns the definition.
	 */
	private YFCElement definition(YFCElement to, YFCElement entity, String container, String tag, YFCElement r) {
		YFCElement ref = to.createChild(tag);
		ref.setAttribute("ID", r.getAttribute("ResourceId"));
		if (entity == null)
			return ref;
		YFCElement def = entity.getChildElement(container, true).createChild(tag);
		def.setAttribute("ID", r.getAttribute("ResourceId"));
		def.setAttribute("Name", r.getAttribute("ResourceDesc"));
		return def;
	}

	private static String yesTrue(YFCElement r, String attr) {
		return "Y".equals(r.getAttribute(attr)) ? "true" : "false";
	}

	/** Adds the XML text of a resource attribute (Input, Template, WizardDefinition) as child elements. */
	private static void addXML(YFCElement out, String wrapper, String xml) {
		if (YFCCommon.isVoid(xml))
			return;
		YFCElement content = YFCDocument.getDocumentFor(xml).getDocumentElement();
		YFCElement parent = wrapper == null ? out : out.createChild(wrapper);
		parent.appendChild(parent.importNode(content));
	}
}
