/*
 * Rebuilds console application XML from a resource hierarchy by a recursive walk.
 * getApplicationXML starts at the root. addChildren descends through resources and their
 * SubResource wrappers. addResource maps each Resource by its ResourceType to a console element,
 * then recurses into its children with that element as the new target. The nearest enclosing
 * Entity element is passed down the recursion, so that definition can file actions, inner panels
 * and icons in that entity's containers. Attribute copying goes through set, yesTrue and addXML,
 * which skip blank values and parse embedded XML text.
 */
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
		// An ENTITY root is itself mapped; any other root only contributes its children, so the
		// root element never appears in the output.
		if ("ENTITY".equals(resourceElem.getAttribute("ResourceType"))) {
			// A single entity resource maps to one Entity inside the application's EntityList.
			addResource(resourceElem, entityList, null);
		} else {
			addChildren(resourceElem, entityList, null);
		}
		return appXML;
	}

	private void addChildren(YFCElement resource, YFCElement to, YFCElement entity) {
		// Children are visited in document order, so the generated elements keep the hierarchy's
		// order.
		for (Iterator i = resource.getChildren(); i.hasNext();) {
			YFCElement child = (YFCElement) i.next();
			// The wrapper is flattened: its resources go to the same target with the same entity.
			// Other non-Resource elements are dropped by addResource.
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
		// From here on this Entity becomes the entity for every descendant, so their action, inner
		// panel and icon definitions land in its containers.
		if ("ENTITY".equals(type)) {
			out = to.createChild("Entity");
			set(out, "ID", r.getAttribute("ResourceId"));
			set(out, "Name", r.getAttribute("ResourceDesc"));
			set(out, "SupportsSearchToDetail", yesTrue(r, "SupportsSearchToDetail"));
			// SpecialAttributes is written only when DocumentType or HelpApplicationCode has a
			// value; an ApplicationCode alone does not create it.
			if (!YFCCommon.isVoid(r.getAttribute("DocumentType")) || !YFCCommon.isVoid(r.getAttribute("HelpApplicationCode"))) {
				YFCElement special = out.createChild("SpecialAttributes");
				set(special, "DocumentType", r.getAttribute("DocumentType"));
				set(special, "ApplicationCode", r.getAttribute("ApplicationCode"));
				set(special, "HelpApplicationCode", r.getAttribute("HelpApplicationCode"));
			}
			entity = out;
		} else if ("GROUPING".equals(type)) {
			// The subtype names the container element, except OPERATIONS, which becomes Actions.
			out = to.createChild("OPERATIONS".equals(subType) ? "Actions" : subType);
		} else if (type != null && type.endsWith("_VIEW")) {
			out = to.createChild("View");
			set(out, "ID", r.getAttribute("ResourceId"));
			set(out, "Name", r.getAttribute("ResourceDesc"));
			set(out, "JSP", r.getAttribute("Jsp"));
			// A view whose subtype equals its own ResourceId gets no ViewGroupID. For example, id
			// V1 with subtype V1 writes none, while subtype G1 writes ViewGroupID G1.
			if (!YFCCommon.equals(subType, r.getAttribute("ResourceId")))
				set(out, "ViewGroupID", subType);
			set(out, "Priority", r.getAttribute("ResourceSeq"));
			set(out, "Height", r.getAttribute("Height"));
			set(out, "Width", r.getAttribute("Width"));
			set(out, "OutputNode", r.getAttribute("OutputNamespace"));
			set(out, "TargetViewGroupID", r.getAttribute("ViewGroupId"));
			set(out, "IgnoreDefaultAPI", yesTrue(r, "IgnoreDefaultApi"));
			set(out, "ShowDetail", yesTrue(r, "ShowDetail"));
			set(out, "Redirector", yesTrue(r, "Redirector"));
			set(out, "SuppressNavigation", yesTrue(r, "HideNavigationPanel"));
			set(out, "SuppressHelp", yesTrue(r, "SuppressHelp"));
			set(out, "SuppressDecoration", yesTrue(r, "SuppressDecoration"));
			set(out, "SupportsSearchToDetail", yesTrue(r, "SupportsSearchToDetail"));
			if ("SEARCH_VIEW".equals(type)) {
				set(out, "HideMaxRecords", yesTrue(r, "HideMaxRecords"));
				set(out, "IsReport", yesTrue(r, "IsReport"));
				set(out, "BehaviorClassName", r.getAttribute("BehaviorClassName"));
				set(out, "OutputXslTemplateFileName", r.getAttribute("OutputXslTemplateFileName"));
			}
			// A wizard view's Input XML goes straight under View; every other view wraps it in an
			// Input element.
			addXML(out, "WIZARD_VIEW".equals(type) ? null : "Input", r.getAttribute("Input"));
			addXML(out, "Template", r.getAttribute("Template"));
		} else if ("API".equals(type)) {
			// Subtype DETAIL gives DetailAPI, LIST gives ListAPI, and any other subtype gives API.
			// Only ListAPI carries PaginationStrategy, taken from Parameter1.
			out = to.createChild("DETAIL".equals(subType) ? "DetailAPI" : "LIST".equals(subType) ? "ListAPI" : "API");
			set(out, "Name", r.getAttribute("ApiName"));
			set(out, "ServiceName", r.getAttribute("FlowName"));
			if ("LIST".equals(subType))
				set(out, "PaginationStrategy", r.getAttribute("Parameter1"));
			set(out, "OutputNode", r.getAttribute("OutputNamespace"));
			set(out, "InputNode", r.getAttribute("InputNamespace"));
			set(out, "LoopAPI", r.getAttribute("SkipAutoExecute"));
			set(out, "IgnoreException", yesTrue(r, "IgnoreException"));
			set(out, "RollbackOnlyMode", r.getAttribute("RollbackOnlyMode"));
			set(out, "SystemKey", r.getAttribute("SystemKey"));
			set(out, "AdapterKey", r.getAttribute("AdapterKey"));
			set(out, "ProtocolKey", r.getAttribute("ProtocolKey"));
			addXML(out, "Input", r.getAttribute("Input"));
			addXML(out, "Template", r.getAttribute("Template"));
		} else if ("OPERATION".equals(type) && "SAVE".equals(subType)) {
			// The view saves through this action (DetailView: SaveActionID, SaveInputNamespace);
			// the action, with its APIs, is one of the entity's actions.
			set(to, "SaveActionID", r.getAttribute("ResourceId"));
			set(to, "SaveInputNamespace", r.getAttribute("InputNamespace"));
			// Besides the save attributes on the containing view, the view also gets an Action
			// reference, and the entity gets the full action definition.
			out = definition(to, entity, "Actions", "Action", r);
			set(out, "InputNamespace", r.getAttribute("InputNamespace"));
			set(out, "Javascript", r.getAttribute("Javascript"));
			set(out, "ViewID", r.getAttribute("ViewId"));
			set(out, "VisibleBinding", r.getAttribute("Binding"));
			set(out, "DisplayBinding", r.getAttribute("DisplayBinding"));
			set(out, "CloseWindowOnComplete", yesTrue(r, "CloseWindowOnComplete"));
		} else if ("OPERATION".equals(type)) {
			out = definition(to, entity, "Actions", "Action", r);
			set(out, "Popup", yesTrue(r, "Popup"));
			set(out, "CloseWindowOnComplete", yesTrue(r, "CloseWindowOnComplete"));
			set(out, "Javascript", r.getAttribute("Javascript"));
			set(out, "ViewID", r.getAttribute("ViewId"));
			set(out, "ViewGroupID", r.getAttribute("ViewGroupId"));
			set(out, "VisibleBinding", r.getAttribute("Binding"));
			set(out, "DisplayBinding", r.getAttribute("DisplayBinding"));
			set(out, "SelectionKeyName", r.getAttribute("SelectionKeyName"));
			set(out, "OverrideEntityKeyName", r.getAttribute("OverrideEntityKeyName"));
			set(out, "InputNamespace", r.getAttribute("InputNamespace"));
			set(out, "JSP", r.getAttribute("Jsp"));
			set(out, "SuppressDecoration", yesTrue(r, "SuppressDecoration"));
		} else if ("INNERPANEL".equals(type)) {
			out = definition(to, entity, "InnerPanels", "InnerPanel", r);
			set(out, "OverrideEntityID", r.getAttribute("OverrideEntityId"));
			set(out, "EntityKeyName", r.getAttribute("EntityKeyName"));
			set(out, "JSP", r.getAttribute("Jsp"));
			addXML(out, "Template", r.getAttribute("Template"));
		} else if ("ICON".equals(type)) {
			out = definition(to, entity, "Icons", "Icon", r);
			set(out, "ViewID", r.getAttribute("ViewId"));
			set(out, "ViewGroupID", r.getAttribute("ViewGroupId"));
			set(out, "Link", r.getAttribute("Url"));
			set(out, "Image", r.getAttribute("Image"));
			set(out, "AltImage", r.getAttribute("AltImage"));
			set(out, "AdditionalToolTip", r.getAttribute("ToolTip"));
			set(out, "Javascript", r.getAttribute("Javascript"));
			set(out, "VisibleBinding", r.getAttribute("Binding"));
			set(out, "DisplayBinding", r.getAttribute("DisplayBinding"));
			set(out, "AltImageBinding", r.getAttribute("AltImageBinding"));
		} else if ("LINK".equals(type)) {
			out = to.createChild("Link");
			set(out, "ID", r.getAttribute("ResourceId"));
			set(out, "LinkedID", r.getAttribute("ViewId"));
			set(out, "ViewGroupID", r.getAttribute("ViewGroupId"));
		} else if ("RELATED_ENTITY".equals(type)) {
			out = to.createChild("SearchType");
			set(out, "ID", subType);
			set(out, "Name", r.getAttribute("ResourceDesc"));
		} else if ("OVERRIDE".equals(type)) {
			out = to.createChild("Override");
			set(out, "ID", r.getAttribute("ResourceId"));
			set(out, "Name", r.getAttribute("ResourceDesc"));
			set(out, "ApplicationCode", r.getAttribute("ApplicationCode"));
		} else {
			// Resources of other types (menus, applications below the root) hold no console page.
			return;
		}
		// Children are mapped under the element just created, carrying the entity that is current
		// after this resource.
		addChildren(r, out, entity);
	}

	/**
	 * Places the reference (ID only) where the resource stands and its definition in the entity's
	 * own container, creating the container the first time; returns the definition.
	 */
	private YFCElement definition(YFCElement to, YFCElement entity, String container, String tag, YFCElement r) {
		// The ID-only reference is always written where the resource stands. Without an enclosing
		// entity, that reference is returned and receives the remaining attributes, so the full
		// definition stays in place.
		YFCElement ref = to.createChild(tag);
		set(ref, "ID", r.getAttribute("ResourceId"));
		if (entity == null)
			return ref;
		// Each call appends a new definition to the container, which all views of the entity
		// share.
		YFCElement def = entity.getChildElement(container, true).createChild(tag);
		set(def, "ID", r.getAttribute("ResourceId"));
		set(def, "Name", r.getAttribute("ResourceDesc"));
		return def;
	}

	/** Sets the attribute when the resource has a value for it (columns hold ' ' when empty). */
	private static void set(YFCElement e, String name, String value) {
		// The stored value is trimmed, so " detail.jsp " becomes "detail.jsp".
		if (!YFCCommon.isVoid(value))
			e.setAttribute(name, value.trim());
	}

	private static String yesTrue(YFCElement r, String attr) {
		// Only an exact "Y" gives "true"; null, "N" or lowercase "y" all give "false", so these
		// flags are always written out explicitly.
		return "Y".equals(r.getAttribute(attr)) ? "true" : "false";
	}

	/** Adds the XML text of a resource attribute (Input, Template, WizardDefinition) as child elements. */
	private static void addXML(YFCElement out, String wrapper, String xml) {
		if (YFCCommon.isVoid(xml))
			return;
		// The text's root element itself is kept. For example, a Template of "<Order/>" produces
		// Template/Order under the view.
		YFCElement content = YFCDocument.getDocumentFor(xml).getDocumentElement();
		YFCElement parent = wrapper == null ? out : out.createChild(wrapper);
		// The parsed element belongs to its own document, so it is imported into the output
		// document before being appended.
		parent.appendChild(parent.importNode(content));
	}
}
