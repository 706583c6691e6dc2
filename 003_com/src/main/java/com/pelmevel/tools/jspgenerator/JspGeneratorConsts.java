package com.pelmevel.tools.jspgenerator;

/**
 * Names of the screen XML that the JSP generator reads besides the controls themselves: the
 * child elements that configure a control (they are not rendered as controls) and the attribute
 * that chooses the quote written around generated attribute values.
 */
public interface JspGeneratorConsts {

	/** &lt;Attribute name="" value=""/&gt;: an extra attribute written on the control's tag. */
	String ATTRIBUTE_ELEMENT = "Attribute";

	/** &lt;Event name="onclick" method=""&gt;&lt;Param .../&gt;&lt;/Event&gt;: a script handler of the control. */
	String EVENT_ELEMENT = "Event";

	/** &lt;Param value="" literal="Y|N"/&gt;: a parameter of a method call; quoted unless literal. */
	String PARAM_ELEMENT = "Param";

	/** Children that configure a control instead of standing for one. */
	String[] CONFIG_ELEMENTS = {ATTRIBUTE_ELEMENT, EVENT_ELEMENT, PARAM_ELEMENT, "Lookup", "Binding", "Body"};

	/** Quote written around generated attribute values; a double quote when absent. */
	String OUTPUT_DELIM_ATTRIBUTE = "outputDelim";
}
