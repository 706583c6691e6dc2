/*
 * Writes two JavaScript variables giving the server's time zone and daylight-saving offsets in
 * hours, with the sign reversed. An IOException from the writer is ignored and leaves the response
 * empty.
 */
package com.obbenor.ui.web.framework.servlets;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SCUIServerDateFetchServlet extends SCUIBaseServlet {
	private static final long serialVersionUID = 3858979129417517524L;

	public void processRequest(HttpServletRequest request, HttpServletResponse response) {
		try {
			PrintWriter out = response.getWriter();
			out.write("var serverDateTimeOffset = '" + getServerOffset() + "';\n");
			out.write("var serverDateTimeDstOffset = '" + getServerDSTOffset() + "';\n");
		} catch (IOException e) {
		}
	}

	private float getServerOffset() {
		Calendar cal = Calendar.getInstance();
		Float val = new Float(cal.get(Calendar.ZONE_OFFSET));
		// Milliseconds are divided by 3600000. A +5:30 zone gives 19800000 / 3600000 = 5.5, which
		// is written as "-5.5".
		float return_val = val / (1000 * 60 * 60);
		// Reverse sign
		return return_val * -1;
	}

	private float getServerDSTOffset() {
		Calendar cal = Calendar.getInstance();
		Float val = new Float(cal.get(Calendar.DST_OFFSET));
		// A zero offset returns early because 0 * -1 in float is -0.0, which would print as
		// "-0.0".
		if (val.floatValue() == 0) {
			return 0;
		}
		float return_val = val / (1000 * 60 * 60);
		// Reverse sign
		return return_val * -1;
	}

}
