/*
 * Merges an extension mashup definition into its parent through SCXmlUtils.mergeElement, passing
 * the extension element first, the parent second and false third.
 */
package com.obbenor.ui.web.platform.mashup;

import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.web.framework.extensions.ISCUIMashupMerger;

import org.w3c.dom.Element;

public class SCUIXAPIMashupMerger implements ISCUIMashupMerger {

  public void mergeMashupElement(Element parentMashupElement, Element extnMashupElement) {
    SCXmlUtils.mergeElement(extnMashupElement, parentMashupElement, false);
  }
}
