/*
 * Stand-in for org.eclipse.emf.edit.ui.provider.ExtendedImageRegistry of the EMF edit UI bundle
 * (org.eclipse.emf.edit.ui), which no registry serves: only the call the project makes,
 * getImageDescriptor of an image object that a resource locator returned.
 */
package org.eclipse.emf.edit.ui.provider;

import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class ExtendedImageRegistry {
	public static final ExtendedImageRegistry INSTANCE = new ExtendedImageRegistry();

	/**
	 * Returns the descriptor of an image given as an ImageDescriptor, an Image or a URL.
	 */
	public ImageDescriptor getImageDescriptor(Object object) {
		if (object instanceof ImageDescriptor) {
			return (ImageDescriptor) object;
		}
		if (object instanceof Image) {
			return ImageDescriptor.createFromImage((Image) object);
		}
		if (object instanceof URL) {
			return ImageDescriptor.createFromURL((URL) object);
		}
		return ImageDescriptor.getMissingImageDescriptor();
	}
}
