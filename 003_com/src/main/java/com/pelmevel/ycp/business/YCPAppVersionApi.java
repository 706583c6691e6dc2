/*
 * Serves application version records as XML, read through the entity layer or built from the
 * installed module versions that VersionManager reports. The list method either passes the request
 * to the listApplicationVersion entity or, when ModuleVersion is true, turns each module Version
 * into an ApplicationVersion element, keeps those matching the input's attributes, and trims them
 * to the template. The details method tries the getApplicationVersion entity first and may fall
 * back to a module lookup. The manage method settles Create or Modify from the database before
 * invoking its entity.
 */
package com.pelmevel.ycp.business;

import com.pelmevel.shared.dbclasses.PLT_Application_VersionDBHome;
import com.pelmevel.shared.dbi.PLT_Application_Version;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.api.YCPApiImpl;
import com.pelmevel.ycp.common.VersionManager;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.Map;

import org.w3c.dom.Document;

/**
 * This class provides methods to get the Application Version information, either from the
 * database or from the version information of the installed modules.
 */
public class YCPAppVersionApi
{
	private static final YFCLogCategory cat = YFCLogCategory.instance(YCPAppVersionApi.class);
	/**
	 * An input key or code longer than these limits marks a later entity failure as expected, so
	 * getApplicationVersionDetails falls back to the module lookup instead of rethrowing.
	 */
	private static final int CODE_SIZE = 40;
	private static final int KEY_SIZE = 24;
	
	/**
	 * These are the four attributes that getAppVersionXML writes, and the only ones that matches
	 * compares or applyRecordTemplate may remove.
	 */
	private static final String [] API_ATTRS = new String [] { "ApplicationCode", "ApplicationVersion", "ApplicationVersionDesc", "ApplicationVersionKey" };
	
	public Document getApplicationVersionList(YFSContext ctx, Document inDoc) 
	{
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		// The returned template may be null, so the module branch checks it before reading its
		// ApplicationVersion child.
		YFCElement tpl = YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getApplicationVersionList", inpDoc, "listApplicationVersion");
		
		// Only a true ModuleVersion flag on the input root skips the entity; otherwise the entity
		// produces the whole list.
		if (inpDoc.getDocumentElement().getBooleanAttribute("ModuleVersion")) 
		{
			YFCElement tplElem = tpl == null ? null : tpl.getChildElement("ApplicationVersion");
			YFCDocument outDoc = YFCDocument.createDocument("ApplicationVersionList");
			// Counts only the records that passed the filter, so it equals the number appended to
			// the output.
			int count = 0;
			for (YFCElement ve : VersionManager.getVersionsXML().getChildren("Version")) 
			{
				YFCElement newXML = getAppVersionXML(outDoc, ve);
				if (matches(newXML, inpDoc.getDocumentElement())) 
				{
					count++;
					applyRecordTemplate(newXML, tplElem);
					outDoc.getDocumentElement().appendChild(newXML);
				}
			}
			// The template only has to carry the TotalNumberOfRecords attribute for it to be
			// written; the template's value for it is never read.
			if (tpl != null && tpl.hasAttribute("TotalNumberOfRecords")) 
			{
				outDoc.getDocumentElement().setAttribute("TotalNumberOfRecords", count);
			}
			return outDoc.getDocument();
		}
		else
		{
			YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "listApplicationVersion", inpDoc, (YFCElement) null);
			return outDoc.getDocument();
		}
	}
	
	/**
	 * Removes from newXML each of the four API attributes that the template element does not name.
	 * For example, a template with only ApplicationCode and ApplicationVersion leaves those two
	 * and drops the description and key. A null template or one with no attributes keeps all four,
	 * and template attributes outside API_ATTRS have no effect.
	 */
	private void applyRecordTemplate(YFCElement newXML, YFCElement tplElem) 
	{
		if (tplElem == null)
			return;
		Map<String, String> attrMap = tplElem.getAttributes();
		if (attrMap.isEmpty())
			return;
		for (String attr : API_ATTRS) 
		{
			if (!attrMap.containsKey(attr)) 
			{
				newXML.removeAttribute(attr);
			}
		}
	}
	
	/**
	 * Treats each API attribute present on the input as an equality filter and ignores absent
	 * ones. An input with only ApplicationCode="X" therefore matches every module named X whatever
	 * its version, and an input with none of them matches all modules.
	 */
	private boolean matches(YFCElement elem, YFCElement lookFor) 
	{
		for (String attr : API_ATTRS) 
		{
			if (lookFor.hasAttribute(attr) && !YFCCommon.equals(elem.getAttribute(attr), lookFor.getAttribute(attr)))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 *  Reads the application version through the entity first. If that finds nothing, or fails
	 *  because the key or code is longer than the column allows or with DB error code -302,
	 *  the version is looked up among the installed module versions, either by
	 *  ApplicationVersionKey or by ApplicationCode and ApplicationVersion.
	 */
	public Document getApplicationVersionDetails(YFSContext ctx, Document inDoc) 
	{
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		YFCElement tpl = YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getApplicationVersionDetails", inpDoc, "getApplicationVersion");

		// First try with entity invoke
		YFCDocument outDoc = null;
		// Set before the entity call so the catch block can tell whether an oversized input
		// explains the failure.
		boolean probableError = false;
		try
		{
			String key = inDoc.getDocumentElement().getAttribute("ApplicationVersionKey");
			String code = 	inDoc.getDocumentElement().getAttribute("ApplicationCode");
			if(key != null && (key.length() > KEY_SIZE))
			{
				probableError = true;
			}
			else if(code != null && (code.length() > CODE_SIZE))
			{
				probableError = true;
			}
			// A null result here leads to the module lookup below, just like a tolerated
			// exception.
			outDoc = YCPEntityApi.getInstance().invoke(ctx, "getApplicationVersion", inpDoc, (YFCElement) null);
		}
		catch(YFCException e)
		{			
			// Any other entity failure is rethrown unchanged.
			if(probableError || "-302".equals(e.getAttribute("DBErrorCode")))
			{
				cat.verbose("Ignoring exception, will try SI_VERSION table", e);
				// Try getting data from SI_VERSION table
			}
			else
				throw e;
		}
		if(outDoc == null)
		{
			YFCElement versionElem = null;
			String appKey = inpDoc.getDocumentElement().getAttribute("ApplicationVersionKey");
			// A key takes precedence: when it is present, code and version are never consulted,
			// even if no module has that key.
			if(appKey != null)
			{
				 for(YFCElement ve : VersionManager.getVersionsXML().getChildren("Version")) 
				 {
					// The module Name serves as both key and code, matching how getAppVersionXML
					// fills both attributes from it.
					if(appKey.equals(ve.getAttribute("Name")))
					{
						versionElem = ve;
						break;
					}
				 }
			}
			else
			{
				String appCode = inpDoc.getDocumentElement().getAttribute("ApplicationCode");
				String appVer = inpDoc.getDocumentElement().getAttribute("ApplicationVersion");
				// Both values are required; if either is missing, versionElem stays null and the
				// error below is thrown.
				if(appCode != null && appVer!= null)
				{
					 for(YFCElement ve : VersionManager.getVersionsXML().getChildren("Version")) 
					 {
						if(appCode.equals(ve.getAttribute("Name")) && appVer.equals(ve.getAttribute("Version")))
						{
							versionElem = ve;
							break;
						}
					 }
				}
			}
			if(versionElem == null)
			{
				// Thrown with the input XML attached whenever no module matches, including when
				// neither a key nor both code and version were given.
				YFCException ex = new YFCException("YFS10001");
				ex.setAttribute("Input XML", inpDoc.getString());
				throw ex;
			}
			outDoc = YFCDocument.createDocument();
			YFCElement root = getAppVersionXML(outDoc, versionElem);
			// Unlike the list path, this applies the whole template root, since here the
			// ApplicationVersion element is the document root.
			applyRecordTemplate(root, tpl);
			outDoc.appendChild(root);
		}
		return outDoc.getDocument();
	}
	
	/**
	 * Builds an element without attaching it, so each caller appends it where it needs it; the
	 * module Name fills both the key and the code.
	 */
	private YFCElement getAppVersionXML(YFCDocument outDoc, YFCElement versionElem) 
	{
		YFCElement root = outDoc.createElement("ApplicationVersion");
		root.setAttribute("ApplicationVersionKey", versionElem.getAttribute("Name"));
		root.setAttribute("ApplicationCode", versionElem.getAttribute("Name"));
		root.setAttribute("ApplicationVersion", versionElem.getAttribute("Version"));
		root.setAttribute("ApplicationVersionDesc", versionElem.getAttribute("Comment"));
		return root;
	}

	public Document manageApplicationVersion(YFSContext ctx, Document inDoc)
	{
		String action = null;
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		// A null document or a document without a root element fails with the same YFS10198 error.
		if(inpDoc == null)
			throw new YFCException("YFS10198");
		YFCElement root = inpDoc.getDocumentElement();
		if(root == null)
			throw new YFCException("YFS10198");
		if(root.hasAttribute("Action"))
		{
			YCPApiImpl.validateAction(root);
			action = root.getAttribute("Action");
		}
		// If action is empty or "Manage" then check DB to figure out if we want create or modify, and issue that entity.
		if(YFCCommon.isVoid(action) || "Manage".equalsIgnoreCase(action))
		{
			PLT_Application_VersionDBHome home = PLT_Application_VersionDBHome.getInstance();
			// The lookup uses the input root's key attributes; an explicit action other than
			// Manage skips this lookup and is passed on unchanged.
			PLT_Application_Version appVerObj = home.selectWithKey(ctx, inpDoc.getDocumentElement());
			if(!YFCCommon.isVoid(appVerObj))
				action = "Modify";
			else
				action = "Create";
		}
		// Validations
		String appCode = inpDoc.getDocumentElement().getAttribute("ApplicationCode");
		String appVersion = inpDoc.getDocumentElement().getAttribute("ApplicationVersion");
		// Only Create requires both ApplicationCode and ApplicationVersion; a Modify may omit
		// them.
		if(action.equals("Create") && 
			(YFCObject.isVoid(appCode) || 
			YFCObject.isVoid(appVersion))
		)
		{
			YFCException ex = new YFCException("YCP0046");
			ex.setAttribute("ApplicationCode", appCode);
			ex.setAttribute("ApplicationVersion", appVersion);
			throw ex;
		}
		
		// call entity
		YCPTemplateManager.getInstance().setEntityTemplate(ctx, "manageApplicationVersion", inpDoc, "manageApplicationVersion");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "manageApplicationVersion", inpDoc, (YFCElement) null);
		// A null entity result is passed back to the caller as null rather than as an empty
		// document.
		if(outDoc == null)
			return null;
		return outDoc.getDocument();
	}
}
