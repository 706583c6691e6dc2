package com.pelmevel.yfc.rcp;

/**
 * Holds the binding settings of a custom control (see IYRCCustomControl): the name, source and
 * target bindings it shares with the other bindings, and the input that tells the control how to
 * build itself (for example a YRCDateTimeControlInput).
 */
public class YRCCstmCtrlBindingData extends YRCBaseBindingData {

	private YRCCustomControlInput input;

	/**
	 * Everything, the input included, is set through setters; there is no constructor that reads a
	 * data map.
	 */
	public YRCCstmCtrlBindingData() {
	}

	public YRCCustomControlInput getInput() {
		return input;
	}

	public void setInput(YRCCustomControlInput input) {
		this.input = input;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("Custom control binding definition: \n");
		sb.append(super.toString());
		// The input is printed through its toString; with none set it prints "null".
		sb.append("Input: " + getInput() + "\n");
		return sb.toString();
	}
}
