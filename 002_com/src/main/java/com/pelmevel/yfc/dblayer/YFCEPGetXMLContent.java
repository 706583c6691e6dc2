package com.pelmevel.yfc.dblayer;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * What the BEFORE_GET_XML / AFTER_GET_XML extension points of a generated entity receive: the
 * entity, the document and template it writes with, and the element written (retVal), which an
 * extension may replace.
 */
public class YFCEPGetXMLContent {

    /**
     * The fields are public and not final, so an extension can read or replace any of them in
     * place.
     */
    public YFCEntity entity;
    public YFCDocument doc;
    public YFCElement template;
    public YFCElement retVal;

    /**
     * retVal is left null here and stays null until something assigns it.
     */
    public YFCEPGetXMLContent(YFCEntity entity, YFCDocument doc, YFCElement template) {
        this.entity = entity;
        this.doc = doc;
        this.template = template;
    }
}
