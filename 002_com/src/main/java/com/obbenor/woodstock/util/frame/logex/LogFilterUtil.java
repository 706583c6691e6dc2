package com.obbenor.woodstock.util.frame.logex;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.ycp.solver.PLTKeyedDigraph;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.helpers.LogLog;

/**
 * Loads the filterset configuration once per class load and gives each layout or filter an ordered
 * list of regex patterns used to suppress or mask log text.
 */
public class LogFilterUtil {

	private static final PLTKeyedDigraph<String, PatternInfo> patternSet;
	static {
		// get the filter set info from properties file and convert it into the pattern objects and save it for
		// application wise use. Saved in patternSet.
		Properties p = Manager.getProperties("logfilter");
		// A bad reference in the properties throws from here, so the class fails to initialise and
		// every later use of it fails too.
		patternSet = loadFilterConfig(p);
	}
	private static void logError(String msg) {
		LogLog.error( G11N.getString("resources/afc", "logfilter: {1}", new String[] {msg}));
	}
	private static void logWarning(String msg) {
		LogLog.warn("logfilter: " + msg);
	}
	private static void logDebug(String msg) {
		LogLog.debug("logfilter: " + msg);
	}
	
	public static class PatternInfo implements Comparable<PatternInfo>{
		/**
		 * sortKey is the numeric suffix of the property, so "filterset.x.pattern.2" sorts after
		 * "filterset.x.pattern.1" whatever order the properties are read in.
		 */
		private Integer sortKey; /* used to maintain the order in patternList and nodeIDs of patternSet graph. */
		private Pattern  pattern;
		private String   replace;
		private PatternInfo() {
		}
		public Pattern getPattern() {
			return this.pattern;
		}
		public String getReplacement() {
			return this.replace;
		}
		@Override
		public int compareTo(PatternInfo o) {
			return this.sortKey.compareTo(o.sortKey);
		}

	}// end PatternInfo

	/**
	 * Property keys handled: "default.filter.filterset", "default.layout.filterset",
	 * "default.NAME.filter|layout.filterset", "filterset.NAME.includes[.N]" and
	 * "filterset.NAME.pattern.N" with its optional "filterset.NAME.replace.N". Anything else is
	 * logged as invalid and ignored.
	 */
	static PLTKeyedDigraph<String, PatternInfo> loadFilterConfig(Properties p) {
		PLTKeyedDigraph<String, PatternInfo> graph = new PLTKeyedDigraph<String, PatternInfo>();
		String filtersetPattern = "[\\w\\-]+";	/* filterset names may contain alphanumerics, underscore and minus. */
		Pattern defaultsPattern = Pattern.compile("^default\\.(" + filtersetPattern + ")\\.(filter|layout)\\.filterset$");
		Pattern includesPattern = Pattern.compile("^filterset\\.(" + filtersetPattern + ")\\.includes(\\.[\\d]+)?$");
		Pattern keyPattern = Pattern.compile("^filterset\\.(" + filtersetPattern + ")\\.([\\w]+)\\.([\\d]+)$");
		Set<String> validNodes = new HashSet<String>();
		validNodes.add(DEFAULT_FILTER);
		validNodes.add(DEFAULT_LAYOUT);
		if (p!=null) {
			for (Map.Entry<Object,Object> entry : p.entrySet()) {
				String key   = (String)entry.getKey();
				String value = (String)entry.getValue();
				boolean isValid = true;
				if ("default.filter.filterset".equals(key)) {
					addDependency(graph,DEFAULT_FILTER,value);
				} else if ("default.layout.filterset".equals(key)) {
					addDependency(graph,DEFAULT_LAYOUT,value);
				} else {
					Matcher matcher;
					if ((matcher = match(key, defaultsPattern))!=null) {
						String name = "default." + matcher.group(1) + "." + matcher.group(2);
						addDependency(graph,name,value);
					} else if ((matcher = match(key,includesPattern))!=null) {
						String groupName = matcher.group(1);
						// Includes may be separated by commas, spaces or both, e.g. "a, b c" adds
						// a, b and c.
						StringTokenizer tkr = new StringTokenizer(value, ", ");
						while (tkr.hasMoreTokens()) {
							addDependency(graph,groupName,tkr.nextToken());
						}
						validNodes.add(groupName);
					} else if ((matcher = match(key,keyPattern))!=null) {
						String groupName = matcher.group(1);
						String propType  = matcher.group(2);
						// The key pattern allows only digits here, so parseInt fails only when the
						// number is too large for an int.
						Integer sortKey  = Integer.parseInt(matcher.group(3));
						if ("pattern".equals(propType)) {
							// filter out the empty ones.
							if (!YFCCommon.isVoid(value)) {
								PatternInfo pattern = new PatternInfo();
								pattern.pattern = Pattern.compile(value);
								// A replace entry is only read through its matching pattern entry;
								// on its own it is accepted but does nothing.
								pattern.replace = p.getProperty("filterset." + groupName + ".replace." + matcher.group(3));
								pattern.sortKey = sortKey;
								graph.addNode(groupName,pattern);
							}
							// An empty pattern still makes the filterset name known, so it can be
							// referenced without an unknown-filterset error.
							validNodes.add(groupName);
						} else if (!"replace".equals(propType)) {
							isValid = false;
						}
					} else {
						isValid = false;
					}
				}
				if (!isValid) {
					logWarning("Invalid property: " + key);
				}
			}
		}
		Exception ex = null;
		// check if all the referenced key sets are defined or not.
		for (String key : graph.getKeys()) {
			if (!key.startsWith("default.") && !validNodes.contains(key)) {
				logError("reference to unknown filterset: " + key);
				if (ex==null) {
					ex = new Exception("Reference to unknown filterset: " + key);
				}
			}
		}
		if (ex!=null) {
			throw new YFCException(ex);
		}
		return graph;
	}// end loadFilterConfig
	
	/* utility method to simplify pattern use */
	private static Matcher match(String value, Pattern pattern) {
		Matcher m = pattern.matcher(value);
		if (m.matches())
			return m;
		else
			return null;
	}
		
	private static void addDependency(PLTKeyedDigraph<String, PatternInfo> graph, String fromGroup, String toGroup) {
		logDebug("Adding dependency from " + fromGroup + " to " + toGroup);
		graph.addDependency(fromGroup, toGroup);
	}


	private static final String DEFAULT_FILTER = "__DEFAULT_FILTER__";
	private static final String DEFAULT_LAYOUT = "__DEFAULT_LAYOUT__";
	
	private final List<PatternInfo> patternList;
	/**
	 * isFilter chooses between the filter defaults and the layout defaults when filterSet is null,
	 * "default" or starts with "default.".
	 */
	public LogFilterUtil(String filterSet, boolean isFilter) {
		this(patternSet, filterSet, isFilter);
	}
	
	/* Constructor taking an explicit pattern set */
	LogFilterUtil(PLTKeyedDigraph<String, PatternInfo> config, String filterSet, boolean isFilter) {
		String filterName = filterSet;
		// Locks on the shared graph while keys are looked up and the value list is built.
		synchronized(config) {
			if (filterName==null || "default".equals(filterName)) {
				// special case: if name is null or is "default" then theres not a specific filterset;
				// so use the default filter/layout bundles.
				filterName = isFilter ? DEFAULT_FILTER : DEFAULT_LAYOUT;
			} else if (filterName.startsWith("default.")) {
				// if name actually starts with "default." then append the filter/layout suffix
				// as a convenience shortcut for the user.                
				filterName += (isFilter ? ".filter" : ".layout");
			} else if (!config.getKeys().contains(filterName)) {
				// for any other name, make sure the filterset is known in the pattern set.                
				throw new IllegalArgumentException("Reference to unknown filterset: " + filterName);
			}                
			// The list is kept as returned and is not copied. Any later change to it would show in
			// this filter.
			List<PatternInfo> list = config.getValuesFromKey(filterName, true);
			// if no filters are defined, use an empty list.
			if (list==null) {
				patternList = Collections.emptyList(); // empty list
			} else {
				patternList = list;
			}
		}
	}

	/**
	 * Return true if the specified message contains values that match any of the
	 * patterns in this filter set.
	 *
	 * @param msg  The message to be examined.  This value must not be null.
	 * @return true if a message should be suppressed, false otherwise.
	 */
	public boolean suppressMessage(String msg) {
		if (patternList.isEmpty())
			return false;
		for (PatternInfo item : patternList) {
			// Uses find rather than matches, so a pattern hit anywhere in the message suppresses
			// it.
			if (item.pattern.matcher(msg).find(0)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Return a version of the passed in String with any values that match
	 * a pattern in this filterset replaced by the replacement text.
	 *
	 * @param msg_unsafe The message to be filtered.
	 * @return A safe message. If no patterns are contained in the message,
	 *       return msg_unsafe.    
	 */
	public String replaceMessage(String msg_unsafe) {
		if (patternList.isEmpty())
			return msg_unsafe;
		String newmsg = msg_unsafe;
		// Patterns run in order, each on the output of the one before, so a later pattern sees
		// text an earlier one already replaced.
		for (PatternInfo item : patternList) {
			if (item.replace==null) {
				newmsg = item.pattern.matcher(newmsg).replaceAll("**FILTERED**");
			} else {
				Matcher m = (item.pattern.matcher(newmsg));
				try {
					newmsg = m.replaceAll(item.replace);
				} catch (Exception e) {
					logError("Invalid replace string: " + item.replace);
					e.printStackTrace();
					item.replace = "*** INVALID REPLACE VALUE ***";
					newmsg = m.replaceAll(item.replace);
				}
			}
		}
		return newmsg;
	}

	public List<PatternInfo> getPatternList() {
		// Read-only view of the list; changes made through the constructor's source graph are
		// still visible.
		return Collections.unmodifiableList(patternList);
	}

}
