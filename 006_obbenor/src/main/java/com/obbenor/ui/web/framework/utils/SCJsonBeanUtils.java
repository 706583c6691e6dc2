package com.obbenor.ui.web.framework.utils;

import com.obbenor.framework.utils.SCXmlUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Description
 * Utility class to create Object bean from json.
 * 
 * 
 */
public final class SCJsonBeanUtils {

    /**
     * Description - Create Object bean from json string to given class
     * 
     * @param json
     *            - input String
     * @param beanClass
     *            - Class of bean
     * @return - return Object bean
     */
    public static Object getBean(final String json, final Class beanClass) {
        Document doc = SCUIJSONUtils.getXmlFromJSON(json);
        return SCXmlBeanUtils.getBean(doc, beanClass);
    }

    /**
     * Description - Create Object bean from json string to given class using
     * the given bean info
     * 
     * @param json
     *            - input String
     * @param beanClass
     *            - Class of bean
     * @param beanClassInfoMap
     *            - hashMap with Bean Info
     * @return - return Object bean
     */
    public static Object getBean(final String json, final Class beanClass, HashMap beanClassInfoMap) {

        Document doc = SCUIJSONUtils.getXmlFromJSON(json);
        // The document is serialized and re-read so the bean info map overload, which takes a
        // Reader, can be used.
        return SCXmlBeanUtils.getBean(new StringReader(SCXmlUtils.getString(doc)), beanClass, beanClassInfoMap);
    }

    /**
     * Description - Create Collection of Objects bean from json string to given
     * class
     * 
     * @param json
     *            - input String
     * @param beanClass
     *            - Class of bean
     * @return - return Collection of Objects bean
     */
    public static Collection getBeanCollection(final String json, final Class beanClass) {
        Collection bean = new ArrayList();
        try {
            JSONArray array = new JSONArray(json);
            Iterator i = array.iterator();
            while (i.hasNext()) {
                Object obj = i.next();
                // Each array entry is converted on its own; an entry that is not a JSON object
                // makes getXmlFromJSON throw, wrapped as SCUIJSONException.
                Document xml = SCUIJSONUtils.getXmlFromJSON(obj.toString());
                Object beanObject = SCXmlBeanUtils.getBean(xml, beanClass);
                bean.add(beanObject);
            }
        } catch (JSONException e) {
            throw new SCUIJSONException(e);
        }
        return bean;
    }

    /**
     * Description
     * 
     * @param bean
     *            - input Object from which json string to:be generated
     * @return - return json string
     */
    public static String getJsonString(final Object bean) {
        Document xml = SCXmlBeanUtils.getXml(bean);

        // A null context means no display convertors run, so values come out as raw text content.
        JSONObject jsonObj = SCUIJSONUtils.getJSONObjectFromXML(xml.getDocumentElement(), null);
        try {
            // getJSONObjectFromXML wraps the converted root under its own element name, so this
            // unwraps it; a root with no children or attributes converts to its text string
            // instead, and the cast then fails.
            JSONObject firstChild = (JSONObject) jsonObj.get(xml.getDocumentElement().getNodeName());
            return firstChild.toString();
        } catch (JSONException e) {
            throw new SCUIJSONException(e);
        }
    }

    /**
     * Description
     * 
     * @param collection
     *            - Collections of Objects
     * @return - return json array string
     */
    public static String getJsonArray(final Collection collection) {
        JSONArray array = new JSONArray();
        for (Object bean : collection) {
            // Each bean is added as an already serialized JSON string, so the array holds strings,
            // not nested objects.
            array.add(getJsonString(bean));
        }
        return array.toString();
    }
}
