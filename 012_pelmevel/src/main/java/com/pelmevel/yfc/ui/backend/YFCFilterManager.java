package com.pelmevel.yfc.ui.backend;

import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The console's filter chain, one per web application: the YFCFilter classes named by the
 * context parameters whose names start with "yfc-filter" (run in the order of those names). A
 * request goes on only when every filter lets it through.
 */
public class YFCFilterManager {

	/**
	 * Case-sensitive prefix. Both "yfc-filter" and "yfc-filter-audit" match.
	 */
	public static final String FILTER_PARAM_PREFIX = "yfc-filter";

	private static final YFCLogCategory cat = YFCLogCategory.instance(YFCFilterManager.class);
	/**
	 * One manager per web application, kept for as long as the class lives. Access is guarded by
	 * the map itself.
	 */
	private static final Map<ServletContext, YFCFilterManager> instances = new HashMap<ServletContext, YFCFilterManager>();

	private final List<YFCFilter> filters = new ArrayList<YFCFilter>();

	private YFCFilterManager(ServletContext context) {
		List<String> names = new ArrayList<String>();
		for (Enumeration e = context.getInitParameterNames(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			if (name.startsWith(FILTER_PARAM_PREFIX))
				names.add(name);
		}
		// Sorted as strings, so "yfc-filter10" runs before "yfc-filter2". Zero-pad numbers to keep
		// them in order.
		Collections.sort(names);
		for (String name : names) {
			// The value is a class name. The class must implement YFCFilter and have a public
			// no-argument constructor.
			String className = context.getInitParameter(name).trim();
			try {
				YFCFilter filter = (YFCFilter) Class.forName(className).getDeclaredConstructor().newInstance();
				filter.init(null);
				filters.add(filter);
				cat.debug("Console filter " + name + ": " + className);
			} catch (Exception ex) {
				// Any failure aborts the whole chain. Nothing is cached, so the next getInstance
				// tries again.
				throw new YFCException(ex, "YFCFilterManager");
			}
		}
	}

	public static YFCFilterManager getInstance(ServletContext context) {
		// Held across construction so that two requests cannot build two chains for one context.
		synchronized (instances) {
			YFCFilterManager fm = instances.get(context);
			if (fm == null) {
				fm = new YFCFilterManager(context);
				instances.put(context, fm);
			}
			return fm;
		}
	}

	/** Runs the filters in order; false as soon as one of them has answered the request itself. */
	public boolean processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		for (YFCFilter filter : filters) {
			// Stops at the first filter that answers. Later filters never see the request.
			if (!filter.processRequest(request, response))
				return false;
		}
		// With no filters configured, every request goes on.
		return true;
	}
}
