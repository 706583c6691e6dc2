/*
 * Builds, on first request, a map from version_transactionKey_eventId to the event's
 * backward-compatibility class name. YCPUIBCSupportUtils.getVersionListSupportedforEvent checks
 * its keys to list the versions an event supports.
 */
package com.pelmevel.ycp.bcsupport;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The events' backward-compatibility classes, read once from
 * <code>/com/pelmevel/ycp/bcsupport/bcsupportevent.xml</code> (Version elements, Name; Event
 * children with TransactionKey, EventId and Class), keyed
 * <code>version_transactionKey_eventId</code>.
 */
public class YCPBCEventRepository {

	public static final String RESOURCE = "/com/pelmevel/ycp/bcsupport/bcsupportevent.xml";

	private static Map eventMap = null;

	private YCPBCEventRepository() {
	}

	/**
	 * Synchronized, so concurrent first callers parse the file only once. The map is filled in a
	 * local and published only when complete.
	 */
	public static synchronized Map getEventMap() {
		if (eventMap == null) {
			Map map = new HashMap();
			YFCDocument doc = YCPUIBCSupportUtils.getFileDocument(RESOURCE);
			// A missing resource or an empty document yields an empty map. That empty map is
			// cached too, so the file is not read again.
			if (doc != null && doc.getDocumentElement() != null) {
				for (YFCElement version : doc.getDocumentElement().getChildren("Version")) {
					for (YFCElement event : version.getChildren("Event")) {
						// A Version named ver75 with TransactionKey T and EventId E gives the key
						// "ver75_T_E". A repeated key keeps the last Event's Class.
						map.put(version.getAttribute("Name") + "_" + event.getAttribute("TransactionKey") + "_"
								+ event.getAttribute("EventId"), event.getAttribute("Class"));
					}
				}
			}
			eventMap = Collections.unmodifiableMap(map);
		}
		return eventMap;
	}
}
