package com.pelmevel.tools.ydk.portlet;

import com.pelmevel.tools.ydk.YDKConfig;
import com.pelmevel.tools.ydk.portlet.renderer.YDKPortletRenderer;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

/**
 * Turns what a portlet is made from into a portlet definition, and has the renderer of the
 * current application server (RendererClass of the tool's configuration) write its files.
 */
public class YDKPortletManager {

    /** A saved search: SearchName, its SearchWrapper holding the API input XML. */
    public static final int SAVED_SEARCH = 0;

    /**
     * A saved search lists the entity its input XML is named for, through the entity's list API
     * (get&lt;Entity&gt;List, whose output is &lt;EntityList&gt;&lt;Entity/&gt;&lt;/EntityList&gt;).
     */
    public static YDKPortletDefinition convertToPortletDefinition(int inputType, YFCElement inputElement) {
        // Only saved searches can be converted. Any other type is rejected before the input
        // element is read.
        if (inputType != SAVED_SEARCH) {
            throw new YFCException("Input type is invalid.");
        }
        // The first child of SearchWrapper is the API input, and its element name is taken as the
        // entity name.
        YFCElement input = inputElement.getChildElement("SearchWrapper", true).getFirstChildElement();
        if (input == null) {
            throw new YFCException("No saved search data!");
        }
        YDKListPortletDefinition pdef = new YDKListPortletDefinition();
        String entity = input.getNodeName();
        // The search name with every non-word character removed becomes the portlet name, e.g. "My
        // Orders!" gives "MyOrders".
        pdef.setPortletName(inputElement.getAttribute("SearchName").replaceAll("\\W", ""));
        pdef.setEntityName(entity);
        // For entity Order this gives API getOrderList and template
        // <OrderList><Order/></OrderList>.
        pdef.setApiName("get" + entity + "List");
        // The input is parsed again from its text, so the definition holds a document of its own.
        pdef.setApiInput(YFCDocument.getDocumentFor(input.getString()));
        YFCDocument template = YFCDocument.createDocument(entity + "List");
        template.getDocumentElement().createChild(entity);
        pdef.setApiTemplate(template);
        // Each call makes a new renderer from the configured class name. The meta data and
        // renderer config need the API fields set above.
        YDKPortletRenderer renderer = getRenderer();
        pdef.setMetaData(renderer.createMetaData(pdef));
        pdef.setRendererConfig(renderer.createRendererConfig(pdef));
        return pdef;
    }

    public static void render(YDKPortletDefinition pdef) {
        try {
            getRenderer().render(pdef);
        } catch (YFCException e) {
            // A YFCException is rethrown as it is, so it is not wrapped a second time.
            throw e;
        } catch (Exception e) {
            throw new YFCException(e);
        }
    }

    private static YDKPortletRenderer getRenderer() {
        try {
            // The configured class needs a public no-argument constructor. A failure to load,
            // create or cast it becomes a YFCException.
            return (YDKPortletRenderer) Class.forName(YDKConfig.getInstance().getRendererClass()).newInstance();
        } catch (Exception e) {
            throw new YFCException(e);
        }
    }
}
