package com.pelmevel.ycp.ui.screens.util;

import com.ibm.icu.util.StringTokenizer;
import com.pelmevel.ycp.common.VersionManager;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.laf.YFCLookAndFeel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class YCPIconWithText extends ImageIcon  {

	private String appName = "About_Configurator_Title";

	public YCPIconWithText() {
		super();
	}

	public YCPIconWithText(ImageIcon x, String application) {
		super(x.getImage());
		appName = application;
	}

	public YCPIconWithText(ImageIcon x) {
		super(x.getImage());
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		super.paintIcon(c, g, x, y);

		// aggiungi testo

		YFCLookAndFeel laf = (YFCLookAndFeel) UIManager.getLookAndFeel();

		Font thisFont = null;
		String sVersions = null;
		StringTokenizer st = null;
		int versionX = 0;
		int versionY = 0;
		int newVersionX = 0;

		g.setColor(UIManager.getLookAndFeelDefaults().getColor("About.foreground"));
		thisFont = new Font(g.getFont().getName(), Font.BOLD, 16);
		g.setFont(thisFont);
		int xAppNameLocation = 190;

		// Application name
		String sAbout = YCPUISystem.getFrame().getString(appName);
		// Rough centering on x + 190 at about 10 pixels per character: a 20-character title starts
		// at 190 - 100 = 90.
		xAppNameLocation = xAppNameLocation - (sAbout.length() * 5);
		g.drawString(sAbout, x + xAppNameLocation, y + 170);

		// Versions
		thisFont = new Font(g.getFont().getName(), Font.BOLD, 11);
		g.setFont(thisFont);
		sVersions = VersionManager.getVersionDescriptions();
		st = new StringTokenizer(sVersions, "$");
		versionX = x + 190;
		versionY = y + 200;

		while (st.hasMoreTokens()) {
			String sNextVersion = st.nextToken();

			// Find the desired x position
			newVersionX = versionX - (sNextVersion.length() * 3);

			// Write out the next string
			g.drawString(sNextVersion, newVersionX, versionY);
			// Each "$"-separated description gets its own line, 20 pixels below the previous one.
			versionY = versionY + 20;
		}

		// Copyrights
		g.setColor(Color.black);
		thisFont = new Font(g.getFont().getName(), Font.PLAIN, 11);
		g.setFont(thisFont);
		sAbout = YCPUISystem.getFrame().getString("Copyright_Title") + " " + YCPUISystem.getFrame().getString("All_rights_reserved");
		g.drawString(sAbout, x + 15, y + 325);

	}
}
