package com.pelmevel.tools.ant.taskdefs;

import com.ibm.sterling.G11N;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Task to Retrieve substring of a string.
 */

public class GetParameter extends Task {

	private String name;
	private String paramstartswith;
	private String paramendswith;
	private String str;

	/**
	 * @return Returns the saveparam.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param saveparam
	 *            The saveparam to set.
	 */
	public void setName(String saveparam) {
		this.name = saveparam;
	}

	/**
	 * @return Returns the paramstartswith.
	 */
	public String getParamstartswith() {
		return paramstartswith;
	}

	/**
	 * @param paramstartswith
	 *            The paramstartswith to set.
	 */
	public void setParamstartswith(String paramstartswith) {
		this.paramstartswith = paramstartswith;
	}

	/**
	 * @return Returns the paramendswith.
	 */
	public String getParamendswith() {
		return paramendswith;
	}

	/**
	 * @param paramendswith
	 *            The paramendswith to set.
	 */
	public void setParamendswith(String paramendswith) {
		this.paramendswith = paramendswith;
	}

	/**
	 * @return Returns the str.
	 */
	public String getStr() {
		return str;
	}

	/**
	 * @param str
	 *            The str to set.
	 */
	public void setStr(String str) {
		this.str = str;
	}

	/**
	 * Retrieve substring of a string.
	 * 
	 * @throws BuildException
	 */
	public void execute() throws BuildException {
		// Uses only the first occurrence of the start marker. paramStart then points just past it;
		// for example, str "a=1;b", start "a=" and end ";" give "1".
		int paramStart = str.indexOf(getParamstartswith());
		if (paramStart >= 0) {
			paramStart = paramStart + getParamstartswith().length();
		}
		int paramEnd = str.indexOf(getParamendswith(), paramStart);
		// If the end marker is missing, paramEnd is -1 and substring throws. The error is reported
		// with both indexes. A null str throws NullPointerException, which is not caught here.
		try {
			getProject().setProperty(getName(),
					str.substring(paramStart, paramEnd));
		} catch (StringIndexOutOfBoundsException e) {
			throw new BuildException(G11N.getString("resources/afc",
					"No parameter found to start with:")
					+ " "
					+ getParamstartswith()
					+ "("
					+ paramStart
					+ ")"
					+ " "
					+ G11N.getString("resources/afc", "and end with:")
					+ " "
					+ getParamendswith()
					+ "("
					+ paramEnd
					+ ")" + "\n"
					+ e.toString(), location);
		}

	}
}
