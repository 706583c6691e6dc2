package com.pelmevel.tools.util;

/**
 * Name helpers of the code generators. A column name such as ORGANIZATION_CODE gives the
 * variable name Organization_Code (each word capitalized, underscores kept) and the XML name
 * OrganizationCode (underscores dropped).
 */
public class GenUtils {

  public static String getVarName(String columnName, boolean ucaseFirst) {
    return getVarName(columnName, ucaseFirst, false);
  }

  /**
   * Each underscore-separated word of the column name with its first letter upper case and the
   * rest lower case; with stripUnderScores the words are joined without the underscores.
   * Without ucaseFirst the first letter of the result is lower case.
   */
  public static String getVarName(String columnName, boolean ucaseFirst, boolean stripUnderScores) {
    StringBuffer sb = new StringBuffer(columnName.length());
    boolean wordStart = true;
    for (int i = 0; i < columnName.length(); i++) {
      char c = columnName.charAt(i);
      if (c == '_') {
        if (!stripUnderScores) {
          sb.append(c);
        }
        // A leading underscore or a run of them keeps the next letter upper case; with
        // stripUnderScores, A__B gives AB.
        wordStart = true;
      } else {
        // ORGANIZATION_CODE gives O, then rganization in lower case, then _, C, ode:
        // Organization_Code.
        sb.append(wordStart ? Character.toUpperCase(c) : Character.toLowerCase(c));
        wordStart = false;
      }
    }
    String name = sb.toString();
    // With ucaseFirst false and stripUnderScores true, ORGANIZATION_CODE gives organizationCode.
    return ucaseFirst ? name : lcaseFirst(name);
  }

  public static String stripUnderScores(String name) {
    // Only the underscores go; the case stays as given, unlike getVarName.
    return name.replace("_", "");
  }

  public static String lcaseFirst(String s) {
    // Null and empty strings come back as given.
    if (s == null || s.length() == 0) {
      return s;
    }
    return Character.toLowerCase(s.charAt(0)) + s.substring(1);
  }

  public static String ucaseFirst(String s) {
    if (s == null || s.length() == 0) {
      return s;
    }
    return Character.toUpperCase(s.charAt(0)) + s.substring(1);
  }

  /**
   * The shadow column that holds the lower-cased value of a case-insensitive search column.
   */
  public static String generateCaseInsenstitveSearchColumnName(String columnName) {
    // ORDER_NO gives ORDER_NO_LC.
    return columnName + "_LC";
  }
}
