/*
 * Turns a configured file name into a URL and can read that URL's content into a byte array. The
 * three-argument getResource puts the non-void enterprise code and document type into a parameter
 * map and passes it to the map overload. That overload normalises the path, then either loads it
 * straight from the class path or, while the lookup flag is on (the default), splits it into
 * prefix, base name and suffix for the template manager's generic lookup.
 */
package com.pelmevel.interop.util;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.util.YFCCommon;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class PLTResourceLoader
{
    /**
     * Prefixes are tried in order and the first match wins: "/template/api/x.xml" gives base URL
     * "/template/api/" and base name "x".
     */
    private static final String[] KNOWN_PREFIXES = {
        "/template/resource/",
        "/template/api/",
    };

    private final String fileName;

    public PLTResourceLoader(String fileName)
    {
        this.fileName = fileName;
    }

    private boolean useLookup = true;

    public void setUseTemplateLookup(boolean b)
    {
        this.useLookup = b;
    }

    public URL getResource(YFSContext ctx, String enterpriseCode, String docType)
    {
        Map<String,String> params = new HashMap<>();
        // Void values are left out of the map, so the lookup sees only the keys the caller
        // actually supplied.
        if (!YFCCommon.isVoid(enterpriseCode))
            params.put("EnterpriseCode", enterpriseCode);
        if (!YFCCommon.isVoid(docType))
            params.put("DocumentType", docType);
        return getResource(ctx, params);
    }

    public URL getResource(YFCDBContext ctx, Map<?,?> buffParams)
    {
        String path = fileName.trim();
        // The leading slash makes Class.getResource resolve from the class-path root, and gives
        // the prefix match and the later substring(1) a fixed start.
        if (!path.startsWith("/"))
            path = "/" + path;

        if (!useLookup)
        {
            // Do not use the template lookup in YCPTemplateManager
            return PLTResourceLoader.class.getResource(path);
        }

        int suffixPos = path.lastIndexOf('.');
        String suffix;
        // "/template/api/x.xml" splits into "/template/api/x" and ".xml"; a path with no dot keeps
        // its full text and gets an empty suffix.
        if (suffixPos > 0)
        {
            suffix = path.substring(suffixPos);
            path = path.substring(0, suffixPos);
        }
        else
        {
            suffix = "";
        }

        String baseURL = null;
        String baseName = null;

        for (String prefix : KNOWN_PREFIXES)
        {
            if (path.startsWith(prefix))
            {
                baseURL = prefix;
                baseName = path.substring(prefix.length());
                break;
            }
        }
        // With no known prefix the base is the root "/" and the name is the path without its
        // leading slash, so "/a/b.xml" gives base "/" and name "a/b".
        if (baseURL == null)
        {
            baseURL = "/";
            baseName = path.substring(1);
        }
        // The cast requires a YFSContext to be passed, otherwise a ClassCastException is thrown.
        return YCPTemplateManager.getInstance().getGenericTemplateURL((YFSContext) ctx, baseURL, baseName, suffix, buffParams);
    }

    public byte[] getBytes(URL url) throws IOException
    {
        // A null URL, as a failed lookup can return, yields null instead of an exception.
        if (url == null)
            return null;

        InputStream in = new BufferedInputStream(url.openStream());
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1)
            {
                out.write(b);
            }
            return out.toByteArray();
        }
        finally
        {
            // Closing in finally releases the stream even when a read throws.
            in.close();
        }
    }
}
