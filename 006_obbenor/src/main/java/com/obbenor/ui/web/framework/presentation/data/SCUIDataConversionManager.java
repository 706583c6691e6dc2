/*
 * Keeps named chains of typed value convertors in three tiers and runs them in sequence.
 * registerConvertor files a convertor under a name and a tier. applyConvertors passes a value
 * through every first-tier convertor for that name, then the intermediate ones, then the last
 * ones, and each step receives the previous step's output. hasConvertorsRegistered tells callers
 * whether a name has a convertor in any tier, so they can skip conversion.
 */
package com.obbenor.ui.web.framework.presentation.data;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SCUIDataConversionManager<T> {
  public static final int FIRST = 1;
  public static final int INTERMEDIATE = 2;
  public static final int LAST = 3;

  private HashMap<String, ArrayList<ISCUIDataConvertor<T> >> firstConvertorsMap = new HashMap<>();
  private HashMap<String, ArrayList<ISCUIDataConvertor<T> >> intermediateConvertorsMap = new HashMap<>();
  private HashMap<String, ArrayList<ISCUIDataConvertor<T> >> lastConvertorsMap = new HashMap<>();


  /**
   * Any priority other than FIRST or INTERMEDIATE, such as 0 or 7, lands in the last tier. Within
   * a tier, convertors run in registration order, and registering the same convertor twice makes
   * it run twice.
   */
  public void registerConvertor(ISCUIDataConvertor<T> convertor, String name,
      int  priority) {

    // A void name or convertor is dropped silently rather than raising an error.
    if (SCUIUtils.isVoid(name) || SCUIUtils.isVoid(convertor)){
      return;
    }

    HashMap<String, ArrayList<ISCUIDataConvertor<T>>> map = null;
    if(SCUIDataConversionManager.FIRST == priority) {
      map = firstConvertorsMap;
    } else if (SCUIDataConversionManager.INTERMEDIATE == priority) {
      map = intermediateConvertorsMap;
    } else {
      map = lastConvertorsMap;
    }

    ArrayList<ISCUIDataConvertor<T>> list = map.get(name);
    if (list == null) {
      list = new ArrayList<ISCUIDataConvertor<T>>();
      map.put(name, list);
    }
    list.add(convertor);
  }

  public T applyConvertors(String name, T input, SCUIContext uiContext)  {
    ArrayList<ISCUIDataConvertor<T>> convertorsList = null;
    convertorsList = firstConvertorsMap.get(name);
    input = applyConvertors(name, input, convertorsList, uiContext);

    convertorsList = intermediateConvertorsMap.get(name);
    input = applyConvertors(name, input, convertorsList, uiContext);

    convertorsList = lastConvertorsMap.get(name);
    input = applyConvertors(name, input, convertorsList, uiContext);

    return input;
  }

  /**
   * A convertor that throws is skipped and the value from the step before it is passed on. With A,
   * B, C where B fails, C receives A's output.
   */
  private T applyConvertors(String name, T value, ArrayList<ISCUIDataConvertor<T>> convertorsList,
      SCUIContext uiContext) {

    if (convertorsList == null || convertorsList.size() == 0) {
      return value;
    }

    for (int i = 0; i < convertorsList.size(); i ++) {
      try {
        value = convertorsList.get(i).convertValue(name, value, uiContext);
      } catch(Exception e) {
        //Just ignore convertor error. Push forward with the data we have.
      }
    }
    return value;
  }

  public boolean hasConvertorsRegistered(String name) {

    if (SCUIUtils.isVoid(name)) return false;

    ArrayList<ISCUIDataConvertor<T>> convertorsList = null;
    convertorsList = firstConvertorsMap.get(name);
    if (convertorsList != null && convertorsList.size() > 0) return true;

    convertorsList = intermediateConvertorsMap.get(name);
    if (convertorsList != null && convertorsList.size() > 0) return true;

    convertorsList = lastConvertorsMap.get(name);
    if (convertorsList != null && convertorsList.size() > 0) return true;

    return false;
  }
}
