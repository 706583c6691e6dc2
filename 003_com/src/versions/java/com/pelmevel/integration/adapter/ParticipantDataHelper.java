/*
 * Adds trading-partner data to a pipeline DOM document, given a document id, a role key and an
 * organization code. It first looks up the role document key. It then fetches the organization and
 * picks the OrgDocument entry carrying that key. Finally it fetches the protocol that entry names.
 * The organization's attributes, the matched OrgDocument and the protocol reply are then placed
 * under a new ParticipantData/Organization child of the pipeline root. All three lookups share one
 * YCPContext, which the finally block closes.
 */
package com.pelmevel.integration.adapter;

import com.pelmevel.integration.participant.InteropEntityApi;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;

public class ParticipantDataHelper {
    private Document _pipelineDoc;

    private String _roleKey;

    private String _documentId;

    private String _orgKey;

    private static final YFCLogCategory cat = YFCLogCategory
            .instance(ParticipantDataHelper.class);

	/**
	 * Stores the four values as given; none is checked until appendParticipantData runs.
	 */
	public ParticipantDataHelper(String documentId, String roleKey,
			String orgKey, Document pipelineXml)
	{
        this._documentId = documentId;
        this._roleKey = roleKey;
        this._orgKey = orgKey;
        this._pipelineDoc = pipelineXml;

	}

	public Document appendParticipantData()
	throws AdapterException
	{
        YFSContext ctx = null;
        try
        {
        	// If any of the three keys is blank, no lookup runs and no context is opened, so the
        	// caller gets its document back untouched and finally has nothing to close.
        	if (YFCCommon.isVoid(_roleKey) || YFCCommon.isVoid(_documentId)
        			|| YFCCommon.isVoid(_orgKey)) {
        		
        		cat.warn("either the role key or the doc Id or org attr dont exist");
        		cat.warn("Will not append participant data");
        		return _pipelineDoc;
        	}
        	
	        YFCDocument roleDoc = YFCDocument.createDocument("RoleDocument");
	        roleDoc.getDocumentElement().setAttribute("RoleKey", _roleKey);
	        roleDoc.getDocumentElement().setAttribute("DocumentId", _documentId);
            
            // The context is created only after the guard, and the same context is reused by both
            // the entity API and the interop API calls below.
            ctx = new YCPContext("ParticipantHelper","ParticipantHelper");
	        
	        YFCDocument roleDocDoc = YCPEntityApi.getInstance().invoke(ctx,
	        		"getRoleDocument",
	        		roleDoc);
	        cat.assertLog(null != roleDocDoc,"Role Doc Doc cannot be null here");
	        // If getRoleDocument returned null, this dereference throws, and the catch block turns
	        // that into an AdapterException.
	        String roleDocKey = roleDocDoc.getDocumentElement().getAttribute(
				    "RoleDocumentKey");

	        cat.debug("Retrieved role document key is: " + roleDocKey);
	        YFCDocument getOrgDoc = YFCDocument.createDocument("Organization");
		    getOrgDoc.getDocumentElement().setAttribute("OrganizationCode",
		    		_orgKey);
		    YFCElement orgDocElem = getOrgDoc.getDocumentElement()
		    	.createChild("OrgDocumentList").createChild("OrgDocument");
		    orgDocElem.setAttribute("RoleDocumentKey", roleDocKey);
		    
		    InteropEntityApi interopEntityApi = new InteropEntityApi();
            cat.debug("input to the interop entity api is: " + getOrgDoc.getString());

            YFCDocument replyOrgDoc = interopEntityApi.invoke(ctx,
                    "getOrganization", 
                    getOrgDoc);

		    cat.debug("Returned doc from interop entity api is: " + replyOrgDoc.getString());
		    
		    // The match is made on RoleDocumentKey alone, and the first OrgDocument in document
		    // order whose key equals roleDocKey is used.
		    YFCElement orgDocElemFromList = getDocListElem(replyOrgDoc, roleDocKey, _orgKey);
		    cat.assertLog(null != orgDocElemFromList,
		    		"Did not find the orgDocument Element corresponding to the roleDocKey: "
		    		+ roleDocKey + " and orgCode: " + _orgKey);
			
			// Now, let us call InteropEntityAPI to get the protocol details
			if (null == orgDocElemFromList) {
				cat.error("Could not retreive org document element");
				return _pipelineDoc;
			}
			
			String protocolKey = orgDocElemFromList
					.getAttribute("ProtocolKey");
			cat.assertLog(null != protocolKey,"Protocol Key cannot be null here");
			YFCDocument getProtocolDoc = YFCDocument
					.createDocument("OrgProtocol");
			getProtocolDoc.getDocumentElement().setAttribute("ProtocolKey",
					protocolKey);

			// The protocol request takes OrganizationKey from the organization reply, not from
			// _orgKey, which was sent as OrganizationCode.
			String organizationKey = replyOrgDoc.getDocumentElement()
					.getAttribute("OrganizationKey");
			getProtocolDoc.getDocumentElement().setAttribute("OrganizationKey",
					organizationKey);

            cat.debug("Calling getProtocol with the following document : " + getProtocolDoc.getString());

			YFCDocument replyProtocolDoc = interopEntityApi.invoke(ctx,
					"getOrgProtocol", 
					getProtocolDoc);

			cat.debug("Reply doc from getOrgProtocol is: " + replyProtocolDoc.getString());
			cat.debug("Importing organization node: " + replyOrgDoc.getString());
			
		    YFCElement pipelineElem = YFCDocument.getDocumentFor(_pipelineDoc).getDocumentElement();
			YFCElement participantElem = pipelineElem.createChild("ParticipantData");
			YFCElement participantOrgElem = participantElem.createChild("Organization");
			Map replyOrgAttributes = replyOrgDoc.getDocumentElement().getAttributes(true);
			Set attributeEntries = replyOrgAttributes.entrySet();
			
			Iterator it =  attributeEntries.iterator();
			// Each organization attribute is copied onto the new Organization element, with keys
			// and values cast to String.
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				participantOrgElem.setAttribute((String) entry.getKey(),
						(String) entry.getValue());
			}

			// The matched OrgDocument and the whole getOrgProtocol reply root become children of
			// the Organization element, after its attributes.
			participantOrgElem.importNode(orgDocElemFromList);
			participantOrgElem.importNode(replyProtocolDoc.getDocumentElement());
			return _pipelineDoc;

		} catch (Exception e) {
			cat.fatal("Could not retrieve participant info", e);
			throw new AdapterException(e);
		}
        finally
        {
            if(null != ctx)
                ctx.close();
        }
	}

	/**
	 * Searches depth first: the element's own non-blank value wins, otherwise the first non-blank
	 * value found among its children in order, otherwise null. For example, if the element lacks
	 * the attribute and its second child has it set to X, the result is X.
	 */
	String findAttribute(String orgAttribute, YFCElement inElem) {
		if (!YFCCommon.isVoid(inElem.getAttribute(orgAttribute))) {
			return inElem.getAttribute(orgAttribute);
		} else {
			Iterator it = inElem.getChildren();
			while (it.hasNext()) {
				String foundAttribute = findAttribute(orgAttribute,
						(YFCElement) it.next());
				if (!YFCCommon.isVoid(foundAttribute)) {
					cat.debug("Found the orgAttribute: " + foundAttribute);
					return foundAttribute;
				}
			}

			return null;
		}
	}

	/**
	 * Scans only OrgDocument elements found under the root's OrgDocumentList child, and returns
	 * null after logging a warning when none matches.
	 */
	YFCElement getDocListElem(YFCDocument inDoc, String roleDocKey, String orgKey) {
        YFCElement root = inDoc.getDocumentElement();
		YFCNodeList orgDocElems = root.getChildElement("OrgDocumentList")
				.getElementsByTagName("OrgDocument");
		for (int i = 0; i < orgDocElems.getLength(); i++) {
			YFCElement currElem = (YFCElement) orgDocElems.item(i);
			if (roleDocKey.equals(currElem.getAttribute("RoleDocumentKey"))) {
				return currElem;
			}
		}
		cat
				.warn("Could not find the orgdocument node corresponding to "
						+ " the roledoc key and org key ");
		return null;
	}

}
