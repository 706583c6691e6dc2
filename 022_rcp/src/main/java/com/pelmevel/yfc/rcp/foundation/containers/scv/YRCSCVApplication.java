package com.pelmevel.yfc.rcp.foundation.containers.scv;

import com.pelmevel.yfc.rcp.YRCDesktopApplication;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlEditorInput;
import com.pelmevel.yfc.rcp.internal.YRCDesktopPerspectiveDisplayHandler;

import org.eclipse.ui.application.WorkbenchAdvisor;
import org.w3c.dom.Element;

/**
 * The Class YRCSCVApplication.
 */
public class YRCSCVApplication extends YRCDesktopApplication {

	/**
	 * Shared by getModuleID and getModulePrefix, so changing it changes both values, e.g. "scv"
	 * and "scvRCP".
	 */
	public static final String SCV_MODULE_ID = "scv";

	/**
	 * Gets the application image theme.
	 * 
	 * @return the application image theme
	 * 
	 *         (non-Javadoc)
	 * @see com.pelmevel.yfc.rcp.YRCDesktopApplication#getApplicationImageTheme()
	 */
	@Override
	public String getApplicationImageTheme() {
		// Image key for the window icon. The workbench advisor also uses it in
		// createWindowContents and passes it to setImage without a void check.
		return "ApplicationTitleImage";
	}

	/**
	 * Gets the application title.
	 * 
	 * @return the application title
	 * 
	 *         (non-Javadoc)
	 * @see com.pelmevel.yfc.rcp.YRCDesktopApplication#getApplicationTitle()
	 */
	@Override
	public String getApplicationTitle() {
		// Resolved through YRCPlatformUI.getString. The advisor sets the window title only when
		// the result is not void.
		return YRCPlatformUI.getString("SCV_APPLICATION");
	}

	/**
	 * Gets the default editor id.
	 * 
	 * @return the default editor id
	 * 
	 *         (non-Javadoc)
	 * @see com.pelmevel.yfc.rcp.YRCDesktopApplication#getDefaultEditorID()
	 */
	@Override
	public String getDefaultEditorID() {
		// No default editor is named, and getDefaultEditorInput below returns null to match.
		return null;
	}

	/**
	 * Gets the default editor input.
	 * 
	 * @return the default editor input
	 * 
	 *         (non-Javadoc)
	 * @see com.pelmevel.yfc.rcp.YRCDesktopApplication#getDefaultEditorInput()
	 */
	@Override
	public YRCXmlEditorInput getDefaultEditorInput() {
		return null;
	}

	/**
	 * Gets the default info views.
	 * 
	 * @return the default info views
	 * 
	 *         (non-Javadoc)
	 * @see com.pelmevel.yfc.rcp.YRCDesktopApplication#getDefaultInfoViews()
	 */
	@Override
	public String[] getDefaultInfoViews() {
		// Null here and in the other view getters means this application supplies no views for
		// that area.
		return null;
	}

	/**
	 * Gets the default search views.
	 * 
	 * @return the default search views
	 * 
	 *         (non-Javadoc)
	 * @see com.pelmevel.yfc.rcp.YRCDesktopApplication#getDefaultSearchViews()
	 */
	@Override
	public String[] getDefaultSearchViews() {
		// This is the only view list the application fills in, with one view id in the search
		// area.
		String[] views = { "com.pelmevel.yfc.rcp.foundation.containers.common.YRCMenuView" };
		return views;
	}

	/**
	 * Gets the footer views.
	 * 
	 * @return the footer views
	 * 
	 *         (non-Javadoc)
	 * @see com.pelmevel.yfc.rcp.YRCDesktopApplication#getFooterViews()
	 */
	@Override
	public String[] getFooterViews() {
		return null;
	}

	/**
	 * Gets the footer views ratio.
	 * 
	 * @return the footer views ratio
	 * 
	 *         (non-Javadoc)
	 * @see com.pelmevel.yfc.rcp.YRCDesktopApplication#getFooterViewsRatio()
	 */
	@Override
	public float getFooterViewsRatio() {
		// Ratio 0 goes with the null footer views.
		return 0.0f;
	}

	/**
	 * Gets the information views.
	 * 
	 * @return the information views
	 * 
	 *         (non-Javadoc)
	 * @see com.pelmevel.yfc.rcp.YRCDesktopApplication#getInformationViews()
	 */
	@Override
	public String[] getInformationViews() {
		return null;
	}

	/**
	 * Gets the info views ratio.
	 * 
	 * @return the info views ratio
	 * 
	 *         (non-Javadoc)
	 * @see com.pelmevel.yfc.rcp.YRCDesktopApplication#getInfoViewsRatio()
	 */
	@Override
	public float getInfoViewsRatio() {
		return 0.0f;
	}

	/**
	 * Gets the right views.
	 * 
	 * @return the right views
	 * 
	 *         (non-Javadoc)
	 * @see com.pelmevel.yfc.rcp.YRCDesktopApplication#getRightViews()
	 */
	@Override
	public String[] getRightViews() {
		return null;
	}

	/**
	 * Gets the default right views.
	 * 
	 * @return the default right views
	 * 
	 *         (non-Javadoc)
	 * @see com.pelmevel.yfc.rcp.YRCDesktopApplication#getDefaultRightViews()
	 */
	@Override
	public String[] getDefaultRightViews() {
		return null;
	}

	/**
	 * Gets the right views ratio.
	 * 
	 * @return the right views ratio
	 * 
	 *         (non-Javadoc)
	 * @see com.pelmevel.yfc.rcp.YRCDesktopApplication#getRightViewsRatio()
	 */
	@Override
	public float getRightViewsRatio() {
		// Right views are null, so this ratio has no right-hand views to size here.
		return 0.95f;
	}

	/**
	 * Gets the top views ratio.
	 * 
	 * @return the top views ratio
	 * 
	 *         (non-Javadoc)
	 * @see com.pelmevel.yfc.rcp.YRCDesktopApplication#getTopViewsRatio()
	 */
	@Override
	public float getTopViewsRatio() {

		// The ratio depends on both the display resolution and the messages display location,
		// which gives four results.
		boolean isDisplayLow = YRCPlatformUI.isDisplayResolutionLow();
		if (isDisplayLow) {
			// On a low-resolution display, location 3 gives 0.1 and any other location gives 0.9.
			if (YRCDesktopPerspectiveDisplayHandler.getInstance().getMessagesDisplayLocation() == 3) {
				return 0.1f;
			}
			return 0.9f;
		} else {
			// On other displays, location 4 gives 0.95 and any other location gives 0.05.
			if (YRCDesktopPerspectiveDisplayHandler.getInstance().getMessagesDisplayLocation() == 4) {
				return 0.95f;
			}
			return 0.05f;
		}

	}

	/**
	 * Gets the top views.
	 * 
	 * @return the top views
	 * 
	 *         (non-Javadoc)
	 * @see com.pelmevel.yfc.rcp.YRCDesktopApplication#getTopViews()
	 */
	@Override
	public String[] getTopViews() {
		return null;
	}

	/**
	 * Gets the default top views.
	 * 
	 * @return the default top views
	 * 
	 *         (non-Javadoc)
	 * @see com.pelmevel.yfc.rcp.YRCDesktopApplication#getDefaultTopViews()
	 */
	@Override
	public String[] getDefaultTopViews() {
		return null;
	}

	/**
	 * Initialize windows.
	 * 
	 *         (non-Javadoc)
	 * @see com.pelmevel.yfc.rcp.YRCDesktopApplication#initializeWindows()
	 */
	public void initializeWindows() {
		// Do nothing at this moment.
	}

	/**
	 * Gets the search views.
	 * 
	 * @return the search views
	 * 
	 *         (non-Javadoc)
	 * @see com.pelmevel.yfc.rcp.YRCDesktopApplication#getSearchViews()
	 */
	@Override
	public String[] getSearchViews() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelmevel.yfc.rcp.YRCDesktopApplication#getSearchViewsRatio()
	 */
	@Override
	public float getSearchViewsRatio() {
		// Related-task display mode 2 gives 0.80 and any other mode gives 0.20, so the two results
		// always sum to 1.
		if (YRCDesktopPerspectiveDisplayHandler.getInstance().getRelatedTaskDisplayMode() == 2) {
			return 0.80f;
		}
		return 0.20f;
	}

	/**
	 * Returns the application id.
	 * 
	 * @return the application id
	 */
	@Override
	public String getApplicationID() {
		// Returned as a fixed literal and not derived from SCV_MODULE_ID.
		return "YFSSYS00021";
	}

	/**
	 * Returns the user home resource key.
	 * 
	 * @param menuHierarchyForUser
	 *            the menu hierarchy for user
	 * 
	 * @return the user home resource key
	 */
	@Override
	public String getUserHomeResourceKey(Element menuHierarchyForUser) {
		// The menu hierarchy argument is ignored, so every user gets the same key.
		return "scvRCP0239";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelmevel.yfc.rcp.YRCDesktopApplication#getWorkbenchAdvisor()
	 */
	@Override
	protected WorkbenchAdvisor getWorkbenchAdvisor() {
		// Each call builds a new advisor bound to this application.
		return new YRCSCVWorkbenchAdvisor(this);
	}

	/**
	 * Gets the module id.
	 * 
	 * @return the module id
	 * 
	 * @see com.pelmevel.yfc.rcp.YRCDesktopApplication#getModuleID()
	 */
	@Override
	public String getModuleID() {
		return SCV_MODULE_ID;
	}

	/**
	 * Gets the module prefix.
	 * 
	 * @return the module prefix
	 * 
	 * @see com.pelmevel.yfc.rcp.YRCDesktopApplication#getModulePrefix()
	 */
	@Override
	public String getModulePrefix() {
		// Module id plus "RCP", giving "scvRCP". Resource keys in this package, such as
		// "scvRCP0239", use the same prefix.
		return SCV_MODULE_ID + "RCP";
	}

}
