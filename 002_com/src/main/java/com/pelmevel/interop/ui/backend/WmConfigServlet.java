/*
 * Servlet that answers both GET and POST with the same XML document listing the services that can
 * be called. Both handlers pass the request to processRequest. That method opens a context, lists
 * flows through the "listFlow" API and reads the default API repository. It then writes a
 * "Services" document with a DefaultServices section and a CustomServices section. The context is
 * created for each request and closed in a finally block.
 */
package com.pelmevel.interop.ui.backend;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.api.DefaultApiRepository;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WmConfigServlet extends HttpServlet {

	private static YFCLogCategory cat = YFCLogCategory.instance(WmConfigServlet.class);

	/**
	 * No setup is done here, because each request builds its own context in processRequest.
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
	}

	/**
	 * Handles GET requests
	 */
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		cat.debug("Inside do get");
		processRequest(req, res);
		cat.debug("Completed do get");
	}

	/**
	 * Method called when request.method == POST
	 */
	protected void doPost(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		cat.debug("Inside do post");
		processRequest(req, res);
		cat.debug("Completed do post");
	}

	/**
	 * Servlet logic
	 */
	protected void processRequest(HttpServletRequest req,
			HttpServletResponse res) throws ServletException, IOException {
		YFSContext ctx = null;
		try {
			// A new context is made for each request, and the finally block closes it whether or
			// not the listing succeeds.
			ctx = new YCPContext("WmConfigServlet", "WmConfigServlet");
			YFCDocument inDoc = YFCDocument.createDocument("Flow");
			// The input limits listFlow to flows marked outgoing ("Y") with FlowType "00".
			inDoc.getDocumentElement().setAttribute("IsOutGoing",  "Y");
			inDoc.getDocumentElement().setAttribute("FlowType", "00");
			YFCDocument flowDoc = YCPEntityApi.getInstance().invoke(ctx,
					"listFlow", inDoc, (YFCElement) null);
			YFCDocument apiDoc = DefaultApiRepository.getDefaultApiDocument();
			YFCDocument retDoc = YFCDocument.createDocument("Services");
			YFCElement defaultServices = retDoc.getDocumentElement()
					.createChild("DefaultServices");
			// Each child of the default API document becomes one DefaultService, which keeps only
			// its ApiName as Name.
			Iterator it = apiDoc.getDocumentElement().getChildren();
			while (it.hasNext()) {
				YFCElement defaultService = defaultServices
						.createChild("DefaultService");
				YFCElement apiElement = (YFCElement) it.next();
				defaultService.setAttribute("Name", apiElement
						.getAttribute("ApiName"));
			}

			YFCElement customServices = retDoc.getDocumentElement()
					.createChild("CustomServices");
			// Each flow returned by listFlow becomes one CustomService named after its FlowName.
			Iterator it1 = flowDoc.getDocumentElement().getChildren();
			while (it1.hasNext()) {
				YFCElement customService = customServices
						.createChild("CustomService");
				YFCElement flowElement = (YFCElement) it1.next();
				customService.setAttribute("Name", flowElement
						.getAttribute("FlowName"));
			}
			// The content type, with its charset, is set before getWriter is called, so the writer
			// encodes the output as UTF-8.
			res.setContentType("text/xml; charset=UTF-8");
			retDoc.serialize(res.getWriter());

		} catch (Exception e) {
			cat.fatal(G11N.getString("resources/afc","Exception in processRequest"), e);
			// Any failure is logged with its full stack trace, then rethrown carrying only its
			// message.
			throw new ServletException(e.getMessage());
		} finally {
			if (null != ctx) {
				ctx.close();
			}
		}
	}
}
