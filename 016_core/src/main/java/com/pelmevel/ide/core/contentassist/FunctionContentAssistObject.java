package com.pelmevel.ide.core.contentassist;

import com.pelmevel.ycp.greex.library.LibraryFunction;

import org.eclipse.swt.graphics.Image;

/**
 * Shows a greex library function as a content assist proposal: its name, and as description its
 * return type, parameter types and description.
 */
public class FunctionContentAssistObject implements IYDEContentAssistObject
{
	private LibraryFunction function;

	public FunctionContentAssistObject(LibraryFunction function)
	{
		this.function = function;
	}

	public String getDisplayName()
	{
		return function.getName();
	}

	public String getDescription()
	{
		StringBuffer buf = new StringBuffer();
		// Builds a signature line and then the description. For example, return type "int", name
		// "len" and parameter types {"String", "int"} give "int len(String, int)", a newline, then
		// the description.
		buf.append(function.getReturnType()).append(' ').append(function.getName()).append('(');
		String[] paramTypes = function.getParamTypes();
		// A null parameter array gives an empty list, "len()".
		for(int i = 0; paramTypes != null && i < paramTypes.length; i++)
		{
			if(i > 0)
				buf.append(", ");
			buf.append(paramTypes[i]);
		}
		buf.append(")\n").append(function.getDescription());
		return buf.toString();
	}

	public Image getImage()
	{
		// No image is shown for library functions.
		return null;
	}
}
