/*
 * Login dialog contract: it builds the login composite and updates its details from a
 * getUserProfile output document.
 */
package com.pelmevel.yfc.rcp;

import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Document;

public interface IYRCLoginDialog {
  public Composite createLoginComposite(Composite parent, boolean isVersionInHeaderArea, boolean isUserNameSet);
  public void updateLoginDetails(Document getUserProfileOutput);
}
