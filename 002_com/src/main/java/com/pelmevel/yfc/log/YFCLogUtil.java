package com.pelmevel.yfc.log;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

/**
 * Global log checks and the text form of logged values.
 * <p>
 * The isXxxEnabled checks answer whether level Xxx is switched on by tracing (YFCLogManager: log
 * all, a level forced for the current transaction, or a traced component of the current log
 * context); YFCLogCategory combines them with the log4j level of a logger.
 */
public class YFCLogUtil {

	private YFCLogUtil() {
	}

	public static boolean isVerboseEnabled() {
		// These checks look only at tracing, not at the log4j level of any logger.
		return YFCLogManager.isLevelEnabled(YFCLogLevel.VERBOSE_INT);
	}

	public static boolean isDebugEnabled() {
		return YFCLogManager.isLevelEnabled(YFCLogLevel.DEBUG_INT);
	}

	public static boolean isSqldebugEnabled() {
		return YFCLogManager.isLevelEnabled(YFCLogLevel.SQLDEBUG_INT);
	}

	public static boolean isTimerEnabled() {
		return YFCLogManager.isLevelEnabled(YFCLogLevel.TIMER_INT);
	}

	/**
	 * The text of a value for a log line: "null" for null, the XML of a DOM node, the elements of
	 * an array, else the value's own toString.
	 */
	public static String toString(Object o) {
		if (o == null)
			return "null";
		if (o instanceof Node)
			return toXML((Node) o);
		// Only arrays of objects, nested ones included. Primitive arrays such as int[] fall
		// through to toString.
		if (o instanceof Object[])
			return java.util.Arrays.deepToString((Object[]) o);
		return o.toString();
	}

	private static String toXML(Node node) {
		try {
			// A new transformer on every call, so no transformer is shared between threads.
			Transformer t = TransformerFactory.newInstance().newTransformer();
			// No XML declaration, so the node fits on a log line.
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter sw = new StringWriter();
			t.transform(new DOMSource(node), new StreamResult(sw));
			return sw.toString();
		} catch (Exception e) {
			// A failed transform falls back to the node's own toString instead of throwing out of
			// logging.
			return String.valueOf(node);
		}
	}
}
