/*
 * Labels the theme tree's nodes. XML elements show their Name attribute, or their tag name when
 * that attribute is void, and YRCTheme nodes show their theme ID. Anything else gets an empty
 * label, and no node has an image.
 */
package com.pelmevel.ide.rcpextn.model;

import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;
import com.pelmevel.yfc.rcp.internal.YRCTheme;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Element;

public class ThemeTreeModelLabelProvider implements ILabelProvider {

	public Image getImage(Object element) {
		return null;
	}

	public String getText(Object element) {
		if (element instanceof Element) {
			Element themeElem = (Element) element;
			String nameAttr = YRCXmlUtils.getAttribute(themeElem, "Name");
			// When isVoid reports the Name value as void, the tag name is shown instead, e.g.
			// "Color" for a <Color> element.
			if (!YRCPlatformUI.isVoid(nameAttr)) {
				return nameAttr;
			} else {
				return themeElem.getNodeName();
			}
		} else if (element instanceof YRCTheme) {
			YRCTheme theme = (YRCTheme) element;
			return theme.getThemeID();
		} else {
			return "";
		}
	}

	public void addListener(ILabelProviderListener listener) {
	}

	public void dispose() {
	}

	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {
	}

}
