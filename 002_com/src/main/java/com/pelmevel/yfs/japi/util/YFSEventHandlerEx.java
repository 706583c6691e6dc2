package com.pelmevel.yfs.japi.util;

import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;
import java.util.Map;

/**
 * A Java extension of an event action (the action's Java_Extension_Progid, optionally with
 * parameters in parentheses): the event manager calls it with the raised event's transaction,
 * action code, key data, data (and its type) and ship node. Returning false reports that the
 * action did not handle the event.
 */
public interface YFSEventHandlerEx {
    /**
     * params holds the values written in parentheses after the Java_Extension_Progid. dataType
     * tells how to read data.
     */
    boolean handleEvent(YFSEnvironment env, String tranId, String actionCode, Map keyData, int dataType,
            Object data, String shipNode, String[] params) throws YFSException;
}
