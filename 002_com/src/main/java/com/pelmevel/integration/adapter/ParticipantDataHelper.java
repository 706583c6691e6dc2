/*
 * Adds participant data to the pipeline document handed to the constructor. appendParticipantData
 * makes three lookups in a row: getRoleDocument turns the role key and document id into a
 * RoleDocumentKey, getOrganization fetches the organization with that key's OrgDocument, and
 * getOrgProtocol fetches the protocol named by the matching OrgDocument. It then builds
 * ParticipantData/Organization under the pipeline root. All three calls share one context, which
 * the finally block closes. getDocListElem picks the OrgDocument from the organization reply.
 */
package com.pelmevel.integration.adapter;

import com.ibm.sterling.G11N;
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

/**
 * This class is used to collect participant data and add this to the passed in
 * pipeline xml
 */


public class ParticipantDataHelper {

	/**
	 * The caller's document itself is edited in place and returned; it is not copied.
	 */
	private Document _pipelineDoc;
	private String _roleKey;
	private String _documentId;
	private String _orgKey;

	public ParticipantDataHelper( String documentId, String roleKey, String orgKey, Document pipelineXml )
	{
		_documentId = documentId;
		_roleKey = roleKey;
		_orgKey = orgKey;
		_pipelineDoc = pipelineXml;
	}

	/**
	 * This method adds Participant information to the pipelineXML.
	 * 
	 * @return the pipeline document, unchanged if the participant data could not be determined
	 */
	public Document appendParticipantData() throws AdapterException
	{
		YFSContext ctx = null;
		try
		{
			// If any of the three keys is void, the pipeline is returned unchanged before any
			// context exists, so the finally block has nothing to close.
			if ( YFCCommon.isVoid( _roleKey ) || YFCCommon.isVoid( _documentId ) || YFCCommon.isVoid( _orgKey ) )
			{
				cat.warn("either the role key or the doc Id or org attr dont exist");
				cat.warn("Will not append participant data");
				return _pipelineDoc;
			}

			YFCDocument roleDoc = YFCDocument.createDocument("RoleDocument");
			roleDoc.getDocumentElement().setAttribute("RoleKey", _roleKey);
			roleDoc.getDocumentElement().setAttribute("DocumentId", _documentId);
			// Opened once here and closed in the finally block on every later path, including the
			// early return when no OrgDocument matches.
			ctx = new YCPContext("ParticipantHelper","ParticipantHelper");
			YFCDocument roleDocDoc = YCPEntityApi.getInstance().invoke(ctx,"getRoleDocument",roleDoc);
			cat.assertLog(null != roleDocDoc, "Role Doc Doc cannot be null here");
			String roleDocKey = roleDocDoc.getDocumentElement().getAttribute("RoleDocumentKey");
			cat.debug("Retrieved role document key is: " +roleDocKey);
			YFCDocument getOrgDoc = YFCDocument.createDocument("Organization");
			getOrgDoc.getDocumentElement().setAttribute("OrganizationCode",_orgKey);

			// The request carries an OrgDocument with the RoleDocumentKey, yet the reply is still
			// searched for that key below.
			YFCElement orgDocElem = getOrgDoc.getDocumentElement().createChild("OrgDocumentList").createChild("OrgDocument");
			orgDocElem.setAttribute("RoleDocumentKey",roleDocKey);

			InteropEntityApi interopEntityApi = new InteropEntityApi();
			cat.debug("input to the interop entity api is: " + getOrgDoc.getString() );
			YFCDocument replyOrgDoc = interopEntityApi.invoke(ctx,"getOrganization",getOrgDoc);
			cat.debug("Returned doc from interop entity api is: " + replyOrgDoc.getString());

			// The match uses RoleDocumentKey alone; the org key passed in is not compared.
			YFCElement orgDocElemFromList = getDocListElem(replyOrgDoc,roleDocKey,_orgKey);
			cat.assertLog(null != orgDocElemFromList,"Did not find the orgDocument Element corresponding to the roleDocKey: " +
					roleDocKey + " and orgCode: " +_orgKey);
			// Guards the attribute read below, returning the pipeline unchanged when no
			// OrgDocument matched.
			if ( null == orgDocElemFromList )
			{
				cat.error( G11N.getString("resources/afc", "Could not retreive org document element") );
				return _pipelineDoc;
			}
			String protocolKey = orgDocElemFromList.getAttribute("ProtocolKey");
			cat.assertLog(null != protocolKey,"Protocol Key cannot be null here");

			YFCDocument getProtocolDoc = YFCDocument.createDocument("OrgProtocol");

			getProtocolDoc.getDocumentElement().setAttribute("ProtocolKey",protocolKey);
			// The protocol lookup needs both the ProtocolKey from the chosen OrgDocument and the
			// OrganizationKey from the reply's root.
			String organizationKey = replyOrgDoc.getDocumentElement().getAttribute("OrganizationKey");
			getProtocolDoc.getDocumentElement().setAttribute("OrganizationKey",organizationKey);

			cat.debug("Calling getProtocol with the following document : " + getProtocolDoc.getString());
			YFCDocument replyProtocolDoc = interopEntityApi.invoke(ctx,"getOrgProtocol",getProtocolDoc);
			cat.debug("Reply doc from getOrgProtocol is: " + replyProtocolDoc.getString());

			cat.debug("Importing organization node: " + replyOrgDoc.getString());
			// Wrapping _pipelineDoc means the children created below are added to the caller's
			// document that is finally returned.
			YFCElement pipelineElem = YFCDocument.getDocumentFor(_pipelineDoc).getDocumentElement();

			YFCElement participantElem = pipelineElem.createChild("ParticipantData");
			YFCElement participantOrgElem = participantElem.createChild("Organization");
			// Only the attributes of the reply root are copied, for example OrganizationCode and
			// OrganizationKey; of its children, only the matched OrgDocument is imported below.
			Map replyOrgAttributes = replyOrgDoc.getDocumentElement().getAttributes();
			Set attributeEntries = replyOrgAttributes.entrySet();
			Iterator it = attributeEntries.iterator();
			while ( it.hasNext() )
			{
				Map.Entry entry = (Map.Entry)it.next();
				participantOrgElem.setAttribute((String)entry.getKey(), (String)entry.getValue() );
			}
			participantOrgElem.importNode(orgDocElemFromList);
			participantOrgElem.importNode(replyProtocolDoc.getDocumentElement());
		} catch (Exception e) {
			cat.fatal(G11N.getString("resources/afc", "Could not retrieve participant info"),e);
			throw new AdapterException(e);
		} finally {
			if ( null != ctx )
				ctx.close();
		}

		return _pipelineDoc;
	}

	/**
	 * This is a recursive utility function to search for an org attribute in a doc such as Organization Doc.
	 * Returns the attribute value if found, null if not found
	 */
	String findAttribute( String orgAttribute, YFCElement inElem )
	{
		// The search is depth-first: the element's own attribute wins, then the children are tried
		// in order, and the first non-void value found is returned.
		if ( !YFCCommon.isVoid( inElem.getAttribute( orgAttribute ) ) )
			return inElem.getAttribute(orgAttribute);

		Iterator it = inElem.getChildren();
		while ( it.hasNext() )
		{
			String foundAttribute = findAttribute(orgAttribute, (YFCElement)it.next() );
			if ( !YFCCommon.isVoid( foundAttribute ) )
			{
				cat.debug("Found the orgAttribute: " +foundAttribute );
				return foundAttribute;
			}
		}
		return null;
	}

	/**
	 * Finds the document element for the given roleDocKey in the Organization document
	 * Returns OrgDocument in the OrgDocumentList that corresponds to the given roleDocKey
	 *
	 */
	YFCElement getDocListElem( YFCDocument inDoc, String roleDocKey, String orgKey )
	{
		YFCElement root = inDoc.getDocumentElement();

		// Assumes the reply root has an OrgDocumentList child; roleDocKey must be non-null because
		// equals is called on it, and the first match is returned.
		YFCNodeList orgDocElems = root.getChildElement("OrgDocumentList").getElementsByTagName("OrgDocument");
		for ( int i=0; i< orgDocElems.getLength(); i++ )
		{
			YFCElement currElem = (YFCElement)orgDocElems.item(i);
			if ( roleDocKey.equals( currElem.getAttribute("RoleDocumentKey") ) )
				return currElem;
		}
		cat.warn("Could not find the orgdocument node corresponding to  the roledoc key and org key ");
		return null;
	}
	
	/**
	 * A static logger shared by every instance and initialised when the class loads, so it is
	 * ready before any method runs.
	 */
	private static final YFCLogCategory cat = YFCLogCategory.instance(ParticipantDataHelper.class);
}
