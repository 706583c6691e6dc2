/*
 * Holds named chains of string display convertors in three tiers and applies them to produce the
 * displayed form of a value. registerConvertor adds a convertor to a name's list in the FIRST,
 * INTERMEDIATE or LAST map. getDisplayValue runs the first-tier list, then the intermediate list,
 * then the last list, and feeds each output into the next convertor. hasConvertorRegistered
 * reports whether any tier holds a non-empty list for a name.
 */
package com.obbenor.ui.web.framework.presentation.data;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.ServletContext;

public class SCUIPresentationDataConversionManager {
  public static final int FIRST = 1;
  public static final int INTERMEDIATE = 2;
  public static final int LAST = 3;

  private final HashMap<String, ArrayList<ISCUIPresentationDataConvertor> > firstConvertorsMap = new HashMap<>();
  private final HashMap<String, ArrayList<ISCUIPresentationDataConvertor> > intermediateConvertorsMap = new HashMap<>();
  private final HashMap<String, ArrayList<ISCUIPresentationDataConvertor> > lastConvertorsMap = new HashMap<>();

  public String getDisplayValue(String name, String value, SCUIContext context) {
    // A void value or name skips every convertor and the input comes back as given, so no
    // convertor is called with such a value through this method.
    if (SCUIUtils.isVoid(value)|| SCUIUtils.isVoid(name)) {
      return value;
    }
    return getConvertedValue(name, value, context);
  }

  /**
   * Tier order is fixed regardless of registration order. A LAST convertor registered before a
   * FIRST one still runs after it.
   */
  private String getConvertedValue(String name, String value,
      SCUIContext context) {

    ArrayList<ISCUIPresentationDataConvertor> convertorsList = null;
    convertorsList = firstConvertorsMap.get(name);
    value = getConvertedValue(name, value, convertorsList, context);

    convertorsList = intermediateConvertorsMap.get(name);
    value = getConvertedValue(name, value, convertorsList, context);

    convertorsList = lastConvertorsMap.get(name);
    value = getConvertedValue(name, value, convertorsList, context);

    return value;
  }

  private String getConvertedValue(String name, String value,
      ArrayList<ISCUIPresentationDataConvertor> convertorsList, SCUIContext context) {

    if (convertorsList == null || convertorsList.size() == 0) {
      return value;
    }

    // Errors from one convertor are swallowed and the loop keeps the last good value, so a failing
    // step leaves the value as it was before that step.
    for (int i = 0; i < convertorsList.size(); i ++) {
      try {
        value = convertorsList.get(i).getDisplayValue(name, value, context);
      } catch(Exception e) {
        //Just ignore convertor error. Push forward with the data we have.
      }
    }

    return value;
  }

  public boolean hasConvertorRegistered(String name) {

    if (SCUIUtils.isVoid(name)) return false;

    ArrayList<ISCUIPresentationDataConvertor> convertorsList = null;
    convertorsList = firstConvertorsMap.get(name);
    if (convertorsList != null && convertorsList.size() > 0) return true;

    convertorsList = intermediateConvertorsMap.get(name);
    if (convertorsList != null && convertorsList.size() > 0) return true;

    convertorsList = lastConvertorsMap.get(name);
    if (convertorsList != null && convertorsList.size() > 0) return true;

    return false;
  }

  /**
   * Priorities other than FIRST (1) and INTERMEDIATE (2) fall into the last tier. Convertors for a
   * name are appended to its list, so a duplicate runs once per registration.
   */
  public void registerConvertor(String name, ISCUIPresentationDataConvertor convertor,
      int priority, ServletContext servletContext) {

    if (SCUIUtils.isVoid(name) || SCUIUtils.isVoid(convertor)){
      return;
    }
    ArrayList<ISCUIPresentationDataConvertor> list = null;
    HashMap<String, ArrayList<ISCUIPresentationDataConvertor>> map = null;

    if(SCUIPresentationDataConversionManager.FIRST == priority) {
      map = firstConvertorsMap;
      list = firstConvertorsMap.get(name);
    } else if (SCUIPresentationDataConversionManager.INTERMEDIATE == priority) {
      map = intermediateConvertorsMap;
      list = intermediateConvertorsMap.get(name);
    } else {
      map = lastConvertorsMap;
      list = lastConvertorsMap.get(name);
    }

    if (list == null) {
      list = new ArrayList<ISCUIPresentationDataConvertor>();
      map.put(name, list);
    }
    list.add(convertor);
  }
}
