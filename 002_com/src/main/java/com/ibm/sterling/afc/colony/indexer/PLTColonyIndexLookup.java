/*
 * Decides which colonies an API call should run on by matching the call's XML input against index
 * paths. When the first argument is a Document, ApiIndexLookup supplies index names, each with a
 * list of XPaths. Each path that selects a node has that node copied into its own document, which
 * is passed to an indexing service. That service is the one init took from the environment, or
 * PLTIndexers.getDefault() otherwise. By default the answer for the first matched path is
 * returned; in INTERSECTION mode the answers of all matched paths are intersected.
 */
package com.ibm.sterling.afc.colony.indexer;

import com.ibm.sterling.afc.japi.colony.IColonyDeciderForAPI;
import com.ibm.sterling.afc.japi.colony.IFact;
import com.ibm.sterling.afc.japi.colony.IFactSet;
import com.obbenor.woodstock.util.frame.colony.util.ApiIndexLookup;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class PLTColonyIndexLookup implements IColonyDeciderForAPI {

	private final YFCLogCategory cat = YFCLogCategory
			.instance(PLTColonyIndexLookup.class);

	private PLTIndexingService indexService = null;

	@Override
	public void init(YFSEnvironment env) throws YFSException {
		// init must run before getColoniesForAPI, or the default service is used. The cast throws
		// ClassCastException when env is not a YFSContext.
		YFSContext ctx = (YFSContext) env;
		indexService = (PLTIndexingService) ctx
				.getUserObject("__PLTIndexingService__");
	}

	@Override
	public String getColonyId(YFSEnvironment env,
			IFactSet<? extends IFact> factSet, IFact fact) {
		//
		// Not Implemented
		//
		return null;
	}

	@Override
	public Collection<String> getColoniesForAPI(YFSEnvironment env,
			String apiName, Object[] args) {
		// Only the value INTERSECTION, compared without regard to case, changes the handling
		// below.
		String processingBehavior = YFCConfigurator.getInstance().getProperty(
				"api.colony.indexlookup.processing");
		// Any other argument shape, including no arguments, yields null.
		if (args != null && args.length > 0 && (args[0] instanceof Document)) {
			Map<String, List<String>> indexMap = ApiIndexLookup
					.getIndexLookupData(apiName);
			// No index is defined for this API, so no colony choice is made.
			if (indexMap == null || indexMap.isEmpty()) {
				return null;
			}

			YFCDocument inDoc = YFCDocument.getDocumentFor((Document) args[0]);
			YFCElement inElem = inDoc.getDocumentElement();
			Collection<String> apiColonies = null; // Colonies selected by this
													// API
			for (String indexName : indexMap.keySet()) {
				List<String> paths = indexMap.get(indexName);
				for (String path : paths) {
					// Each path is evaluated from the input's document node, not from its root
					// element.
					Node node = inElem.getOwnerDocument().getDOMNode();
					Node indexNode = null;
					try {
						// An XPath that cannot be evaluated is logged at verbose level and skipped
						// rather than failing the call.
						indexNode = XPathAPI.selectSingleNode(node, path);
					} catch (TransformerException te) {
						cat.verbose("Unable to determine IndexNode from path: "
								+ path);
						continue;
					}
					if (indexNode == null) {
						continue;
					}
					// The matched node becomes the root of a fresh document, so the service sees
					// only that fragment.
					YFCDocument indexDoc = YFCDocument.createDocument();
					YFCNode rootNode = indexDoc.importNode(
							indexDoc.getYFCObject(indexNode), true);
					indexDoc.appendChild(rootNode);
					Collection<String> indexColonies = null;
					if (indexService == null) {
						indexColonies = PLTIndexers.getDefault()
								.getColoniesForExecution(env, indexName,
										indexDoc);
					} else {
						indexColonies = indexService.getColoniesForExecution(
								env, indexName, indexDoc);
					}
					// Intersection is skipped for the disabled and nonindexed indexers, whose
					// answers are fixed as null or empty.
					if (!YFCCommon.isVoid(processingBehavior)
							&& processingBehavior.equalsIgnoreCase("INTERSECTION")
							&& !PLTIndexers.getIndexerName().equals(
									"disabled")
							&& !PLTIndexers.getIndexerName().equals(
									"nonindexed")) {
						if (indexColonies != null) {
							// The first non-null answer seeds the result; null answers are
							// ignored.
							if (apiColonies == null) {
								apiColonies = indexColonies;
								cat.verbose("apiColonies is null & being set to: "
										+ apiColonies);
							} else {
								// An empty answer leaves the result unchanged rather than emptying
								// it. For example, answers {A,B,C}, then {B,C,D}, then {} give
								// {B,C}.
								if (!indexColonies.isEmpty()) {
									/*
									 * Remove from apiColonies all colonies that
									 * are NOT in indexColonies
									 */
									Collection<String> coloniesToRemove = new HashSet<String>();
									for (String colony : apiColonies) {
										if (!indexColonies.contains(colony)) {
											coloniesToRemove.add(colony);
										}
									}

									if (!coloniesToRemove.isEmpty()) {
										apiColonies.removeAll(coloniesToRemove);
									}
								}
							}
						}
					} else {
						cat.debug("Returned colonies are " + indexColonies);
						// Outside intersection mode, the method returns after the first path that
						// selects a node, even if that answer is null.
						return indexColonies;
					}
				}
			}
			cat.debug("Returned colonies are " + apiColonies);
			// Null when no path matched or when every answer was null.
			return apiColonies;
		}
		return null;
	}
}
