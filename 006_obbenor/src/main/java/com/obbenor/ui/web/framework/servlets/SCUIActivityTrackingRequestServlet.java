package com.obbenor.ui.web.framework.servlets;

import com.obbenor.activity.SCActivity;
import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Element;

// Converts the posted JSON activity data to xml and raises an activity for each Event element
// that has an eventId and a payload element inside its EventData.
public class SCUIActivityTrackingRequestServlet extends SCUIBaseServlet {
	private static final long serialVersionUID = 5701392998426345221L;

	@Override
	public void processRequest(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		String activityData = request.getParameter("activityData");
		// A missing or empty activityData parameter ends the request with no response body.
		if (SCUIUtils.isVoid(activityData)) {
			return;
		}
		
		Element rootEl = SCUIJSONUtils.getXmlFromJSON(activityData).getDocumentElement();
		handlePostedActivityData(rootEl, request);
	}
	
	private void handlePostedActivityData(Element el, HttpServletRequest request){
		ArrayList<Element> children = SCXmlUtils.getChildren(el, "Event");
		for(Element child : children){
			// Events whose eventId is missing or empty are skipped silently.
			String eventId = child.getAttribute("eventId");
			if(SCUIUtils.isVoid(eventId)){
				continue;
			}
			
			Element eventDataContainerEl = SCXmlUtils.getChildElement(child, "EventData");
			if(eventDataContainerEl == null){
				// There is no data to raise an activity for the given event
				continue;
			}
			
			// An EventData with no element children raises nothing.
			Iterator<Element> iterator = SCXmlUtils.getChildren(eventDataContainerEl);
			if(!iterator.hasNext()){
				continue;
			}
			
			Element actualDataEl = iterator.next();
			// The first child of EventData is copied, so the activity gets its own owner document.
			// Only that first child is used; any later siblings are ignored.
			actualDataEl = SCXmlUtils.getCopy(actualDataEl);
			SCActivity.raiseEvent(eventId, actualDataEl.getOwnerDocument(), request);
		}
	}
}
