package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCPlugin;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Functionality for handling security.
 *
 */
public class YRCSecurityManager {
  /**
   * Holds the "name" attribute of every Api element from both files; an element with no name
   * attribute adds an empty string.
   */
  private ArrayList securedAPIList = new ArrayList();
  /**
   * Each entry is formId and commandName joined with no separator, so "A"+"BC" and "AB"+"C" give
   * the same key.
   */
  private ArrayList securedCommandsList = new ArrayList();
  private static final String ELEM_NAME_API = "Api";
  private static final String ELEM_NAME_COMMAND = "Command";
  public static final String SECURE_API_FILE = "secureapis.xml"; //$NON-NLS-1$
  public static final String RCP_SECURE_API_FILE = "rcpsecureapis.xml"; //$NON-NLS-1$

  private static YRCSecurityManager _instance = new YRCSecurityManager();

  /**
   * Private constructor; this is a singleton class.
   */
  private YRCSecurityManager() {
  }

  public static YRCSecurityManager getInstance() {
    return _instance;
  }

  /**
   * Function to load the secure APIs. Loads the Secured API's and commands from
   * rcpsecureapis.xml and secureapis.xml files.
   */
  public void loadSecureApiList() {
    // The rcp file is read first and secureapis.xml second; both add to the same lists, so
    // duplicates are kept and calling this twice doubles every entry.
    Document rcpsecuredApiDoc = YRCXmlUtils.createFromStream(YRCPlugin.class
        .getResourceAsStream("/" + RCP_SECURE_API_FILE)); //$NON-NLS-1$
    parseAndLoadList(rcpsecuredApiDoc);
    Document securedApiDoc = YRCXmlUtils.createFromStream(YRCPlugin.class
        .getResourceAsStream("/" + SECURE_API_FILE)); //$NON-NLS-1$
    parseAndLoadList(securedApiDoc);
  }

  /**
   * Only direct children of the root are read; elements other than Api and Command are ignored.
   */
  private void parseAndLoadList(Document securedApiDoc) {
    if (securedApiDoc == null) {
      YRCPlatformUI.trace("No secure API definition found.");
      return;
    }
    Iterator itr = YRCXmlUtils.getChildren(securedApiDoc.getDocumentElement());
    while (itr.hasNext()) {
      Element currentElement = (Element) itr.next();
      if (currentElement.getNodeName().equals(ELEM_NAME_API)) {
        securedAPIList.add(currentElement.getAttribute("name"));
      } else if (currentElement.getNodeName().equals(ELEM_NAME_COMMAND)) {
        securedCommandsList.add(currentElement.getAttribute("formId")
            + currentElement.getAttribute("commandName"));
      }
    }
  }

  /**
   * Determines whether the passed command is in secure API list or not, based
   * on which functionality for signature or data authorization is invoked.
   * 
   * @param command
   *          YRCCommand object
   * @return true if the passed command is a secured one, else false
   */
  public boolean isSecuredCommand(YRCCommand command) {
    if (securedAPIList.contains(command.getCommandAPIName())) {
      return true;
    }
    // The key is built the same way as in parseAndLoadList, formId then commandName with no
    // separator, and must stay in step with it.
    if (securedCommandsList.contains(command.getFormId()
        + command.getCommandName())) {
      return true;
    }
    return false;
  }
}
