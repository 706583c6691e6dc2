/*
 * Turns a pseudo-SQL string into a PLTQueryBuilder by walking it one character at a time with a
 * three-state machine: plain SQL text is copied to the builder, ":name" reads a parameter, and
 * "[...]" reads a modifier. Modifiers are looked up by name in the shared static modifierMap and
 * applied to a ParseState that carries the builder, the parameter map, the null behavior and the
 * last word seen in the SQL. A parameter is written through ParamModifier with that last word as
 * its column, and parseWithList first rewrites each "?" into ":0", ":1" and so on. Single quotes
 * in plain text are rejected unless UNSAFE was applied before anything was appended.
 */
package com.pelmevel.yfc.dblayer;

import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.date.YTime;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Alternate Query Builder -- converts a pseudo-SQL format to the actual PLT format.
 * Parameters are written as :name, modifiers as [NAME:args].
 *
 * The following modifiers are supported:
 * [[table alias]]
 *   Appends the table name, sets it as current table and adds the alias to the table mapping.
 *   [[-]] clears the current DB home.
 * UNSAFE
 *   Allows quotes in the SQL. Only supported at the beginning of the SQL.
 * TABLE:Name
 *   Sets current table
 * IN:Field:Param
 *   Where Field is a column name (not including the table name), and Param is the name of the parameter
 * NOTIN:Field:Param
 *   Where Field is a column name (not including the table name), and Param is the name of the parameter
 * PARAM
 *   Where column :name
 * SETNULL:Behavior
 *   Configures null behavior. May take the value: EXCEPTION, BLANK, LITERAL
 * EQ:Field:Param, NE:Field:Param
 *   Compares a column with a nullable String parameter.
 */
public final class AQB {

  /**
   * Read once when the class loads, from the system property sci.aqb.debug; when set, parse traces
   * words, modifiers and parameters to standard output.
   */
  private static final boolean debug = "true".equalsIgnoreCase(System.getProperty("sci.aqb.debug"));

  private enum STATE {SQL, PARAM, MODIFIER}

  private enum NullBehavior {EXCEPTION, BLANK, LITERAL}

  /**
   * Mutable state for one parse call; a new instance is made for each call, so concurrent parses
   * share only modifierMap.
   */
  private static class ParseState {
    boolean allowUnsafeData = false;
    STATE state;
    PLTQueryBuilder qb;
    int pos;
    /**
     * Position of the '[' or ':' that opened the current modifier or parameter, used in error
     * messages.
     */
    int start;
    Map<String, ?> paramMap;
    NullBehavior nullBehavior = NullBehavior.EXCEPTION;
    private boolean wordEnded;
    /**
     * The most recent run of letters, digits, '.' and '_' in plain SQL; it is kept until the next
     * such run starts, so it names the column before a parameter.
     */
    private StringBuilder lastWord;
    private StringBuilder tmpBuffer;

    /**
     * Unlike getRequiredParam, a key that is present with a null value returns null, and only a
     * missing key throws.
     */
    public Object getNullableParam(String name) {
      Object val = paramMap.get(name);
      if(val == null) {
        if(!paramMap.containsKey(name)) {
          throw new IllegalArgumentException("Missing parameter " + name + " (pos " + start + ")");
        }
      }
      return val;
    }

    /**
     * Searches for the given param, and returns the value. If it's null, a
     * value based on the current null behavior is applied.
     */
    public Object getRequiredParam(String name) {
      Object val = paramMap.get(name);
      if(val == null) {
        if(!paramMap.containsKey(name)) {
          if(debug) {
            System.out.println("Missing parameter [" + name + "] from " + paramMap);
          }
          throw new IllegalArgumentException("Missing parameter " + name + " (pos " + start + ")");
        } else {
          // Applies only when the key exists with a null value; e.g. after [SETNULL:BLANK] a null
          // parameter becomes " ", after [SETNULL:LITERAL] it becomes the text "null".
          switch(nullBehavior) {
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
      }
      return val;
    }
  }

  private interface Modifier {
    /**
     * Apply the modifier to the current state.
     * The state's position cursor should not be moved.
     *
     * @param state
     * @param params The full contents of the modifier region
     */
    void apply(ParseState state, String params);
  }

  private static class UnsafeModifier implements Modifier {

    @Override
    public void apply(ParseState state, String params) {
      // Once any query text is in the builder the modifier is refused, which limits UNSAFE to the
      // start of the SQL.
      if(state.qb.hasQueryAdded()) {
        throw new IllegalArgumentException("Modifier only supported at beginning of SQL");
      }
      state.allowUnsafeData = true;
    }
  }

  private static class TableModifier implements Modifier {

    @Override
    public void apply(ParseState state, String params) {
      state.qb.setCurrentTable(params);
    }
  }

  private static class InlineTableModifier implements Modifier {

    @Override
    public void apply(ParseState state, String params) {
      // "[[-]]" arrives here as "-" and clears the current DB home instead of naming a table.
      if("-".equals(params)) {
        state.qb.setCurrentDBHome(null);
      } else {
        // Example: "[[ORDERS o]]" gives params "ORDERS o", so the table is ORDERS, the alias is o
        // (the last token), and "ORDERS o" is appended to the query text.
        StringTokenizer tkr = new StringTokenizer(params);


        if(!tkr.hasMoreTokens()) {
          throw new IllegalArgumentException("TableName is required");
        }
        String tableName = tkr.nextToken();
        String aliasName = null;
        while(tkr.hasMoreTokens()) {
          aliasName = tkr.nextToken();
        }
        state.qb.setCurrentTable(tableName);
        state.qb.append(params);
        if(aliasName != null) {
          state.qb.addTableMapping(tableName, aliasName);
        }
      }
    }
  }

  /**
   * Handles IN statements in the form:
   * [IN:COLUMN_NAME:PARAM_NAME]
   * Where PARAM_NAME is the name of the parameter containing the IN value(s).
   */
  private static class InModifier implements Modifier {

    @Override
    public void apply(ParseState state, String modifierArgs) {
      // Example: "[IN:ID:ids]" gives column "ID" and parameter "ids"; the parameter's value has to
      // be an array or Collection, and its element type is taken from the first element.
      String[] params = parseParams(modifierArgs, 2);
      String column = params[0];
      String paramName = params[1];
      Object val = state.getRequiredParam(paramName);
      String type = getType(val);
      Object[] arr = toArray(val);
      state.qb.appendDatatypeForIN(null, column, arr, type, false);
    }
  }

  /**
   * Handles NOT IN statements in the form:
   * [NOTIN:COLUMN_NAME:PARAM_NAME]
   * Where PARAM_NAME is the name of the parameter containing the NOT IN value(s).
   */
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


  /**
   * Handles parameters at the given position
   */
  private static class ParamModifier implements Modifier {

    @Override
    public void apply(ParseState state, String paramName) {
      Object val = state.getRequiredParam(paramName);
      String type = getType(val);
      // The column handed to the builder is the last word read from the SQL, e.g. "ID" for "ID =
      // :id".
      state.qb.appendSimpleValue(state.lastWord.toString(), type, val);
    }
  }
  
  private static class NullModifier implements Modifier {

    @Override
    public void apply(ParseState state, String paramName) {
      String[] params = parseParams(paramName, 1);
      // The name is upper-cased before the enum lookup, so "[SETNULL:blank]" also works; the
      // setting affects only parameters read after it.
      state.nullBehavior = NullBehavior.valueOf(params[0].toUpperCase());
    }
  }
  
  private static class EQModifier implements Modifier {

    @Override
    public void apply(ParseState state, String paramName) {
      String[] params = parseParams(paramName, 2);
      String columnName = params[0];
      // A missing parameter still throws, but a null value is allowed here and produces the
      // null-aware comparison.
      Object val = state.getNullableParam(params[1]);
      if(val != null && !(val instanceof String)) {
        throw new IllegalArgumentException("Param " + params[1] + " must be a String for use in EQ");
      }
      String type = "String";
      // Example: a void value for STATUS appends "( STATUS IS NULL OR STATUS = " followed by the
      // value and " )"; a value such as "X" appends "STATUS = " followed by the value.
      if(YFCCommon.isVoid(val)) {
        state.qb.append("( " + columnName + " IS NULL OR " + columnName + " = ");
        state.qb.appendSimpleValue(columnName, type, val);
        state.qb.append(" )");
      } else {
        state.qb.append(columnName).append(" = ");
        state.qb.appendSimpleValue(columnName, type, val);
      }
    }
  }  
  

  private static class NEModifier implements Modifier {

    @Override
    public void apply(ParseState state, String paramName) {
      String[] params = parseParams(paramName, 2);
      String columnName = params[0];
      Object val = state.getNullableParam(params[1]);
      if(val != null && !(val instanceof String)) {
        throw new IllegalArgumentException("Param " + params[1] + " must be a String for use in NEQ");
      }
      String type = "String";
      // Mirrors EQModifier: a void value requires the column to be non-null and different from the
      // value; otherwise a plain "<>" comparison is appended.
      if(YFCCommon.isVoid(val)) {
        state.qb.append("( " + columnName + " IS NOT NULL AND " + columnName + " <> ");
        state.qb.appendSimpleValue(columnName, type, val);
        state.qb.append(" )");
      } else {
        state.qb.append(columnName).append(" <> ");
        state.qb.appendSimpleValue(columnName, type, val);
      }
    }
  }
  
  

  /**
   * Splits on ':' and requires exactly numParams pieces; StringTokenizer skips empty pieces, so
   * "A::B" counts as two.
   */
  private static String[] parseParams(String paramName, int numParams) {
    String[] ret = new String[numParams];

    StringTokenizer tkr = new StringTokenizer(paramName, ":");
    int i = 0;
    while(tkr.hasMoreTokens()) {
      ret[i] = tkr.nextToken();
      i++;
    }
    if(i != numParams) {
      throw new IllegalArgumentException("Expected " + numParams + " params, got " + i);
    }
    return ret;


  }

  /**
   * Shared by every parse; keys are upper-case names, and "[" is the key reached by the "[[...]]"
   * table syntax.
   */
  private static Map<String, Modifier> modifierMap = new ConcurrentHashMap<String, AQB.Modifier>();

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
  }

  private static Modifier getModifier(String name) {
    // Names are upper-cased before lookup, so modifiers are matched case-insensitively.
    Modifier mod = modifierMap.get(name.toUpperCase());
    if(mod == null) {
      throw new IllegalArgumentException("Unknown modifier: " + name);
    } else {
      return mod;
    }
  }

  public static Map<String, ?> map(Object... args) {
    // Arguments are name/value pairs, so an odd count cannot be split into pairs.
    if(args.length % 2 != 0) {
      throw new IllegalArgumentException("Bad array length");
    } else {
      Map<String, Object> ret = new HashMap<String, Object>();
      for(int i = 0; i < args.length; i += 2) {
        if(args[i] == null) {
          throw new IllegalArgumentException("Null at position: " + i);
        }
        if(args[i + 1] == null) {
          
        }
        if(!(args[i] instanceof String)) {
          throw new IllegalArgumentException("Not a string at position: " + i);
        }
        String name = (String) args[i];
        Object oldVal = ret.put(name, args[i + 1]);
        // A repeated name is reported at the position of its second occurrence when the earlier
        // value was non-null.
        if(oldVal != null) {
          throw new IllegalArgumentException("Duplicate at position: " + i + " (" + args[i] + ")");
        }
      }

      return ret;
    }
  }

  /**
   * Parses a query that has a list of ? params. These get converted to a map.
   * @param query
   * @param params
   * @return
   */
  public static PLTQueryBuilder parseWithList(String query, Object... params) {
    int expectedCount = params.length;
    int foundCount = 0;
    // Capacity leaves room for ":" plus up to two digits per parameter.
    StringBuilder newQuery = new StringBuilder(query.length() + 3 * expectedCount);

    for(int i = 0; i < query.length(); i++) {
      char c = query.charAt(i);
      // Example: "A = ? AND B = ?" with two params becomes "A = :0 AND B = :1", and the map gets
      // "0" and "1"; the digit names work because PARAM state accepts digits.
      if(c == '?') {
        newQuery.append(':').append(foundCount);
        foundCount++;
      } else {
        newQuery.append(c);
      }

    }
    if(expectedCount != foundCount) {
      throw new IllegalArgumentException("Expected " + expectedCount + " params, got " + foundCount);
    } else {

      Map<String, Object> paramMap = new HashMap<String, Object>();
      for(int i = 0; i < params.length; i++) {
        paramMap.put(Integer.toString(i), params[i]);
      }

      return parse(newQuery.toString(), paramMap);
    }
  }

  public static PLTQueryBuilder parse(String query, Map<String, ?> paramMap) {
    final ParseState state = new ParseState();
    state.state = STATE.SQL;
    state.qb = new PLTQueryBuilder(false);
    state.pos = 0;
    state.paramMap = paramMap;
    state.lastWord = new StringBuilder();
    state.tmpBuffer = new StringBuilder();
	// Starting with wordEnded true makes the first identifier character start a fresh lastWord.
	state.wordEnded = true;
    state.start = 0;
    while(state.pos < query.length()) {
      char c = query.charAt(state.pos);
      switch(state.state) {
        case SQL:
          // Quotes are checked only in plain SQL text, so values have to come in through
          // parameters unless UNSAFE was applied.
          if(c == '\'' && !state.allowUnsafeData) {
            throw new IllegalArgumentException("Found invalid character at position " + state.pos);
          } else if(c == '[') {
            state.state = STATE.MODIFIER;
            state.wordEnded = true;
            state.start = state.pos;
            state.tmpBuffer.setLength(0);
          } else if(c == ':') {
            state.state = STATE.PARAM;
            state.wordEnded = true;
            state.start = state.pos;
            state.tmpBuffer.setLength(0);
          } else {
            // Identifier characters extend lastWord; any other character ends the word but leaves
            // lastWord unchanged, so "ID = :id" still sees "ID".
            if(Character.isLetterOrDigit(c) || c == '.' || c == '_') {
              if(state.wordEnded) {
                if(debug) {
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
          if(c == '[') {
            // A second '[' right after the opening one is stored as "[:", so "[[ORDERS o]]" yields
            // modifier "[" with argument "ORDERS o".
            state.tmpBuffer.append("[:");
          } else if(c == ']') {
            if(state.tmpBuffer.length() == 0) {
              throw new IllegalArgumentException("Missing modifier name at position " + state.start);
            }
            int sep = state.tmpBuffer.indexOf(":");
            String modifier;
            String arg;
            // Without a colon, or with the colon as the last character, the whole buffer is the
            // modifier name and the argument is empty; e.g. "UNSAFE" gives name "UNSAFE" and
            // argument "".
            if(sep == -1 || sep >= state.tmpBuffer.length() - 1) {
              modifier = state.tmpBuffer.toString();
              arg = "";
            } else {
              modifier = state.tmpBuffer.substring(0, sep);
              arg = state.tmpBuffer.substring(sep + 1);
            }
            if(debug) {
              System.out.println("Got modifier: " + modifier + "(" + arg + ")");
            }
            getModifier(modifier).apply(state, arg);
            state.state = STATE.SQL;
            //look ahead
            if(state.pos + 1 < query.length() && query.charAt(state.pos + 1) == ']') {
              state.pos++;
            }
          } else {
            state.tmpBuffer.append(c);
          }
          break;
        case PARAM:
          if(Character.isLetterOrDigit(c)) {
            state.tmpBuffer.append(c);
          } else {
            if(state.tmpBuffer.length() == 0) {
              throw new IllegalArgumentException("Missing param name at position " + state.start);
            }
            // Steps back so that, after the pos++ at the end of the loop, the character that ended
            // the name is handled again in SQL state and copied to the query.
            state.pos--;
            if(debug) {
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
    // The loop has ended, so an open '[' can no longer be closed.
    if(state.state == STATE.MODIFIER) {
      throw new IllegalArgumentException("Unterminated modifier at position " + state.start);
    }
    // A query ending in a parameter, such as "ID = :id", never meets a terminating character, so
    // the pending name is applied here.
    if(state.state == STATE.PARAM) {
      if(debug) {
        System.out.println("Got param: " + state.tmpBuffer.toString() + " with word: " + state.lastWord);
      }
      getModifier("PARAM").apply(state, state.tmpBuffer.toString());
    }
    state.qb.append(' ');
    return state.qb;
  }

  /**
   * Only arrays and Collections are accepted for IN and NOT IN values; a Collection is copied to
   * an array through toArray.
   */
  private static Object[] toArray(Object obj) {
    if(obj instanceof Object[]) {
      return (Object[]) obj;
    } else if(obj instanceof Collection<?>) {
      return ((Collection<?>) obj).toArray();
    } else {
      throw new IllegalArgumentException("Unsupported collection: " + obj.getClass());
    }
  }

  /**
   * Maps a parameter value's Java type to the type name passed to the query builder; for arrays
   * and Collections the first element decides, so an empty one cannot be typed and throws.
   */
  protected static String getType(Object obj) {
    if(obj instanceof String) {
      return "String";
    } else if(obj instanceof Integer) {
      return "integer";
    } else if(obj instanceof Double) {
      return "double";
    } else if(obj instanceof Long) {
      return "long";
    } else if(obj instanceof YDate) {
      return "YDate";
    } else if(obj instanceof YTimestamp) {
      return "YTimestamp";
    } else if(obj instanceof YTime) {
      return "YTime";
    } else if(obj instanceof Collection<?>) {
      Collection<?> lst = (Collection<?>) obj;
      if(lst.isEmpty()) {
        throw new IllegalArgumentException("List must not be empty");
      } else {
        return getType(lst.iterator().next());
      }
    } else if(obj instanceof Object[]) {
      Object[] arr = (Object[]) obj;
      if(arr.length == 0) {
        throw new IllegalArgumentException("Array must not be empty");
      } else {
        return getType(arr[0]);
      }
    } else {
      throw new IllegalArgumentException("Unsupported type: " + obj.getClass());
    }
  }
}
