/*
 * Supplies the text for the three columns of the JMS server table from each JMSServerModel row.
 * Column 0 shows the server name, 1 the URL and 2 the JNDI name of the default connection factory.
 * Any other index gives an empty string, and no column has an image.
 */
package com.pelmevel.ide.core.ui;

import com.pelmevel.ide.core.model.JMSConnectionFactoryModel;
import com.pelmevel.ide.core.model.JMSServerModel;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider interface for Repository table
 *  
 */
public class YDEJMSExplorerLabelProvider extends LabelProvider implements
		ITableLabelProvider {

	public YDEJMSExplorerLabelProvider() {
		super();
	}

	public Image getColumnImage(Object element, int columnIndex) {
		JMSServerModel location = (JMSServerModel) element;
		return null;
	}

	/**
	 * Every element is cast to JMSServerModel, so the viewer's input must contain only such
	 * models.
	 */
	public String getColumnText(Object element, int columnIndex) {
		JMSServerModel location = (JMSServerModel) element;
		if (columnIndex == 0)
			return location.getJmsServerName();
		else if (columnIndex == 1)
			return location.getJmsServerURL();
		else if (columnIndex == 2){
			JMSConnectionFactoryModel cfm = location.getDefaultConnectionFactory();
			return cfm.getJndiName();
		}
		return "";
	}
}
