/*
 * Reads the application XML definitions (entities, views, links, actions, icons, inner panels and
 * APIs) and flattens them into a YFS_ResourceList document of Resource elements. run loads the
 * input, caches every View element, and hands the root to addChildren. addChildren walks the tree
 * recursively and asks setNodeAttributes for one Resource per element. It appends each result to
 * the single output root, so the hierarchy survives only through ParentResourceId. Action, Icon
 * and InnerPanel references are resolved to their defining elements through getMasterResource, and
 * the children of those definitions are walked as well. Static fields carry state through the walk
 * and across runs: applicationCode and applicationName from the latest Entity are stamped on every
 * later resource, and currentViewID is set by each View. cleanup then removes some top-level
 * resources by description.
 */
package com.pelmevel.tools.devtools;

import org.w3c.dom.Node;
import com.ibm.sterling.Utils;
import com.pelmevel.appserver.AppXmlReader;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.util.YFCCommon;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <font size=2>Builds a YFS_ResourceList document from the application XML definitions.</font>
 */
public class createresource {
	/**
	 * Incremented by setNodeAttributes once for each resource it returns, starting from 10000. It
	 * is static and never reset here, so it keeps counting across run calls in the same JVM.
	 */
	public static int i = 10000;
	/**
	 * Static and shared by all instances. addToResDefn passes it to getAttributes of every
	 * generated resource, including GROUPING resources that are never appended to the output.
	 */
	static Map ras = new HashMap();
	/**
	 * Holds the most recently visited View, which is not necessarily the one that encloses a later
	 * inner panel.
	 */
	private static String currentViewID = null; // Used to double check the
												// placement of inner panel RDs
												// between views.
	private static String applicationCode = ""; // Application code from
												// applications.xml
	private static String applicationName = ""; // ApplicationName set on each
												// generated resource.
	private static boolean generateMobileAppResource = true;

	/**
	 * Used as the console resource ID, as the fallback ApplicationName, and as the ID prefix for
	 * nodes that have no parent. -CONSOLEAPPCODE replaces it.
	 */
	private static String consoleApplicationCode = "YFSSYS00004";
	/**
	 * The default equals one of the descriptions that cleanup removes. The console resource is
	 * therefore dropped unless -CONSOLEAPPDESC changes it or cleanup is switched off.
	 */
	private static String consoleApplicationDesc = "Sterling_Supply_Chain_Applications_Console";

	/**
	 * Captured by run before the walk, so that getLinkDescription can map a Link's ViewGroupID to
	 * a View Name.
	 */
	private static YFCNodeList viewList;

	/**
	 * setActivateFlag reads this attribute from the source element and writes it under the same
	 * name on the resource.
	 */
	public static final String ACTIVATE_FLAG = "ActivateFlag";
	/**
	 * Fixed at construction. main uses the no-argument constructor, so runs from the command line
	 * never copy ActivateFlag.
	 */
	private final boolean processActivateFlag;

	
	/**
	 * Parses flag and value pairs, builds the resource document and writes it to stdout or to a
	 * file. An unknown flag, or a flag given as the last argument with no value, prints "Invalid
	 * argument" and exits with status 1. -APPXML only takes effect together with -APPXMLDIR,
	 * because run picks the reader form by the directory alone.
	 */
	public static void main(String args[]) throws Exception {
		File outFile = null;
		File appxmlFile = null;
		File appxmlDir = null;
		for (int i = 0; i < args.length; i++) {
			if ("-OUTFILE".equals(args[i]) && (i + 1 < args.length)) {
				// The pre-increment consumes the value, so the loop does not treat it as a flag.
				outFile = new File(args[++i]);
			} else if ("-APPXML".equals(args[i]) && (i + 1 < args.length)) {
				appxmlFile = new File(args[++i]);
			} else if ("-APPXMLDIR".equals(args[i]) && (i + 1 < args.length)) {
				appxmlDir = new File(args[++i]);
			} else if ("-CONSOLEAPPCODE".equals(args[i]) && (i + 1 < args.length)) {
				consoleApplicationCode = args[++i];
			} else if ("-CONSOLEAPPDESC".equals(args[i]) && (i + 1 < args.length)) {
				consoleApplicationDesc = args[++i];
			} else if ("-GENMOBILEAPP".equals(args[i]) && (i + 1 < args.length)) {
				// Decides whether createApplicationResources emits the mobile application
				// resource.
				generateMobileAppResource = Utils.isTrue(args[++i]);
			} else {
				System.err.println("Invalid argument: " + args[i]);
				System.exit(1);
			}
		}
		createresource cr = new createresource();
		// getString serializes the whole YFS_ResourceList document.
		String output = cr.run(appxmlFile, appxmlDir).getString();
		if (outFile == null) {
			System.out.println(output);
		} else {
			// FileWriter on a File replaces any existing content of that file.
			FileWriter writer = new FileWriter(outFile);
			writer.write(output);
			writer.close();
		}
	}

	/**
	 * Called by addChildren for an EntityList element. When enabled, the mobile resource is
	 * appended directly to elem here, so it gets no ResourceSeq and never reaches addToResDefn.
	 * The console resource is returned instead, so the caller can sequence it, append it and use
	 * it as the parent of the EntityList's children.
	 */
	public YFCElement createApplicationResources(YFCElement elem) {
		YFCElement outElem = null;
		if (generateMobileAppResource) {
			outElem = createApplicationTypeResource(elem, "YFSSYS00005", "Sterling_Supply_Chain_Mobile_Application");
			elem.appendChild(outElem);
		}
		outElem = createApplicationTypeResource(elem, consoleApplicationCode, consoleApplicationDesc);
		return outElem;
	}

	/**
	 * Builds a detached APPLICATION Resource in elem's document, using applName as key, ID and
	 * ApplicationName. Appending it is left to the caller.
	 */
	public YFCElement createApplicationTypeResource(YFCElement elem, String applName, String resourceDesc) {
		YFCElement toe = elem.getOwnerDocument().createElement("Resource");
		toe.setAttribute("ResourceKey", applName);
		toe.setAttribute("ResourceId", applName);
		toe.setAttribute("ApplicationName", applName);
		toe.setAttribute("ResourceType", "APPLICATION");
		toe.setAttribute("ResourceCreateType", "SYSTEM");
		toe.setAttribute("ResourceSubType", "EntityList");
		toe.setAttribute("IsPermissionControlled", "N");
		toe.setAttribute("ResourceDesc", resourceDesc);
		return toe;
	}

	public YFCDocument run() throws Exception {
		// A null directory makes run use the reader's no-argument form.
		return run(null, null);
	}

	/**
	 * A non-null appXmlDir selects the two-argument reader form, and appXmlFile is passed along
	 * even if it is null.
	 */
	public YFCDocument run(File appXmlFile, File appXmlDir) throws Exception {
		YFCDocument inDoc;
		if (appXmlDir == null) {
			inDoc = com.pelmevel.appserver.AppXmlReader.getApplicationXML().getOwnerDocument();
		} else {
			inDoc = com.pelmevel.appserver.AppXmlReader.getApplicationXML(appXmlFile, appXmlDir).getOwnerDocument();
		}

		// Every Resource, at any depth, is appended directly to this root.
		YFCDocument out = YFCDocument.createDocument("YFS_ResourceList");

		// This must come before addChildren, because Link resources look up their descriptions
		// through getLinkDescription during the walk.
		viewList = inDoc.getDocumentElement().getElementsByTagName("View");
		addChildren(inDoc.getDocumentElement(), out.getDocumentElement(), null);
		cleanup(out);
		return out;
	}

	/**
	 * Turns each element child of in into a Resource appended to to, with parent supplying
	 * ParentResourceId and the ID prefix. A null result from setNodeAttributes skips that child
	 * together with its whole subtree. GROUPING resources are not appended. Their children are
	 * walked with the grouping's own parent, so they hang directly off the enclosing resource.
	 */
	public void addChildren(YFCElement in, YFCElement to, YFCElement parent) {
		YFCElement toe = null;
		// The 1-based position among siblings that produced a resource, appended by
		// setNodeAttributes to derived IDs. Skipped children do not advance it.
		int i_Current = 1;
		// Yields 100, 110, 120 and so on, restarting in every call, so each set of siblings is
		// numbered on its own.
		int i_Sequence = 100;
		Iterator oLst = in.getChildren();
		while (oLst.hasNext()) {
			YFCNode oNd = (YFCNode) oLst.next();
			// element nodes only
			if (oNd.getNodeType() == Node.ELEMENT_NODE) {
				YFCElement frome = (YFCElement) oNd;
				if ("EntityList".equals(frome.getTagName())) {
					// EntityList bypasses setNodeAttributes. The console resource it returns
					// becomes the parent of the entities below it.
					toe = createApplicationResources(to);
				} else {
					toe = setNodeAttributes(frome, to, parent, i_Current);
				}
				// This runs before the null check; addToResDefn ignores null itself.
				addToResDefn(toe);
				if (toe != null) {
					toe.setAttribute("ResourceSeq", String.valueOf(i_Sequence));
					toe.setAttribute("ResourceCreateType", "SYSTEM");
					// Example: under view resource "ABC", an Actions element at position 1 gets ID
					// "ABCAL1" but is dropped here. A Save that is first inside it then builds on
					// the parent "ABC", giving "ABCSV1" with ParentResourceId "ABC".
					if ("GROUPING".equals(toe.getAttribute("ResourceType"))) {
						toe = parent;
					} else {
						to.appendChild(toe);
					}
					// Recursing after the append places parents before children in the output. The
					// exception is addAction, addIcon and addInnerPanel, which already walked
					// their definitions' children before returning.
					addChildren(frome, to, toe);
					i_Current++;
					i_Sequence = i_Sequence + 10;
				}
			}
		}
	}

	/**
	 * <font size=2>Collects the attributes of the generated resource into the shared map.</font></p>
	 * 
	 * @param toe
	 */
	void addToResDefn(YFCElement toe) {
		// toe is null when setNodeAttributes skipped the node or created no resource for it.
		if (toe != null) {
			toe.getAttributes(ras);
		}
	}

	/**
	 * Searches the whole document for elements tagged Type and returns the first whose ID matches
	 * and whose Name is non-null, so a reference without a Name resolves to its defining element.
	 * It returns null for a null list, a null ID or no match, and callers then drop the reference.
	 */
	public YFCElement getMasterResource(String Type, String ID, YFCDocument inDoc) {

		YFCElement oEle;
		YFCNodeList oLst = inDoc.getElementsByTagName(Type);
		if (oLst == null) {
			return null;
		}

		if (ID == null) {
			return null;
		}

		for (int i = 0; i < oLst.getLength(); i++) {
			oEle = (YFCElement) oLst.item(i);
			if (ID.equals(oEle.getAttribute("ID")) && oEle.getAttribute("Name") != null) {
				return oEle;
			}

		}
		return null;
	}

	/**
	 * Builds one detached Resource for frome, choosing attributes by tag name. It then stamps
	 * ApplicationName and, except for Override, ApplicationCode. A derived ID is the prefix plus a
	 * short tag code plus i_Current. It returns null for skipped nodes, unresolved references,
	 * EntityList and SpecialAttributes, and addChildren then does not descend into them.
	 */
	YFCElement setNodeAttributes(YFCElement frome, YFCElement to, YFCElement parent, int i_Current) {

		if (skipTheNode(frome)) {
			return null;
		}
		String myResourceID = null;
		YFCElement toe = to.getOwnerDocument().createElement("Resource");
		// The tag name is the default description. It remains wherever a branch does not replace
		// it, for example on a Link whose ViewGroupID matches no View.
		toe.setAttribute("ResourceDesc", frome.getTagName());

		if (parent != null) {
			toe.setAttribute("ParentResourceId", parent.getAttribute("ResourceId"));
			// The prefix prefers the parent's RefResourceId over its ResourceId.
			myResourceID = parent.getAttribute("RefResourceId");
			if (YFCCommon.isVoid(myResourceID)) {
				myResourceID = parent.getAttribute("ResourceId");
			}
		}
		// Elements with no parent derive IDs from the console code. For example, an APIList first
		// at top level with the default code becomes "YFSSYS00004APL1".
		if (myResourceID == null) {
			myResourceID = consoleApplicationCode;
		}
		boolean addResource = true;
		if ("InnerPanel".equals(frome.getTagName())) {
			toe = addInnerPanel(frome, to, toe);
			// Void when the reference carries a Name or its definition cannot be found.
			if (YFCCommon.isVoid(toe)) {
				return null;
			}
		} else if ("Entity".equals(frome.getTagName())) {
			// The Entity's own ID becomes its ResourceId, which later serves as the prefix for its
			// children's derived IDs.
			myResourceID = frome.getAttribute("ID");
			toe.setAttribute("ResourceKey", myResourceID);
			toe.setAttribute("ResourceId", myResourceID);
			toe.setAttribute("ResourceDesc", frome.getAttribute("Name"));
			toe.setAttribute("ResourceType", "ENTITY");
			toe.setAttribute("IsPermissionControlled", "Y");
			toe.setAttribute("CanAddToMenu", "Y");
			setActivateFlag(frome, toe);
			if (frome.getBooleanAttribute("SupportsSearchToDetail")) {
				toe.setAttribute("SupportsSearchToDetail", "Y");
			} else {
				toe.setAttribute("SupportsSearchToDetail", "N");
			}

			YFCElement eSplAttrNode = frome.getChildElement("SpecialAttributes", false);

			if (eSplAttrNode != null) {
				toe.setAttribute("DocumentType", eSplAttrNode.getAttribute("DocumentType"));

				// Static: an Entity without SpecialAttributes keeps the previous entity's code.
				// Every resource visited afterwards receives this value until another Entity with
				// SpecialAttributes replaces it.
				applicationCode = eSplAttrNode.getAttribute("ApplicationCode");
				toe.setAttribute("HelpApplicationCode", eSplAttrNode.getAttribute("HelpApplicationCode"));
			}

			// Each Entity resource takes the ApplicationName of its entity
			// definition; the root parent resource does not carry one.
			applicationName = frome.getAttribute("ApplicationName");

			// default to the console application code
			if (YFCCommon.isVoid(applicationName)) {
				applicationName = consoleApplicationCode;
			}

			// the application resource is the parent of the entity
			toe.setAttribute("ParentResourceId", applicationName);

		} else if ("Override".equals(frome.getTagName())) {
			myResourceID = frome.getAttribute("ID");
			toe.setAttribute("ResourceKey", myResourceID);
			toe.setAttribute("ResourceId", myResourceID);
			toe.setAttribute("ResourceDesc", frome.getAttribute("Name"));
			// Override takes ApplicationCode from its own attribute, and the final stamping skips
			// Override, so this value is kept.
			toe.setAttribute("ApplicationCode", frome.getAttribute("ApplicationCode"));
			toe.setAttribute("IsPermissionControlled", "Y");
			toe.setAttribute("ResourceType", "OVERRIDE");
			setActivateFlag(frome, toe);
		} else if ("Link".equals(frome.getTagName())) {

			myResourceID = frome.getAttribute("ID");
			toe.setAttribute("ResourceKey", myResourceID);
			toe.setAttribute("ResourceId", myResourceID);
			// LinkedID maps to ViewId, while ViewGroupID is both copied and used to look up the
			// description.
			toe.setAttribute("ViewId", frome.getAttribute("LinkedID"));

			String viewGrpId = frome.getAttribute("ViewGroupID");
			toe.setAttribute("ViewGroupId", viewGrpId);
			toe.setAttribute("IsPermissionControlled", "N");
			toe.setAttribute("ResourceType", "LINK");
			setActivateFlag(frome, toe);

			// Returns "" when no View matches, leaving ResourceDesc as "Link".
			String linkDesc = getLinkDescription(viewGrpId);

			if (!YFCCommon.isVoid(linkDesc)) {
				toe.setAttribute("ResourceDesc", linkDesc);
			}
		} else if ("EntityList".equals(frome.getTagName())) {
			addResource = false;
		} else if ("InnerPanels".equals(frome.getTagName())) {
			if (skipTheNode(frome)) {
				return null;
			}
			toe.setAttribute("RefResourceId", myResourceID);
			// Example: parent "ABC" with this grouping at position 2 gives "ABCIL2".
			myResourceID = myResourceID + "IL" + String.valueOf(i_Current);
			toe.setAttribute("ResourceKey", myResourceID);
			toe.setAttribute("ResourceId", myResourceID);
			// The GROUPING type makes addChildren drop this element and re-parent its children.
			toe.setAttribute("ResourceType", "GROUPING");
			toe.setAttribute("ResourceSubType", "InnerPanels");
			toe.setAttribute("IsPermissionControlled", "N");
			toe.setAttribute("ResourceDesc", "Inner Panel List");
			setActivateFlag(frome, toe);
		} else if ("Links".equals(frome.getTagName())) {
			toe.setAttribute("RefResourceId", myResourceID);
			myResourceID = myResourceID + "LL" + String.valueOf(i_Current);
			toe.setAttribute("ResourceKey", myResourceID);
			toe.setAttribute("ResourceId", myResourceID);
			toe.setAttribute("ResourceType", "GROUPING");
			toe.setAttribute("ResourceSubType", "Links");
			toe.setAttribute("IsPermissionControlled", "N");
			toe.setAttribute("ResourceDesc", "Links");
			setActivateFlag(frome, toe);
		} else if ("Actions".equals(frome.getTagName())) {
			// An Actions element directly under an Entity has already returned null at the start
			// of the method.
			if (skipTheNode(frome)) {
				return null;
			}
			myResourceID = myResourceID + "AL" + String.valueOf(i_Current);
			toe.setAttribute("ResourceKey", myResourceID);
			toe.setAttribute("ResourceId", myResourceID);
			toe.setAttribute("ResourceType", "GROUPING");
			toe.setAttribute("ResourceSubType", "OPERATIONS");
			toe.setAttribute("IsPermissionControlled", "N");
			toe.setAttribute("ResourceDesc", "Operations");
			setActivateFlag(frome, toe);
		} else if ("Icons".equals(frome.getTagName())) {
			if (skipTheNode(frome)) {
				return null;
			}
			myResourceID = myResourceID + "ICL" + String.valueOf(i_Current);
			toe.setAttribute("ResourceKey", myResourceID);
			toe.setAttribute("ResourceId", myResourceID);
			toe.setAttribute("ResourceType", "GROUPING");
			toe.setAttribute("ResourceSubType", "Icons");
			toe.setAttribute("IsPermissionControlled", "N");
			toe.setAttribute("ResourceDesc", "Icon List");
		} else if ("Icon".equals(frome.getTagName())) {
			// The icon reference is resolved to its master Icon definition.
			toe = addIcon(frome, to, toe);
			if (YFCCommon.isVoid(toe)) {
				return null;
			}
		} else if ("SearchTypes".equals(frome.getTagName())) {
			myResourceID = myResourceID + "S" + String.valueOf(i_Current);
			toe.setAttribute("ResourceKey", myResourceID);
			toe.setAttribute("ResourceId", myResourceID);
			toe.setAttribute("ResourceType", "GROUPING");
			toe.setAttribute("ResourceSubType", "SearchTypes");
			toe.setAttribute("IsPermissionControlled", "N");
			toe.setAttribute("ResourceDesc", "Related_Entities");
			setActivateFlag(frome, toe);
		} else if ("SearchType".equals(frome.getTagName())) {
			// The SearchTypes grouping is dropped, so its SearchType children build on the
			// enclosing resource. For example, the second child under entity "E" gets "ES2".
			myResourceID = myResourceID + "S" + String.valueOf(i_Current);
			toe.setAttribute("ResourceKey", myResourceID);
			toe.setAttribute("ResourceId", myResourceID);
			toe.setAttribute("ResourceType", "RELATED_ENTITY");
			toe.setAttribute("ResourceSubType", frome.getAttribute("ID"));
			toe.setAttribute("IsPermissionControlled", "N");
			toe.setAttribute("ResourceDesc", frome.getAttribute("Name"));
			setActivateFlag(frome, toe);
		} else if ("SearchViews".equals(frome.getTagName())) {
			myResourceID = myResourceID + "SV" + String.valueOf(i_Current);
			toe.setAttribute("ResourceKey", myResourceID);
			toe.setAttribute("ResourceId", myResourceID);
			toe.setAttribute("ResourceType", "GROUPING");
			toe.setAttribute("ResourceSubType", "SearchViews");
			toe.setAttribute("IsPermissionControlled", "N");
			toe.setAttribute("ResourceDesc", "Search Views");
			setActivateFlag(frome, toe);
		} else if ("ListViews".equals(frome.getTagName())) {
			myResourceID = myResourceID + "LV" + String.valueOf(i_Current);
			toe.setAttribute("ResourceKey", myResourceID);
			toe.setAttribute("ResourceId", myResourceID);
			toe.setAttribute("ResourceType", "GROUPING");
			toe.setAttribute("ResourceSubType", "ListViews");
			toe.setAttribute("IsPermissionControlled", "N");
			toe.setAttribute("ResourceDesc", "List Views");
			setActivateFlag(frome, toe);
		} else if ("DetailViews".equals(frome.getTagName())) {
			myResourceID = myResourceID + "DV" + String.valueOf(i_Current);
			toe.setAttribute("ResourceKey", myResourceID);
			toe.setAttribute("ResourceId", myResourceID);
			toe.setAttribute("ResourceType", "GROUPING");
			toe.setAttribute("ResourceSubType", "DetailViews");
			toe.setAttribute("IsPermissionControlled", "N");
			toe.setAttribute("ResourceDesc", "Detail Views");
			setActivateFlag(frome, toe);
		} else if ("WizardViews".equals(frome.getTagName())) {
			myResourceID = myResourceID + "WV" + String.valueOf(i_Current);
			toe.setAttribute("ResourceKey", myResourceID);
			toe.setAttribute("ResourceId", myResourceID);
			toe.setAttribute("ResourceType", "GROUPING");
			toe.setAttribute("ResourceSubType", "WizardViews");
			toe.setAttribute("IsPermissionControlled", "N");
			toe.setAttribute("ResourceDesc", "Wizard Views");
			setActivateFlag(frome, toe);
		} else if ("View".equals(frome.getTagName())) {
			// The View ID is used as is and recorded in currentViewID for the inner panel check in
			// addInnerPanel.
			myResourceID = frome.getAttribute("ID");
			currentViewID = myResourceID;
			setActivateFlag(frome, toe);
			toe.setAttribute("ResourceKey", myResourceID);
			toe.setAttribute("ResourceId", myResourceID);
			setActivateFlag(frome, toe);

			// The parent tag decides ResourceType and Jsp. Other parents only produce this warning
			// and then receive the common attributes below.
			if (!("DetailViews".equals(frome.getParentNode().getNodeName())
					|| ("SearchViews".equals(frome.getParentNode().getNodeName()))
					|| ("ListViews".equals(frome.getParentNode().getNodeName()))
					|| ("WizardViews".equals(frome.getParentNode().getNodeName())))) {
				System.err.println("Found unknown node " + frome.getParentNode().getNodeName());
			}

			if ("DetailViews".equals(frome.getParentNode().getNodeName())) {
				toe.setAttribute("Jsp", frome.getAttribute("JSP"));
				toe.setAttribute("ResourceType", "DETAIL_VIEW");
				toe.setAttribute("CanAddToMenu", "Y");
			} else if ("ListViews".equals(frome.getParentNode().getNodeName())) {
				toe.setAttribute("Jsp", frome.getAttribute("JSP"));
				toe.setAttribute("ResourceType", "LIST_VIEW");
			} else if ("SearchViews".equals(frome.getParentNode().getNodeName())) {
				toe.setAttribute("Jsp", frome.getAttribute("JSP"));
				toe.setAttribute("ResourceType", "SEARCH_VIEW");
				// The boolean values go straight to a setAttribute overload, with no Y/N
				// conversion as for the other flags.
				toe.setAttribute("HideMaxRecords", frome.getBooleanAttribute("HideMaxRecords"));
				toe.setAttribute("IsReport", frome.getBooleanAttribute("IsReport"));
				toe.setAttribute("BehaviorClassName", frome.getAttribute("BehaviorClassName"));
				toe.setAttribute("OutputXslTemplateFileName", frome.getAttribute("OutputXslTemplateFileName"));
			} else if ("WizardViews".equals(frome.getParentNode().getNodeName())) {
				toe.setAttribute("ResourceType", "WIZARD_VIEW");
				toe.setAttribute("CanAddToMenu", "Y");
				// The wizard definition is serialized into Input. An Input child handled further
				// down overwrites it.
				if (frome.getChildElement("WizardDefinition") != null) {
					toe.setAttribute("Input", frome.getChildElement("WizardDefinition").getString());
				}
			}
			toe.setAttribute("IsPermissionControlled", "Y");
			toe.setAttribute("ResourceDesc", frome.getAttribute("Name"));
			// Example: Height "300px" becomes "300", and a null value is stored as null.
			String st = frome.getAttribute("Height");
			if (st != null) {
				st = YFCUtils.replace(st, "px", "");
			}
			toe.setAttribute("Height", st);
			st = frome.getAttribute("Width");
			if (st != null) {
				st = YFCUtils.replace(st, "px", "");
			}
			toe.setAttribute("Width", st);
			toe.setAttribute("OutputNamespace", frome.getAttribute("OutputNode"));
			if ("true".equals(frome.getAttribute("IgnoreDefaultAPI"))) {
				toe.setAttribute("IgnoreDefaultApi", "Y");
			} else {
				toe.setAttribute("IgnoreDefaultApi", "N");
			}
			boolean isRedirector = frome.getBooleanAttribute("Redirector");
			if (isRedirector) {
				toe.setAttribute("Redirector", "Y");
			} else {
				toe.setAttribute("Redirector", "N");
			}
			if ("true".equals(frome.getAttribute("ShowDetail"))) {
				toe.setAttribute("ShowDetail", "Y");
			} else {
				toe.setAttribute("ShowDetail", "N");
			}
			YFCNode oNd;
			YFCElement oIn;
			// Only the first element child of Template is serialized. Text nodes and any further
			// elements are ignored.
			if (frome.getChildElement("Template") != null) {
				Iterator oLst2 = frome.getChildElement("Template").getChildren();
				while (oLst2.hasNext()) {
					oNd = (YFCNode) oLst2.next();
					if (oNd.getNodeType() == Node.ELEMENT_NODE) {
						oIn = (YFCElement) oNd;
						toe.setAttribute("Template", oIn.getString());
						break;
					}
				}
			}
			if (frome.getChildElement("Input") != null) {
				Iterator oLst2 = frome.getChildElement("Input").getChildren();
				while (oLst2.hasNext()) {
					oNd = (YFCNode) oLst2.next();
					if (oNd.getNodeType() == Node.ELEMENT_NODE) {
						oIn = (YFCElement) oNd;
						toe.setAttribute("Input", oIn.getString());
						break;
					}
				}
			}

			// Falls back to the view's own ID when ViewGroupID is void.
			toe.setAttribute("ResourceSubType", frome.getAttribute("ViewGroupID"));
			if (YFCCommon.isVoid(toe.getAttribute("ResourceSubType"))) {
				toe.setAttribute("ResourceSubType", myResourceID);
			}

			if ("true".equals(frome.getAttribute("SuppressNavigation"))) {
				toe.setAttribute("HideNavigationPanel", "Y");
			} else {
				toe.setAttribute("HideNavigationPanel", "N");
			}
			if ("true".equals(frome.getAttribute("SuppressHelp"))) {
				toe.setAttribute("SuppressHelp", "Y");
			} else {
				toe.setAttribute("SuppressHelp", "N");
			}
			if ("true".equals(frome.getAttribute("SuppressDecoration"))) {
				toe.setAttribute("SuppressDecoration", "Y");
			} else {
				toe.setAttribute("SuppressDecoration", "N");
			}
			if ("true".equals(frome.getAttribute("SupportsSearchToDetail"))) {
				toe.setAttribute("SupportsSearchToDetail", "Y");
			} else {
				toe.setAttribute("SupportsSearchToDetail", "N");
			}

			// TargetViewGroupID is copied only when non-void, so ViewGroupId is otherwise left
			// unset.
			if (!YFCCommon.isVoid(frome.getAttribute("TargetViewGroupID"))) {
				toe.setAttribute("ViewGroupId", frome.getAttribute("TargetViewGroupID"));
			}
		} else if ("APIList".equals(frome.getTagName())) {
			// Example: parent "ABC" with APIList at position 3 gives "ABCAPL3".
			myResourceID = myResourceID + "APL" + String.valueOf(i_Current);
			toe.setAttribute("ResourceKey", myResourceID);
			toe.setAttribute("ResourceId", myResourceID);
			toe.setAttribute("ResourceType", "GROUPING");
			toe.setAttribute("ResourceSubType", "APIList");
			toe.setAttribute("IsPermissionControlled", "N");
			toe.setAttribute("ResourceDesc", "API List");
			setActivateFlag(frome, toe);
		} else if ("Action".equals(frome.getTagName())) {
			// The action reference is resolved through addAction, which also walks the
			// definition's children.
			toe = addAction(frome, to, toe);
			if (YFCCommon.isVoid(toe)) {
				return null;
			}
		} else if ("Save".equals(frome.getTagName())) {
			// Save uses the same "SV" code as SearchViews.
			myResourceID = myResourceID + "SV" + String.valueOf(i_Current);
			toe.setAttribute("ResourceKey", myResourceID);
			toe.setAttribute("ResourceId", myResourceID);
			toe.setAttribute("ResourceType", "OPERATION");
			toe.setAttribute("ResourceSubType", "SAVE");
			toe.setAttribute("InputNamespace", frome.getAttribute("InputNamespace"));
			toe.setAttribute("Javascript", frome.getAttribute("Javascript"));
			toe.setAttribute("ViewId", frome.getAttribute("ViewID"));
			toe.setAttribute("Binding", frome.getAttribute("VisibleBinding"));
			toe.setAttribute("DisplayBinding", frome.getAttribute("DisplayBinding"));
			toe.setAttribute("IsPermissionControlled", "Y");
			toe.setAttribute("ResourceDesc", frome.getAttribute("Name"));
			setActivateFlag(frome, toe);
			if ("true".equals(frome.getAttribute("CloseWindowOnComplete"))) {
				toe.setAttribute("CloseWindowOnComplete", "Y");
			} else {
				toe.setAttribute("CloseWindowOnComplete", "N");
			}
		} else if ("API".equals(frome.getTagName()) || "DetailAPI".equals(frome.getTagName()) || "ListAPI".equals(frome.getTagName())) {
			// API, DetailAPI and ListAPI share the "AP" code and differ only in ResourceSubType.
			myResourceID = myResourceID + "AP" + String.valueOf(i_Current);
			toe.setAttribute("ResourceKey", myResourceID);
			toe.setAttribute("ResourceId", myResourceID);
			toe.setAttribute("ResourceType", "API");
			setActivateFlag(frome, toe);
			if ("DetailAPI".equals(frome.getTagName())) {
				toe.setAttribute("ResourceSubType", "DETAIL");
			} else if ("ListAPI".equals(frome.getTagName())) {
				toe.setAttribute("ResourceSubType", "LIST");
				if (!YFCCommon.isVoid(frome.getAttribute("PaginationStrategy"))) {
					// The value is upper-cased, so "abc" becomes "ABC" in Parameter1.
					toe.setAttribute("Parameter1", frome.getAttribute("PaginationStrategy").toUpperCase());
				}
			} else {
				toe.setAttribute("ResourceSubType", "API");
			}
			toe.setAttribute("IsPermissionControlled", "N");
			toe.setAttribute("ResourceDesc", frome.getAttribute("Name"));
			toe.setAttribute("ApiName", frome.getAttribute("Name"));
			// service-backed API: use the service name
			if (!YFCCommon.isVoid(frome.getAttribute("ServiceName"))) {
				// A ServiceName replaces the ResourceDesc set from Name just above, while ApiName
				// keeps the Name.
				toe.setAttribute("FlowName", frome.getAttribute("ServiceName"));
				toe.setAttribute("ResourceDesc", frome.getAttribute("ServiceName"));
			}
			toe.setAttribute("SystemKey", frome.getAttribute("SystemKey"));
			toe.setAttribute("AdapterKey", frome.getAttribute("AdapterKey"));
			toe.setAttribute("ProtocolKey", frome.getAttribute("ProtocolKey"));
			toe.setAttribute("OutputNamespace", frome.getAttribute("OutputNode"));
			toe.setAttribute("InputNamespace", frome.getAttribute("InputNode"));
			// LoopAPI is copied into SkipAutoExecute unchanged, with no Y/N conversion.
			toe.setAttribute("SkipAutoExecute", frome.getAttribute("LoopAPI"));

			if ("true".equals(frome.getAttribute("IgnoreException"))) {
				toe.setAttribute("IgnoreException", "Y");
			} else {
				toe.setAttribute("IgnoreException", "N");
			}
			toe.setAttribute("RollbackOnlyMode", frome.getBooleanAttribute("RollbackOnlyMode"));
			YFCElement oIn;
			YFCNode oNd;
			// Input is read before Template here, the reverse of the View branch. Each keeps only
			// the first element child.
			if (frome.getChildElement("Input") != null) {
				Iterator oLst3 = frome.getChildElement("Input").getChildren();
				while (oLst3.hasNext()) {
					oNd = (YFCNode) oLst3.next();
					if (oNd.getNodeType() == Node.ELEMENT_NODE) {
						oIn = (YFCElement) oNd;
						toe.setAttribute("Input", oIn.getString());
						break;
					}
				}
			}
			if (frome.getChildElement("Template") != null) {
				Iterator oLst3 = frome.getChildElement("Template").getChildren();
				while (oLst3.hasNext()) {
					oNd = (YFCNode) oLst3.next();
					if (oNd.getNodeType() == Node.ELEMENT_NODE) {
						oIn = (YFCElement) oNd;
						toe.setAttribute("Template", oIn.getString());
						break;
					}
				}
			}

		} else if ("SpecialAttributes".equals(frome.getTagName())) {
			// The Entity branch reads SpecialAttributes through getChildElement, so it yields no
			// resource of its own and its subtree is not walked.
			addResource = false;
		} else {
			// Catch-all for unrecognised tags. For example, such a tag under "ABC" gets ID "ABCU",
			// its tag name as ResourceType and its source ID in Parameter1.
			myResourceID = myResourceID + "U";
			toe.setAttribute("ResourceKey", myResourceID);
			toe.setAttribute("ResourceId", myResourceID);
			toe.setAttribute("ResourceType", frome.getTagName());
			toe.setAttribute("ResourceDesc", frome.getAttribute("Name"));
			toe.setAttribute("Parameter1", frome.getAttribute("ID"));
			toe.setAttribute("Parameter2", "UNKNOWN");
			setActivateFlag(frome, toe);
		}

		// Covers resources visited before any Entity has set applicationName.
		if (YFCCommon.isVoid(applicationName)) {
			applicationName = consoleApplicationCode;
		}

		// ApplicationName separates the console applications for any type
		toe.setAttribute("ApplicationName", applicationName);

		// don't set the ApplicationCode attribute for "Override" type.
		if (!"Override".equals(frome.getTagName())) {
			// applicationCode is whatever the latest Entity with SpecialAttributes set, starting
			// as "".
			toe.setAttribute("ApplicationCode", applicationCode);
		}

		if (addResource) {
			// Only resources that are actually returned are counted.
			i++;
			return toe;
		} else {
			return null;
		}
	}

	/**
	 * Resolves an Action reference, meaning an element without Name, to the Action definition with
	 * the same ID. It copies the definition's properties and walks the definition's children with
	 * this resource as parent. A definition itself carries a Name, so it returns null and yields
	 * no resource where it is declared.
	 */
	protected YFCElement addAction(YFCElement frome, YFCElement to, YFCElement toe) {
		String myResourceID = frome.getAttribute("ID");
		if (frome.hasAttribute("Name")) {
			return null;
		}
		YFCElement newR = this.getMasterResource("Action", frome.getAttribute("ID"), frome.getOwnerDocument());
		if (newR == null) {
			return null;
		}

		toe.setAttribute("ResourceKey", myResourceID);
		toe.setAttribute("ResourceId", myResourceID);
		toe.setAttribute("ResourceType", "OPERATION");
		toe.setAttribute("ResourceDesc", newR.getAttribute("Name"));
		setActivateFlag(frome, toe);
		// Anything other than the exact string "true" gives N.
		if ("true".equals(newR.getAttribute("Popup"))) {
			toe.setAttribute("Popup", "Y");
		} else {
			toe.setAttribute("Popup", "N");
		}
		if ("true".equals(newR.getAttribute("CloseWindowOnComplete"))) {
			toe.setAttribute("CloseWindowOnComplete", "Y");
		} else {
			toe.setAttribute("CloseWindowOnComplete", "N");
		}
		toe.setAttribute("Javascript", newR.getAttribute("Javascript"));
		toe.setAttribute("ViewId", newR.getAttribute("ViewID"));
		toe.setAttribute("ViewGroupId", newR.getAttribute("ViewGroupID"));
		toe.setAttribute("Binding", newR.getAttribute("VisibleBinding"));
		toe.setAttribute("DisplayBinding", newR.getAttribute("DisplayBinding"));
		toe.setAttribute("IsPermissionControlled", "Y");
		toe.setAttribute("SelectionKeyName", newR.getAttribute("SelectionKeyName"));
		toe.setAttribute("OverrideEntityKeyName", newR.getAttribute("OverrideEntityKeyName"));
		toe.setAttribute("InputNamespace", newR.getAttribute("InputNamespace"));
		toe.setAttribute("Jsp", newR.getAttribute("JSP"));
		if ("true".equals(newR.getAttribute("SuppressDecoration"))) {
			toe.setAttribute("SuppressDecoration", "Y");
		} else {
			toe.setAttribute("SuppressDecoration", "N");
		}
		// The definition's children are appended before this resource, because the caller appends
		// toe only after this returns.
		addChildren(newR, to, toe);
		return toe;
	}

	/**
	 * Works like addAction for Icon references, but takes the resource ID from the resolved
	 * definition.
	 */
	protected YFCElement addIcon(YFCElement frome, YFCElement to, YFCElement toe) {
		if (frome.hasAttribute("Name")) {
			return null;
		}
		YFCElement newR = this.getMasterResource("Icon", frome.getAttribute("ID"), frome.getOwnerDocument());
		if (newR == null) {
			return null;
		}
		String myResourceID = newR.getAttribute("ID");

		toe.setAttribute("ResourceKey", myResourceID);
		toe.setAttribute("ResourceId", myResourceID);
		toe.setAttribute("ResourceType", "ICON");
		toe.setAttribute("IsPermissionControlled", "Y");
		toe.setAttribute("ViewId", newR.getAttribute("ViewID"));
		toe.setAttribute("ViewGroupId", newR.getAttribute("ViewGroupID"));
		toe.setAttribute("ResourceDesc", newR.getAttribute("Name"));
		toe.setAttribute("Url", newR.getAttribute("Link"));
		toe.setAttribute("Image", newR.getAttribute("Image"));
		toe.setAttribute("AltImage", newR.getAttribute("AltImage"));
		toe.setAttribute("ToolTip", newR.getAttribute("AdditionalToolTip"));
		toe.setAttribute("Javascript", newR.getAttribute("Javascript"));
		toe.setAttribute("Binding", newR.getAttribute("VisibleBinding"));
		toe.setAttribute("DisplayBinding", newR.getAttribute("DisplayBinding"));
		toe.setAttribute("AltImageBinding", newR.getAttribute("AltImageBinding"));
		addChildren(newR, to, toe);
		return toe;
	}

	/**
	 * Returns true for Template, Input and WizardDefinition, which the View, API and inner panel
	 * branches read directly. It also returns true for InnerPanels, Actions and Icons placed
	 * directly under an Entity.
	 */
	protected boolean skipTheNode(YFCElement frome) {
		if ("Template".equals(frome.getTagName()) || "Input".equals(frome.getTagName())
				|| "WizardDefinition".equals(frome.getTagName())) {
			return true;
		}
		// skips groupings declared directly under an entity.
		if ("InnerPanels".equals(frome.getTagName()) && "Entity".equals(frome.getParentNode().getNodeName())) {
			return true;
		}
		if ("Actions".equals(frome.getTagName()) && "Entity".equals(frome.getParentNode().getNodeName())) {
			return true;
		}
		if ("Icons".equals(frome.getTagName()) && "Entity".equals(frome.getParentNode().getNodeName())) {
			return true;
		}

		return false;
	}

	/**
	 * Resolves an InnerPanel reference like addAction does. A Template on the reference itself is
	 * only reported; the Template copied comes from the definition.
	 */
	protected YFCElement addInnerPanel(YFCElement frome, YFCElement to, YFCElement toe) {
		if (frome.hasAttribute("Name")) {
			return null;
		}
		YFCElement chk = frome.getChildElement("Template");
		if (chk != null) {
			System.err.println("Found template for innerpanel " + frome.getAttribute("ID"));
		}
		YFCElement newR = this.getMasterResource("InnerPanel", frome.getAttribute("ID"), frome.getOwnerDocument());
		if (newR == null) {
			return null;
		}
		String myResourceID = frome.getAttribute("ID");
		// Prints a warning when the ID does not begin with the most recently visited View's ID.
		// The resource is still created.
		if (!myResourceID.startsWith(currentViewID)) // Just to check for namespace violations.
		{
			System.err.println("Found innerpanel " + myResourceID + " under View " + currentViewID);
		}

		toe.setAttribute("ResourceKey", myResourceID);
		toe.setAttribute("ResourceId", myResourceID);
		toe.setAttribute("ResourceDesc", newR.getAttribute("Name"));
		toe.setAttribute("OverrideEntityId", newR.getAttribute("OverrideEntityID"));
		toe.setAttribute("EntityKeyName", newR.getAttribute("EntityKeyName"));
		toe.setAttribute("ResourceType", "INNERPANEL");
		toe.setAttribute("Jsp", newR.getAttribute("JSP"));
		toe.setAttribute("IsPermissionControlled", "Y");
		setActivateFlag(frome, toe);
		if (newR.getChildElement("Template") != null) {
			YFCNode oNd;
			YFCElement oIn;
			Iterator oLst2 = newR.getChildElement("Template").getChildren();
			while (oLst2.hasNext()) {
				oNd = (YFCNode) oLst2.next();
				if (oNd.getNodeType() == Node.ELEMENT_NODE) {
					oIn = (YFCElement) oNd;
					toe.setAttribute("Template", oIn.getString());
					break;
				}
			}
		}
		addChildren(newR, to, toe);
		return toe;
	}

	/**
	 * Returns the Name of the first cached View whose ID equals viewGrpId. It returns "" when
	 * nothing matches or when viewList has not been set by run.
	 */
	String getLinkDescription(String viewGrpId) {

		String linkDesc = "";
		if (viewList != null) {
			for (int i = 0; i < viewList.getLength(); i++) {
				YFCElement childElem = (YFCElement) viewList.item(i);
				String id = childElem.getAttribute("ID");
				if (YFCCommon.equals(id, viewGrpId)) {
					linkDesc = childElem.getAttribute("Name");
					break;
				}
			}

		} else {
			return linkDesc;
		}

		return linkDesc;
	}

	/**
	 * Runs unless the system property CleanApplicationResources is set to something other than
	 * "T". It removes top-level Resource elements whose ResourceDesc is one of five names, which
	 * include the default descriptions of both application resources.
	 */
	public void cleanup(YFCDocument doc) // perform any miscellaneous cleanup
											// tasks on the resource xml
	{
		String doCleanup = System.getProperty("CleanApplicationResources");
		if (doCleanup == null || doCleanup.equals("T")) {
			YFCElement topElement = doc.getDocumentElement();
			String rsrcAttr = null;

			Iterator childIter = topElement.getChildren();
			while (childIter.hasNext()) {
				YFCElement nextResourceElem = (YFCElement) childIter.next();
				rsrcAttr = nextResourceElem.getAttribute("ResourceDesc");
				// NOTE: Remove the following resources from resource xml
				if (rsrcAttr.equals("Display_Sensitive_Payment_Information")
						|| rsrcAttr.equals("Override_Modification_Rules") || rsrcAttr.equals("Display_Error_Details")
						|| rsrcAttr.equals("Sterling_Supply_Chain_Mobile_Application")
						|| rsrcAttr.equals("Sterling_Supply_Chain_Applications_Console")) {
					topElement.removeChild(nextResourceElem);
				}
			}

		}
	}

	/**
	 * Default Constructor.
	 * 
	 * ActivateFlag attributes are not copied to the resources.
	 */
	public createresource() {
		this(false);
	}

	/**
	 * Constructor with the input flag to control the behavior.
	 * 
	 * @param processActivateFlag whether ActivateFlag attributes are copied to the resources.
	 */
	public createresource(boolean processActivateFlag) {
		this.processActivateFlag = processActivateFlag;
	}

	/**
	 * Sets the ActivateFlag attribute for the resource element based on the source element.
	 * 
	 * If the flag is enabled and the source element has a non-empty ActivateFlag attribute, it is copied to the resource.
	 * 
	 * @param from source element
	 * @param to resource element
	 */
	private void setActivateFlag(YFCElement from, YFCElement to) {
		if (processActivateFlag) {
			String flag = from.getAttribute(ACTIVATE_FLAG);
			if (!YFCCommon.isStringVoid(flag)) {
				to.setAttribute(ACTIVATE_FLAG, flag);
			}
		}
	}
}
