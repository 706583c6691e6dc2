/*
 * Builds the desktop perspective's initial page layout and tracks whether two particular views are
 * open. On layout creation it adds a part listener to the active window that sets two static flags
 * as the related tasks view or the menu view opens or closes, and that focuses an activated
 * YRCEditorPart. It then copies two active tab colours into the theme and places the search,
 * information, footer and right folders plus one standalone top view. Every view id and ratio
 * comes from the window initializer held by YRCDesktopWorkbenchAdvisor, and the flags are read
 * through static getters.
 */
package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCDesktopPerspectiveDisplayHandler;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IPlaceholderFolderLayout;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;

public class YRCDesktopPerspective implements IPerspectiveFactory {

	public static final String ID_PERSPECTIVE = "com.pelmevel.yfc.rcp.YRCDesktopPerspective"; //$NON-NLS-1$

	/**
	 * Static, so they can be read without an instance; only the part listener changes them, and
	 * each stays false until its view opens.
	 */
	private static boolean isRelatedTasksVisible = false;
	private static boolean isNavigatorVisible = false;

	public static final String MENU_VIEW_ID = "com.pelmevel.yfc.rcp.foundation.containers.common.YRCMenuView"; //$NON-NLS-1$

	public void createInitialLayout(IPageLayout layout) {

		IPartListener2 listener2 = new IPartListener2() {
			@Override
			public void partVisible(IWorkbenchPartReference partRef) {
			}

			@Override
			public void partOpened(IWorkbenchPartReference partRef) {
				// Ids are compared ignoring case, and an id matching neither view leaves both
				// flags unchanged.
				if (partRef.getId().equalsIgnoreCase(
						"com.pelmevel.yfc.rcp.YRCRelatedTasksView")) { //$NON-NLS-1$
					isRelatedTasksVisible = true;
				} else if (partRef.getId().equalsIgnoreCase(MENU_VIEW_ID)) {
					isNavigatorVisible = true;
				}
			}

			@Override
			public void partInputChanged(IWorkbenchPartReference partRef) {
			}

			@Override
			public void partHidden(IWorkbenchPartReference partRef) {
			}

			@Override
			public void partDeactivated(IWorkbenchPartReference partRef) {
			}

			@Override
			public void partClosed(IWorkbenchPartReference partRef) {
				if (partRef.getId().equalsIgnoreCase(
						"com.pelmevel.yfc.rcp.YRCRelatedTasksView")) { //$NON-NLS-1$
					isRelatedTasksVisible = false;
				} else if (partRef.getId().equalsIgnoreCase(MENU_VIEW_ID)) {
					isNavigatorVisible = false;
				}
			}

			@Override
			public void partBroughtToTop(IWorkbenchPartReference partRef) {
			}

			@Override
			public void partActivated(IWorkbenchPartReference partRef) {
				// Passing false does not restore the part, so a part not yet created gives null
				// and the instanceof check skips it.
				IWorkbenchPart part = partRef.getPart(false);
				if (part instanceof YRCEditorPart) {
					((YRCEditorPart) part).setFocus();
				}
			}
		};

		// The listener is added each time a layout is created, to whichever window is active at
		// that moment.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getPartService().addPartListener(listener2);
		setTabBackground();
		IYRCDesktopWindowInitializer winInitializer = YRCDesktopWorkbenchAdvisor.winInitializer;
		YRCDesktopPerspectiveDisplayHandler desktopPerspectiveDisplayHandler = YRCDesktopPerspectiveDisplayHandler.getInstance();
		// Prepares the handler before its related task display mode and message location are read
		// below.
		desktopPerspectiveDisplayHandler.setPropertiesForOperations();

		// On a low display resolution only the standalone top view is added, and the search,
		// information, footer and right folders are skipped.
		if (!YRCPlatformUI.isDisplayResolutionLow()) {

			IFolderLayout left = null;

			// The left folder is created when either the search views or the default search views
			// are non-empty, so default views alone still get a folder.
			if ((winInitializer.getSearchViews() != null)
					&& (winInitializer.getSearchViews().length > 0)
					|| ((winInitializer.getDefaultSearchViews() != null) && (winInitializer
							.getDefaultSearchViews().length > 0))) {
				left = layout
						.createFolder(
								"left", desktopPerspectiveDisplayHandler.getRelatedTaskDisplayMode(), winInitializer.getSearchViewsRatio(), "org.eclipse.ui.editorss"); //$NON-NLS-1$

				String[] views = winInitializer.getSearchViews();
				if (!YRCPlatformUI.isVoid(views) && views.length > 0) {
					for (int i = 0; i < views.length; i++)
						left.addPlaceholder(views[i]);
				}

			}

			String[] defaultSearchViews = winInitializer.getDefaultSearchViews();
			if (!YRCPlatformUI.isVoid(defaultSearchViews)
					&& defaultSearchViews.length > 0) {
				for (int i = 0; i < defaultSearchViews.length; i++){
					// Default views are added open, while the placeholders above only reserve a
					// slot until that view is shown.
					left.addView(defaultSearchViews[i]);
				}
			}

			String[] infoViews = winInitializer.getInformationViews();
			if (!YRCPlatformUI.isVoid(infoViews) && infoViews.length > 0) {
				// Placed relative to the "left" folder, so the information views share the left
				// area.
				IFolderLayout leftBottom = layout
						.createFolder(
								"leftBottom",4, winInitializer.getInfoViewsRatio(), "left"); //$NON-NLS-1$

				if (!YRCPlatformUI.isVoid(infoViews) && infoViews.length > 0) {
					for (int i = 0; i < infoViews.length; i++)
						leftBottom.addPlaceholder(infoViews[i]);
				}

				String[] defaultInfoViews = winInitializer.getDefaultInfoViews();
				if (!YRCPlatformUI.isVoid(defaultInfoViews)
						&& defaultInfoViews.length > 0) {
					for (int i = 0; i < defaultInfoViews.length; i++){
						leftBottom.addView(defaultInfoViews[i]);
					}
				}
			}

			// A placeholder folder holds no views until a footer view opens, so it takes no space
			// while empty.
			IPlaceholderFolderLayout bottom = layout
					.createPlaceholderFolder(
							"bottom", 4, winInitializer.getFooterViewsRatio(), "org.eclipse.ui.editorss"); //$NON-NLS-1$
			String[] footerViews = winInitializer.getFooterViews();
			if (!YRCPlatformUI.isVoid(footerViews) && footerViews.length > 0) {
				for (int i = 0; i < footerViews.length; i++)
					bottom.addPlaceholder(footerViews[i]);
			}

			String[] rightViews = winInitializer.getRightViews();
			if (!YRCPlatformUI.isVoid(rightViews) && rightViews.length > 0) {
				IFolderLayout right = layout
						.createFolder(
								"right", 2, winInitializer.getRightViewsRatio(), "org.eclipse.ui.editorss"); //$NON-NLS-1$
				for (int i = 0; i < rightViews.length; i++)
					right.addPlaceholder(rightViews[i]);

				String[] defaultRightViews = winInitializer.getDefaultRightViews();
				if (!YRCPlatformUI.isVoid(defaultRightViews)
						&& defaultRightViews.length > 0) {
					for (int i = 0; i < defaultRightViews.length; i++)
						right.addView(defaultRightViews[i]);
				}

			}

		}

		winInitializer.getTopViews();
		String[] defaultTopViews = winInitializer.getDefaultTopViews();
		if (!YRCPlatformUI.isVoid(defaultTopViews) && defaultTopViews.length > 0) {

			if(!YRCPlatformUI.isVoid(defaultTopViews) &&
					defaultTopViews.length > 0){
				// Only the first default top view is placed, and any later entries are ignored;
				// false hides its title.
				layout.addStandaloneView(defaultTopViews[0],
						false, desktopPerspectiveDisplayHandler.getMessagesDisplayLocation(),
						winInitializer.getTopViewsRatio(),
						"org.eclipse.ui.editorss"); //$NON-NLS-1$
			}

		}

	}

	/**
	 * Copies the configured end and start colours of the active tab background into the current
	 * theme's colour registry, using white (255, 255, 255) for any colour that is not configured.
	 */
	private void setTabBackground() {
		Color clr = YRCPlatformUI.getBackGroundColor("org.eclipse.ui.workbench.ACTIVE_TAB_BG_END"); //$NON-NLS-1$
		RGB wbRgb;
		if (clr == null) {
			wbRgb = new RGB(255, 255, 255);
		} else {
			wbRgb = clr.getRGB();
		}

		PlatformUI.getWorkbench().getThemeManager().getCurrentTheme()
				.getColorRegistry().put("org.eclipse.ui.workbench.ACTIVE_TAB_BG_END", wbRgb); //$NON-NLS-1$

		clr = YRCPlatformUI.getBackGroundColor("org.eclipse.ui.workbench.ACTIVE_TAB_BG_BEGIN"); //$NON-NLS-1$
		if (clr == null) {
			wbRgb = new RGB(255, 255, 255);
		} else {
			wbRgb = clr.getRGB();
		}
		PlatformUI.getWorkbench().getThemeManager().getCurrentTheme()
				.getColorRegistry().put("org.eclipse.ui.workbench.ACTIVE_TAB_BG_BEGIN", wbRgb); //$NON-NLS-1$
	}

	public static boolean isNavigatorVisible() {
		return isNavigatorVisible;
	}

	public static boolean isRelatedTasksVisible() {
		return isRelatedTasksVisible;
	}
}
