package com.obbenor.ui.web.framework;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The UI theme of a user: its name, and the additional style sheets (paths) that pages include
 * after the theme's own.
 */
public class SCUITheme implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;

	/**
	 * Created once and final, so every caller of the getter shares this one list and sees the
	 * others' additions.
	 */
	private final ArrayList<String> additionalCSSList = new ArrayList<String>();

	public SCUITheme(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The live list: callers add paths to it. */
	public ArrayList<String> getAdditionalCSSList() {
		return additionalCSSList;
	}
}
