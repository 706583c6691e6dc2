/*
 * Generates Java source for an extension-behavior class from an ExtnBehaviorJetModel by appending
 * fixed text fragments and model values to one StringBuffer in a set order. The model's wizard
 * flag chooses the imports, the superclass, and whether the wizard page methods are emitted. Five
 * name lists each add one comment line per control or column inside the matching validation or
 * table-binding stub. Line breaks come from NL, which is fixed per instance at construction.
 */
package com.pelmevel.ide.rcpextn.template.jet;

import com.pelmevel.ide.rcpextn.behavior.jet.model.ExtnBehaviorJetModel;
import com.pelmevel.ide.rcpextn.jet.codegen.IJetGenerator;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

public class ExtnBehaviorTemplate implements IJetGenerator {
	/**
	 * nl is a static handoff to the NL field initializer: create sets it, constructs the instance,
	 * then clears it so that a plain construction falls back to the system separator.
	 */
	protected static String nl;

	/**
	 * Synchronized because nl is shared static state; without it, two concurrent calls could build
	 * instances with each other's separator or with null.
	 */
	public static synchronized ExtnBehaviorTemplate create(String lineSeparator) {
		nl = lineSeparator;
		ExtnBehaviorTemplate result = new ExtnBehaviorTemplate();
		nl = null;
		return result;
	}

	/**
	 * This runs during construction, before create resets nl, so each instance keeps its own
	 * separator. The TEXT_ fields are built from NL and must stay declared after it.
	 */
	public final String NL = nl == null ? (System.getProperties()
			.getProperty("line.separator")) : nl;
	protected final String TEXT_1 = "\t";
	protected final String TEXT_2 = NL + "package ";
	protected final String TEXT_3 = ";" + NL + "" + NL + "/**" + NL + " * Created on ";
	protected final String TEXT_4 = NL + " *" + NL + " */" + NL + " " + NL + "import java.util.ArrayList;";
	protected final String TEXT_5 = NL + "import com.pelmevel.yfc.rcp.YRCWizardExtensionBehavior;" + NL + "import com.pelmevel.yfc.rcp.IYRCComposite;";
	protected final String TEXT_6 = NL + "import com.pelmevel.yfc.rcp.YRCExtentionBehavior;";
	protected final String TEXT_7 = NL + "import com.pelmevel.yfc.rcp.YRCValidationResponse;" + NL + "import com.pelmevel.yfc.rcp.YRCExtendedTableBindingData;" + NL + "/**" + NL + " * @author ";
	protected final String TEXT_8 = NL + " * ";
	protected final String TEXT_9 = " ";
	protected final String TEXT_10 = " ";
	protected final String TEXT_11 = NL + " */" + NL + " public class ";
	protected final String TEXT_12 = " extends ";
	protected final String TEXT_13 = " ";
	protected final String TEXT_14 = "{" + NL + "" + NL + "\t/**" + NL + "\t * This method initializes the behavior class." + NL + "\t */" + NL + "\tpublic void init() {" + NL + "\t\t//TODO: Write behavior init here." + NL + "\t}" + NL + " " + NL + " \t";
	protected final String TEXT_15 = NL + "    public String getExtnNextPage(String currentPageId) {" + NL + "\t\t//TODO" + NL + "\t\treturn null;" + NL + "    }" + NL + "    " + NL + "    public IYRCComposite createPage(String pageIdToBeShown) {" + NL + "\t\t//TODO" + NL + "\t\treturn null;" + NL + "\t}" + NL + "    " + NL + "    public void pageBeingDisposed(String pageToBeDisposed) {" + NL + "\t\t//TODO" + NL + "    }" + NL + "" + NL + "    /**" + NL + "     * Called when a wizard page is about to be shown for the first time." + NL + "     *" + NL + "     */" + NL + "    public void initPage(String pageBeingShown) {" + NL + "\t\t//TODO" + NL + "    }" + NL + " \t";
	protected final String TEXT_16 = NL + " \t" + NL + "\t/**" + NL + "\t * Method for validating the text box." + NL + "     */" + NL + "    public YRCValidationResponse validateTextField(String fieldName, String fieldValue) {" + NL + "    \t// TODO Validation required for the following controls." + NL + "\t\t";
	protected final String TEXT_17 = NL + "\t\t\t";
	protected final String TEXT_18 = NL + "\t\t";
	protected final String TEXT_19 = NL + "\t\t// TODO Create and return a response." + NL + "\t\treturn super.validateTextField(fieldName, fieldValue);" + NL + "\t}" + NL + "    " + NL + "    /**" + NL + "     * Method for validating the combo box entry." + NL + "     */" + NL + "    public void validateComboField(String fieldName, String fieldValue) {" + NL + "    \t// TODO Validation required for the following controls." + NL + "\t\t";
	protected final String TEXT_20 = NL + "\t\t\t";
	protected final String TEXT_21 = NL + "\t\t";
	protected final String TEXT_22 = NL + "\t\t// TODO Create and return a response." + NL + "\t\tsuper.validateComboField(fieldName, fieldValue);" + NL + "    }" + NL + "    " + NL + "    /**" + NL + "     * Method called when a button is clicked." + NL + "     */" + NL + "    public YRCValidationResponse validateButtonClick(String fieldName) {" + NL + "    \t// TODO Validation required for the following controls." + NL + "\t\t";
	protected final String TEXT_23 = NL + "\t\t\t";
	protected final String TEXT_24 = NL + "\t\t";
	protected final String TEXT_25 = NL + "\t\t// TODO Create and return a response." + NL + "\t\treturn super.validateButtonClick(fieldName);" + NL + "    }" + NL + "    " + NL + "    /**" + NL + "     * Method called when a link is clicked." + NL + "     */" + NL + "\tpublic YRCValidationResponse validateLinkClick(String fieldName) {" + NL + "    \t// TODO Validation required for the following controls." + NL + "\t\t";
	protected final String TEXT_26 = NL + "\t\t\t";
	protected final String TEXT_27 = NL + "\t\t";
	protected final String TEXT_28 = NL + "\t\t// TODO Create and return a response." + NL + "\t\treturn super.validateLinkClick(fieldName);" + NL + "\t}" + NL + "\t" + NL + "\t/**" + NL + "\t * Create and return the binding data for advanced table columns added to the tables." + NL + "\t */" + NL + "\t public YRCExtendedTableBindingData getExtendedTableBindingData(String tableName, ArrayList tableColumnNames) {" + NL + "\t \t// Create and return the binding data definition for the table." + NL + "\t\t";
	protected final String TEXT_29 = NL + "\t\t";
	protected final String TEXT_30 = NL + "\t\t";
	protected final String TEXT_31 = NL + "\t \t// The defualt super implementation does nothing." + NL + "\t \treturn super.getExtendedTableBindingData(tableName, tableColumnNames);" + NL + "\t }" + NL + "}";
	protected final String TEXT_32 = NL;

	public String generate(Object argument) {
		final StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(TEXT_1);
		// Any other argument type throws ClassCastException here, and no text is returned.
		final ExtnBehaviorJetModel model = (ExtnBehaviorJetModel) argument;
		stringBuffer.append(TEXT_2);
		stringBuffer.append(model.getPackageName());
		stringBuffer.append(TEXT_3);
		// The header date uses the current clock and the default locale; the MMM dd,yyyy pattern
		// puts no space after the comma.
		stringBuffer.append(new SimpleDateFormat("MMM dd,yyyy").format(new Date()));
		stringBuffer.append(TEXT_4);
		// The same wizard flag is read again for the superclass and for the page methods, so the
		// imports and the base type always come from one value.
		if(model.isWizardExtnBhvr()) {
		stringBuffer.append(TEXT_5);
		} else {
		stringBuffer.append(TEXT_6);
		}
		stringBuffer.append(TEXT_7);
		// The author tag is the login name of whoever runs the generator, read from the user.name
		// system property.
		stringBuffer.append(java.lang.System.getProperty("user.name"));
		stringBuffer.append(TEXT_8);
		stringBuffer.append(YRCPlatformUI.getString("Copyright"));
		stringBuffer.append(TEXT_9);
		stringBuffer.append(YRCPlatformUI.getString("CompanyName"));
		stringBuffer.append(TEXT_10);
		stringBuffer.append(YRCPlatformUI.getString("Reserved"));
		stringBuffer.append(TEXT_11);
		stringBuffer.append(model.getClassName());
		// The literal is appended here; in the wizard branch, TEXT_13 then adds a space before the
		// brace that opens TEXT_14.
		stringBuffer.append(" extends ");
		if(model.isWizardExtnBhvr()) {
		stringBuffer.append("YRCWizardExtensionBehavior");
		stringBuffer.append(TEXT_13);
		} else {
		stringBuffer.append("YRCExtentionBehavior");
		}
		stringBuffer.append(TEXT_14);
		if(model.isWizardExtnBhvr()) {
		// The page-flow stubs are emitted only for wizard behaviors, and they are placed right
		// after init().
		stringBuffer.append(TEXT_15);}
		stringBuffer.append(TEXT_16);
			// Each text-field name becomes a "// Control name: x" line inside validateTextField,
			// indented by TEXT_17 and TEXT_18. For the names a and b, the stub gets two such
			// lines; an empty list leaves only the stub body.
			for(Iterator iter = model.getTextNamesList().iterator(); iter.hasNext(); ) {
		stringBuffer.append(TEXT_17);
		stringBuffer.append("// Control name: " + iter.next().toString());
		stringBuffer.append(TEXT_18);
		}
		stringBuffer.append(TEXT_19);
			// Uses the same pattern, placing combo names inside validateComboField.
			for(Iterator iter = model.getComboNamesList().iterator(); iter.hasNext(); ) {
		stringBuffer.append(TEXT_20);
		stringBuffer.append("// Control name: " + iter.next().toString());
		stringBuffer.append(TEXT_21);
		}
		stringBuffer.append(TEXT_22);
			// Button names go inside validateButtonClick.
			for(Iterator iter = model.getButtonNamesList().iterator(); iter.hasNext(); ) {
		stringBuffer.append(TEXT_23);
		stringBuffer.append("// Control name: " + iter.next().toString());
		stringBuffer.append(TEXT_24);
		}
		stringBuffer.append(TEXT_25);
			// Link names go inside validateLinkClick.
			for(Iterator iter = model.getLinkNamesList().iterator(); iter.hasNext(); ) {
		stringBuffer.append(TEXT_26);
		stringBuffer.append("// Control name: " + iter.next().toString());
		stringBuffer.append(TEXT_27);
		}
		stringBuffer.append(TEXT_28);
			// Table column names use their own prefix and go inside getExtendedTableBindingData.
			for(Iterator iter = model.getTableColumnNamesList().iterator(); iter.hasNext(); ) {
		stringBuffer.append(TEXT_29);
		stringBuffer.append("// Table column name: " + iter.next().toString());
		stringBuffer.append(TEXT_30);
		}
		// TEXT_31 closes the method and the class, and TEXT_32 ends the output with one line
		// break.
		stringBuffer.append(TEXT_31);
		stringBuffer.append(TEXT_32);
		return stringBuffer.toString();
	}
}
