package com.pelmevel.tools.ydk.portlet;

import com.pelmevel.yfc.dom.YFCDocument;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A portlet to generate: its name, the API it calls with its input and output template, the
 * entity the API lists, the link URL, the portlet meta data, the renderer's configuration, and
 * the files the renderer generated for it.
 */
public class YDKPortletDefinition {
    /**
     * Every field but files stays null until its setter is called. No setter checks its argument.
     */
    private String portletName;
    private String apiName;
    private String entityName;
    private String url;
    private YFCDocument apiInput;
    private YFCDocument apiTemplate;
    private YFCDocument metaData;
    private YFCDocument rendererConfig;
    /**
     * Final and starting empty. Files are only ever added, in call order.
     */
    private final List<File> files = new ArrayList<File>();

    public String getPortletName() {
        return portletName;
    }

    public void setPortletName(String portletName) {
        this.portletName = portletName;
    }

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public YFCDocument getApiInput() {
        return apiInput;
    }

    public void setApiInput(YFCDocument apiInput) {
        this.apiInput = apiInput;
    }

    public YFCDocument getApiTemplate() {
        return apiTemplate;
    }

    public void setApiTemplate(YFCDocument apiTemplate) {
        this.apiTemplate = apiTemplate;
    }

    public YFCDocument getMetaData() {
        return metaData;
    }

    public void setMetaData(YFCDocument metaData) {
        this.metaData = metaData;
    }

    public YFCDocument getRendererConfig() {
        return rendererConfig;
    }

    public void setRendererConfig(YFCDocument rendererConfig) {
        this.rendererConfig = rendererConfig;
    }

    /** Notes a file generated for the portlet. */
    public void addFile(File f) {
        files.add(f);
    }

    /**
     * Returns the held list itself, so a caller can change the noted files through it.
     */
    public List<File> getFiles() {
        return files;
    }
}
