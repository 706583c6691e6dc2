/*
 * Generates two files for a list portlet definition: a JSP built from a configured template and
 * the definition's metadata XML, both written under a configured working directory and registered
 * on the definition. Template lines are copied as they are, with two exceptions. A line holding
 * %INVOKE_API% is replaced by Java code that builds the API template and input documents and calls
 * the API. A line holding %PORTLET_BODY% is replaced by an HTML table whose rows the generated JSP
 * fills from the API output. Layout values such as table attributes and the base URL are read by
 * name from the definition's renderer config, and absent names are added as empty elements.
 */
package com.pelmevel.tools.ydk.portlet.renderer;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.Utils;
import com.pelmevel.tools.ydk.YDKConfig;
import com.pelmevel.tools.ydk.portlet.YDKListPortletDefinition;
import com.pelmevel.tools.ydk.portlet.YDKPortletDefinition;
import com.pelmevel.tools.ydk.util.YDKWriter;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.util.Iterator;

public class YDKJspRenderer implements YDKPortletRenderer {

    /**
     * renders the portlet definition passed with code that is generated
     *
     * @param pdef
     * @throws Exception - if the file creations fail
     */
    public void render(YDKPortletDefinition pdef) throws Exception {
        // The JSP is written and closed first, then the metadata file; each path is added to pdef
        // only after its writer is closed.
        String fileName = getJspFileName(pdef);
        YDKWriter out = new YDKWriter(fileName,false);
        generateJspCode(pdef, out);
        out.flush();
        out.close();
        pdef.addFile(new File(fileName));

        fileName = getMetaDataFileName(pdef);
        out = new YDKWriter(fileName,false);
        generateMetaData(pdef, out);
        out.flush();
        out.close();
        pdef.addFile(new File(fileName));

    }

    /**
     * @param pdef
     * @param out
     */
    protected void generateJspCode(YDKPortletDefinition pdef, YDKWriter out) {
        String resDir = YDKConfig.getInstance().getResourceDir();
        String fName = YDKConfig.getInstance().getAppServerConfig().getChildElement("ListTemplate").getNodeValue();
        // The template path joins the resource dir and the ListTemplate value as plain strings, so
        // the resource dir must already end with a separator.
        String jspTemplate = resDir + fName;
        try {
            BufferedReader rdr = new BufferedReader(new FileReader(jspTemplate));
            String line;
            while ((line = rdr.readLine()) != null) {
                // A placeholder replaces its whole template line; any other text on that line is
                // not copied.
                if (line.indexOf("%INVOKE_API%") >= 0) {
                    generateApiCode(pdef, out);
                } else if (line.indexOf("%PORTLET_BODY%") >= 0) {
                    generateHtmlCode(pdef, out);
                } else {
                    out.println(line);
                }
            }
        } catch (Exception ex) {
            // Any failure while reading, including an exception raised by the generators, surfaces
            // as a single YFCException.
            throw new YFCException(ex, "Could not read JSP template file");
        }

    }

    private void generateApiCode(YDKPortletDefinition pdef, YDKWriter out) {
        out.tab();
        // The generated code uses pid and uid without declaring them, so the template must provide
        // both ahead of %INVOKE_API%.
        out.println("YIFApi api = YIFClientFactory.getInstance().getApi();");
        out.println("YFCDocument envDoc = YFCDocument.createDocument(\"YFSEnvironment\");");
        out.println("envDoc.getDocumentElement().setAttribute(\"progId\",pid);");
        out.println("envDoc.getDocumentElement().setAttribute(\"userId\",uid);");
        out.println("YFSEnvironment env = api.createEnvironment(envDoc.getDocument());");
        out.println("YFCElement node;");
        // The template document is built and set on the environment before the input document is
        // built; both reuse the single node variable declared above.
        generateDocCreation(pdef, out, null, "templDoc");
        out.println("env.setApiTemplate(\"" + pdef.getApiName() + "\",templDoc.getDocument());");
        generateDocCreation(pdef, out, null, "inDoc");
        out.println("YFCDocument outXml = YFCDocument.getDocumentFor(api." + pdef.getApiName() + "(env, inDoc.getDocument()));");
        out.untab();

    }

    /**
     * Recursive. With node null, it starts from the root of the API template or input document and
     * declares docVarName; otherwise it emits a createChild for node, then recurses into that
     * node's children in order.
     */
    private void generateDocCreation(YDKPortletDefinition pdef, YDKWriter out, YFCElement node, String docVarName) {
        if (node == null) {
            if ("templDoc".equals(docVarName)) {
                node = pdef.getApiTemplate().getDocumentElement();
            } else {
                node = pdef.getApiInput().getDocumentElement();
            }

            out.println("YFCDocument " + docVarName + " = YFCDocument.createDocument(\"" + node.getNodeName() + "\");");
            out.println("node = " + docVarName + ".getDocumentElement();");
        } else {
            out.println("node = node.createChild(\"" + node.getNodeName() + "\");");

        }

        Iterator attrItr = node.getAttributes().keySet().iterator();
        while (attrItr.hasNext()) {
            String attr = (String) attrItr.next();
            String val = node.getAttribute(attr);
            // A null attribute value is treated as empty and ends up as an empty string literal.
            if (val == null) val = "";
            // Values are matched by prefix: $user$ maps to uid, $org$ to getOrg(uid), java: emits
            // the rest unquoted as a Java expression, and anything else becomes a quoted literal
            // as it stands.
            if (val.startsWith("$user$")) {
                out.println("node.setAttribute(\"" + attr + "\",uid);");
            } else if (val.startsWith("$org$")) {
                out.println("node.setAttribute(\"" + attr + "\",getOrg(uid));");
            } else if (val.startsWith("$today$")) {
                String sDate = "new YFCDate(System.currentTimeMillis())";
                // Text after the seven characters of $today$ becomes the getNewDate argument, e.g.
                // $today$-7 gives new YFCDate(System.currentTimeMillis()).getNewDate(-7); plain
                // $today$ yields the current date alone.
                if (val.length() > 7) {
                    sDate += ".getNewDate(" + val.substring(7) + ")";
                }
                out.println("node.setAttribute(\"" + attr + "\"," + sDate + ");");
            } else if (val.startsWith("java:")) {
                out.println("node.setAttribute(\"" + attr + "\"," + val.substring(5) + ");");
            } else {
                out.println("node.setAttribute(\"" + attr + "\",\"" + val + "\");");
            }
        }

        Iterator childItr = node.getChildren();
        while (childItr.hasNext()) {
            generateDocCreation(pdef, out, (YFCElement) childItr.next(), docVarName);
        }
    }

    /**
     * generates the Html code for the JSP
     *
     * @param pdefbase portlet definition
     * @param out  code writer
     */
    protected void generateHtmlCode(YDKPortletDefinition pdefbase, YDKWriter out) {
        // The cast assumes a list portlet definition; any other kind throws ClassCastException.
        YDKListPortletDefinition pdef = (YDKListPortletDefinition) pdefbase;
        out.println("<table " + getConfigElement(pdef, "table").getNodeValue() + ">");
        out.tab();
        out.println("<thead " + getConfigElement(pdef, "thead").getNodeValue() + ">");
        out.tab();
        out.println("<tr " + getConfigElement(pdef, "thr").getNodeValue() + ">");
        out.tab();

        // When i18nRequired is true, each header name is substituted for $key$ in i18nTemplate,
        // e.g. template T($key$) and column Status give T(Status).
        String i18nConfig = getConfigElement(pdef, "i18nRequired").getNodeValue();
        boolean i18nRequired = Utils.isTrue(i18nConfig);
        String i18nTemplate = "";
        if (i18nRequired) {
            i18nTemplate = getConfigElement(pdef, "i18nTemplate").getNodeValue();
        }
        String thdStyle = getConfigElement(pdef, "thd").getNodeValue();
        Iterator colItr = pdef.getColumns().iterator();
        while (colItr.hasNext()) {
            YDKListPortletDefinition.ListColumn col = (YDKListPortletDefinition.ListColumn) colItr.next();
            // Mergeable columns get no header cell, which matches their sharing a body cell with
            // the column before them.
            if (!col.isMergeable()) {
                out.printWithTabs("<td " + thdStyle + ">");
                String colName = col.getColumnName();
                if (i18nRequired) {
                    colName = YFCUtils.replace(i18nTemplate, "$key$", colName);
                }
                out.print(colName);
                out.print("</td>");
                out.println();
            }
        }
        out.untab();
        out.println("</tr>");
        out.untab();
        out.println("</thead>");
        out.println("<tbody " + getConfigElement(pdef, "tbody").getNodeValue() + ">");
        out.tab();
        // Each tab() is paired with an untab() after the matching close tag, keeping the generated
        // markup's indentation balanced.
        generateHtmlBody(pdef, out);
        out.untab();
        out.println("</tbody>");
        out.untab();
        out.println("</table>");

    }

    /**
     * generates the Html body of the portlet
     *
     * @param pdefbase portlet definition
     * @param out  code writer
     */
    protected void generateHtmlBody(YDKPortletDefinition pdefbase, YDKWriter out) {
        YDKListPortletDefinition pdef = (YDKListPortletDefinition) pdefbase;
        out.println("<%");
        out.tab();
        // The generated loop walks the children of the element named by getElementName and renders
        // a row only for those named getListElementName.
        out.println("YFCElement list = getElement(outXml,\"" + pdef.getElementName() + "\");");
        out.println("Iterator itr = list.getChildren();");
        out.println("boolean altrow = true;");
        out.println("while (itr.hasNext()) {");
        out.tab();
        // altrow starts true and flips for every child, including ones skipped by the name check,
        // so the first child sees false and uses the tr style.
        out.println("altrow = !altrow;");
        out.println("YFCElement child = (YFCElement)itr.next();");
        out.println("if (\"" + pdef.getListElementName() + "\".equals(child.getNodeName())) {");
        out.tab();
        out.println("if (altrow) {");
        // Three untabs bring the indentation back out so the row tags sit at the level of the
        // enclosing scriptlet.
        out.untab();
        out.untab();
        out.untab();
        out.println("%>");
        out.println("<tr " + getConfigElement(pdef, "alttr").getNodeValue() + ">");
        out.println("<% } else { %>");
        out.println("<tr " + getConfigElement(pdef, "tr").getNodeValue() + ">");
        out.println("<% } %>");
        out.tab();
        String tdStyle = getConfigElement(pdef, "td").getNodeValue();
        // The link target is the same for every linkable column; an empty result means no anchor
        // is written.
        String actualUrl = getActualUrl(pdef);
        String linkPreHtml = getConfigElement(pdef, "linkPreHTML").getNodeValue();
        String linkPostHtml = getConfigElement(pdef, "linkPostHTML").getNodeValue();

        for (int i = 0; i < pdef.getColumns().size(); i++) {
            YDKListPortletDefinition.ListColumn col = (YDKListPortletDefinition.ListColumn) pdef.getColumns().get(i);
            boolean nextColMergable = false;

            if (i < pdef.getColumns().size() - 1) {
                nextColMergable = ((YDKListPortletDefinition.ListColumn) pdef.getColumns().get(i + 1)).isMergeable();
            }

            // A cell opens on the first column or a non-mergeable one, and closes on the last
            // column or before a non-mergeable one; with columns A, then B mergeable, then C, this
            // gives one td for A and B and another for C.
            if (i == 0 || !col.isMergeable()) out.printWithTabs("<td " + tdStyle + ">");
            // linkPreHTML true puts the column's pre-HTML inside the anchor, otherwise before it;
            // linkPostHTML does the same for the post-HTML after the value.
            if (!Utils.isTrue(linkPreHtml)) out.print(col.getPreHtml());
            if (col.isLinkable() && !YFCObject.isVoid(actualUrl)) out.print("<a href=\"<%=getUrl(\"" + actualUrl + "\")%>\">");
            if (Utils.isTrue(linkPreHtml)) out.print(col.getPreHtml());

            // The cell value is produced at request time from the child's attribute, formatted by
            // the column's data type.
            out.print("<%= getAttribute(child,\"" + col.getXmlAttribute() + "\",\"" + col.getDataType() + "\") %>");

            if (Utils.isTrue(linkPostHtml)) out.print(col.getPostHtml());
            if (col.isLinkable() && !YFCObject.isVoid(actualUrl)) out.print("</a>");
            if (!Utils.isTrue(linkPostHtml)) out.print(col.getPostHtml());

            if (i == pdef.getColumns().size() - 1 || !nextColMergable) {
                out.print("</td>");
                out.println();
            }

        }

        out.untab();
        out.println("</tr>");
        // Closes the name-check if and the while loop opened in the scriptlet above.
        out.println("<%");
        out.tab();
        out.tab();
        out.println("}");
        out.untab();
        out.println("}");
        out.untab();
        out.println("%>");

    }

    private String getActualUrl(YDKPortletDefinition pdef) {
        // The URL is split on $ so tokens alternate between literal text and placeholder names,
        // with the first token a placeholder only when the URL starts with $. For
        // detail.jsp?k=$OrderNo$ the link part is detail.jsp?k= followed by a quote,
        // +getAttribute(child,"OrderNo","String")+ and a quote, which breaks out of the quoted
        // string inside the getUrl call emitted in generateHtmlBody.
        StringBuffer link = new StringBuffer();
        String url = pdef.getUrl();
        if (YFCObject.isVoid(url)) return "";
        int stpos = url.indexOf('$');
        StringTokenizer stk = new StringTokenizer(url, "$");
        boolean ignore = (stpos != 0);
        while (stk.hasMoreTokens()) {
            String attr = stk.nextToken();
            if (ignore) {
                link.append(attr);
            } else if ("user".equals(attr)) {
                link.append("uid");
            } else if ("org".equals(attr)) {
                link.append("getOrg(uid)");

            } else {
                link.append("\"+getAttribute(child,\"");
                link.append(attr);
                link.append("\",\"String\")+\"");

            }

            ignore = !ignore;
        }
        // The baseUrl config value is prefixed unchanged.
        return getConfigElement(pdef, "baseUrl").getNodeValue() + link.toString();
    }

    /**
     * creates the meta data XML by parsing the configured meta data template
     *
     * @param pdef
     * @return meta data document
     */
    public YFCDocument createMetaData(YDKPortletDefinition pdef) {
        try {
            // Each call reads and parses the MetaDataXml template again; any I/O or parse error is
            // rethrown as YFCException.
            String resDir = YDKConfig.getInstance().getResourceDir();
            String fName = YDKConfig.getInstance().getAppServerConfig().getChildElement("MetaDataXml").getNodeValue();
            String mdTemplate = resDir + fName;
            return YFCDocument.parse(new FileInputStream(mdTemplate));
        } catch (Exception ex) {
            throw new YFCException(ex);
        }

    }

    /**
     * returns a bunch of config values that are used by the templates and the
     * renderer
     *
     * @return renderer config document
     */
    public YFCDocument createRendererConfig(YDKPortletDefinition pdef) {
        YFCDocument cfgDoc = YFCDocument.createDocument();
        // The returned document's root is imported from the portlet rendererConfig preference.
        YFCElement cfgData = YDKConfig.getInstance().getPref("portlet", "rendererConfig");
        cfgDoc.appendChild(cfgDoc.importNode(cfgData, true));
        return cfgDoc;
    }

    /**
     * returns the JSP file name
     *
     * @param pdef
     * @return JSP file name
     */
    protected String getJspFileName(YDKPortletDefinition pdef) {
        // With workingDirectory out and portlet name Orders this gives out/Orders.jsp; the
        // metadata file name differs only by the .xml suffix.
        return getWorkingDir(pdef) + pdef.getPortletName() + ".jsp";
    }

    /**
     * returns the Meta data file name
     *
     * @param pdef
     * @return meta data file name
     */
    protected String getMetaDataFileName(YDKPortletDefinition pdef) {
        return getWorkingDir(pdef) + pdef.getPortletName() + ".xml";
    }

    /**
     * returns a config element
     *
     * @param pdef inbound PortletDefinition
     * @param name config element name
     * @return config element
     */
    protected YFCElement getConfigElement(YDKPortletDefinition pdef, String name) {
        // A missing child is created empty on the definition's renderer config, so a later lookup
        // of the same name finds that element instead of null.
        YFCElement cfgEle = pdef.getRendererConfig().getDocumentElement().getChildElement(name);
        if (cfgEle == null) {
            cfgEle = pdef.getRendererConfig().getDocumentElement().createChild(name);
        }
        return cfgEle;
    }

    /**
     * @return working directory
     */
    protected String getWorkingDir(YDKPortletDefinition pdef) {
        return getConfigElement(pdef, "workingDirectory").getNodeValue() + "/";
    }

    /**
     * writes the meta data to the given writer
     *
     * @param pdef
     * @param out code writer
     */
    protected void generateMetaData(YDKPortletDefinition pdef, YDKWriter out) {
        // Writes the metadata document as one string; createMetaData is not called here, so pdef
        // must already hold its metadata.
        out.println(pdef.getMetaData().getString());
    }

}
