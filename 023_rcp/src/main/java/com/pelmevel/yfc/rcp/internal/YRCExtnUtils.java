/*
 * Turns a BORDER request stored in a field's data attributes into a BORDER entry in its style
 * list.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YRCExtnUtils {
    public static void handleTextStyleForBC(YRCFieldExtension field) {
        List styleList= field.getStyleList();
        HashMap bindingMap=field.getDataAttributesMap();
        if(bindingMap!=null  && YRCPlatformUI.equals(bindingMap.get("YRCExtnTextStyle"),"BORDER")){
            // The marker is removed so the request is applied only once, and BORDER is added only
            // if absent.
            bindingMap.remove("YRCExtnTextStyle");
            if(styleList==null){
                styleList= new ArrayList();
            }
            if(!styleList.contains("BORDER")){
                styleList.add("BORDER");
            }
        }
        // The list is written back even when unchanged or null.
        field.setStyleList(styleList, false);
    }
}
