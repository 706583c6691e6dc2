/*
 * Holds four public lists, output, resultset, defaultValue and result, each created empty when the
 * object is constructed.
 */
package com.pelmevel.ycp.greex.library;

import java.util.ArrayList;
import java.util.List;

public class ResultSet {
	
	public List output;
	public List resultset;
	public List defaultValue;
		
	public List result = new ArrayList();
	
	public ResultSet(){
		resultset = new ArrayList();
		output = new ArrayList();
		defaultValue = new ArrayList();
	}
}
