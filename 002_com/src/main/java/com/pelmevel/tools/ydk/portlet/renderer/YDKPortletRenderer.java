package com.pelmevel.tools.ydk.portlet.renderer;

import com.pelmevel.tools.ydk.portlet.YDKPortletDefinition;
import com.pelmevel.yfc.dom.YFCDocument;

/** Writes the files of a portlet for one application server (the RendererClass of the tool's configuration). */
public interface YDKPortletRenderer {
    /**
     * Any exception may be thrown. YDKPortletManager.render passes a YFCException on and wraps
     * anything else.
     */
    void render(YDKPortletDefinition pdef) throws Exception;

    /** The portlet meta data to start from. */
    YFCDocument createMetaData(YDKPortletDefinition pdef);

    /** The renderer's settings to start from. */
    YFCDocument createRendererConfig(YDKPortletDefinition pdef);
}
