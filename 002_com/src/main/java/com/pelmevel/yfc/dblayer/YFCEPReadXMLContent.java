package com.pelmevel.yfc.dblayer;

import com.pelmevel.yfc.dom.YFCElement;

/**
 * What the BEFORE_READ_XML / AFTER_READ_XML extension points of a generated entity receive: the
 * entity, the element it reads, and (after the read) the copy of the entity as it was before.
 */
public class YFCEPReadXMLContent {

    public YFCEntity entity;
    public YFCElement element;
    /**
     * The constructor stores whatever is passed, null included; per the class comment it holds a
     * value only after the read.
     */
    public YFCEntity oldVal;

    public YFCEPReadXMLContent(YFCEntity entity, YFCElement element, YFCEntity oldVal) {
        this.entity = entity;
        this.element = element;
        this.oldVal = oldVal;
    }
}
