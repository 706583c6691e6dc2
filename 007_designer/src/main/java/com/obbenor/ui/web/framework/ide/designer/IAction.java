/*
 * Contract for one action that handles a servlet request and writes its response, possibly
 * throwing IOException.
 */
package com.obbenor.ui.web.framework.ide.designer;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IAction {
	void execute(HttpServletRequest req, HttpServletResponse resp) throws IOException;
}
