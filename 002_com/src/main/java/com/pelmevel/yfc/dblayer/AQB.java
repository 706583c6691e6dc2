package com.pelmevel.yfc.dblayer;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.Utils;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.date.YTime;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A DSL for constructing PLTQueryBuilder instances. Queries are plain text with
 * lightweight extensions for selecting parameters and performing simple
 * function evaluations.
 * 
 */
public final class AQB {
	/**
	 * Debug output goes to standard out when the system property sci.aqb.debug is true.
	 */
	private static final boolean debug = Utils.isTrue(System.getProperty("sci.aqb.debug"));

	/**
	 * State of a query parse in progress, including the named parameters
	 * and the PLTQueryBuilder being filled.
	 * 
	 */
	private static class ParseState {
		boolean allowUnsafeData = false;
		STATE state;
		PLTQueryBuilder qb;
		int pos;
		int start;
		Map<String, ?> paramMap;
		NullBehavior nullBehavior = NullBehavior.EXCEPTION;
		private boolean wordEnded;
		private StringBuilder lastWord;
		private StringBuilder tmpBuffer;
		
		/**
		 * A key that is present with a null value returns null; only a key absent from the map
		 * throws.
		 */
		public Object getNullableParam(String name) {
			Object val = paramMap.get(name);
			if (val == null && !paramMap.containsKey(name)) {
				throw new IllegalArgumentException("Missing parameter " + name + " (pos " + start + ")");
			}
			return val;
		}
		
		/**
		 * A null value is handled by nullBehavior: EXCEPTION throws, BLANK gives a single space,
		 * LITERAL gives the text null.
		 */
		public Object getRequiredParam(String name) {
			Object val = paramMap.get(name);
			if (val == null) {
				if (!paramMap.containsKey(name)) {
					if (debug) {
						System.out.println("Missing parameter [" + name + "] from " + paramMap);
					}
					throw new IllegalArgumentException("Missing parameter " + name + " (pos " + start + ")");
				}
				switch (nullBehavior) {
					case EXCEPTION:
						throw new IllegalArgumentException("Parameter " + name + " is null");
					case BLANK:
						val = " ";
						break;
					case LITERAL:
						val = "null";
						break;
					default:
						throw new IllegalStateException("Unknown nullbehavior: " + nullBehavior);
				}
			}
			return val;
		}
	}

	private enum STATE {
		SQL, PARAM, MODIFIER
	}
	
	private enum NullBehavior {
		EXCEPTION, BLANK, LITERAL
	}
	
	private interface Modifier {
		void apply(ParseState state, String args);
	}
	
	/**
	 * Must come before any SQL text, because allowUnsafeData governs the quote check on every
	 * later character.
	 */
	private static class UnsafeModifier implements Modifier {

		@Override
		public void apply(ParseState state, String params) {
			if (state.qb.hasQueryAdded()) {
				throw new IllegalArgumentException("Modifier only supported at beginning of SQL");
			} else {
				state.allowUnsafeData = true;
			}
		}
		
	}

	private static class TableModifier implements Modifier {
		@Override
		public void apply(ParseState state, String tableName) {
			state.qb.setCurrentTable(tableName);
		}
	}

	/**
	 * A bare dash clears the DB home. Otherwise the first token is the table and the last token,
	 * if any, is its alias; the whole argument text is appended to the query.
	 */
	private static class InlineTableModifier implements Modifier {
		@Override
		public void apply(ParseState state, String tableName) {
			if ("-".equals(tableName)) {
				state.qb.setCurrentDBHome(null);
			} else {
				StringTokenizer tkr = new StringTokenizer(tableName);
				if (!tkr.hasMoreTokens()) {
					throw new IllegalArgumentException("TableName is required");
				}
				String actualTableName = tkr.nextToken();
				String aliasName = null;
				while (tkr.hasMoreTokens()) {
					aliasName = tkr.nextToken();
				}
				state.qb.setCurrentTable(actualTableName);
				state.qb.append(tableName);
				if (aliasName != null) {
					state.qb.addTableMapping(actualTableName, aliasName);
				}
			}
		}
	}

	private static class InModifier implements Modifier {

		@Override
		public void apply(ParseState state, String modifierArgs) {
			// Arguments are column:param. The parameter must be a non-empty array or Collection; its
			// element type is taken from the first element.
			String[] params = parseParams(modifierArgs, 2);
			String column = params[0];
			String paramName = params[1];
			Object val = state.getRequiredParam(paramName);
			String type = getType(val);
			Object[] arr = toArray(val);
			state.qb.appendDatatypeForIN(null, column, arr, type, false);
		}

	}

	private static class NotInModifier implements Modifier {
		@Override
		public void apply(ParseState state, String modifierArgs) {
			String[] params = parseParams(modifierArgs, 2);
			String column = params[0];
			String paramName = params[1];
			Object val = state.getRequiredParam(paramName);
			String type = getType(val);
			Object[] arr = toArray(val);
			state.qb.appendDatatypeForIN(null, column, arr, type, true);
		}
	}

	private static class ParamModifier implements Modifier {
		@Override
		public void apply(ParseState state, String paramName) {
			Object val = state.getRequiredParam(paramName);
			String type = getType(val);
			// The last SQL word seen before the parameter is passed as the column the value
			// belongs to.
			state.qb.appendSimpleValue(state.lastWord.toString(), type, val);
		}
	}

	private static class NullModifier implements Modifier {
		@Override
		public void apply(ParseState state, String paramName) {
			String[] params = parseParams(paramName, 1);
			state.nullBehavior = NullBehavior.valueOf(params[0].toUpperCase());
		}
	}

	/**
	 * A void value, null or empty, yields (col IS NULL OR col = value) so blank and null columns
	 * both match.
	 */
	private static class EQModifier implements Modifier {
		@Override
		public void apply(ParseState state, String paramName) {
			String[] params = parseParams(paramName, 2);
			String columnName = params[0];
			Object val = state.getNullableParam(params[1]);
			if (val == null || val instanceof String) {
				String type = "String";
				if (YFCCommon.isVoid(val)) {
					state.qb.append("( " + columnName + " IS NULL OR " + columnName + " = ");
					state.qb.appendSimpleValue(columnName, type, val);
					state.qb.append(" )");
				} else {
					state.qb.append(columnName)
						.append(" = ");
					state.qb.appendSimpleValue(columnName, type, val);
				}
			} else {
				throw new IllegalArgumentException("Param " + params[1] + " must be a String for use in EQ");
			}
		}
	}

	private static class LikeModifier implements Modifier {
		@Override
		public void apply(ParseState state, String paramName) {
			String[] params = parseParams(paramName, 2);
			String columnName = params[0];
			Object val = state.getRequiredParam(params[1]);
			if (val instanceof String) {
				String type = "String";
				state.qb.append(columnName)
					.append(" LIKE ");
				state.qb.appendSimpleValue(columnName, type, val);
			} else {
				throw new IllegalArgumentException("Param " + params[1] + " must be a String for use in EQ");
			}
		}
	}
	
	/**
	 * A void value yields (col IS NOT NULL AND col <> value), excluding both null and blank
	 * columns.
	 */
	private static class NEModifier implements Modifier {
		@Override
		public void apply(ParseState state, String paramName) {
			String[] params = parseParams(paramName, 2);
			String columnName = params[0];
			Object val = state.getNullableParam(params[1]);
			if (val == null || val instanceof String) {
				String type = "String";
				if (YFCCommon.isVoid(val)) {
					state.qb.append("( " + columnName + " IS NOT NULL AND " + columnName + " <> ");
					state.qb.appendSimpleValue(columnName, type, val);
					state.qb.append(" )");
				} else {
					state.qb.append(columnName)
						.append(" <> ");
					state.qb.appendSimpleValue(columnName, type, val);
				}
			} else {
				throw new IllegalArgumentException("Param " + params[1] + " must be a String for use in NEQ");
			}
		}
	}
	
	/**
	 * Used internally to parse a string into a fixed number of
	 * parameters.
	 * 
	 * @param paramName The string to parse
	 * @param numParams The number of params required
	 * @return One element for each parameter encountered
	 */
	private static String[] parseParams(String paramName, int numParams) {
		String[] ret = new String[numParams];
		StringTokenizer tkr = new StringTokenizer(paramName, ":");
		int i = 0;
		while (tkr.hasMoreTokens()) {
			ret[i] = tkr.nextToken();
			i++;
		}
		if (i != numParams) {
			throw new IllegalArgumentException("Expected " + numParams + " params, got " + i);
		}
		return ret;
	}
	
	/**
	 * Used internally to convert an object to an array for IN(?) support
	 * 
	 * @param obj An array or collection
	 * @return An array
	 */
	private static Object[] toArray(Object obj) {
		if (obj instanceof Object[]) {
			return (Object[]) obj;
		} else if (obj instanceof Collection<?>) {
			return ((Collection<?>) obj).toArray();
		}
		// A null argument throws NullPointerException here.
		throw new IllegalArgumentException("Unsupported collection: " + obj.getClass());
	}
	
	/**
	 * Used internally to convert an object to the type name passed to
	 * PLTQueryBuilder
	 * 
	 * @param obj The object to check
	 * @return The type
	 */
	protected static String getType(Object obj) {
		if (obj instanceof String) {
			return "String";
		} else if (obj instanceof Integer) {
			return "integer";
		} else if (obj instanceof Double) {
			return "double";
		} else if (obj instanceof Long) {
			return "long";
		} else if (obj instanceof YDate) {
			return "YDate";
		} else if (obj instanceof YTimestamp) {
			return "YTimestamp";
		} else if (obj instanceof YTime) {
			return "YTime";
		} else if (obj instanceof Collection<?>) {
			Collection<?> lst = (Collection<?>) obj;
			if (lst.isEmpty()) {
				throw new IllegalArgumentException("List must not be empty");
			}
			return getType(lst.iterator().next());
		} else if (obj instanceof Object[]) {
			Object[] arr = (Object[]) obj;
			if (arr.length == 0) {
				throw new IllegalArgumentException("Array must not be empty");
			}
			return getType(arr[0]);
		} else {
			throw new IllegalArgumentException("Unsupported type: " + obj.getClass());
		}
	}
	
	/**
	 * Internal mapping of modifier name to object used for handling
	 * modifiers.
	 * 
	 */
	private static Map<String, Modifier> modifierMap = new ConcurrentHashMap<>();
	static {
		modifierMap.put("PARAM", new ParamModifier());
		modifierMap.put("[", new InlineTableModifier());
		modifierMap.put("UNSAFE", new UnsafeModifier());
		modifierMap.put("TABLE", new TableModifier());
		modifierMap.put("IN", new InModifier());
		modifierMap.put("NOTIN", new NotInModifier());
		modifierMap.put("SETNULL", new NullModifier());
		modifierMap.put("EQ", new EQModifier());
		modifierMap.put("NE", new NEModifier());
		modifierMap.put("LIKE", new LikeModifier());
	}
	
	/**
	 * Used internally to find any available modifiers and raise an
	 * error if they are not found.
	 * 
	 * @param name The modifier name
	 * @return An appropriate modifier
	 */
	private static Modifier getModifier(String name) {
		// Modifier names are matched case-insensitively.
		Modifier mod = modifierMap.get(name.toUpperCase());
		if (mod == null) {
			throw new IllegalArgumentException("Unknown modifier: " + name);
		}
		return mod;
	}
	
	/**
	 * Creates a map using the arguments given.  The first
	 * must be a String.  Second is the value.  Third is a String.  Fourth is the value.
	 * 
	 * @param args The arguments to convert to a Map
	 * @return The map
	 */
	public static Map<String, ?> map(Object... args) {
		if ((args.length % 2) != 0) {
			throw new IllegalArgumentException("Bad array length");
		}
		Map<String, Object> ret = new HashMap<String, Object>();
		for (int i = 0;i<args.length;i+=2) {
			if (args[i] == null) {
				throw new IllegalArgumentException("Null at position: " + i);
			}
			// A null value is still stored, so the key exists and getNullableParam returns null
			// for it.
			if (args[i+1] == null) {
				// Ignore NULL
			}
			if (!(args[i] instanceof String)) {				
				throw new IllegalArgumentException("Not a string at position: " + i);
			}
			String name = (String) args[i];
			Object oldVal = ret.put(name, args[i+1]);
			// A duplicate is detected only when the earlier value was non-null; a name first given
			// null can be silently overwritten.
			if (oldVal != null) {
				throw new IllegalArgumentException("Duplicate at position: " + i + " (" + args[i] + ")");
			}
		}
		return ret;
	}
	
	/**
	 * Parses the given string and turns a list of parameters into
	 * numeric named parameters (0, 1, 2...).  Each parameter is
	 * replaced with a numeric name.  Thus, the query:
	 * <pre>select * from HHX_ME where HHX_KEY = ?;</pre>
	 * 
	 * and args "You shall not pass!" becomes the query
	 * <pre>select * from HHX_ME where HHX_KEY = :0;</pre>
	 * 
	 * The expected and actual count of parameters must match.
	 * 
	 * @param query The query to parse
	 * @param params The parameters to insert.  All are replaced with a
	 * numeric position.
	 * @return Query sting builder with params set
	 */
	public static PLTQueryBuilder parseWithList(String query, Object... params) {
		// Every ? becomes :0, :1 and so on, including a ? inside a string literal. Capacity allows
		// about three characters per param.
		int expectedCount = params.length;
		int foundCount = 0;
		StringBuilder newQuery = new StringBuilder(query.length() + (3 * expectedCount));
		for (int i = 0; i < query.length(); i++) {
			char c = query.charAt(i);
			if (c == '?') {
				newQuery.append(':').append(foundCount);
				foundCount++;
			} else {
				newQuery.append(c);
			}
		}
		if (expectedCount != foundCount) {
			throw new IllegalArgumentException("Expected " + expectedCount + " params, got " + foundCount);
		}
		Map<String,Object> paramMap = new HashMap<>();
		for (int i = 0; i < params.length; i++) {
			paramMap.put(Integer.toString(i), params[i]);
		}
		return parse(newQuery.toString(), paramMap);
	}
	
	/**
	 * Parses the query and return a PLTQueryBuilder. A minimal state
	 * machine is used to parse the SQL looking for parameters and
	 * built-in functions. Brackets are used for inline functions such
	 * as [TABLE:WM_ENTITY] to switch to a different table or
	 * [PARAM:name] to add a parameter. Standard replacements do not use
	 * brackets and simply a parameter name prefixed with a colon
	 * (i.e. :myParam).
	 * 
	 * The SQL-generator functions are all of the form
	 * [MODIFIER:arguments].  A doubled bracket such as [[TABLE alias]]
	 * inserts an inline table.  Among the available functions:
	 * <ul>
	 * <li>PARAM: Simply insert the given parameter name with any required
	 * quoting as necessary.</li>
	 * <li>TABLE: Switch the current table to the named table.  This will be
	 * applied to any column names using the fully-qualified name.</li>
	 * </ul>
	 * 
	 * @param query The query to parse
	 * @param paramMap The parameters to insert.
	 * @return Query sting builder with params set
	 */
	public static PLTQueryBuilder parse(String query, Map<String, ?> paramMap) {
		ParseState state = new ParseState();
		state.state = STATE.SQL;
		state.qb = new PLTQueryBuilder(false);
		state.pos = 0;
		state.paramMap = paramMap;
		state.lastWord = new StringBuilder();
		state.tmpBuffer = new StringBuilder();
		state.wordEnded = true;
		state.start = 0;
		while (state.pos < query.length()) {
			char c = query.charAt(state.pos);
			switch (state.state) {
			case SQL:
				// Quotes are refused unless UNSAFE was given first, so literal values must come
				// through parameters.
				if (c == '\'' && !state.allowUnsafeData) {
					throw new IllegalArgumentException("Found invalid character at position " + state.pos);
				}
				if (c == '[') {
					state.state = STATE.MODIFIER;
					state.wordEnded = true;
					state.start = state.pos;
					state.tmpBuffer.setLength(0);
				} else if (c == ':') {
					state.state = STATE.PARAM;
					state.wordEnded = true;
					state.start = state.pos;
					state.tmpBuffer.setLength(0);
				} else {
					if (Character.isLetterOrDigit(c) || c == '.' || c == '_') {
						if (state.wordEnded) {
							if (debug) {
								System.out.println("WORD: {" + state.lastWord + "}");
							}
							state.wordEnded = false;
							state.lastWord.setLength(0);
						}
						state.lastWord.append(c);
					} else {
						state.wordEnded = true;
					}
					state.qb.append(c);
				}
				break;
			case MODIFIER:
				if (c == '[') {
					// A second [ records [: so that [[T a]] becomes modifier [ with argument T a,
					// the inline table.
					state.tmpBuffer.append("[:");
				} else if (c == ']') {
					if (state.tmpBuffer.length() == 0) {
						throw new IllegalArgumentException("Missing modifier name at position " + state.start);
					}
					String modifier;
					String arg;
					int sep = state.tmpBuffer.indexOf(":");
					// With no colon, or a colon as the last character, the whole buffer is the
					// modifier name and the argument is empty.
					if (sep == -1 || sep == (state.tmpBuffer.length() - 1)) {
						modifier = state.tmpBuffer.toString();
						arg = "";
					} else {
						modifier = state.tmpBuffer.substring(0, sep);
						arg = state.tmpBuffer.substring(sep + 1);
					}
					if (debug) {
						System.out.println("Got modifier: " + modifier + "(" + arg + ")");
					}
					getModifier(modifier).apply(state, arg);
					state.state = STATE.SQL;
					
					// Is the next character a ']'? If so, skip next char
					if ((state.pos + 1) < query.length() && query.charAt(state.pos + 1) == ']') {
						state.pos++;
					}
				} else {
					state.tmpBuffer.append(c);
				}
				break;
			case PARAM:
				// Parameter names hold only letters and digits; an underscore ends the name.
				if (Character.isLetterOrDigit(c)) {
					state.tmpBuffer.append(c);
				} else {
					if (state.tmpBuffer.length() == 0) {
						throw new IllegalArgumentException("Missing param name at position " + state.start);
					}
					// Steps back so the character that ended the name is processed again as SQL on
					// the next pass.
					state.pos--;
					if (debug) {
						System.out.println("Got param: " + state.tmpBuffer.toString() + " with word: " + state.lastWord);
					}
					getModifier("PARAM").apply(state, state.tmpBuffer.toString());
					state.state = STATE.SQL;
				}
				break;
			default:
				throw new IllegalStateException("Invalid state: " + state);
			}
			state.pos++;
		}
		// A parameter at the very end of the query has no terminating character, so it is applied
		// here.
		if (state.state == STATE.MODIFIER) {
			throw new IllegalArgumentException("Unterminated modifier at position " + state.start);
		} else if (state.state == STATE.PARAM) {
			if (debug) {
				System.out.println("Got param: " + state.tmpBuffer.toString() + " with word: " + state.lastWord);
			}
			getModifier("PARAM").apply(state, state.tmpBuffer.toString());
		}
		// Always end the query with a space.
		state.qb.append(' ');
		return state.qb;
	}
}
