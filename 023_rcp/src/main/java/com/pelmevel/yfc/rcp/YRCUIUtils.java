package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCCustomControlManager;
import com.pelmevel.yfc.rcp.internal.YRCScreenUtils;
import com.pelmevel.yfc.rcp.internal.YRCWidgetDetails;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.w3c.dom.Document;

public class YRCUIUtils {

	/**
	 * -1 is the value until a setter is called.
	 */
	private static int comboVisibleItemCount = -1;

	public static String getErrorCode(Document errorDocument) {
		return YRCXmlUtils.getAttributeValue(errorDocument
				.getDocumentElement(), "/Errors/Error/@ErrorCode");
	}

	public static int getComboVisibleItemCount() {
		return comboVisibleItemCount;
	}

	public static void setComboVisibleItemCount(int comboVisibleItemCount) {
		YRCUIUtils.comboVisibleItemCount = comboVisibleItemCount;
	}

	/**
	 * Creates the custom control registered for ctrlId and, if parent is not
	 * null, moves it under parent. Returns null if no control is registered.
	 */
	public static Composite getCustomControl(Composite parent, String ctrlId,
			YRCCstmCtrlBindingData data) {
		IYRCCustomControl cstmCtrlInstance = YRCCustomControlManager
				.getCustomWidget(ctrlId);

		Composite cstmCtrl = null;
		if (cstmCtrlInstance != null) {
			cstmCtrl = cstmCtrlInstance.createControl(data);
			// Stores the control instance on the widget under this key so it can be read back from
			// the widget later.
			cstmCtrl.setData("YRCCustomBindingDefination", cstmCtrlInstance);
			if (null != parent) {
				cstmCtrl.setParent(parent);
			}
		}

		return cstmCtrl;
	}

	/**
	 * This method returns the control and set the binding definition on the
	 * control with data key as YRCCustomBindingDefination The
	 * method returns null if widgetId is not found
	 * 
	 * @param ctrlId
	 *            -String
	 * @param data
	 *            -{@link YRCCstmCtrlBindingData}
	 * @return Composite
	 */
	public static Composite getCustomControl(String ctrlId,
			YRCCstmCtrlBindingData data) {
		return getCustomControl(null, ctrlId, data);
	}

	/**
	 * Localizes the UI widgets recursively
	 * 
	 * @param parent
	 */
	public static void localizeControl(Composite parent, String formId,
			String pluginId) {
		YRCWidgetDetails widgetDetails = YRCScreenUtils
				.getWidgetDetails(parent);
		YRCScreenUtils.localizeWidget(parent, widgetDetails, formId, pluginId);

		// Composite children are handled by the recursive call, which localizes the child itself
		// first.
		Control children[] = parent.getChildren();

		for (int i = 0; i < children.length; i++) {
			Control ctrl = children[i];
			if (ctrl instanceof Composite) {
				localizeControl((Composite) ctrl, formId,pluginId);
			} else {
				widgetDetails = YRCScreenUtils.getWidgetDetails(ctrl);
				YRCScreenUtils
						.localizeWidget(ctrl, widgetDetails, formId, pluginId);
			}
		}
	}

	/**
	 * Applies theme (colors and fonts) recursively
	 * 
	 * @param parent
	 */
	public static void applyTheme(Composite parent, String formId) {
		YRCWidgetDetails widgetDetails = YRCScreenUtils
				.getWidgetDetails(parent);
		YRCScreenUtils.applyTheme(parent, widgetDetails, formId);

		Control children[] = parent.getChildren();

		for (int i = 0; i < children.length; i++) {
			Control ctrl = children[i];
			// Recursion covers the whole widget tree, depth first, parent before children.
			if (ctrl instanceof Composite) {
				applyTheme((Composite) ctrl, formId);
			} else {
				widgetDetails = YRCScreenUtils.getWidgetDetails(ctrl);
				YRCScreenUtils.applyTheme(ctrl, widgetDetails, formId);
			}
		}
	}
}
