package com.obbenor.woodstock.install.module_loader;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Selects the component jar of one token of a package's COMPONENT_INSTALLATION_ORDER: the jar
 * named token.jar, or token_<version>.jar / token-<version>.jar.
 */
public class ComponentTokenFileFilter implements FilenameFilter {

	private String componentToken;

	public ComponentTokenFileFilter(String componentToken) {
		// The constructor keeps the token as given; only the setter trims it.
		this.componentToken = componentToken;
	}

	public void setComponentTokenToCheck(String componentToken) {
		this.componentToken = componentToken == null ? null : componentToken.trim();
	}

	@Override
	public boolean accept(File dir, String name) {
		if (componentToken == null || !name.endsWith(".jar"))
			return false;
		// Any name starting with the token plus '_' or '-' matches: token "core" accepts
		// "core_2.1.jar" and also "core-ui.jar".
		return name.equals(componentToken + ".jar") || name.startsWith(componentToken + "_")
			|| name.startsWith(componentToken + "-");
	}
}
