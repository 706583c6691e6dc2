/*
 * Ant task that rewrites the web.xml file named by the webxml attribute when the class
 * net.sf.jasperreports.engine.JasperPrint cannot be loaded. execute probes for that class first;
 * only on ClassNotFoundException does it parse the file and collect the parent of every
 * servlet-name whose text contains "Jasper". It then detaches those parents and writes the
 * document text back over the same file.
 */
package com.ibm.afc.ant.taskdefs;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.dom.YFCNodeList;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.taskdefs.Taskdef;

public class JBoss6WebXmlPolisher extends Taskdef {

  private String webxml = null;

  /*
   * Removes the Jasper based servlets from web.xml when the Jasper jars
   * are not on the classpath.
   */
  public void execute() throws BuildException {
    try {
      // Loading succeeds only when the Jasper jars are on the classpath, and in that case web.xml
      // is left untouched.
      Class.forName("net.sf.jasperreports.engine.JasperPrint");
    }
    catch (ClassNotFoundException e) {
      G11N.printString("resources/afc",
      "Removing Jasper based servlets since Jasper jars are not available.");
      YFCDocument doc = YFCDocument.getDocumentFor(new File(webxml));
      YFCElement topElement = doc.getDocumentElement();
      YFCNodeList<YFCElement> servletNames = topElement
      .getElementsByTagName("servlet-name");
      // Matches are only collected here and removed in the next loop, so the servlet-name list is
      // not changed while it is being walked.
      for (YFCElement servletNameNode : servletNames) {
        String servletName = servletNameNode.getNodeValue();
        // The match is a case-sensitive substring: "JasperServlet" matches, "jasperServlet" does
        // not.
        if (servletName.contains("Jasper")) {
          YFCNode removeNode = servletNameNode.getParentNode();
          nodesToRemove.add(removeNode);
        }
      } // end for
      for (YFCNode node : nodesToRemove) {
        node.getParentNode().removeChild(node);
      }
      // write to web.xml
      try {
        // FileWriter truncates the source file before writing, and an IOException becomes a
        // BuildException so the build fails.
        FileWriter webXmlWriter = new FileWriter(new File(webxml));
        webXmlWriter.write(doc.toString());
        webXmlWriter.flush();
        webXmlWriter.close();
      }
      catch (IOException ioe) {
        throw new BuildException(ioe);
      }
    }
  }

  List<YFCNode> nodesToRemove = new ArrayList<YFCNode>();

  /**
   * @param webxml the webxml to set
   */
  public void setWebxml(String webxml) {
    this.webxml = webxml;
  }

  /**
   * @return the webxml
   */
  public String getWebxml() {
    return webxml;
  }

}
